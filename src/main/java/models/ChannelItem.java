/*
 * Holds a group row as eight strings and three drawable ids. Most fields can be read or written
 * under several names. Every extra name shares its field's storage, so writing through one name
 * changes what all the others return.
 */
package models;

/**
 * A group (bouquet) row of the live list: a b_iptv element of live.json, a stored home group, or
 * one of the rows the screen adds (Favourites "-9999", All Bouquet "8888").
 * Type "1" means the group holds channels, any other value sub-groups.
 */
public class ChannelItem {

    /**
     * sport has a setter but no getter, so nothing in this class ever reads it back.
     */
    private String id, name, logo, type, parent, kids, sport, locked;
    private int lockIcon, homeIcon, switchIcon;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setLogoUrl(String logo) { this.logo = logo; }
    public void setImageUri(String logo) { this.logo = logo; }

    public String getType() { return type; }
    /**
     * getHasChannels returns the raw type string, not a boolean; only the exact value "1" means
     * channels.
     */
    public String getHasChannels() { return type; }
    public void setType(String type) { this.type = type; }
    public void setVisible(String type) { this.type = type; }

    /**
     * setParent, setGroup, setCount and setStatus all write this one field, so getParentId returns
     * whichever was called last.
     */
    public String getParentId() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public void setGroup(String parent) { this.parent = parent; }
    public void setCount(String parent) { this.parent = parent; }
    public void setStatus(String parent) { this.parent = parent; }

    /**
     * getCategory returns the kids value, not a category id.
     */
    public String getCategory() { return kids; }
    public void setKids(String kids) { this.kids = kids; }
    public void setSport(String sport) { this.sport = sport; }

    public String getLocked() { return locked; }
    public String getLockFlag() { return locked; }
    public void setLocked(String locked) { this.locked = locked; }
    public void setLockFlag(String locked) { this.locked = locked; }

    public int getLockIcon() { return lockIcon; }
    public void setLockIcon(int icon) { lockIcon = icon; }
    public int getHomeIcon() { return homeIcon; }
    public void setHomeIcon(int icon) { homeIcon = icon; }
    /**
     * setIconRes and setHomeIcon overwrite each other.
     */
    public void setIconRes(int icon) { homeIcon = icon; }
    public int getSwitchIcon() { return switchIcon; }
    public void setSwitchIcon(int icon) { switchIcon = icon; }

    /**
     * Returning the name lets a list adapter or filter show and match group rows by name.
     */
    @Override
    public String toString() { return name; }
}
