package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable article holder; the list fields are raw ArrayLists with no element type enforced.
 */
public class Article implements Serializable {
    private String text;
    private String status;
    private int toWho;
    private int key;
    private String link;
    private String imageUrl;
    /**
     * The lists start empty, but their setters accept null, so getters can return null afterwards.
     */
    private ArrayList likes = new ArrayList();
    private String date;
    private String title;
    private ArrayList comments = new ArrayList();
    private String group;
    private int sector;

    /**
     * Returns the live list, so changes by callers alter this article.
     */
    public ArrayList getComments() {
        return comments;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getGroup() {
        return group;
    }

    public int getKey() {
        return key;
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public ArrayList getLikes() {
        return likes;
    }

    public String getLink() {
        return link;
    }

    public int getSector() {
        return sector;
    }

    public String getStatus() {
        return status;
    }

    public int getToWho() {
        return toWho;
    }

    public String getTitle() {
        return title;
    }

    public void setComments(ArrayList comments) {
        this.comments = comments;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLikes(ArrayList likes) {
        this.likes = likes;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToWho(int toWho) {
        this.toWho = toWho;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
