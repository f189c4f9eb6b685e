package app.data;

import java.io.Serializable;

/**
 * Serializable account holder; only verified and displayName have setters here.
 */
public class UserAccount implements Serializable {
    private String name;
    private String email;
    private String avatarUrl;
    /**
     * The token fields have getters only, so they are set outside these methods.
     */
    private String refreshToken;
    private boolean verified;
    private String country;
    private String displayName;
    private String birthDate;
    private String role;
    private String token;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCountry() {
        return country;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getRole() {
        return role;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getName() {
        return name;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
