package app.data;

/**
 * One autocomplete suggestion: the shown text in username, the value to use in password.
 */
public class UserLogin {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Autocomplete lists show toString(), so it is the username.
     */
    @Override
    public String toString() {
        return username;
    }
}
