/*
 * Keeps the ids_sync table, which pairs a local id with a server id and an IS_ACTIVE flag. Lookups
 * by server id see only rows passing activeSelect, while the lookup by local id sees rows of any
 * state. Writes either upsert a pair keyed on server id or mark pairs inactive, as deletePrenda
 * does when a garment is removed.
 */
package com.selralia.dressapp.database;

import android.content.ContentValues;
import android.database.Cursor;

public class DataHelperSync extends DataHelperMaster {
	
	/**
	 * Existence is decided from the cursor's row count, so one or more matching rows give true.
	 */
	public synchronized boolean existsSynchedItem(String serverId) {
		boolean exists = false;
		readableDB = openHelper.getReadableDatabase();

		Cursor c = readableDB.query("ids_sync", null, "SERVER_ID=?" + activeSelect,
				new String[] { String.valueOf(serverId) }, null, null, null);
		int count = 0;

		if (c != null) {
			count = c.getCount();
		}
		
		exists = count > 0;

		c.close();
		readableDB.close();

		return exists;
	}
	
	
	public synchronized long insertOrUpdateIdFromServer(String localId, String serverId) {
		
		writableDB = openHelper.getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put("LOCAL_ID", localId);
		values.put("SERVER_ID", serverId);
		values.put("IS_ACTIVE", 1);

		final String select = "SERVER_ID=?";
		final String[] selectArgs = { String.valueOf(serverId) };
		long ret;
		
		// Rows are matched by server id whatever their IS_ACTIVE, so an existing pair is
		// overwritten with IS_ACTIVE 1 instead of being duplicated. The query runs on the same
		// writable handle as the write.
		Cursor c = writableDB.query("ids_sync", null, select, selectArgs, null, null, null);

		// The return value means two things: the number of rows updated, or, after an insert, the
		// new row id (-1 on failure).
		if (c != null && c.getCount() != 0) {
			ret = writableDB.update("ids_sync", values, select , selectArgs);
		} else {
			ret = writableDB.insert("ids_sync", null, values);
		}

		c.close();

		writableDB.close();
		return ret;
	}
	
	public synchronized String retrieveServerIdWithLocalId(String localId) {
		String serverId = "";
		readableDB = openHelper.getReadableDatabase();

		final String select = "LOCAL_ID = ?";
		Cursor c = readableDB.query("ids_sync", null, select, new String[] { String.valueOf(localId) }, null, null, null);

		// Only the first row found is used, and with no activeSelect, inactive pairs are returned
		// too.
		if (c != null && c.moveToFirst()) {
			serverId = c.getString(c.getColumnIndex("SERVER_ID"));
		}

		c.close();
		readableDB.close();
		return serverId;
	}
	
	public synchronized String retrieveLocalIdWithServerId(String serverId) {
		String localId = "";
		readableDB = openHelper.getReadableDatabase();

		final String select = "SERVER_ID = ?" + activeSelect;
		Cursor c = readableDB.query("ids_sync", null, select, new String[] { String.valueOf(serverId) }, null, null, null);

		if (c != null && c.moveToFirst()) {
			localId = c.getString(c.getColumnIndex("LOCAL_ID"));
		}

		c.close();
		readableDB.close();
		return localId;
	}
	
	public synchronized long deleteSyncIdWithLocalId(String localId) {
		
		// The server id is found first. Every row holding that server id is then rewritten with
		// this local id and IS_ACTIVE 0, and the count of rows changed is returned.
		final String serverId = retrieveServerIdWithLocalId(localId);
		
		writableDB = openHelper.getWritableDatabase();
		
		final ContentValues values = new ContentValues();
		values.put("LOCAL_ID", localId);
		values.put("SERVER_ID", serverId);
		values.put("IS_ACTIVE", 0);
		
		final String select = "SERVER_ID == ?";
		long ret = writableDB.update("ids_sync", values, select, new String[] { String.valueOf(serverId) });
		writableDB.close();
		return ret;
	}
}
