/*
 * Holds one line item of a payment, read from a JSON object by objectFromJson; Pago creates one
 * per DETALLE element and sums itemvalor grouped by itemmoneda.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;

import org.json.JSONObject;

public class PagoDetalle implements Serializable{

    private int id;
    private int itemid;
    /**
     * Currency code of the item; Pago.getMonto puts 1 in its first total and any other value,
     * including the -1 failure marker, in the second.
     */
    private int itemmoneda;
    private int itemcantidad;
    private int subitemid;
    /**
     * This is the amount Pago.getMonto adds up; itemvalorcompleto is read and stored but not used
     * by those totals.
     */
    private double itemvalor;
    private double itemvalorcompleto;
    private String itemextra;
    private String itemfacturado;

    public PagoDetalle() {
    }

    public int getId() {
        return id;
    }

    public int getItemcantidad() {
        return itemcantidad;
    }

    public String getItemextra() {
        return itemextra;
    }

    public String getItemfacturado() {
        return itemfacturado;
    }

    public int getItemid() {
        return itemid;
    }

    public int getItemmoneda() {
        return itemmoneda;
    }

    public double getItemvalor() {
        return itemvalor;
    }

    public double getItemvalorcompleto() {
        return itemvalorcompleto;
    }

    public int getSubitemid() {
        return subitemid;
    }

    public void objectFromJson(JSONObject detallObject) {
        try {
            // Any missing or non-convertible key throws into the catch, which overwrites all nine
            // fields, so the item ends either fully read or fully in its failure state.
            id = detallObject.getInt("ID");
            itemid = detallObject.getInt("ITEMID");
            itemmoneda = detallObject.getInt("ITEMMONEDA");
            itemcantidad = detallObject.getInt("ITEMCANTIDAD");
            subitemid = detallObject.getInt("SUBITEMID");
            itemvalor = detallObject.getDouble("ITEMVALOR");
            itemvalorcompleto = detallObject.getDouble("ITEMVALORCOMPLETO");
            itemextra = detallObject.getString("ITEMEXTRA");
            itemfacturado = detallObject.getString("ITEMFACTURADO");
        } catch (Exception e){
            // Failure markers: ids, currency and quantity -1, both amounts 0, strings empty; the
            // exception is swallowed, so the calling Pago still parses.
            subitemid = -1;
            itemcantidad = -1;
            itemmoneda = -1;
            itemid = -1;
            id = -1;
            itemvalorcompleto = 0;
            itemvalor = 0;
            itemfacturado = "";
            itemextra = "";
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemcantidad(int itemcantidad) {
        this.itemcantidad = itemcantidad;
    }

    public void setItemextra(String itemextra) {
        this.itemextra = itemextra;
    }

    public void setItemfacturado(String itemfacturado) {
        this.itemfacturado = itemfacturado;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public void setItemmoneda(int itemmoneda) {
        this.itemmoneda = itemmoneda;
    }

    public void setItemvalor(double itemvalor) {
        this.itemvalor = itemvalor;
    }

    public void setItemvalorcompleto(double itemvalorcompleto) {
        this.itemvalorcompleto = itemvalorcompleto;
    }

    public void setSubitemid(int subitemid) {
        this.subitemid = subitemid;
    }
}
