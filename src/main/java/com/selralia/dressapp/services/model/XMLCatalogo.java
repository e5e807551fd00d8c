/*
 * Simple XML mapping of one contenedor element describing a catalog. Simple fills the fields by
 * reflection, and getModelCatalogoObject then copies them into the app's ModelCatalogo. Every
 * element is optional, so a missing numeric element leaves its field at 0 and a missing text
 * element leaves it null.
 */
package com.selralia.dressapp.services.model;

import com.selralia.dressapp.model.ModelCatalogo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="contenedor")
public class XMLCatalogo{

	//PROPERTIES
	@Element(required=false, type=String.class)
	private String idContenedor;
	@Element(required=false, type=String.class)
	private String url;
	@Element(required=false, type=String.class)
	private String descripcion;
	@Element(required=false, type=String.class)
	private String marca;
	@Element(required=false, type=String.class)
	private String imagen;
	/**
	 * Numeric elements are declared with boxed types but stored in primitives, so absent values
	 * read as 0 rather than null.
	 */
	@Element(required=false, type=Integer.class)
	private int isDownloaded;
	@Element(required=false, type=Integer.class)
	private int isActive;
	@Element(required=false, type=Integer.class)
	private int isPublished;
	@Element(required=false, type=Integer.class)
	private int totalCount;
	@Element(required=false, type=Integer.class)
	private int prendasCount;
	@Element(required=false, type=Integer.class)
	private int conjuntosCount;
	@Element(required=false, type=Integer.class)
	private int tipoContenedor;
	@Element(required=false, type=Integer.class)
	private int numeroVersion;
	@Element(required=false, type=Integer.class)
	private int numMaxPrendas;
	@Element(required=false, type=Integer.class)
	private int numMaxConjuntos;
	@Element(required=false, type=Long.class)
	private long timestamp;
	@Element(required=false, type=Long.class)
	private long timestampPublicacion;
	@Element(required=false, type=Integer.class)
	private int errorCode;
	@Element(required=false, type=String.class)
	private String errorMessage;
	
	// METHODS
	/**
	 * Returns the inner catalog fields in a ModelCatalogo object
	 * @return ModelCatalogo
	 */
	public ModelCatalogo getModelCatalogoObject(){
		// Copies every parsed field except imagen, errorCode and errorMessage, which stay only on
		// this XML object. Each call builds a new model.
		ModelCatalogo tmp = new ModelCatalogo();

		tmp.setConjuntosCount(conjuntosCount);
		tmp.setIdContenedor(idContenedor);
		tmp.setIsActive(isActive);
		tmp.setIsDownloaded(isDownloaded);
		tmp.setIsPublished(isPublished);
		tmp.setNumMaxConjuntos(numMaxConjuntos);
		tmp.setNumMaxPrendas(numMaxPrendas);
		tmp.setNumeroVersion(numeroVersion);
		tmp.setPrendasCount(prendasCount);
		tmp.setTipoContenedor(tipoContenedor);
		tmp.setTotalCount(totalCount);
		tmp.setDescripcion(descripcion);
		tmp.setMarca(marca);
		tmp.setUrl(url);
		tmp.setTimestamp(timestamp);
		tmp.setTimestampPublicacion(timestampPublicacion);
		
		return tmp;
	}
}
