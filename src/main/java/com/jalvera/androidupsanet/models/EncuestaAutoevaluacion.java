/*
 * Serializable form of fifteen survey answers, each held as a String and set and read through
 * accessors that do no parsing, validation or derivation. The constructor gives every field an
 * empty string, so a fresh form never returns null. EncuestaAutoEvaluativaViewModel publishes a
 * whole instance through its setter.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class EncuestaAutoevaluacion implements Serializable
{
    /**
     * The fields are package-private, so code in this package can bypass the accessors.
     */
    String carreraEstudiante,cicloActual,idEncuesta,edadEstudiante,hrsActividadesAcademicas,hrsEstudioCasa,sexoEstudiante;
    String hrsUniversidad,horaSemana,tipoJornada,comentariosEncuesta,apoyoAcademico,asistioCongreso,estudiaTrabaja,semestreIngreso;

    /**
     * Any answer left unset stays "" rather than null; for example, getHoraSemana() on a new form
     * returns "".
     */
    public EncuestaAutoevaluacion()
    {
        carreraEstudiante = "";
        cicloActual = "";
        idEncuesta = "";
        edadEstudiante = "";
        hrsActividadesAcademicas = "";
        hrsEstudioCasa = "";
        hrsUniversidad = "";
        horaSemana = "";
        tipoJornada = "";
        comentariosEncuesta = "";
        apoyoAcademico = "";
        asistioCongreso = "";
        estudiaTrabaja = "";
        sexoEstudiante = "";
        semestreIngreso = "";
    }

    public String getApoyoAcademico() {
        return apoyoAcademico;
    }

    public String getAsistioCongreso() {
        return asistioCongreso;
    }

    /**
     * Accessor and field names differ here: getCarrera and setCarrera read and write
     * carreraEstudiante, and any tool that maps by field name sees that name instead.
     */
    public String getCarrera() {
        return carreraEstudiante;
    }

    public String getComentariosEncuesta() {
        return comentariosEncuesta;
    }

    public String getEdadEstudiante() {
        return edadEstudiante;
    }

    public String getEstudiaTrabaja()
    {
        return estudiaTrabaja;
    }

    public String getHoraSemana()
    {
        return horaSemana;
    }

    public String getHrsActividadesAcademicas()
    {
        return hrsActividadesAcademicas;
    }

    public String getHrsEstudioCasa()
    {
        return hrsEstudioCasa;
    }

    public String getHrsUniversidad()
    {
        return hrsUniversidad;
    }

    /**
     * getIdCiclo and setIdCiclo likewise map to the field cicloActual.
     */
    public String getIdCiclo()
    {
        return cicloActual;
    }

    public String getIdEncuesta()
    {
        return idEncuesta;
    }

    public String getSemestreIngreso()
    {
        return semestreIngreso;
    }

    public String getSexoEstudiante() {
        return sexoEstudiante;
    }

    public String getTipoJornada() {
        return tipoJornada;
    }

    /**
     * Setters store whatever they are given, null included, so passing null undoes the
     * constructor's non-null default.
     */
    public void setApoyoAcademico(String apoyoAcademico)
    {
        this.apoyoAcademico = apoyoAcademico;
    }

    public void setAsistioCongreso(String asistioCongreso)
    {
        this.asistioCongreso = asistioCongreso;
    }

    public void setCarrera(String carreraEstudiante)
    {
        this.carreraEstudiante = carreraEstudiante;
    }

    public void setComentariosEncuesta(String comentariosEncuesta)
    {
        this.comentariosEncuesta = comentariosEncuesta;
    }

    public void setEdadEstudiante(String edadEstudiante)
    {
        this.edadEstudiante = edadEstudiante;
    }

    public void setEstudiaTrabaja(String estudiaTrabaja)
    {
        this.estudiaTrabaja = estudiaTrabaja;
    }

    public void setHoraSemana(String horaSemana)
    {
        this.horaSemana = horaSemana;
    }

    public void setHrsActividadesAcademicas(String hrsActividadesAcademicas)
    {
        this.hrsActividadesAcademicas = hrsActividadesAcademicas;
    }

    public void setHrsEstudioCasa(String hrsEstudioCasa)
    {
        this.hrsEstudioCasa = hrsEstudioCasa;
    }

    public void setHrsUniversidad(String hrsUniversidad)
    {
        this.hrsUniversidad = hrsUniversidad;
    }

    public void setIdCiclo(String cicloActual)
    {
        this.cicloActual = cicloActual;
    }

    /**
     * The value is only stored; nothing in this class checks it against the idEncuesta of the
     * answer records.
     */
    public void setIdEncuesta(String idEncuesta)
    {
        this.idEncuesta = idEncuesta;
    }

    public void setSemestreIngreso(String semestreIngreso)
    {
        this.semestreIngreso = semestreIngreso;
    }

    public void setSexoEstudiante(String sexoEstudiante)
    {
        this.sexoEstudiante = sexoEstudiante;
    }

    public void setTipoJornada(String tipoJornada)
    {
        this.tipoJornada = tipoJornada;
    }
}
