/*
 * Plain holder for four values (category, tituloOferta, ciudad, empresa) with no behavior beyond
 * its constructors, getters and setters.
 */
package com.selralia.dressapp.model;

public class ModelEmpleo {
    /**
     * Boxed Long, so category may be null; the empty constructor leaves all four fields null.
     */
    private Long category;
    private String tituloOferta;
    private String ciudad;
    private String empresa;

    public ModelEmpleo(){
    }

    public ModelEmpleo(Long category, String tituloOferta, String ciudad, String empresa){
        this.category = category;
        this.tituloOferta = tituloOferta;
        this.ciudad = ciudad;
        this.empresa = empresa;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public String getTituloOferta() {
        return tituloOferta;
    }

    public void setTituloOferta(String tituloOferta) {
        this.tituloOferta = tituloOferta;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

}
