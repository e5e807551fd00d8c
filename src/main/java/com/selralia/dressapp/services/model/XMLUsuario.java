/*
 * Carries user data to and from the server as a <usuario> element through Simple XML. It holds
 * login fields, profile fields, Facebook tokens, an error pair and any number of <contenedor>
 * children. Fields start null and are set one by one before the object is written. When reading,
 * getErrorCode turns a missing code into 0 and getContenedores turns a missing list into an empty
 * one.
 */
package com.selralia.dressapp.services.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Maps one <usuario> element, both ways. Every element is optional and every field a nullable
 * type, so a request carries only what was set: a PUT that sets the token and password sends just
 * those two.
 */
@Root(name="usuario")
public class XMLUsuario {

	//PROPERTIES
	@Element(required=false)
	private String email;
	@Element(required=false)
	private String password;
	@Element(required=false)
	private String token;
	@Element(required=false)
	private String device;
	@Element(required=false)
	private String nombre;
	@Element(required=false)
	private String apellido;
	@Element(required=false)
	private String codigoPostal;
	@Element(required=false)
	private Integer sexo;
	@Element(required=false)
	private String fechaNacimiento;
	@Element(required=false)
	private String facebookAccessToken;
	@Element(required=false)
	private String loginFacebookVerifyToken;
	@Element(required=false)
	private Integer errorCode;
	@Element(required=false)
	private String errorMessage;

	/**
	 * inline=true writes each container as a <contenedor> directly under <usuario>, with no
	 * wrapping list element.
	 */
	@ElementList(entry="contenedor", inline=true, required=false)
	private ArrayList<XMLContenedor> contenedores = new ArrayList<XMLContenedor>();

	// GETTERS AND SETTERS
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * device has no getter; it is only sent.
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	/**
	 * Null when the server sent no sex.
	 */
	public Integer getSexo() {
		return sexo;
	}

	public void setSexo(Integer sexo) {
		this.sexo = sexo;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}

	public String getLoginFacebookVerifyToken() {
		// loginFacebookVerifyToken has a getter but no setter, so it is only read from replies.
		return loginFacebookVerifyToken;
	}

	/**
	 * A missing errorCode reads as 0 (no error).
	 */
	public int getErrorCode() {
		// Unboxing a null Integer would throw, hence the check. A 0 sent by the server and a
		// missing code look the same.
		return errorCode == null ? 0 : errorCode;
	}

	/**
	 * Never null: a user without containers gives an empty list.
	 */
	public ArrayList<XMLContenedor> getContenedores() {
		// The list is rebuilt if the field is null, and the same list object is returned on every
		// call, so callers can add to it.
		if (contenedores == null) {
			contenedores = new ArrayList<XMLContenedor>();
		}
		return contenedores;
	}
}
