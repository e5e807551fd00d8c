package com.selralia.dressapp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.services.ServiceConjunto;
import com.selralia.dressapp.services.model.XMLConjunto;

import java.util.ArrayList;
import java.util.List;

/**
 * @category Entidad, clase que representa un conjunto.
 */
public class ModelConjunto {
	/**
	 * Holds the local id. putConjunto and deleteConjunto put the server id here before the
	 * request, and put the local id back after it, whether it succeeds or fails.
	 */
	private String idConjunto;
	private String descripcion = "";
	/**
	 * tipoContenido, device and extImagen have defaults. The XML constructor overwrites
	 * tipoContenido and extImagen, but not device.
	 */
	private int tipoContenido = 1;
	private int idCategoria;
	private String device = "ANDROID";
	private String token;
	private String imagen;
	private String extImagen = "png";
	private String nota = "";
	private String usuario;
	private int puntuacion;
	private long fechaUpdate;
	private ArrayList<ModelConjuntoPrenda> prendas;
	/**
	 * needsSync, isActive and firstBackup start true, so a newly built conjunto is posted on its
	 * first sendConjunto call.
	 */
	private boolean needsSync = true;
	private boolean isActive = true;
	private boolean firstBackup = true;
	/**
	 * Código de error del conjunto para proceso de Backup/Restore
	 */
	private int errorCode = 0;
	/**
	 * Mensaje de error del conjunto para proceso de Backup/Restore
	 */
	private String errorMessage = "";

	
	
	public ModelConjunto(){}
	
	/**
	 * Builds a conjunto from server XML. A current user is required, and that user's token becomes
	 * usuario. The sync flags keep their true defaults, so the result counts as a first backup.
	 */
	public ModelConjunto(XMLConjunto conj) {
        this.idConjunto = conj.getIdConjunto();
        this.idCategoria = conj.getIdCategoria();
        this.descripcion = conj.getDescripcion();
        this.tipoContenido = conj.getTipoContenido();
        this.token = conj.getToken();
        this.imagen = conj.getImagen();
        this.extImagen = conj.getExtImagen();
        // nota is taken from the XML description, so nota and descripcion start out equal.
        this.nota = conj.getDescripcion();
        this.usuario = ControllerApplication.INSTANCE.getCurrentUser().getToken();
    }
	
    /**
     * Converts each entry in order. An empty list gives an empty list, and a null list throws
     * NullPointerException. Each conversion reads the current user.
     */
    public static ArrayList<ModelConjunto> convertXMLtoModel(List<XMLConjunto> xmlConjuntos) {
        ArrayList<ModelConjunto> retorno = new ArrayList<>();
        for (XMLConjunto xmlConjunto : xmlConjuntos) {
            retorno.add(new ModelConjunto(xmlConjunto));
        }
        return retorno;
    }

	/**
	 * Retorna el campo idConjunto.
	 * 
	 * @return the idConjunto
	 */
	public String getIdConjunto() {
		return this.idConjunto;
	}

	/**
	 * Setea el campo idConjunto.
	 * 
	 * @param idConjunto
	 *            the idConjunto to set
	 */
	public void setIdConjunto(String idConjunto) {
		this.idConjunto = idConjunto;
	}

	/**
	 * Retorna el campo descripcion.
	 * 
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return this.descripcion;
	}

	/**
	 * Setea el campo descripcion.
	 * 
	 * @param descripcion
	 *            the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Retorna el campo errorCode.
	 * 
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Setea el campo errorCode.
	 * 
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Retorna el campo errorMessage.
	 * 
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Setea el campo errorMessage.
	 * 
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Retorna el campo tipoContenido.
	 * 
	 * @return the tipoContenido
	 */
	public int getTipoContenido() {
		return this.tipoContenido;
	}

	/**
	 * Setea el campo tipoContenido.
	 * 
	 * @param tipoContenido
	 *            the tipoContenido to set
	 */
	public void setTipoContenido(int tipoContenido) {
		this.tipoContenido = tipoContenido;
	}

