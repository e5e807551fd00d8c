/*
 * Simple XML mapping of a fechaNotaConjunto entry (a dated nota with a valoracion), plus builders
 * that turn a local ModelFechaNotaConjunto into a request body. convertForPost copies the note and
 * rating and formats the date as text. convertForPut adds the server id found through DataHelper.
 * convertFechasOfConjuntoForPost maps a whole list through convertForPost, so those entries carry
 * no id.
 */
package com.selralia.dressapp.services.model;

import android.util.Log;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="fechaNotaConjunto")
public class XMLFechaNotaConjunto{
	
	//PROPERTIES
	@Element(required=false)
	private Integer idFechaNota;
	/**
	 * Holds already formatted date text and is written under the element name fecha.
	 */
	@Element(name = "fecha", required=false)
	private String fechaDate;
	/**
	 * This field is unannotated, so Simple ignores it in both directions.
	 */
	private String fechaText;
	@Element(required=false)
	private String nota;
	@Element(required=false)
	private String imagen;
	@Element(required=false)
	private Integer valoracion;
	
	@Element(required=false)
	private String idConjunto;
	/**
	 * Defaults to png when neither the reply nor the caller gives an extension.
	 */
	@Element(required=false)
	private String extImagen="png";
	
	@Element(required=false)
	private int errorCode=0;
	@Element(required=false)
	private String errorMessage="";
	
	// GETTERS & SETTERS
	public Integer getIdFechaNota() {
		return idFechaNota;
	}
	public void setIdFechaNota(Integer idFechaNota) {
		this.idFechaNota = idFechaNota;
	}
	public String getIdConjunto() {
		return idConjunto;
	}
	public void setIdConjunto(String idConjunto) {
		this.idConjunto = idConjunto;
	}
	public String getFechaDate() {
		return fechaDate;
	}
	public void setFechaDate(String fecha) {
		this.fechaDate = fecha;
	}
	public String getFechaText() {
		return fechaText;
	}
	public void setFechaText(String fechaText) {
		this.fechaText = fechaText;
	}
	public String getNota() {
		return nota;
	}
	public void setNota(String nota) {
		this.nota = nota;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public Integer getValoracion() {
		return valoracion;
	}
	public void setValoracion(Integer valoracion) {
		this.valoracion = valoracion;
	}
	public String getExtImagen() {
		return extImagen;
	}
	public void setExtImagen(String extImagen) {
		this.extImagen = extImagen;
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
	
	//Building XMLFechaNotaConjunto from ModelFechaNotaConjunto for posting
	public static XMLFechaNotaConjunto convertForPost(ModelFechaNotaConjunto fnc){
		XMLFechaNotaConjunto ret = new XMLFechaNotaConjunto();
		
		ret.setNota(fnc.getNota());
		ret.setValoracion(fnc.getValoracion());
		
		// Only the date part comes from the value. The time and offset are fixed literal text,
		// because SimpleDateFormat copies digits, colons and the plus sign as they are.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00+01:00");
		Calendar cal = Calendar.getInstance();
		// The model date is in seconds. Multiplying by the long literal converts it to
		// milliseconds in long arithmetic, so even an int seconds count cannot overflow. For
		// example, 86400 becomes 86400000 ms, one day past the epoch, and is printed as
		// 1970-01-02T00:00:00+01:00 when the device zone is UTC.
		cal.setTimeInMillis(fnc.getFecha()*1000L);
		Date date = cal.getTime();
		
		String dateText = sdf.format(date);
		Log.d("CALENDAR", dateText);
		
		ret.setFechaDate(dateText);
		
		return ret;
	}
	
	public static XMLFechaNotaConjunto convertForPut(ModelFechaNotaConjunto fnc){
		XMLFechaNotaConjunto ret = convertForPost(fnc);
		
		// Looks up the server id stored for the local id. A null or empty result leaves
		// idFechaNota unset, and a non-numeric one makes Integer.parseInt throw
		// NumberFormatException.
		String serverId = DataHelper.retrieveServerIdWithLocalId(fnc.getIdFechaNota());
		if(serverId != null && !serverId.equalsIgnoreCase("")){
			ret.setIdFechaNota(Integer.parseInt(serverId));
		}
		
		return ret;
	}
	
	public static ArrayList<XMLFechaNotaConjunto> convertFechasOfConjuntoForPost(ArrayList<ModelFechaNotaConjunto> fechas){
		ArrayList<XMLFechaNotaConjunto> ret = new ArrayList<XMLFechaNotaConjunto>();
		
		// A null list throws a NullPointerException here, and an empty list gives an empty result.
		for(ModelFechaNotaConjunto fecha : fechas){
			ret.add(convertForPost(fecha));
		}
		
		return ret;
	}

}
