package app.data;

import java.io.Serializable;

/**
 * Serializable experience entry with every string starting empty.
 */
public class WorkExperience implements Serializable {
    private String tag = "";
    private String endDate = "";
    private String notes = "";
    private String position = "";
    private String startDate = "";
    private String location = "";
    private String description = "";
    private String subject = "";
    private String title = "";
    /**
     * tag, key and image have setters only, so no getter here reads them.
     */
    private String image = "";
    private String key = "";
    private String level = "";
    private String company = "";
    private String type = "";

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public String getLevel() {
        return level;
    }

    public String getNotes() {
        return notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
