/*
 * Holds one payment record and its line items, filled from a JSON object whose upper-case keys map
 * to the fields, and totals the line-item amounts by currency. objectFromJson reads the header
 * fields, then builds a PagoDetalle for each element of the DETALLE array and lets each one parse
 * itself. getMonto sums those details, so it reflects whatever objectFromJson or setDetalles last
 * stored. The detail list is shared by reference through its getter and setter, and Serializable
 * lets the record travel with its details as one object.
 */
package com.jalvera.androidupsanet.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Pago implements Serializable {

    private int id;
    private String paykind;
    private String referencia;
    private String autorizacion;
    private String secuencia;
    private int cod_web;
    private int cod_respuesta;
    private String fechaTrans;
    private String horaTrans;
    private String estado;
    private String nro_factura;
    private String nit;
    private String cliente;
    private int semid;
    /**
     * Never read from JSON; it stays 0 unless setMoneda is called, and getMonto goes by each
     * detail's own currency instead.
     */
    private int moneda;

    /**
     * Starts empty so getMonto returns [0.0, 0.0] on a fresh object; getDetalles hands out this
     * same list, so a caller's changes to it alter later totals.
     */
    private ArrayList<PagoDetalle> detalles = new ArrayList<>();

    public Pago(){}

    public String getAutorizacion() {
        return autorizacion;
    }

    public String getCliente() {
        return cliente;
    }

    public int getCod_respuesta() {
        return cod_respuesta;
    }

    public int getCod_web() {
        return cod_web;
    }

    public ArrayList<PagoDetalle> getDetalles() {
        return detalles;
    }

    public String getEstado() {
        return estado;
    }

    public String getFechaTrans() {
        return fechaTrans;
    }

    public String getHoraTrans() {
        return horaTrans;
    }

    public int getId() {
        return id;
    }

    public int getMoneda() {
        return moneda;
    }

    // Sums detail values split by currency: moneda 1 first, any other second
    public ArrayList<Double> getMonto() {
        // Index 0 gets the moneda 1 total and index 1 the rest; e.g. details (1, 10.5), (2, 3.0),
        // (1, 4.5) give [15.0, 3.0].
        ArrayList<Double> montos = new ArrayList<>();
        double sumBs = 0.0;
        double sumSus = 0.0;
        for (int i = 0; i < detalles.size(); i++) {
            if (detalles.get(i).getItemmoneda() == 1){
                sumBs += detalles.get(i).getItemvalor();
            } else {
                // Details that failed to parse carry moneda -1 and value 0, so they land here but
                // add nothing.
                sumSus += detalles.get(i).getItemvalor();
            }
        }
        montos.add(sumBs);
        montos.add(sumSus);

        return montos;
    }

    public String getNit() {
        return nit;
    }

    public String getNro_factura() {
        return nro_factura;
    }

    public String getPaykind() {
        return paykind;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getSecuencia() {
        return secuencia;
    }

    public int getSemid() {
        return semid;
    }

    public void objectFromJson(JSONObject jsonObject){
        try {
            // Each getter throws if its key is missing or not convertible, jumping to the catch,
            // which overwrites everything read so far.
            id = jsonObject.getInt("ID");
            paykind = jsonObject.getString("PAYKIND");
            referencia = jsonObject.getString("REFERENCIA");
            autorizacion = jsonObject.getString("AUTORIZACION");
            secuencia = jsonObject.getString("SECUENCIA");
            cod_web = jsonObject.getInt("COD_WEB");
            cod_respuesta = jsonObject.getInt("COD_RESPUESTA");
            fechaTrans = jsonObject.getString("FECHATRANS");
            horaTrans = jsonObject.getString("HORATRANS");
            estado = jsonObject.getString("ESTADO");
            nro_factura = jsonObject.getString("NRO_FACTURA");
            nit = jsonObject.getString("NIT");
            cliente = jsonObject.getString("CLIENTE");
            semid = jsonObject.getInt("SEMID");
            // Filled locally and assigned only once the whole array has been read.
            ArrayList<PagoDetalle> detList = new ArrayList<PagoDetalle>();
            // A missing DETALLE array throws and resets the whole payment; a bad element does not,
            // since PagoDetalle catches its own errors and keeps its failure values.
            for (int i = 0; i < jsonObject.getJSONArray("DETALLE").length() ; i++) {
                JSONObject detObject = jsonObject.getJSONArray("DETALLE").getJSONObject(i);
                PagoDetalle det = new PagoDetalle();
                det.objectFromJson(detObject);
                detList.add(det);
            }
            this.detalles = detList;
        } catch (Exception e){
            // Failure state: ints -1, strings empty, no details, moneda untouched; a failed parse
            // shows as id -1.
            semid = -1;
            cod_respuesta = -1;
            cod_web = -1;
            id = -1;
            cliente = "";
            nit = "";
            nro_factura = "";
            estado = "";
            horaTrans = "";
            fechaTrans = "";
            secuencia = "";
            autorizacion = "";
            referencia = "";
            paykind = "";
            this.detalles = new ArrayList<>();
        }
    }

    public void setAutorizacion(String autorizacion) {
        this.autorizacion = autorizacion;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setCod_respuesta(int cod_respuesta) {
        this.cod_respuesta = cod_respuesta;
    }

    public void setCod_web(int cod_web) {
        this.cod_web = cod_web;
    }

    /**
     * Stores the caller's list itself; a null list would make getMonto throw NullPointerException.
     */
    public void setDetalles(ArrayList<PagoDetalle> detalles) {
        this.detalles = detalles;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFechaTrans(String fechaTrans) {
        this.fechaTrans = fechaTrans;
    }

    public void setHoraTrans(String horaTrans) {
        this.horaTrans = horaTrans;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoneda(int moneda) {
        this.moneda = moneda;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setNro_factura(String nro_factura) {
        this.nro_factura = nro_factura;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setSecuencia(String secuencia) {
        this.secuencia = secuencia;
    }

    public void setSemid(int semid) {
        this.semid = semid;
    }
}
