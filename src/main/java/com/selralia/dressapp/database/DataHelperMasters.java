/*
 * Reads and writes the lookup tables for garments: categories, subcategories, seasons, stores,
 * compositions and states. Each row is mapped to a model object, and model objects are written
 * back through their getContentValues. Each method opens a handle from openHelper into the
 * inherited readableDB or writableDB field and closes it before it returns, so no handle outlives
 * a call. Methods are synchronized, so two calls on the same instance cannot overwrite those
 * shared fields mid-query. Most reads narrow their rows with the inherited locale clauses.
 * localeSelect is appended after another condition, and onlyLocaleSelect serves as the whole where
 * clause when there is no other condition.
 */
package com.selralia.dressapp.database;

import android.database.Cursor;

import com.selralia.dressapp.model.ModelCategoria;
import com.selralia.dressapp.model.ModelComposicion;
import com.selralia.dressapp.model.ModelEstadoPrenda;
import com.selralia.dressapp.model.ModelSubCategoria;
import com.selralia.dressapp.model.ModelTemporadaPrenda;
import com.selralia.dressapp.model.ModelTienda;

import java.util.ArrayList;

public class DataHelperMasters extends DataHelperMaster {

	/***** CATEGORIAS PRENDAS ****** */
	public synchronized ArrayList<ModelCategoria> retrieveCatPrendas() {
		readableDB = openHelper.getReadableDatabase();
		ModelCategoria catPrenda;
		ArrayList<ModelCategoria> categorias = new ArrayList<ModelCategoria>();

		// Unlike retrieveCategorias, no locale or exclusion filter is applied, so every row of
		// categoria_prenda is returned.
		Cursor c = readableDB.query("categoria_prenda", null, null, null, null, null, null);

		// moveToFirst is false on an empty result, so the method returns an empty list, not null;
		// the other list reads follow the same pattern.
		if (c != null && c.moveToFirst()) {
			do {
				catPrenda = new ModelCategoria();
				catPrenda.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				catPrenda.setIdCategoria(c.getInt(c.getColumnIndex("ID_CATEGORIA")));
				categorias.add(catPrenda);
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return categorias;
	}

	/***** TEMPORADA PRENDA ****** */
	public synchronized ModelTemporadaPrenda retrieveTemporada(String idTemporada) {
		readableDB = openHelper.getReadableDatabase();
		ModelTemporadaPrenda temporada = null;

		// The id is bound as a query argument. String.valueOf turns a null id into the four-letter
		// text "null" instead of failing.
		Cursor c = readableDB.query("prenda_temporada", null, "ID_TEMPORADA=?" + localeSelect,
				new String[] { String.valueOf(idTemporada) }, null, null, null);

		// Only the first matching row is read; when none matches, temporada stays null and null is
		// returned.
		if (c != null && c.moveToFirst()) {
			temporada = new ModelTemporadaPrenda();
			temporada.setIdTemporada(c.getInt(c.getColumnIndex("ID_TEMPORADA")));
			temporada.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
		} 

		c.close();
		readableDB.close();
		return temporada;
	}

	/**
	 * Lists every season passing the locale filter except the excluded id, each with only its id
	 * and description set.
	 */
	public synchronized ArrayList<ModelTemporadaPrenda> retrieveTemporadas() {
		readableDB = openHelper.getReadableDatabase();
		// season 4 is left out of the list
		Cursor c = readableDB.query("prenda_temporada", null, "ID_TEMPORADA != 4" + localeSelect, null, null,
				null, null);

		ArrayList<ModelTemporadaPrenda> temporadas = new ArrayList<ModelTemporadaPrenda>();

		if (c != null && c.moveToFirst()) {
			do {
				ModelTemporadaPrenda temporada = new ModelTemporadaPrenda();
				temporada.setIdTemporada(c.getInt(c.getColumnIndex("ID_TEMPORADA")));
				temporada.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				temporadas.add(temporada);
			} while (c.moveToNext());
		} 

		c.close();
		readableDB.close();
		return temporadas;
	}

	public synchronized long insertTemporada(ModelTemporadaPrenda tmp) {
		writableDB = openHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted;
		// the other insert methods return the same.
		long ret = writableDB.insert("prenda_temporada", null, tmp.getContentValues());
		writableDB.close();
		return ret;
	}

	/** SUB CATEGORIAS PRENDAS **/
	public synchronized ArrayList<ModelSubCategoria> retrieveSubcategoriasPrendas() {
		readableDB = openHelper.getReadableDatabase();
		ModelSubCategoria subcategoria;
		ArrayList<ModelSubCategoria> subcategorias = new ArrayList<ModelSubCategoria>();

		// onlyLocaleSelect is the whole where clause here because there is no other condition to
		// put before it.
		Cursor c = readableDB.query("subcategoria_prenda", null, onlyLocaleSelect, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				subcategoria = new ModelSubCategoria();
				subcategoria.setIdCategoria(c.getInt(c.getColumnIndex("ID_CATEGORIA")));
				subcategoria.setIdSubCategoria(c.getInt(c.getColumnIndex("ID_SUBCATEGORIA")));
				subcategoria.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				// ORDEN is copied into the model, but the query has no orderBy, so the list is not
				// sorted by it.
				subcategoria.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
				subcategorias.add(subcategoria);
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return subcategorias;
	}

	/**
	 * Returns all subcategories of one category. The two-argument overload below narrows this to
	 * one subcategory and returns null, not an empty list, when nothing matches.
	 */
	public synchronized ArrayList<ModelSubCategoria> retrieveSubcategoriaPrenda(String idCategoria) {
		readableDB = openHelper.getReadableDatabase();
		ModelSubCategoria subcategoria;
		ArrayList<ModelSubCategoria> subcategorias = new ArrayList<ModelSubCategoria>();

		Cursor c = readableDB.query("subcategoria_prenda", null, "ID_CATEGORIA=?" + localeSelect,
				new String[] { String.valueOf(idCategoria) }, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				subcategoria = new ModelSubCategoria();
				subcategoria.setIdCategoria(c.getInt(c.getColumnIndex("ID_CATEGORIA")));
				subcategoria.setIdSubCategoria(c.getInt(c.getColumnIndex("ID_SUBCATEGORIA")));
				subcategoria.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				subcategoria.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
				subcategorias.add(subcategoria);
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return subcategorias;
	}

	public synchronized ModelSubCategoria retrieveSubcategoriaPrenda(String idCategoria, String idSubcategoria) {
		readableDB = openHelper.getReadableDatabase();
		ModelSubCategoria subcategoria = null;

		Cursor c = readableDB.query("subcategoria_prenda", null, "ID_CATEGORIA=? AND ID_SUBCATEGORIA=?" + localeSelect,
				new String[] { String.valueOf(idCategoria), String.valueOf(idSubcategoria) }, null, null, null);

		if (c != null && c.moveToFirst()) {
			subcategoria = new ModelSubCategoria();
			subcategoria.setIdCategoria(c.getInt(c.getColumnIndex("ID_CATEGORIA")));
			subcategoria.setIdSubCategoria(c.getInt(c.getColumnIndex("ID_SUBCATEGORIA")));
			subcategoria.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
			subcategoria.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
		} 

		c.close();
		readableDB.close();
		return subcategoria;
	}

	public synchronized long insertSubcategoriaPrenda(ModelSubCategoria subcat) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.insert("subcategoria_prenda", null, subcat.getContentValues());
		writableDB.close();
		return ret;
	}

	/** TIENDAS **/
	public synchronized long insertTienda(ModelTienda tienda) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.insert("tienda", null, tienda.getContentValues());
		writableDB.close();
		return ret;
	}

	public synchronized long deleteTienda(String tienda) {
		writableDB = openHelper.getWritableDatabase();
		// delete returns the number of removed rows, 0 for an unknown id, widened to long.
		long ret = writableDB.delete("tienda", "ID_TIENDA=?", new String[] { String.valueOf(tienda) });
		writableDB.close();
		return ret;
	}

	/**
	 * Stores are read with no locale or other filter; ID_TIENDA is read as a string, unlike the
	 * integer category and season ids.
	 */
	public synchronized ArrayList<ModelTienda> retrieveTiendas() {
		readableDB = openHelper.getReadableDatabase();
		Cursor c = readableDB.query("tienda", null, null, null, null, null, null);

		ArrayList<ModelTienda> tiendas = new ArrayList<ModelTienda>();
		if (c != null && c.moveToFirst()) {
			do {
				ModelTienda tienda = new ModelTienda();
				tienda.setIdTienda(c.getString(c.getColumnIndex("ID_TIENDA")));
				tienda.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				tienda.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
				tienda.setWebSite(c.getString(c.getColumnIndex("WEB")));
				tiendas.add(tienda);
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return tiendas;
	}

	/** CATEGORIAS **/
	public synchronized long insertCategoria(ModelCategoria categoria, String type) {
		writableDB = openHelper.getWritableDatabase();

		String table = null;

		// The type is compared ignoring case, so "CATEGORIA_CONJUNTOS" also selects
		// categoria_conjuntos. Any other value falls back to categoria_prenda, and a null type
		// throws NullPointerException.
		if (type.equalsIgnoreCase("categoria_conjuntos")) {
			table = "categoria_conjuntos";
		} else {
			table = "categoria_prenda";
		}

		// The type is also passed to getContentValues, besides choosing the table.
		long ret = writableDB.insert(table, null, categoria.getContentValues(type));
		writableDB.close();
		return ret;
	}

	public synchronized long deleteCategoria(String categoria, String type) {
		writableDB = openHelper.getWritableDatabase();
		String table = null;

		if (type.equalsIgnoreCase("categoria_conjuntos")) {
			table = "categoria_conjuntos";
		} else {
			table = "categoria_prenda";
		}

		long ret = writableDB.delete(table, "ID_CATEGORIA=?", new String[] { String.valueOf(categoria) });
		writableDB.close();
		return ret;
	}

	public synchronized ArrayList<ModelCategoria> retrieveCategorias(String type) {
		readableDB = openHelper.getReadableDatabase();
		ArrayList<ModelCategoria> categorias = new ArrayList<ModelCategoria>();

		String table = null;
		String select = null;

		if (type.equalsIgnoreCase("categoria_conjuntos")) {
			table = "categoria_conjuntos";
		} else {
			table = "categoria_prenda";
		}
		
		// garment category 5 is left out of the list
		if (!type.equalsIgnoreCase("categoria_conjuntos")) {
			select = "ID_CATEGORIA != 5";
		}

		// Example: type "categoria_prenda" gives "ID_CATEGORIA != 5" with localeSelect appended.
		// Type "categoria_conjuntos" leaves select null, so onlyLocaleSelect alone becomes the
		// clause.
		if (select != null) {
			select = select.concat(localeSelect);
		} else {
			select = onlyLocaleSelect;
		}

		Cursor c = readableDB.query(table, null, select, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				ModelCategoria catPrenda = new ModelCategoria();
				catPrenda.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				catPrenda.setIdCategoria(c.getInt(c.getColumnIndex("ID_CATEGORIA")));
				categorias.add(catPrenda);
			} while (c.moveToNext());
		} 

		c.close();
		readableDB.close();
		return categorias;
	}

	/** COMPOSICION **/
	public synchronized long insertComposicion(ModelComposicion composicion) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.insert("prenda_composicion", null, composicion.getContentValues());
		writableDB.close();
		return ret;
	}

	public synchronized long deleteComposicion(String id) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.delete("prenda_composicion", "ID_COMPOSICION=?", new String[] { String.valueOf(id) });
		writableDB.close();
		return ret;
	}

	public synchronized ArrayList<ModelComposicion> retrieveComposiciones() {
		readableDB = openHelper.getReadableDatabase();
		ArrayList<ModelComposicion> composiciones = new ArrayList<ModelComposicion>();
		Cursor c = readableDB.query("prenda_composicion", null, onlyLocaleSelect, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				ModelComposicion composicion = new ModelComposicion();
				composicion.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				// ID_COMPOSICION is read as a string, unlike the integer ids of states and
				// seasons.
				composicion.setIdComposicion(c.getString(c.getColumnIndex("ID_COMPOSICION")));
				composiciones.add(composicion);
			} while (c.moveToNext());
		} 

		c.close();
		readableDB.close();
		return composiciones;
	}

