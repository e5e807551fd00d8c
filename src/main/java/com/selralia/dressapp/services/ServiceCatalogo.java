/*
 * Fetches the list of professional catalogs over HTTP through the application's shared
 * ConnectionManager and turns the XML body into an XMLCatalogos with Simple XML. init must be
 * called first so that errors can be worded from string resources.
 */
package com.selralia.dressapp.services;

import android.content.Context;

import com.selralia.dressapp.DressAppApplication;
import com.selralia.dressapp.R;
import com.selralia.dressapp.services.model.XMLCatalogos;
import com.selralia.framework.connectionmanager.util.ConnectionConstants;
import com.selralia.framework.connectionmanager.util.ConnectionManager;
import com.selralia.framework.connectionmanager.util.ConnectionResult;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * All the functionality to communicate with the server is in this class : catalog requests.
 * 
 */
public class ServiceCatalogo {

	private static Context context;

	public static void init(Context c) {
		context = c;
	}

	/**
	* Method to get all the professional catalogs.
	* @throws Exception 
	*/
	public static XMLCatalogos GetCatalogos(String token) throws Exception {
		ConnectionManager cm = DressAppApplication.connectionManager;
		ConnectionResult result = null;
		// Any exception from the request is printed and swallowed, which leaves result null so
		// that it is reported below as a connection error.
		try{
			cm.executeHttpGet(String.format(DressAppApiUrl.CATALOGOS.URL_GET_ALL, token), 0L);
			result = cm.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result == null)
			throw new Exception(context.getString(R.string.error_connection));

		if (result.getCode() != ConnectionConstants.RESPONSE_CODE.OK)
		    throw new Exception(result.getMessage());

        Serializer serializer = new Persister();
        // Persister maps the response body onto the annotated XMLCatalogos class.
        return serializer.read(XMLCatalogos.class, result.getResult());
	}
}
