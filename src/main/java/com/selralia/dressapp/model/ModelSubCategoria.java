/*
 * Plain holder for one subcategory: its id, the id of its parent category, a description, a sort
 * order and a locale. A static helper derives the id of a category's "none" subcategory, and
 * getContentValues copies every field into Android ContentValues keyed by uppercase column names
 * for a database write.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;

public class ModelSubCategoria {

	private Integer idSubCategoria;
	private Integer idCategoria;
	private String descripcion;
	private Integer orden;
	private String locale;
	
	public Integer getIdSubCategoria() {
		return idSubCategoria;
	}
	public void setIdSubCategoria(Integer idSubCategoria) {
		this.idSubCategoria = idSubCategoria;
	}
	public Integer getIdCategoria() {
		return idCategoria;
	}
	public void setIdCategoria(Integer idCategoria) {
		this.idCategoria = idCategoria;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getOrden() {
		return orden;
	}
	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
    /**
     * Returns the id of the "none" SubCategory of the given Category, computed as (idCategoria - 1) * 100.
     * 
     * @param idCategoria
     * @return the idSubCategoria of the "none" SubCategory of the given idCategoria
     */
    public static Integer getNoneSubcategoriaOfIdCategoria( int idCategoria ){
	// Worked example: category 3 gives (3-1)*100 = 200 and category 1 gives 0; no range check is
	// made, so category 0 gives -100.
	return (idCategoria-1)*100;
    }
	
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		// Each of the five keys is put even when its field is null.
		contentValues.put("ID_SUBCATEGORIA", this.idSubCategoria);
		contentValues.put("ID_CATEGORIA", this.idCategoria);
		contentValues.put("DESCRIPCION", this.descripcion);
		contentValues.put("ORDEN", this.orden);
		contentValues.put("LOCALE", this.locale);
		
		return contentValues;
	}	

}
