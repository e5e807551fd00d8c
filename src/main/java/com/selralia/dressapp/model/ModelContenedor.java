/*
 * Groups prendas, conjuntos and their date notes under one contenedor token with type, counts and
 * error fields, built either from a server XMLContenedor or through setters. The XML constructor
 * converts the two lists with the matching convertXMLtoModel methods and then flattens every
 * conjunto's notes into one list. getContentValues writes only the user token, the contenedor
 * token and the type, and none of the lists.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.services.model.XMLConjunto;
import com.selralia.dressapp.services.model.XMLContenedor;

import java.util.ArrayList;
import java.util.List;

public class ModelContenedor {

    private String token;
    private String descripcion;
    private int tipoContenedor;
    private int prendasCount;
    private int conjuntosCount;
    /**
     * Defaults used when fields are not filled from XML: device stays ANDROID unless setDevice
     * changes it, and errorCode is 0 with an empty message.
     */
    private String device = "ANDROID";
    private int errorCode = 0;
    private String errorMessage = "";

    /**
     * Lists start empty, so a default-constructed instance returns non-null lists from its
     * getters.
     */
    private ArrayList<ModelPrenda> prendas = new ArrayList<ModelPrenda>();
    private ArrayList<ModelConjunto> conjuntos = new ArrayList<ModelConjunto>();
    private ArrayList<ModelFechaNotaConjunto> notas = new ArrayList<ModelFechaNotaConjunto>();

    public ModelContenedor() {
    }

    public ModelContenedor(XMLContenedor cont) {
        this.descripcion = cont.getDescripcion();
        this.tipoContenedor = cont.getTipoContenedor();
        // The contenedor id from the XML is kept as token, the value later written to
        // TOKEN_CONTENEDOR.
        this.token = cont.getIdContenedor();
        this.errorCode = cont.getErrorCode();
        this.errorMessage = cont.getErrorMessage();
        this.prendasCount = cont.getPrendasCount();
        this.conjuntosCount = cont.getConjuntosCount();
        // These replace the initial empty lists; notas keeps its initial list and is appended to
        // below.
        this.prendas = ModelPrenda.convertXMLtoModel(cont.getPrendas());
        this.conjuntos = ModelConjunto.convertXMLtoModel(cont.getConjuntos());

        // Notes of all conjuntos end up in one flat list, in conjunto order and then note order; a
        // conjunto with no notes adds nothing.
        for (XMLConjunto conjunto : cont.getConjuntos())
            notas.addAll(ModelFechaNotaConjunto.convertXMLtoModel(conjunto.getNotas()));
    }

    /**
     * One ModelContenedor per XML entry, in the same order; an empty input gives an empty list.
     */
    public static ArrayList<ModelContenedor> convertXMLtoModel(List<XMLContenedor> list) {
        ArrayList<ModelContenedor> ret = new ArrayList<ModelContenedor>();
        for (XMLContenedor xmlContenedor : list)
            ret.add(new ModelContenedor(xmlContenedor));
        return ret;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getTipoContenedor() {
        return tipoContenedor;
    }

    public void setTipoContenedor(int tipoContenedor) {
        this.tipoContenedor = tipoContenedor;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<ModelPrenda> getPrendas() {
        return prendas;
    }

    public void setPrendas(ArrayList<ModelPrenda> prendas) {
        this.prendas = prendas;
    }

    public ArrayList<ModelConjunto> getConjuntos() {
        return conjuntos;
    }

    public void setConjuntos(ArrayList<ModelConjunto> conjuntos) {
        this.conjuntos = conjuntos;
    }

    public int getPrendasCount() {
        return prendasCount;
    }

    public void setPrendasCount(int prendasCount) {
        this.prendasCount = prendasCount;
    }

    public int getConjuntosCount() {
        return conjuntosCount;
    }

    public void setConjuntosCount(int conjuntosCount) {
        this.conjuntosCount = conjuntosCount;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public ArrayList<ModelFechaNotaConjunto> getNotas() {
        return notas;
    }

    public void setNotas(ArrayList<ModelFechaNotaConjunto> notas) {
        this.notas = notas;
    }

    /**
     * TOKEN_USER is the current user's token at call time, not a field of this object, so a
     * current user must exist when this is called.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("TOKEN_USER", ControllerApplication.INSTANCE.getCurrentUser().getToken());
        cv.put("TOKEN_CONTENEDOR", token);
        cv.put("TIPO_CONTENEDOR", tipoContenedor);
        return cv;
    }
}
