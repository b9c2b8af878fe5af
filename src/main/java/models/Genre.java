/*
 * Holds one movie bouquet as seven strings. Only id, name and type can be read back; logo, thumb,
 * parent and main are write-only here.
 */
package models;

/** A bouquet of the movie catalogue (b_mov entry): type "2" holds further bouquets. */
public class Genre {
    private String id, name, logo, thumb, type, parent, main;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    /**
     * type is text, so the "2" check is a string comparison, not a numeric one.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setParent(String parent) { this.parent = parent; }
    public void setMain(String main) { this.main = main; }
}
