/*
 * Serializable record that ties an int idx and idanuncio to a fecha string and a Persona, all set
 * and read through plain accessors. Nothing is initialised, so getUsuario and getFecha return null
 * until their setters run.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class Likes implements Serializable
{
    private int idx,idanuncio ;
    private String fecha;
    private Persona usuario;

    public int getIdx() {
        return idx;
    }

    public String getFecha() {
        return fecha;
    }

    public int getIdanuncio() {
        return idanuncio;
    }

    public Persona getUsuario() {
        return usuario;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setIdanuncio(int idanuncio) {
        this.idanuncio = idanuncio;
    }

    public void setUsuario(Persona usuario) {
        this.usuario = usuario;
    }
}
