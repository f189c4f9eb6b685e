package app.data;

/**
 * One autocomplete suggestion: the shown text, and the value to use.
 */
public class UserLogin {
    /**
     * Both fields are null until set, so toString returns null for an unset suggestion.
     */
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Autocomplete lists show toString(), so it is the text.
     */
    @Override
    public String toString() {
        return text;
    }
}
