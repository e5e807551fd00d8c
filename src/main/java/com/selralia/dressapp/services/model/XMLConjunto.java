/*
 * Simple XML mapping of a conjunto element with its inline prenda and fechaNotaConjunto entries,
 * plus static builders that turn a local ModelConjunto into a request body. convertForPost reads
 * the current user's token, loads the conjunto image from disk as Base64 and converts the prendas
 * through XMLPrenda. convertForPut reuses convertForPost and only adds the id. All elements are
 * optional, so null ones are left out when Simple writes the object.
 */
package com.selralia.dressapp.services.model;

import android.content.Context;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="conjunto")
public class XMLConjunto {

	// PROPERTIES
	@Element(required=false)
	private String idConjunto;
	@Element(required=false)
	private String descripcion;
	/**
	 * Serialized through Simple's own Date conversion. fechaAsignadaText is a separate plain-text
	 * element, and nothing here keeps the two in step.
	 */
	@Element(required=false)
	private Date fechaAsignada;
	@Element(required=false)
	private String fechaAsignadaText;
	@Element(required=false)
	private int count;
	@Element(required=false)
	private int countNotas;
	@Element(required=false)
	private int tipoContenido;
	@Element(required=false)
	private int idCategoria;
	@Element(required=false)
	private String imagen;
	@Element(required=false)
	private String extImagen;
	@Element(required=false)
	private String token;
	@Element(required=false)
	private XMLCategoriaConjuntos categoria = new XMLCategoriaConjuntos();
	
	/**
	 * Every instance is sent with this fixed device value unless a caller changes it.
	 */
	@Element(required=false)
	private String device = "ANDROID";
	
	/**
	 * Inline entries appear directly inside conjunto as repeated prenda elements. Both lists start
	 * empty, so the getters return non-null lists after construction.
	 */
	@ElementList(inline=true, entry="prenda", required=false)
	private List<XMLPrenda> prendas = new ArrayList<XMLPrenda>();
	@ElementList(inline=true, entry="fechaNotaConjunto", required=false)
	private List<XMLFechaNotaConjunto> notas = new ArrayList<XMLFechaNotaConjunto>();
	/**
	 * These defaults mean a reply with no error elements reads as code 0 with an empty message.
	 */
	@Element(required=false)
	private int errorCode=0;
	@Element(required=false)
	private String errorMessage="";
	
	// GETTERS AND SETTERS
	public String getIdConjunto() {
		return idConjunto;
	}

	public void setIdConjunto(String idConjunto) {
		this.idConjunto = idConjunto;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Date getFechaAsignada() {
		return fechaAsignada;
	}

	public void setFechaAsignada(Date fechaAsignada) {
		this.fechaAsignada = fechaAsignada;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getTipoContenido() {
		return tipoContenido;
	}

	public void setTipoContenido(int tipoContenido) {
		this.tipoContenido = tipoContenido;
	}

	public List<XMLPrenda> getPrendas() {
		return prendas;
	}

	public void setPrendas(List<XMLPrenda> prendas) {
		this.prendas = prendas;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFechaAsignadaText() {
		return fechaAsignadaText;
	}

	public void setFechaAsignadaText(String fechaAsignadaText) {
		this.fechaAsignadaText = fechaAsignadaText;
	}

	public int getCountNotas() {
		return countNotas;
	}

	public void setCountNotas(int countNotas) {
		this.countNotas = countNotas;
	}

	public List<XMLFechaNotaConjunto> getNotas() {
		return notas;
	}

	public void setNotas(List<XMLFechaNotaConjunto> notas) {
		this.notas = notas;
	}

	public XMLCategoriaConjuntos getCategoria() {
		return categoria;
	}

	public void setCategoria(XMLCategoriaConjuntos categoria) {
		this.categoria = categoria;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getExtImagen() {
		return extImagen;
	}

	public void setExtImagen(String extImagen) {
		this.extImagen = extImagen;
	}
	
	public static XMLConjunto convertForPost(Context context, ModelConjunto conjunto){
		XMLConjunto xml = new XMLConjunto();
		
		xml.setIdCategoria(conjunto.getIdCategoria());
		
		// Falls back to this fixed token when no user is logged in. The same value then names the
		// image directory and is sent as the token.
		String userToken = "user@app.example";
		if(ControllerApplication.INSTANCE.getCurrentUser() != null)
			userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
		
		// The image file name comes from the model and is resolved inside the directory that
		// ImageManager builds from the token and a fixed second argument.
		File file = new File(ImageManager.getImageDirectoryPath(context, userToken, "10"), conjunto.getImagen());
		// The file is sent inline as Base64 text in imagen, with its extension carried separately
		// in extImagen.
		String encodedImage = ImageManager.encodeToBase64(file.getAbsolutePath());
		xml.setImagen(encodedImage);
		xml.setExtImagen(conjunto.getExtImagen());
		// The model's nota is sent as the descripcion element.
		xml.setDescripcion(conjunto.getNota());
		xml.setToken(userToken);
		xml.setTipoContenido(1);
		// The prendas are converted through XMLPrenda, so they nest as inline prenda entries.
		xml.setPrendas(XMLPrenda.convertPrendasOfConjuntoForPost(context, conjunto.getPrendas()));
		
		return xml;
	}
	
	public static XMLConjunto convertForPut(Context context, ModelConjunto conjunto){
		// Builds the whole POST body first and then only adds idConjunto, so a PUT differs from a
		// POST only by the id. In a POST the id stays null and is omitted.
		XMLConjunto xml = convertForPost(context, conjunto);
		xml.setIdConjunto(conjunto.getIdConjunto());
		
		return xml;
	}

}
