package app.data;

import java.io.Serializable;

/**
 * One general self-evaluation question: id in name, text in description.
 */
public class ItemDetail implements Serializable {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
