package app.data;

import java.io.Serializable;

/**
 * One row of the weekly agenda: a day header, or an event with its day, time, place and organizer;
 * weekday, inCharge, date and header can be set but have no getters here.
 */
public class Profile implements Serializable {
    private String place;
    private String inCharge;
    private String date;
    private String day;
    private String weekday;
    private String event;
    /**
     * 1 marks a day-header row; an event row leaves it at 0.
     */
    private int header;
    private String time;
    private String organizer;

    public String getDay() {
        return day;
    }

    public String getEvent() {
        return event;
    }

    public String getTime() {
        return time;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getPlace() {
        return place;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setInCharge(String inCharge) {
        this.inCharge = inCharge;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
