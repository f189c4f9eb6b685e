/*
 * Serializable record holding an int ID, a String EMPRESA and an int PARTICIPA, read and written
 * through plain accessors. With no initialisers, EMPRESA is null and both ints are 0 until set.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class FeriaEmpresas implements Serializable
{
    private int ID ;
    private String EMPRESA;
    private int PARTICIPA ;

    public String getEMPRESA() {
        return EMPRESA;
    }

    public int getID() {
        return ID;
    }

    public int getPARTICIPA() {
        return PARTICIPA;
    }

    public void setEMPRESA(String EMPRESA) {
        this.EMPRESA = EMPRESA;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setPARTICIPA(int PARTICIPA) {
        this.PARTICIPA = PARTICIPA;
    }

}
