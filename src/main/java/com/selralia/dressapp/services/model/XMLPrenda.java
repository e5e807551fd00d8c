/*
 * Builds the XML body that the services receive for a prenda, from the app's ModelPrenda.
 * convertForPost copies ids, text, a whole-number price, the joined sizes and the user token, and
 * it can embed the stored image as Base64. convertForPut and convertFromConjuntoPrendaForPost both
 * start from convertForPost without the image and then set idPrenda. The second also maps the
 * local id to the server id and adds the item's position and scaled size.
 * convertPrendasOfConjuntoForPost runs that per-item conversion over a list, and the current user
 * in ControllerApplication supplies the token throughout.
 */
package com.selralia.dressapp.services.model;

import android.content.Context;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelPrenda;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Prenda en formato xml para ser enviado a los servicios
 */
@Root(name = "prenda")
public class XMLPrenda {

    /**
     * idPrendaDispositivo, tags and formFechaAdquisicion are not filled by any converter here, so
     * they stay null unless a caller sets them.
     */
    @Element(required = false)
    private String idPrendaDispositivo;

    /**
     * idPrenda stays null after convertForPost. It is set only by convertForPut and
     * convertFromConjuntoPrendaForPost.
     */
    @Element(required = false)
    private String idPrenda;

    @Element(required = false)
    private String descripcion;

    @Element(required = false)
    private int idCategoria;

    @Element(required = false)
    private int idSubCategoria;

    @Element(required = false)
    private int idEstado;

    @Element(required = false)
    private int idTemporada;

    @Element(required = false)
    private int idTienda;

    @Element(required = false)
    private int idColor;

    @Element(required = false)
    private int idMarca;

    /**
     * precio is a boxed Double. convertForPost always stores a whole number in it.
     */
    @Element(required = false)
    private Double precio;

    @Element(required = false)
    private int puntuacion;

    @Element(required = false)
    private String notas;

    @Element(required = false)
    private String talla;

    /**
     * tipoContenido starts at 0 and no converter here changes it.
     */
    @Element(required = false)
    private int tipoContenido = 0;

    @Element(required = false)
    private String token;

    /**
     * fechaAdquisicion is a Long left null by the converters. Only a direct setter call gives it a
     * value.
     */
    @Element(required = false)
    private Long fechaAdquisicion;

    @Element(required = false)
    private int idComposicion;

    @Element(required = false)
    private int posX;

    @Element(required = false)
    private int posY;

    @Element(required = false)
    private String extImagen;

    /**
     * The _iphone position and size fields are the ones convertFromConjuntoPrendaForPost fills.
     * posX, posY, width, height and the _ipad fields are never set by these converters.
     */
    @Element(required = false)
    private int posX_iphone;

    @Element(required = false)
    private int posY_iphone;

    @Element(required = false)
    private int posX_ipad;

    @Element(required = false)
    private int posY_ipad;

    @Element(required = false)
    private int width_iphone;
    
    @Element(required = false)
    private int height_iphone;

    @Element(required = false)
    private int width_ipad;
    
    @Element(required = false)
    private int height_ipad;
    
    @Element(required = false)
    private int width;
    
    @Element(required = false)
    private int height;
    
    @Element(required = false)
    private String colorTexto;

    @Element(required = false)
    private int priority;

    private String catalogo;

    @Element(required = false)
    private String tags;

    /**
     * imagen starts as an empty string and only holds Base64 data after convertForPost runs with
     * getImage true.
     */
    @Element(required = false)
    private String imagen = "";

    @Element(required = false)
    private String formFechaAdquisicion;

    /**
     * device starts as "ANDROID" and no converter here changes it.
     */
    @Element(required = false)
    private String device = "ANDROID";

    /**
     * errorCode and errorMessage start at 0 and the empty string. The converters leave them at
     * those values.
     */
    @Element(required = false)
    private int errorCode = 0;

    @Element(required = false)
    private String errorMessage = "";

