/*
 * Builds a list of ModelEstadoPrenda from a SAX stream. The descripcion and idEstado elements fill
 * the current state, and each closing estado tag appends it to the result array and starts a new
 * one. The errorCode and errorMessage elements overwrite the shared error.
 */
package com.selralia.dressapp.parser;

import com.selralia.dressapp.model.ModelEstadoPrenda;

import org.xml.sax.SAXException;

public class SAXParserEstado extends ParentSAXParser{

	private SAXParserResultArray saxParserResultArray = null;
	private ModelEstadoPrenda estado = null;
	private ObjectError arrayError = null;

	public SAXParserEstado(){
		super();
		this.arrayError = new ObjectError("0", "Initialization");
		this.estado = new ModelEstadoPrenda();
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
		} else if(localName.equalsIgnoreCase(SAXConstants.ESTADO_PRENDA.ROOT)){
			saxParserResultArray.getObjects().add(estado);
			estado = new ModelEstadoPrenda();
		} else{
			if(localName.equalsIgnoreCase(SAXConstants.ESTADO_PRENDA.DESCRIPTION)){
				estado.setDescripcion(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.ESTADO_PRENDA.ID)){
				// Unlike the color and category parsers, there is no try here: a non-numeric
				// idEstado throws NumberFormatException out of endElement and stops the parse.
				estado.setIdEstado(Integer.valueOf(removeSpecialCharacters(getBuilder().toString())));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.CATEGORIA_PRENDA.ROOT_PLURAL)){
				saxParserResultArray.setError(arrayError);
			}
		}

		// The buffer is cleared after every tag so text does not carry over into the next element.
		getBuilder().setLength(0);
	}

	public SAXParserResultArray getSaxParserResultArray() {
		return saxParserResultArray;
	}

}
