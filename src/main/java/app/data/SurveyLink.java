package app.data;

import java.io.Serializable;

/**
 * One question about the university's offices: id in title, text in url.
 */
public class SurveyLink implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
