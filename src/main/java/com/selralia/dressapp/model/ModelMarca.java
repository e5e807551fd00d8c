/*
 * Holds one brand's id, name and six integer style scores, and copies them into Android
 * ContentValues keyed by upper-case column names, the form that Android's database insert and
 * update calls accept.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

public class ModelMarca {
		
	private String idMarca, nombre;
	
	/**
	 * Style scores are plain ints that default to 0 until set, and no setter checks their range.
	 */
	private int atletica,clasica,fashion,hippie,vanguardista,romantica;

	public String getIdMarca() {
		return idMarca;
	}

	public void setIdMarca(String idMarca) {
		this.idMarca = idMarca;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getAtletica() {
		return atletica;
	}

	public int getClasica() {
		return clasica;
	}

	public int getFashion() {
		return fashion;
	}

	public int getHippie() {
		return hippie;
	}

	public int getVanguardista() {
		return vanguardista;
	}

	public int getRomantica() {
		return romantica;
	}

	public void setAtletica(final int atletica) {
		this.atletica = atletica;
	}

	public void setClasica(final int clasica) {
		this.clasica = clasica;
	}

	public void setFashion(final int fashion) {
		this.fashion = fashion;
	}

	public void setHippie(final int hippie) {
		this.hippie = hippie;
	}

	public void setVanguardista(final int vanguardista) {
		this.vanguardista = vanguardista;
	}

	public void setRomantica(final int romantica) {
		this.romantica = romantica;
	}
	
	/**
	 * A new map is built on each call, so later setter changes don't reach earlier results; a null
	 * id or name goes in as a null value.
	 */
	public ContentValues getContentValues(){
		
		final ContentValues values = new ContentValues();
		
		values.put("ID_MARCA", this.idMarca);
		values.put("NOMBRE", this.nombre);

		// Keys, not put order, tie each score to its column.
		values.put("ATLETICA", this.atletica);
		values.put("CLASICA", this.clasica);
		values.put("HIPPIE", this.hippie);
		values.put("VANGUARDISTA", this.vanguardista);
		values.put("ROMANTICA", this.romantica);
		values.put("FASHION", this.fashion);
		
		return values;
	}
}
