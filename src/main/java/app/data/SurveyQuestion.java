/*
 * A mutable record of one library document, with text fields for its identity and description and
 * an int page count.
 */
package app.data;

/**
 * One library (Issuu) document: its name, owner's username, document id, title, description, page
 * count, type and publish date.
 */
public class SurveyQuestion {
    /**
     * pageCount, docType and publishDate have setters only, so readers get the name, username,
     * document id, title and description.
     */
    private int pageCount;
    private String description;
    /**
     * The document id is text, not a number.
     */
    private String documentId;
    private String name;
    private String docType;
    /**
     * publishDate stays the text it was set to; nothing here parses it.
     */
    private String publishDate;
    private String title;
    private String username;

    public String getDescription() {
        return description;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
