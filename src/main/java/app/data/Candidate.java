/*
 * Serializable record built from three dimensions, with string fields starting empty and ints at
 * 0. Only six fields have getters; priority, grade, notes and depth can be set but not read back
 * here, and height and width have neither getter nor setter.
 */
package app.data;

import java.io.Serializable;

public class Candidate implements Serializable {
    private int priority = 0;
    private int identifier;
    private int height;
    private String firstName = "";
    private int depth;
    private String address = "";
    private String phone = "";
    private String email = "";
    private String notes = "";
    private String lastName = "";
    private int width;
    private int grade = 0;

    /**
     * Parameters come as height, width, depth; since height and width have no setter, this
     * constructor is the only place they are written. identifier is not assigned here and stays 0
     * until setIdentifier.
     */
    public Candidate(int height, int width, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public String getAddress() {
        return address;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
