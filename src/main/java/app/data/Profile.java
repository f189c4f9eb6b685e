/*
 * Serializable bean of nine fields, all with setters but only name, lastName, city, photo and
 * address with getters; code, email, phone and age can be written but not read back through this
 * class.
 */
package app.data;

import java.io.Serializable;

public class Profile implements Serializable {
    /**
     * No initializers: strings start as null references and age as 0, so getters return null until
     * the matching setter runs.
     */
    private String address;
    private String code;
    private String email;
    private String name;
    private String phone;
    private String lastName;
    private int age;
    private String city;
    private String photo;

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCity() {
        return city;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
