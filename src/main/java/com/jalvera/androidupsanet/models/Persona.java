package com.jalvera.androidupsanet.models;

import java.io.Serializable;

/**
 * Author of an announcement like or comment. The field names are the keys of the server's USUARIO
 * object, since comments are sent back serialized.
 */
public class Persona implements Serializable {
    /**
     * Renaming a field changes the key it is sent under, so the names must stay as the server
     * spells them.
     */
    private String nombre;
    private String imagen;
    private String registro;

    /**
     * An empty author, filled through the setters.
     */
    public Persona() {
    }

    public Persona(String nombre, String imagen, String registro) {
        this.nombre = nombre;
        this.imagen = imagen;
        this.registro = registro;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public String getRegistro() {
        return registro;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }
}
