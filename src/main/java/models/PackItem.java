package models;

/** An EPG row of the open group, kept to refresh the channel list's now/next. Times are Unix seconds. */
public class PackItem {

    private String channel, epgId, parent, beginTime, endTime, title;

    public void setChannel(String channel) { this.channel = channel; }

    public String getEpgId() { return epgId; }
    public void setEpgId(String epgId) { this.epgId = epgId; }

    public void setParent(String parent) { this.parent = parent; }

    public String getBeginTime() { return beginTime; }
    public void setBeginTime(String time) { beginTime = time; }

    public String getEndTime() { return endTime; }
    public void setEndTime(String time) { endTime = time; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
