/*
 * Builds a serializable record from the text of one JSON object: the constructor hands the string
 * to parseJson, which reads fourteen named keys into the fields that the getters and setters then
 * expose. Any failure during parsing resets every field to an empty string or zero instead of
 * throwing. A caller that needs to spot bad input must therefore check the values, for example an
 * ID of 0.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

import org.json.JSONObject;

public class AsistenciaOnline implements Serializable
{
    private int ID ;
    private String COD_DOC,MATERIA,SIGLA,GRUPO;
    /**
     * DIA and ID are the only int fields; all the others, MATERIA_ID included, are Strings and are
     * read with getString.
     */
    private int DIA ;
    private String INICIO,FINAL,AULA,FECHAHORA,MATERIA_ID ;

    private String ENTRADA,ESTADO_APPS_ID,ESTADO_APPS;

    /**
     * There is no no-argument constructor, so every instance starts from a JSON string, and the
     * setters can change fields afterwards.
     */
    public AsistenciaOnline(String json)
    {
        parseJson(json);
    }

    /**
     * Key names must match exactly, upper case included, and a missing key throws rather than
     * yielding a default.
     */
    private void parseJson(String json)
    {
        try {
            // A null or malformed string fails here, before any field is set, and control goes
            // straight to the catch below.
            JSONObject jsonObject = new JSONObject(json);

            // getInt accepts a number or a numeric string; a missing key or a non-numeric value
            // throws JSONException, and the fields already read are then discarded.
            ID = jsonObject.getInt("ID");
            COD_DOC = jsonObject.getString("COD_DOC");
            MATERIA = jsonObject.getString("MATERIA");
            SIGLA = jsonObject.getString("SIGLA");
            GRUPO = jsonObject.getString("GRUPO");

            DIA = jsonObject.getInt("DIA");
            INICIO = jsonObject.getString("INICIO");
            FINAL = jsonObject.getString("FINAL");
            AULA = jsonObject.getString("AULA");
            FECHAHORA = jsonObject.getString("FECHAHORA");
            MATERIA_ID = jsonObject.getString("MATERIA_ID");

            ENTRADA = jsonObject.getString("ENTRADA");
            ESTADO_APPS_ID = jsonObject.getString("ESTADO_APPS_ID");
            ESTADO_APPS = jsonObject.getString("ESTADO_APPS");

        } catch (Exception ex) {
            // Every field is reset, including those read before the failure, so the object never
            // holds a partial parse; for example, if ESTADO_APPS is missing, the ID and MATERIA
            // read earlier go back to 0 and "".
            AULA="";
            FINAL = "";
            INICIO = "";
            GRUPO = "";
            SIGLA = "";
            MATERIA = "";
            COD_DOC = "";
            ESTADO_APPS = "";
            ESTADO_APPS_ID = "";
            ENTRADA = "";
            MATERIA_ID = "";
            FECHAHORA = "";
            ID = 0 ;
            DIA = 0;
        }
    }

    public String getAULA() {
        return AULA;
    }

    public String getCOD_DOC() {
        return COD_DOC;
    }

    public int getDIA() {
        return DIA;
    }

    public String getENTRADA() {
        return ENTRADA;
    }

    public String getESTADO_APPS()
    {
        return ESTADO_APPS;
    }

    public String getESTADO_APPS_ID() {
        return ESTADO_APPS_ID;
    }

    public String getFECHAHORA() {
        return FECHAHORA;
    }

    public String getFINAL() {
        return FINAL;
    }

    public String getGRUPO() {
        return GRUPO;
    }

    public int getID() {
        return ID;
    }

    public String getINICIO() {
        return INICIO;
    }

    public String getMATERIA() {
        return MATERIA;
    }

    public String getMATERIA_ID() {
        return MATERIA_ID;
    }

    public String getSIGLA() {
        return SIGLA;
    }

    public void setAULA(String AULA) {
        this.AULA = AULA;
    }

    public void setCOD_DOC(String COD_DOC) {
        this.COD_DOC = COD_DOC;
    }

    public void setDIA(int DIA) {
        this.DIA = DIA;
    }

    public void setENTRADA(String ENTRADA) {
        this.ENTRADA = ENTRADA;
    }

    public void setESTADO_APPS(String ESTADO_APPS) {
        this.ESTADO_APPS = ESTADO_APPS;
    }

    public void setESTADO_APPS_ID(String ESTADO_APPS_ID) {
        this.ESTADO_APPS_ID = ESTADO_APPS_ID;
    }

    public void setFECHAHORA(String FECHAHORA) {
        this.FECHAHORA = FECHAHORA;
    }
    public void setFINAL(String FINAL) {
        this.FINAL = FINAL;
    }

    public void setGRUPO(String GRUPO) {
        this.GRUPO = GRUPO;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setINICIO(String INICIO) {
        this.INICIO = INICIO;
    }

    public void setMATERIA(String MATERIA) {
        this.MATERIA = MATERIA;
    }

    public void setMATERIA_ID(String MATERIA_ID) {
        this.MATERIA_ID = MATERIA_ID;
    }

    public void setSIGLA(String SIGLA) {
        this.SIGLA = SIGLA;
    }

}