    /**
     * Creates a new XMLPrenda and copies each optional id only when it is non-null; a skipped id
     * keeps its int default of 0. getImage decides whether the image file is read and
     * Base64-encoded into imagen along with its extension. Without it, imagen stays empty and
     * extImagen stays null.
     */
    public static XMLPrenda convertForPost(Context context, ModelPrenda prenda, boolean getImage) {
        XMLPrenda xmlPrenda = new XMLPrenda();
        // Each null check below follows the same rule: a missing id on the model is not converted,
        // and the XML field carries 0.
        if (prenda.getIdCategoria() != null) {
            xmlPrenda.setIdCategoria(Integer.valueOf(prenda.getIdCategoria()));
        }
        if (prenda.getIdSubCategoria() != null) {
            xmlPrenda.setIdSubCategoria(Integer.valueOf(prenda.getIdSubCategoria()));
        }
        // The image file path is the directory ImageManager gives for the user's token and the
        // prenda's category, then "/" and the model's image file name. A directory D and file name
        // f give D/f. With no current user, the guest token picks the directory.
        if (getImage) {
            String token = "guest@mail.example";
            if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
                token = ControllerApplication.INSTANCE.getCurrentUser().getToken();
            }
            xmlPrenda.setImagen(ImageManager.encodeToBase64(ImageManager
                    .getImageDirectoryPath(context, token, prenda.getIdCategoria())
                    + "/"
                    + prenda.getImagen()));
            xmlPrenda.setExtImagen(prenda.getExtImagen());
        }
        if (prenda.getIdComposicion() != null) {
            xmlPrenda.setIdComposicion(Integer.valueOf(prenda.getIdComposicion()));
        }
        if (prenda.getIdEstado() != null) {
            xmlPrenda.setIdEstado(Integer.valueOf(prenda.getIdEstado()));
        }
        if (prenda.getIdTemporada() != null) {
            xmlPrenda.setIdTemporada(Integer.valueOf(prenda.getIdTemporada()));
        }
        if (prenda.getIdTienda() != null) {
            xmlPrenda.setIdTienda(Integer.valueOf(prenda.getIdTienda()));
        }
        // The color goes out as text in colorTexto, and idColor is never set here.
        xmlPrenda.setColorTexto(prenda.getColor());

        if (prenda.getIdMarca() != null) {
            xmlPrenda.setIdMarca(Integer.valueOf(prenda.getIdMarca()));
        }
        xmlPrenda.setDescripcion(prenda.getDescripcion());

