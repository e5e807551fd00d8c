/*
 * Builds a list of ModelCategoria from a SAX stream. Child elements fill the current category, and
 * each closing categoria tag appends it to the result array and starts a new one. The errorCode
 * and errorMessage elements overwrite the error shared with that array.
 */
package com.selralia.dressapp.parser;

import com.selralia.dressapp.model.ModelCategoria;

import org.xml.sax.SAXException;

public class SAXParserCategoriaPrendas extends ParentSAXParser{

	private SAXParserResultArray saxParserResultArray = null;
	private ModelCategoria categoria = null;
	private ObjectError arrayError = null;

	public SAXParserCategoriaPrendas(){
		super();
		// The error starts as code 0 with message Initialization and stays so unless the document
		// carries error elements.
		this.arrayError = new ObjectError("0", "Initialization");
		this.categoria = new ModelCategoria();
		this.saxParserResultArray = new SAXParserResultArray();
		this.saxParserResultArray.setError(arrayError);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);

		if(localName.equalsIgnoreCase(SAXConstants.ERROR.CODE)){
			arrayError.setErrorCode(removeSpecialCharacters(getBuilder().toString()));
		}else if(localName.equalsIgnoreCase(SAXConstants.ERROR.MESSAGE)){
			arrayError.setErrorMessage(removeSpecialCharacters(getBuilder().toString()));
		} else if(localName.equalsIgnoreCase(SAXConstants.CATEGORIA_PRENDA.ROOT)){
			saxParserResultArray.getObjects().add(categoria);
			categoria = new ModelCategoria();
		} else{
			if(localName.equalsIgnoreCase(SAXConstants.CATEGORIA_PRENDA.ID)){
				// A missing or non-numeric id is logged and stored as -1 instead of aborting the
				// parse.
				int id = -1;
				try{
					id = Integer.parseInt(removeSpecialCharacters(getBuilder().toString()));
				} catch(Exception e){
					e.printStackTrace();
				}
				categoria.setIdCategoria(id);
			}
			else if(localName.equalsIgnoreCase(SAXConstants.CATEGORIA_PRENDA.DESCRIPTION)){
				categoria.setDescripcion(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.CATEGORIA_PRENDA.ROOT_PLURAL)){
				saxParserResultArray.setError(arrayError);
			}
		}

		// Clearing the text buffer after every closing tag keeps one element's text from running
		// into the next.
		getBuilder().setLength(0);
	}

	public SAXParserResultArray getSaxParserResultArray() {
		return saxParserResultArray;
	}
}
