/*
 * Describes one selectable option: a title, an option key, an icon number, a flag for list
 * display, and optional subtitle, query and JSON payload strings. The three filled constructors
 * differ only in whether they take subtitulo or adminQuery, and each sets the strings it does not
 * take to empty, except subopcion.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

public class UPSAOptions implements Serializable{

    private String opcion;
    /**
     * Set only through setSubopcion; every constructor leaves it null, unlike the other strings.
     */
    private String subopcion;
    private String titulo;
    private String subtitulo;
    private String adminQuery;
    /**
     * No constructor takes it; the filled constructors start it empty and setJsonPayload sets it
     * later.
     */
    private String jsonPayload;
    private int icon;
    private boolean recyclerView;

    /**
     * Leaves every string null, icon 0 and recyclerView false, so getters return null until the
     * setters run.
     */
    public UPSAOptions(){

    }

    public UPSAOptions(String titulo, String opcion, int icon, boolean recyclerview){
        this.titulo = titulo;
        this.opcion = opcion;
        this.icon = icon;
        this.recyclerView = recyclerview;
        this.adminQuery = "";
        this.subtitulo = "";
        this.jsonPayload = "";
    }
    public UPSAOptions(String titulo, String subtitulo, String opcion, int icon, boolean recyclerview){
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.opcion = opcion;
        this.icon = icon;
        this.recyclerView = recyclerview;
        this.adminQuery = "";
        this.jsonPayload = "";
    }
    /**
     * Same as the first four-argument form plus an adminQuery; subtitulo stays empty.
     */
    public UPSAOptions(String titulo, String opcion, int icon, boolean recyclerview, String adminQuery){
        this.titulo = titulo;
        this.opcion = opcion;
        this.icon = icon;
        this.recyclerView = recyclerview;
        this.adminQuery = adminQuery;
        this.subtitulo = "";
        this.jsonPayload = "";
    }

    public String getAdminQuery() {
        return adminQuery;
    }

    public int getIcon() {
        return icon;
    }

    public String getJsonPayload() {
        return jsonPayload;
    }

    public String getOpcion() {
        return opcion;
    }

    public String getSubopcion() {
        return subopcion;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public String getTitulo() {
        return titulo;
    }

    public boolean isRecyclerView() {
        return recyclerView;
    }

    public void setAdminQuery(String adminQuery) {
        this.adminQuery = adminQuery;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setJsonPayload(String jsonPayload) {
        this.jsonPayload = jsonPayload;
    }

    public void setOpcion(String opcion) {
        this.opcion = opcion;
    }

    public void setRecyclerView(boolean recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSubopcion(String subopcion) {
        this.subopcion = subopcion;
    }

    public void setSubtitulo(String subtitulo) {
        this.subtitulo = subtitulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
