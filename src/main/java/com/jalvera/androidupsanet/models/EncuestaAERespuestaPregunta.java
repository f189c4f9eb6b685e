/*
 * Keeps three String ids that start as "", and each accessor reads or writes one of them directly.
 * Updates go straight to the fields and trigger no LiveData notification, even though the class
 * extends MutableLiveData.
 */
package com.jalvera.androidupsanet.models;

import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;

public class EncuestaAERespuestaPregunta extends MutableLiveData implements Serializable
{
    /**
     * A null passed to a setter replaces the "" default.
     */
    String idPregunta = "";
    String idCategoria = "";
    String idEncuesta = "";

    public String getIdCategoria()
    {
        return idCategoria;
    }

    public String getIdEncuesta()
    {
        return idEncuesta;
    }

    public String getIdPregunta()
    {
        return idPregunta;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public void setIdEncuesta(String idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    public void setIdPregunta(String idPregunta) {
        this.idPregunta = idPregunta;
    }
}
