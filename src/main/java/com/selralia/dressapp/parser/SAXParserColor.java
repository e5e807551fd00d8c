/*
 * Builds a list of ModelColorPrenda from a SAX stream in the same way as the category parser. The
 * idColor, descripcion and rgb elements fill the current color, and each closing color tag appends
 * it and starts a fresh one. Error elements overwrite the error shared with the result array.
 */
package com.selralia.dressapp.parser;

import com.selralia.dressapp.model.ModelColorPrenda;

import org.xml.sax.SAXException;

public class SAXParserColor extends ParentSAXParser{

	private SAXParserResultArray saxParserResultArray = null;
	private ModelColorPrenda color = null;
	private ObjectError arrayError = null;

	public SAXParserColor(){
		super();
		this.arrayError = new ObjectError("0", "Initialization");
		this.color = new ModelColorPrenda();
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
		} else if(localName.equalsIgnoreCase(SAXConstants.COLOR_PRENDA.ROOT)){
			// Fields are set before the closing tag, so an item's child elements must come inside
			// it; anything after the last color tag is never appended.
			saxParserResultArray.getObjects().add(color);
			color = new ModelColorPrenda();
		} else{
			if(localName.equalsIgnoreCase(SAXConstants.COLOR_PRENDA.ID)){
				// The value -1 marks an id that failed to parse.
				int id = -1;
				try{
					id = Integer.parseInt(removeSpecialCharacters(getBuilder().toString()));
				} catch(Exception e){
					e.printStackTrace();
				}
				color.setIdColor(id);
			}
			else if(localName.equalsIgnoreCase(SAXConstants.COLOR_PRENDA.DESCRIPTION)){
				color.setDescripcion(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.COLOR_PRENDA.RGB)){
				// The rgb text is kept as a string after cleaning, with no parsing into a number.
				color.setRgb(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.COLOR_PRENDA.ROOT_PLURAL)){
				saxParserResultArray.setError(arrayError);
			}
		}

		getBuilder().setLength(0);
	}

	public SAXParserResultArray getSaxParserResultArray() {
		return saxParserResultArray;
	}
}
