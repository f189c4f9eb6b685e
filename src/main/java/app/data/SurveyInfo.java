package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey of the survey list: title in id, detail in code, resolved flag in version (0 = open),
 * creation text in category, and its sections.
 */
public class SurveyInfo implements Serializable {
    private int count;
    private int version;
    private String id;
    private String code;
    private String startDate;
    private String endDate;
    private String closeDate;
    private String category;
    private ArrayList<Dimensions> questions = new ArrayList<>();

    /**
     * The survey's number on the server.
     */
    public int getCount() {
        return count;
    }

    public ArrayList<Dimensions> getQuestions() {
        return questions;
    }

    public int getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setQuestions(ArrayList<Dimensions> questions) {
        this.questions = questions;
    }
}
