/*
 * Serializable record of one comentario with its fecha, its Persona and three ints, all held in
 * fields that the accessors read and write directly. Nothing is initialised, so the Strings and
 * usuario are null and the ints 0 until set.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class Mensajes implements Serializable
{
    /**
     * crypted is stored as an int, and nothing in this class acts on it, so comentario is returned
     * exactly as it was set.
     */
    private int idx,crypted,idanuncio;
    private String comentario, fecha;
    private Persona usuario;

    public String getComentario() {
        return comentario;
    }

    public int getCrypted() {
        return crypted;
    }

    public String getFecha() {
        return fecha;
    }

    public int getIdanuncio() {
        return idanuncio;
    }

    public int getIdx() {
        return idx;
    }

    public Persona getUsuario() {
        return usuario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public void setCrypted(int crypted) {
        this.crypted = crypted;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setIdanuncio(int idanuncio) {
        this.idanuncio = idanuncio;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setUsuario(Persona usuario) {
        this.usuario = usuario;
    }

}
