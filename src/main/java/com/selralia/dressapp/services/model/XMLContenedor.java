/*
 * Simple XML mapping of a contenedor with its counts, timestamp and inline lists of prendas and
 * conjuntos. It is a plain data holder, read and filled through its getters and setters.
 */
package com.selralia.dressapp.services.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="contenedor")
public class XMLContenedor {

	//PROPERTIES
	@Element(required=false)
	private String idContenedor;
	@Element(required=false)
	private String descripcion;
	@Element(required=false)
	private String imagen;
	@Element(required=false)
	private int tipoContenedor;
	private String token;
	@Element(required=false)
	private int prendasCount;
	@Element(required=false)
	private int conjuntosCount;
	private String device;
	/**
	 * A boxed Long defaulting to 0, so getTimestamp returns 0 rather than null when the element is
	 * absent.
	 */
	@Element(required=false)
	private Long timestamp=0L;
	@Element(required=false)
	private int errorCode=0;
	@Element(required=false)
	private String errorMessage="";
	
	/**
	 * Inline lists place each XMLPrenda as a repeated prendas element and each XMLConjunto as a
	 * repeated conjuntos element directly under contenedor, with no wrapper.
	 */
	@ElementList(entry="prendas", inline=true, required=false)
	private ArrayList<XMLPrenda> prendas = new ArrayList<XMLPrenda>();
	@ElementList(entry="conjuntos", inline=true, required=false)
	private ArrayList<XMLConjunto> conjuntos = new ArrayList<XMLConjunto>();
	
	// GETTERS AND SETTERS
	public String getIdContenedor() {
		return idContenedor;
	}

	public void setIdContenedor(String idContenedor) {
		this.idContenedor = idContenedor;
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

	public ArrayList<XMLPrenda> getPrendas() {
		return prendas;
	}

	public void setPrendas(ArrayList<XMLPrenda> prendas) {
		this.prendas = prendas;
	}

	public ArrayList<XMLConjunto> getConjuntos() {
		return conjuntos;
	}

	public void setConjuntos(ArrayList<XMLConjunto> conjuntos) {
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

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
}
