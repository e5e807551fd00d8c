/*
 * Holds one garment state row (id, description, locale) and turns it into ContentValues for
 * writing to prenda_estado. The locale can be set but has no getter.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

import com.selralia.dressapp.database.DatabaseConstants;

/**
 * @category Entidad, clase que representa un estado de prenda (tabla prenda_estado).
 */
public class ModelEstadoPrenda {
	private int idEstado;
	private String descripcion;
	private String locale;

	public int getIdEstado() {
		return this.idEstado;
	}

	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}

	public String getDescripcion() {
		return this.descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * The keys are the prenda_estado column names. A null locale or descripcion is stored as
	 * SQL NULL, which the NOT NULL LOCALE column rejects.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// idEstado is an int, so an id that was never set goes in as 0 rather than NULL.
		values.put(DatabaseConstants.PRENDA_ESTADO.ID_ESTADO, this.idEstado);
		values.put(DatabaseConstants.PRENDA_ESTADO.LOCALE, this.locale);
		values.put(DatabaseConstants.PRENDA_ESTADO.DESCRIPCION, this.descripcion);
		return values;
	}
}
