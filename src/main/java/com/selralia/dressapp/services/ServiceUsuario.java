/*
 * Wraps the user endpoints of the server: each static method builds a request URL or an XML body,
 * runs it through the application-wide connection manager, and turns the reply into a Simple XML
 * model. Every call follows the same order: execute the request, read getResult from the same
 * manager, check for a null result, then check for a non-OK code, and only then parse. Request
 * errors are logged and swallowed, so they surface as the generic connection-error message, which
 * needs the context stored by init. Server-side failures surface with the server's own message.
 */
package com.selralia.dressapp.services;

import android.content.Context;
import android.net.Uri;

import com.selralia.dressapp.DressAppApplication;
import com.selralia.dressapp.R;
import com.selralia.dressapp.services.model.XMLIsAvailable;
import com.selralia.dressapp.services.model.XMLUsuario;
import com.selralia.framework.connectionmanager.util.ConnectionConstants;
import com.selralia.framework.connectionmanager.util.ConnectionManager;
import com.selralia.framework.connectionmanager.util.ConnectionResult;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ServiceUsuario {
	// PROPERTIES
	private static Context context;
	
	// METHODS
	
	/**
	 * Init this service
	 */
	public static void init(Context context){
		ServiceUsuario.context = context;
	}
	
	// SERVICES
	/**
	 * This method executes a GET to retrieve from the server a user with the parameters sent
	 * @param email Login email of the user
	 * @param password Login password of the user
	 * @return The user returned by the server
	 * @throws Exception if there's any error
	 */
	public static XMLUsuario Login(String email, String password) throws Exception{
		// The manager is shared application state, and getResult reads whatever its last request
		// left, so the execute and getResult pair must run back to back on it.
		ConnectionManager connectionManager = DressAppApplication.connectionManager;
		ConnectionResult connectionResult = null;		
		
	    /* GET */
	    try {
	    	// Only the password is URI-encoded before being formatted into the URL; the email is
	    	// inserted as given.
	    	connectionManager.executeHttpGet(
	    			String.format(DressAppApiUrl.USER.LOGIN, email, Uri.encode(password)), 0);
	    	
	    	connectionResult = connectionManager.getResult();
	    } catch (Exception e) {
	        // Any request error is only logged. connectionResult then stays null and is reported
	        // below as a connection error.
	        e.printStackTrace();
	    }
		
		// A null result covers both a request that threw and a manager that returned no result.
		if(connectionResult == null){
			throw new Exception(context.getString(R.string.error_connection));
		} else if(connectionResult.getCode() != ConnectionConstants.RESPONSE_CODE.OK){
			throw new Exception(connectionResult.getMessage());
		} else{
			Serializer serializer = new Persister();
			try {
				// PARSE
				return serializer.read(XMLUsuario.class, connectionResult.getResult());
			} catch (Exception e) {
				// Parse failures are logged and rethrown unchanged, so callers see the Simple XML
				// exception itself.
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Executes a GET to check with the server if the user is correctly logged with FB
	 * @param email Login email of the user
	 * @param access_token Facebook access token of the user
	 * @return The user returned by the server
	 * @throws Exception If there has been any error
	 */
	public static XMLUsuario FacebookLogin(String email, String access_token) throws Exception{
		ConnectionManager connectionManager = DressAppApplication.connectionManager;
		ConnectionResult connectionResult = null;		
		
	    /* GET */
	    try {
	    	// Same flow as Login, with the access token encoded in place of a password.
	    	connectionManager.executeHttpGet(
	    			String.format(DressAppApiUrl.USER.FB_LOGIN, email, Uri.encode(access_token)), 0);
	    	
	    	connectionResult = connectionManager.getResult();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		
		if(connectionResult == null){
			throw new Exception(context.getString(R.string.error_connection));
		} else if(connectionResult.getCode() != ConnectionConstants.RESPONSE_CODE.OK){
			throw new Exception(connectionResult.getMessage());
		}
		else{
			Serializer serializer = new Persister();
			try {
				// PARSE
				return serializer.read(XMLUsuario.class, connectionResult.getResult());
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Executes a GET to check if the email param is registered for a user already
	 * @return XMLIsAvailable with the status returned by the server
	 * @throws Exception if there has been any error
	 */
	public static XMLIsAvailable GetUserStatus(String email) throws Exception{
		ConnectionManager connectionManager = DressAppApplication.connectionManager;
		ConnectionResult connectionResult = null;		
		
	    /* GET */
	    try {
	    	// The email is formatted into the URL unencoded, and it is the only parameter sent.
	    	connectionManager.executeHttpGet(
	    			String.format(DressAppApiUrl.USER.ACTIVE_TOKEN, email), 0);
	    	
	    	connectionResult = connectionManager.getResult();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		
		if(connectionResult == null){
			throw new Exception(context.getString(R.string.error_connection));
		} else if(connectionResult.getCode() != ConnectionConstants.RESPONSE_CODE.OK){
			throw new Exception(connectionResult.getMessage());
		}
		else{
			// PARSE
			Serializer serializer = new Persister();
			// Unlike Login, a parse failure here is not logged and propagates directly.
			return serializer.read(XMLIsAvailable.class, connectionResult.getResult());
		}
	}
	
	/**
	 * Register user and returns the user saved in the database
	 * @return The user saved, or null if the user could not be serialized
	 * @throws Exception if there has been any error
	 */
	public static XMLUsuario RegisterUser(XMLUsuario usuario) throws Exception{
		XMLUsuario user = null;
		ConnectionManager connectionManager = DressAppApplication.connectionManager;
		ConnectionResult connectionResult = null;
		
		// The user is serialized to XML with Simple first; a serialization error is logged and not
		// rethrown.
		StringWriter doc = new StringWriter();
		Serializer serializer = new Persister();
		try {
			serializer.write(usuario, doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String xml = doc.toString();
		if(xml != null){
			// Order matters here: the XML body is handed to the shared manager before the POST, so
			// the request carries it.
			connectionManager.setXmlString(xml);
		    /* POST */
		    try {
		    	connectionManager.executeHttpPost(DressAppApiUrl.USER.REGISTER, 0);
		    	
		    	connectionResult = connectionManager.getResult();
		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (URISyntaxException e) {
		    	e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(connectionResult == null){
				throw new Exception(context.getString(R.string.error_connection));
			} else if(connectionResult.getCode() != ConnectionConstants.RESPONSE_CODE.OK){
				throw new Exception(connectionResult.getMessage());
			}
			else{
				// PARSE
				user = serializer.read(XMLUsuario.class, connectionResult.getResult());
			}
		}
		
		// The same Persister that wrote the request body also parses the reply into the returned
		// user.
		return user;
	}
	
	/**
	 * Edit user 
	 */
	public static XMLUsuario EditUser(XMLUsuario usuario) throws Exception{
		XMLUsuario edit = null;
		ConnectionManager connectionManager = DressAppApplication.connectionManager;
		ConnectionResult connectionResult = null;
		
		StringWriter doc = new StringWriter();
		Serializer serializer = new Persister();
		try {
			serializer.write(usuario, doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String xml = doc.toString();
		if(xml != null){
			connectionManager.setXmlString(xml);
		    /* PUT */
		    try {
		    	// Sends the serialized user with PUT to the same URL constant that RegisterUser
		    	// posts to; the rest of the flow matches RegisterUser.
		    	connectionManager.executeHttpPut(DressAppApiUrl.USER.REGISTER, 0);
		    	
		    	connectionResult = connectionManager.getResult();
		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (URISyntaxException e) {
		    	e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(connectionResult == null){
				throw new Exception(context.getString(R.string.error_connection));
			} else if(connectionResult.getCode() != ConnectionConstants.RESPONSE_CODE.OK){
				throw new Exception(connectionResult.getMessage());
			}
			else{
				// PARSE
				edit = serializer.read(XMLUsuario.class, connectionResult.getResult());
			}
		}
		
		return edit;
	}
	
	/**
	 * Asks the server to recover the password of the given email
	 * @param email Email who needs to retrieve his login data
	 * @return The user
	 */
	public static XMLUsuario RecoverPassword(String email) throws Exception{
		ConnectionManager connectionManager = DressAppApplication.connectionManager;
		ConnectionResult connectionResult = null;		
		
	    /* GET */
	    try {
	    	// The email goes into the recovery URL unencoded.
	    	connectionManager.executeHttpGet(String.format(DressAppApiUrl.USER.RECOVER_PASSWORD, email), 0);
	    	connectionResult = connectionManager.getResult();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		
		if(connectionResult == null){
			throw new Exception(context.getString(R.string.error_connection));
		} else if(connectionResult.getCode() != ConnectionConstants.RESPONSE_CODE.OK){
			throw new Exception(connectionResult.getMessage());
		}
		else{
			// PARSE
			Serializer serializer = new Persister();
			// The reply is parsed as a full user, and parse errors propagate without being logged.
			return serializer.read(XMLUsuario.class, connectionResult.getResult());
		}
	}
		
}
