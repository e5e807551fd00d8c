/*
 * Names the XML elements the SAX parsers match, one nested class of string constants per entity
 * plus one for error replies. Where a class has both ROOT and ROOT_PLURAL, ROOT is the element
 * whose closing tag finishes one item and ROOT_PLURAL the element wrapping the list. The parsers
 * shown match tags with equalsIgnoreCase, so the case of these strings does not matter to them.
 */
package com.selralia.dressapp.parser;

public class SAXConstants {

	/**
	 * The nested classes are inner rather than static, but compile-time constants are still read
	 * as SAXConstants.USER.ROOT without an instance.
	 */
	public class USER{
		public final static String ROOT = "usuario";
		public final static String NAME = "nombre";
		public final static String DEVICE = "device";
		public final static String EMAIL = "email";
		public final static String USERNAME = "username";
		public final static String PASSWORD = "password";
		public final static String SURNAME = "apellido";
		public final static String TOKEN = "token";
		
	}
	
	/**
	 * Besides id, type and description, a container element carries counts of its items in
	 * prendasCount and conjuntosCount.
	 */
	public class CONTAINER{
		public final static String ROOT = "contenedor";
		public final static String ID = "idContenedor";
		public final static String TIPO = "tipoContenedor";
		public final static String DESCRIPTION = "descripcion";
		public final static String DEVICE = "device";
		public final static String PRENDAS_COUNT = "prendasCount";
		public final static String CONJUNTOS_COUNT = "conjuntosCount";
		
	}
	
	/**
	 * Read by SAXParserColor; an item closes on color and the list on colorprenda.
	 */
	public class COLOR_PRENDA{
		public final static String ROOT = "color";
		public final static String ROOT_PLURAL = "colorprenda";
		public final static String ID = "idColor";
		public final static String DESCRIPTION = "descripcion";
		public final static String RGB = "rgb";
	}
	
	/**
	 * Read by SAXParserCategoriaPrendas, which turns each closed categoria element into a
	 * ModelCategoria.
	 */
	public class CATEGORIA_PRENDA{
		public final static String ROOT = "categoria";
		public final static String ROOT_PLURAL = "catprendas";
		public final static String ID = "idCategoria";
		public final static String ID_MASTER_CATEGORIA = "idMasterCategoria";
		public final static String DESCRIPTION = "descripcion";
	}
	
	/**
	 * Shares the item element categoria and the id and description names with CATEGORIA_PRENDA, so
	 * only the list wrapper listaCategorias tells the two kinds apart.
	 */
	public class CATEGORIA_CONJUNTO{
		public final static String ROOT = "categoria";
		public final static String ROOT_PLURAL = "listaCategorias";
		public final static String ID = "idCategoria";
		public final static String ID_MASTER_CATEGORIA = "idMasterCategoria";
		public final static String ID_USUARIO = "idUsuario";
		public final static String DESCRIPTION = "descripcion";
	}
	
	/**
	 * Read by SAXParserEstado, where idEstado is parsed as an integer.
	 */
	public class ESTADO_PRENDA{
		public final static String ROOT = "estado";
		public final static String ROOT_PLURAL = "estadosprenda";
		public final static String ID = "idEstado";
		public final static String DESCRIPTION = "descripcion";
	}
	
	/**
	 * A temporada item carries an idMarca as well as its own idTemporada.
	 */
	public class TEMPORADA_PRENDA{
		public final static String ROOT = "temporada";
		public final static String ROOT_PLURAL = "temporadaprenda";
		public final static String ID_MARCA = "idMarca";
		public final static String ID_TEMPORADA = "idTemporada";
		public final static String DESCRIPTION = "descripcion";
	}
	
	/**
	 * Element names line up with the ModelSubCategoria fields of the same names.
	 */
	public class SUBCATEGORIA{
		public final static String ROOT = "subcategoria";
		public final static String ROOT_PLURAL = "subcatprendas";
		public final static String ID_SUBCAT = "idSubCategoria";
		public final static String ID_CAT = "idCategoria";
		public final static String ID_USUARIO = "idUsuario";
		public final static String DESCRIPTION = "descripcion";
		public final static String ORDEN = "orden";
	}
	
	/**
	 * Read by SAXParserPrenda, which handles only part of these names; COLOR uses idColor, the
	 * same element name as COLOR_PRENDA.ID.
	 */
	public class PRENDA{
		public final static String ROOT = "prenda";
		public final static String ROOT_PLURAL = "prendas";
		public final static String ID_PRENDA = "idPrenda";
		public final static String TIPO_CONTENIDO = "tipoContenido";
		public final static String DESCRIPTION = "descripcion";
		public final static String ID_TIENDA = "idTienda";
		public final static String PRECIO = "precio";
		public final static String TALLA = "talla";
		public final static String COLOR = "idColor";
		public final static String IMAGE = "imagen";
		public final static String EXT_IMAGE = "extImagen";
		public final static String NOTAS = "notas";
		public final static String ID_CATEGORIA = "idCategoria";
		public final static String POSX = "posX";
		public final static String POSY = "posY";
		public final static String TAGS = "tags";
		public final static String ID_SUB_CATEGORIA = "idSubCategoria";
		public final static String ID_ESTADO = "idEstado";
		public final static String FECHA_ADQUISICION = "fechaAdquisicion";
		public final static String ID_TEMPORADA = "idTemporada";
		public final static String PUNTUACION = "puntuacion";
	}
	
	public class CONJUNTO{
		public final static String ROOT = "conjunto";
		public final static String ROOT_PLURAL = "conjuntos";
		public final static String ID_CONJUNTO = "conjunto";
		public final static String TIPO_CONTENIDO = "conjunto";
		public final static String DESCRIPCION = "conjunto";
		public final static String ID_CATEGORIA = "conjunto";
		public final static String FECHA_ASIGNADA = "conjunto";
	}
	
	/**
	 * Names for a dated note tied to an idConjunto, with its own image and image-extension
	 * elements, the latter sharing the extImagen name with PRENDA.EXT_IMAGE.
	 */
	public class FECHA_NOTA_CONJUNTO{
		public final static String ROOT = "fechaNotaConjunto";
		public final static String ROOT_PLURAL = "fechaNotaConjuntos";
		public final static String ID_FECHA_NOTA = "idFechaNota";
		public final static String FECHA= "fecha";
		public final static String ID_CONJUNTO = "idConjunto";
		public final static String NOTA = "nota";
		public final static String VALORACION = "valoracion";
		public final static String IMAGEN = "imagen";
		public final static String EXT_IMAGE  = "extImagen";
	}
	
	
	
	
	
	/**
	 * Every parser shown checks these two names to fill an ObjectError, whatever else the document
	 * carries.
	 */
	public class ERROR{
		public final static String CODE = "errorCode";
		public final static String MESSAGE = "errorMessage";
	}
}