	public synchronized ModelComposicion retrieveComposicion(String idComposicion) {
		readableDB = openHelper.getReadableDatabase();
		// The model is created before the query, so an unknown id yields an object with unset
		// fields instead of null, unlike retrieveTemporada.
		ModelComposicion composicion = new ModelComposicion();
		Cursor c = readableDB.query("prenda_composicion", null, "ID_COMPOSICION=?" + localeSelect,
				new String[] { String.valueOf(idComposicion) }, null, null, null);

		if (c != null && c.moveToFirst()) {
			composicion.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
			composicion.setIdComposicion(c.getString(c.getColumnIndex("ID_COMPOSICION")));
		} 

		c.close();
		readableDB.close();
		return composicion;
	}

	/** ESTADOS **/
	public synchronized long insertEstadoPrenda(ModelEstadoPrenda estado) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.insert("prenda_estado", null, estado.getContentValues());
		writableDB.close();
		return ret;
	}

	public synchronized long deleteEstadoPrenda(String estado) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.delete("prenda_estado", "ID_ESTADO=?", new String[] { String.valueOf(estado) });
		writableDB.close();
		return ret;
	}

	/**
	 * Lists every state passing the locale filter except the excluded id, each with its
	 * description and id.
	 */
	public synchronized ArrayList<ModelEstadoPrenda> retrieveEstadosPrenda() {
		readableDB = openHelper.getReadableDatabase();
		ArrayList<ModelEstadoPrenda> estados = new ArrayList<ModelEstadoPrenda>();
		// state 4 is left out of the list
		Cursor c = readableDB.query("prenda_estado", null, "ID_ESTADO != 4" + localeSelect, null, null,
				null, null);

		if (c != null && c.moveToFirst()) {
			do {
				ModelEstadoPrenda estado = new ModelEstadoPrenda();
				estado.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
				estado.setIdEstado(c.getInt(c.getColumnIndex("ID_ESTADO")));
				estados.add(estado);
			} while (c.moveToNext());
		} 

		c.close();
		readableDB.close();
		return estados;
	}

	public synchronized ModelEstadoPrenda retrieveEstadoPrenda(String idEstado) {
		readableDB = openHelper.getReadableDatabase();
		// As in retrieveComposicion, a missing id returns an empty model, not null, so callers
		// cannot test for null to detect it.
		ModelEstadoPrenda estado = new ModelEstadoPrenda();

		Cursor c = readableDB.query("prenda_estado", null, "ID_ESTADO=?" + localeSelect,
				new String[] { String.valueOf(idEstado) }, null, null, null);

		if (c != null && c.moveToFirst()) {
			estado.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
			estado.setIdEstado(c.getInt(c.getColumnIndex("ID_ESTADO")));
		}

		c.close();
		readableDB.close();
		return estado;
	}

}
