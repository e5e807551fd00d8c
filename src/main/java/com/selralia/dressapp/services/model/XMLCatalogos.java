/*
 * Simple XML mapping of a contenedores list reply: a count plus the contenedor entries, each
 * parsed as an XMLCatalogo.
 */
package com.selralia.dressapp.services.model;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="contenedores")
public class XMLCatalogos{
	
	//PROPERTIES
	@Element(required=false, type=Integer.class)
	private int count;
	/**
	 * Being inline, the contenedor entries sit directly under the root with no wrapper element.
	 * The list starts empty, so getCatalogos returns a non-null list when the reply has no
	 * entries.
	 */
	@ElementList(name="contenedor", inline=true, required=false)
	private ArrayList<XMLCatalogo> catalogos = new ArrayList<XMLCatalogo>();
	@Element(required=false, type=Integer.class)
	private int errorCode;
	@Element(required=false, type=String.class)
	private String errorMessage;
	
	// GETTERS & SETTERS
	public int getCount() {
		return count;
	}
	
	public ArrayList<XMLCatalogo> getCatalogos() {
		return catalogos;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCatalogos(ArrayList<XMLCatalogo> catalogos) {
		this.catalogos = catalogos;
	}

}
