package app.data;

/**
 * One knowledge item: image URL in header, text in footer, link in body.
 */
public class SurveyPage {
    private String header;
    private String subtitle;
    private String footer;
    private String body;

    public String getHeader() {
        return header;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public String getBody() {
        return body;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
