/*
 * Read-only Simple XML mapping of a <usuario> reply. Its four optional elements are exposed
 * through getters.
 */
package com.selralia.dressapp.services.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of the e-mail status request: errorCode 0 means the e-mail is free and 1 that it is
 * registered; isActive and token describe the registered account.
 */
@Root(name="usuario")
public class XMLIsAvailable {

	//PROPERTIES
	@Element(required=false)
	private int errorCode;
	@Element(required=false)
	private String errorMessage;
	@Element(required=false)
	private int isActive;
	@Element(required=false)
	private String token;

	// GETTERS
	public int getErrorCode() {
		// Returns 0 when the reply had no errorCode element, because the int field keeps its
		// default.
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getIsActive() {
		// Likewise returns 0 when isActive was absent.
		return isActive;
	}

	public String getToken() {
		return token;
	}
}
