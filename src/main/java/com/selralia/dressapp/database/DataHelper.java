/*
 * Wraps one SQLite database, reached through a shared OpenHelper, behind static synchronized
 * methods that turn table rows into the app's model objects and back: clothes (prenda), outfits
 * (conjuntos) and their relation rows, calendar entries, brands, users, catalogs and lookup
 * tables. Every method opens the database, runs its query or write, and closes it again. Many
 * methods call one another, so the static fields writableDB and readableDB are reassigned by
 * nested calls. Query filters are built from shared string fragments for locale, current user and
 * active rows, which updateLocaleSelect and updateUserSelect must rebuild whenever the locale or
 * user changes. Deletions of synchronizable rows are soft: IS_ACTIVE is cleared, while NEEDS_SYNC
 * and FIRST_BACKUP decide whether the change still has to reach the server, and the ids_sync table
 * maps local IDs to server IDs.
 */
package com.selralia.dressapp.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.model.ModelCategoria;
import com.selralia.dressapp.model.ModelComposicion;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelContenedor;
import com.selralia.dressapp.model.ModelEstadoPrenda;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.model.ModelMarca;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.model.ModelSubCategoria;
import com.selralia.dressapp.model.ModelTemporadaPrenda;
import com.selralia.dressapp.model.ModelTienda;
import com.selralia.dressapp.model.ModelUsuario;
import com.selralia.dressapp.services.model.XMLCatalogo;
import com.selralia.dressapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All public methods are static and synchronized, so they share the lock on the DataHelper class.
 * Java monitors are reentrant, which lets methods such as deletePrenda and deleteConjunto call
 * other synchronized methods on the same thread without blocking themselves.
 */
@SuppressLint("UseSparseArrays")
public class DataHelper {

    private static final String LOG_TAG = "DataHelper";
    /**
     * Set by the constructor and used by every static method, so a DataHelper must be constructed
     * with a Context before any of them runs. Constructing another instance replaces the helper
     * for all callers at once.
     */
    private static OpenHelper openHelper = null;
    /**
     * Shared handles that each method reassigns when it starts and closes when it ends. A nested
     * call overwrites the field, so methods such as deletePrenda, deleteConjunto and
     * insertOrUpdateConjunto fetch the writable handle only after their nested calls have
     * returned.
     */
    private static SQLiteDatabase writableDB = null;
    private static SQLiteDatabase readableDB = null;
    /**
     * Locale condition built once, when the class loads, from the application's current locale. It
     * does not follow later locale changes until updateLocaleSelect rebuilds it. It is used on its
     * own wherever it is the whole WHERE clause.
     */
    private static String onlyLocaleSelect = "LOCALE='"
            + ControllerApplication.INSTANCE.getCurrentLocale() + "'";
    /**
     * The same locale condition with an AND prefix, for appending after another condition. For
     * example, "ID_ESTADO != 4" + localeSelect yields ID_ESTADO != 4 AND the locale test.
     */
    private static String localeSelect = " AND " + onlyLocaleSelect;
    /**
     * User filters on the USUARIO column. Both are null until updateUserSelect runs, so every
     * query that appends userSelect, or starts with onlyUserSelect, needs that call first, once
     * the current user is known.
     */
    private static String userSelect;
    private static String onlyUserSelect;
    /**
     * Active-row filter. Soft-deleted rows keep IS_ACTIVE=0 and drop out of every query that
     * includes this condition.
     */
    private static String onlyActiveSelect = "IS_ACTIVE=1";
    private static String activeSelect = " AND " + onlyActiveSelect;
    /**
     * Public fragment that leaves out clothes belonging to a catalog, so lists, counts and price
     * sums cover only the user's own items.
     */
    public final static String withOutCatalogo = " AND CATALOGO IS NULL";

    /**
     * Replaced with a fresh list on every retrieveTemporadas call, and that same shared list is
     * what the method returns. A later call therefore leaves earlier callers holding the previous
     * list.
     */
    static ArrayList<ModelTemporadaPrenda> temporadas = new ArrayList<ModelTemporadaPrenda>();

    /**
     * Every construction replaces the static helper used by all methods, so the Context passed
     * last is the one whose database every caller reaches.
     */
    public DataHelper(final Context pContext) {
        openHelper = new OpenHelper(pContext);
    }

    /**
     * Rebuilds both locale fragments from the current locale. Call it after the locale changes;
     * otherwise locale-filtered queries keep matching the old locale's rows.
     */
    public static void updateLocaleSelect() {
        onlyLocaleSelect = "LOCALE == '"
                + ControllerApplication.INSTANCE.getCurrentLocale() + "'";
        localeSelect = " AND " + onlyLocaleSelect;
    }

    /**
     * Rebuilds both user fragments from the current user's token, so USUARIO columns are matched
     * against tokens. getCurrentUser must return a user when this runs.
     */
    public static void updateUserSelect() {
        onlyUserSelect = "USUARIO == '"
                + ControllerApplication.INSTANCE.getCurrentUser().getToken()
                + "'";
        userSelect = " AND " + onlyUserSelect;
    }

    // PRENDAS
    public static synchronized long insertPrenda(final ModelPrenda pPrenda,
            boolean prendaFromServer) {
        writableDB = openHelper.getWritableDatabase();
        // Rows created locally are flagged for a first upload and for sync. Rows received from the
        // server get both flags false, so they are not sent back. The return value is the new row
        // ID from SQLiteDatabase.insert, which is -1 when the insert fails.
        pPrenda.setFirstBackup(!prendaFromServer);
        pPrenda.setNeedsSynchronize(!prendaFromServer);
        final ContentValues values = pPrenda.getContentValues();
        long ret = writableDB.insert("prenda", null, values);
        writableDB.close();
        return ret;
    }

    public static synchronized int updatePrenda(final ModelPrenda pPrenda,
            boolean updatedFromServer) {
        // A null object returns -1 without touching the database, which callers can tell apart
        // from an update that matched zero rows.
        if (pPrenda == null) {
            return -1;
        }
        writableDB = openHelper.getWritableDatabase();
        // A local edit has to be sent to the server; a server-side update is already in sync, so
        // its flag is cleared.
        pPrenda.setNeedsSynchronize(!updatedFromServer);
        // FIRST_BACKUP stays true only while the row has never been uploaded and the change is
        // local. A locally created prenda that is edited locally keeps true; once a server version
        // is written it becomes false and stays false.
        pPrenda.setFirstBackup(pPrenda.isFirstBackup() && !updatedFromServer);
        int nRows = writableDB.update("prenda",
                pPrenda.getContentValues(), "ID_PRENDA=?",
                new String[] { pPrenda.getIdPrenda() });
        writableDB.close();
        return nRows;
    }

    /**
     * Updates a Prenda synchronized with the server, so this update just
     * changes the needsSync and firstBackup flags.
     * 
     * @param pPrenda
     *            The Prenda synchronized
     * @return The number of rows affected
     */
    public static synchronized int updateSynchronizedPrenda(
            final ModelPrenda pPrenda) {
        // The whole object is written through getContentValues, so every field it holds replaces
        // the stored row, not only the two flags. After this call the row no longer appears in
        // getSynchronizablePrendas.
        writableDB = openHelper.getWritableDatabase();
        pPrenda.setNeedsSynchronize(false);
        pPrenda.setFirstBackup(false);
        int nRows = writableDB.update("prenda",
                pPrenda.getContentValues(), "ID_PRENDA='"
                        + pPrenda.getIdPrenda() + "'", null);
        writableDB.close();
        return nRows;
    }

    /**
     * Updates a Conjunto synchronized with the server, so this update just
     * changes the needsSync and firstBackup flags.
     * 
     * @param pConjunto
     *            The Conjunto synchronized
     * @return The number of rows affected
     */
    public static synchronized int updateSynchronizedConjunto(
            ModelConjunto pConjunto) {
        // The update matches on ID_CONJUNTO alone, with no user or active filter, so inactive
        // outfits are updated too. After this call the outfit no longer appears in
        // getSynchronizableConjuntos. Relation rows are not touched.
        writableDB = openHelper.getWritableDatabase();
        pConjunto.setNeedsSync(false);
        pConjunto.setFirstBackup(false);
        int nRows = writableDB.update("conjuntos",
                pConjunto.getContentValues(), "ID_CONJUNTO='"
                        + pConjunto.getIdConjunto() + "'", null);
        writableDB.close();
        return nRows;
    }

    /**
     * Updates a FechaNotaConjunto synchronized with the server, so this update
     * just changes the needsSync and firstBackup flags.
     * 
     * @param mfnc
     *            The FechaNotaConjunto synchronized
     * @return The number of rows affected
     */
    public static synchronized int updateSynchronizedFechaNotaConjunto(
            ModelFechaNotaConjunto mfnc) {
        // Matched on ID_CONJUNTO_CALENDARIO alone, so an inactive entry that was just synchronized
        // is also cleared and then drops out of getSynchronizableFechas.
        writableDB = openHelper.getWritableDatabase();
        mfnc.setNeedsSync(false);
        mfnc.setFirstBackup(false);
        int nRows = writableDB.update("conjunto_calendario",
                mfnc.getContentValues(), "ID_CONJUNTO_CALENDARIO='"
                        + mfnc.getIdFechaNota() + "'", null);
        writableDB.close();
        return nRows;
    }

    public static synchronized int deletePrenda(final ModelPrenda pPrenda) {
        // Checking if exist conjuntos with only this prenda,
        // because if so, we need to delete this conjuntos too.
        ArrayList<String> idConjuntos = retrieveIdConjuntosWithPrenda(pPrenda);
        ArrayList<String> removableConjuntos = new ArrayList<String>();
        for (String idConjunto : idConjuntos) {
            // Counted before deleteRelConjuntoPrenda runs, so a count of 1 means this prenda is
            // the outfit's only member. Example: outfit A holding three prendas and outfit B
            // holding only this one give removableConjuntos = [B], and only B is deleted.
            int size = getNumPrendasOfConjunto(idConjunto);
            if (size == 1) {
                removableConjuntos.add(idConjunto);
            }
        }
        // Now, delete all the relationships with this prenda
        deleteRelConjuntoPrenda(pPrenda);
        // and delete the Conjuntos that should be deleted
        for (String idConjunto : removableConjuntos) {
            // deleteConjunto soft-deletes the outfit and, through its own nested calls, also
            // clears the outfit's relation rows, calendar entries and sync mapping.
            deleteConjunto(idConjunto);
            idConjuntos.remove(idConjunto);
        }
        // Then update the prenda to inactive and needsSync
        writableDB = openHelper.getWritableDatabase();
        // A prenda still pending its first backup has never reached the server, so it is only
        // deactivated and both flags are cleared, and it is never sent. One that was already
        // uploaded is flagged for sync so that its deletion propagates.
        pPrenda.setActive(false);
        if (pPrenda.isFirstBackup()) {
            pPrenda.setFirstBackup(false);
            pPrenda.setNeedsSynchronize(false);
        } else {
            pPrenda.setNeedsSynchronize(true);
        }
        // Because activeSelect is part of the WHERE clause, a prenda that is already inactive is
        // not rewritten, and 0 is returned.
        int nRows = writableDB.update("prenda",
                pPrenda.getContentValues(), "ID_PRENDA='"
                        + pPrenda.getIdPrenda() + "'" + activeSelect, null);
        writableDB.close();
        // Runs after writableDB is closed, because it opens its own handles to deactivate the
        // ids_sync row mapped to this local ID.
        deleteSyncIdWithLocalId(pPrenda.getIdPrenda());
        return nRows;
    }

