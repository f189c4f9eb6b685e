/*
 * Holds five LiveData slots for survey data, so screens sharing this ViewModel can observe and
 * replace them: one slot holds the EncuestaAutoevaluacion form and four hold lists of answer
 * records. Each setter publishes a new value with setValue, which notifies active observers and
 * must be called on the main thread. The getters return raw MutableLiveData, so observers receive
 * an untyped Object and must cast it to the type that the matching setter stored.
 */
package com.jalvera.androidupsanet.models;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class EncuestaAutoEvaluativaViewModel extends ViewModel
{
    /**
     * Every slot starts with no value, so observers are not called until the first set.
     */
    private final MutableLiveData encuestaAutoevaluacion = new MutableLiveData();

    private final MutableLiveData encuestaAERespuestasDocente  = new MutableLiveData();
    private final MutableLiveData encuestaAERespuestasInstancia = new MutableLiveData();
    private final MutableLiveData encuestaAERespuestasApoyo = new MutableLiveData();
    private final MutableLiveData encuestaAERespuestas = new MutableLiveData();

    /**
     * The lint suppression is needed because each getter's type, MutableLiveData, differs from its
     * setter's parameter type, and the Kotlin property-access check reports that mismatch.
     */
    @SuppressLint("KotlinPropertyAccess")
    public MutableLiveData getEncuestaAERespuestas()
    {
        return encuestaAERespuestas;
    }

    @SuppressLint("KotlinPropertyAccess")
    public MutableLiveData getEncuestaAERespuestasApoyo() {
        return encuestaAERespuestasApoyo;
    }

    @SuppressLint("KotlinPropertyAccess")
    public MutableLiveData getEncuestaAERespuestasDocente()
    {
        return encuestaAERespuestasDocente;

    }

    @SuppressLint("KotlinPropertyAccess")
    public MutableLiveData getEncuestaAERespuestasInstancia()
    {
        return encuestaAERespuestasInstancia;
    }

    @SuppressLint("KotlinPropertyAccess")
    public MutableLiveData getEncuestaAutoevaluacion()
    {
        return encuestaAutoevaluacion;
    }

    public void setEncuestaAERespuestas(ArrayList<EncuestaAERespuestaPregunta> encuestaAERespuestas)
    {
        // The list itself is stored, so editing it later notifies no one; call the setter again to
        // publish the changes.
        this.encuestaAERespuestas.setValue(encuestaAERespuestas);
    }

    public void setEncuestaAERespuestasApoyo(ArrayList<EncuestaAERespuestaApoyo> encuestaAERespuestasApoyo)
    {
        this.encuestaAERespuestasApoyo.setValue(encuestaAERespuestasApoyo);
    }

    public void setEncuestaAERespuestasDocente(ArrayList<EncuestaAERespuestaDocente> encuestaAERespuestasDocente)
    {
        this.encuestaAERespuestasDocente.setValue(encuestaAERespuestasDocente);
    }

    public void setEncuestaAERespuestasInstancia(ArrayList<EncuestaAERespuestaInstancia> encuestaAERespuestasInstancia)
    {
        this.encuestaAERespuestasInstancia.setValue(encuestaAERespuestasInstancia);
    }

    public void setEncuestaAutoevaluacion(EncuestaAutoevaluacion encuestaAutoevaluacion)
    {
        this.encuestaAutoevaluacion.setValue(encuestaAutoevaluacion);
    }
}
