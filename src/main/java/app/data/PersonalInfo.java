/*
 * Serializable bean of nine strings starting empty plus a boxed id, each with a setter; every
 * field but the id has a getter, so the id can be written but not read back here.
 */
package app.data;

import java.io.Serializable;

/**
 * One stored attendance (biometric check-in) row: subject, group, room, class hours, entry time
 * and state, with strings starting empty.
 */
public class PersonalInfo implements Serializable {
    private String subject = "";
    private String subjectCode = "";
    private String group = "";
    private String room = "";
    /**
     * start, end and entry are plain strings: no format or order is checked, so an end earlier
     * than start is stored as given.
     */
    private String start = "";
    private String end = "";
    private String entry = "";
    /**
     * stateId and state are independent; setting one leaves the other unchanged.
     */
    private String stateId = "";
    private String state = "";
    /**
     * Boxed Long, so setId(null) is accepted and stores null; otherwise it stays 0L.
     */
    private Long id = 0L;

    public String getRoom() {
        return room;
    }

    public String getEntry() {
        return entry;
    }

    public String getState() {
        return state;
    }

    public String getStateId() {
        return stateId;
    }

    public String getEnd() {
        return end;
    }

    public String getGroup() {
        return group;
    }

    public String getStart() {
        return start;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }
}
