package com.selralia.dressapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selralia.dressapp.controller.ControllerApplication;

/**
 * Clase padre de la que heredan todos los DataHelpers de DressApp. Inicializa los
 * query selects por locale y usuario.
 * 
 */
public class DataHelperMaster {
	/**
	 * Opened on the application's Context at construction; every query method dereferences it.
	 */
	protected OpenHelper openHelper = null;
	protected SQLiteDatabase writableDB = null, readableDB = null;

	protected String localeSelect, onlyLocaleSelect;

	/**
	 * "only" fragments are bare conditions that can start a WHERE clause. The others begin with "
	 * AND " so they can be appended. Values are embedded between single quotes as given.
	 */
	protected String userSelect, onlyUserSelect;

	protected String activeSelect, onlyActiveSelect;

	/**
	 * The fragments are captured at construction. A helper built before a user or locale change
	 * keeps the old values until the matching update method is called. The locale fragment is
	 * overwritten right away by updateLocaleSelect.
	 */
	public DataHelperMaster() {
		this.openHelper = new OpenHelper(ControllerApplication.INSTANCE.getApp());
		this.onlyLocaleSelect = "LOCALE='"
				+ ControllerApplication.INSTANCE.getCurrentLocale() + "'";
		this.localeSelect = " AND " + onlyLocaleSelect;

		this.onlyActiveSelect = "IS_ACTIVE=1";
		this.activeSelect = " AND " + onlyActiveSelect;

		updateLocaleSelect();
		updateUserSelect();
	}

	public void updateLocaleSelect() {
		this.onlyLocaleSelect = "LOCALE == '"
				+ ControllerApplication.INSTANCE.getCurrentLocale() + "'";
		this.localeSelect = " AND " + onlyLocaleSelect;
	}

	/**
	 * Incorpora a la query de selección del user seleccionado. Este query debe
	 * incorporarse en todas las llamadas a la db para que solo recoja las
	 * entradas del usuario seleccionado
	 */
	public void updateUserSelect() {
		this.onlyUserSelect = "USUARIO == '"
				+ ControllerApplication.INSTANCE.getCurrentUser().getToken() + "'";
		this.userSelect = " AND " + onlyUserSelect;
	}
	
	/**
	 * Deja en las columnas de imagen de prendas y conjuntos solo el nombre del
	 * fichero, sin la ruta.
	 */
	public synchronized void renameImagePaths() {
		// Runs over all rows of both tables, for every user and locale. Everything up to the last
		// "/" is dropped, so "a/b/c.jpg" becomes "c.jpg". A path with no "/" is written back
		// unchanged. Null or empty paths are skipped.
		writableDB = openHelper.getWritableDatabase();
		
		Cursor clothCursor = writableDB.query("prenda", null, null, null, null, null, null);
		
		if (clothCursor != null && clothCursor.moveToFirst()) {

			do {

				String idPrenda = clothCursor
						.getString(clothCursor.getColumnIndex("ID_PRENDA"));

				String imagePath = clothCursor.getString(clothCursor
						.getColumnIndex("IMAGEN"));

				if (imagePath != null && !"".equalsIgnoreCase(imagePath)) {
					ContentValues pathValues = new ContentValues();
					pathValues.put("IMAGEN", imagePath
							.substring(imagePath.lastIndexOf("/") + 1,
									imagePath.length()));

					writableDB.update("prenda", pathValues,
							"ID_PRENDA=?", new String[] { idPrenda });
				}

			} while (clothCursor.moveToNext());
		}

		clothCursor.close();

		Cursor outfitCursor = writableDB.query("conjuntos", null, null, null, null, null, null);
		
		if (outfitCursor != null && outfitCursor.moveToFirst()) {

			do {

				String idConjunto = outfitCursor
						.getString(outfitCursor.getColumnIndex("ID_CONJUNTO"));

				String imagePath = outfitCursor.getString(outfitCursor
						.getColumnIndex("IMAGEN"));

				if (imagePath != null && !"".equalsIgnoreCase(imagePath)) {
					ContentValues pathValues = new ContentValues();

					pathValues.put("IMAGEN", imagePath
							.substring(imagePath.lastIndexOf("/") + 1,
									imagePath.length()));

					writableDB
							.update("conjuntos", pathValues,
									"ID_CONJUNTO=?",
									new String[] { idConjunto });
				}

			} while (outfitCursor.moveToNext());
		}

		outfitCursor.close();

		writableDB.close();
	}
}