	/**
	 * Retorna el campo idCategoria.
	 * 
	 * @return the idCategoria
	 */
	public int getIdCategoria() {
		return this.idCategoria;
	}

	/**
	 * Setea el campo idCategoria.
	 * 
	 * @param idCategoria
	 *            the idCategoria to set
	 */
	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	/**
	 * Retorna el campo device.
	 * 
	 * @return the device
	 */
	public String getDevice() {
		return this.device;
	}

	/**
	 * Setea el campo device.
	 * 
	 * @param device
	 *            the device to set
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * Retorna el campo token.
	 * 
	 * @return the token
	 */
	public String getToken() {
		return this.token;
	}

	/**
	 * Setea el campo token.
	 * 
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Retorna el campo imagen.
	 * 
	 * @return the imagen
	 */
	public String getImagen() {
		return this.imagen;
	}

	/**
	 * Setea el campo imagen.
	 * 
	 * @param imagen
	 *            the imagen to set
	 */
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	/**
	 * Retorna el campo nota.
	 * 
	 * @return the nota
	 */
	public String getNota() {
		return this.nota;
	}

	/**
	 * Setea el campo nota.
	 * 
	 * @param nota
	 *            the nota to set
	 */
	public void setNota(String nota) {
		this.nota = nota;
	}

	/**
	 * Retorna el campo extImagen.
	 * 
	 * @return the extImagen
	 */
	public String getExtImagen() {
		return this.extImagen;
	}

	/**
	 * Setea el campo extImagen.
	 * 
	 * @param extImagen
	 *            the extImagen to set
	 */
	public void setExtImagen(String extImagen) {
		this.extImagen = extImagen;
	}

	/**
	 * Retorna el campo Usuario.
	 * 
	 * @return the usuario
	 */
	public String getUsuario() {
		return this.usuario;
	}

	/**
	 * Setea el campo usuario.
	 * 
	 * @param usuario
	 *            the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	/**
	 * Retorna el campo puntuacion.
	 * 
	 * @return the puntuacion
	 */
	public int getPuntuacion() {
		return this.puntuacion;
	}

	/**
	 * Setea el campo puntuacion.
	 * 
	 * @param puntuacion
	 *            the puntuacion to set
	 */
	public void setPuntuacion(int puntuacion) {
		this.puntuacion = puntuacion;
	}

	/**
	 * Retorna el campo fechaUpdate.
	 * 
	 * @return the fechaUpdate
	 */
	public long getFechaUpdate() {
		return this.fechaUpdate;
	}

	/**
	 * Setea el campo fechaUpdate.
	 * 
	 * @param fechaUpdate
	 *            the fechaUpdate to set
	 */
	public void setFechaUpdate(long fechaUpdate) {
		this.fechaUpdate = fechaUpdate;
	}

	/**
	 * @return the needsSync
	 */
	public boolean isNeedsSync() {
		return this.needsSync;
	}

	/**
	 * @param needsSync
	 *            the needsSync to set
	 */
	public void setNeedsSync(boolean needsSync) {
		this.needsSync = needsSync;
	}

	/**
	 * @return the firstBackup
	 */
	public boolean isFirstBackup() {
		return this.firstBackup;
	}

	/**
	 * @param firstBackup
	 *            the firstBackup to set
	 */
	public void setFirstBackup(boolean firstBackup) {
		this.firstBackup = firstBackup;
	}

	/**
	 * Retorna el campo prendas que contiene el conjunto.
	 * 
	 * @return the prendas
	 */
	public ArrayList<ModelConjuntoPrenda> getPrendas() {
		return this.prendas;
	}

	/**
	 * Setea el campo prendas que contiene el conjunto.
	 * 
	 * @param prendas
	 *            the prendas to set
	 */
	public void setPrendas(ArrayList<ModelConjuntoPrenda> prendas) {
		this.prendas = prendas;
	}

