/*
 * Holds a shop's string id, description, image and website, and copies them into Android
 * ContentValues for a database write.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

public class ModelTienda {

	private String idTienda;
	private String descripcion;
	private String imagen;
	private String webSite;
	
	public String getIdTienda() {
		return idTienda;
	}
	public void setIdTienda(String idTienda) {
		this.idTienda = idTienda;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("ID_TIENDA", this.idTienda);
		cv.put("IMAGEN", this.imagen);
		cv.put("DESCRIPCION", this.descripcion);
		// The website goes under the column key WEB, the one key here that does not echo its
		// field's name.
		cv.put("WEB", this.webSite);
		return cv;
	}
	

}
