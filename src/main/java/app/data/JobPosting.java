package app.data;

import java.io.Serializable;

/**
 * Serializable job posting data holder; changing fields affects serialized form compatibility.
 */
public class JobPosting implements Serializable {
    private String area;
    private String companyName;
    private String contractType;
    private String workingHours;
    private String city;
    private String title;
    private long createdAt;
    private String description;
    private long deadline;
    /**
     * A new posting is inactive until setActive(true). The times are longs defaulting to 0, and
     * several of them have setters only.
     */
    private boolean active = false;
    private long endTime;
    private long updatedAt;
    private long startTime;

    public String getArea() {
        return area;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContractType() {
        return contractType;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
