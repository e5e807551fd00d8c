/*
 * Stores garments in the prenda table. Each row carries two flags, first backup and needs
 * synchronize, which are set from whether a change came from the server or was made locally.
 * Deletion is soft. It first drops the garment's set links through DataHelper, along with any set
 * whose garment count was 1. It then marks the row inactive and retires its id mapping in
 * DataHelperSync. Reads filter on the inherited active and user clauses, and most skip rows with
 * CATALOGO set.
 */
package com.selralia.dressapp.database;

import android.database.Cursor;

import com.selralia.dressapp.model.ModelPrenda;

import java.util.ArrayList;

public class DataHelperPrendas extends DataHelperMaster {

	/** PRENDAS **/
	public synchronized long insertPrenda(ModelPrenda prenda, boolean prendaFromServer) {
		writableDB = openHelper.getWritableDatabase();
		// A locally created garment gets both flags true; one received from the server gets both
		// false.
		prenda.setFirstBackup(!prendaFromServer);
		prenda.setNeedsSynchronize(!prendaFromServer);
		long ret = writableDB.insert("prenda", null, prenda.getContentValues());
		writableDB.close();
		return ret;
	}

	public synchronized int updatePrenda(ModelPrenda prenda, boolean updatedFromServer) {
		// A null garment returns -1 without opening the database, which stays distinct from
		// update's row count of 0 or more.
		if (prenda == null) {
			return -1;
		} else {	
			writableDB = openHelper.getWritableDatabase();
			// Example: a garment inserted locally has first backup true, and a local edit keeps it
			// at true && true = true. An update from the server makes it true && false = false.
			prenda.setNeedsSynchronize(!updatedFromServer);
			// A local update keeps the first-backup flag, so a garment never uploaded is still posted;
			// an update from the server clears it.
			prenda.setFirstBackup(prenda.isFirstBackup() && !updatedFromServer);
			int ret = writableDB.update("prenda", prenda.getContentValues(), "ID_PRENDA=?",
					new String[] { String.valueOf(prenda.getIdPrenda()) });
			writableDB.close();
			return ret;
		}
	}

	public synchronized int updateSynchronizedPrenda(ModelPrenda prenda) {
		writableDB = openHelper.getWritableDatabase();
		prenda.setNeedsSynchronize(false);
		prenda.setFirstBackup(false);
		int ret = writableDB.update("prenda", prenda.getContentValues(), "ID_PRENDA=?",
				new String[] { String.valueOf(prenda.getIdPrenda()) });
		writableDB.close();
		return ret;
	}

	public synchronized int deletePrenda(ModelPrenda prenda) {
		// Set ids and their garment counts are read before deleteRelConjuntoPrenda removes this
		// garment's links. Sets with a count of 1 are collected, and both the links and those sets
		// are deleted before the garment row is touched.
		ArrayList<String> idConjuntos = DataHelper.retrieveIdConjuntosWithPrenda(prenda);
		ArrayList<String> removableConjuntos = new ArrayList<String>();

		for (String idConjunto : idConjuntos) {
			final int size = DataHelper.getNumPrendasOfConjunto(idConjunto);
			if (size == 1) {
				//Only one clothe, so this must deleted
				removableConjuntos.add(idConjunto);
			}  
		}

		DataHelper.deleteRelConjuntoPrenda(prenda);
		for (String idConjunto : removableConjuntos) {
			DataHelper.deleteConjunto(idConjunto);
			idConjuntos.remove(idConjunto);
		}

		// The row is kept and only marked inactive, unlike deleteDefaultClothes, which removes
		// rows.
		writableDB = openHelper.getWritableDatabase();
		prenda.setActive(false);

		// A garment still flagged for first backup gets both flags cleared. Otherwise needs
		// synchronize is set, so the inactive row is handled like any other local change.
		if (prenda.isFirstBackup()) {
			prenda.setFirstBackup(false);
			prenda.setNeedsSynchronize(false);
		} else {
			prenda.setNeedsSynchronize(true);
		}
		int ret = writableDB.update("prenda", prenda.getContentValues(), "ID_PRENDA=?" + activeSelect,
				new String[] { String.valueOf(prenda.getIdPrenda()) });
		writableDB.close();
		// The id mapping is retired after the row update; DataHelperSync opens and closes its own
		// handles.
		DataHelperSync dhs = new DataHelperSync();
		dhs.deleteSyncIdWithLocalId(prenda.getIdPrenda());
		return ret;
	}

