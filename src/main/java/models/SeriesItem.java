/*
 * Holds one series-catalogue entry as eleven strings with one getter and one setter each. The same
 * class stands for a category, a series or a season. Nothing here checks type or follows the
 * parent and main ids.
 */
package models;

/** A "b_ser" entry of the series catalogue: a category, a series or a season (Series_classic_). */
public class SeriesItem {
    /**
     * Every field is a string, rate and type included, so any numeric use has to parse text; all
     * fields are null until set.
     */
    private String id, name, logo, thumb, type, parent, main, affich, rate, description, actors;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getParent() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public String getMain() { return main; }
    public void setMain(String main) { this.main = main; }
    public String getAffich() { return affich; }
    public void setAffich(String affich) { this.affich = affich; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getActors() { return actors; }
    public void setActors(String actors) { this.actors = actors; }
}
