/*
 * Holds an error code and message pair, filled by the constructor or by the setters and read
 * through the getters.
 */
package com.selralia.dressapp.parser;

/**
 * Error code and message as the server sends them, both as text. The no-argument form leaves
 * both null.
 */
public class ObjectError {

	/**
	 * The code is kept as text, so it is compared as a string and not as a number.
	 */
	private String errorCode;
	private String errorMessage;

	public ObjectError(){}

	public ObjectError(String errorCode, String errorMessage){
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
