/*
 * A serializable block of four text fields for the survey's personal data, nested in SurveyForm.
 */
package app.data;

import java.io.Serializable;

/**
 * Personal data block of the self-evaluation survey: career, entry semester, sex and age.
 */
public class SurveyAddress implements Serializable {
    private String career;
    private String entrySemester;
    private String sex;
    /**
     * age is kept as text, not as a number. All four fields stay null until set.
     */
    private String age;

    public String getCareer() {
        return career;
    }

    public String getEntrySemester() {
        return entrySemester;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setEntrySemester(String entrySemester) {
        this.entrySemester = entrySemester;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