    public static synchronized void deleteDefaultClothes() {
        writableDB = openHelper.getWritableDatabase();
        // Hard delete, unlike deletePrenda. Rows owned by the fixed default USUARIO value are
        // removed outright, without touching their outfit relations, sync flags or ids_sync
        // mappings.
        writableDB.delete("prenda", "USUARIO='default@wardrobe.example'", null);
        writableDB.close();
    }

    public static synchronized ArrayList<ModelPrenda> retrieveDefaultClothes() {
        ArrayList<ModelPrenda> prendas = new ArrayList<ModelPrenda>();
        readableDB = openHelper.getReadableDatabase();
        // Reads only ID, category and image into each ModelPrenda; other fields keep the model's
        // defaults. There is no active filter, so inactive default rows are included.
        Cursor c = readableDB.query("prenda", null, "USUARIO='default@wardrobe.example'", null, null, null,
                null);
        if (c != null && c.moveToFirst()) {
            do {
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

    public static synchronized ArrayList<ModelCategoria> retrieveCatPrendas() {
        readableDB = openHelper.getReadableDatabase();
        ArrayList<ModelCategoria> categorias = new ArrayList<ModelCategoria>();
        // Reads every category row with no locale filter, unlike retrieveCategorias, so a category
        // stored for several locales appears once per locale.
        Cursor c = readableDB.query("categoria_prenda", null,
                null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelCategoria catPrenda = new ModelCategoria();
                catPrenda.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                catPrenda.setIdCategoria(c.getInt(c
                        .getColumnIndex("ID_CATEGORIA")));
                categorias.add(catPrenda);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return categorias;
    }

    public static synchronized ModelTemporadaPrenda retrieveTemporada(
            final String pId) {
        ModelTemporadaPrenda temporada = null;
        readableDB = openHelper.getReadableDatabase();
        // pId is concatenated without quotes, so it is compared as a number. Returns null when
        // that ID has no row in the current locale.
        Cursor c = readableDB.query("prenda_temporada", null,
                "ID_TEMPORADA=" + pId + localeSelect, null,
                null, null, null);
        if (c != null && c.moveToFirst()) {
            temporada = new ModelTemporadaPrenda();
            temporada.setIdTemporada(c.getInt(c
                    .getColumnIndex("ID_TEMPORADA")));
            temporada.setDescripcion(c.getString(c
                    .getColumnIndex("DESCRIPCION")));
        }
        c.close();
        readableDB.close();
        return temporada;
    }

    public static synchronized ArrayList<ModelTemporadaPrenda> retrieveTemporadas() {
        temporadas = new ArrayList<ModelTemporadaPrenda>();
        readableDB = openHelper.getReadableDatabase();
        Cursor c = readableDB.query("prenda_temporada", null,
                "ID_TEMPORADA != 4" + localeSelect, null,
                null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelTemporadaPrenda temporada = new ModelTemporadaPrenda();
                temporada.setIdTemporada(c.getInt(c
                        .getColumnIndex("ID_TEMPORADA")));
                temporada.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                temporadas.add(temporada);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return temporadas;
    }

    public static synchronized long insertTemporada(
            final ModelTemporadaPrenda pTemporada) {
        writableDB = openHelper.getWritableDatabase();
        final ContentValues values = pTemporada.getContentValues();
        long ret = writableDB.insert("prenda_temporada", null,
                values);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelSubCategoria> retrieveSubcategoriasPrendas() {
        readableDB = openHelper.getReadableDatabase();
        ArrayList<ModelSubCategoria> subcategorias = new ArrayList<ModelSubCategoria>();
        // All subcategories of every category in the current locale. There is no ORDER BY, so rows
        // come back in storage order even though ORDEN is read into each object.
        Cursor c = readableDB.query("subcategoria_prenda", null,
                onlyLocaleSelect, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelSubCategoria subcategoria = new ModelSubCategoria();
                subcategoria.setIdCategoria(c.getInt(c
                        .getColumnIndex("ID_CATEGORIA")));
                subcategoria.setIdSubCategoria(c.getInt(c
                        .getColumnIndex("ID_SUBCATEGORIA")));
                subcategoria.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                subcategoria.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
                subcategorias.add(subcategoria);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return subcategorias;
    }

    public static synchronized ArrayList<ModelSubCategoria> retrieveSubcategoriaPrenda(
            String idCategoria) {
        readableDB = openHelper.getReadableDatabase();
        ArrayList<ModelSubCategoria> subcategorias = new ArrayList<ModelSubCategoria>();
        // Same row mapping as retrieveSubcategoriasPrendas, restricted to one category and the
        // current locale. An unknown category gives an empty list, not null.
        Cursor c = readableDB.query("subcategoria_prenda", null,
                "ID_CATEGORIA='" + idCategoria + "'" + localeSelect,
                null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelSubCategoria subcategoria = new ModelSubCategoria();
                subcategoria.setIdCategoria(c.getInt(c
                        .getColumnIndex("ID_CATEGORIA")));
                subcategoria.setIdSubCategoria(c.getInt(c
                        .getColumnIndex("ID_SUBCATEGORIA")));
                subcategoria.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                subcategoria.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
                subcategorias.add(subcategoria);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return subcategorias;
    }

    public static synchronized ModelSubCategoria retrieveSubcategoriaPrenda(
            String idCategoria, String idSubcategoria) {
        readableDB = openHelper.getReadableDatabase();
        ModelSubCategoria subcategoria = null;
        // Overload that looks up one category and subcategory pair in the current locale. It
        // returns null when the pair does not exist.
        Cursor c = readableDB
                .query("subcategoria_prenda", null,
                        "ID_CATEGORIA='" + idCategoria + "' AND "
                                + "ID_SUBCATEGORIA='"
                                + idSubcategoria + "'" + localeSelect, null,
                        null, null, null);
        if (c != null && c.moveToFirst()) {
            subcategoria = new ModelSubCategoria();
            subcategoria.setIdCategoria(c.getInt(c
                    .getColumnIndex("ID_CATEGORIA")));
            subcategoria.setIdSubCategoria(c.getInt(c
                    .getColumnIndex("ID_SUBCATEGORIA")));
            subcategoria.setDescripcion(c.getString(c
                    .getColumnIndex("DESCRIPCION")));
            subcategoria.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
        }
        c.close();
        readableDB.close();
        return subcategoria;
    }

    public static synchronized long insertSubcategoriaPrenda(
            final ModelSubCategoria pModelSubCategoria) {
        writableDB = openHelper.getWritableDatabase();
        final ContentValues values = pModelSubCategoria.getContentValues();
        long ret = writableDB.insert("subcategoria_prenda", null,
                values);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelPrenda> retrievePrendasByCat(
            final String pIdCategory) {

        final ArrayList<ModelPrenda> prendas = new ArrayList<ModelPrenda>();
        readableDB = openHelper.getReadableDatabase();
        // Active, non-catalog prendas of one category that belong to the current user, newest _id
        // first. It needs updateUserSelect to have run.
        Cursor c = readableDB.query("prenda", null,
                "ID_CATEGORIA='" + pIdCategory + "'"
                        + activeSelect + userSelect + withOutCatalogo, null,
                null, null, "_id desc");
        if (c != null && c.moveToFirst()) {
            do {
                prendas.add(ModelPrenda.getPrenda(c));
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return prendas;
    }

    public static synchronized int getPrendasCount() {
        readableDB = openHelper.getReadableDatabase();
        int total = 0;
        // onlyUserSelect leads the clause because it has no AND prefix. The count is the cursor's
        // row count, so the full result set is fetched just to count it.
        String select = onlyUserSelect + activeSelect + withOutCatalogo;
        Cursor c = readableDB.query("prenda", null, select, null, null,
                null, null);
        if (c != null) {
            total = c.getCount();
        }
        c.close();
        readableDB.close();
        return total;
    }

    public static synchronized int getPrecioPrendas() {
        readableDB = openHelper.getReadableDatabase();
        int price = 0;
        // Sums PRECIO over the same rows that getPrendasCount counts; the result is 0 when there
        // are none.
        String select = onlyUserSelect + activeSelect + withOutCatalogo;
        String[] columns = { "PRECIO" };
        Cursor c = readableDB.query("prenda", columns, select, null, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            do {
                price += c.getInt(c.getColumnIndex("PRECIO"));
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return price;
    }

    public static synchronized int getConjuntosCount() {
        readableDB = openHelper.getReadableDatabase();
        int total = 0;
        // Active outfits of the current user. Unlike prendas there is no catalog exclusion.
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

    public static synchronized int getNumPrendasOfConjunto(String idConjunto) {
        readableDB = openHelper.getReadableDatabase();
        int total = 0;
        // Counts relation rows for the outfit regardless of whether the prendas are active.
        // deletePrenda relies on this count to find outfits that would be left empty.
        Cursor c = readableDB.query("rel_conjuntos_prenda", null,
                "ID_CONJUNTO='" + idConjunto + "'", null, null,
                null, null);
        if (c != null) {
            total = c.getCount();
        }
        c.close();
        readableDB.close();
        return total;
    }

    public static synchronized ModelPrenda retrievePrenda(final String pIdPrenda) {
        ModelPrenda prenda = null;
        readableDB = openHelper.getReadableDatabase();
        // Returns null for an unknown ID, an inactive prenda or another user's prenda.
        // retrieveConjuntoPrendas passes that null on as the relation's prenda.
        Cursor c = readableDB.query("prenda", null, "ID_PRENDA='"
                + pIdPrenda + "'" + activeSelect + userSelect, null,
                null, null, null);
        if (c != null && c.moveToFirst()) {
            prenda = ModelPrenda.getPrenda(c);
        }
        c.close();
        readableDB.close();
        return prenda;
    }

    public static synchronized boolean existsSynchedItem(String serverId) {
        readableDB = openHelper.getReadableDatabase();
        // True only if an active mapping exists for serverId. After deleteSyncIdWithLocalId sets
        // IS_ACTIVE to 0, this returns false for the same ID.
        Cursor c = readableDB.query("ids_sync", null, "SERVER_ID=?"
                + activeSelect, new String[] { serverId }, null, null, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
        }
        c.close();
        readableDB.close();
        return (count > 0);
    }

    // CONJUNTOS
    public static synchronized ArrayList<ModelConjuntoPrenda> retrieveConjuntoPrendas(
            String idConjunto) {
        ArrayList<ModelConjuntoPrenda> conjuntoPrendas = new ArrayList<ModelConjuntoPrenda>();
        readableDB = openHelper.getReadableDatabase();
        // Relation rows for one outfit in ascending ORDEN. No user or active filter applies to the
        // relation table itself.
        Cursor c = readableDB.query("rel_conjuntos_prenda", null,
                "ID_CONJUNTO='" + idConjunto + "'", null, null,
                null, "ORDEN ASC");
        if (c != null) {
            while (c.moveToNext()) {
                final ModelConjuntoPrenda conjuntoPrenda = new ModelConjuntoPrenda();
                String idPrenda = c.getString(c
                        .getColumnIndex("ID_PRENDA"));
                // Nested synchronized call that opens and closes readableDB while this cursor is
                // still being read. It returns null when the prenda is inactive or belongs to
                // another user, and that null is stored as is.
                ModelPrenda prenda = retrievePrenda(idPrenda);
                conjuntoPrenda.setIdConjuntoPrenda(c.getString(c
                        .getColumnIndex("ID_CONJUNTO_PRENDA")));
                conjuntoPrenda.setIdConjunto(c.getString(c
                        .getColumnIndex("ID_CONJUNTO")));
                conjuntoPrenda.setPrenda(prenda);
                conjuntoPrenda.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                conjuntoPrenda.setFechaUpdate(c.getLong(c
                        .getColumnIndex("FECHA_UPDATE")));
                conjuntoPrenda.setUsuario(c.getString(c
                        .getColumnIndex("USUARIO")));
                conjuntoPrenda.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
                conjuntoPrenda.setPosX(c.getInt(c.getColumnIndex("POSX")));
                conjuntoPrenda.setPosY(c.getInt(c.getColumnIndex("POSY")));
                conjuntoPrenda.setScale(c.getFloat(c
                        .getColumnIndex("SCALE")));
                conjuntoPrenda.setWidth(c.getInt(c.getColumnIndex("WIDTH")));
                conjuntoPrenda.setHeight(c.getInt(c.getColumnIndex("HEIGHT")));

                // Flags are stored as integers, and any non-zero value reads as true. The same
                // conversion is repeated for every entity below.
                int needsSyncInt = c
                        .getInt(c.getColumnIndex("NEEDS_SYNC"));
                boolean needsSync = (needsSyncInt != 0) ? true : false;
                conjuntoPrenda.setNeedsSync(needsSync);
                int firstBackupInt = c.getInt(c
                        .getColumnIndex("FIRST_BACKUP"));
                conjuntoPrenda.setFirstBackup((firstBackupInt != 0) ? true
                        : false);

                conjuntoPrendas.add(conjuntoPrenda);
            }
        }
        c.close();
        readableDB.close();
        return conjuntoPrendas;
    }

    public static synchronized ModelFechaNotaConjunto retrieveFechaNotaConjuntoByDay(
            Calendar cal) {
        // A new object is returned even when no row matches, with none of its fields read from the
        // database, so callers cannot test the result against null.
        ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
        // Rounds the caller's own Calendar, not a copy, so the object passed in is changed by this
        // call; the month query below works on clones instead.
        TimeUtils.roundCalendarDay(cal);
        readableDB = openHelper.getReadableDatabase();
        // FECHA holds seconds, so milliseconds are divided by 1000 and compared exactly. For
        // example, a rounded day of 1,700,006,400,000 ms is matched as FECHA == 1700006400.
        long timestamp = cal.getTimeInMillis() / 1000;
        String select = "FECHA == " + timestamp + userSelect
                + activeSelect;
        Cursor c = readableDB.query("conjunto_calendario", null,
                select, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            // VALORACION may be NULL. isNull keeps it as a null rating instead of whatever getInt
            // returns for a NULL column.
            mfnc.setValoracion(c.isNull(c.getColumnIndex("VALORACION")) ? null : c.getInt(c.getColumnIndex("VALORACION")));
            mfnc.setFecha(c.getLong(c.getColumnIndex("FECHA")));
            mfnc.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
            mfnc.setIdFechaNota(c.getString(c
                    .getColumnIndex("ID_CONJUNTO_CALENDARIO")));
            mfnc.setNota(c.getString(c.getColumnIndex("NOTA")));
            mfnc.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
            mfnc.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
            mfnc.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
            mfnc.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
            int needsSyncInt = c
                    .getInt(c.getColumnIndex("NEEDS_SYNC"));
            boolean needsSync = (needsSyncInt != 0) ? true : false;
            mfnc.setNeedsSync(needsSync);
            int firstBackupInt = c.getInt(c
                    .getColumnIndex("FIRST_BACKUP"));
            mfnc.setFirstBackup((firstBackupInt != 0) ? true : false);
            // The query already restricts to active rows, so the flag is set directly rather than
            // read from IS_ACTIVE.
            mfnc.setActive(true);
        }
        c.close();
        readableDB.close();
        return mfnc;
    }

    public static synchronized ModelFechaNotaConjunto retrieveFechaNotaConjuntoById(
            String id) {
        // Same mapping as the day lookup, keyed by ID_CONJUNTO_CALENDARIO and limited to the
        // current user's active entries. It never returns null.
        ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
        readableDB = openHelper.getReadableDatabase();
        String select = "ID_CONJUNTO_CALENDARIO='" + id + "'"
                + userSelect + activeSelect;
        Cursor c = readableDB.query("conjunto_calendario", null,
                select, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            mfnc.setValoracion(c.isNull(c.getColumnIndex("VALORACION")) ? null : c.getInt(c.getColumnIndex("VALORACION")));
            mfnc.setFecha(c.getLong(c.getColumnIndex("FECHA")));
            mfnc.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
            mfnc.setIdFechaNota(c.getString(c
                    .getColumnIndex("ID_CONJUNTO_CALENDARIO")));
            mfnc.setNota(c.getString(c.getColumnIndex("NOTA")));
            mfnc.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
            mfnc.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
            mfnc.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
            mfnc.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
            int needsSyncInt = c
                    .getInt(c.getColumnIndex("NEEDS_SYNC"));
            boolean needsSync = (needsSyncInt != 0) ? true : false;
            mfnc.setNeedsSync(needsSync);
            int firstBackupInt = c.getInt(c
                    .getColumnIndex("FIRST_BACKUP"));
            mfnc.setFirstBackup((firstBackupInt != 0) ? true : false);
            mfnc.setActive(true);
        }
        c.close();
        readableDB.close();
        return mfnc;
    }

    public static synchronized ArrayList<ModelFechaNotaConjunto> retrieveFechaNotaConjuntoByIdConjunto(
            String id) {
        ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();
        readableDB = openHelper.getReadableDatabase();
        // All active calendar entries of the current user that reference one outfit.
        // deleteFechaNotaConjuntoByIdConjunto uses this list to soft-delete them.
        String select = "ID_CONJUNTO='" + id + "'" + userSelect
                + activeSelect;
        Cursor c = readableDB.query("conjunto_calendario", null,
                select, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
                mfnc.setValoracion(c.isNull(c.getColumnIndex("VALORACION")) ? null : c.getInt(c.getColumnIndex("VALORACION")));
                mfnc.setFecha(c.getLong(c.getColumnIndex("FECHA")));
                mfnc.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
                mfnc.setIdFechaNota(c.getString(c
                        .getColumnIndex("ID_CONJUNTO_CALENDARIO")));
                mfnc.setNota(c.getString(c.getColumnIndex("NOTA")));
                mfnc.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
                mfnc.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
                mfnc.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                mfnc.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
                int needsSyncInt = c.getInt(c
                        .getColumnIndex("NEEDS_SYNC"));
                boolean needsSync = (needsSyncInt != 0) ? true : false;
                mfnc.setNeedsSync(needsSync);
                int firstBackupInt = c.getInt(c
                        .getColumnIndex("FIRST_BACKUP"));
                mfnc.setFirstBackup((firstBackupInt != 0) ? true : false);
                mfnc.setActive(true);
                ret.add(mfnc);
            }
        }
        c.close();
        readableDB.close();
        return ret;
    }

    public static synchronized int deleteFechaNotaConjuntoById(
            ModelFechaNotaConjunto mfnc) {
        writableDB = openHelper.getWritableDatabase();
        String where = "ID_CONJUNTO_CALENDARIO == '"
                + mfnc.getIdFechaNota() + "'";
        // Soft delete by calendar ID, with no user filter. An entry never uploaded is deactivated
        // with both flags cleared; an uploaded one is flagged so its removal is synchronized.
        // Returns the number of rows updated.
        mfnc.setActive(false);
        if (mfnc.isFirstBackup()) {
            mfnc.setFirstBackup(false);
            mfnc.setNeedsSync(false);
        } else {
            mfnc.setNeedsSync(true);
        }
        int deleted = writableDB.update("conjunto_calendario",
                mfnc.getContentValues(), where, null);
        writableDB.close();
        return deleted;
    }

    public static synchronized int deleteFechaNotaConjuntoByIdConjunto(
            String id) {
        // Loads the entries first, through a nested call that opens and closes readableDB. It then
        // applies the same soft-delete rule to each and returns the summed update count; three
        // matching entries give 3.
        ArrayList<ModelFechaNotaConjunto> fechas = retrieveFechaNotaConjuntoByIdConjunto(id);
        writableDB = openHelper.getWritableDatabase();
        int deleted = 0;
        for (ModelFechaNotaConjunto mfnc : fechas) {
            String where = "ID_CONJUNTO_CALENDARIO='"
                    + mfnc.getIdFechaNota() + "'";
            mfnc.setActive(false);
            if (mfnc.isFirstBackup()) {
                mfnc.setFirstBackup(false);
                mfnc.setNeedsSync(false);
            } else {
                mfnc.setNeedsSync(true);
            }
            deleted += writableDB.update("conjunto_calendario",
                    mfnc.getContentValues(), where, null);
        }
        writableDB.close();
        return deleted;
    }

    public static synchronized ArrayList<ModelFechaNotaConjunto> retrieveFechaNotaConjuntoByMonth(
            Calendar cal) {
        ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();
        // Works on clones, so the caller's Calendar is left unchanged, unlike in the day lookup.
        Calendar firstDay = (Calendar) cal.clone();
        // getMinimum(DAY_OF_MONTH) is 1, and getActualMaximum gives the real last day of that
        // month, such as 29 for February in a leap year or 30 for April. Both ends are rounded,
        // and the range below is inclusive.
        firstDay.set(Calendar.DAY_OF_MONTH, firstDay.getMinimum(Calendar.DAY_OF_MONTH));
        Calendar lastDay = (Calendar) cal.clone();
        lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
        TimeUtils.roundCalendarDay(firstDay);
        TimeUtils.roundCalendarDay(lastDay);
        readableDB = openHelper.getReadableDatabase();
        long timestampStart = firstDay.getTimeInMillis() / 1000;
        long timestampEnd = lastDay.getTimeInMillis() / 1000;
        String select = "FECHA >= " + timestampStart + " AND FECHA <= "
                + timestampEnd + userSelect + activeSelect;
        Cursor c = readableDB.query("conjunto_calendario", null,
                select, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
                mfnc.setValoracion(c.isNull(c.getColumnIndex("VALORACION")) ? null : c.getInt(c.getColumnIndex("VALORACION")));
                mfnc.setFecha(c.getLong(c.getColumnIndex("FECHA")));
                mfnc.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
                mfnc.setIdFechaNota(c.getString(c
                        .getColumnIndex("ID_CONJUNTO_CALENDARIO")));
                mfnc.setNota(c.getString(c.getColumnIndex("NOTA")));
                mfnc.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
                mfnc.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
                mfnc.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
                mfnc.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
                int needsSyncInt = c
                        .getInt(c.getColumnIndex("NEEDS_SYNC"));
                boolean needsSync = (needsSyncInt != 0) ? true : false;
                mfnc.setNeedsSync(needsSync);
                int firstBackupInt = c.getInt(c
                        .getColumnIndex("FIRST_BACKUP"));
                mfnc.setFirstBackup((firstBackupInt != 0) ? true : false);
                mfnc.setActive(true);
                ret.add(mfnc);
            }
        }
        c.close();
        readableDB.close();
        return ret;
    }

    public static synchronized long insertOrUpdateFechaNotaConjunto(
            ModelFechaNotaConjunto mfnc, boolean insertFromServer) {
        writableDB = openHelper.getWritableDatabase();
        String select = "ID_CONJUNTO_CALENDARIO=?";
        String[] selectArgs = new String[] { mfnc.getIdFechaNota() };
        // The existence query runs on the writable handle, so the check and the write use the same
        // open database.
        Cursor c = writableDB.query("conjunto_calendario", null, select,
                selectArgs, null, null, null);
        long ret = 0;
        // Always saved as active, so writing an entry that had been soft-deleted reactivates it.
        mfnc.setActive(true);
        mfnc.setNeedsSync(!insertFromServer);
        // An existing row keeps FIRST_BACKUP only if it was still pending and the change is local;
        // a new row gets it when created locally. The return value is an updated-row count in this
        // branch and a new row ID in the other.
        if (c.getCount() > 0) {
            mfnc.setFirstBackup(mfnc.isFirstBackup() && !insertFromServer);
            ret = writableDB.update("conjunto_calendario",
                    mfnc.getContentValues(), select, selectArgs);
        } else {
            mfnc.setFirstBackup(!insertFromServer);
            ret = writableDB.insert("conjunto_calendario", null,
                    mfnc.getContentValues());
        }
        c.close();
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelConjunto> retrieveConjuntos() {
        ArrayList<ModelConjunto> conjuntos = new ArrayList<ModelConjunto>();
        readableDB = openHelper.getReadableDatabase();
        // Loads every active outfit of the current user with its relation rows. One call runs one
        // query per outfit plus one per prenda in each outfit.
        Cursor c = readableDB.query("conjuntos", null,
                onlyActiveSelect + userSelect, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                final ModelConjunto conjunto = new ModelConjunto();
                conjunto.setIdConjunto(c.getString(c
                        .getColumnIndex("ID_CONJUNTO")));
                conjunto.setIdCategoria(c.getInt(c
                        .getColumnIndex("ID_CATEGORIA")));
                conjunto.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                conjunto.setFechaUpdate(c.getLong(c
                        .getColumnIndex("FECHA_UPDATE")));
                conjunto.setNota(c.getString(c.getColumnIndex("NOTA")));
                conjunto.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
                conjunto.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
                conjunto.setPuntuacion(c.getInt(c
                        .getColumnIndex("PUNTUACION")));
                conjunto.setUsuario(c.getString(c
                        .getColumnIndex("USUARIO")));
                int needsSyncInt = c.getInt(c
                        .getColumnIndex("NEEDS_SYNC"));
                boolean needsSync = (needsSyncInt != 0) ? true : false;
                conjunto.setNeedsSync(needsSync);
                int firstBackupInt = c.getInt(c
                        .getColumnIndex("FIRST_BACKUP"));
                conjunto.setFirstBackup((firstBackupInt != 0) ? true : false);
                conjunto.setActive(true);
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

    public static synchronized ModelConjunto retrieveConjuntoById(String id) {
        // An empty ModelConjunto, not null, is returned when the ID is unknown, inactive or owned
        // by another user. deleteConjunto works on whatever this returns.
        ModelConjunto conjunto = new ModelConjunto();
        readableDB = openHelper.getReadableDatabase();
        String where = "ID_CONJUNTO == '" + id + "'" + activeSelect
                + userSelect;
        Cursor c = readableDB.query("conjuntos", null, where, null, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            conjunto.setIdConjunto(c.getString(c
                    .getColumnIndex("ID_CONJUNTO")));
            conjunto.setIdCategoria(c.getInt(c
                    .getColumnIndex("ID_CATEGORIA")));
            conjunto.setDescripcion(c.getString(c
                    .getColumnIndex("DESCRIPCION")));
            conjunto.setFechaUpdate(c.getLong(c
                    .getColumnIndex("FECHA_UPDATE")));
            conjunto.setNota(c.getString(c.getColumnIndex("NOTA")));
            conjunto.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
            conjunto.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
            conjunto.setPuntuacion(c.getInt(c.getColumnIndex("PUNTUACION")));
            conjunto.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
            int needsSyncInt = c
                    .getInt(c.getColumnIndex("NEEDS_SYNC"));
            boolean needsSync = (needsSyncInt != 0) ? true : false;
            conjunto.setNeedsSync(needsSync);
            int firstBackupInt = c.getInt(c
                    .getColumnIndex("FIRST_BACKUP"));
            conjunto.setFirstBackup((firstBackupInt != 0) ? true : false);
            conjunto.setActive(true);
            ArrayList<ModelConjuntoPrenda> prendas = retrieveConjuntoPrendas(conjunto
                    .getIdConjunto());
            conjunto.setPrendas(prendas);
        }
        c.close();
        readableDB.close();
        return conjunto;
    }

    public static synchronized long deleteConjunto(final String pConIdConj) {

        // The outfit is read before writableDB is opened, because the lookup opens and closes its
        // own handles. When no active outfit exists, the update below matches nothing and returns
        // 0, while the follow-up deletions still run for pConIdConj.
        ModelConjunto conjunto = retrieveConjuntoById(pConIdConj);
        writableDB = openHelper.getWritableDatabase();
        conjunto.setActive(false);
        // Same rule as deletePrenda: an outfit never uploaded is dropped without syncing, and an
        // uploaded one is flagged so its deletion reaches the server.
        if (conjunto.isFirstBackup()) {
            conjunto.setFirstBackup(false);
            conjunto.setNeedsSync(false);
        } else {
            conjunto.setNeedsSync(true);
        }
        long ret = writableDB.update("conjuntos",
                conjunto.getContentValues(), "ID_CONJUNTO='"
                        + pConIdConj + "'" + activeSelect, null);
        writableDB.close();
        // Relation rows are hard-deleted, calendar entries soft-deleted and the sync mapping
        // deactivated, in that order. Each step is its own synchronized call made after writableDB
        // is closed.
        deleteRelConjuntoPrenda(pConIdConj);
        deleteFechaNotaConjuntoByIdConjunto(pConIdConj);
        deleteSyncIdWithLocalId(conjunto.getIdConjunto());
        return ret;
    }

    public static synchronized boolean existsConjuto(final String pConIdConj) {

        readableDB = openHelper.getReadableDatabase();
        // No active filter, so a soft-deleted outfit still counts as existing.
        // insertOrUpdateConjunto then updates and reactivates it instead of inserting a second row
        // with the same ID.
        Cursor c = readableDB.query("conjuntos", null, "ID_CONJUNTO=?"
                + userSelect, new String[] { pConIdConj }, null, null, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
        }
        c.close();
        readableDB.close();
        return (count > 0);
    }

    public static synchronized long insertRelConjuntoPrenda(
            ModelConjunto conjunto) {
        writableDB = openHelper.getWritableDatabase();
        long ret = 0;
        // Inserts one relation row per ModelConjuntoPrenda and returns the row ID of the last
        // insert. It returns 0 when the list is null or empty.
        if (conjunto.getPrendas() != null) {
            for (ModelConjuntoPrenda conjuntoPrenda : conjunto.getPrendas()) {
                ret = writableDB.insert("rel_conjuntos_prenda", null,
                        conjuntoPrenda.getContentValues());
            }
            writableDB.close();
        }
        return ret;
    }

    public static synchronized long deleteRelConjuntoPrenda(String idConjunto) {
        // Hard delete of every relation row of one outfit; returns the number of rows removed.
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.delete("rel_conjuntos_prenda",
                "ID_CONJUNTO='" + idConjunto + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<String> retrieveIdConjuntosWithPrenda(
            ModelPrenda prenda) {
        readableDB = openHelper.getReadableDatabase();
        String[] columns = { "ID_CONJUNTO" };
        // Grouping by ID_CONJUNTO returns each outfit once, even when the prenda appears in it
        // more than once.
        Cursor c = readableDB.query("rel_conjuntos_prenda", columns,
                "ID_PRENDA='" + prenda.getIdPrenda() + "'", null,
                "ID_CONJUNTO", null, null);
        ArrayList<String> ret = new ArrayList<String>();
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("ID_CONJUNTO"));
            ret.add(id);
        }
        c.close();
        readableDB.close();
        return ret;
    }

    public static synchronized long deleteRelConjuntoPrenda(ModelPrenda prenda) {
        // Removes the prenda from every outfit. deletePrenda calls this only after counting,
        // because counting afterwards would no longer see this prenda's rows.
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.delete("rel_conjuntos_prenda",
                "ID_PRENDA='" + prenda.getIdPrenda() + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized long deleteRelConjuntoPrenda(
            final ModelConjuntoPrenda conj_prenda) {
        writableDB = openHelper.getWritableDatabase();
        // Removes one prenda from one outfit. getPrenda must not be null, since its ID is read to
        // build the condition.
        long ret = writableDB.delete("rel_conjuntos_prenda",
                "ID_CONJUNTO='" + conj_prenda.getIdConjunto()
                        + "' AND ID_PRENDA='"
                        + (conj_prenda.getPrenda()).getIdPrenda() + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized long insertOrUpdateConjunto(
            ModelConjunto conjunto, boolean updatedFromServer) {
        long ret = 0;

        // Checked before writableDB is opened, because existsConjuto opens and closes readableDB
        // itself.
        boolean conjuntoExists = existsConjuto(conjunto.getIdConjunto());

        writableDB = openHelper.getWritableDatabase();

        // Saving always reactivates the outfit and marks it for sync when the change is local.
        // FIRST_BACKUP follows the same rule as the other upserts: set on a local insert, kept on
        // update only if still pending.
        conjunto.setNeedsSync(!updatedFromServer);
        conjunto.setActive(true);
        if (!conjuntoExists) {
            conjunto.setFirstBackup(!updatedFromServer);
            ret = writableDB.insert("conjuntos", null,
                    conjunto.getContentValues());
        } else {
            conjunto.setFirstBackup(conjunto.isFirstBackup() && !updatedFromServer);
            ret = writableDB.update("conjuntos",
                    conjunto.getContentValues(), "ID_CONJUNTO=?",
                    new String[] { conjunto.getIdConjunto() });
        }
        writableDB.close();

        // The stored relation rows must be read here, before deleteRelConjuntoPrenda below removes
        // them; afterwards their layout values would be gone.
        if (updatedFromServer) {
            ArrayList<ModelConjuntoPrenda> oldPrendas = retrieveConjuntoPrendas(conjunto
                    .getIdConjunto());
            // Si estamos insertando una version actualizada del servidor, tenemos que
            // mantener las posiciones en la creacion actual del conjunto
            ArrayList<ModelConjuntoPrenda> newPrendas = conjunto.getPrendas();
            for (ModelConjuntoPrenda newPrenda : newPrendas) {
                for (ModelConjuntoPrenda oldPrenda : oldPrendas) {
                    // Matched by ID_CONJUNTO_PRENDA, ignoring case. Position, size and scale are
                    // copied from the stored row, and new relations with no stored match keep the
                    // values sent by the server.
                    if (oldPrenda.getIdConjuntoPrenda().equalsIgnoreCase(newPrenda.getIdConjuntoPrenda())) {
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
        // Relations are replaced wholesale: all stored rows for the outfit are removed and the
        // object's list is reinserted, so a prenda dropped from the list disappears from the
        // outfit. The returned value comes from the outfits table only, as a row ID on insert or a
        // row count on update.
        deleteRelConjuntoPrenda(conjunto.getIdConjunto());
        insertRelConjuntoPrenda(conjunto);
        return ret;
    }

    public static synchronized long insertTienda(final ModelTienda pTienda) {
        // Inserts the shop row as given, with no duplicate check, unlike insertMarca.
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.insert("tienda", null,
                pTienda.getContentValues());
        writableDB.close();
        return ret;
    }

    public static synchronized long deleteTienda(final String pIdTienda) {
        // Hard delete by ID_TIENDA; returns the number of rows removed.
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.delete("tienda", "ID_TIENDA='"
                + pIdTienda + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelTienda> retrieveTiendas() {
        readableDB = openHelper.getReadableDatabase();
        // All shops, with no locale or user filter. The WEB column feeds the website field.
        Cursor c = readableDB.query("tienda", null, null, null, null,
                null, null);
        ArrayList<ModelTienda> tiendas = new ArrayList<ModelTienda>();
        if (c != null && c.moveToFirst()) {
            do {
                final ModelTienda tienda = new ModelTienda();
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

    public static synchronized long insertMarca(final ModelMarca pMarca) {
        // Inserts only when no brand with that ID exists yet. Returns 0 when skipped; otherwise it
        // returns the new row ID, which is -1 if SQLite rejects the row.
        final ModelMarca tmpMarca = retrieveMarca(pMarca.getIdMarca());
        long ret = 0;
        if (tmpMarca == null) {
            writableDB = openHelper.getWritableDatabase();
            ret = writableDB.insert("marca", null,
                    pMarca.getContentValues());
            writableDB.close();
        }
        return ret;
    }

    public static synchronized long deleteMarca(final String pIdMarca) {
        // Hard delete by ID_MARCA. Links in marcas_usuario and prendas that use the brand are not
        // touched.
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.delete("marca", "ID_MARCA='"
                + pIdMarca + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelMarca> retrieveMarcas() {
        readableDB = openHelper.getReadableDatabase();
        // Every brand, ordered by NOMBRE.
        Cursor c = readableDB.query("marca", null, null, null, null, null,
                "NOMBRE");
        ArrayList<ModelMarca> marcas = new ArrayList<ModelMarca>();
        if (c != null && c.moveToFirst()) {
            do {
                final ModelMarca marca = buildMarcaObject(c);
                marcas.add(marca);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return marcas;
    }

    public static synchronized int GetClothesMarcaCount(final String pUsuario,
            final String pIdMarca) {

        readableDB = openHelper.getReadableDatabase();
        // Counts active prendas of a given user and brand. The user comes from the argument rather
        // than from userSelect, and the result is 0 when nothing matches.
        Cursor c = readableDB.query("prenda", null, "USUARIO='"
                + pUsuario + "'" + " AND ID_MARCA='"
                + pIdMarca + "'" + activeSelect, null, null, null, null);
        int count = 0;
        if (c != null && c.moveToFirst()) {
            count = c.getCount();
        }
        c.close();
        readableDB.close();
        return count;
    }

    /**
     * Maps the cursor's current row, including the six style scores, into a ModelMarca. The caller
     * must already have moved the cursor onto a row. It returns null only for a null cursor.
     */
    private static ModelMarca buildMarcaObject(Cursor c) {
        ModelMarca tmp = null;
        if (c != null) {
            tmp = new ModelMarca();
            tmp.setIdMarca(c.getString(c.getColumnIndex("ID_MARCA")));
            tmp.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
            tmp.setAtletica(c.getInt(c.getColumnIndex("ATLETICA")));
            tmp.setClasica(c.getInt(c.getColumnIndex("CLASICA")));
            tmp.setFashion(c.getInt(c.getColumnIndex("FASHION")));
            tmp.setVanguardista(c.getInt(c.getColumnIndex("VANGUARDISTA")));
            tmp.setHippie(c.getInt(c.getColumnIndex("HIPPIE")));
            tmp.setRomantica(c.getInt(c.getColumnIndex("ROMANTICA")));
        }
        return tmp;
    }

    /**
     * Same mapping as buildMarcaObject, reading the same column names from the cursor's current
     * row.
     */
    private static ModelMarca buildMarcaUsuarioObject(Cursor c) {
        ModelMarca tmp = null;
        if (c != null) {
            tmp = new ModelMarca();
            tmp.setIdMarca(c.getString(c
                    .getColumnIndex("ID_MARCA")));
            tmp.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
            tmp.setAtletica(c.getInt(c.getColumnIndex("ATLETICA")));
            tmp.setClasica(c.getInt(c.getColumnIndex("CLASICA")));
            tmp.setFashion(c.getInt(c.getColumnIndex("FASHION")));
            tmp.setVanguardista(c.getInt(c.getColumnIndex("VANGUARDISTA")));
            tmp.setHippie(c.getInt(c.getColumnIndex("HIPPIE")));
            tmp.setRomantica(c.getInt(c.getColumnIndex("ROMANTICA")));
        }
        return tmp;
    }

    public static synchronized ModelMarca retrieveMarca(final String pId) {
        readableDB = openHelper.getReadableDatabase();
        Cursor c = readableDB.query("marca", null, "ID_MARCA='"
                + pId + "'", null, null, null, null);
        ModelMarca marca = null;
        // moveToNext on a fresh cursor lands on the first row. Returns null for an unknown brand,
        // which insertMarca relies on to skip duplicates.
        if (c != null && c.moveToNext()) {
            marca = buildMarcaObject(c);
        }
        c.close();
        readableDB.close();
        return marca;
    }

    public static synchronized long insertCategoria(
            final ModelCategoria pCategoria, final String pTabla) {
        writableDB = openHelper.getWritableDatabase();
        // Any table name other than categoria_conjuntos, compared ignoring case, is written to
        // categoria_prenda, while getContentValues still receives the name exactly as passed.
        String table = pTabla
                .equalsIgnoreCase("categoria_conjuntos") ? "categoria_conjuntos"
                : "categoria_prenda";
        long ret = writableDB.insert(table, null,
                pCategoria.getContentValues(pTabla));
        writableDB.close();
        return ret;
    }

    public static synchronized long deleteCategoria(final String pCategoria,
            final String pTabla) {
        writableDB = openHelper.getWritableDatabase();
        // Same table choice as insertCategoria; hard delete by ID_CATEGORIA.
        String table = pTabla.equalsIgnoreCase("categoria_conjuntos") ? "categoria_conjuntos"
                : "categoria_prenda";
        long ret = writableDB.delete(table, "ID_CATEGORIA='" + pCategoria
                + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelCategoria> retrieveCategorias(
            String pTabla) {
        String select = null;
        readableDB = openHelper.getReadableDatabase();
        ArrayList<ModelCategoria> categorias = new ArrayList<ModelCategoria>();
        String table = pTabla.equalsIgnoreCase("categoria_conjuntos") ? "categoria_conjuntos"
                : "categoria_prenda";
        // Example: for categoria_prenda the clause becomes ID_CATEGORIA != 5 followed by the AND
        // locale fragment. For categoria_conjuntos it is the locale condition alone.
        if (!pTabla.equalsIgnoreCase("categoria_conjuntos")) {
            // Category 5 is left out of the clothes categories
            select = "ID_CATEGORIA != 5";
        }
        if (select != null) {
            select = select.concat(localeSelect);
        } else {
            select = onlyLocaleSelect;
        }
        Cursor c = readableDB.query(table, null, select, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelCategoria catPrenda = new ModelCategoria();
                catPrenda.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                catPrenda.setIdCategoria(c.getInt(c
                        .getColumnIndex("ID_CATEGORIA")));
                categorias.add(catPrenda);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return categorias;
    }

    public static synchronized long insertComposicion(
            final ModelComposicion pComposicion) {
        writableDB = openHelper.getWritableDatabase();
        // Plain insert with no duplicate check; returns the new row ID.
        long ret = writableDB.insert("prenda_composicion", null,
                pComposicion.getContentValues());
        writableDB.close();
        return ret;
    }

    public static synchronized long deleteComposicion(final String pComposicion) {
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.delete("prenda_composicion",
                "ID_COMPOSICION='" + pComposicion + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelComposicion> retrieveComposiciones() {
        readableDB = openHelper.getReadableDatabase();
        ArrayList<ModelComposicion> composiciones = new ArrayList<ModelComposicion>();
        // Compositions of the current locale only, in storage order.
        Cursor c = readableDB.query("prenda_composicion", null,
                onlyLocaleSelect, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelComposicion composicion = new ModelComposicion();
                composicion.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                composicion.setIdComposicion(c.getString(c
                        .getColumnIndex("ID_COMPOSICION")));
                composiciones.add(composicion);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return composiciones;
    }

    public static synchronized ModelComposicion retrieveComposicion(
            final String pId) {
        readableDB = openHelper.getReadableDatabase();
        // An empty object, never null, is returned when the ID has no row in the current locale.
        ModelComposicion composicion = new ModelComposicion();
        Cursor c = readableDB.query("prenda_composicion", null,
                "ID_COMPOSICION='" + pId + "'" + localeSelect,
                null, null, null, null);
        if (c != null && c.moveToFirst()) {
            composicion.setDescripcion(c.getString(c
                    .getColumnIndex("DESCRIPCION")));
            composicion.setIdComposicion(c.getString(c
                    .getColumnIndex("ID_COMPOSICION")));
        }
        c.close();
        readableDB.close();
        return composicion;
    }

    public static synchronized long insertEstadoPrenda(
            final ModelEstadoPrenda pEstadoPrenda) {
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.insert("prenda_estado", null,
                pEstadoPrenda.getContentValues());
        writableDB.close();
        return ret;
    }

    public static synchronized long deleteEstadoPrenda(final String pEstado) {
        writableDB = openHelper.getWritableDatabase();
        long ret = writableDB.delete("prenda_estado",
                "ID_ESTADO='" + pEstado + "'", null);
        writableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelEstadoPrenda> retrieveEstadosPrenda() {
        readableDB = openHelper.getReadableDatabase();
        ArrayList<ModelEstadoPrenda> estados = new ArrayList<ModelEstadoPrenda>();
        // The state with ID_ESTADO 4 is left out of the list, though retrieveEstadoPrenda can
        // still load it by ID.
        Cursor c = readableDB.query("prenda_estado", null,
                "ID_ESTADO != 4" + localeSelect, null, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            do {
                final ModelEstadoPrenda estado = new ModelEstadoPrenda();
                estado.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                estado.setIdEstado(c.getInt(c
                        .getColumnIndex("ID_ESTADO")));
                estados.add(estado);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return estados;
    }

    public static synchronized ModelEstadoPrenda retrieveEstadoPrenda(
            final String pIdEstado) {
        readableDB = openHelper.getReadableDatabase();
        // An empty object, never null, is returned when the ID has no row in the current locale.
        ModelEstadoPrenda estado = new ModelEstadoPrenda();
        Cursor c = readableDB.query("prenda_estado", null,
                "ID_ESTADO='" + pIdEstado + "'"
                        + localeSelect, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            estado.setDescripcion(c.getString(c
                    .getColumnIndex("DESCRIPCION")));
            estado.setIdEstado(c.getInt(c.getColumnIndex("ID_ESTADO")));
        }
        c.close();
        readableDB.close();
        return estado;
    }

    public static synchronized long insertOrUpdateUser(
            final ModelUsuario pMUsuario) {
        long ret;
        writableDB = openHelper.getWritableDatabase();
        // Users are keyed by TOKEN. For a new token, the user and all of its contenedores are
        // inserted. For a known token, the user row is updated and each contenedor is updated by
        // TOKEN_CONTENEDOR, or inserted when that update touches no row.
        String select = "TOKEN = '" + pMUsuario.getToken() + "'";
        Cursor c = writableDB.query("usuarios", null, select, null, null,
                null, null);
        if (c.getCount() == 0) {
            ret = writableDB.insert("usuarios", null,
                    pMUsuario.getContentValues());
            ArrayList<ModelContenedor> contenedores = pMUsuario
                    .getContenedores();
            // getContenedores is iterated directly, so it must return a list, even an empty one.
            for (ModelContenedor cont : contenedores) {
                ret = writableDB.insert("contenedor", null,
                        cont.getContentValues());
            }
        } else {
            ret = writableDB.update("usuarios",
                    pMUsuario.getContentValues(), select, null);
            ArrayList<ModelContenedor> contenedores = pMUsuario
                    .getContenedores();
            for (ModelContenedor cont : contenedores) {
                String selectCont = "TOKEN_CONTENEDOR='"
                        + cont.getToken() + "'";
                ret = writableDB.update("contenedor",
                        cont.getContentValues(), selectCont, null);
                // ret is overwritten at every step, so the method returns the result of the last
                // operation: a row ID after an insert, or a row count after an update. Example: an
                // existing user with two contenedores, the second one new, returns that
                // contenedor's new row ID.
                if (ret == 0) {
                    ret = writableDB.insert("contenedor", null,
                            cont.getContentValues());
                }
            }
        }
        c.close();
        writableDB.close();
        return ret;
    }

    public static synchronized ModelUsuario retrieveUser(final String pEmail) {
        ModelUsuario ret = new ModelUsuario();
        // A null email returns an empty ModelUsuario without running any query.
        if (pEmail != null) {
            readableDB = openHelper.getReadableDatabase();
            String select = "EMAIL = ?";
            Cursor c = readableDB.query("usuarios", null, select,
                    new String[] { pEmail }, null, null, null);
            if (c != null && c.moveToFirst()) {
                ret.setNombre(c.getString(c.getColumnIndex("NAME")));
                ret.setApellido(c.getString(c.getColumnIndex("SURNAME")));
                ret.setEmail(c.getString(c.getColumnIndex("EMAIL")));
                ret.setToken(c.getString(c.getColumnIndex("TOKEN")));
                ret.setPostalCode(c.getString(c.getColumnIndex("POSTCODE")));
                ret.setFechaNacimiento(c.getString(c
                        .getColumnIndex("BIRTHDATE")));
                ret.setSex(c.getInt(c.getColumnIndex("SEX")));
            }
            c.close();
            readableDB.close();
            // Runs after readableDB is closed, because it opens its own handle. When the token is
            // null, for example because no user matched, the list is empty.
            ArrayList<ModelContenedor> contenedores = retrieveContenedoresOfUser(ret
                    .getToken());
            ret.setContenedores(contenedores);
        }
        return ret;
    }

    public static synchronized ArrayList<ModelContenedor> retrieveContenedoresOfUser(
            String userToken) {
        ArrayList<ModelContenedor> ret = new ArrayList<ModelContenedor>();
        // A null token skips the query and yields an empty list.
        if (userToken != null) {
            readableDB = openHelper.getReadableDatabase();
            String select = "TOKEN_USER = '" + userToken + "'";
            Cursor c = readableDB.query("contenedor", null, select, null,
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ModelContenedor cont = new ModelContenedor();
                    cont.setTipoContenedor(c.getInt(c
                            .getColumnIndex("TIPO_CONTENEDOR")));
                    cont.setToken(c
                            .getString(c
                                    .getColumnIndex("TOKEN_CONTENEDOR")));
                    ret.add(cont);
                } while (c.moveToNext());
            }
            c.close();
            readableDB.close();
        }
        return ret;
    }

    public static synchronized ArrayList<ModelPrenda> getSynchronizablePrendas() {
        ArrayList<ModelPrenda> ret = new ArrayList<ModelPrenda>();
        readableDB = openHelper.getReadableDatabase();
        // There is no active filter, so soft-deleted prendas still flagged NEEDS_SYNC are included
        // and their deletions get sent. Catalog prendas are not excluded either.
        String select = "NEEDS_SYNC == 1" + userSelect;
        Cursor c = readableDB.query("prenda", null, select, null, null, null,
                null);
        if (c != null && c.moveToFirst()) {
            do {
                ret.add(ModelPrenda.getPrenda(c));
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return ret;
    }

    public static synchronized ArrayList<ModelConjunto> getSynchronizableConjuntos() {
        ArrayList<ModelConjunto> conjuntos = new ArrayList<ModelConjunto>();
        readableDB = openHelper.getReadableDatabase();
        // Includes inactive outfits. Unlike retrieveConjuntos, it reads IS_ACTIVE from the row, so
        // the caller can tell deletions from edits.
        String select = "NEEDS_SYNC == 1" + userSelect;
        Cursor c = readableDB.query("conjuntos", null, select, null, null,
                null, null);
        if (c != null) {
            while (c.moveToNext()) {
                final ModelConjunto conjunto = new ModelConjunto();
                conjunto.setIdConjunto(c.getString(c
                        .getColumnIndex("ID_CONJUNTO")));
                conjunto.setIdCategoria(c.getInt(c
                        .getColumnIndex("ID_CATEGORIA")));
                conjunto.setDescripcion(c.getString(c
                        .getColumnIndex("DESCRIPCION")));
                conjunto.setFechaUpdate(c.getLong(c
                        .getColumnIndex("FECHA_UPDATE")));
                conjunto.setNota(c.getString(c.getColumnIndex("NOTA")));
                conjunto.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
                conjunto.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
                conjunto.setPuntuacion(c.getInt(c
                        .getColumnIndex("PUNTUACION")));
                conjunto.setUsuario(c.getString(c
                        .getColumnIndex("USUARIO")));
                int needsSyncInt = c.getInt(c
                        .getColumnIndex("NEEDS_SYNC"));
                boolean needsSync = (needsSyncInt != 0) ? true : false;
                conjunto.setNeedsSync(needsSync);
                int firstBackupInt = c.getInt(c
                        .getColumnIndex("FIRST_BACKUP"));
                boolean firstBackup = (firstBackupInt != 0) ? true : false;
                conjunto.setFirstBackup(firstBackup);
                int isActiveInt = c
                        .getInt(c.getColumnIndex("IS_ACTIVE"));
                conjunto.setActive((isActiveInt != 0) ? true : false);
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

    public static synchronized ArrayList<ModelFechaNotaConjunto> getSynchronizableFechas() {
        ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();
        readableDB = openHelper.getReadableDatabase();
        String select = "NEEDS_SYNC == 1" + userSelect;
        // Same as the outfit version: inactive entries still flagged for sync are included, with
        // IS_ACTIVE read from the row. IMAGEN and IMAGEN_SERVER are not read here.
        Cursor c = readableDB.query("conjunto_calendario", null, select,
                null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
                mfnc.setValoracion(c.isNull(c.getColumnIndex("VALORACION")) ? null : c.getInt(c.getColumnIndex("VALORACION")));
                mfnc.setFecha(c.getLong(c.getColumnIndex("FECHA")));
                mfnc.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
                mfnc.setIdFechaNota(c.getString(c
                        .getColumnIndex("ID_CONJUNTO_CALENDARIO")));
                mfnc.setNota(c.getString(c.getColumnIndex("NOTA")));
                mfnc.setDescripcion(c
                        .getString(c.getColumnIndex("DESCRIPCION")));
                mfnc.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
                int needsSyncInt = c
                        .getInt(c.getColumnIndex("NEEDS_SYNC"));
                boolean needsSync = (needsSyncInt != 0) ? true : false;
                mfnc.setNeedsSync(needsSync);
                int firstBackupInt = c.getInt(c
                        .getColumnIndex("FIRST_BACKUP"));
                boolean firstBackup = (firstBackupInt != 0) ? true : false;
                mfnc.setFirstBackup(firstBackup);
                int activeInt = c.getInt(c.getColumnIndex("IS_ACTIVE"));
                mfnc.setActive((activeInt != 0) ? true : false);
                ret.add(mfnc);
            }
        }
        c.close();
        readableDB.close();
        return ret;
    }

    public static synchronized long insertOrUpdateIdFromServer(
            String localId, String serverId) {
        writableDB = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LOCAL_ID", localId);
        values.put("SERVER_ID", serverId);
        values.put("IS_ACTIVE", 1);
        long ret;
        String select = "SERVER_ID=?";
        String[] selectArgs = new String[] { serverId };
        // Upsert keyed by SERVER_ID. A mapping that had been deactivated is switched back to
        // active and pointed at localId. Returns a row ID after an insert and a row count after an
        // update.
        Cursor c = writableDB.query("ids_sync", null, select, selectArgs, null,
                null, null);
        if (c == null || c.getCount() == 0) {
            ret = writableDB.insert("ids_sync", null, values);
        } else {
            ret = writableDB.update("ids_sync", values, select, selectArgs);
        }
        c.close();
        writableDB.close();
        return ret;
    }

    public static synchronized String retrieveServerIdWithLocalId(
            String localId) {
        String serverId = "";
        readableDB = openHelper.getReadableDatabase();
        // No active filter, so deactivated mappings are still found. Returns an empty string when
        // no mapping exists.
        String select = "LOCAL_ID = ?";
        Cursor c = readableDB.query("ids_sync", null, select,
                new String[] { localId }, null, null, null);
        if (c != null && c.moveToFirst()) {
            serverId = c.getString(c.getColumnIndex("SERVER_ID"));
        }
        c.close();
        readableDB.close();
        return serverId;
    }

    public static synchronized String retrieveLocalIdWithServerId(
            String serverId) {
        String localId = "";
        readableDB = openHelper.getReadableDatabase();
        // Only active mappings are considered; returns an empty string when none matches.
        String select = "SERVER_ID = ?"
                + activeSelect;
        Cursor c = readableDB.query("ids_sync", null, select,
                new String[] { serverId }, null, null, null);
        if (c != null && c.moveToFirst()) {
            localId = c.getString(c.getColumnIndex("LOCAL_ID"));
        }
        c.close();
        readableDB.close();
        return localId;
    }

    public static synchronized long deleteSyncIdWithLocalId(String localId) {
        // Deactivates rather than deletes. The mapping is found through its server ID and
        // IS_ACTIVE is set to 0, so existsSynchedItem and retrieveLocalIdWithServerId stop finding
        // it while retrieveServerIdWithLocalId still does.
        String serverId = retrieveServerIdWithLocalId(localId);
        writableDB = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LOCAL_ID", localId);
        values.put("SERVER_ID", serverId);
        values.put("IS_ACTIVE", 0);
        long ret;
        String select = "SERVER_ID == ?";
        ret = writableDB.update("ids_sync", values, select,
                new String[] { serverId });
        writableDB.close();
        return ret;
    }

    /**
     * Moves rows stored under the fixed default user value over to the current user, in prendas,
     * outfits and calendar entries. Each step opens and closes its own handle, and a current user
     * must be set.
     */
    public static synchronized void modifyExistingData() {
        updateNonSynchPrendas();
        updateNonSynchConjuntos();
        updateNonSynchFechas();
    }

    public static synchronized void updateNonSynchPrendas() {
        writableDB = openHelper.getWritableDatabase();
        ContentValues valuesToUpdate = new ContentValues();
        // Only USUARIO changes; NEEDS_SYNC and FIRST_BACKUP keep their stored values, so rows are
        // synchronized only if they were already flagged.
        valuesToUpdate.put("USUARIO", ControllerApplication.INSTANCE.getCurrentUser()
                .getToken());
        writableDB.update("prenda", valuesToUpdate,
                "USUARIO='default@wardrobe.example'", null);
        writableDB.close();
    }

    public static synchronized void updateNonSynchConjuntos() {
        writableDB = openHelper.getWritableDatabase();
        ContentValues valuesToUpdate = new ContentValues();
        // Same reassignment for outfits; their relation rows, which carry their own USUARIO
        // column, are not updated here.
        valuesToUpdate.put("USUARIO", ControllerApplication.INSTANCE.getCurrentUser()
                .getToken());
        writableDB.update("conjuntos", valuesToUpdate,
                "USUARIO='default@wardrobe.example'", null);
        writableDB.close();
    }

    public static synchronized void updateNonSynchFechas() {
        writableDB = openHelper.getWritableDatabase();
        ContentValues valuesToUpdate = new ContentValues();
        // Same reassignment for calendar entries.
        valuesToUpdate.put("USUARIO", ControllerApplication.INSTANCE.getCurrentUser()
                .getToken());
        writableDB.update("conjunto_calendario", valuesToUpdate,
                "USUARIO='default@wardrobe.example'", null);
        writableDB.close();
    }

    public static synchronized long insertMarcaUsuario(final ModelMarca pMarca,
            final String pUserToken) {
        // Checks the user–brand link first and inserts only when it is missing. The brand's ID and
        // name are stored under the token, and 0 is returned when the link already existed.
        final ModelMarca tmpMarca = retrieveMarcaUsuario(pUserToken,
                pMarca.getIdMarca());
        long ret = 0;
        if (tmpMarca == null) {
            writableDB = openHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ID_MARCA", pMarca.getIdMarca());
            values.put("NOMBRE", pMarca.getNombre());
            values.put("TOKEN", pUserToken);
            ret = writableDB.insert("marcas_usuario", null, values);
            writableDB.close();
        }
        return ret;
    }

    public static synchronized void linkDefaultMarcasToUser(String userToken) {
        writableDB = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TOKEN", userToken);
        // Reassigns brand links stored under the fixed default value to userToken, as the
        // updateNonSynch methods do for the other tables.
        writableDB.update("marcas_usuario", values,
                "TOKEN='default@wardrobe.example'", null);
        writableDB.close();
    }

    public static synchronized void deleteAllUserMarcas(final String pToken) {
        writableDB = openHelper.getWritableDatabase();
        // Hard delete of every brand link of one token.
        writableDB.delete("marcas_usuario", "TOKEN='"
                + pToken + "'", null);
        writableDB.close();
    }

    public static synchronized void updateUserMarcasFromClothes(String pToken) {
        // A null or empty token returns without touching the database.
        if (pToken == null || pToken.equalsIgnoreCase("")) {
            return;
        }
        readableDB = openHelper.getReadableDatabase();
        // Grouping by ID_MARCA yields each brand once. There is no active filter, so brands used
        // only by deleted prendas are included.
        Cursor c = readableDB.query("prenda", new String[] { "ID_MARCA" }, "USUARIO='"
                + pToken + "'", null, "ID_MARCA", null, null);
        int[] idMarcas = null;
        if (c != null && c.moveToFirst()) {
            int i = 0;
            idMarcas = new int[c.getCount()];
            do {
                int marcaId = c.getInt(c.getColumnIndex("ID_MARCA"));
                idMarcas[i++] = marcaId;
            } while (c.moveToNext());
            c.close();
        }
        if (idMarcas != null) {
            for (int idMarca : idMarcas) {
                // Brands missing from the marca table are skipped. insertMarcaUsuario ignores
                // brands already linked, so repeated calls add no duplicates.
                ModelMarca modelMarca = DataHelper.retrieveMarca(String.valueOf(idMarca));
                if (modelMarca != null) DataHelper.insertMarcaUsuario(modelMarca, pToken);
            }
        }
        readableDB.close();
    }

    public static synchronized ArrayList<ModelMarca> retrieveMarcasUsuario(
            String pToken) {
        if (pToken == null || pToken.equalsIgnoreCase("")) {
            return null;
        }
        readableDB = openHelper.getReadableDatabase();
        // Link rows are read in NOMBRE order and their IDs collected first. Each full brand is
        // then loaded with retrieveMarca, which yields null for an ID absent from marca, and that
        // null is added to the list. An empty token returns null instead of a list.
        Cursor c = readableDB.query("marcas_usuario", null, "TOKEN='"
                + pToken + "'", null, null, null, "NOMBRE");
        ArrayList<ModelMarca> marcas = new ArrayList<ModelMarca>();
        int[] idMarcas = null;
        if (c != null && c.moveToFirst()) {
            int i = 0;
            idMarcas = new int[c.getCount()];
            do {
                int marcaId = c.getInt(c.getColumnIndex("ID_MARCA"));
                idMarcas[i++] = marcaId;
            } while (c.moveToNext());
            c.close();
        }
        if (idMarcas != null) {
            for (int i : idMarcas) {
                ModelMarca marca = retrieveMarca(String.valueOf(i));
                marcas.add(marca);
            }
        }
        readableDB.close();
        return marcas;
    }

    public static synchronized ModelMarca retrieveMarcaUsuario(String pToken,
            String pIdMarca) {
        // Returns null for an empty token or when the link does not exist. The object carries only
        // ID and name, not the style scores.
        if (pToken == null || pToken.equalsIgnoreCase("")) {
            return null;
        }
        readableDB = openHelper.getReadableDatabase();
        Cursor c = readableDB.query("marcas_usuario", null, "TOKEN='"
                + pToken + "'" + " AND ID_MARCA='"
                + pIdMarca + "'", null, null, null, null);
        ModelMarca tmpMarca = null;
        if (c != null && c.moveToFirst()) {
            tmpMarca = new ModelMarca();
            tmpMarca.setIdMarca(c.getString(c.getColumnIndex("ID_MARCA")));
            tmpMarca.setNombre(c.getString(c.getColumnIndex("NOMBRE")));
            c.close();
        }
        readableDB.close();
        return tmpMarca;
    }

    public static synchronized HashMap<Integer, Integer> retrieveMarcasUsuarioRepetitions(
            String userToken) {
        HashMap<Integer, Integer> mapMarcas = new HashMap<Integer, Integer>();
        int i = 0;
        int[] idMarcas = null;
        Cursor c;
        readableDB = openHelper.getReadableDatabase();
        // First pass: the leading true requests DISTINCT, giving each brand ID used by any of the
        // user's prendas, active or not.
        c = readableDB.query(true, "prenda",
                new String[] { "ID_MARCA" }, "USUARIO='"
                        + userToken + "'", null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            idMarcas = new int[c.getCount()];
            do {
                idMarcas[i++] = c.getInt(0);
            } while (c.moveToNext());
        }
        if (idMarcas != null) {
            for (i = 0; i < idMarcas.length; i++) {
                // Second pass: one count query per brand over active prendas only. Example: brand
                // 7 with three active and one inactive prenda maps 7 to 3, while a brand whose
                // prendas are all inactive gets no entry because moveToFirst fails.
                c = readableDB.query("prenda",
                        new String[] { "ID_MARCA" }, "USUARIO='"
                                + userToken + "'" + " AND ID_MARCA="
                                + idMarcas[i]
                                + activeSelect, null, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    mapMarcas.put(idMarcas[i], c.getCount());
                }
            }
        }
        c.close();
        readableDB.close();
        return mapMarcas;
    }

    public static synchronized void renameImagePaths() {
        writableDB = openHelper.getWritableDatabase();
        // Scans every prenda, for all users and active or not, and rewrites IMAGEN one row at a
        // time while the cursor over the same table stays open.
        Cursor clothCursor = writableDB.query("prenda", null, null, null,
                null, null, null);
        if (clothCursor != null && clothCursor.moveToFirst()) {
            do {
                String idPrenda = clothCursor.getString(clothCursor
                        .getColumnIndex("ID_PRENDA"));
                String imagePath = clothCursor.getString(clothCursor
                        .getColumnIndex("IMAGEN"));
                // continue inside a do-while jumps to the moveToNext condition, so rows with an
                // empty path are skipped without ending the loop.
                if (imagePath == null || "".equalsIgnoreCase(imagePath)) {
                    continue;
                }
                ContentValues pathValues = new ContentValues();
                // Keeps only the text after the last slash; for example, /a/b/img_1.png becomes
                // img_1.png. A value without a slash gives lastIndexOf -1, so substring(0) keeps
                // it whole, and running this again changes nothing.
                pathValues.put("IMAGEN", imagePath.substring(imagePath.lastIndexOf("/") + 1,
                        imagePath.length()));
                writableDB.update("prenda", pathValues, "ID_PRENDA='"
                        + idPrenda + "'", null);
            } while (clothCursor.moveToNext());
        }
        clothCursor.close();

        // Same rewrite for every outfit row, on the same open writable handle.
        Cursor outfitCursor = writableDB.query("conjuntos", null, null,
                null, null, null, null);
        if (outfitCursor != null && outfitCursor.moveToFirst()) {
            do {
                String idConjunto = outfitCursor.getString(outfitCursor
                        .getColumnIndex("ID_CONJUNTO"));
                String imagePath = outfitCursor.getString(outfitCursor
                        .getColumnIndex("IMAGEN"));
                if (imagePath == null || "".equalsIgnoreCase(imagePath)) {
                    continue;
                }
                ContentValues pathValues = new ContentValues();
                pathValues.put("IMAGEN", imagePath.substring(imagePath.lastIndexOf("/") + 1,
                        imagePath.length()));
                writableDB.update("conjuntos", pathValues, "ID_CONJUNTO='"
                        + idConjunto + "'", null);
            } while (outfitCursor.moveToNext());
        }
        outfitCursor.close();
        writableDB.close();
    }

    // CATALOGOS

    public static synchronized long insertCatalogo(ModelCatalogo pCatalogo) {
        writableDB = openHelper.getWritableDatabase();
        // Plain insert with no duplicate check; updateCatalogo and retrieveCatalogo_id match rows
        // by ID_CONTENEDOR.
        long ret = writableDB.insert("catalogos", null,
                pCatalogo.getContentValues());
        writableDB.close();
        return ret;
    }

    public static synchronized int updateCatalogo(final ModelCatalogo pCatalogo) {
        // A null catalog returns -1 without touching the database. Rows are matched on
        // ID_CONTENEDOR.
        if (pCatalogo == null) {
            return -1;
        }
        writableDB = openHelper.getWritableDatabase();
        int nRows = writableDB.update("catalogos",
                pCatalogo.getContentValues(), "ID_CONTENEDOR='"
                        + pCatalogo.getIdContenedor() + "'", null);
        writableDB.close();
        return nRows;
    }

    public static synchronized int deleteCatalogo(final ModelCatalogo pCatalogo) {
        // Each prenda of the catalog is soft-deleted through deletePrenda, which also removes its
        // outfit links and may deactivate outfits left empty. Only after that is the catalog row
        // itself hard-deleted.
        ArrayList<ModelPrenda> prendas = retrievePrendasOfCatalogo(pCatalogo);
        for (ModelPrenda moPrenda : prendas) {
            deletePrenda(moPrenda);
        }
        writableDB = openHelper.getWritableDatabase();
        int nRows = writableDB.delete("catalogos",
                "ID_CONTENEDOR = ?",
                new String[] { pCatalogo.getIdContenedor() });
        writableDB.close();
        return nRows;
    }

    public static synchronized ArrayList<ModelPrenda> retrievePrendasOfCatalogo(
            final ModelCatalogo pCatalogo) {
        final ArrayList<ModelPrenda> prendas = new ArrayList<ModelPrenda>();
        readableDB = openHelper.getReadableDatabase();
        // LIKE with a bound argument matches the ID exactly unless it contains % or _, which LIKE
        // treats as wildcards; SQLite's LIKE also ignores ASCII case. No active or user filter is
        // applied.
        Cursor c = readableDB.query("prenda", null, "CATALOGO LIKE ?",
                new String[] { pCatalogo.getIdContenedor() },
                null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                prendas.add(ModelPrenda.getPrenda(c));
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return prendas;
    }

    public static synchronized ModelCatalogo retrieveCatalogo_id(
            final String pId) {
        readableDB = openHelper.getReadableDatabase();
        // Reads only the ID, version number and download flag, so the other fields of the returned
        // catalog stay unset. Returns null when the ID is unknown.
        Cursor c = readableDB.query("catalogos", new String[] {
                "ID_CONTENEDOR", "NUMEROVERSION", "IS_DOWNLOADED" },
                "ID_CONTENEDOR= ?", new String[] { pId }, null,
                null, null);
        ModelCatalogo catalogo = null;
        if (c != null && c.moveToFirst()) {
            catalogo = new ModelCatalogo();
            catalogo.setIdContenedor(c.getString(c
                    .getColumnIndex("ID_CONTENEDOR")));
            catalogo.setNumeroVersion(c.getInt(c
                    .getColumnIndex("NUMEROVERSION")));
            catalogo.setIsDownloaded(c.getInt(c
                    .getColumnIndex("IS_DOWNLOADED")));
        }
        c.close();
        readableDB.close();
        return catalogo;
    }

    public static synchronized void deleteCatalogos_not_in(
            ArrayList<XMLCatalogo> catalogosLocal) {
        String condicion = "";
        // Builds one placeholder per catalog and binds the IDs in the same order. For example,
        // three catalogs produce NOT IN (?,?,?) once the trailing comma is cut.
        String[] idsCatalogo = new String[catalogosLocal.size()];
        int i = 0;
        for (XMLCatalogo xmlCatalogo : catalogosLocal) {
            condicion += "?,";
            idsCatalogo[i++] = xmlCatalogo.getModelCatalogoObject().getIdContenedor();
        }
        condicion = condicion.substring(0, condicion.length() - 1);
        readableDB = openHelper.getReadableDatabase();
        Cursor c = readableDB.rawQuery("SELECT ID_CONTENEDOR FROM catalogos WHERE ID_CONTENEDOR"
                + " NOT IN (" + condicion + ")", idsCatalogo);
        if (c != null && c.moveToFirst()) {
            do {
                ModelCatalogo model = new ModelCatalogo();
                model.setIdContenedor(c.getString(c
                        .getColumnIndex("ID_CONTENEDOR")));
                // Each catalog missing from the given list goes through deleteCatalogo, which runs
                // its own nested database calls while this cursor is still open.
                deleteCatalogo(model);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
    }

    public static synchronized ArrayList<ModelCatalogo> getCatalogos() {
        ArrayList<ModelCatalogo> catalogos = new ArrayList<ModelCatalogo>();
        readableDB = openHelper.getReadableDatabase();
        // Every catalog row, with mapping left to ModelCatalogo.buildCatalogoObject.
        Cursor c = readableDB.query("catalogos", null, null, null, null,
                null, null);
        if (c != null && c.moveToFirst()) {
            do {
                ModelCatalogo catalogo = ModelCatalogo.buildCatalogoObject(c);
                catalogos.add(catalogo);
            } while (c.moveToNext());
        }
        c.close();
        readableDB.close();
        return catalogos;
    }

    public static synchronized ModelPrenda retrievePrendaMyCloset(
            final String pIdPrenda) {
        ModelPrenda prenda = null;
        readableDB = openHelper.getReadableDatabase();
        // Same filter as retrievePrenda: active and owned by the current user, with catalog
        // prendas not excluded. Returns null when nothing matches.
        Cursor c = readableDB.query("prenda", null, "ID_PRENDA='"
                + pIdPrenda + "'" + activeSelect + userSelect, null,
                null, null, null);
        if (c != null && c.moveToFirst()) {
            prenda = ModelPrenda.getPrenda(c);
        }
        c.close();
        readableDB.close();
        return prenda;
    }
}
