/*
 * Sends garment operations to the remote API and loads brand lists, either from the API or from a
 * bundled asset. Requests share DressAppApplication.connectionManager: the XML body is set with
 * setXmlString, the request runs, and getResult gives the reply. That reply is parsed with Simple
 * XML's Persister into XMLPrenda or XMLMarcas. A missing result throws with the error_connection
 * string, and a non-OK code throws with the server message. DeletePrenda and GetMarcas take that
 * string from the static context, so init must run before them.
 */
package com.selralia.dressapp.services;

import android.content.Context;
import android.content.res.AssetManager;

import com.selralia.dressapp.DressAppApplication;
import com.selralia.dressapp.R;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.services.model.XMLMarcas;
import com.selralia.dressapp.services.model.XMLPrenda;
import com.selralia.framework.connectionmanager.util.ConnectionConstants;
import com.selralia.framework.connectionmanager.util.ConnectionManager;
import com.selralia.framework.connectionmanager.util.ConnectionResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ServicePrenda {
	
	/**
	 * Only DeletePrenda passes this as its second request argument; the other requests pass 0.
	 */
	private static final int ADD_SINGLE_LIFETIME = 60000;
	private static Context context;
	
	public static void init(final Context context){
		ServicePrenda.context = context;
	}
	
	/**
	 * Adds a garment to the container given by idCont and tipoCont; convertForPost is called with
	 * true.
	 */
	public static XMLPrenda AddPrenda(Context ctx, ModelPrenda prenda, String idCont, int tipoCont) throws Exception{
		XMLPrenda oError = new XMLPrenda();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		String xmlString = null;
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();
		XMLPrenda add = XMLPrenda.convertForPost(ctx, prenda, true);
		try {				
			serializer.write(add, sw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xmlString = sw.toString();				
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			String url = String.format(DressAppApiUrl.PRENDA.ADD_CONTAINER,idCont,tipoCont);
			try {
				cm.executeHttpPost(url, 0);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The reply is read in a separate block after the POST. Request exceptions above are only
		// printed, so a failed POST shows up here as a null result or a non-OK code.
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			try {
				cr = cm.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cr==null){
				throw new Exception(ctx.getString(R.string.error_connection));
			}else{
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					throw new Exception(cr.getMessage());
				}
				Serializer ser = new Persister();
				try {
					oError = ser.read(XMLPrenda.class, cr.getResult());
				} catch (Exception e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		}
		return oError;
	}
	
	/**
	 * Updates a garment with a PUT of the convertForPut body to MODIFY_SINGLE, which is used as a
	 * fixed URL with no format arguments.
	 */
	public static XMLPrenda EditPrenda(Context ctx, ModelPrenda prenda) throws Exception{
		XMLPrenda oError = new XMLPrenda();
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		String xmlString = null;
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();
		XMLPrenda add = XMLPrenda.convertForPut(ctx, prenda);
		try {				
			serializer.write(add, sw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		xmlString = sw.toString();				
		if (xmlString!=null){
			cm.setXmlString(xmlString);
			try {
				cm.executeHttpPut(DressAppApiUrl.PRENDA.MODIFY_SINGLE, 0);
				cr = cm.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cr==null){
				throw new Exception(ctx.getString(R.string.error_connection));
			}else{
				if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
					throw new Exception(cr.getMessage());
				}
				Serializer ser = new Persister();
				try {
					oError = ser.read(XMLPrenda.class, cr.getResult());
				} catch (Exception e2) {
					e2.printStackTrace();
					throw e2;
				}
			}
		}
		return oError;
	}
	
	/**
	 * Deletes one garment; id, device and token fill DELETE_SINGLE in that order.
	 */
	public static XMLPrenda DeletePrenda(String id, String device, String token) throws Exception{
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;		
		try {
			cm.executeHttpDelete(String.format(DressAppApiUrl.PRENDA.DELETE_SINGLE, id, device, token), ADD_SINGLE_LIFETIME);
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
				return ser.read(XMLPrenda.class, cr.getResult());
			} catch (Exception e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}
	
	/**
	 * Returns null when the server's brand count equals the number of brands DataHelper already
	 * holds, so callers must treat null as nothing new rather than as an error.
	 */
	public static XMLMarcas GetMarcas(String token) throws Exception{
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult cr = null;
		try {
			cm.executeHttpGet(String.format(DressAppApiUrl.PRENDA.GET_MARCAS, token), 0);
			cr = cm.getResult();
		} catch (Exception e) {
		}
		if (cr==null){
			throw new Exception(context.getString(R.string.error_connection));
		}else{
			if (cr.getCode()!=ConnectionConstants.RESPONSE_CODE.OK){
				throw new Exception(cr.getMessage());
			}
			// Read the brand count from the response to skip parsing when it matches the stored brands
			String cAux="<count>";
			int posInicial = cr.getResult().indexOf(cAux)+cAux.length();
			String count="";
			// Collects consecutive digits after the tag. For a body containing "<count>42</count>"
			// it reads '4' and '2', stops at '<', and gives "42".
			while ((cr.getResult().charAt(posInicial)>='0') && (cr.getResult().charAt(posInicial)<='9')){
				count += String.valueOf(cr.getResult().charAt(posInicial));
				posInicial++;
			}
			// Integer.parseInt throws NumberFormatException if no digit followed the tag, because
			// count is then still empty.
			if (Integer.parseInt(count)==DataHelper.retrieveMarcas().size()){
				return null;
			}else{
				Serializer ser = new Persister();
				return ser.read(XMLMarcas.class, cr.getResult());
			}
		}
	}
	
	/**
	 * Parses the brand list shipped as the initialBrands.xml asset, without any network call.
	 */
	public static XMLMarcas GetInitialMarcas(Context ctx) throws Exception{
		Serializer ser = new Persister();
		String result = null;
		AssetManager assets = ctx.getAssets();
		InputStream is;
		try {
			is = assets.open("initialBrands.xml");
			// available() is taken as the full length, and a single read call fills the buffer.
			// The bytes are decoded with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			result = new String(buffer);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If opening or reading the asset fails, result is still null when it is handed to the
		// parser here.
		return ser.read(XMLMarcas.class, result);
	}
}
