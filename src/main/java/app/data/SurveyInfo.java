/*
 * A serializable survey entry that holds an int id and resolved flag, text dates, the group and
 * creation text, and its Dimensions sections.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey of the survey list: its id, title and detail, dates and group, resolved flag (0 = open),
 * creation text, and its sections.
 */
public class SurveyInfo implements Serializable {
    private int id;
    /**
     * Callers compare getResolved to 0 to find an open survey. A survey whose flag was never set
     * also reads 0.
     */
    private int resolved;
    private String title;
    private String detail;
    /**
     * The dates and the creation text are stored as text and never parsed here.
     */
    private String startDate;
    private String endDate;
    /**
     * group has a setter but no getter here.
     */
    private String group;
    private String created;
    /**
     * Starts empty. getSections returns the live list, and setSections replaces it.
     */
    private ArrayList<Dimensions> sections = new ArrayList<>();

    /**
     * The survey's number on the server.
     */
    public int getId() {
        return id;
    }

    public ArrayList<Dimensions> getSections() {
        return sections;
    }

    public int getResolved() {
        return resolved;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreated() {
        return created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResolved(int resolved) {
        this.resolved = resolved;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setSections(ArrayList<Dimensions> sections) {
        this.sections = sections;
    }
}
