/*
 * Reads and writes catalogos rows and counts prenda rows that point at a catalogos id, through the
 * openHelper, readableDB and writableDB members inherited from DataHelperMaster. Every method is
 * synchronized on the instance and opens and closes its own handle, so two calls on one helper
 * never reassign those fields at once.
 */
package com.selralia.dressapp.database;

import android.database.Cursor;

import com.selralia.dressapp.model.ModelCatalogo;

import java.util.ArrayList;

public class DatabaseHelperCatalogos extends DataHelperMaster {

    /**
     * Returns 0 without writing when retrieveCatalogo finds the id; otherwise returns what insert
     * returns, the new row id or -1 on failure.
     */
    public synchronized long insertCatalogo(ModelCatalogo catalogo) {
        long ret = 0;
        ModelCatalogo tmpCatalogo = this.retrieveCatalogo(catalogo.getIdContenedor());

        if (tmpCatalogo == null){
            writableDB = openHelper.getWritableDatabase();
            ret = writableDB.insert(DatabaseConstants.CATALOGOS.TABLENAME, null, catalogo.getContentValues());
            writableDB.close();
        }

        return ret;
    }

    public synchronized long deleteCatalogo(String catalogo) {
        long ret = 0;
        writableDB = openHelper.getWritableDatabase();

        // Returns the number of rows removed, at most 1 given the primary key; a null argument
        // becomes the text "null".
        ret = writableDB.delete(DatabaseConstants.CATALOGOS.TABLENAME,
                DatabaseConstants.CATALOGOS.ID_CONTENEDOR + "=?",
                new String[]{String.valueOf(catalogo)});

        writableDB.close();

        return ret;
    }

    public synchronized ArrayList<ModelCatalogo> retrieveCatalogos() {
        readableDB = openHelper.getReadableDatabase();
        Cursor c = readableDB.query(DatabaseConstants.CATALOGOS.TABLENAME,
                null, null, null, null, null, null);

        ArrayList<ModelCatalogo> catalogos = new ArrayList<ModelCatalogo>();
        // An empty table yields an empty list, not null.
        if (c != null && c.moveToFirst()) {
            do {
                catalogos.add(ModelCatalogo.buildCatalogoObject(c));
            } while (c.moveToNext());
        }

        c.close();
        readableDB.close();

        return catalogos;
    }

    public synchronized int GetClothesCatalogoCount(String token, String catalogoId) {
        int numPrendas = 0 ;
        readableDB = openHelper.getReadableDatabase();

        Cursor c = readableDB.query(DatabaseConstants.PRENDAS.TABLENAME,
                null,
                DatabaseConstants.PRENDAS.CATALOGO + " = ?",
                new String[]{String.valueOf(catalogoId)}, null, null, null);

        if (c != null && c.moveToFirst()) {
            // The row count of the full result is the answer; no matching row leaves 0.
            numPrendas = c.getCount();
        }

        c.close();
        readableDB.close();

        return numPrendas;

    }

    public synchronized ModelCatalogo retrieveCatalogo(String idCatalogo) {
        readableDB = openHelper.getReadableDatabase();

        Cursor c = readableDB.query(DatabaseConstants.CATALOGOS.TABLENAME,
                null,
                DatabaseConstants.CATALOGOS.ID_CONTENEDOR + "=?",
                new String[]{String.valueOf(idCatalogo)}, null, null, null);

        ModelCatalogo catalogo = null;
        // On a fresh cursor moveToNext moves to the first row; at most one exists, and null is
        // returned when there is none.
        if (c != null && c.moveToNext()) {
            catalogo = ModelCatalogo.buildCatalogoObject(c);
        }

        c.close();
        readableDB.close();
        return catalogo;
    }
}
