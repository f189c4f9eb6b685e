package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable curriculum; the lists start empty and the strings start blank.
 */
public class Curriculum implements Serializable {
    private ArrayList experiences = new ArrayList();
    private ArrayList educations = new ArrayList();
    private ArrayList skills = new ArrayList();
    private String summary = "";
    private String headline = "";
    private ArrayList languages = new ArrayList();

    /**
     * The getters return the live lists, and setters may replace them with null.
     */
    public ArrayList getSkills() {
        return skills;
    }

    public ArrayList getLanguages() {
        return languages;
    }

    public ArrayList getExperiences() {
        return experiences;
    }

    public ArrayList getEducations() {
        return educations;
    }

    public void setSkills(ArrayList skills) {
        this.skills = skills;
    }

    public void setLanguages(ArrayList languages) {
        this.languages = languages;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExperiences(ArrayList experiences) {
        this.experiences = experiences;
    }

    public void setEducations(ArrayList educations) {
        this.educations = educations;
    }
}
