/*
 * Talks to the container endpoints through the shared DressAppApplication.connectionManager,
 * reading its result right after each request. AddContenedor builds an XML body by hand from
 * name/value pairs, posts it, and reports failure inside a ServiceResult instead of throwing.
 * GetContenedor fetches one container and parses it with Simple XML, throwing on any failure.
 */
package com.selralia.dressapp.services;

import android.util.Xml;

import com.selralia.dressapp.DressAppApplication;
import com.selralia.dressapp.parser.ObjectError;
import com.selralia.dressapp.services.model.XMLContenedor;
import com.selralia.framework.connectionmanager.util.ConnectionConstants;
import com.selralia.framework.connectionmanager.util.ConnectionManager;
import com.selralia.framework.connectionmanager.util.ConnectionResult;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlSerializer;

public class ServiceContenedor{

	/**
	 * Passed as the second argument of the POST in AddContenedor.
	 */
	private static final int ADD_SINGLE_LIFETIME = 60000;
	
	/**
	 * Each pair becomes one child element, in list order. For pairs [(nombre, A), (tipo, 1)] the
	 * body is a UTF-8 declaration followed by a contenedor element holding nombre with text A,
	 * then tipo with text 1. An empty list yields an empty contenedor element.
	 */
	public static ServiceResult AddContenedor(ArrayList<BasicNameValuePair> pairs) 
	{
		ServiceResult response = new ServiceResult();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xmlString = null;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "contenedor");

			for (int i = 0; i < pairs.size(); i++) {
				serializer.startTag("", pairs.get(i).getName());
				serializer.text(pairs.get(i).getValue());
				serializer.endTag("", pairs.get(i).getName());
			}
			
			serializer.endTag("", "contenedor");
			serializer.endDocument();
			// xmlString is set only when the whole document was written, so a serializer error
			// skips the request and returns a ServiceResult with no error set.
			xmlString = writer.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			try {
				cm.executeHttpPost(DressAppApiUrl.CONTENEDOR.ADD_SINGLE, ADD_SINGLE_LIFETIME);
				cr = cm.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cr != null){
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					// The error carries the HTTP code as text and the server message. On success
					// the result holds neither an object nor an error.
					response.setError(new ObjectError(String.valueOf(cr.getCode()),cr.getMessage()));
				}
			}else{
				// A request that produced no result at all is reported with code "-1".
				response.setError(new ObjectError("-1","Server error"));
			}
		}
		return response;		
	}	
	
	/**
	 * The URL template gets idUsuario, tipoContenedorArmario, the fixed device name ANDROID and
	 * token, in that order. A missing result and a non-OK code both throw an Exception with no
	 * message.
	 */
	public static XMLContenedor GetContenedor(String idUsuario, int tipoContenedorArmario, String token) throws Exception {
		XMLContenedor oContenedor = new XMLContenedor();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		try {
			cm.executeHttpGet(String.format(DressAppApiUrl.CONTENEDOR.GET_SINGLE,idUsuario,tipoContenedorArmario, "ANDROID", token), 0);
			cr = cm.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cr==null){
			throw new Exception();
		}else{
			if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
				throw new Exception();
			}
			Serializer ser = new Persister();
			try {
				oContenedor = ser.read(XMLContenedor.class, cr.getResult());
				return oContenedor;
			} catch (Exception e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}
}
