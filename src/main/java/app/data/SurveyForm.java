/*
 * Gathers the self-evaluation survey into one SurveyAddress and four typed question lists. Each
 * part is created empty, so a fresh form returns non-null parts from every getter. Getters return
 * the held objects themselves, so callers can fill the lists in place. Setters replace a part
 * whole and may put null there.
 */
package app.data;

import java.util.ArrayList;

/**
 * The self-evaluation survey: personal data block and the four question lists.
 */
public class SurveyForm {
    /**
     * Created with the form, so getPersonalData is non-null until setPersonalData replaces it.
     */
    private SurveyAddress personalData = new SurveyAddress();
    /**
     * The general questions. The three lists below hold the support, teacher and office questions,
     * each with its own element type.
     */
    private ArrayList<ItemDetail> questions = new ArrayList<>();
    private ArrayList<SurveyOption> supportQuestions = new ArrayList<>();
    private ArrayList<ContactInfo> teacherQuestions = new ArrayList<>();
    private ArrayList<SurveyLink> instanceQuestions = new ArrayList<>();

    public SurveyAddress getPersonalData() {
        return personalData;
    }

    public ArrayList<ItemDetail> getQuestions() {
        return questions;
    }

    public ArrayList<SurveyOption> getSupportQuestions() {
        return supportQuestions;
    }

    public ArrayList<ContactInfo> getTeacherQuestions() {
        return teacherQuestions;
    }

    public ArrayList<SurveyLink> getInstanceQuestions() {
        return instanceQuestions;
    }

    public void setPersonalData(SurveyAddress personalData) {
        this.personalData = personalData;
    }

    public void setQuestions(ArrayList<ItemDetail> questions) {
        this.questions = questions;
    }

    public void setSupportQuestions(ArrayList<SurveyOption> supportQuestions) {
        this.supportQuestions = supportQuestions;
    }

    public void setTeacherQuestions(ArrayList<ContactInfo> teacherQuestions) {
        this.teacherQuestions = teacherQuestions;
    }

    public void setInstanceQuestions(ArrayList<SurveyLink> instanceQuestions) {
        this.instanceQuestions = instanceQuestions;
    }
}
