package app.data;

import java.util.ArrayList;

/**
 * One section of an evaluation form (ficha): title, message and its questions.
 */
public class ChoiceGroup {
    private int lastIndex;
    private int selectedIndex;
    private String title;
    private String subtitle;
    private ArrayList<ScaleSpec> choices = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList<ScaleSpec> getChoices() {
        return choices;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChoices(ArrayList<ScaleSpec> choices) {
        this.choices = choices;
    }
}
