/*
 * Pairs a parse error with the list of objects a SAX parse produced; the no-argument constructor
 * gives an empty list and a null error, and setObject replaces the whole list.
 */
package com.selralia.dressapp.parser;

import java.util.ArrayList;

public class SAXParserResultArray 
{
	private ObjectError error;
	private ArrayList<Object> objects;
	
	public SAXParserResultArray()
	{
		objects = new ArrayList<Object>();
	}
	
	public SAXParserResultArray(ObjectError error, ArrayList<Object> object)
	{
		this.error = error;
		this.objects = object;
	}
	
	public ObjectError getError()
	{
		return error;
	}
	
	public ArrayList<Object> getObjects()
	{
		return objects;
	}
	
	public void setError(ObjectError error)
	{
		this.error = error;
	}
	
	public void setObject(ArrayList<Object> object)
	{
		this.objects = object;
	}
}
