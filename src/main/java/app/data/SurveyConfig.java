/*
 * A serializable survey question that ties text, position and a numeric type to its survey and
 * section, with GridCell answer options.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey question: its id, survey and section ids, position, text, mandatory flag, question
 * type, and its answer options.
 */
public class SurveyConfig implements Serializable {
    /**
     * All ids and the position are ints that default to 0 until set.
     */
    private int id;
    private int surveyId;
    private int sectionId;
    private int position;
    private String text;
    /**
     * mandatory is an int flag with no getter here.
     */
    private int mandatory;
    /**
     * questionType is an int code read through getQuestionType; this class gives no names to its
     * values.
     */
    private int questionType;
    /**
     * Starts empty, and getOptions returns this same list, so adding to it changes the question.
     */
    private ArrayList<GridCell> options = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getQuestionType() {
        return questionType;
    }

    public ArrayList<GridCell> getOptions() {
        return options;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setOptions(ArrayList<GridCell> options) {
        this.options = options;
    }
}
