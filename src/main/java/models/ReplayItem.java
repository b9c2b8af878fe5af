/*
 * Holds one replay programme as six strings. getId and getNumber return the same field, and the
 * start time is written with setStartTime but read with getBeginTime.
 */
package models;

/** A replay programme of one day: its number ("1. "), title, stream link, times ("HH:mm") and date. */
public class ReplayItem {

    private String number, title, link, startTime, endTime, date;

    /**
     * The id is the display number itself, e.g. "1. ", dot and space included.
     */
    public String getId() { return number; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    public String getBeginTime() { return startTime; }
    public void setStartTime(String time) { startTime = time; }

    public String getEndTime() { return endTime; }
    public void setEndTime(String time) { endTime = time; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