	/**
	 * Indica si el conjunto está activo.
	 * 
	 * @return the isActive
	 */
	public boolean isActive() {
		return this.isActive;
	}

	/**
	 * @param isActive
	 *            the isActive to set
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Generador de ContentValues con los campos que definen la tupla a la que
	 * pertenece este objeto (clave y valor).
	 * 
	 * @return ContentValues con la clave y valor de los campos del objeto
	 *         ModelConjunto
	 * */
	public ContentValues getContentValues() {
		// One key per column. device, token, tipoContenido, prendas and the error fields are not
		// persisted. Booleans go in as booleans, and getConjunto reads them back as ints where
		// nonzero means true.
		ContentValues values = new ContentValues();

		values.put("ID_CATEGORIA", idCategoria);
		values.put("ID_CONJUNTO", idConjunto);
		values.put("NOTA", nota);
		values.put("DESCRIPCION", descripcion);
		values.put("IMAGEN", imagen);
		// extImagen is stored under the IMAGEN_SERVER column and read back from it in getConjunto.
		values.put("IMAGEN_SERVER", extImagen);
		values.put("USUARIO", usuario);
		values.put("PUNTUACION", puntuacion);
		values.put("FECHA_UPDATE", fechaUpdate);
		values.put("FIRST_BACKUP", firstBackup);
		values.put("NEEDS_SYNC", needsSync);
		values.put("IS_ACTIVE", isActive);

		return values;
	}

	/**
	 * Retorna un objeto ModelConjunto creado a partir de un cursor con los
	 * valores del objeto.
	 * 
	 * @param cursor
	 *            , Colección que contiene los valores de un objeto
	 * @return ModelConjunto, conjunto generado.
	 * */
	public static ModelConjunto getConjunto(Cursor cursor) {
		// Reads the cursor's current row; the caller positions the cursor and keeps ownership of
		// it. prendas stays null, and fields without a column keep their initial values.
		ModelConjunto conjunto = new ModelConjunto();

		conjunto.setIdConjunto(cursor.getString(cursor
				.getColumnIndex("ID_CONJUNTO")));

		conjunto.setIdCategoria(cursor.getInt(cursor
				.getColumnIndex("ID_CATEGORIA")));

		conjunto.setDescripcion(cursor.getString(cursor
				.getColumnIndex("DESCRIPCION")));

		conjunto.setFechaUpdate(cursor.getLong(cursor
				.getColumnIndex("FECHA_UPDATE")));

		conjunto.setNota(cursor.getString(cursor
				.getColumnIndex("NOTA")));

		conjunto.setImagen(cursor.getString(cursor
				.getColumnIndex("IMAGEN")));

		conjunto.setExtImagen(cursor.getString(cursor
				.getColumnIndex("IMAGEN_SERVER")));

		conjunto.setPuntuacion(cursor.getInt(cursor
				.getColumnIndex("PUNTUACION")));

		conjunto.setUsuario(cursor.getString(cursor
				.getColumnIndex("USUARIO")));

		boolean needsSync = (cursor.getInt(cursor
				.getColumnIndex("NEEDS_SYNC")) != 0);
		conjunto.setNeedsSync(needsSync);

		boolean firstBackup = (cursor.getInt(cursor
				.getColumnIndex("FIRST_BACKUP")) != 0);
		conjunto.setFirstBackup(firstBackup);

		boolean isActive = (cursor.getInt(cursor
				.getColumnIndex("IS_ACTIVE")) != 0);
		conjunto.setActive(isActive);

		return conjunto;
	}

