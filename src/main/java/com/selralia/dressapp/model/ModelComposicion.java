package com.selralia.dressapp.model;

import android.content.ContentValues;

/**
 * @category Entidad, clase que representa una composicion.
 */
public class ModelComposicion {
	/**
	 * The id is a String here, while ModelCategoria uses an Integer id.
	 */
	private String idComposicion;
	private String descripcion;
	private String locale;

	/**
	 * Retorna el campo idComposicion.
	 * 
	 * @return the idComposicion
	 */
	public String getIdComposicion() {
		return this.idComposicion;
	}

	/**
	 * Setea el campo idComposicion.
	 * 
	 * @param idComposicion
	 *            the idComposicion to set
	 */
	public void setIdComposicion(String idComposicion) {
		this.idComposicion = idComposicion;
	}

	/**
	 * Retorna el campo descripcion.
	 * 
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return this.descripcion;
	}

	/**
	 * Setea el campo descripcion.
	 * 
	 * @param descripcion
	 *            the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Retorna el campo locale.
	 * 
	 * @return the locale
	 */
	public String getLocale() {
		return this.locale;
	}

	/**
	 * Setea el campo locale.
	 * 
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Generador de ContentValues con los campos que definen la tupla a la que
	 * pertenece este objeto (clave y valor).
	 * 
	 * @return ContentValues con la clave y valor de los campos del objeto
	 *         ModelComposicion
	 * */
	public ContentValues getContentValues() {
		// All three columns are always written, including null fields, so an insert with this
		// object never relies on column defaults.
		ContentValues values = new ContentValues();
		values.put("ID_COMPOSICION", this.idComposicion);
		values.put("DESCRIPCION", this.descripcion);
		values.put("LOCALE", this.locale);

		return values;
	}

}
