/*
 * A mutable knowledge item with four text fields, each null until its setter runs.
 */
package app.data;

/**
 * One knowledge item: its image URL, subtitle, text and link.
 */
public class SurveyPage {
    /**
     * The image URL and the link are stored as the text given, with nothing here resolving or
     * loading them.
     */
    private String imageUrl;
    private String subtitle;
    private String text;
    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
