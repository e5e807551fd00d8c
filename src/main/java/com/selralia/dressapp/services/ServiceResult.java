/*
 * Pairs an optional payload object with an optional ObjectError. Both stay null until a
 * constructor or setter fills them, and nothing here prevents both from being set.
 */
package com.selralia.dressapp.services;

import com.selralia.dressapp.parser.ObjectError;

public class ServiceResult
{
	private Object object;
	private ObjectError error;

    public ServiceResult()
    {
		object = null;
		error = null;
	}
    
    public ServiceResult(Object o, ObjectError e)
    {
		object = o;
		error = e;
	}

	public Object getObject() {
		return object;
	}

	public ObjectError getError() {
		return error;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setError(ObjectError error) {
		this.error = error;
	}
	
}
