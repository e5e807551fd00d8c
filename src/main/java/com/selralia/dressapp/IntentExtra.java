/*
 * Defines the string keys under which values are put into and read back from Intent extras, and,
 * in the nested REQ_CODES class, the integer request codes for activity results. It holds only
 * constants, with no logic or state. Keeping each name in one place lets the sender and the
 * receiver of an Intent agree on a key without retyping the literal.
 */
package com.selralia.dressapp;

public class IntentExtra {
	
	/**
	 * A key is only matched by its exact string, so changing one of these literals breaks any
	 * Intent already built with the old value.
	 */
	public static final String EXTRA_HEIGHT = "height";
	public static final String EXTRA_WIDTH = "width";
	public static final String EXTRA_RATIO = "ratio";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_FASHION_VICTIM = "fashionVictim";
	public static final String CAT_PRENDA_ID = "idCategoria";
	public static final String PRENDA_ID = "idPrenda";
	public static final String LIST_POSITION = "listPosition";
	public static final String CLOTH_TYPE = "clothType";
	public static final String SELECTED_TEMPORADA = "selectedTemporada";
	public static final String SELECTED_COMPOSICION = "selectedComposicion";
	/**
	 * Several selections travel as pairs of keys, such as SELECTED_COMPOSICION with
	 * SELECTED_COMPOSICION_ID, or SELECTED_ESTADO and SELECTED_MARCA with their _ID keys, so a
	 * chosen item can be carried both as itself and as its id.
	 */
	public static final String SELECTED_COMPOSICION_ID = "selectedComposicionId";
	public static final String SELECTED_CATEGORIA_PRENDA = "selectedCategoriaPrenda";
	public static final String SELECTED_CATEGORIA_CONJUNTO = "selectedCategoriaConjunto";
	public static final String SELECTED_SUBCATEGORIA = "selectedSubcategoria";
	public static final String EXTRA_STYLE = "style";	
	public static final String SELECTED_ESTADO = "selectedEstado";
	public static final String SELECTED_ESTADO_ID = "selectedEstadoId";
	public static final String SELECTED_MARCA = "selectedMarca";
	public static final String SELECTED_MARCA_ID = "selectedMarcaId";
	public static final String SELECTED_MARCA_URL = "selectedMarcaURL";
	public static final String SELECTED_OUTFIT = "selectedOutfit";
	public static final String SELECTED_DAY = "selectedDay";
	public static final String EXTRA_COMES_FROM_NOTES = "extraComesFromNotes";
	public static final String EXTRA_NOTA_CONJUNTO = "notaConjunto";
	public static final String SELECTED_FECHA_NOTA_CONJUNTO = "selectedFechaNotaConjunto";
	public static final String SELECTED_SIZES = "selectedSizes";
	public static final String SELECTED_PRICE = "selectedPrice";
	public static final String EXTRA_HELP_OPTION = "helpOption";
	public static final String EXTRA_MULTISELECTION = "multiselection";
	
	/**
	 * Request codes run from 0 to 16 with no number used twice, so a returned result maps to
	 * exactly one request; a new code needs an unused number, such as 17.
	 */
	public class REQ_CODES {
		public static final int CROP = 0;
	    public static final int PICK_FROM_CAMERA = 1;
	    public static final int PICK_FROM_FILE = 2;
	    public static final int ADD_NEW_OUTFIT = 3;
	    public static final int SELECT_OUTFIT = 4;
	    public static final int SELECT_DATE = 5;
	    public static final int SELECT_SIZE = 6;
	    public static final int SELECT_PRICE = 7;
	    public static final int SELECT_SUBCATEGORY = 8;
	    public static final int SELECT_ESTADO = 9;
	    public static final int SELECT_TEMPORADA = 10;
	    public static final int SELECT_COMPOSICION = 11;
	    public static final int SELECT_CATEGORIA_PRENDA = 12;
	    public static final int SELECT_CATEGORIA_CONJUNTO = 13;
	    public static final int SELECT_MARCA = 14;
	    public static final int SELECT_ETIQUETA = 15;
	    public static final int NOTA_CONJUNTO = 16;
	    
	}
	
	
	

}
