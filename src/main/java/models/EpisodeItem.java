/*
 * A plain holder for one episode: catalogue strings plus two ints the screen fills in for display.
 * Nothing here parses or checks values; strings stay null and ints stay 0 until set.
 */
package models;

/**
 * A "c_ser" entry of the series catalogue: an episode. Series_classic_ and the series player name
 * some members differently (Ch/Url, Desc/Description, DateA/DateAdded): each pair is one value.
 */
public class EpisodeItem {
    /**
     * Only url, description and dateAdded have two names each; every other field has one getter
     * and one setter.
     */
    private String id, name, parent, url, lang, genre, description, actors, date, dateAdded, logo, thumb;
    /**
     * Both ints default to 0, meaning no badge drawable and nothing watched, until they are set.
     */
    private int watchedIcon, progress;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getParent() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    /**
     * setCh overwrites the value getUrl returns, and setUrl the value getCh returns.
     */
    public String getCh() { return url; }
    public void setCh(String ch) { this.url = ch; }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDesc() { return description; }
    public void setDesc(String desc) { this.description = desc; }
    public String getActors() { return actors; }
    public void setActors(String actors) { this.actors = actors; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDateAdded() { return dateAdded; }
    public void setDateAdded(String dateAdded) { this.dateAdded = dateAdded; }
    public String getDateA() { return dateAdded; }
    public void setDateA(String dateA) { this.dateAdded = dateA; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    /** Drawable of the watched badge (watched_classic / watched_empty). */
    public int getWatchedIcon() { return watchedIcon; }
    public void setWatchedIcon(int watchedIcon) { this.watchedIcon = watchedIcon; }
    /** Watched percentage, 0-100. */
    public int getProgress() { return progress; }
    /**
     * No clamping happens here; keeping the value within 0-100 is up to whoever computes it.
     */
    public void setProgress(int progress) { this.progress = progress; }
}
