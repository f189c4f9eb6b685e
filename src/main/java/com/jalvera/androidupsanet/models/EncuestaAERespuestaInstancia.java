/*
 * Serializable holder for three String ids, each set to "" at construction. The setters only
 * assign fields and never call setValue, so observers of this MutableLiveData subclass are not
 * told when an id changes.
 */
package com.jalvera.androidupsanet.models;

import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;

public class EncuestaAERespuestaInstancia extends MutableLiveData implements Serializable
{
    /**
     * Package-private fields, so classes in this package can reach them directly without the
     * accessors.
     */
    String idPreguntaInstancia = "";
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

    public String getIdPreguntaInstancia()
    {
        return idPreguntaInstancia;
    }

    public void setIdCategoria(String idCategoria)
    {
        this.idCategoria = idCategoria;
    }

    public void setIdEncuesta(String idEncuesta)
    {
        this.idEncuesta = idEncuesta;
    }

    public void setIdPreguntaInstancia(String idPreguntaInstancia) {
        this.idPreguntaInstancia = idPreguntaInstancia;
    }

}
