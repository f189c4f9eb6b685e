/*
 * A plain mutable holder that groups ScaleSpec questions under a title and subtitle, keyed by form
 * and section number.
 */
package app.data;

import java.util.ArrayList;

/**
 * One section of an evaluation form (ficha): title, message and its questions.
 */
public class ChoiceGroup {
    private int fichaId;
    private int section;
    /**
     * Title and subtitle stay null until set.
     */
    private String title;
    private String subtitle;
    /**
     * Starts empty, so getQuestions returns a list until setQuestions passes null. Callers get the
     * live list and can add to it.
     */
    private ArrayList<ScaleSpec> questions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList<ScaleSpec> getQuestions() {
        return questions;
    }

    public void setFichaId(int fichaId) {
        this.fichaId = fichaId;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setQuestions(ArrayList<ScaleSpec> questions) {
        this.questions = questions;
    }
}
