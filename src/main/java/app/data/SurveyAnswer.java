/*
 * A serializable chat comment record, filled through setters. It pairs the comment text and author
 * data with a flag for the current user's own comments.
 */
package app.data;

import java.io.Serializable;

/**
 * One chat comment: its text (Base64), author, author's picture URL, comment id, user id, room and
 * date, and mine when the current user wrote it.
 */
public class SurveyAnswer implements Serializable {
    private String message;
    private String author;
    private String pictureUrl;
    /**
     * A boxed Long, so the comment id is null until set.
     */
    private Long commentId;
    /**
     * userId and room have setters but no getters in this class.
     */
    private String userId;
    private String room;
    /**
     * Defaults to false, so a comment counts as someone else's unless setMine(true) is called.
     */
    private boolean mine;
    /**
     * The date stays the text it was set to.
     */
    private String date;

    public String getMessage() {
        return message;
    }

    public String getAuthor() {
        return author;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Long getCommentId() {
        return commentId;
    }

    public boolean isMine() {
        return mine;
    }

    public String getDate() {
        return date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
