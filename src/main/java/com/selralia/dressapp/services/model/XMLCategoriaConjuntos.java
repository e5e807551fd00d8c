/*
 * Simple XML mapping of an outfit category with four optional elements: two integer ids, a user id
 * string and a description. The class has no accessors, so Simple reads and writes the fields
 * directly.
 */
package com.selralia.dressapp.services.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The <categoria> of an outfit. XMLConjunto always carries one, so every <conjunto> request holds
 * at least an empty <categoria/>; unset elements are left out.
 */
@Root(name="categoria")
public class XMLCategoriaConjuntos {

	//PROPERTIES
	@Element(required=false)
	private Integer idCategoria;
	@Element(required=false)
	private Integer idMasterCategoria;
	@Element(required=false)
	private String idUsuario;
	@Element(required=false)
	private String descripcion;
}
