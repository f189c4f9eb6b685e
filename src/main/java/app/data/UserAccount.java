/*
 * Serializable bean of nine strings and one boolean, each with a plain getter and setter; no field
 * is derived from or checked against another.
 */
package app.data;

import java.io.Serializable;

/**
 * A library search: the typed query, or (advanced) its title, author, subject, call number,
 * ISBN/ISSN, years, index and filter.
 */
public class UserAccount implements Serializable {
    /**
     * No initializers: strings start as null references and advanced as false.
     */
    private String title;
    private String author;
    /**
     * years is one string; no range is parsed or validated here.
     */
    private String years;
    private String callNumber;
    /**
     * Setting advanced does not clear query or the field values, so both can be present at once; a
     * reader choosing between them has to consult isAdvanced().
     */
    private boolean advanced;
    private String filter;
    private String query;
    /**
     * index and filter are free text, stored as given.
     */
    private String index;
    private String isbnIssn;
    private String subject;

    public String getYears() {
        return years;
    }

    public String getAuthor() {
        return author;
    }

    public String getQuery() {
        return query;
    }

    public String getFilter() {
        return filter;
    }

    public String getIndex() {
        return index;
    }

    public String getIsbnIssn() {
        return isbnIssn;
    }

    public String getSubject() {
        return subject;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAdvanced() {
        return advanced;
    }

    public void setAdvanced(boolean advanced) {
        this.advanced = advanced;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setIsbnIssn(String isbnIssn) {
        this.isbnIssn = isbnIssn;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
