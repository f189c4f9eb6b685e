package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of a survey: its title and its questions.
 */
public class Dimensions implements Serializable {
    private int width;
    private String title;
    private int height;
    private int depth;
    private ArrayList<SurveyConfig> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<SurveyConfig> getItems() {
        return items;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setItems(ArrayList<SurveyConfig> items) {
        this.items = items;
    }
}
