package app.data;

/**
 * One answer option of an evaluation question: shown text in format, stored value in unit.
 */
public class SizeConstraints {
    private int minWidth;
    private int maxWidth;
    private int maxHeight;
    private int minHeight;
    private String format;
    private String unit;

    public String getFormat() {
        return format;
    }

    public String getUnit() {
        return unit;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
