/*
 * Reads and writes outfit calendar entries in conjunto_calendario, limited to the current user
 * through the userSelect and activeSelect filters from DataHelperMaster. Deletion is soft:
 * IS_ACTIVE is cleared and, unless the entry was never backed up, NEEDS_SYNC is set.
 * getSynchronizableFechas then hands those rows to the sync code, which calls
 * updateSynchronizedFechaNotaConjunto to clear the flags. Every method opens its own handle on the
 * shared readableDB or writableDB field and closes it before returning.
 */
package com.selralia.dressapp.database;

import android.database.Cursor;

import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DataHelperCalendario extends DataHelperMaster {

	public DataHelperCalendario() {
		super();
	}

	/**
	 * Returns an empty ModelFechaNotaConjunto, never null, when the user has no active entry that
	 * day; if several rows match, only the first is used.
	 */
	public synchronized ModelFechaNotaConjunto retrieveFechaNotaConjuntoByDay(
			Calendar cal) {
		ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();

		TimeUtils.roundCalendarDay(cal);

		readableDB = openHelper.getReadableDatabase();

		// Millis to seconds: 1,700,000,000,000 ms becomes 1,700,000,000, the unit FECHA is
		// compared in.
		long timestamp = cal.getTimeInMillis() / 1000;

		// FECHA holds the day in seconds and must equal this value exactly, so stored dates have to
		// be rounded the same way to be found.
		String select = "FECHA == " + timestamp
				+ userSelect + activeSelect;

		Cursor c = readableDB.query("conjunto_calendario", null, select,
				null, null, null, null);

		if (c != null && c.moveToFirst()) {
			mfnc = ModelFechaNotaConjunto.getFechaNotaConjunto(c);
		}

		c.close();
		readableDB.close();

		return mfnc;
	}

	/**
	 * Even by id, the lookup is limited to the current user's active rows, so a deleted or foreign
	 * id yields an empty model.
	 */
	public synchronized ModelFechaNotaConjunto retrieveFechaNotaConjuntoById(
			String id) {
		ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();

		readableDB = openHelper.getReadableDatabase();

		String select = "ID_CONJUNTO_CALENDARIO=?"
				+ userSelect + activeSelect;

		Cursor c = readableDB.query("conjunto_calendario", null, select,
				new String[] { id }, null, null, null);

		if (c != null && c.moveToFirst()) {
			mfnc = ModelFechaNotaConjunto.getFechaNotaConjunto(c);
		}

		c.close();
		readableDB.close();

		return mfnc;
	}

	/**
	 * Returns an empty list when no active entry of the user points at the outfit.
	 */
	public synchronized ArrayList<ModelFechaNotaConjunto> retrieveFechaNotaConjuntoByIdConjunto(
			String id) {
		ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();

		readableDB = openHelper.getReadableDatabase();

		String select = "ID_CONJUNTO=?"
				+ userSelect + activeSelect;

		Cursor c = readableDB.query("conjunto_calendario", null, select,
				new String[] { id }, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				ModelFechaNotaConjunto mfnc = ModelFechaNotaConjunto
						.getFechaNotaConjunto(c);
				ret.add(mfnc);
			}
		}

		c.close();
		readableDB.close();

		return ret;
	}

	/**
	 * Called once an entry has been sent. It clears both flags, writes the whole model keyed by id
	 * alone and returns the rows changed, 0 if the id is absent.
	 */
	public synchronized int updateSynchronizedFechaNotaConjunto(
			ModelFechaNotaConjunto mfnc) {
		writableDB = openHelper.getWritableDatabase();
		mfnc.setNeedsSync(false);
		mfnc.setFirstBackup(false);
		int nRows = writableDB.update(
				"conjunto_calendario",
				mfnc.getContentValues(),
				"ID_CONJUNTO_CALENDARIO=?",
				new String[] { String.valueOf(mfnc.getIdFechaNota()) });
		writableDB.close();

		return nRows;
	}

	public synchronized int deleteFechaNotaConjuntoById(
			ModelFechaNotaConjunto mfnc) {
		writableDB = openHelper.getWritableDatabase();

		String where = "ID_CONJUNTO_CALENDARIO == ?";
		mfnc.setActive(false);
		// An entry still in its first backup never reached the server, so it is only deactivated
		// with both flags cleared; otherwise NEEDS_SYNC is set so the deletion gets pushed.
		if (mfnc.isFirstBackup()) {
			mfnc.setFirstBackup(false);
			mfnc.setNeedsSync(false);
		} else {
			mfnc.setNeedsSync(true);
		}
		int deleted = writableDB.update("conjunto_calendario",
				mfnc.getContentValues(), where,
				new String[] { String.valueOf(mfnc.getIdFechaNota()) });

		writableDB.close();
		return deleted;
	}

	public synchronized int deleteFechaNotaConjuntoByIdConjunto(
			String idConjunto) {
		// The entries are read, on a readable handle this call closes, before the writable handle
		// opens. Each one then gets the same soft delete as deleteFechaNotaConjuntoById, and the
		// per-row counts are summed.
		ArrayList<ModelFechaNotaConjunto> fechas = retrieveFechaNotaConjuntoByIdConjunto(idConjunto);

		writableDB = openHelper.getWritableDatabase();

		int deleted = 0;

		for (ModelFechaNotaConjunto mfnc : fechas) {
			String where = "ID_CONJUNTO_CALENDARIO == ?";
			mfnc.setActive(false);
			if (mfnc.isFirstBackup()) {
				mfnc.setFirstBackup(false);
				mfnc.setNeedsSync(false);
			} else {
				mfnc.setNeedsSync(true);
			}
			deleted += writableDB.update("conjunto_calendario",
					mfnc.getContentValues(), where,
					new String[] { String.valueOf(mfnc.getIdFechaNota()) });
		}

		writableDB.close();
		return deleted;
	}

	public synchronized ArrayList<ModelFechaNotaConjunto> retrieveFechaNotaConjuntoByMonth(
			Calendar cal) {
		ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();
		// Clones leave the caller's Calendar as it was. getMinimum gives day 1 and
		// getActualMaximum the month's real length, for example 1 to 28 in a non-leap February.
		Calendar firstDay = (Calendar) cal.clone();
		firstDay.set(Calendar.DAY_OF_MONTH,
				firstDay.getMinimum(Calendar.DAY_OF_MONTH));
		Calendar lastDay = (Calendar) cal.clone();
		lastDay.set(Calendar.DAY_OF_MONTH,
				lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));

		TimeUtils.roundCalendarDay(firstDay);
		TimeUtils.roundCalendarDay(lastDay);

		readableDB = openHelper.getReadableDatabase();

		long timestampStart = firstDay.getTimeInMillis() / 1000;
		long timestampEnd = lastDay.getTimeInMillis() / 1000;

		// Both bounds are inclusive, so entries on the first and last day of the month are
		// included.
		String select = "FECHA >= "
				+ timestampStart + " AND "
				+ "FECHA <= " + timestampEnd
				+ userSelect + activeSelect;

		Cursor c = readableDB.query("conjunto_calendario", null, select,
				null, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				ModelFechaNotaConjunto mfnc = ModelFechaNotaConjunto
						.getFechaNotaConjunto(c);
				ret.add(mfnc);
			}
		}

		c.close();
		readableDB.close();

		return ret;
	}

	/**
	 * Upsert keyed by ID_CONJUNTO_CALENDARIO. The row is always reactivated. Local edits
	 * (updatedFromServer false) are flagged for sync and server data is not. First backup is set
	 * only when a local edit is inserted; a local update keeps it and a server one clears it.
	 * Returns the updated row count, or the new rowid from insert (-1 on insert error).
	 */
	public synchronized long insertOrUpdateFechaNotaConjunto(
			ModelFechaNotaConjunto f, boolean updatedFromServer) {
		long ret = 0;

		writableDB = openHelper.getWritableDatabase();

		String select = "ID_CONJUNTO_CALENDARIO=?";
		String[] selectArgs = { String.valueOf(f.getIdFechaNota()) };

		// Existence is checked by id across all users and active states, so a deactivated row with
		// that id is updated and reactivated, not inserted again.
		Cursor c = writableDB.query("conjunto_calendario", null, select,
				selectArgs, null, null, null);

		f.setActive(true);
		f.setNeedsSync(!updatedFromServer);
		if (c.getCount() > 0) {
			// Example: a local insert sets first backup true. A later local edit keeps it (true &&
			// true), and a server update then clears it (true && false).
			f.setFirstBackup(f.isFirstBackup() && !updatedFromServer);
			ret = writableDB.update("conjunto_calendario",
					f.getContentValues(), select, selectArgs);
		} else {
			f.setFirstBackup(!updatedFromServer);
			ret = writableDB.insert("conjunto_calendario", null,
					f.getContentValues());
		}

		c.close();
		writableDB.close();

		return ret;
	}

	/**
	 * No activeSelect is applied, so deactivated rows awaiting sync are returned too; that is how
	 * soft deletions reach the server.
	 */
	public synchronized ArrayList<ModelFechaNotaConjunto> getSynchronizableFechas() {
		ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();

		readableDB = openHelper.getReadableDatabase();

		String select = "NEEDS_SYNC == 1" + userSelect;

		Cursor c = readableDB.query("conjunto_calendario", null, select,
				null, null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				ModelFechaNotaConjunto mfnc = ModelFechaNotaConjunto
						.getFechaNotaConjunto(c);

				ret.add(mfnc);
			}
		}

		c.close();
		readableDB.close();

		return ret;
	}
}
