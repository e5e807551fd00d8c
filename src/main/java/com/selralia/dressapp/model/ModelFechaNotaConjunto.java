/*
 * Represents a dated note on a conjunto, with text, image, rating and sync flags, and moves it
 * between server XML, SQLite rows and outgoing XML. Instances come from XMLFechaNotaConjunto,
 * whose date is reduced to a day timestamp in seconds, or from a Cursor via getFechaNotaConjunto,
 * and getContentValues writes the same columns back. sendFechaNotaConjunto pushes a note to the
 * server, choosing create, edit or delete from firstBackup and isActive; on success it marks the
 * row synchronized through DataHelper, and a create also records the server id of the note.
 */
package com.selralia.dressapp.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.services.ServiceConjunto;
import com.selralia.dressapp.services.model.XMLConjunto;
import com.selralia.dressapp.services.model.XMLFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ModelFechaNotaConjunto {

    /**
     * Local id of the note, stored as ID_CONJUNTO_CALENDARIO; after a create it is mapped to the
     * server id through DataHelper.
     */
    private String idFechaNota;
    private String idConjunto;
    /**
     * Seconds since the epoch for the day value rounded by TimeUtils.roundCalendarDay; stays 0
     * when the XML date cannot be parsed.
     */
    private long fecha;
    private String nota;
    private String imagen;
    /**
     * Defaults to png, but the XML constructor and the cursor reader overwrite it; it is stored in
     * the IMAGEN_SERVER column.
     */
    private String extImagen = "png";
    private Integer valoracion;

    private String descripcion;
    /**
     * The initializer runs in every constructor, including the empty one, so building any instance
     * reads the current user's token.
     */
    private String usuario = ControllerApplication.INSTANCE.getCurrentUser().getToken();
    private boolean firstBackup;
    private boolean needsSync;
    private boolean isActive;

    public ModelFechaNotaConjunto() {
    }

    public ModelFechaNotaConjunto(XMLFechaNotaConjunto fnc) {
        // The server id is converted to text with String.valueOf.
        idFechaNota = String.valueOf(fnc.getIdFechaNota());
        idConjunto = fnc.getIdConjunto();

        // Only the part before T is kept, so for text in the form yyyy-MM-ddTHH:mm:ss the time is
        // dropped; text with no T is used whole.
        String[] fechaHora = fnc.getFechaDate().split("T");
        String fecha = fechaHora[0];

        // Parsing uses the device's default time zone, as does Calendar.getInstance, so the stored
        // seconds depend on it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(fecha);

            Calendar cal = Calendar.getInstance();
            cal.setTime(d1);
            TimeUtils.roundCalendarDay(cal);

            // Milliseconds become seconds; for example 86400000 ms is stored as 86400.
            this.fecha = (cal.getTimeInMillis() / 1000);

        } catch (ParseException e) {
            // A date that does not parse is only logged and fecha keeps 0; the remaining fields
            // are still copied below.
            e.printStackTrace();
        }

        nota = fnc.getNota();
        imagen = fnc.getImagen();
        extImagen = fnc.getExtImagen();
        valoracion = fnc.getValoracion();
        usuario = ControllerApplication.INSTANCE.getCurrentUser().getToken();
    }


    /**
     * Order is kept and an empty list gives an empty result.
     */
    public static ArrayList<ModelFechaNotaConjunto> convertXMLtoModel(List<XMLFechaNotaConjunto> list) {
        ArrayList<ModelFechaNotaConjunto> ret = new ArrayList<ModelFechaNotaConjunto>();
        for (XMLFechaNotaConjunto xmlFecha : list)
            ret.add(new ModelFechaNotaConjunto(xmlFecha));
        return ret;
    }

    public String getIdFechaNota() {
        return idFechaNota;
    }

    public void setIdFechaNota(String idFechaNota) {
        this.idFechaNota = idFechaNota;
    }

    public String getIdConjunto() {
        return idConjunto;
    }

    public void setIdConjunto(String idConjunto) {
        this.idConjunto = idConjunto;
    }

    public long getFecha() {
        return fecha;
    }

    public void setFecha(long fecha) {
        this.fecha = fecha;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public Integer getValoracion() {
        return valoracion;
    }

    public void setValoracion(Integer valoracion) {
        this.valoracion = valoracion;
    }

    public String getExtImagen() {
        return extImagen;
    }

    public void setExtImagen(String extImagen) {
        this.extImagen = extImagen;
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

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Column names must match getFechaNotaConjunto. A null valoracion is written as SQL NULL,
     * which the reader keeps as null; the booleans are read back as nonzero integers.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ID_CONJUNTO_CALENDARIO", this.idFechaNota);
        cv.put("ID_CONJUNTO", this.idConjunto);
        cv.put("NOTA", this.nota);
        cv.put("FECHA", this.fecha);
        cv.put("IMAGEN", this.imagen);
        cv.put("IMAGEN_SERVER", this.extImagen);
        cv.put("VALORACION", this.valoracion);
        cv.put("DESCRIPCION", this.descripcion);
        cv.put("USUARIO", this.usuario);
        cv.put("FIRST_BACKUP", this.firstBackup);
        cv.put("NEEDS_SYNC", this.needsSync);
        cv.put("IS_ACTIVE", this.isActive);
        return cv;
    }

    /**
     * The cursor must be on a row. Every column written by getContentValues is read back here, so
     * a save and reload keeps all twelve fields.
     */
    public static ModelFechaNotaConjunto getFechaNotaConjunto(Cursor c) {
        ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
        // A NULL rating stays null.
        mfnc.setValoracion(c.isNull(c.getColumnIndex("VALORACION")) ? null : c.getInt(c.getColumnIndex("VALORACION")));
        mfnc.setFecha(c.getLong(c.getColumnIndex("FECHA")));
        mfnc.setIdConjunto(c.getString(c.getColumnIndex("ID_CONJUNTO")));
        mfnc.setIdFechaNota(c.getString(c.getColumnIndex("ID_CONJUNTO_CALENDARIO")));
        mfnc.setNota(c.getString(c.getColumnIndex("NOTA")));
        mfnc.setImagen(c.getString(c.getColumnIndex("IMAGEN")));
        mfnc.setExtImagen(c.getString(c.getColumnIndex("IMAGEN_SERVER")));
        mfnc.setDescripcion(c.getString(c.getColumnIndex("DESCRIPCION")));
        mfnc.setUsuario(c.getString(c.getColumnIndex("USUARIO")));

        int needsSync = c.getInt(c.getColumnIndex("NEEDS_SYNC"));
        mfnc.setNeedsSync((needsSync != 0));

        int firstBackup = c.getInt(c.getColumnIndex("FIRST_BACKUP"));
        mfnc.setFirstBackup((firstBackup != 0));

        int isActive = c.getInt(c.getColumnIndex("IS_ACTIVE"));
        mfnc.setActive((isActive != 0));

        return mfnc;
    }

    /**
     * Builds the elements extImagen, fecha, imagen, nota and valoracion inside fechaNotaConjunto,
     * in that order; fecha is the seconds value as text, and a null valoracion becomes the text
     * null through string concatenation. Any caught exception leaves the result null.
     */
    public String getXML() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String out = null;
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "fechaNotaConjunto");
            serializer.startTag("", "extImagen");
            serializer.text(extImagen);
            serializer.endTag("", "extImagen");

            serializer.startTag("", "fecha");
            serializer.text(fecha + "");
            serializer.endTag("", "fecha");

            serializer.startTag("", "imagen");
            serializer.text(imagen);
            serializer.endTag("", "imagen");

            serializer.startTag("", "nota");
            serializer.text(nota);
            serializer.endTag("", "nota");

            serializer.startTag("", "valoracion");
            serializer.text(valoracion + "");
            serializer.endTag("", "valoracion");

            serializer.endTag("", "fechaNotaConjunto");
            serializer.endDocument();

            out = writer.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // The serializer takes no null text: a note without image, extension or text.
            e.printStackTrace();
        }

        return out;
    }

    //SEND TO SERVER

    private Exception postFechaNotaConjunto(String token) {
        // Creates the note on the server by wrapping it in an XMLConjunto that carries the server
        // id of its conjunto and the user token, since AddNota works on a conjunto.
        Log.d("FNC", "POST " + this.getIdConjunto());
        XMLConjunto c = new XMLConjunto();
        String idFechaLocal = this.getIdFechaNota();
        String idConjuntoLocal = this.getIdConjunto();
        // Uses the mapping from the local conjunto id to the server id held by DataHelper.
        String idConjuntoServer = DataHelper.retrieveServerIdWithLocalId(this.getIdConjunto());

        c.setIdConjunto(idConjuntoServer);
        c.setToken(ControllerApplication.INSTANCE.getCurrentUser().getToken());

        ArrayList<XMLFechaNotaConjunto> l = new ArrayList<XMLFechaNotaConjunto>();
        l.add(XMLFechaNotaConjunto.convertForPost(this));
        c.setNotas(l);

        try {
            // AddNota returns a conjunto whose first note carries the id assigned by the server;
            // on any exception the exception is returned, not thrown, and nothing local is
            // updated.
            c = ServiceConjunto.AddNota(c);
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }

        // After the call, imagen is replaced by the image of the local conjunto before the row is
        // saved.
        ModelConjunto m = DataHelper.retrieveConjuntoById(idConjuntoLocal);
        this.setImagen(m.getImagen());

        //es importante insertar en la base el id del servidor de la nota del conjunto
        DataHelper.insertOrUpdateIdFromServer(idFechaLocal, "" + c.getNotas().get(0).getIdFechaNota());
        // Runs only after the server accepted the note and the local-to-server id mapping was
        // stored.
        DataHelper.updateSynchronizedFechaNotaConjunto(this);
        return null;
    }

    private Exception putFechaNotaConjunto(String token) {
        // Edits an existing note with the same wrapper as the create path, built with
        // convertForPut; the EditNota response is not used.
        Log.d("FNC", "PUT LOCAL " + this.getIdConjunto() + " SERVER " + DataHelper.retrieveServerIdWithLocalId(this.getIdConjunto()));
        XMLConjunto c = new XMLConjunto();
        String idConjuntoLocal = this.getIdConjunto();
        String idConjuntoServer = DataHelper.retrieveServerIdWithLocalId(this.getIdConjunto());

        c.setIdConjunto(idConjuntoServer);
        c.setToken(ControllerApplication.INSTANCE.getCurrentUser().getToken());

        ArrayList<XMLFechaNotaConjunto> l = new ArrayList<XMLFechaNotaConjunto>();
        l.add(XMLFechaNotaConjunto.convertForPut(this));
        c.setNotas(l);

        // A failure is returned and the local row keeps its state.
        try {
            ServiceConjunto.EditNota(c);
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }

        ModelConjunto m = DataHelper.retrieveConjuntoById(idConjuntoLocal);
        this.setImagen(m.getImagen());

        DataHelper.updateSynchronizedFechaNotaConjunto(this);
        return null;
    }

    private Exception deleteFechaNotaConjunto() {
        // Deletes the note on the server using the server ids of both the note and its conjunto,
        // passing this note's usuario; the row is marked synchronized only when the call does not
        // throw.
        Log.d("FNC", "DELETE LOCAL " + this.getIdConjunto() + " SERVER " + DataHelper.retrieveServerIdWithLocalId(this.getIdConjunto()));
        String fechaIdLocal = this.getIdFechaNota();
        String fechaIdServer = DataHelper.retrieveServerIdWithLocalId(fechaIdLocal);

        String idConjuntoLocal = this.getIdConjunto();
        String conjuntoIdServer = DataHelper.retrieveServerIdWithLocalId(idConjuntoLocal);

        try {
            ServiceConjunto.DeleteNota(conjuntoIdServer, fechaIdServer, this.getUsuario());
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }

        DataHelper.updateSynchronizedFechaNotaConjunto(this);
        return null;
    }

    /**
     * firstBackup is tested first, so a note not yet sent is posted even if it is inactive;
     * otherwise isActive chooses edit or delete. Returns null on success, or the exception the
     * chosen call raised.
     */
    public Exception sendFechaNotaConjunto(String token) {
        Exception ret = null;

        if (this.isFirstBackup())
            ret = postFechaNotaConjunto(token);
        else if (this.isActive())
            ret = putFechaNotaConjunto(token);
        else if (!this.isActive())
            ret = deleteFechaNotaConjunto();

        return ret;
    }

    @Override
    public String toString() {
        // Joins id, conjunto id, fecha seconds and imagen with spaces; null fields print as null.
        return idFechaNota + " " + idConjunto + " " + fecha + " " + imagen;

    }
}
