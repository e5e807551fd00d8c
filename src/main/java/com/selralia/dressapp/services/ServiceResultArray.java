/*
 * The list form of ServiceResult: an ArrayList of untyped payload objects plus an optional
 * ObjectError, both null until set. The list is stored and returned by reference, so changes made
 * through getObjects are seen by every holder.
 */
package com.selralia.dressapp.services;

import com.selralia.dressapp.parser.ObjectError;

import java.util.ArrayList;

public class ServiceResultArray
{
	private ArrayList<Object> objects;
	private ObjectError error;

    public ServiceResultArray()
    {
		objects = null;
		error = null;
	}

    public ServiceResultArray(ArrayList<Object> o, ObjectError e)
    {
		objects = o;
		error = e;
	}

	public ArrayList<Object> getObjects() {
		return objects;
	}

	public ObjectError getError() {
		return error;
	}

	public void setObjects(ArrayList<Object> objects) {
		this.objects = objects;
	}

	public void setError(ObjectError error) {
		this.error = error;
	}
}
