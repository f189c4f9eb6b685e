/*
 * Plain serializable holder for one item's fields, filled and read only through its setters and
 * getters, with no checks or derived values. Nothing is initialised, so each String getter returns
 * null and each int getter returns 0 until the matching setter runs.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class AnuncioItem implements Serializable {

    /**
     * Kept as an int, not a boolean, and the class puts no limit on its range.
     */
    private int encripted;
    private String hora;
    private String imagen;
    private String lugar;
    private String mensaje,titulo;
    private int tipo;

    public int getEncripted() {
        return encripted;
    }

    public String getHora() {
        return hora;
    }

    public String getImagen() {
        return imagen;
    }

    public String getLugar() {
        return lugar;
    }

    public String getMensaje() {
        return mensaje;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setEncripted(int encripted) {
        this.encripted = encripted;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
