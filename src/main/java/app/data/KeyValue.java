package app.data;

import java.io.Serializable;

/**
 * One banner of the library: its title, link, image and description; all four start as empty
 * strings.
 */
public class KeyValue implements Serializable {
    private String title = "";
    private String link = "";
    private String image = "";
    private String description = "";

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
