/*
 * Stores outfits in the conjuntos table and their garment links in rel_conjuntos_prenda. Outfit
 * reads are filtered by the current user and mostly by IS_ACTIVE; link rows have no such filter
 * and are removed for real. A full outfit is assembled by reading its link rows in ORDEN order and
 * loading each garment through DataHelperPrendas. insertOrUpdateConjunto saves the outfit row and
 * then rebuilds its links. deleteConjunto deactivates the outfit and then passes its id to
 * DataHelper and DataHelperSync.
 */
package com.selralia.dressapp.database;

import android.database.Cursor;

import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelPrenda;

import java.util.ArrayList;

public class DataHelperConjuntos extends DataHelperMaster {

	public DataHelperConjuntos() {
		super();
	}

	/**
	 * onlyUserSelect has no leading AND, so it opens the where clause; the result is the row
	 * count, 0 when the user has no active outfits.
	 */
	public synchronized int getConjuntosCount() {
		readableDB = openHelper.getReadableDatabase();

		int total = 0;

		String select = onlyUserSelect + activeSelect;

		Cursor c = readableDB.query("conjuntos", null, select, null, null,
				null, null);

		if (c != null) {
			total = c.getCount();
		}

		c.close();
		readableDB.close();

		return total;
	}
	
	/**
	 * Counts link rows for the outfit with no user or active filter.
	 */
	public synchronized int getNumPrendasOfConjunto(String idConjunto) {
		readableDB = openHelper.getReadableDatabase();
		
		int total = 0;
		
		Cursor c = readableDB.query("rel_conjuntos_prenda", null, "ID_CONJUNTO=?", new String[] { idConjunto }, null, null, null);
		
		if (c != null) {
			total = c.getCount();
		}
		
		c.close();
		readableDB.close();
		
		return total;
		
	}

	/**
	 * Grouping by ID_CONJUNTO returns each outfit id once even if the garment is linked to it more
	 * than once; inactive outfits are not excluded, since conjuntos is never consulted.
	 */
	public synchronized ArrayList<String> retrieveIdConjuntosWithPrenda(
			ModelPrenda prenda) {
		readableDB = openHelper.getReadableDatabase();
		String[] columns = { "ID_CONJUNTO" };
		Cursor c = readableDB.query("rel_conjuntos_prenda", columns,
				"ID_PRENDA=?",
				new String[] { String.valueOf(prenda.getIdPrenda()) },
				"ID_CONJUNTO", null, null);

		ArrayList<String> ret = new ArrayList<String>();

		while (c.moveToNext()) {
			String id = c.getString(c
					.getColumnIndex("ID_CONJUNTO"));

			ret.add(id);
		}

		c.close();
		readableDB.close();

		return ret;
	}

	/**
	 * Clears both sync flags once the outfit has been sent; returns the rows changed, 0 when the
	 * id is absent.
	 */
	public synchronized int updateSynchronizedConjunto(ModelConjunto conjunto) {
		writableDB = openHelper.getWritableDatabase();
		conjunto.setNeedsSync(false);
		conjunto.setFirstBackup(false);
		int nRows = writableDB.update(
				"conjuntos",
				conjunto.getContentValues(),
				"ID_CONJUNTO=?",
				new String[] { conjunto.getIdConjunto() });
		writableDB.close();

		return nRows;
	}

	/**
	 * Each active outfit gets its garments attached, costing one link query per outfit plus one
	 * garment lookup per link.
	 */
	public synchronized ArrayList<ModelConjunto> retrieveConjuntos() {
		ArrayList<ModelConjunto> conjuntos = new ArrayList<ModelConjunto>();
		readableDB = openHelper.getReadableDatabase();

		Cursor c = readableDB.query("conjuntos", null, onlyActiveSelect
				+ userSelect, null, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				ModelConjunto conjunto = ModelConjunto.getConjunto(c);

				ArrayList<ModelConjuntoPrenda> prendas = retrieveConjuntoPrendas(conjunto
						.getIdConjunto());

				conjunto.setPrendas(prendas);
				conjuntos.add(conjunto);
			}
		}

