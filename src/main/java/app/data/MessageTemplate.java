/*
 * A serializable record of one evaluation in a list, filled through setters, that holds every
 * field as text.
 */
package app.data;

import java.io.Serializable;

/**
 * One evaluation (ficha) of a list: its id, the teacher (or administrator) and the teacher code,
 * the subject, its code and group, the start and end dates, and the resolved text.
 */
public class MessageTemplate implements Serializable {
    /**
     * The id is text here, whereas SurveyInfo keeps its id as an int.
     */
    private String id;
    /**
     * Set like the other fields but has no getter, so callers can read the teacher name only.
     */
    private String teacherCode;
    private String teacher;
    private String subject;
    private String subjectCode;
    private String group;
    /**
     * The start and end dates are kept as the text they were set to; nothing here parses or
     * compares them.
     */
    private String startDate;
    private String endDate;
    /**
     * resolved is text here, whereas SurveyInfo keeps its resolved flag as an int.
     */
    private String resolved;

    public String getId() {
        return id;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getGroup() {
        return group;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getResolved() {
        return resolved;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTeacherCode(String teacherCode) {
        this.teacherCode = teacherCode;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setResolved(String resolved) {
        this.resolved = resolved;
    }
}
