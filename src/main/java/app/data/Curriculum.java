/*
 * Serializable holder of four raw lists with getters and setters, plus two string ids that have
 * setters but no getters in this class.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One internship offer with its application id: the offer details, requirements, skills and
 * functions; the lists start empty and the strings start blank.
 */
public class Curriculum implements Serializable {
    /**
     * Each getter returns the live list, so callers fill it in place; each setter swaps in the
     * caller's list by reference, and a null argument leaves the getter returning null.
     */
    private ArrayList offers = new ArrayList();
    private ArrayList requirements = new ArrayList();
    private ArrayList functions = new ArrayList();
    /**
     * Neither id is checked against the other or against the lists.
     */
    private String applicationId = "";
    private String offerId = "";
    private ArrayList skills = new ArrayList();

    public ArrayList getFunctions() {
        return functions;
    }

    public ArrayList getSkills() {
        return skills;
    }

    public ArrayList getOffers() {
        return offers;
    }

    public ArrayList getRequirements() {
        return requirements;
    }

    public void setFunctions(ArrayList functions) {
        this.functions = functions;
    }

    public void setSkills(ArrayList skills) {
        this.skills = skills;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setOffers(ArrayList offers) {
        this.offers = offers;
    }

    public void setRequirements(ArrayList requirements) {
        this.requirements = requirements;
    }
}
