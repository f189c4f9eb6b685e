package app.data;

import java.io.Serializable;

/**
 * Serializable student record in which every field starts as the literal string "null".
 */
public class StudentRecord implements Serializable {
    /**
     * Callers checking for a missing value must compare with the text "null", since the default is
     * not a Java null.
     */
    private String firstName = "null";
    private String lastName = "null";
    private String dni = "null";
    private String birthDate = "null";
    private String gender = "null";
    private String phone = "null";
    private String email = "null";
    private String address = "null";
    private String city = "null";
    private String province = "null";
    private String country = "null";
    private String zipCode = "null";
    private String school = "null";
    private String career = "null";
    private String year = "null";
    private String status = "null";
    private String observations = "null";
    private String photo = "null";
    private String reference = "null";

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getObservations() {
        return observations;
    }

    public String getEmail() {
        return email;
    }

    public String getYear() {
        return year;
    }

    public String getCareer() {
        return career;
    }

    public String getSchool() {
        return school;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getStatus() {
        return status;
    }

    public String getProvince() {
        return province;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDni() {
        return dni;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getReference() {
        return reference;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
