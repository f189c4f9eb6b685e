/*
 * A mutable evaluation-form question. It pairs a text id, section and position with numeric type,
 * mandatory and range codes, and a list of SizeConstraints options.
 */
package app.data;

import java.util.ArrayList;

/**
 * One question of an evaluation form: its id, section, text and position, its question and answer
 * types, whether it is mandatory, its range, and its answer options.
 */
public class ScaleSpec {
    /**
     * id, sectionId and position are text, while the type, mandatory and range fields are ints
     * that default to 0.
     */
    private String id;
    private String sectionId;
    private String text;
    private String position;
    private int questionType;
    private int answerType;
    /**
     * mandatory is an int flag, not a boolean.
     */
    private int mandatory;
    /**
     * The range bounds are plain ints, 0 until set, and are stored exactly as given.
     */
    private int rangeMax;
    private int rangeMin;
    /**
     * Starts empty. getAnswers returns this same list, and setAnswers swaps it for the caller's
     * list.
     */
    private ArrayList<SizeConstraints> answers = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getQuestionType() {
        return questionType;
    }

    public ArrayList<SizeConstraints> getAnswers() {
        return answers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public void setRangeMax(int rangeMax) {
        this.rangeMax = rangeMax;
    }

    public void setRangeMin(int rangeMin) {
        this.rangeMin = rangeMin;
    }

    public void setAnswers(ArrayList<SizeConstraints> answers) {
        this.answers = answers;
    }
}
