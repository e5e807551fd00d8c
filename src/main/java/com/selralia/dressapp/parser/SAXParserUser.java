/*
 * Builds a user and its containers from XML as SAX end-element events arrive. Each closing tag
 * reads the text gathered in the parent's builder, stores it on the current user, error or
 * container, and then clears the builder. A closing contenedor tag files the finished container
 * and starts a new one. The closing usuario tag attaches the container list and error to the
 * result, so getResultUsuario holds a filled result only after the parse has reached that tag.
 */
package com.selralia.dressapp.parser;

import com.selralia.dressapp.model.ModelContenedor;
import com.selralia.dressapp.model.ModelUsuario;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Clase encargada de crear el usuario y sus contenedores desde el XML
 */
public class SAXParserUser extends ParentSAXParser
{	
	private SAXParserResult resultUsuario;
	private SAXParserResultArray resultContainerArray;
	private SAXParserResult resultContainer;
	private ModelContenedor contenedor;
	private ModelUsuario usuario;
	private ObjectError error;
	private ArrayList<ModelContenedor> contenedores;
	
	public SAXParserUser()
			throws ParserConfigurationException
	{
		super();
		
		resultUsuario = new SAXParserResult();
		usuario = new ModelUsuario();
		error = new ObjectError();
		contenedor = new ModelContenedor();
		resultContainer = new SAXParserResult();
		resultContainerArray = new SAXParserResultArray();
		contenedores = new ArrayList<ModelContenedor>();
	}
	
	@Override 
	public void endElement(final String uri, final String localName, final String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);
		
		// Tag names are compared case-insensitively on localName, so USUARIO and usuario are
		// handled the same way.
		if (localName.equalsIgnoreCase("usuario"))
		{
			usuario.setContenedores(contenedores);
			resultUsuario.setError(error);
			resultUsuario.setObject(usuario);
		}
		else if (localName.equalsIgnoreCase("password"))
		{
			usuario.setPassword(removeSpecialCharacters(getBuilder().toString()));
		}
		else if (localName.equalsIgnoreCase("token"))
		{
			usuario.setToken(removeSpecialCharacters(getBuilder().toString()));
		}
		else if (localName.equalsIgnoreCase("errorCode"))
		{
			error.setErrorCode(removeSpecialCharacters(getBuilder().toString()));
		}
		else if (localName.equalsIgnoreCase("errorMessage"))
		{
			error.setErrorMessage(removeSpecialCharacters(getBuilder().toString()));	
		}
		else if (localName.equalsIgnoreCase("contenedor"))
		{
			resultContainer.setError(error);
			resultContainer.setObject(contenedor);
			resultContainerArray.getObjects().add(resultContainer);
			contenedores.add(contenedor);
			// A fresh container is needed here so that the next contenedor's values don't
			// overwrite the one just added to the list.
			contenedor = new ModelContenedor();
		}
		else if (localName.equalsIgnoreCase("conjuntosCount"))
		{
			// The text is parsed as a decimal int. A non-numeric or empty value makes
			// Integer.parseInt throw NumberFormatException, which leaves endElement.
			contenedor.setConjuntosCount(Integer.parseInt(removeSpecialCharacters(getBuilder().toString())));	
		}
		else if (localName.equalsIgnoreCase("prendasCount"))
		{
			contenedor.setPrendasCount(Integer.parseInt(removeSpecialCharacters(getBuilder().toString())));	
		}
		else if (localName.equalsIgnoreCase("tipoContenedor"))
		{
			contenedor.setTipoContenedor(Integer.parseInt(removeSpecialCharacters(getBuilder().toString())));	
		}
		
		// Clearing the builder after every closing tag keeps one element's text from being
		// prefixed to the next element's value.
		getBuilder().setLength(0);
	}
	
	public SAXParserResult getResultUsuario()
	{
		return resultUsuario;
	}
}