		c.close();
		readableDB.close();
		return conjuntos;
	}

	/**
	 * A missing, inactive or other user's id yields an empty ModelConjunto, not null, with no
	 * garments set.
	 */
	public synchronized ModelConjunto retrieveConjuntoById(String id) {
		ModelConjunto conjunto = new ModelConjunto();
		readableDB = openHelper.getReadableDatabase();
		String where = "ID_CONJUNTO == ?" + activeSelect
				+ userSelect;

		Cursor c = readableDB.query("conjuntos", null, where,
				new String[] { id }, null, null, null);

		if (c != null && c.moveToFirst()) {
			conjunto = ModelConjunto.getConjunto(c);

			ArrayList<ModelConjuntoPrenda> prendas = retrieveConjuntoPrendas(conjunto
					.getIdConjunto());

			conjunto.setPrendas(prendas);
		}

		c.close();
		readableDB.close();
		return conjunto;
	}

	public synchronized long deleteConjunto(String idConjunto) {
		ModelConjunto conjunto = retrieveConjuntoById(idConjunto);

		writableDB = openHelper.getWritableDatabase();

		conjunto.setActive(false);

		// First-backup outfits never reached the server, so both flags are cleared; otherwise
		// NEEDS_SYNC is set so the deletion gets synced.
		if (conjunto.isFirstBackup()) {
			conjunto.setFirstBackup(false);
			conjunto.setNeedsSync(false);
		} else {
			conjunto.setNeedsSync(true);
		}

		// With activeSelect in the where clause, a second delete of the same outfit updates
		// nothing and returns 0.
		long ret = writableDB.update("conjuntos",
				conjunto.getContentValues(), "ID_CONJUNTO=?"
						+ activeSelect, new String[] { idConjunto });

		writableDB.close();

		DataHelper.deleteRelConjuntoPrenda(idConjunto);
		DataHelper.deleteFechaNotaConjuntoByIdConjunto(idConjunto);

		DataHelperSync dhs = new DataHelperSync();
		dhs.deleteSyncIdWithLocalId(conjunto.getIdConjunto());
		return ret;
	}

	/**
	 * No active filter: a deactivated outfit still counts as existing, so insertOrUpdateConjunto
	 * updates and reactivates it instead of inserting a second row with that id.
	 */
	public synchronized boolean existsConjuto(String idConjunto) {
		readableDB = openHelper.getReadableDatabase();
		Cursor c = readableDB.query("conjuntos", null, "ID_CONJUNTO=?"
				+ userSelect, new String[] { idConjunto }, null, null, null);

		int count = 0;
		if (c != null) {
			count = c.getCount();
		}

		c.close();
		readableDB.close();

		return count > 0;
	}

	public synchronized ArrayList<ModelConjunto> getSynchronizableConjuntos() {
		ArrayList<ModelConjunto> conjuntos = new ArrayList<ModelConjunto>();
		readableDB = openHelper.getReadableDatabase();

		String select = "NEEDS_SYNC == 1" + userSelect;

		Cursor c = readableDB.query("conjuntos", null, select, null, null,
				null, null);

		if (c != null) {
			while (c.moveToNext()) {
				ModelConjunto conjunto = ModelConjunto.getConjunto(c);

				ArrayList<ModelConjuntoPrenda> prendas = retrieveConjuntoPrendas(conjunto
						.getIdConjunto());

				conjunto.setPrendas(prendas);
				conjuntos.add(conjunto);
			}
		}

		c.close();
		readableDB.close();
		return conjuntos;
	}

	public synchronized ArrayList<ModelConjuntoPrenda> retrieveConjuntoPrendas(
			String idConjunto) {
		ArrayList<ModelConjuntoPrenda> conjuntoPrendas = new ArrayList<ModelConjuntoPrenda>();
		readableDB = openHelper.getReadableDatabase();

		Cursor c = readableDB.query("rel_conjuntos_prenda", null,
				"ID_CONJUNTO=?",
				new String[] { idConjunto }, null, null, "ORDEN ASC");

		DataHelperPrendas dhp = new DataHelperPrendas();

		if (c != null) {
			while (c.moveToNext()) {
				String idPrenda = c.getString(c
						.getColumnIndex("ID_PRENDA"));
				ModelPrenda prenda = dhp.retrievePrenda(idPrenda);
				ModelConjuntoPrenda mcp = ModelConjuntoPrenda
						.getModelConjuntoPrenda(c, prenda);
				conjuntoPrendas.add(mcp);
			}
		}

		c.close();
		readableDB.close();
		return conjuntoPrendas;
	}

	public synchronized long insertOrUpdateConjunto(ModelConjunto conjunto,
			boolean updatedFromServer) {
		boolean conjuntoExists = existsConjuto(conjunto.getIdConjunto());

		writableDB = openHelper.getWritableDatabase();
		long ret = 0;

		// Local saves are flagged for sync and server saves are not; either way the outfit becomes
		// active again.
		conjunto.setNeedsSync(!updatedFromServer);
		conjunto.setActive(true);

		// A new outfit is marked first backup even when it comes from the server; an existing one
		// keeps whatever first-backup value the model carries.
		if (!conjuntoExists) {
			conjunto.setFirstBackup(true);

			ret = writableDB.insert("conjuntos", null,
					conjunto.getContentValues());

		} else {
			ret = writableDB.update(
					"conjuntos",
					conjunto.getContentValues(),
					"ID_CONJUNTO=?",
					new String[] { conjunto.getIdConjunto() });
		}

		writableDB.close();

		// Server data replaces the link rows. So position, size and scale are copied from the
		// stored link with the same id, compared ignoring case, onto the incoming one. Incoming
		// links with no stored match keep the server's values.
		if (updatedFromServer) {
			// Keep the local layout of garments already present in the outfit
			ArrayList<ModelConjuntoPrenda> oldPrendas = retrieveConjuntoPrendas(conjunto
					.getIdConjunto());
			ArrayList<ModelConjuntoPrenda> newPrendas = conjunto.getPrendas();

			for (ModelConjuntoPrenda newPrenda : newPrendas) {

				for (ModelConjuntoPrenda oldPrenda : oldPrendas) {
					if (oldPrenda.getIdConjuntoPrenda().equalsIgnoreCase(
							newPrenda.getIdConjuntoPrenda())) {
						newPrenda.setPosX(oldPrenda.getPosX());
						newPrenda.setPosY(oldPrenda.getPosY());
						newPrenda.setWidth(oldPrenda.getWidth());
						newPrenda.setHeight(oldPrenda.getHeight());
						newPrenda.setScale(oldPrenda.getScale());
						break;
					}
				}
			}
		}

		// The stored links have to be read above before this delete. The links are then rebuilt
		// from the model's current garment list, so garments dropped from the list lose their
		// link.
		deleteRelConjuntoPrenda(conjunto.getIdConjunto());
		insertRelConjuntoPrenda(conjunto);

		return ret;
	}

	/**
	 * Returns the rowid of the last insert (-1 if that insert failed), or 0 when the garment list
	 * is null or empty.
	 */
	public synchronized long insertRelConjuntoPrenda(ModelConjunto conjunto) {
		writableDB = openHelper.getWritableDatabase();
		long ret = 0;

		if (conjunto.getPrendas() != null) {
			for (ModelConjuntoPrenda conjuntoPrenda : conjunto.getPrendas()) {
				ret = writableDB.insert("rel_conjuntos_prenda", null,
						conjuntoPrenda.getContentValues());
			}

			writableDB.close();
		}

		return ret;
	}

	/**
	 * Removes every link of one outfit and returns the number deleted.
	 */
	public synchronized long deleteRelConjuntoPrenda(String idConjunto) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.delete("rel_conjuntos_prenda",
				"ID_CONJUNTO=?",
				new String[] { idConjunto });

		writableDB.close();
		return ret;
	}

	/**
	 * Removes the garment from every outfit it is linked to.
	 */
	public synchronized long deleteRelConjuntoPrenda(ModelPrenda prenda) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.delete("rel_conjuntos_prenda",
				"ID_PRENDA=?",
				new String[] { String.valueOf(prenda.getIdPrenda()) });

		writableDB.close();

		return ret;
	}

	/**
	 * Removes only the links between this outfit and this garment; if the pair is linked more than
	 * once, every such row goes.
	 */
	public synchronized long deleteRelConjuntoPrenda(
			ModelConjuntoPrenda conjPrenda) {
		writableDB = openHelper.getWritableDatabase();
		long ret = writableDB.delete(
				"rel_conjuntos_prenda",
				"ID_CONJUNTO"
						+ "=? AND "
						+ "ID_PRENDA"
						+ "=?",
				new String[] { String.valueOf(conjPrenda.getIdConjunto()),
						String.valueOf(conjPrenda.getPrenda().getIdPrenda()) });

		writableDB.close();

		return ret;
	}
}
