/*
 * Serializable profile record whose thirty fields are set and read through plain accessors, with
 * no checks or conversions. Most fields have defaults, so a new instance can be read before any
 * setter runs. calle starts null, latitud and longitud start as "0.0", trabaja as "N",
 * authlaborales and authinformacion as 1, graduado as 0, and every other String as "". toString
 * reports only nombreest.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class EstudianteData implements Serializable
{
    /**
     * Each "" default lets callers read a field without a null check, but a setter given null
     * removes that guarantee.
     */
    private String nombreest = "";
    private String carrest = "";
    private String direccion = "";
    private String uv = "";
    private String telefono1 = "";
    private String telefono2 = "";
    private String celular = "";
    private String email = "";
    private String placa_vehiculo = "";
    private String nombre_tutor = "";
    private String apellido_tutor = "";
    private String telefonotutor1 = "";
    private String telefonotutor2 = "";
    private String celulartutor = "";
    private String emailtutor = "";
    private String editado_x_estudiante = "";
    /**
     * calle has no initialiser, so getCalle returns null on a new instance until setCalle runs;
     * guard it before calling String methods on it.
     */
    private String calle;
    private String checked = "";
    private String barrio = "";
    private String nro_casa = "";
    /**
     * Coordinates are kept as text. The default "0.0" parses with Double.parseDouble to 0.0,
     * whereas "" would throw NumberFormatException, so any value set later must be checked by
     * whoever parses it.
     */
    private String latitud = "0.0";
    private String longitud = "0.0";

    /**
     * trabaja is a String defaulting to "N", not a boolean, and the class does not limit it to any
     * set of values.
     */
    private String trabaja = "N";
    private String empresa = "";
    private String cargo = "";
    private String anhoingreso = "";
    /**
     * These two ints start at 1 and graduado starts at 0; the setters accept any int, negative
     * ones included.
     */
    private int authlaborales = 1;
    private int authinformacion = 1;
    private int graduado = 0;

    private String noworkdetail = "";

    public String getAnhoingreso()
    {
        return anhoingreso;
    }

    public String getApellido_tutor()
    {
        return apellido_tutor;
    }

    public int getAuthinformacion()
    {
        return authinformacion;
    }

    public int getAuthlaborales()
    {
        return authlaborales;
    }

    public String getBarrio() {
        return barrio;
    }

    /**
     * The only getter that can return null on a fresh instance.
     */
    public String getCalle()
    {
        return calle;
    }

    public String getCargo()
    {
        return cargo;
    }

    public String getCarrest()
    {
        return carrest;
    }

    public String getCelular()
    {
        return celular;
    }

    public String getCelulartutor()
    {
        return celulartutor;
    }

    public String getChecked()
    {
        return checked;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getEditado_x_estudiante()
    {
        return editado_x_estudiante;
    }

    public String getEmail()
    {
        return email;
    }

    public String getEmailtutor()
    {
        return emailtutor;
    }

    public String getEmpresa()
    {
        return empresa;
    }

    public int getGraduado()
    {
        return graduado;
    }

    public String getLatitud()
    {
        // Returns the stored text unchanged; callers that need a number parse it themselves.
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getNombre_tutor()
    {
        return nombre_tutor;
    }

    public String getNombreest()
    {
        return nombreest;
    }

    public String getNoworkdetail()
    {
        return noworkdetail;
    }

    public String getNro_casa()
    {
        return nro_casa;
    }

    public String getPlaca_vehiculo()
    {
        return placa_vehiculo;
    }

    public String getTelefono1()
    {
        return telefono1;
    }

    public String getTelefono2()
    {
        return telefono2;
    }

    public String getTelefonotutor1()
    {
        return telefonotutor1;
    }

    public String getTelefonotutor2()
    {
        return telefonotutor2;
    }

    public String getTrabaja()
    {
        return trabaja;
    }

    public String getUv()
    {
        return uv;
    }

    public void setAnhoingreso(String anhoingreso)
    {
        this.anhoingreso = anhoingreso;
    }

    public void setApellido_tutor(String apellido_tutor)
    {
        this.apellido_tutor = apellido_tutor;
    }

    public void setAuthinformacion(int authinformacion)
    {
        this.authinformacion = authinformacion;
    }

    public void setAuthlaborales(int authlaborales)
    {
        this.authlaborales = authlaborales;
    }

    public void setBarrio(String barrio)
    {
        this.barrio = barrio;
    }

    public void setCalle(String calle)
    {
        this.calle = calle;
    }

    public void setCargo(String cargo)
    {
        this.cargo = cargo;
    }

    public void setCarrest(String carrest)
    {
        this.carrest = carrest;
    }

    public void setCelular(String celular)
    {
        this.celular = celular;
    }

    public void setCelulartutor(String celulartutor)
    {
        this.celulartutor = celulartutor;
    }

    public void setChecked(String checked)
    {
        this.checked = checked;
    }

    public void setDireccion(String direccion)
    {
        this.direccion = direccion;
    }

    public void setEditado_x_estudiante(String editado_x_estudiante)
    {
        this.editado_x_estudiante = editado_x_estudiante;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setEmailtutor(String emailtutor)
    {
        this.emailtutor = emailtutor;
    }

    public void setEmpresa(String empresa)
    {
        this.empresa = empresa;
    }

    public void setGraduado(int graduado)
    {
        this.graduado = graduado;
    }

    /**
     * No format check is made, so any text, "" or null, replaces the "0.0" default.
     */
    public void setLatitud(String latitud)
    {
        this.latitud = latitud;
    }

    public void setLongitud(String longitud)
    {
        this.longitud = longitud;
    }

    public void setNombre_tutor(String nombre_tutor)
    {
        this.nombre_tutor = nombre_tutor;
    }

    public void setNombreest(String nombreest)
    {
        this.nombreest = nombreest;
    }

    public void setNoworkdetail(String noworkdetail)
    {
        this.noworkdetail = noworkdetail;
    }

    public void setNro_casa(String nro_casa)
    {
        this.nro_casa = nro_casa;
    }

    public void setPlaca_vehiculo(String placa_vehiculo)
    {
        this.placa_vehiculo = placa_vehiculo;
    }

    public void setTelefono1(String telefono1)
    {
        this.telefono1 = telefono1;
    }

    public void setTelefono2(String telefono2)
    {
        this.telefono2 = telefono2;
    }

    public void setTelefonotutor1(String telefonotutor1)
    {
        this.telefonotutor1 = telefonotutor1;
    }

    public void setTelefonotutor2(String telefonotutor2)
    {
        this.telefonotutor2 = telefonotutor2;
    }

    /**
     * Any String is accepted, so "" or null replaces the "N" default just as any other value does.
     */
    public void setTrabaja(String trabaja)
    {
        this.trabaja = trabaja;
    }

    public void setUv(String uv)
    {
        this.uv = uv;
    }

    /**
     * Only nombreest appears in the output, so a new instance prints "Objeto Data: {nombreest: }"
     * and the other 29 fields never show up in anything built from toString.
     */
    @Override
    public String toString() {
        return "Objeto Data: {" + "nombreest: " + nombreest + '}';
    }
}
