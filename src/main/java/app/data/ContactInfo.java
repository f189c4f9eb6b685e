package app.data;

import java.io.Serializable;

/**
 * One teacher question: id in email, text in name.
 */
public class ContactInfo implements Serializable {
    private String email;
    private String name;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
