/*
 * A serializable answer option, tied to its question by questionId, with an order position and its
 * shown text.
 */
package app.data;

import java.io.Serializable;

/**
 * One answer option of a survey question.
 */
public class GridCell implements Serializable {
    private int id;
    private int questionId;
    private int position;
    private String text;

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Of the fields here, only text has a getter; the ids and position are set but read by no
     * method of this class.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }
}
