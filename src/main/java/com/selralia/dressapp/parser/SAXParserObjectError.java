/*
 * Reads an error reply: only errorCode and errorMessage are copied, after cleaning, into one
 * ObjectError, and every other element's text is discarded.
 */
package com.selralia.dressapp.parser;

import org.xml.sax.SAXException;

public class SAXParserObjectError extends ParentSAXParser{

	private ObjectError error = null;

	public SAXParserObjectError(){
		super();
		// Unlike the list parsers, no initial code or message is given.
		error = new ObjectError();
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if(localName.equalsIgnoreCase(SAXConstants.ERROR.CODE)){
			error.setErrorCode(removeSpecialCharacters(getBuilder().toString()));
		}else if(localName.equalsIgnoreCase(SAXConstants.ERROR.MESSAGE)){
			error.setErrorMessage(removeSpecialCharacters(getBuilder().toString()));
		}
		getBuilder().setLength(0);
	}

	public ObjectError getError() {
		return error;
	}
}
