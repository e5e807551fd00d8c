/*
 * Sends outfit and note operations to the remote API as XML over HTTP and turns each reply into an
 * XMLConjunto. Every method follows the same path: it serializes the payload with Simple XML's
 * Persister, stores the string on the shared DressAppApplication.connectionManager with
 * setXmlString, runs the request, then reads cm.getResult(). A missing result becomes an exception
 * carrying the error_connection string, and a non-OK code becomes an exception carrying the server
 * message. Only an OK body is parsed. The methods without a Context parameter take their error
 * text from the static context, so init must have run first.
 */
package com.selralia.dressapp.services;

import android.content.Context;
import android.util.Log;

import com.selralia.dressapp.DressAppApplication;
import com.selralia.dressapp.R;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.services.model.XMLConjunto;
import com.selralia.framework.connectionmanager.util.ConnectionConstants;
import com.selralia.framework.connectionmanager.util.ConnectionManager;
import com.selralia.framework.connectionmanager.util.ConnectionResult;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ServiceConjunto {
	
	/**
	 * Passed as the second argument to every request in this class; how it is used is up to
	 * ConnectionManager.
	 */
	private static final int ADD_SINGLE_LIFETIME = 0;
	/**
	 * Set only by init. DeleteConjunto, DeleteNota, AddNota and EditNota use it to look up the
	 * connection error message.
	 */
	private static Context context;
	
	/**
	 * Must be called before the methods that take no Context, because they read the connection
	 * error text from this field when a request gets no result.
	 */
	public static void init(final Context context){
		ServiceConjunto.context = context;
	}
	
	/**
	 * Creates an outfit in the container identified by idCont and tipoCont through a POST and
	 * returns the parsed reply.
	 */
	public static XMLConjunto AddConjunto(Context ctx, ModelConjunto conjunto, String idCont, int tipoCont) throws Exception{
		XMLConjunto oError = new XMLConjunto();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		String xmlString = null;
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();
		// convertForPost maps the model to its XML form. Serialization errors are only printed, so
		// after a failure the request still goes ahead with whatever the writer holds.
		XMLConjunto add = XMLConjunto.convertForPost(ctx, conjunto);
		try {				
			serializer.write(add, sw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xmlString = sw.toString();				
		Log.d("REQUEST", xmlString);
		if (xmlString!=null){
			// The body is stored on the shared manager before the call, so the setXmlString and
			// executeHttpPost pair must not be interleaved with another request on the same
			// manager.
			cm.setXmlString(xmlString);
			// idCont fills the first placeholder of the URL template and tipoCont the second.
			String url = String.format(DressAppApiUrl.CONJUNTO.ADD_CONJUNTO, idCont,tipoCont);
			try {
				cm.executeHttpPost(url, ADD_SINGLE_LIFETIME);
				// Network errors are swallowed here and leave cr null, so the check below reports
				// them as a connection error.
				cr = cm.getResult();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
			if (cr==null){
				throw new Exception(ctx.getString(R.string.error_connection));
			}else{
				Log.d("RESULT", cr.getCode()+ ": " + cr.getMessage());
				// Any code other than OK aborts with the server message instead of returning a
				// parsed body.
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					throw new Exception(cr.getMessage());
				}
				Serializer ser = new Persister();
				try {
					// A parse failure is printed and then rethrown, so callers see a failure
					// rather than an empty object.
					oError = ser.read(XMLConjunto.class, cr.getResult());
				} catch (Exception e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		}
		// Logs the raw body again from the manager, which still holds the reply of this call.
		Log.d("RESPONSE", cm.getResult().getResult());
		return oError;
	}
	
	/**
	 * Same flow as AddConjunto, except that the body comes from convertForPut and is posted to the
	 * MODIFY_CONTAINER template with idCont and tipoCont.
	 */
	public static XMLConjunto ModifyConjunto(Context ctx, ModelConjunto conjModificado, String idCont, int tipoCont) throws Exception{
		XMLConjunto oError = new XMLConjunto();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		String xmlString = null;
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();
		XMLConjunto add = XMLConjunto.convertForPut(ctx, conjModificado);
		try {				
			serializer.write(add, sw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xmlString = sw.toString();				
		Log.d("REQUEST", xmlString);
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			String url = String.format(DressAppApiUrl.CONJUNTO.MODIFY_CONTAINER, idCont, tipoCont);
			try {
				cm.executeHttpPost(url, ADD_SINGLE_LIFETIME);
				cr = cm.getResult();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
			
			if (cr==null){
				throw new Exception(ctx.getString(R.string.error_connection));
			}else{
				Log.d("RESULT", cr.getCode()+ ": " + cr.getMessage());
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					throw new Exception(cr.getMessage());
				}
				Serializer ser = new Persister();
				try {
					oError = ser.read(XMLConjunto.class, cr.getResult());
				} catch (Exception e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		}
		Log.d("RESPONSE", cm.getResult().getResult());
		return oError;
	}
	
	/**
	 * Deletes one outfit with a DELETE whose URL carries id, device and token. There is no body,
	 * and the parsed reply is returned directly.
	 */
	public static XMLConjunto DeleteConjunto(String id, String device, String token) throws Exception{
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;		
		try {
			cm.executeHttpDelete(String.format(DressAppApiUrl.CONJUNTO.DELETE_SINGLE, id,device,token), ADD_SINGLE_LIFETIME);
			cr = cm.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cr==null){
			throw new Exception(context.getString(R.string.error_connection));
		}else{
			if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
				throw new Exception(cr.getMessage());
			}
			Serializer ser = new Persister();
			try {
				return ser.read(XMLConjunto.class, cr.getResult());
			} catch (Exception e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}
	
	/**
	 * Deletes one note of an outfit. idConjunto, idNota and token fill the DELETE_COMMENT template
	 * in that order.
	 */
	public static XMLConjunto DeleteNota(String idConjunto, String idNota, String token) throws Exception{
		XMLConjunto oError = new XMLConjunto();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		try {
			cm.executeHttpDelete(String.format(DressAppApiUrl.CONJUNTO.DELETE_COMMENT,idConjunto,idNota, token), ADD_SINGLE_LIFETIME);
			cr = cm.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (cr==null){
			throw new Exception(context.getString(R.string.error_connection));
		}else{
			if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
				throw new Exception(cr.getMessage());
			}
			Serializer ser = new Persister();
			try {
				oError = ser.read(XMLConjunto.class, cr.getResult());
				return oError;
			} catch (Exception e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}
	
	/**
	 * Posts an already built XMLConjunto as a note to ADD_COMMENT. The template gets no arguments,
	 * so String.format only copies it.
	 */
	public static XMLConjunto AddNota(XMLConjunto nota) throws Exception{
		XMLConjunto oError = new XMLConjunto();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		String xmlString = null;
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();
		try {				
			serializer.write(nota, sw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xmlString = sw.toString();				
		Log.d("REQUEST", xmlString);
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			String url = String.format(DressAppApiUrl.CONJUNTO.ADD_COMMENT);
			try {
				cm.executeHttpPost(url, ADD_SINGLE_LIFETIME);
				cr = cm.getResult();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
			if (cr==null){
				throw new Exception(context.getString(R.string.error_connection));
			}else{
				Log.d("RESULT", cr.getCode()+ ": " + cr.getMessage());
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					throw new Exception(cr.getMessage());
				}
				Serializer ser = new Persister();
				try {
					oError = ser.read(XMLConjunto.class, cr.getResult());
				} catch (Exception e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		}
		Log.d("RESPONSE", cm.getResult().getResult());
		return oError;
	}
	
	/**
	 * Serializes the note the same way as AddNota but sends it with a PUT to the same ADD_COMMENT
	 * address.
	 */
	public static XMLConjunto EditNota(XMLConjunto nota) throws Exception{
		XMLConjunto oError = new XMLConjunto();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		String xmlString = null;
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();
		try {				
			serializer.write(nota, sw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xmlString = sw.toString();				
		Log.d("REQUEST", xmlString);
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			String url = String.format(DressAppApiUrl.CONJUNTO.ADD_COMMENT);
			try {
				cm.executeHttpPut(url, ADD_SINGLE_LIFETIME);
				cr = cm.getResult();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
			if (cr==null){
				throw new Exception(context.getString(R.string.error_connection));
			}else{
				Log.d("RESULT", cr.getCode()+ ": " + cr.getMessage());
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					throw new Exception(cr.getMessage());
				}
				Serializer ser = new Persister();
				try {
					oError = ser.read(XMLConjunto.class, cr.getResult());
				} catch (Exception e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		}
		Log.d("RESPONSE", cm.getResult().getResult());
		return oError;
	}
}
