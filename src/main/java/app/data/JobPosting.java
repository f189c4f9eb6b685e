package app.data;

import java.io.Serializable;

/**
 * One class of a teacher's schedule: subject, group, room, hours and ids, with the active flag its
 * checkbox sets; changing fields affects serialized form compatibility.
 */
public class JobPosting implements Serializable {
    private String room;
    private String group;
    private String endHour;
    private String startHour;
    private String subject;
    private String subjectCode;
    private long year;
    private String semester;
    private long scheduleId;
    /**
     * A new entry is inactive until setActive(true). The ids and the year are longs defaulting to 0,
     * and several of them have setters only.
     */
    private boolean active = false;
    private long subjectId;
    private long classId;
    private long offerId;

    public String getRoom() {
        return room;
    }

    public String getGroup() {
        return group;
    }

    public String getEndHour() {
        return endHour;
    }

    public String getStartHour() {
        return startHour;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setYear(long year) {
        this.year = year;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }
}
