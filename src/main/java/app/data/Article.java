/*
 * Serializable bean of twelve properties, each with a plain getter and setter and no validation or
 * derived values. Strings start as null references and ints as 0, while the two raw ArrayList
 * fields start as empty lists, so callers can add to them before any setter runs.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable {
    private String author;
    private String category;
    private int priority;
    private int rank;
    private String state;
    private String imageUrl;
    /**
     * getImages returns this same list object, so items added through it change this Article;
     * setImages stores the caller's list by reference, and passing null makes getImages return
     * null afterwards.
     */
    private ArrayList images = new ArrayList();
    private String summary;
    private String title;
    /**
     * Same rules as images: the list is raw, so any element type is accepted and nothing checks
     * what callers put in it.
     */
    private ArrayList entries = new ArrayList();
    private String location;
    private int sequence;

    public ArrayList getEntries() {
        return entries;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    public String getLocation() {
        return location;
    }

    public int getRank() {
        return rank;
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public ArrayList getImages() {
        return images;
    }

    public String getState() {
        return state;
    }

    public int getSequence() {
        return sequence;
    }

    public String getCategory() {
        return category;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImages(ArrayList images) {
        this.images = images;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
