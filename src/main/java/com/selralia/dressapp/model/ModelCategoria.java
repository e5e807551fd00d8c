package com.selralia.dressapp.model;

import android.content.ContentValues;

/**
 * @category Entidad, clase que representa una categoria.
 */
public class ModelCategoria {
	/**
	 * Boxed Integer, so it can be null; getContentValues then stores ID_CATEGORIA as SQL NULL.
	 */
	private Integer idCategoria;
	private String descripcion;
	private String locale;

	/**
	 * Retorna el campo idCategoria.
	 * 
	 * @return the idCategoria
	 */
	public Integer getIdCategoria() {
		return this.idCategoria;
	}

	/**
	 * Setea el campo idCategoria.
	 * 
	 * @param idCategoria
	 *            the idCategoria to set
	 */
	public void setIdCategoria(Integer idCategoria) {
		this.idCategoria = idCategoria;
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
	 * pertenece este objeto (clave y valor), segun el tipo de la tabla.
	 * 
	 * @param Tabla
	 *            : nombre de la tabla en la que se quiere insertar la tupla
	 *            correspondiente a este objeto.
	 * @return ContentValues con la clave y valor de los campos del objeto
	 *         ModelCategoria
	 * */
	public ContentValues getContentValues(String Tabla) {

		ContentValues values = new ContentValues();

		// Table names match case-insensitively, and both known tables get the same three columns.
		// Any other name returns an empty ContentValues, and a null Tabla throws
		// NullPointerException.
		if (Tabla.equalsIgnoreCase("categoria_conjuntos")) {
			values.put("DESCRIPCION", this.descripcion);
			values.put("ID_CATEGORIA", this.idCategoria);
			values.put("LOCALE", this.locale);
		} else if (Tabla.equalsIgnoreCase("categoria_prenda")) {
			values.put("DESCRIPCION", this.descripcion);
			values.put("ID_CATEGORIA", this.idCategoria);
			values.put("LOCALE", this.locale);
		}

		return values;
	}

}
