/*
 * Reads a <marca> element from a service response into plain fields, which Simple fills from the
 * XML. getModelMarcaObject then copies those values into a new ModelMarca.
 */
package com.selralia.dressapp.services.model;

import com.selralia.dressapp.model.ModelMarca;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "marca")
public class XMLMarca {

	/**
	 * The optional scores are primitive ints, so an absent element leaves the score at 0.
	 */
	@Element(required = false, type = Integer.class)
	private int atletica;

	@Element(required = false, type = Integer.class)
	private int clasica;

	@Element(required = false, type = Integer.class)
	private int fashion;

	@Element(required = false, type = Integer.class)
	private int hippie;

	/**
	 * idMarca and nombre are the only elements here without required = false, so Simple fails to
	 * read a marca element that lacks either of them.
	 */
	@Element(type = Integer.class)
	private int idMarca;

	@Element(required = false, type = Integer.class)
	private String idUsuario;

	@Element
	private String nombre;

	@Element(required = false, type = Integer.class)
	private int romantica;
	
	@Element(required = false, type = Integer.class)
	private int vanguardista;

	public int getAtletica() {
		return atletica;
	}
	
	public int getClasica() {
		return clasica;
	}

	public int getFashion() {
		return fashion;
	}

	public int getHippie() {
		return hippie;
	}

	public int getVanguardista() {
		return vanguardista;
	}
	
	public int getRomantica() {
		return romantica;
	}

	public int getIdMarca() {
		return idMarca;
	}

	public String getNombre() {
		return nombre;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setAtletica(int atletica) {
		this.atletica = atletica;
	}

	public void setClasica(int clasica) {
		this.clasica = clasica;
	}

	public void setFashion(int fashion) {
		this.fashion = fashion;
	}

	public void setHippie(int hippie) {
		this.hippie = hippie;
	}

	public void setVanguardista(int vanguardista) {
		this.vanguardista = vanguardista;
	}
	
	public void setRomantica(int romantica) {
		this.romantica = romantica;
	}

	public void setIdMarca(int idMarca) {
		this.idMarca = idMarca;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}
	
	/**
	 * Builds a fresh ModelMarca from the six style scores, nombre and idMarca. The model takes
	 * idMarca as text, so 7 becomes "7". idUsuario is not copied.
	 */
	public ModelMarca getModelMarcaObject() {
		ModelMarca tmp = new ModelMarca();
		tmp.setAtletica(atletica);
		tmp.setFashion(fashion);
		tmp.setClasica(clasica);
		tmp.setVanguardista(vanguardista);
		tmp.setRomantica(romantica);
		tmp.setHippie(hippie);
		tmp.setIdMarca(String.valueOf(idMarca));
		tmp.setNombre(nombre);
		return tmp;
	}
}
