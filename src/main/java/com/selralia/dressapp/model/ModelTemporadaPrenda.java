/*
 * Holds one garment season row (id, description, locale) and turns it into ContentValues for
 * writing to prenda_temporada. The locale can be set but has no getter.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

import com.selralia.dressapp.database.DatabaseConstants;

/**
 * @category Entidad, clase que representa una temporada de prenda (tabla prenda_temporada).
 */
public class ModelTemporadaPrenda {
	private int idTemporada;
	/**
	 * A descripcion that was never set also goes into the row as NULL.
	 */
	private String descripcion;
	private String locale;

	public int getIdTemporada() {
		return this.idTemporada;
	}

	public void setIdTemporada(int idTemporada) {
		this.idTemporada = idTemporada;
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
	 * The keys are the prenda_temporada column names. A null locale is stored as SQL NULL, which
	 * the NOT NULL LOCALE column rejects.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// idTemporada is an int, so an id that was never set goes in as 0 rather than NULL.
		values.put(DatabaseConstants.PRENDA_TEMPORADA.ID_TEMPORADA, this.idTemporada);
		values.put(DatabaseConstants.PRENDA_TEMPORADA.LOCALE, this.locale);
		values.put(DatabaseConstants.PRENDA_TEMPORADA.DESCRIPCION, this.descripcion);
		return values;
	}
}
