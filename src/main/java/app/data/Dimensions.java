/*
 * A serializable survey section that ties a title and its SurveyConfig questions to a survey id
 * and a position.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of a survey: its title and its questions.
 */
public class Dimensions implements Serializable {
    private int id;
    private String title;
    private int surveyId;
    private int position;
    /**
     * Starts empty, so a section whose questions were never set still returns a list. getQuestions
     * hands out this same list, not a copy.
     */
    private ArrayList<SurveyConfig> questions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<SurveyConfig> getQuestions() {
        return questions;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuestions(ArrayList<SurveyConfig> questions) {
        this.questions = questions;
    }
}
