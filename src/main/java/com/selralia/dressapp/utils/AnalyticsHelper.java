/*
 * Turns screen and item selections into fixed page paths and reports each one as a page view
 * through the shared GoogleAnalyticsTracker instance. Each method builds its path from an int
 * position or a string id, then calls trackPageView. A position or id that no branch handles
 * leaves path as the initial empty string, and that string is still sent.
 */
package com.selralia.dressapp.utils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AnalyticsHelper {

	//CONJUNTO
	//categorias
	public static void trackSelectedCategoriaConjunto(int categoriaPos) {
		String path = "";
		// Positions 0 to 4 each pick one category path; for example, categoriaPos 2 sends
		// "/Conjunto/categorias/fiesta".
		switch (categoriaPos) {
		case 0:
			path = "/Conjunto/categorias/casual";
			break;
		case 1:
			path = "/Conjunto/categorias/trabajo";
			break;
		case 2:
			path = "/Conjunto/categorias/fiesta";
			break;
		case 3:
			path = "/Conjunto/categorias/sport";
			break;
		case 4:
			path = "/Conjunto/categorias/otros";
			break;
		}
		GoogleAnalyticsTracker.getInstance().trackPageView(path);
		
	}
	
	//PRENDA
	//categorias
	public static void trackSelectedCategoriaPrenda(String id) {
		String path = "";
		// The id is compared as text ignoring case, so only the strings "1" to "4" match. A null
		// id throws NullPointerException before anything is tracked.
		if (id.equalsIgnoreCase("1")){
			path = "/Prenda/detalle/subcategoria/parteArriba/";
		}
		else if (id.equalsIgnoreCase("2")){
			path = "/Prenda/detalle/subcategoria/parteAbajo/";
		}
		else if (id.equalsIgnoreCase("3")){
			path = "/Prenda/detalle/subcategoria/zapatos/";
		}
		else if (id.equalsIgnoreCase("4")){
			path = "/Prenda/detalle/subcategoria/accesorios/";
		}
		GoogleAnalyticsTracker.getInstance().trackPageView(path);
		
	}
	
	//subcategorias
	public static void trackSelectedSubcategoriaPrenda(String idCategoria, String idSubcategoria, String descSubcategoria) {
		String path = "";
		// These are the same four prefixes as in trackSelectedCategoriaPrenda, so both methods
		// send page views under the same tree.
		if (idCategoria.equalsIgnoreCase("1")){
			path = "/Prenda/detalle/subcategoria/parteArriba/";
		}
		else if (idCategoria.equalsIgnoreCase("2")){
			path = "/Prenda/detalle/subcategoria/parteAbajo/";
		}
		else if (idCategoria.equalsIgnoreCase("3")){
			path = "/Prenda/detalle/subcategoria/zapatos/";
		}
		else if (idCategoria.equalsIgnoreCase("4")){
			path = "/Prenda/detalle/subcategoria/accesorios/";
		}
		// The prefix already ends in a slash. For example, idCategoria "1", idSubcategoria "7" and
		// descSubcategoria " Camisas " give "/Prenda/detalle/subcategoria/parteArriba/7-Camisas".
		// An unmatched idCategoria gives just "7-Camisas", and a null descSubcategoria throws.
		path += (idSubcategoria + "-" + descSubcategoria.trim());
		GoogleAnalyticsTracker.getInstance().trackPageView(path);
		
	}
	
	//ADD NEW PRENDA
	public static void trackPrendaAdded(int categoriaPos, int devicePos) {
		// One call sends three page views in order: the general "/Prenda/Added", then the category
		// path, then the device path.
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Prenda/Added");
		String path = "";
		switch (categoriaPos) {
		case 0:
			path = "/Prenda/Added/ParteDeArriba";
			break;
		case 1:
			path = "/Prenda/Added/ParteDeAbajo";
			break;
		case 2:
			path = "/Prenda/Added/Zapatos";
			break;
		case 3:
			path = "/Prenda/Added/Accesorios";
			break;
		}
		tracker.trackPageView(path);
		// A devicePos other than 1 or 2 leaves path holding the category path, so that page view
		// is sent a second time.
		switch (devicePos) {
		case 1:
			path = "/Prenda/Added/Device/Camera";
			break;
		case 2:
			path = "/Prenda/Added/Device/PhotoLibrary";
			break;
		}
		tracker.trackPageView(path);
		
	}

	//estados
	/**
	 * trackeas los cambios de estado.
	 * @param estadoPos pos en el array de estados.
	 */
	public static void trackEstados(int estadoPos) {
		String path = "";
		// estadoPos 0 to 3 each select one state path; for example, 2 sends ".../estado/colada".
		switch (estadoPos) {
		case 0:
			path = "/Prenda/detalle/notas/estado/prestada";
			break;
		case 1:
			path = "/Prenda/detalle/notas/estado/deseo";
			break;
		case 2:
			path = "/Prenda/detalle/notas/estado/colada";
			break;
		case 3:
			path = "/Prenda/detalle/notas/estado/disponible";
			break;
		}
		GoogleAnalyticsTracker.getInstance().trackPageView(path);

	}
	
}
