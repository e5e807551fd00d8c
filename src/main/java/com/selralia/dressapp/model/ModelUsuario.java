/*
 * Holds a user's profile and session data, built either empty or from a parsed XMLUsuario whose
 * containers are converted to ModelContenedor. Several fields carry defaults (empty password and
 * postal code, sex 1, device ANDROID) so a fresh instance has usable values. getContentValues
 * copies only the profile columns for a database write, leaving credentials, social-login data,
 * containers and the sync timestamp out.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

import com.selralia.dressapp.services.model.XMLUsuario;

import java.util.ArrayList;

public class ModelUsuario {
	private String token;
	private String password = "";
	private String nombre;
	private String apellido;
	private String email;
	private String postalCode = "";
	/**
	 * Defaults to 1; the XML constructor also falls back to 1 when the parsed sex is null.
	 */
	private int sex = 1;
	private String device = "ANDROID";
	private String twitterAccessKey;
	private String twitterAccessSecret;
	private String urlLoginFacebook;
	private String urlLoginTwitter;
	private String loginFacebookVerifyToken;
	private String facebookAccessToken;
	private String fechaNacimiento;
	private Long timestampLastSync;


	/**
	 * Starts as an empty list, so a default-constructed user returns a list rather than null until
	 * setContenedores replaces it.
	 */
	private ArrayList<ModelContenedor> contenedores = new ArrayList<ModelContenedor>();


	public ModelUsuario() {}
	
	/**
	 * Copies the XML user's fields; the Twitter keys, login URLs and last-sync timestamp are not
	 * set here and stay null.
	 */
	public ModelUsuario(XMLUsuario usuarioXML) {
		this.token = usuarioXML.getToken();
		this.nombre = usuarioXML.getNombre();
		this.apellido = usuarioXML.getApellido();
		this.password = usuarioXML.getPassword();
		this.email = usuarioXML.getEmail();
		// The XML sex is a boxed value; checking for null first avoids an unboxing
		// NullPointerException when it is null.
		if (usuarioXML.getSexo() != null) {
			this.sex = usuarioXML.getSexo();
		} else {
			this.sex = 1;
		}
		// Replaces the empty-string default with whatever the XML holds, even if that is null.
		this.postalCode = usuarioXML.getCodigoPostal();
		this.fechaNacimiento = usuarioXML.getFechaNacimiento();
		this.facebookAccessToken = usuarioXML.getFacebookAccessToken();
		this.loginFacebookVerifyToken = usuarioXML.getLoginFacebookVerifyToken();
		// Device is forced back to ANDROID regardless of the XML content.
		this.device = "ANDROID";
		// Conversion of the container list is delegated to ModelContenedor, which also decides how
		// a null list is handled.
		this.contenedores = ModelContenedor
				.convertXMLtoModel(usuarioXML.getContenedores());
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public ArrayList<ModelContenedor> getContenedores() {
		return contenedores;
	}
	public void setContenedores(ArrayList<ModelContenedor> contenedores) {
		this.contenedores = contenedores;
	}

	public String getDevice() {
		return device;
	}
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTwitterAccessKey() {
		return twitterAccessKey;
	}
	public void setTwitterAccessKey(String twitterAccessKey) {
		this.twitterAccessKey = twitterAccessKey;
	}
	public String getTwitterAccessSecret() {
		return twitterAccessSecret;
	}
	public void setTwitterAccessSecret(String twitterAccessSecret) {
		this.twitterAccessSecret = twitterAccessSecret;
	}
	public String getUrlLoginFacebook() {
		return urlLoginFacebook;
	}
	public void setUrlLoginFacebook(String urlLoginFacebook) {
		this.urlLoginFacebook = urlLoginFacebook;
	}
	public String getUrlLoginTwitter() {
		return urlLoginTwitter;
	}
	public void setUrlLoginTwitter(String urlLoginTwitter) {
		this.urlLoginTwitter = urlLoginTwitter;
	}
	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}
	public void setFacebookAccessToken(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}
	public String getLoginFacebookVerifyToken() {
		return loginFacebookVerifyToken;
	}
	public void setLoginFacebookVerifyToken(String loginFacebookVerifyToken) {
		this.loginFacebookVerifyToken = loginFacebookVerifyToken;
	}
	public Long getTimestampLastSync() {
		return timestampLastSync;
	}
	public void setTimestampLastSync(Long timestampLastSync) {
		this.timestampLastSync = timestampLastSync;
	}
	
	public String getFechaNacimiento() {
		return fechaNacimiento;
	}
	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	/**
	 * Seven columns only: TOKEN, NAME, SURNAME, POSTCODE, BIRTHDATE, EMAIL and SEX; password,
	 * device and the social-login fields are never written by this method.
	 */
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("TOKEN", this.token);
		contentValues.put("NAME", this.nombre);
		contentValues.put("SURNAME", this.apellido);
		contentValues.put("POSTCODE", this.postalCode);
		contentValues.put("BIRTHDATE", this.fechaNacimiento);
		contentValues.put("EMAIL", this.email);
		contentValues.put("SEX", this.sex);
		return contentValues;
	}
}
