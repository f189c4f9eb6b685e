package app.data;

import java.io.Serializable;

/**
 * Serializable personal data holder with strings starting empty.
 */
public class PersonalInfo implements Serializable {
    private String firstName = "";
    private String lastName = "";
    private String birthPlace = "";
    private String nationality = "";
    private String documentNumber = "";
    private String phoneNumber = "";
    private String email = "";
    private String address = "";
    private String website = "";
    /**
     * id is a boxed Long starting at 0; setId accepts null.
     */
    private Long id = 0L;

    public String getNationality() {
        return nationality;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