	public synchronized ModelPrenda retrievePrenda(String idPrenda) {
		ModelPrenda prenda = null;
		readableDB = openHelper.getReadableDatabase();

		// Null is returned unless a row passes the id, activeSelect and userSelect conditions
		// together.
		Cursor c = readableDB.query("prenda", null, "ID_PRENDA=?" + activeSelect
				+ userSelect, new String[] { String.valueOf(idPrenda) }, null, null, null);

		if (c != null && c.moveToFirst()) {
			prenda = ModelPrenda.getPrenda(c);
		} 

		c.close();
		readableDB.close();

		return prenda;
	}

	public synchronized ArrayList<ModelPrenda> retrievePrendasByCat(String idCat) {
		ArrayList<ModelPrenda> prendas = new ArrayList<ModelPrenda>();
		readableDB = openHelper.getReadableDatabase();

		// Rows with CATALOGO set are excluded, and results are ordered by _id descending, highest
		// id first.
		Cursor c = readableDB.query("prenda", null, "ID_CATEGORIA=?" + activeSelect
				+ userSelect + " AND CATALOGO IS NULL", new String[] { String.valueOf(idCat) }, null, null, "_id desc");

		if (c != null && c.moveToFirst()) {
			do {
				prendas.add(ModelPrenda.getPrenda(c));
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return prendas;
	}

	public synchronized ArrayList<ModelPrenda> getSynchronizablePrendas() {
		ArrayList<ModelPrenda> ret = new ArrayList<ModelPrenda>();
		readableDB = openHelper.getReadableDatabase();

		// The filter uses userSelect but not activeSelect, so garments soft-deleted by
		// deletePrenda and still awaiting sync are included.
		String select = "NEEDS_SYNC == 1" + userSelect;
		Cursor c = readableDB.query("prenda", null, select, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				ret.add(ModelPrenda.getPrenda(c));
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return ret;
	}

	public synchronized int getPrendasCount() {
		int total = 0;
		readableDB = openHelper.getReadableDatabase();

		// The count comes from the cursor's row count, not SQL COUNT, so every matching row with
		// all its columns is fetched to count it.
		final String select = onlyUserSelect + activeSelect + " AND CATALOGO IS NULL";
		Cursor c = readableDB.query("prenda", null, select, null, null, null, null);

		if (c != null) {
			total = c.getCount();
		}

		c.close();
		readableDB.close();
		return total;
	}

	public synchronized int getPrecioPrendas() {
		int price = 0;
		readableDB = openHelper.getReadableDatabase();

		final String select = onlyUserSelect + activeSelect + " AND CATALOGO IS NULL";
		String[] columns = { "PRECIO" };
		// Only PRECIO is fetched and summed as int. Example: three garments priced 10, 25 and 0
		// give 35.
		Cursor c = readableDB.query("prenda", columns, select, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				price += c.getInt(c.getColumnIndex("PRECIO"));
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return price;
	}

	public synchronized void deleteDefaultClothes() {
		writableDB = openHelper.getWritableDatabase();
		// Matches rows by the fixed USUARIO value with no active or user filter, and removes them
		// outright.
		writableDB.delete("prenda", "USUARIO='user@wardrobe.example'", null);
		writableDB.close();
	}

	public synchronized ArrayList<ModelPrenda> retrieveDefaultClothes() {
		ArrayList<ModelPrenda> prendas = new ArrayList<ModelPrenda>();
		readableDB = openHelper.getReadableDatabase();

		Cursor c = readableDB.query("prenda", null, "USUARIO='user@wardrobe.example'", null, null, null,
				null);

		if (c != null && c.moveToFirst()) {
			do {
				// Only id, category and image are filled; the model's other fields stay at their
				// defaults.
				ModelPrenda prenda = new ModelPrenda();
				prenda.setIdPrenda(c.getString(c.getColumnIndex("ID_PRENDA")));
				prenda.setIdCategoria(c.getString(c.getColumnIndex("ID_CATEGORIA")));
				prenda.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
				prendas.add(prenda);
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();
		return prendas;
	}

}
