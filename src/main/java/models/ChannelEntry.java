package models;

/**
 * A channel row of the live list: a c_iptv element of live.json (or a stored favourite) with the
 * current and next programme from the EPG.
 * The screen reads and writes the same values under several names: the JSON names, the names of
 * the play call (getStreamId ... getCategoryId), and the favourites table's columns as it writes
 * them (getLogo ... getLocked) and reads them back (setLogo ... setArchiveDays).
 */
public class ChannelEntry {

    private String id, name, parent, logo, epgId, kids, sport, locked;
    /** The replay channel (JSON vbb), "ch0000" when the channel has no replay. */
    private String vbb;
    private String currentTitle, currentBegin, currentEnd, nextTitle, nextBegin, nextEnd;
    private int progress, lockIcon, favoriteIcon, replayIcon;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStreamId() { return id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** The channel's group id. */
    public String getUid() { return parent; }
    public String getCategory() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public void setStreamUrl(String parent) { this.parent = parent; }

    public String getLogo() { return logo; }
    public String getLogoUrl() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }

    /** The channel's id in the EPG (JSON epgid). */
    public String getEpgId() { return epgId; }
    public String getEpgQuery() { return epgId; }
    public String getEpgName() { return epgId; }
    public String getSubtype() { return epgId; }
    public void setEpgId(String epgId) { this.epgId = epgId; }

    public String getCategoryId() { return vbb; }
    public String getCode() { return vbb; }
    public String getLink() { return vbb; }
    public String getReplayId() { return vbb; }
    public void setVbb(String vbb) { this.vbb = vbb; }
    public void setCategoryId(String vbb) { this.vbb = vbb; }
    public void setReplayId(String vbb) { this.vbb = vbb; }
    public void setStreamType(String vbb) { this.vbb = vbb; }

    public String getStatus() { return kids; }
    public void setKids(String kids) { this.kids = kids; }
    public void setNumber(String kids) { this.kids = kids; }
    public void setSport(String sport) { this.sport = sport; }

    public String getLocked() { return locked; }
    public void setLocked(String locked) { this.locked = locked; }
    public void setArchiveDays(String locked) { this.locked = locked; }

    public String getCurrentEpg() { return currentTitle; }
    public void setCurrentTitle(String title) { currentTitle = title; }
    public void setNowTitle(String title) { currentTitle = title; }
    public String getCurrentTimeStart() { return currentBegin; }
    public void setCurrentBegin(String time) { currentBegin = time; }
    public void setNowStart(String time) { currentBegin = time; }
    public String getCurrentTimeEnd() { return currentEnd; }
    public void setCurrentEnd(String time) { currentEnd = time; }
    public void setNowEnd(String time) { currentEnd = time; }
    public String getNextEpg() { return nextTitle; }
    public void setNextTitle(String title) { nextTitle = title; }
    public String getNextTimeStart() { return nextBegin; }
    public void setNextBegin(String time) { nextBegin = time; }
    public void setNextStart(String time) { nextBegin = time; }
    public String getNextTimeEnd() { return nextEnd; }
    public void setNextEnd(String time) { nextEnd = time; }

    /** Percent of the current programme elapsed (0 when there is none). */
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public int getLockIcon() { return lockIcon; }
    public void setLockIcon(int icon) { lockIcon = icon; }
    public int getFavoriteIcon() { return favoriteIcon; }
    public void setFavoriteIcon(int icon) { favoriteIcon = icon; }
    public int getReplayIcon() { return replayIcon; }
    public void setReplayIcon(int icon) { replayIcon = icon; }

    /** The list's filter matches the name. */
    @Override
    public String toString() { return name; }
}
