/*
 * Holds the id, description and rgb text of one garment colour. All three are filled in one at a
 * time through setters, and they start as 0 and null.
 */
package com.selralia.dressapp.model;

/**
 * @category Entidad, clase que representa un color de prenda, tal como lo lee SAXParserColor.
 */
public class ModelColorPrenda {
	private int idColor;
	private String descripcion;
	/**
	 * Kept as the text received.
	 */
	private String rgb;

	public void setIdColor(int idColor) {
		this.idColor = idColor;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setRgb(String rgb) {
		this.rgb = rgb;
	}
}
