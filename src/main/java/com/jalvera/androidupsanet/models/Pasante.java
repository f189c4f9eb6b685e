/*
 * Carries one internship application's data as plain fields with getters and setters; dates and
 * the CV stay as strings with no parsing or checks.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

/**
 * No constructor is declared, so a new instance has 0 ids and null strings until the setters run.
 */
public class Pasante implements Serializable {

    /**
     * Exposed as getIdentificador and setIdentificador rather than under its own name.
     */
    private int idPostulacion;
    private int idOferta;
    private String fechaEntrevista;
    private String fechaPendiente;
    private String fechaContrato;
    private String estado;
    /**
     * Read and written through getCv and setCv.
     */
    private String curriculum;
    private String nreg;

    public String getCv() {
        return curriculum;
    }

    public String getEstado() {
        return estado;
    }

    public String getFechaContrato() {
        return fechaContrato;
    }

    public String getFechaEntrevista() {
        return fechaEntrevista;
    }

    public String getFechaPendiente() {
        return fechaPendiente;
    }

    public int getIdOferta() {
        return idOferta;
    }

    public int getIdentificador() {
        return idPostulacion;
    }

    public String getNreg() {
        return nreg;
    }

    public void setCv(String curriculum) {
        this.curriculum = curriculum;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFechaContrato(String fechaContrato) {
        this.fechaContrato = fechaContrato;
    }

    public void setFechaEntrevista(String fechaEntrevista) {
        this.fechaEntrevista = fechaEntrevista;
    }

    public void setFechaPendiente(String fechaPendiente) {
        this.fechaPendiente = fechaPendiente;
    }

    public void setIdOferta(int idOferta) {
        this.idOferta = idOferta;
    }

    public void setIdentificador(int idPostulacion) {
        this.idPostulacion = idPostulacion;
    }

    public void setNreg(String nreg) {
        this.nreg = nreg;
    }
}
