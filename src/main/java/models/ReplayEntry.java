package models;

/** A replay day: one row per distinct date of the replay feed ("EEE, d MMM"). */
public class ReplayEntry {

    private String date;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    @Override
    public String toString() { return date; }
}
