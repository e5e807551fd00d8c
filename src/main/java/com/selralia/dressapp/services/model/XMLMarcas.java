/*
 * Reads a <marcas> response in which the marca elements sit directly under the root (inline) and
 * are collected into marcas, next to an optional count.
 */
package com.selralia.dressapp.services.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "marcas")
public class XMLMarcas {

	/**
	 * count is read on its own, and nothing here keeps it equal to marcas.size().
	 */
	@Element(required = false, type = Integer.class)
	private int count;

	@ElementList(required = false, inline = true, name = "marca")
	private ArrayList<XMLMarca> marcas = new ArrayList<XMLMarca>();

	public int getCount() {
		return count;
	}

	public ArrayList<XMLMarca> getMarcas() {
		return marcas;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMarcas(ArrayList<XMLMarca> marcas) {
		this.marcas = marcas;
	}

}