        // The price is cut to its integer part before sending, so 19.99 becomes 19.0 and -2.5
        // becomes -2.0. A null price makes the intValue call throw NullPointerException.
        xmlPrenda.setPrecio((double) prenda.getPrecio().intValue());
        xmlPrenda.setPuntuacion(prenda.getPuntuacion());
        xmlPrenda.setNotas(prenda.getNotas());
        // The three sizes are joined with "|", so "M", "38" and "L" give "M|38|L". A null size is
        // appended as the text "null", which keeps exactly three slots.
        xmlPrenda.setTalla(new StringBuilder().append(prenda.getTalla1()).append("|")
                .append(prenda.getTalla2()).append("|").append(prenda.getTalla3()).toString());
        // The request token is the current user's, with the same guest fallback as the image path.
        xmlPrenda.setToken(ControllerApplication.INSTANCE.getCurrentUser() != null
                ? ControllerApplication.INSTANCE.getCurrentUser().getToken() : "guest@mail.example");
        return xmlPrenda;
    }

    /**
     * Reuses the post conversion without the image, then sets idPrenda to the model's id as it
     * stands. Unlike convertFromConjuntoPrendaForPost, it does no local-to-server id lookup.
     */
    public static XMLPrenda convertForPut(Context context, ModelPrenda prenda) {
        XMLPrenda xmlPrenda = XMLPrenda.convertForPost(context, prenda, false);
        xmlPrenda.setIdPrenda(prenda.getIdPrenda());
        return xmlPrenda;
    }

    /**
     * Converts one ModelConjuntoPrenda. Its prenda goes through convertForPost without the image,
     * and idPrenda becomes the server id that DataHelper returns for the prenda's local id. The
     * item's position and scaled size are written only to the _iphone fields.
     */
    public static XMLPrenda convertFromConjuntoPrendaForPost(Context context,
            ModelConjuntoPrenda modelConjuntoPrenda) {
        XMLPrenda xmlPrenda = XMLPrenda.convertForPost(context, modelConjuntoPrenda.getPrenda(),
                false);
        xmlPrenda.setIdPrenda(DataHelper
                .retrieveServerIdWithLocalId(modelConjuntoPrenda.getPrenda().getIdPrenda()));
        xmlPrenda.setPosX_iphone(modelConjuntoPrenda.getPosX());
        xmlPrenda.setPosY_iphone(modelConjuntoPrenda.getPosY());
        // Width and height are multiplied by the item's scale, then truncated to int. Width 201 at
        // scale 0.75 gives 150.75, which is sent as 150.
        xmlPrenda.setWidth_iphone((int) (modelConjuntoPrenda.getWidth() * modelConjuntoPrenda.getScale()));
        xmlPrenda.setHeight_iphone((int) (modelConjuntoPrenda.getHeight() * modelConjuntoPrenda.getScale()));
        return xmlPrenda;
    }

    /**
     * Produces one XMLPrenda per item, in list order, with a DataHelper id lookup for each. An
     * empty list gives an empty result, and a null list throws in the for-each.
     */
    public static ArrayList<XMLPrenda> convertPrendasOfConjuntoForPost(Context context,
            ArrayList<ModelConjuntoPrenda> listModelConjuntoPrenda) {
        ArrayList<XMLPrenda> prendasArray = new ArrayList<XMLPrenda>();
        for (ModelConjuntoPrenda modelConjuntoPrenda : listModelConjuntoPrenda) {
            prendasArray.add(XMLPrenda.convertFromConjuntoPrendaForPost(context,
                    modelConjuntoPrenda));
        }
        return prendasArray;
    }

    public String getIdPrendaDispositivo() {
        return idPrendaDispositivo;
    }

    public void setIdPrendaDispositivo(String idPrendaDispositivo) {
        this.idPrendaDispositivo = idPrendaDispositivo;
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

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    /**
     * Returns "ANDROID" unless setDevice has replaced it.
     */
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

    public int getIdSubCategoria() {
        return idSubCategoria;
    }

    public void setIdSubCategoria(int idSubCategoria) {
        this.idSubCategoria = idSubCategoria;
    }

    public int getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(int idEstado) {
        this.idEstado = idEstado;
    }

    public int getIdTemporada() {
        return idTemporada;
    }

    public void setIdTemporada(int idTemporada) {
        this.idTemporada = idTemporada;
    }

    public int getIdTienda() {
        return idTienda;
    }

    public void setIdTienda(int idTienda) {
        this.idTienda = idTienda;
    }

    public int getIdColor() {
        return idColor;
    }

    public void setIdColor(int idColor) {
        this.idColor = idColor;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * The value may be null if no converter or setter has run, since precio has no default.
     */
    public Double getPrecio() {
        return precio;
    }

    public void setPrecio(Double precio) {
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

    public String getTalla() {
        return talla;
    }

    public void setTalla(String talla) {
        this.talla = talla;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Long getFechaAdquisicion() {
        return fechaAdquisicion;
    }

    public void setFechaAdquisicion(Long fechaAdquisicion) {
        this.fechaAdquisicion = fechaAdquisicion;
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

    public String getExtImagen() {
        return extImagen;
    }

    public void setExtImagen(String extImagen) {
        this.extImagen = extImagen;
    }

    public int getPosX_iphone() {
        return posX_iphone;
    }

    public void setPosX_iphone(int posX_iphone) {
        this.posX_iphone = posX_iphone;
    }

    public int getPosY_iphone() {
        return posY_iphone;
    }

    public void setPosY_iphone(int posY_iphone) {
        this.posY_iphone = posY_iphone;
    }

    public int getPosX_ipad() {
        return posX_ipad;
    }

    public void setPosX_ipad(int posX_ipad) {
        this.posX_ipad = posX_ipad;
    }

    public int getPosY_ipad() {
        return posY_ipad;
    }

    public void setPosY_ipad(int posY_ipad) {
        this.posY_ipad = posY_ipad;
    }

    public String getFormFechaAdquisicion() {
        return formFechaAdquisicion;
    }

    public void setFormFechaAdquisicion(String formFechaAdquisicion) {
        this.formFechaAdquisicion = formFechaAdquisicion;
    }

    public int getIdMarca() {
        return idMarca;
    }

    public void setIdMarca(int idMarca) {
        this.idMarca = idMarca;
    }

    public int getIdComposicion() {
        return idComposicion;
    }

    public void setIdComposicion(int idComposicion) {
        this.idComposicion = idComposicion;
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

    public int getWidth_iphone() {
        return width_iphone;
    }

    public void setWidth_iphone(int width_iphone) {
        this.width_iphone = width_iphone;
    }

    public int getHeight_iphone() {
        return height_iphone;
    }

    public void setHeight_iphone(int height_iphone) {
        this.height_iphone = height_iphone;
    }

    public int getWidth_ipad() {
        return width_ipad;
    }

    public void setWidth_ipad(int width_ipad) {
        this.width_ipad = width_ipad;
    }

    public int getHeight_ipad() {
        return height_ipad;
    }

    public void setHeight_ipad(int height_ipad) {
        this.height_ipad = height_ipad;
    }

    public String getColorTexto() {
        return colorTexto;
    }

    public void setColorTexto(String colorTexto) {
        this.colorTexto = colorTexto;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The value here never reaches the XML, because catalogo is not an annotated element.
     */
    public String getCatalogo() {
        return catalogo;
    }

    public void setCatalogo(String catalogo) {
        this.catalogo = catalogo;
    }

}
