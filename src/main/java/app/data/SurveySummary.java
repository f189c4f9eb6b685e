package app.data;

import org.json.JSONObject;

/**
 * One self-evaluation survey of the list, read from the keys idEncuesta, fechaCreacion and estado
 * ("N" = not answered yet).
 */
public class SurveySummary {
    private int id;
    /**
     * Empty rather than null, so the texts can be read before or without a load.
     */
    private String createdDate = "";
    private String status = "";

    public int getId() {
        return id;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A missing key leaves every field at its default, so the summary is not listed.
     */
    public void loadFromJson(JSONObject json) {
        try {
            id = json.getInt("idEncuesta");
            createdDate = json.getString("fechaCreacion");
            status = json.getString("estado");
        } catch (Exception ex) {
            // All three are reset, even those read before the failing key, so a summary is never
            // left half filled.
            id = 0;
            createdDate = "";
            status = "";
        }
    }
}