	/**
	 * Envia el conjunto al servidor por primera vez y guarda la relación
	 * entre el id local y el id del servidor.
	 * 
	 * @param context
	 *            , contexto de la aplicación.
	 * 
	 * @return Exception, la excepción lanzada por la operación o null si no
	 *         existe o ha poido realizar la operación con exito.
	 * */
	private Exception postConjunto(Context context, String containerId) {

		Log.d("CONJUNTO", "POST " + this.getIdConjunto());

		XMLConjunto conjuntoXML = null;
		try {
			conjuntoXML = ServiceConjunto.AddConjunto(context, this, containerId, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure nothing local changes, so the conjunto stays a first backup and is posted
			// again on the next sendConjunto.
			return e;
		}

		final String localId = this.getIdConjunto();
		final String serverId = conjuntoXML.getIdConjunto();
		// The local-to-server id mapping is stored before the synced state, because putConjunto
		// and deleteConjunto later look up the server id from the local id.
		DataHelper.insertOrUpdateIdFromServer(localId, serverId);

		DataHelper.updateSynchronizedConjunto(this);

		return null;
	}

	/**
	 * Actualiza los datos del conjunto en el servidor.
	 * 
	 * @param context
	 *            , contexto de la aplicación.
	 * 
	 * @return Exception, la excepción lanzada por la operación o null si no
	 *         existe o ha poido realizar la operación con exito.
	 * */
	private Exception putConjunto(Context context, String containerId) {

		Log.d("CONJUNTO", "PUT LOCAL " + this.getIdConjunto() + " SERVER "
				+ DataHelper.retrieveServerIdWithLocalId(this.getIdConjunto()));

		final String localId = this.getIdConjunto();
		final String serverId = DataHelper
				.retrieveServerIdWithLocalId(localId);
		// The object is sent with the server id in idConjunto, not the local one.
		this.setIdConjunto(serverId);

		try {
			ServiceConjunto.ModifyConjunto(context, this, containerId, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.setIdConjunto(localId);
			return e;
		}

		// The local id is put back before the local update, so that update sees the local id.
		this.setIdConjunto(localId);
		DataHelper.updateSynchronizedConjunto(this);

		return null;
	}

	/**
	 * Elimina el conjunto en el servidor.
	 * 
	 * @return Exception, la excepción lanzada por la operación o null si no
	 *         existe o ha poido realizar la operación con exito.
	 * */
	private Exception deleteConjunto() {
		Log.d("CONJUNTO",
				"DELETE LOCAL "
						+ this.getIdConjunto()
						+ " SERVER "
						+ DataHelper.retrieveServerIdWithLocalId(this
								.getIdConjunto()));

		final String localId = this.getIdConjunto();
		final String serverId = DataHelper
				.retrieveServerIdWithLocalId(localId);
		this.setIdConjunto(serverId);

		try {
			// Deletion is addressed by server id alone, together with the platform name and the
			// current user's token; a current user is required.
			ServiceConjunto.DeleteConjunto(serverId,
					"ANDROID",
					ControllerApplication.INSTANCE.getCurrentUser().getToken());
		} catch (Exception e) {
			e.printStackTrace();
			this.setIdConjunto(localId);
			return e;
		}

		this.setIdConjunto(localId);
		DataHelper.updateSynchronizedConjunto(this);

		return null;
	}

	/**
	 * Gestiona y realiza las operaciones de sincronización con el servidor para
	 * el conjunto. Dependiendo de los flags actualizados para el conjunto, se
	 * modificarán/borrarán/insertarán sus datos para mantener la consistencia
	 * de los mismos tanto en el soporte local como en el servidor.
	 * 
	 * @param context
	 *            , contexto de la aplicación.
	 * 
	 * @return Exception, la excepción lanzada por la operación o null si no
	 *         existe o ha poido realizar la operación con exito.
	 * */
	public Exception sendConjunto(Context context, String containerId) {
		Exception exception = null;

		// Order matters here. firstBackup is checked first, so a conjunto never posted is posted
		// even when inactive, instead of being deleted on a server that never had it.
		if (this.isFirstBackup()) {
			exception = this.postConjunto(context, containerId);
		} else if (this.isActive()) {
			exception = this.putConjunto(context, containerId);
		} else if (!this.isActive()) {
			// Reached only for inactive conjuntos already posted. The three branches cover every
			// case, so a null result means success.
			exception = this.deleteConjunto();
		}

		return exception;
	}
}
