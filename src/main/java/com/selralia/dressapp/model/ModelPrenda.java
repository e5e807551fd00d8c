/*
 * Holds one garment record and moves it between three forms: an XMLPrenda received from the server
 * service, a local database row written through ContentValues and read back from a Cursor, and a
 * small XML string built with XmlSerializer. A new local garment gets its category, season, "none"
 * subcategory, date and owner token at construction. sendPrenda chooses the server call from the
 * firstBackup and isActive flags. postPrenda records the local id with the id the server returns
 * through DataHelper, and putPrenda and deletePrenda later look that server id up from the local
 * id. buildGenericPrenda and copyGenericPrendaChanges form a bulk edit: the first collapses a list
 * into one template, and the second writes that template's set fields back onto every garment.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.services.ServicePrenda;
import com.selralia.dressapp.services.model.XMLPrenda;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Cloneable backs clone(), which buildGenericPrenda uses to start its template from the first
 * garment.
 */
public class ModelPrenda implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to empty rather than null, so getUrlCompra falls back to notas until a brand URL is
	 * set.
	 */
	private String urlMarca = "";

	/**
	 * Starts at 1000 for new garments and is overwritten from the XML priority or the PRIORITY
	 * column.
	 */
	private int priority = 1000;

	private boolean editable = true;

	/** Identificador de la prenda. */
	private String idPrenda;
	/** Identificador de la categoría. */
	private String idCategoria;
	/** Identificador de la subcategoria. */
	private String idSubCategoria;
	/** Identificador de la temporada. */
	private String idTemporada;
	/** Identificador de la tienda. */
	private String idTienda;
	/** Identificador de la marca. */
	private String idMarca;
	/** Color. */
	private String color;
	/** Identificador de la composicion. */
	private String idComposicion;
	/** Identificador del estado. */
	private String idEstado;
	/** Descripción. */
	private String descripcion;
	/** Imagen. */
	private String imagen;
	/**
	 * Defaults to "png" and is stored in the IMAGEN_SERVER column, not in a column named after the
	 * extension.
	 */
	private String extImagen = "png";
	/** Notas. */
	private String notas;
	/** Precio. */
	private Integer precio;
	/** Puntuación. */
	private int puntuacion;
	/** Etiquetas. */
	private String tag1;
	/**
	 * Neither the XML constructor nor any bulk edit sets the tags; they only travel through the
	 * setters and the TAG1 to TAG3 columns.
	 */
	private String tag2;
	private String tag3;
	/** Tallas. */
	private String talla1 = "0";
	/**
	 * The sizes start as "0", which is also the "no common value" marker in buildGenericPrenda and
	 * the "leave unchanged" marker in copyGenericPrendaChanges.
	 */
	private String talla2 = "0";
	private String talla3 = "0";
	/** Fecha de adquisicion. */
	private long fechaAdquisicion;
	/** Catalogo. */
	private String catalogo;
	/** Usuario. */
	private String usuario;

    /**
     * Set only from XMLPrenda and never written by getContentValues, so it is lost once a garment
     * is reloaded from the database; usuario holds the current user's token instead.
     */
    private String token;

	/**
	 * Indica si una prenda se necesita sincronizar con el servidor o que el
	 * servidor sincronice con el dispositivo.
	 */
	private boolean needsSynchronize = true;
	
	/**
	 * While true, sendPrenda creates the garment on the server (POST) instead of editing or
	 * deleting it, whatever isActive says.
	 */
	private boolean firstBackup = true;
	
	/**
	 * Once the garment has been backed up, false makes sendPrenda delete it on the server instead
	 * of editing it.
	 */
	private boolean isActive = true;;

	/** Para poder leer si una prenda ha sido seleccionada o no */
	private boolean isClothSelected = false;

	/** Códigos de error. */
	private int tipoContenido = 0;
	private String device = "ANDROID";
	private int errorCode = 0;
	private String errorMessage = "";

	/**
	 * Instantiates a new prenda.
	 */
	public ModelPrenda() {
	}

	/**
	 * Instantiates a new prenda
	 * 
	 * @param categoria índice de la categoría (0 a 3)
	 * @param path la imagen de la prenda
	 */
	public ModelPrenda(int categoria, String path) {
		setImagen(path);
		setIdEstado("4");
		// The id is the current time in milliseconds as text, so two garments created in the same
		// millisecond share an id, and equals would treat them as the same garment.
		setIdPrenda(""+System.currentTimeMillis());
		setIdComposicion("1");
		// Category index 0 to 3 maps to id "1" to "4"; any other index leaves idCategoria null,
		// and Integer.valueOf(null) on the subcategory line then throws NumberFormatException.
		switch (categoria) {
		case 0:
			setIdCategoria("1");
			break;
		case 1:
			setIdCategoria("2");
			break;
		case 2:
			setIdCategoria("3");
			break;
		case 3:
			setIdCategoria("4");
			break;
		default:
			break;
		}

		// The season comes from today's date, not from the acquisition date set below.
		setIdTemporada("" + calculateIdTemporada());
		
		// Needs idCategoria to be set already, which is why this line comes after the switch.
		setIdSubCategoria("" + ModelSubCategoria.getNoneSubcategoriaOfIdCategoria(Integer.valueOf(getIdCategoria())));
		
		setFechaAdquisicion(Calendar.getInstance().getTimeInMillis());
		// The owner is the token of the user logged in at creation time.
		setUsuario(ControllerApplication.INSTANCE.getCurrentUser().getToken());
	}

	/**
	 * Instantiates a new prenda from its XML representation
	 * 
	 * @param prendaXML prenda XML que deseamos crear
	 */
	public ModelPrenda(XMLPrenda prendaXML) {
		idPrenda = prendaXML.getIdPrenda();
		idCategoria = String.valueOf(prendaXML.getIdCategoria());
		idSubCategoria = String.valueOf(prendaXML.getIdSubCategoria());
		idTemporada = String.valueOf(prendaXML.getIdTemporada());
		idTienda = String.valueOf(prendaXML.getIdTienda());
		idMarca = String.valueOf(prendaXML.getIdMarca());
		color = prendaXML.getColorTexto();
		idComposicion = String.valueOf(prendaXML.getIdComposicion());
		idEstado = String.valueOf(prendaXML.getIdEstado());
		descripcion = prendaXML.getDescripcion();
		imagen = prendaXML.getImagen();
		extImagen = prendaXML.getExtImagen();
		// Price stays null when the XML has none, and a present value is narrowed with intValue.
		if(prendaXML.getPrecio() != null) {
			precio = prendaXML.getPrecio().intValue();
		}
		puntuacion = prendaXML.getPuntuacion();
		priority = prendaXML.getPriority();
		notas = prendaXML.getNotas();
		// The size text is split into exactly three parts, with '|' and '-' both treated as
		// separators: "M|40|0" gives M, 40 and 0. split drops trailing empty strings, so "M|40|"
		// yields only two parts and temp[2] throws ArrayIndexOutOfBoundsException.
		String tallas = prendaXML.getTalla().replace('|', '-');
		String delimiter = "-";
		String[] temp = tallas.split(delimiter);
		talla1 = temp[0];
		talla2 = temp[1];
		talla3 = temp[2];
		// A missing acquisition date leaves fechaAdquisicion at 0.
		if(prendaXML.getFechaAdquisicion()!=null)
			fechaAdquisicion = prendaXML.getFechaAdquisicion().longValue();
		// The owner is always the current user's token, while token keeps whatever the XML
		// carried.
		usuario = ControllerApplication.INSTANCE.getCurrentUser().getToken();
        token = prendaXML.getToken();
		catalogo = prendaXML.getCatalogo();
	}

	/**
	 * Builds one model per XML element in list order; an empty list gives an empty list.
	 */
	public static ArrayList<ModelPrenda> convertXMLtoModel(List<XMLPrenda> ObjsIn) {
		ArrayList<ModelPrenda> ObjsOut = new ArrayList<ModelPrenda>();
		for(XMLPrenda ObjIn:ObjsIn){
			ObjsOut.add(new ModelPrenda(ObjIn));
		}
		return ObjsOut;
	}
	
	public String getIdPrenda() {
		return idPrenda;
	}

	public void setIdPrenda(String idPrenda) {
		this.idPrenda = idPrenda;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getTipoContenido() {
		return tipoContenido;
	}

	public void setTipoContenido(int tipoContenido) {
		this.tipoContenido = tipoContenido;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getIdCategoria() {
		return idCategoria;
	}
	
	public void setIdCategoria(String idCategoria) {
		this.idCategoria = idCategoria;
	}
	
	public String getDevice() {
		return device;
	}
	
	public void setDevice(String device) {
		this.device = device;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public String getIdSubCategoria() {
		return idSubCategoria;
	}
	
	public void setIdSubCategoria(String idSubCategoria) {
		this.idSubCategoria = idSubCategoria;
	}
	
	public String getIdEstado() {
		return idEstado;
	}
	
	public void setIdEstado(String idEstado) {
		this.idEstado = idEstado;
	}
	
	public String getIdTemporada() {
		return idTemporada;
	}
	
	public void setIdTemporada(String idTemporada) {
		this.idTemporada = idTemporada;
	}
	
	public String getIdTienda() {
		return idTienda;
	}
	
	public void setIdTienda(String idTienda) {
		this.idTienda = idTienda;
	}
	
	public String getImagen() {
		return imagen;
	}
	
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	
	public Integer getPrecio() {
		return precio;
	}
	
	public void setPrecio(Integer precio) {
		this.precio = precio;
	}
	
	public int getPuntuacion() {
		return puntuacion;
	}
	
	public void setPuntuacion(int puntuacion) {
		this.puntuacion = puntuacion;
	}
	
	public String getNotas() {
		return notas;
	}
	
	public void setNotas(String notas) {
		this.notas = notas;
	}
	
	public long getFechaAdquisicion() {
		return fechaAdquisicion;
	}
	
	public void setFechaAdquisicion(long fechaAdquisicion) {
		this.fechaAdquisicion = fechaAdquisicion;
	}
	
	/**
	 * @return La extensión de la imagen
	 */
	public String getExtImagen() {
		return extImagen;
	}
	
	/**
	 * @param extImagen La extensión de la imagen
	 */
	public void setExtImagen(String extImagen) {
		this.extImagen = extImagen;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	public String getTalla1() {
		// A null size reads as "0", the same value that means "no size", so callers never receive
		// null here.
		return talla1 == null ? "0" : talla1;
	}
	
	public void setTalla1(String talla1) {
		this.talla1 = talla1;
	}

	public String getTalla2() {
		return talla2 == null ? "0" : talla2;
	}

	public void setTalla2(String talla2) {
		this.talla2 = talla2;
	}
	
	public String getTalla3() {
		return talla3 == null ? "0" : talla3;
	}
	
	public void setTalla3(String talla3) {
		this.talla3 = talla3;
	}
	
	public String getTag1() {
		return tag1;
	}
	
	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}
	
	public String getTag2() {
		return tag2;
	}
	
	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}
	
	public String getTag3() {
		return tag3;
	}
	
	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}
	
	public String getUsuario() {
		return usuario;
	}
	
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	public boolean isNeedsSynchronize() {
		return needsSynchronize;
	}

	public void setNeedsSynchronize(boolean needsSynchronize) {
		this.needsSynchronize = needsSynchronize;
	}

	public boolean isFirstBackup() {
		return firstBackup;
	}

	public void setFirstBackup(boolean firstBackup) {
		this.firstBackup = firstBackup;
	}
	
	public String getIdMarca() {
		// A null brand reads as "0", so this getter never returns null.
		return idMarca == null ? String.valueOf(0) : idMarca;
	}

	public void setIdMarca(String idMarca) {
		this.idMarca = idMarca;
	}
	
	public String getIdComposicion() {
		return idComposicion;
	}

	public void setIdComposicion(String composicion) {
		this.idComposicion = composicion;
	}
	
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public boolean isClothSelected() {
		return isClothSelected;
	}

	public void setClothSelected(boolean isClothSelected) {
		this.isClothSelected = isClothSelected;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public String getUrlMarca() {
		return urlMarca;
	}

	public void setUrlMarca(String url) {
		this.urlMarca = url;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public String getCatalogo() {
		return this.catalogo;
	}
	
	public void setCatalogo(String catalogo) {
		this.catalogo = catalogo;
	}

	/**
	 * Writes a prenda element with nine children in a fixed order: category, color (under the tag
	 * idColor), state, id, subcategory, season, store, rating and content type. Brand, price,
	 * sizes, notes and dates are not included. Any serializer exception is printed and the method
	 * returns null.
	 */
	public String getXML() {
	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    String text = null;
	    try {
	    	serializer.setOutput(writer);
	    	serializer.startTag("", "prenda");
	    	  serializer.startTag("", "idCategoria");
	    	  serializer.text(idCategoria);
	    	  serializer.endTag("", "idCategoria");
	    	  serializer.startTag("", "idColor");
	    	  serializer.text(color);
	    	  serializer.endTag("", "idColor");
	    	  serializer.startTag("", "idEstado");
	    	  serializer.text(idEstado);
	    	  serializer.endTag("", "idEstado");
	    	  serializer.startTag("", "idPrenda");
	    	  serializer.text(idPrenda);
	    	  serializer.endTag("", "idPrenda");
	    	  serializer.startTag("", "idSubCategoria");
	    	  serializer.text(idSubCategoria);
	    	  serializer.endTag("", "idSubCategoria");
	    	  serializer.startTag("", "idTemporada");
	    	  serializer.text(idTemporada);
	    	  serializer.endTag("", "idTemporada");
	    	  serializer.startTag("", "idTienda");
	    	  serializer.text(idTienda);
	    	  serializer.endTag("", "idTienda");
	    	  serializer.startTag("", "puntuacion");
	    	  // The numeric fields are appended to "" because XmlSerializer.text takes a String.
	    	  serializer.text(puntuacion+"");
	    	  serializer.endTag("", "puntuacion");
	    	  serializer.startTag("", "tipoContenido");
	    	  serializer.text(tipoContenido+"");
	    	  serializer.endTag("", "tipoContenido");
	    	serializer.endTag("", "prenda");
	    	// endDocument closes open tags and flushes the serializer into the StringWriter;
	    	// without it, the text read on the next line could be incomplete.
	    	serializer.endDocument();
	    	text = writer.toString();
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalStateException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return text;
	}
	
	/**
	 * <p>Calcula el idTemporada en base al día actual.</p>
	 * @return El identificador de la temporada en base a la fecha actual
	 */
	public static int calculateIdTemporada() {
		// Obtenemos la fecha actual
		Calendar c = Calendar.getInstance();
		// Every month and day pair falls into one of the four branches below, so the initial 0 is
		// never returned.
		int idTemporada = 0;
		// Tomamos mes y día
		int month = c.get(Calendar.MONTH);
		// Boundaries are inclusive on the 21st: 21 April gives 5 and 22 April gives 1, and 21
		// January gives 3 while 22 January gives 5.
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Del 22 de enero al 21 de abril
		if (month == Calendar.FEBRUARY || month == Calendar.MARCH || (month == Calendar.JANUARY && day > 21) || (month == Calendar.APRIL && day <= 21)) {
			idTemporada = 5;
			// Del 22 de abril al 21 de julio
		} else if (month == Calendar.MAY || month == Calendar.JUNE || (month == Calendar.APRIL && day > 21) || (month == Calendar.JULY && day <= 21)) {
			idTemporada = 1;
			// Del 22 de julio al 21 de octubre
		} else if (month == Calendar.AUGUST || month == Calendar.SEPTEMBER || (month == Calendar.JULY && day > 21) || (month == Calendar.OCTOBER && day <= 21)) {
			idTemporada = 2;
			// Del 22 de octubre al 21 de enero
		} else if (month == Calendar.NOVEMBER || month == Calendar.DECEMBER || (month == Calendar.OCTOBER && day > 21)
				|| (month == Calendar.JANUARY && day <= 21)) {
			idTemporada = 3;
		}
		return idTemporada;
	}

	/**
	 * Compara las prendas por su identificador.
	 *
	 * @param o
	 *            el objeto a comparar
	 * @return boolean
	 */
	@Override
	public boolean equals(Object o) {
		// Equality uses idPrenda alone and ignores every other field, so list lookups such as
		// contains or remove(Object) match garments by id. It expects o to be a ModelPrenda and
		// this garment's id to be non-null.
		ModelPrenda prenda = (ModelPrenda) o;
		return (this.idPrenda.equals(prenda.getIdPrenda()));
	}
	
	/**
	 * Returns the caught exception instead of throwing it, and null on success. The local id
	 * mapping and sync state change only after AddPrenda returns, so a failed call leaves the
	 * database untouched.
	 */
	private Exception postPrenda(Context context, String path) {
		XMLPrenda prenda = null;
		Log.d("PRENDA", "POST "+this.getIdPrenda());
		try {
			prenda = ServicePrenda.AddPrenda(context, this, path, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		}
		// Stores the pair of local id and server-assigned id that putPrenda and deletePrenda later
		// resolve with retrieveServerIdWithLocalId.
		DataHelper.insertOrUpdateIdFromServer(this.getIdPrenda(), prenda.getIdPrenda());
		DataHelper.updateSynchronizedPrenda(this);
		return null;
	}
	
	private Exception putPrenda(Context context) {
		// The server id is looked up once for the log message and again on the next lines.
		Log.d("PRENDA", "PUT LOCAL "+this.getIdPrenda()+" SERVER "+DataHelper.retrieveServerIdWithLocalId(this.getIdPrenda()));
		String backup_idPrenda = this.getIdPrenda();
		String server_idPrenda = DataHelper.retrieveServerIdWithLocalId(backup_idPrenda);
		// The server call needs the server id, so the local id is swapped out here and restored
		// after the call, whether it succeeds or throws.
		this.setIdPrenda(server_idPrenda);
		try {
			ServicePrenda.EditPrenda(context, this);
		} catch (Exception e) {
			e.printStackTrace();
			this.setIdPrenda(backup_idPrenda);
			return e;
		}
		this.setIdPrenda(backup_idPrenda);
		// Runs with the local id restored, so the sync update targets the local row.
		DataHelper.updateSynchronizedPrenda(this);
		return null;
	}
	
	private Exception deletePrenda() {
		Log.d("PRENDA", "DELETE LOCAL "+this.getIdPrenda()+" SERVER "+DataHelper.retrieveServerIdWithLocalId(this.getIdPrenda()));
		String backup_idPrenda = this.getIdPrenda();
		String server_idPrenda = DataHelper.retrieveServerIdWithLocalId(backup_idPrenda);
		// Same swap as in putPrenda.
		this.setIdPrenda(server_idPrenda);
		try {
			// The server id and the current user's token are passed directly, not read from this
			// object.
			ServicePrenda.DeletePrenda(server_idPrenda, "ANDROID",ControllerApplication.INSTANCE.getCurrentUser().getToken());
		} catch (Exception e) {
			e.printStackTrace();
			this.setIdPrenda(backup_idPrenda);
			return e;
		}
		this.setIdPrenda(backup_idPrenda);
		// As in putPrenda, the local id is back in place before the local sync record is updated.
		DataHelper.updateSynchronizedPrenda(this);
		return null;
	}
	
	/**
	 * Decision table: firstBackup true gives POST with the image path; otherwise isActive true
	 * gives PUT and false gives DELETE. For example, firstBackup false with isActive false deletes
	 * the garment on the server. Returns null on success or the exception the chosen call caught;
	 * path is used only by the POST branch.
	 */
	public Exception sendPrenda(Context context, String path) {
		Exception e = null;
		if(this.isFirstBackup()) {
			e = this.postPrenda(context, path);
		} else {						
			if(this.isActive()) {
				e = this.putPrenda(context);
			} else if(!this.isActive()) {
				e = this.deletePrenda();
			}
		}
		return e;
	}
	
	/**
	 * <p>Rellena los ContentValues con las variables de la prenda</p>
	 * @return ContentValues con los datos añadidos
	 */
	public ContentValues getContentValues() {
		// Construimos el contenido
		ContentValues values = new ContentValues();
		// Añadimos los demás datos
		values.put("DESCRIPCION", descripcion);
		// The column names here must match those getPrenda reads. token, tipoContenido, device,
		// the error fields and the selection flag are not stored.
		values.put("FECHA_ADQUISICION", fechaAdquisicion);
		values.put("ID_CATEGORIA", idCategoria);
		values.put("COLOR", color);
		values.put("CATALOGO", catalogo);
		values.put("ID_COMPOSICION", idComposicion);
		values.put("ID_ESTADO", idEstado);
		values.put("ID_PRENDA", idPrenda);
		values.put("ID_SUBCATEGORIA", idSubCategoria);
		values.put("ID_TEMPORADA", idTemporada);
		values.put("ID_MARCA", idMarca);
		values.put("ID_TIENDA", idTienda);
		values.put("IMAGEN", imagen);
		// The image extension goes to IMAGEN_SERVER, the column getPrenda reads it back from.
		values.put("IMAGEN_SERVER", extImagen);
		values.put("NOTAS", notas);
		values.put("PRECIO", precio);
		values.put("PUNTUACION", puntuacion);
		values.put("TAG1", tag1);
		values.put("TAG2", tag2);
		values.put("TAG3", tag3);
		values.put("TALLA1", talla1);
		values.put("TALLA2", talla2);
		values.put("TALLA3", talla3);
        values.put("USUARIO", usuario);
        // The booleans are stored as SQLite integers 1 and 0, which getPrenda turns back into
        // booleans with a non-zero test.
        values.put("NEEDS_SYNC", needsSynchronize);
        values.put("FIRST_BACKUP", firstBackup);
        values.put("IS_ACTIVE", isActive);
        values.put("URL_MARCA", urlMarca);
        values.put("EDITABLE", editable);
        values.put("PRIORITY", priority);
        return values;
	}
	
	/**
	 * Reads the row the cursor is currently on. Each column named here must exist in the query,
	 * because getColumnIndex returns -1 for a missing column and the getter then fails.
	 */
	public static ModelPrenda getPrenda(Cursor cursor) {
		ModelPrenda dbPrenda = new ModelPrenda();
		dbPrenda.setDescripcion(cursor.getString(cursor.getColumnIndex("DESCRIPCION")));
		dbPrenda.setFechaAdquisicion(cursor.getLong(cursor.getColumnIndex("FECHA_ADQUISICION")));
		dbPrenda.setIdCategoria(cursor.getString(cursor.getColumnIndex("ID_CATEGORIA")));
		dbPrenda.setColor(cursor.getString(cursor.getColumnIndex("COLOR")));
		dbPrenda.setIdComposicion(cursor.getString(cursor.getColumnIndex("ID_COMPOSICION")));
		// The state is read as an integer and turned back into text, so it comes back in plain
		// decimal form.
		dbPrenda.setIdEstado(String.valueOf(cursor.getInt(cursor.getColumnIndex("ID_ESTADO"))));
		dbPrenda.setIdPrenda(cursor.getString(cursor.getColumnIndex("ID_PRENDA")));
		dbPrenda.setIdSubCategoria(cursor.getString(cursor.getColumnIndex("ID_SUBCATEGORIA")));
		dbPrenda.setIdTemporada(cursor.getString(cursor.getColumnIndex("ID_TEMPORADA")));
		dbPrenda.setIdTienda(cursor.getString(cursor.getColumnIndex("ID_TIENDA")));
		dbPrenda.setIdMarca(cursor.getString(cursor.getColumnIndex("ID_MARCA")));
		dbPrenda.setImagen(cursor.getString(cursor.getColumnIndex("IMAGEN")));
		dbPrenda.setExtImagen(cursor.getString(cursor.getColumnIndex("IMAGEN_SERVER")));
		dbPrenda.setNotas(cursor.getString(cursor.getColumnIndex("NOTAS")));
		// getInt yields a primitive, so precio is never null after loading, unlike after the XML
		// constructor.
		dbPrenda.setPrecio(cursor.getInt(cursor.getColumnIndex("PRECIO")));
		dbPrenda.setPriority(cursor.getInt(cursor.getColumnIndex("PRIORITY")));
		dbPrenda.setPuntuacion(cursor.getInt(cursor.getColumnIndex("PUNTUACION")));
		dbPrenda.setTag1(cursor.getString(cursor.getColumnIndex("TAG1")));
		dbPrenda.setTag2(cursor.getString(cursor.getColumnIndex("TAG2")));
		dbPrenda.setTag3(cursor.getString(cursor.getColumnIndex("TAG3")));
		dbPrenda.setTalla1(cursor.getString(cursor.getColumnIndex("TALLA1")));
		dbPrenda.setTalla2(cursor.getString(cursor.getColumnIndex("TALLA2")));
		dbPrenda.setTalla3(cursor.getString(cursor.getColumnIndex("TALLA3")));
		dbPrenda.setUsuario(cursor.getString(cursor.getColumnIndex("USUARIO")));
		dbPrenda.setUrlMarca(cursor.getString(cursor.getColumnIndex("URL_MARCA")));
		
		// Any non-zero value counts as true, matching the 1 and 0 written by getContentValues.
		int synchroInt = cursor.getInt(cursor.getColumnIndex("NEEDS_SYNC"));
		boolean synchroBoolean = synchroInt != 0 ? true : false;
		dbPrenda.setNeedsSynchronize(synchroBoolean);
		
		int firstBackupInt = cursor.getInt(cursor.getColumnIndex("FIRST_BACKUP"));
		boolean firstBackupBoolean = firstBackupInt != 0 ? true : false;
		dbPrenda.setFirstBackup(firstBackupBoolean);
		
		int isActiveInt = cursor.getInt(cursor.getColumnIndex("IS_ACTIVE"));
		boolean isActivetBoolean = isActiveInt != 0 ? true : false;
		dbPrenda.setActive(isActivetBoolean);
		
		dbPrenda.setCatalogo(cursor.getString(cursor.getColumnIndex("CATALOGO")));
		
		int isEditableInt = cursor.getInt(cursor.getColumnIndex("EDITABLE"));
		boolean isEditableBoolean = isEditableInt != 0 ? true : false;
		dbPrenda.setEditable(isEditableBoolean);
		
		return dbPrenda;
	}
	
	/**
	 * Builds a bulk-edit template from a clone of the first garment, with id and image cleared.
	 * Each listed field keeps its value only while every garment agrees on it; otherwise it
	 * becomes null, or "0" for sizes. For example, prices 20, 20 and 35 leave precio null. Fields
	 * not compared, such as notes, tags, store and rating, keep the first garment's values. An
	 * empty list throws IndexOutOfBoundsException from get(0).
	 */
	public static ModelPrenda buildGenericPrenda(ArrayList<ModelPrenda> array) {
		try {
			ModelPrenda genericPrenda = array.get(0).clone();
			genericPrenda.setIdPrenda(null);
			genericPrenda.setImagen(null);
			for(ModelPrenda prenda : array) {
				
				// The first garment is compared with its own clone and always matches. Once a
				// field is null in the template it stays null, because a null on either side
				// forces null.
				if (prenda.getColor() == null || genericPrenda.getColor() == null)
					genericPrenda.setColor(null);
				else if (!prenda.getColor().equals(genericPrenda.getColor()))
					genericPrenda.setColor(null);
				
				if (prenda.getDescripcion() == null || genericPrenda.getDescripcion() == null)
					genericPrenda.setDescripcion(null);
				else if (!prenda.getDescripcion().equals(genericPrenda.getDescripcion()))
					genericPrenda.setDescripcion(null);
				
				if (prenda.getIdCategoria() == null || genericPrenda.getIdCategoria() == null)
					genericPrenda.setIdCategoria(null);
				else if (!prenda.getIdCategoria().equals(genericPrenda.getIdCategoria()))
					genericPrenda.setIdCategoria(null);
				
				if (prenda.getIdComposicion() == null || genericPrenda.getIdComposicion() == null)
					genericPrenda.setIdComposicion(null);
				else if (!prenda.getIdComposicion().equals(genericPrenda.getIdComposicion()))
					genericPrenda.setIdComposicion(null);
				
				if (prenda.getIdEstado() == null || genericPrenda.getIdEstado() == null)
					genericPrenda.setIdEstado(null);
				else if (!prenda.getIdEstado().equals(genericPrenda.getIdEstado()))
					genericPrenda.setIdEstado(null);
				
				if (prenda.getIdMarca() == null || genericPrenda.getIdMarca() == null)
					genericPrenda.setIdMarca(null);
				else if (!prenda.getIdMarca().equals(genericPrenda.getIdMarca()))
					genericPrenda.setIdMarca(null);
				
				if (prenda.getIdSubCategoria() == null || genericPrenda.getIdSubCategoria() == null)
					genericPrenda.setIdSubCategoria(null);
				else if (!prenda.getIdSubCategoria().equals(genericPrenda.getIdSubCategoria()))
					genericPrenda.setIdSubCategoria(null);
				
				if (prenda.getIdTemporada() == null || genericPrenda.getIdTemporada() == null)
					genericPrenda.setIdTemporada(null);
				else if (!prenda.getIdTemporada().equals(genericPrenda.getIdTemporada()))
					genericPrenda.setIdTemporada(null);
				
				if (prenda.getPrecio() == null || genericPrenda.getPrecio() == null)
					genericPrenda.setPrecio(null);
				else if (!prenda.getPrecio().equals(genericPrenda.getPrecio()))
					genericPrenda.setPrecio(null);
				
				// Sizes fall back to "0" rather than null, because "0" is the marker
				// copyGenericPrendaChanges skips.
				if (prenda.getTalla1() == null || genericPrenda.getTalla1() == null)
					genericPrenda.setTalla1("0");
				else if (!prenda.getTalla1().equals(genericPrenda.getTalla1()))
					genericPrenda.setTalla1("0");
				
				if (prenda.getTalla2() == null || genericPrenda.getTalla2() == null)
					genericPrenda.setTalla2("0");
				else if (!prenda.getTalla2().equals(genericPrenda.getTalla2()))
					genericPrenda.setTalla2("0");
				
				if (prenda.getTalla3() == null || genericPrenda.getTalla3() == null)
					genericPrenda.setTalla3("0");
				else if (!prenda.getTalla3().equals(genericPrenda.getTalla3()))
					genericPrenda.setTalla3("0");
			}
			// The catch below returns null only on CloneNotSupportedException, which Object.clone
			// does not throw for a Cloneable class.
			return genericPrenda;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Applies every set field of changes to each garment in place: null fields, and "0" for sizes,
	 * mean "keep each garment's own value". Nothing is persisted and no sync flag is changed here.
	 */
	public static void copyGenericPrendaChanges(Context context, ArrayList<ModelPrenda> array, ModelPrenda changes) {
		for(ModelPrenda prenda : array) {
			
			if (changes.getColor() != null)
				prenda.setColor(changes.getColor());
			
			if (changes.getDescripcion() != null)
				prenda.setDescripcion(changes.getDescripcion());
			
			if (changes.getIdCategoria() != null) {
				// La ruta de la imagen depende de la categoría, así que se renombra el fichero
				File old = new File(ImageManager.getPrendaImagePath(context, prenda));
				prenda.setIdCategoria(changes.getIdCategoria());
				old.renameTo(new File(ImageManager.getPrendaImagePath(context, prenda)));
			}
			
			if (changes.getIdComposicion() != null)
				prenda.setIdComposicion(changes.getIdComposicion());
			
			if (changes.getIdEstado() != null)
				prenda.setIdEstado(changes.getIdEstado());
			
			if (changes.getIdMarca() != null)
				prenda.setIdMarca(changes.getIdMarca());
			
			if (changes.getIdSubCategoria() != null)
				prenda.setIdSubCategoria(changes.getIdSubCategoria());
			
			if (changes.getIdTemporada() != null)
				prenda.setIdTemporada(changes.getIdTemporada());
			
			if (changes.getPrecio() != null)
				prenda.setPrecio(changes.getPrecio());
			
			// Because "0" means "no change", a bulk edit cannot set a size back to "0".
			if (!"0".equals(changes.getTalla1()))
				prenda.setTalla1(changes.getTalla1());
				
			if (!"0".equals(changes.getTalla2()))
				prenda.setTalla2(changes.getTalla2());
			
			if (!"0".equals(changes.getTalla3()))
				prenda.setTalla3(changes.getTalla3());
				
		}
	}
	
	/**
	 * Object.clone copies the fields shallowly. All fields are primitives, Integer or String,
	 * which cannot be changed in place, so the template's setters leave the original untouched.
	 */
	@Override
	public ModelPrenda clone() throws CloneNotSupportedException {
		return (ModelPrenda) super.clone();
	}
	
	private String urlCompra;

	
	/**
	 * Returns the brand URL when it is non-empty and the notes otherwise, so a null or empty
	 * urlMarca makes the purchase link the notes text.
	 */
	public String getUrlCompra() {
		if(urlMarca != null && !urlMarca.equals(""))
			return urlMarca;
		else return notas;
	}
	
	public void setUrlCompra(String url) {
		this.urlCompra = url;
	}
}
