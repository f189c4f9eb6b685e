package app.data;

import java.io.Serializable;

/**
 * One academic-support question: id in value, text in label.
 */
public class SurveyOption implements Serializable {
    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
