/*
 * Parses ModelPrenda objects from a SAX stream, either as a single prenda or as a prendas list,
 * tracking which through a mode set on start tags. Child elements fill the current ModelPrenda.
 * Each closing prenda tag stores the item with its error in the single result, appends a new pair
 * to the array result, then starts fresh objects. Error elements go to the array's error in list
 * mode and to the current item's error otherwise.
 */
package com.selralia.dressapp.parser;

import com.selralia.dressapp.model.ModelPrenda;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXParserPrenda extends ParentSAXParser{

	/**
	 * Null until the first prenda or prendas start tag, and in that state error elements go to the
	 * per-item error.
	 */
	private MODE currentMode;
	private SAXParserResult saxParserResult = null;
	private SAXParserResultArray saxParserResultArray = null;
	private ModelPrenda modelPrenda = null;
	private ObjectError error = null;
	private ObjectError arrayError = null;
	
	private enum MODE{
		PRENDA, ARRAY;
	}
	
	public SAXParserPrenda(){
		super();
		this.modelPrenda = new ModelPrenda();
		this.error = new ObjectError("0", "Initialization");
		this.arrayError = new ObjectError("0", "Initialization");
		this.saxParserResult = new SAXParserResult();
		this.saxParserResult.setError(error);
		this.saxParserResultArray = new SAXParserResultArray();
		this.saxParserResultArray.setError(arrayError);
	}

	@Override
    public void startElement(String uri, String localName, String name, Attributes atts) throws org.xml.sax.SAXException {
		super.startElement(uri, localName, name, atts);
		// The mode changes only on these two start tags, so once an item opens, later error
		// elements count as per-item until another prendas start tag.
		if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ROOT_PLURAL))
			currentMode = MODE.ARRAY;
		else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ROOT))
			currentMode = MODE.PRENDA;
	};


	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		
		if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ROOT_PLURAL)){
			saxParserResultArray.setError(arrayError);
		} else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ROOT)){
			// After parsing, the single result holds the last item closed, while the array holds
			// one pair per item.
			saxParserResult.setError(error);
			saxParserResult.setObject(modelPrenda);
			saxParserResultArray.getObjects().add(new SAXParserResult(error, modelPrenda));
			// Fresh objects keep later items from sharing fields with the one just stored; the
			// replacement error has no initial code or message, unlike the first one.
			error = new ObjectError();
			modelPrenda = new ModelPrenda();
		} else{
			if(localName.equalsIgnoreCase(SAXConstants.PRENDA.DESCRIPTION)){
				modelPrenda.setDescripcion(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.FECHA_ADQUISICION)){
				// fechaAdquisicion is read as a long; this and the two integer fields below throw
				// NumberFormatException on non-numeric text, with no catch here.
				modelPrenda.setFechaAdquisicion(Long.valueOf(removeSpecialCharacters(getBuilder().toString())));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ID_CATEGORIA)){
				// Id fields are kept as strings, without parsing.
				modelPrenda.setIdCategoria(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ID_PRENDA)){
				modelPrenda.setIdPrenda(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ID_ESTADO)){
				modelPrenda.setIdEstado(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ID_SUB_CATEGORIA)){
				modelPrenda.setIdSubCategoria(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ID_TEMPORADA)){
				modelPrenda.setIdTemporada(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.ID_TIENDA)){
				modelPrenda.setIdTienda(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.IMAGE)){
				modelPrenda.setImagen(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.NOTAS)){
				modelPrenda.setNotas(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.PRECIO)){
				modelPrenda.setPrecio(Integer.parseInt(removeSpecialCharacters(getBuilder().toString())));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.PRENDA.TIPO_CONTENIDO)){
				modelPrenda.setTipoContenido(Integer.parseInt(removeSpecialCharacters(getBuilder().toString())));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.ERROR.CODE)){
				if (currentMode == MODE.ARRAY)
					arrayError.setErrorCode(removeSpecialCharacters(getBuilder().toString()));
				else
					error.setErrorCode(removeSpecialCharacters(getBuilder().toString()));
			}
			else if(localName.equalsIgnoreCase(SAXConstants.ERROR.MESSAGE)){
				if (currentMode == MODE.ARRAY)
					arrayError.setErrorMessage(removeSpecialCharacters(getBuilder().toString()));
				else
					error.setErrorMessage(removeSpecialCharacters(getBuilder().toString()));
			}
		}
		// Elements without a branch, such as talla or tags, are dropped when the buffer is cleared
		// here.
		getBuilder().setLength(0);
	}
	
	public SAXParserResult getSaxParserResult() {
		return saxParserResult;
	}

	public SAXParserResultArray getSaxParserResultArray() {
		return saxParserResultArray;
	}
}
