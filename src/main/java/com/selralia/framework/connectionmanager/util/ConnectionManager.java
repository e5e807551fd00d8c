/*
 * Sends HTTP GET, POST, PUT and DELETE requests with Apache HttpClient and keeps each response in
 * a per-instance map keyed by URL. An execute method stores the URL in a field, then either reuses
 * a fresh cached ConnectionResult or calls performHttp, which reads that field along with the
 * queued params and xmlString. Callers then read the response with getResult. Because url, params,
 * headers and xmlString are instance fields, each request depends on what earlier calls left
 * there.
 */
package com.selralia.framework.connectionmanager.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectionManager {

	private String url;
	/**
	 * Form fields queued by addParam; a POST sends and then clears them, while the other methods
	 * leave them queued.
	 */
	private ArrayList<NameValuePair> params; 
	private Header[] headers;
	/**
	 * Keyed by URL only, so requests to one URL share an entry whatever their method, params or
	 * body. Example: a GET and then a POST to the same URL within the lifetime make the POST
	 * return the GET's cached result without sending anything.
	 */
	private Map<String, ConnectionResult> cachedReponses = null;
	private String xmlString = null;
	private boolean DEBUG = false;

	public enum RequestMethod {
		GET, POST, PUT, DELETE
	};

	public ConnectionManager() {
		DEBUG = false;
		this.params = new ArrayList<NameValuePair>();
		this.cachedReponses = new HashMap<String, ConnectionResult>();
	}
	
	public void setDebuggable() {
		DEBUG = true;
	}

	public void addParam(String name, String value) {
		this.params.add(new BasicNameValuePair(name, value));
	}
	
	public void clearParams() {
		this.params.clear();
	}
	
	/**
	 * Removes the first queued pair with an equal name and value; if nothing matches, the list is
	 * left unchanged.
	 */
	public void clearParam(String name, String value){
		this.params.remove(new BasicNameValuePair(name, value));
	}

	// -------------------------------------------------------------------------------
	// Execute Procedures
	// -------------------------------------------------------------------------------
	
	// Check the cache first!
	public synchronized boolean executeHttpPost(String url, long lifetime)	throws ClientProtocolException, URISyntaxException, IOException {
		
		// Returns true when a cached entry was reused and false when a request was sent; in both
		// cases getResult then gives the stored response.
		boolean cached = false;
		this.url = url;
		
		// First check if the response is cached
		if (cachedReponses.containsKey(url)) {
			
			// This is cached, and it must check if it needs to be renewed
			if (DEBUG)
				System.out.println("The ConnectionResult is cached! url: " + url);
			// The age test is strict, so an entry exactly lifetime ms old is still reused. Example
			// with lifetime 120000 (RESPONSE_CACHE.LIFETIME) and a birth timestamp of 10000: at
			// 130000 the age is 120000 and the entry is reused, while at 130001 it is refetched.
			if (System.currentTimeMillis() - cachedReponses.get(url).getBirthTimestamp() > lifetime) {
				if (DEBUG)
					System.out.println("The ConnectionResult is cached but NEEDS RENEW! url: " + url);
				// The stale entry is dropped before the new request is sent, so if the request
				// throws, nothing is cached for the URL and the next call sends again.
				cachedReponses.remove(url);
				cachedReponses.put(url, performHttpPost());
			} else {
				cached = true;
			}
			
		} else {

			// If it's not cached, proceed as usual
			if (DEBUG)
				System.out.println("The ConnectionResult is NOT cached! url: " + url);
			cachedReponses.put(url, performHttpPost());

		}
		return cached;
	}

	/**
	 * Same cache rules as executeHttpPost, but a missing or stale entry sends a PUT.
	 */
	public synchronized boolean executeHttpPut(String url, long lifetime) throws ClientProtocolException, URISyntaxException, IOException {

		boolean cached = false;
		this.url = url;

		// First check if the response is cached
		if (cachedReponses.containsKey(url)) {

			// This is cached, and it must check if it needs to be renewed
			if (DEBUG)
				System.out.println("The ConnectionResult is cached! url: " + url);
			if (System.currentTimeMillis() - cachedReponses.get(url).getBirthTimestamp() > lifetime) {
				if (DEBUG)
					System.out.println("The ConnectionResult is cached but NEEDS RENEW! url: " + url);
				cachedReponses.remove(url);
				cachedReponses.put(url, performHttpPut());
			} else {
				cached = true;
			}

		} else {

			// If it's not cached, proceed as usual
			if (DEBUG)
				System.out.println("The ConnectionResult is NOT cached! url: " + url);
			cachedReponses.put(url, performHttpPut());

		}
		return cached;
	}

	/**
	 * Same cache rules, so while an entry is fresh, no DELETE is sent.
	 */
	public synchronized boolean executeHttpDelete(String url, long lifetime) throws ClientProtocolException, URISyntaxException, IOException {

		boolean cached = false;
		this.url = url;

		// First check if the response is cached
		if (cachedReponses.containsKey(url)) {

			// This is cached, and it must check if it needs to be renewed
			if (DEBUG) System.out.println("The ConnectionResult is cached! url: " + url);
			
			if (System.currentTimeMillis() - cachedReponses.get(url).getBirthTimestamp() > lifetime) {
				if (DEBUG) System.out.println("The ConnectionResult is cached but NEEDS RENEW! url: " + url);
				cachedReponses.remove(url);
				cachedReponses.put(url, performHttpDelete());
			} else {
				cached = true;
			}

		} else {

			// If it's not cached, proceed as usual
			if (DEBUG) System.out.println("The ConnectionResult is NOT cached! url: " + url);
			cachedReponses.put(url, performHttpDelete());
		}
		
		return cached;
	}

	/**
	 * Same cache flow, sending a GET when the entry is missing or stale.
	 */
	public synchronized boolean executeHttpGet(String url, long lifetime) throws Exception {

		boolean cached = false;
		this.url = url;

		// First check if the response is cached
		if (cachedReponses.containsKey(url)) {

			// This is cached, and it must check if it needs to be renewed
			if (DEBUG) System.out.println("The ConnectionResult is cached! url: " + url);
			
			if (System.currentTimeMillis() - cachedReponses.get(url).getBirthTimestamp() > lifetime) {
				if (DEBUG) System.out.println("The ConnectionResult is cached but NEEDS RENEW! url: " + url);
				
				cachedReponses.remove(url);
				cachedReponses.put(url, performHttpGet());
			} else {
				cached = true;
			}

		} else {
			// If it's not cached, proceed as usual
			if (DEBUG) System.out.println("The ConnectionResult is NOT cached! url: " + url);
			cachedReponses.put(url, performHttpGet());
		}
		return cached;
	}

	// -------------------------------------------------------------------------------
	// Perform HTTP
	// -------------------------------------------------------------------------------

	private ConnectionResult performHttpGet() throws ClientProtocolException,URISyntaxException, IOException {
		return performHttp(RequestMethod.GET);
	}

	private ConnectionResult performHttpPost() throws ClientProtocolException,	URISyntaxException, IOException {
		return performHttp(RequestMethod.POST);
	}

	private ConnectionResult performHttpPut() throws ClientProtocolException,	URISyntaxException, IOException {
		return performHttp(RequestMethod.PUT);
	}

	private ConnectionResult performHttpDelete() throws ClientProtocolException, URISyntaxException, IOException {
		return performHttp(RequestMethod.DELETE);
	}

	/**
	 * Builds a new DefaultHttpClient on each call with 10000 ms connect and read timeouts and
	 * builds the request for the method from the url field. It sends the request, records all
	 * response headers and returns a ConnectionResult with status code, reason phrase, elapsed
	 * nanoseconds and, only on 200, the body.
	 */
	private ConnectionResult performHttp(RequestMethod method) throws URISyntaxException,	ClientProtocolException, IOException {

		long start = System.nanoTime();
		BufferedReader in = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionConstants.REST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, ConnectionConstants.REST_TIMEOUT);
		
		HttpUriRequest request = null;
		
		switch (method) {
		case GET:
			HttpGet getRequest = new HttpGet();
			getRequest.setURI(new URI(url));
			request = getRequest;
			break;
		case POST:
			HttpPost postRequest = new HttpPost();
			postRequest.setURI(new URI(url));
			if(xmlString != null) postRequest.setEntity(new StringEntity(xmlString));
			// When both xmlString and params are present, the form entity set below replaces the
			// XML entity, so only the form fields are sent.
			if (!params.isEmpty()) {
				if (DEBUG) {
					for (int i=0 ; i < params.size() ; i++)
						Log.d("POST PARAM", this.params.get(i).getName() + ":" + this.params.get(i).getValue());
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				postRequest.addHeader(entity.getContentType());
				postRequest.setEntity(entity);
				clearParams();
			}
			// An XML content type is added only when the form entity has not already supplied one.
			if (!postRequest.containsHeader("Content-Type")) postRequest.addHeader("Content-Type", "application/xml");
			request = postRequest;
			break;
		case PUT:
			HttpPut putRequest = new HttpPut();
			putRequest.setURI(new URI(url));
			if(xmlString != null){
				StringEntity entity = new StringEntity(xmlString);
				entity.setContentType("application/xml");
				putRequest.setEntity(entity);
			}
			// For PUT, queued params are only logged in debug mode; they are not added to the
			// request and stay queued.
			if (!params.isEmpty()) {
				if (DEBUG) {
					for (int i=0 ; i < params.size() ; i++)
						Log.d("POST PARAM", this.params.get(i).getName() + ":" + this.params.get(i).getValue());
				}
			}
			putRequest.addHeader("Content-Type", "application/xml");
			request = putRequest;
			break;
		case DELETE:
			HttpDelete deleteRequest = new HttpDelete();
			deleteRequest.setURI(new URI(url));
			request = deleteRequest;
		}
		
		// Asks for gzip; the reply is unpacked below only when its Content-Encoding says gzip.
		request.addHeader("Accept-Encoding", "gzip");

		// The timestamp is taken before the request is sent, so a cached entry's age includes the
		// time the request took.
		ConnectionResult result = new ConnectionResult(url,	System.currentTimeMillis());

		HttpResponse response = client.execute(request);
		this.headers = response.getAllHeaders();
		
		StringBuffer sb = null;
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			
			InputStream instream = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			InputStreamReader inputStreamReader = null;
			
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
				inputStreamReader = new InputStreamReader( new GZIPInputStream(instream));
			else
				inputStreamReader = new InputStreamReader(instream);

			in = new BufferedReader(inputStreamReader);

			sb = new StringBuffer("");
			String line = "";
			// Every line, the last included, gets the platform separator, so lines a and b become
			// a, separator, b, separator; the reply's own line endings are not kept.
			String NL = System.getProperty("line.separator");
			try {
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
			} finally {
				in.close();
			}
		}

		StatusLine status = response.getStatusLine();

		if (status != null) {
			result.setCode(status.getStatusCode());
			result.setMessage(status.getReasonPhrase());
			long elapsedTime = System.nanoTime() - start;
			result.setElapsedTime(elapsedTime);
		}

		// Replies other than 200 keep their code and message but get no body.
		if (status.getStatusCode() == ConnectionConstants.RESPONSE_CODE.OK && sb != null) {
			result.setResult(sb.toString());
		}

		if (in != null)
			in.close();

		return result;
	}

	/**
	 * Looks up the URL of the last execute call; before any call, url is null and nothing is
	 * found.
	 */
	public ConnectionResult getResult() {
		return this.cachedReponses.get(url);
	}
	
	/**
	 * Headers of the most recent request actually sent, not of a cached reply being reused.
	 */
	public Header[] getHeaders() {
		return headers;
	}

	public String getXmlString() {
		return xmlString;
	}

	/**
	 * The XML body stays set for later POST and PUT calls until it is replaced or set to null.
	 */
	public void setXmlString(String xmlString) {
		this.xmlString = xmlString;
	}
	
}
