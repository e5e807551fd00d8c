/*
 * Keeps brand rows in the marca table and a per-token brand list in marcas_usuario, and counts how
 * brands are used by the garments in prenda. Public methods are synchronized, open a database from
 * openHelper into the shared readableDB or writableDB field, and close it before returning. The
 * insert methods first look for an existing row and skip the insert when one is found. Per-user
 * lists are built by collecting brand ids from prenda or marcas_usuario, then loading each full
 * brand from marca through retrieveMarca.
 */
package com.selralia.dressapp.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.selralia.dressapp.model.ModelMarca;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelperMarcas extends DataHelperMaster {


	/**
	 * Returns the new row id from insert, or 0 when marca already has a row with this brand id, so
	 * repeated calls with one id add only one row.
	 */
	public synchronized long insertMarca(ModelMarca marca)
	{
		ModelMarca tmp_marca = retrieveMarca(marca.getIdMarca());
		long result = 0;
		if (tmp_marca == null)
		{
			writableDB = openHelper.getWritableDatabase();
			result = writableDB.insert("marca", null, marca.getContentValues());
			writableDB.close();
		}

		return result;
	}

	/**
	 * Returns how many marca rows with this ID_MARCA were deleted, which is 0 when none match.
	 */
	public synchronized long deleteMarca(String marca)
	{
		writableDB = openHelper.getWritableDatabase();
		long result = writableDB.delete("marca", "ID_MARCA=?", new String[]{String.valueOf(marca)});
		writableDB.close();
		return result;
	}


	/**
	 * An empty table gives an empty list, not null.
	 */
	public synchronized ArrayList<ModelMarca> retrieveMarcas()
	{
		readableDB = openHelper.getReadableDatabase();
		Cursor c = readableDB.query("marca", null, null, null, null, null, null);
		ArrayList<ModelMarca> marcas = new ArrayList<ModelMarca>();
		if(c != null && c.moveToFirst()) {
			do {
				ModelMarca marca = buildMarcaObject(c);
				marcas.add(marca);
			} while (c.moveToNext());
		}
		c.close();
		readableDB.close();
		return marcas;
	}

	/**
	 * Counts the prenda rows for one user and brand, with activeSelect appended to the filter so
	 * only the rows it admits are counted; the result is 0 when none match.
	 */
	public synchronized int GetClothesMarcaCount(String registerToken, String marcaId)
	{
		readableDB = openHelper.getReadableDatabase();		
		Cursor c = readableDB.query("prenda", null, "USUARIO=? AND ID_MARCA=?" + activeSelect, new String[]{String.valueOf(registerToken), String.valueOf(marcaId)}, null, null, null);
		int result = 0;
		if (c != null && c.moveToFirst())
		{
			result = c.getCount();
		}
		c.close();
		readableDB.close();
		return result;
	}

	/**
	 * Reads the row the cursor is on into a ModelMarca by column name, so the caller must have
	 * moved the cursor onto a row first; the result is null only for a null cursor.
	 */
	private static ModelMarca buildMarcaObject(Cursor c) {
		ModelMarca tmpMarca = null;
		if (c != null)
		{
			tmpMarca = new ModelMarca();
			tmpMarca.setIdMarca(c.getString(c.getColumnIndex("ID_MARCA")));
			tmpMarca.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
			tmpMarca.setAtletica(c.getInt(c.getColumnIndex("ATLETICA")));
			tmpMarca.setClasica(c.getInt(c.getColumnIndex("CLASICA")));
			tmpMarca.setFashion(c.getInt(c.getColumnIndex("FASHION")));
			tmpMarca.setVanguardista(c.getInt(c.getColumnIndex("VANGUARDISTA")));
			tmpMarca.setHippie(c.getInt(c.getColumnIndex("HIPPIE")));
			tmpMarca.setRomantica(c.getInt(c.getColumnIndex("ROMANTICA")));
		}		
		return tmpMarca;
	}

	/**
	 * Reads the same columns of marca into the same fields as buildMarcaObject.
	 */
	private static ModelMarca buildMarcaUsuarioObject(Cursor c) {
		ModelMarca tmpMarca = null;
		if (c != null)
		{
			tmpMarca = new ModelMarca();
			tmpMarca.setIdMarca(c.getString(c.getColumnIndex("ID_MARCA")));
			tmpMarca.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
			tmpMarca.setAtletica(c.getInt(c.getColumnIndex("ATLETICA")));
			tmpMarca.setClasica(c.getInt(c.getColumnIndex("CLASICA")));
			tmpMarca.setFashion(c.getInt(c.getColumnIndex("FASHION")));
			tmpMarca.setVanguardista(c.getInt(c.getColumnIndex("VANGUARDISTA")));
			tmpMarca.setHippie(c.getInt(c.getColumnIndex("HIPPIE")));
			tmpMarca.setRomantica(c.getInt(c.getColumnIndex("ROMANTICA")));
		}		
		return tmpMarca;
	}

	public synchronized ModelMarca retrieveMarca(String idMarca)
	{
		readableDB = openHelper.getReadableDatabase();
		Cursor c = readableDB.query("marca", null, "ID_MARCA=?", new String[]{String.valueOf(idMarca)}, null, null, null);
		ModelMarca marca = null;
		// On a new cursor moveToNext lands on the first row, so only the first match is read.
		if(c != null && c.moveToNext()) {
			marca = buildMarcaObject(c);
		}
		c.close();
		readableDB.close();

		return marca;
	}

	/**
	 * Stores only the brand id and name with the token; returns the new row id, or 0 when this
	 * token already has this brand.
	 */
	public synchronized long insertMarcaUsuario(ModelMarca marca, String token)
	{
		ModelMarca tmp_marca = retrieveMarcaUsuario(token, marca.getIdMarca());
		long result = 0;
		if (tmp_marca == null)
		{
			writableDB = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("ID_MARCA", marca.getIdMarca());
			cv.put("NOMBRE", marca.getNombre());
			cv.put("TOKEN", token);
			result = writableDB.insert("marcas_usuario", null, cv);
			writableDB.close();
		}
		return result;
	}

	// Reassigns the brands stored under the default guest token to the given user
	public synchronized void linkDefaultMarcasToUser(String newToken)
	{
		writableDB = openHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("TOKEN", newToken);
		// The selection is a literal with no arguments, so only rows whose TOKEN equals that fixed
		// value are given newToken.
		writableDB.update("marcas_usuario", cv, "TOKEN='user@mail.example'", null);
		writableDB.close();
	}

	public synchronized void deleteAllUserMarcas(String token)
	{
		writableDB = openHelper.getWritableDatabase();
		// Only marcas_usuario is changed; the brands in marca stay.
		writableDB.delete("marcas_usuario", "TOKEN=?", new String[]{String.valueOf(token)});
		writableDB.close();
	}

	public synchronized void updateUserMarcasFromClothes(String token)
	{
		// A null or empty token does nothing.
		if (token != null && !token.equalsIgnoreCase(""))
		{
			readableDB = openHelper.getReadableDatabase();	
			// Grouping by ID_MARCA gives one row per distinct brand, e.g. three garments of brand
			// 4 and one of brand 9 yield ids 4 and 9.
			Cursor c = readableDB.query("prenda", new String[]{"ID_MARCA"}, "USUARIO=?", new String[]{token}, "ID_MARCA", null, null);	
			int[] idMarcas = null;
			if (c != null && c.moveToFirst())
			{
				idMarcas = new int[c.getCount()];
				int counter = 0;
				do
				{
					int idMarca = c.getInt(c.getColumnIndex("ID_MARCA"));
					idMarcas[counter] = idMarca;
					counter++;
				}while (c.moveToNext());
				c.close();
			}

			if (idMarcas != null)
			{
				for (int marcaId : idMarcas)
				{
					// Ids with no row in marca are skipped, and insertMarcaUsuario skips brands
					// the token already has.
					ModelMarca marca = retrieveMarca(marcaId + "");
					if (marca != null) insertMarcaUsuario(marca, token);
				}
			}

			readableDB.close();
		}
	}


	/**
	 * Returns null for a null or empty token, otherwise a list of full brand records for the ids
	 * linked to the token, which is empty when there are none.
	 */
	public synchronized ArrayList<ModelMarca> retrieveMarcasUsuario(String token)
	{
		ArrayList<ModelMarca> marcas = null;
		if (token != null && !token.equalsIgnoreCase(""))
		{
		readableDB = openHelper.getReadableDatabase();
			Cursor c = readableDB.query("marcas_usuario", null, "TOKEN=?", new String[]{token}, null, null, null);
			marcas = new ArrayList<ModelMarca>();
			int[] idMarcas = null;
			if (c != null && c.moveToFirst())
			{
				idMarcas = new int[c.getCount()];
				int counter = 0;
				do
				{
					int idMarca = c.getInt(c.getColumnIndex("ID_MARCA"));
					idMarcas[counter] = idMarca;
					counter++;
				}while (c.moveToNext());
				c.close();
			}

			if (idMarcas != null)
			{
				for (int marcaId : idMarcas)
				{
					// Full details come from marca, because marcas_usuario holds only id and name;
					// an id with no row in marca adds a null entry.
					ModelMarca marca = retrieveMarca(marcaId + "");
					marcas.add(marca);
				}
			}
			readableDB.close();
		}
		return marcas;
	}

	/**
	 * Returns only id and name, or null when the token is null or empty or has no such brand.
	 */
	public synchronized ModelMarca retrieveMarcaUsuario(String token, String idMarca)
	{
		ModelMarca marca = null;
		if (token != null && !token.equalsIgnoreCase(""))
		{
			readableDB = openHelper.getReadableDatabase();
			Cursor c = readableDB.query("marcas_usuario", null, "TOKEN=? AND ID_MARCA=?", new String[]{token, String.valueOf(idMarca)}, null, null, null);

			if(c != null && c.moveToFirst()) {
				marca = new ModelMarca();
				marca.setIdMarca(c.getString(c.getColumnIndex("ID_MARCA")));
				marca.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
				c.close();
			}
			readableDB.close();
		}

		return marca;
	}

	// Maps each brand id of the user's garments to the number of active garments of that brand
	public synchronized HashMap<Integer, Integer> retrieveMarcasUsuarioRepetitions(String token)
	{
		HashMap<Integer, Integer> mapMarcas = new HashMap<Integer, Integer>();

		readableDB = openHelper.getReadableDatabase();
		// Passing true makes the query distinct, so each brand id of this user comes back once.
		Cursor c = readableDB.query(true, "prenda", new String[]{"ID_MARCA"}, "USUARIO=?", new String[]{String.valueOf(token)}, null, null, null, null);
		int[] idMarcas = null;

		if (c != null && c.moveToFirst())
		{
			idMarcas = new int[c.getCount()];
			int counter = 0;
			do
			{
				idMarcas[counter] = c.getInt(0);
				counter++;
			}while (c.moveToNext());
		}

		if (idMarcas != null)
		{
			for (int i = 0; i < idMarcas.length; i++)
			{                      
				// Each brand is counted again with activeSelect appended, and a brand with no
				// matching rows gets no map entry; e.g. ids 4 and 9 with 2 and 0 matching rows
				// give {4=2}.
				c = readableDB.query("prenda", new String[]{"ID_MARCA"}, "USUARIO=? AND ID_MARCA=" + idMarcas[i] + activeSelect, new String[]{String.valueOf(token)}, null, null, null, null);
				if (c != null && c.moveToFirst())
					mapMarcas.put(idMarcas[i], c.getCount());
			}
		}
		c.close();
		readableDB.close();
		return mapMarcas;
	}

}
