/*
 * Bundles a movie's fifteen catalogue strings with two drawable ids. The full constructor fills
 * every field except newIcon, which stays 0 until setNewIcon is called. The string order matches
 * the row of extras VOD_player_2 stores through addMovieHistory, with streamUrl in the CH slot.
 */
package models;

/** A movie of the catalogue as the grid and the detail panel show it; the icons are drawable ids. */
public class Movie {
    private String id, name, parent, streamUrl, genre, desc, actors, date, dateA, logo, thumb, trailer, rate, multiLang, multiSub;
    private int newIcon, watchedIcon;

    /**
     * Leaves every string null and both icons 0, for filling setter by setter.
     */
    public Movie() {
    }

    /**
     * The arguments run id, name, parent, streamUrl, genre, desc, actors, date, dateA, logo,
     * thumb, trailer, rate, multiLang, multiSub, then watchedIcon. Swapping two neighbouring
     * strings of the same type still compiles, so the order must be kept by hand.
     */
    public Movie(String id, String name, String parent, String streamUrl, String genre, String desc, String actors,
            String date, String dateA, String logo, String thumb, String trailer, String rate, String multiLang,
            String multiSub, int watchedIcon) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.streamUrl = streamUrl;
        this.genre = genre;
        this.desc = desc;
        this.actors = actors;
        this.date = date;
        this.dateA = dateA;
        this.logo = logo;
        this.thumb = thumb;
        this.trailer = trailer;
        this.rate = rate;
        this.multiLang = multiLang;
        this.multiSub = multiSub;
        // watchedIcon is the only int the constructor takes.
        this.watchedIcon = watchedIcon;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getParent() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public String getStreamUrl() { return streamUrl; }
    public void setStreamUrl(String streamUrl) { this.streamUrl = streamUrl; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getActors() { return actors; }
    public void setActors(String actors) { this.actors = actors; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDateA() { return dateA; }
    public void setDateA(String dateA) { this.dateA = dateA; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getTrailer() { return trailer; }
    public void setTrailer(String trailer) { this.trailer = trailer; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public String getMultiLang() { return multiLang; }
    public void setMultiLang(String multiLang) { this.multiLang = multiLang; }
    public String getMultiSub() { return multiSub; }
    public void setMultiSub(String multiSub) { this.multiSub = multiSub; }
    /**
     * A value of 0 means no new-badge drawable has been set.
     */
    public int getNewIcon() { return newIcon; }
    public void setNewIcon(int newIcon) { this.newIcon = newIcon; }
    public int getWatchedIcon() { return watchedIcon; }
    public void setWatchedIcon(int watchedIcon) { this.watchedIcon = watchedIcon; }
}
