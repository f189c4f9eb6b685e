package app.data;

import java.io.Serializable;

/**
 * Personal data block of the self-evaluation survey: career in street, entry semester in
 * postalCode, sex in region, age in city.
 */
public class SurveyAddress implements Serializable {
    private String street;
    private String postalCode;
    private String region;
    private String city;

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
