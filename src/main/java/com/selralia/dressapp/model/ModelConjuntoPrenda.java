/*
 * Holds one prenda placed in a conjunto, with layout values (position, size, scale), order, update
 * time and sync flags, and moves it between server XML objects, SQLite ContentValues and Cursor
 * rows. convertXMLtoModel builds one instance per XML prenda through the XML constructor, which
 * derives the row id and swaps in the local prenda id. getContentValues and getModelConjuntoPrenda
 * write and read the same column names, so a column added to one must be added to the other.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.services.model.XMLConjunto;
import com.selralia.dressapp.services.model.XMLPrenda;
import com.selralia.framework.encoding.MD5;

import java.util.ArrayList;
import java.util.List;

public class ModelConjuntoPrenda {

    private String idConjuntoPrenda;
    private String idConjunto;
    private ModelPrenda prenda;
    private String descripcion;
    private String usuario;
    private int width;
    private int height;
    private int posX;
    private int posY;
    private float scale;
    private long fechaUpdate;
    private int orden;

    /**
     * Sync state flags, persisted as NEEDS_SYNC and FIRST_BACKUP and read back as nonzero
     * integers.
     */
    private boolean firstBackup;
    private boolean needsSync;

    public ModelConjuntoPrenda() {
    }

    /**
     * Requires a current user, whose token becomes usuario; layout fields start at zero, while
     * orden, fechaUpdate and both flags keep their defaults of 0 and false.
     */
    public ModelConjuntoPrenda(XMLConjunto conj, XMLPrenda prenda) {
        this.idConjunto = conj.getIdConjunto();
        // The id is the MD5 of the conjunto id followed by the prenda server id, so importing the
        // same pair again gives the same id; for ids C1 and P7 it hashes the string C1P7. It must
        // run before the next lines, which replace the prenda id with the local one.
        this.idConjuntoPrenda = MD5.encodeMD5(conj.getIdConjunto() + prenda.getIdPrenda());

        // Mutates the caller's XMLPrenda: from here on its id is the local id, and both the
        // ModelPrenda built from it and the ID_PRENDA column use that local id.
        String localId = DataHelper.retrieveLocalIdWithServerId(prenda.getIdPrenda());
        prenda.setIdPrenda(localId);
        this.prenda = new ModelPrenda(prenda);
        // The description is taken from the prenda, not from the conjunto.
        this.descripcion = prenda.getDescripcion();
        this.usuario = ControllerApplication.INSTANCE.getCurrentUser().getToken();
        this.width = 0;
        this.height = 0;
        this.posX = 0;
        this.posY = 0;
        this.scale = 0;
    }

    /**
     * Keeps the list order and returns an empty list for an empty input; each element goes through
     * the constructor, so each XMLPrenda passed in has its id replaced.
     */
    public static ArrayList<ModelConjuntoPrenda> convertXMLtoModel(XMLConjunto conj, List<XMLPrenda> list) {
        ArrayList<ModelConjuntoPrenda> ret = new ArrayList<ModelConjuntoPrenda>();
        for (XMLPrenda prenda : list)
            ret.add(new ModelConjuntoPrenda(conj, prenda));
        return ret;
    }

    public String getIdConjuntoPrenda() {
        return idConjuntoPrenda;
    }

    public void setIdConjuntoPrenda(String idConjuntoPrenda) {
        this.idConjuntoPrenda = idConjuntoPrenda;
    }

    public String getIdConjunto() {
        return idConjunto;
    }

    public void setIdConjunto(String idConjunto) {
        this.idConjunto = idConjunto;
    }

    public ModelPrenda getPrenda() {
        return prenda;
    }

    public void setPrenda(ModelPrenda prenda) {
        this.prenda = prenda;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public long getFechaUpdate() {
        return fechaUpdate;
    }

    public void setFechaUpdate(long fechaUpdate) {
        this.fechaUpdate = fechaUpdate;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public boolean isFirstBackup() {
        return firstBackup;
    }

    public void setFirstBackup(boolean firstBackup) {
        this.firstBackup = firstBackup;
    }

    public boolean isNeedsSync() {
        return needsSync;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }


    /**
     * Column names must match those read in getModelConjuntoPrenda; ID_PRENDA comes from the
     * nested prenda, so prenda must be set before calling.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ID_CONJUNTO_PRENDA", this.idConjuntoPrenda);
        cv.put("ID_CONJUNTO", this.idConjunto);
        cv.put("ID_PRENDA", this.prenda.getIdPrenda());
        cv.put("POSX", this.posX);
        cv.put("POSY", this.posY);
        cv.put("SCALE", this.scale);
        cv.put("WIDTH", this.width);
        cv.put("HEIGHT", this.height);
        cv.put("DESCRIPCION", this.descripcion);
        cv.put("USUARIO", this.usuario);
        cv.put("ORDEN", this.orden);
        cv.put("FECHA_UPDATE", this.fechaUpdate);
        // Booleans are stored in SQLite as 1 or 0, which is why the reader tests the integers
        // against zero.
        cv.put("NEEDS_SYNC", this.needsSync);
        cv.put("FIRST_BACKUP", this.firstBackup);
        return cv;
    }

    /**
     * Reads the row the cursor currently points at, so the cursor must be positioned on a row; a
     * column missing from the query gives index -1 and the typed getter then fails. ID_PRENDA is
     * not read here: the caller supplies the prenda already loaded.
     */
    public static ModelConjuntoPrenda getModelConjuntoPrenda(Cursor c, ModelPrenda prenda) {
        ModelConjuntoPrenda conjuntoPrenda = new ModelConjuntoPrenda();

        conjuntoPrenda.setIdConjuntoPrenda(c.getString(c.getColumnIndex("ID_CONJUNTO_PRENDA")));
        conjuntoPrenda.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
        conjuntoPrenda.setPrenda(prenda);
        conjuntoPrenda.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
        conjuntoPrenda.setFechaUpdate(c.getLong(c.getColumnIndex("FECHA_UPDATE")));
        conjuntoPrenda.setUsuario(c.getString(c.getColumnIndex("USUARIO")));
        conjuntoPrenda.setOrden(c.getInt(c.getColumnIndex("ORDEN")));
        conjuntoPrenda.setPosX(c.getInt(c.getColumnIndex("POSX")));
        conjuntoPrenda.setPosY(c.getInt(c.getColumnIndex("POSY")));
        conjuntoPrenda.setScale(c.getFloat(c.getColumnIndex("SCALE")));
        conjuntoPrenda.setWidth(c.getInt(c.getColumnIndex("WIDTH")));
        conjuntoPrenda.setHeight(c.getInt(c.getColumnIndex("HEIGHT")));

        int needsSync = c.getInt(c.getColumnIndex("NEEDS_SYNC"));
        conjuntoPrenda.setNeedsSync((needsSync != 0));

        int firstBackup = c.getInt(c.getColumnIndex("FIRST_BACKUP"));
        conjuntoPrenda.setFirstBackup((firstBackup != 0));

        return conjuntoPrenda;
    }

}
