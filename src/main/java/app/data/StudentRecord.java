/*
 * Serializable bean of nineteen string fields that stores exactly what its setters receive, with
 * no parsing or checks. An unset field holds text rather than a null reference, so a caller can
 * tell "never set" from a set value only by comparing with that text, and printing an unset field
 * shows the word null.
 */
package app.data;

import java.io.Serializable;

/**
 * One book of a library catalogue search, in which every field starts as the literal string "null".
 */
public class StudentRecord implements Serializable {
    /**
     * Because the default is text, getTitle() == null is false for an unset record; a setter given
     * a real null stores a null reference, so a field can end up in either form and readers that
     * want to handle both must check for null and for the text.
     */
    private String title = "null";
    private String subtitle = "null";
    private String publisher = "null";
    private String edition = "null";
    private String location = "null";
    private String callNumber = "null";
    private String collation = "null";
    /**
     * year is a String, so ranges or non-digit values are kept as given and no numeric comparison
     * is possible without parsing.
     */
    private String year = "null";
    /**
     * city has a setter but no getter in this class, so its value cannot be read back here.
     */
    private String city = "null";
    private String subject = "null";
    private String classification = "null";
    /**
     * No ISBN checksum or length is verified.
     */
    private String isbn = "null";
    private String description = "null";
    private String responsible = "null";
    private String series = "null";
    private String status = "null";
    private String author = "null";
    private String photo = "null";
    private String link = "null";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthor() {
        return author;
    }

    public String getCollation() {
        return collation;
    }

    public String getSeries() {
        return series;
    }

    public String getResponsible() {
        return responsible;
    }

    public String getDescription() {
        return description;
    }

    public String getEdition() {
        return edition;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getTitle() {
        return title;
    }

    public String getClassification() {
        return classification;
    }

    public String getYear() {
        return year;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLocation() {
        return location;
    }

    public String getLink() {
        return link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCollation(String collation) {
        this.collation = collation;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

}
