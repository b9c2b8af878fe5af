/*
 * Holds one guide programme as display strings, with its elapsed percentage and a flag for the
 * programme on air. Nothing here computes either value, so they stay 0 and false until set.
 */
package models;

/** A programme of the playing channel's guide; current is the one on air now. */
public class ProgramEntry {

    private String number, title, begin, end;
    private int progress;
    private boolean current;

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getBegin() { return begin; }
    public void setBegin(String begin) { this.begin = begin; }

    public String getEnd() { return end; }
    public void setEnd(String end) { this.end = end; }

    /**
     * The percentage is stored as given, with no range check.
     */
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public boolean isCurrent() { return current; }
    public void setCurrent(boolean current) { this.current = current; }
}
