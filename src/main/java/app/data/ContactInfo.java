/*
 * A serializable id and text pair for a teacher question, filled through setters.
 */
package app.data;

import java.io.Serializable;

/**
 * One teacher question: its id and text.
 */
public class ContactInfo implements Serializable {
    /**
     * The id is kept as text, not as a number.
     */
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
