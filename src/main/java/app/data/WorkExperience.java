/*
 * Serializable bean of fourteen string fields, each with a setter and eleven with getters; it has
 * no logic, so each getter returns exactly what its setter last stored.
 */
package app.data;

import java.io.Serializable;

/**
 * The details of one internship offer: area, company, preferences, modality and contact, with
 * every string starting empty.
 */
public class WorkExperience implements Serializable {
    /**
     * Every field starts as an empty string, so getters return "" rather than null before anything
     * is set; a setter given null does store null, after which that getter returns null.
     */
    private String offerImage = "";
    /**
     * publishDate is kept as text; no date parsing or format check happens, so any string a caller
     * passes is returned unchanged.
     */
    private String publishDate = "";
    /**
     * The contact fields are independent strings; phone and email formats are not validated, and
     * setting one never touches another.
     */
    private String contactPhone = "";
    private String contactEmail = "";
    private String contactAddress = "";
    private String contactName = "";
    /**
     * modality and schedulePreference are free text with no fixed set of allowed values enforced
     * here.
     */
    private String modality = "";
    private String schedulePreference = "";
    private String area = "";
    /**
     * offerImage, companyLogo and gradePreference have setters only, so no getter here reads them.
     */
    private String gradePreference = "";
    private String companyLogo = "";
    /**
     * companySector, unlike companyLogo next to it, has a getter.
     */
    private String companySector = "";
    /**
     * contactPosition belongs with the contact fields above despite its place in the field order.
     */
    private String contactPosition = "";
    private String companyName = "";

    public String getArea() {
        return area;
    }

    public String getContactPosition() {
        return contactPosition;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getModality() {
        return modality;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSchedulePreference() {
        return schedulePreference;
    }

    public String getCompanySector() {
        return companySector;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContactPosition(String contactPosition) {
        this.contactPosition = contactPosition;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setSchedulePreference(String schedulePreference) {
        this.schedulePreference = schedulePreference;
    }

    public void setGradePreference(String gradePreference) {
        this.gradePreference = gradePreference;
    }

    public void setCompanySector(String companySector) {
        this.companySector = companySector;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}
