/*
 * Holds three String ids, each defaulting to "". Although the class extends MutableLiveData, the
 * ids are ordinary fields, so changing them through the setters does not notify any LiveData
 * observer.
 */
package com.jalvera.androidupsanet.models;

import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;

public class EncuestaAERespuestaDocente extends MutableLiveData implements Serializable
{
    /**
     * Package-private, so code in the same package can bypass the accessors; a setter given null
     * replaces the "" default.
     */
    String idCategoria = "";
    String idPreguntaDocente = "";
    String idEncuesta = "";

    public String getIdCategoria()
    {
        return idCategoria;
    }

    public String getIdEncuesta() {
        return idEncuesta;
    }

    public String getIdPreguntaDocente()
    {
        return idPreguntaDocente;
    }

    public void setIdCategoria(String idCategoria)
    {
        this.idCategoria = idCategoria;
    }

    public void setIdEncuesta(String idEncuesta)
    {
        this.idEncuesta = idEncuesta;
    }

    public void setIdPreguntaDocente(String idPreguntaDocente)
    {
        this.idPreguntaDocente = idPreguntaDocente;
    }
}
