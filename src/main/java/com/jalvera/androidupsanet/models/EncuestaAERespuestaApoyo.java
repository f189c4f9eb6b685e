/*
 * Serializable holder for three String ids, each starting as an empty string, so the getters
 * return "" rather than null until a setter runs.
 */
package com.jalvera.androidupsanet.models;

import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;

public class EncuestaAERespuestaApoyo extends MutableLiveData implements Serializable
{
    /**
     * These fields are package-private, so classes in this package can read or write them without
     * going through the setters.
     */
    String idPreguntaApoyo = "";
    String idEncuesta = "";
    String idCategoria = "";

    public String getIdCategoria()
    {
        return idCategoria;
    }

    public String getIdEncuesta()
    {
        return idEncuesta;
    }

    public String getIdPreguntaApoyo()
    {
        return idPreguntaApoyo;
    }

    public void setIdCategoria(String idCategoria)
    {
        this.idCategoria = idCategoria;
    }

    public void setIdEncuesta(String idEncuesta)
    {
        this.idEncuesta = idEncuesta;
    }

    public void setIdPreguntaApoyo(String idPreguntaApoyo) {
        this.idPreguntaApoyo = idPreguntaApoyo;
    }
}
