/*
 * Gathers the character data of each XML element for SAX parser subclasses. startElement empties
 * the shared builder and characters appends every chunk to it. Subclasses read the builder when an
 * element ends and may clean the text with removeSpecialCharacters.
 */
package com.selralia.dressapp.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX parsers. It collects the text of the current element in a builder, which
 * subclasses read in endElement and clear afterwards.
 */
public class ParentSAXParser extends DefaultHandler {

	private StringBuilder builder = new StringBuilder();

	/**
	 * Every opening tag starts a new text, so an element's text does not carry the blanks that
	 * came before it.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.startElement(uri, localName, name, atts);
		builder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// One element's text can arrive in several chunks, so each chunk is appended rather than
		// set.
		builder.append(ch, start, length);
	}

	public StringBuilder getBuilder() {
		return builder;
	}

	/**
	 * Drops line breaks and tabs and trims the outer blanks, e.g. "\n\t 12 \n" gives "12".
	 */
	public String removeSpecialCharacters(String text) {
		return text.replace("\r", "").replace("\n", "").replace("\t", "").trim();
	}
}
