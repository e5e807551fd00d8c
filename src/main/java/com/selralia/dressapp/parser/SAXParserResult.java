/*
 * Pairs a parse error with a result object of any type, so callers check the error and cast the
 * object to the model they expect.
 */
package com.selralia.dressapp.parser;

public class SAXParserResult {

	private ObjectError error;
	private Object object;
	
	public SAXParserResult(){}
	
	public SAXParserResult(ObjectError error, Object object){
		this.error = error;
		this.object = object;
	}
	
	public ObjectError getError() {
		return error;
	}
	public Object getObject() {
		return object;
	}
	
	public void setError(ObjectError error) {
		this.error = error;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
}
