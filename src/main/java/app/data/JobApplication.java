/*
 * Serializable record of one application that parse fills from a JSONObject; every field starts as
 * an empty string and is read back through getters, except companyLogo and companySector, which
 * have none here.
 */
package app.data;

import java.io.Serializable;

import org.json.JSONObject;

public class JobApplication implements Serializable {
    private String offerId = "";
    private String applicationId = "";
    private String applicationStatus = "";
    private String applicationDate = "";
    private String publishDate = "";
    private String modality = "";
    private String companyLogo = "";
    private String companyName = "";
    private String area = "";
    private String companySector = "";
    private String schedulePreference = "";

    public String getArea() {
        return area;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getModality() {
        return modality;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSchedulePreference() {
        return schedulePreference;
    }

    /**
     * Reads eleven fixed keys with getString, which throws when a key is missing. Fields are
     * assigned one after another, so a failure at the fifth key would leave four new values; the
     * catch therefore blanks all eleven, making the result all-or-nothing. A null json throws on
     * the first read and also leaves every field empty.
     */
    public void parse(JSONObject json) {
        try {
            this.offerId = json.getString("idOferta");
            this.applicationId = json.getString("idPostulacion");
            this.companyLogo = json.getString("logoEmpresa");
            this.publishDate = json.getString("fechaPublicacion");
            this.area = json.getString("areaPasantia");
            this.schedulePreference = json.getString("preferenciaHorario");
            this.modality = json.getString("modalidadPasantia");
            this.companyName = json.getString("nombreEmpresa");
            this.companySector = json.getString("rubroEmpresa");
            this.applicationDate = json.getString("fechaPostulacion");
            this.applicationStatus = json.getString("estadoPostulacion");
        } catch (Exception ex) {
            applicationId = "";
            offerId = "";
            applicationDate = "";
            companySector = "";
            companyName = "";
            modality = "";
            schedulePreference = "";
            area = "";
            publishDate = "";
            applicationStatus = "";
            companyLogo = "";
        }
    }
}
