package app.data;

import java.util.ArrayList;

/**
 * The self-evaluation survey: personal data block and the four question lists.
 */
public class SurveyForm {
    private SurveyAddress info = new SurveyAddress();
    private ArrayList<ItemDetail> errors = new ArrayList<>();
    private ArrayList<SurveyOption> warnings = new ArrayList<>();
    private ArrayList<ContactInfo> tags = new ArrayList<>();
    private ArrayList<SurveyLink> sections = new ArrayList<>();

    public SurveyAddress getInfo() {
        return info;
    }

    public ArrayList<ItemDetail> getErrors() {
        return errors;
    }

    public ArrayList<SurveyOption> getWarnings() {
        return warnings;
    }

    public ArrayList<ContactInfo> getTags() {
        return tags;
    }

    public ArrayList<SurveyLink> getSections() {
        return sections;
    }

    public void setInfo(SurveyAddress info) {
        this.info = info;
    }

    public void setErrors(ArrayList<ItemDetail> errors) {
        this.errors = errors;
    }

    public void setWarnings(ArrayList<SurveyOption> warnings) {
        this.warnings = warnings;
    }

    public void setTags(ArrayList<ContactInfo> tags) {
        this.tags = tags;
    }

    public void setSections(ArrayList<SurveyLink> sections) {
        this.sections = sections;
    }
}
