/*
 * A mutable timetable row with a numeric id and text fields for room, day, schedule, subject,
 * teacher, subject code and group.
 */
package app.data;

/**
 * One stored timetable row: its id, room, day, schedule, subject, teacher, subject code and group.
 */
public class Record {
    /**
     * A long id, unlike the text ids of the evaluation models.
     */
    private long id;
    private String room;
    /**
     * day has a setter but no getter, so readers of this class get the room, the schedule and the
     * subject fields but not the day.
     */
    private String day;
    /**
     * schedule is free text; nothing here splits or parses it.
     */
    private String schedule;
    private String subject;
    private String teacher;
    private String subjectCode;
    private String group;

    public String getRoom() {
        return room;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getGroup() {
        return group;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
