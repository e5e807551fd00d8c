/*
 * Holds one catalogue record and moves it between memory and a database row. getContentValues
 * flattens seventeen fields into ContentValues keyed by column name, for an insert or update.
 * buildCatalogoObject reads the same seventeen columns from a Cursor's current row back into a new
 * instance. Both methods use the same column names, so a column added or renamed in one must be
 * added or renamed in the other. Fields are package-private and set through plain setters, and the
 * class extends DownloadInfo and is Serializable, so an instance can also be passed around as a
 * serialized object.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selralia.dressapp.services.model.DownloadInfo;

import java.io.Serializable;

public class ModelCatalogo extends DownloadInfo implements Serializable{

    /**
     * A fixed serialization version: keeping it at 1L across field changes lets older serialized
     * instances still deserialize, with any added fields left at their default values.
     */
    private static final long serialVersionUID = 1L;

    int conjuntosCount;
    String descripcion;
    /**
     * The only identifier stored in the row; it is a String, written with put(String) and read
     * back with getString.
     */
    String idContenedor;
    /**
     * isActive, isDownloaded and isPublished are plain ints, not booleans, and are copied to and
     * from the row unchanged, with no conversion in either direction.
     */
    int isActive;
    int isDownloaded;
    int isPublished;
    int numMaxConjuntos;
    int numMaxPrendas;
    int numeroVersion;
    int prendasCount;
    int tipoContenedor;
    int totalCount;
    /**
     * getContentValues never writes idPrendas and buildCatalogoObject never reads it, so a
     * catalogue rebuilt from a row has it null until setIdPrendas is called.
     */
    Integer[] idPrendas;
    /**
     * Stored under the IS_NEW column even though the field name has an underscore.
     */
    int is_new;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    /**
     * @return the idPrendas
     */
    public Integer[] getIdPrendas() {
        return idPrendas;
    }

    /**
     * @param idPrendas the idPrendas to set
     */
    public void setIdPrendas(Integer[] idPrendas) {
        this.idPrendas = idPrendas;
    }

    /**
     * @return the conjuntosCount
     */
    public int getConjuntosCount() {
        return conjuntosCount;
    }

    /**
     * @param conjuntosCount the conjuntosCount to set
     */
    public void setConjuntosCount(int conjuntosCount) {
        this.conjuntosCount = conjuntosCount;
    }

    /**
     * @return the idContenedor
     */
    public String getIdContenedor() {
        return idContenedor;
    }

    /**
     * @param idContenedor the idContenedor to set
     */
    public void setIdContenedor(String idContenedor) {
        this.idContenedor = idContenedor;
    }

    /**
     * @return the isActive
     */
    public int getIsActive() {
        return isActive;
    }

    /**
     * @param isActive the isActive to set
     */
    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    /**
     * @return the isDownloaded
     */
    public int getIsDownloaded() {
        return isDownloaded;
    }

    /**
     * @param isDownloaded the isDownloaded to set
     */
    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * @return the isPublished
     */
    public int getIsPublished() {
        return isPublished;
    }

    /**
     * @param isPublished the isPublished to set
     */
    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    /**
     * @return the numMaxConjuntos
     */
    public int getNumMaxConjuntos() {
        return numMaxConjuntos;
    }

    /**
     * @param numMaxConjuntos the numMaxConjuntos to set
     */
    public void setNumMaxConjuntos(int numMaxConjuntos) {
        this.numMaxConjuntos = numMaxConjuntos;
    }

    /**
     * @return the numMaxPrendas
     */
    public int getNumMaxPrendas() {
        return numMaxPrendas;
    }

    /**
     * @param numMaxPrendas the numMaxPrendas to set
     */
    public void setNumMaxPrendas(int numMaxPrendas) {
        this.numMaxPrendas = numMaxPrendas;
    }

    /**
     * @return the numeroVersion
     */
    public int getNumeroVersion() {
        return numeroVersion;
    }

    /**
     * @param numeroVersion the numeroVersion to set
     */
    public void setNumeroVersion(int numeroVersion) {
        this.numeroVersion = numeroVersion;
    }

    /**
     * @return the prendasCount
     */
    public int getPrendasCount() {
        return prendasCount;
    }

    /**
     * @param prendasCount the prendasCount to set
     */
    public void setPrendasCount(int prendasCount) {
        this.prendasCount = prendasCount;
    }

    /**
     * @return the tipoContenedor
     */
    public int getTipoContenedor() {
        return tipoContenedor;
    }

    /**
     * @param tipoContenedor the tipoContenedor to set
     */
    public void setTipoContenedor(int tipoContenedor) {
        this.tipoContenedor = tipoContenedor;
    }

    /**
     * @return the totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * @return the descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * @param descripcion the descripcion to set
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    String marca;

    /**
     * @return the marca
     */
    public String getMarca() {
        return marca;
    }

    /**
     * @param marca the marca to set
     */
    public void setMarca(String marca) {
        this.marca = marca;
    }

    String url;

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both timestamps are longs, put and read with getLong, so they pass through the row without
     * being cut to int.
     */
    long timestamp;
    long timestampPublicacion;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestampPublicacion() {
        return timestampPublicacion;
    }

    public void setTimestampPublicacion(long timestampPublicacion) {
        this.timestampPublicacion = timestampPublicacion;
    }

    /**
     * Builds a new ContentValues on each call, keyed by upper-case column names. A null
     * descripcion, idContenedor, marca or url is put as a null value rather than left out. Nothing
     * from the DownloadInfo superclass is included, and neither is idPrendas.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("CONJUNTOSCOUNT", conjuntosCount);
        values.put("DESCRIPCION", descripcion);
        values.put("ID_CONTENEDOR", idContenedor);
        values.put("IS_ACTIVE", isActive);
        values.put("IS_DOWNLOADED", isDownloaded);
        values.put("IS_NEW", is_new);
        values.put("IS_PUBLISHED", isPublished);
        values.put("MARCA", marca);
        values.put("NUMMAXCONJUNTOS", numMaxConjuntos);
        values.put("NUMMAXPRENDAS", numMaxPrendas);
        values.put("NUMEROVERSION", numeroVersion);
        values.put("PRENDASCOUNT", prendasCount);
        values.put("TIMESTAMP", timestamp);
        values.put("TIMESTAMPPUBLICACION", timestampPublicacion);
        values.put("TIPOCONTENEDOR", tipoContenedor);
        values.put("TOTALCOUNT", totalCount);
        values.put("URL", url);

        return values;
    }

    /**
     * Returns null only when the cursor itself is null. Otherwise it reads the row the cursor is
     * currently on, so the caller must first move the cursor onto a valid row. All seventeen
     * column names must be in the cursor's projection, because each value is found through
     * getColumnIndex by name.
     */
    public static ModelCatalogo buildCatalogoObject(Cursor c) {

        ModelCatalogo modelCatalogo = null;

        if (c != null) {
            modelCatalogo = new ModelCatalogo();
            // Each value goes straight into its setter with no mapping. For example, a row with
            // TIMESTAMP 1500 and IS_NEW 1 gives getTimestamp() 1500 and getIs_new() 1.
            modelCatalogo.setConjuntosCount(c.getInt(c.getColumnIndex("CONJUNTOSCOUNT")));
            modelCatalogo.setIdContenedor(c.getString(c.getColumnIndex("ID_CONTENEDOR")));
            modelCatalogo.setIsActive(c.getInt(c.getColumnIndex("IS_ACTIVE")));
            modelCatalogo.setIsDownloaded(c.getInt(c.getColumnIndex("IS_DOWNLOADED")));
            modelCatalogo.setIs_new(c.getInt(c.getColumnIndex("IS_NEW")));
            modelCatalogo.setIsPublished(c.getInt(c.getColumnIndex("IS_PUBLISHED")));
            modelCatalogo.setNumMaxConjuntos(c.getInt(c.getColumnIndex("NUMMAXCONJUNTOS")));
            modelCatalogo.setNumMaxPrendas(c.getInt(c.getColumnIndex("NUMMAXPRENDAS")));
            modelCatalogo.setNumeroVersion(c.getInt(c.getColumnIndex("NUMEROVERSION")));
            modelCatalogo.setPrendasCount(c.getInt(c.getColumnIndex("PRENDASCOUNT")));
            modelCatalogo.setTipoContenedor(c.getInt(c.getColumnIndex("TIPOCONTENEDOR")));
            modelCatalogo.setTotalCount(c.getInt(c.getColumnIndex("TOTALCOUNT")));
            modelCatalogo.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
            modelCatalogo.setMarca(c.getString(c.getColumnIndex("MARCA")));
            modelCatalogo.setUrl(c.getString(c.getColumnIndex("URL")));
            modelCatalogo.setTimestamp(c.getLong(c.getColumnIndex("TIMESTAMP")));
            modelCatalogo.setTimestampPublicacion(c.getLong(c.getColumnIndex("TIMESTAMPPUBLICACION")));
        }

        // The cursor is neither moved nor closed here, so closing it is left to the caller.
        return modelCatalogo;

    }
}
