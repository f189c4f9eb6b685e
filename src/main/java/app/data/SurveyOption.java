/*
 * A serializable id and text pair for an academic-support question, filled through setters; the id
 * is kept as text.
 */
package app.data;

import java.io.Serializable;

/**
 * One academic-support question: its id and text.
 */
public class SurveyOption implements Serializable {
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
