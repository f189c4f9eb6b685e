package app.data;

import java.io.Serializable;

/**
 * One tile of the calendar grid: an event, or (type 1) a header; the constructor sets only
 * colSpan, rowSpan and position.
 */
public class Candidate implements Serializable {
    private int asymmetric = 0;
    private int type;
    private int colSpan;
    /**
     * String fields start empty rather than null, and the numbers start at 0.
     */
    private String title = "";
    private int position;
    private String date = "";
    private String link = "";
    private String image = "";
    private String notes = "";
    private String text = "";
    private int rowSpan;
    private int nextEvents = 0;

    /**
     * The argument order is colSpan, rowSpan, position, which differs from the field order.
     */
    public Candidate(int colSpan, int rowSpan, int position) {
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.position = position;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setAsymmetric(int asymmetric) {
        this.asymmetric = asymmetric;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNextEvents(int nextEvents) {
        this.nextEvents = nextEvents;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
