package app.data;

import java.io.Serializable;

/**
 * One chat comment: text in code (Base64), author in text, picture URL in comment, comment id in
 * timestamp, date in value, and done when the current user wrote it.
 */
public class SurveyAnswer implements Serializable {
    private String code;
    private String text;
    private String comment;
    private Long timestamp;
    private String note;
    private String label;
    private boolean done;
    private String value;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getComment() {
        return comment;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public boolean isDone() {
        return done;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
