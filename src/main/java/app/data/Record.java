package app.data;

/**
 * One stored schedule row.
 */
public class Record {
    private long timestamp;
    private String summary;
    private String notes;
    private String detail;
    private String caption;
    private String primary;
    private String secondary;
    private String tertiary;

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public String getCaption() {
        return caption;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }
}
