/*
 * Wraps a server reply made of an error code, a data string and a message, parsed from JSON text
 * in the constructor.
 */
package com.jalvera.androidupsanet.models;

import org.json.JSONObject;

public class Respuesta {

    private int error;
    private String datos;
    private String mensaje;

    public Respuesta(){
        // Defaults to error 1 with empty text, the same code the parsing constructor uses on
        // failure.
        this.error = 1;
        this.datos = "";
        this.mensaje = "";
    }

    public Respuesta(String jsonRespuesta) {
        try {
            JSONObject object = new JSONObject(jsonRespuesta);
            this.error = object.getInt("error");
            this.datos = object.getString("datos");
            this.mensaje = object.getString("mensaje");
        } catch (Exception e) {
            this.error = 1;
            this.datos = "";
            // Carries the parse error's text in place of a server message; it may be null if the
            // exception has none.
            this.mensaje = e.getLocalizedMessage();
        }
    }

    public void debugRespuesta() {
    }

    public String getData() {
        return datos;
    }

    public int getError() {
        return error;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setData(String datos) {
        this.datos = datos;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }
}
