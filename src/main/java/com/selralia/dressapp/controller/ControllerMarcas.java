package com.selralia.dressapp.controller;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelMarca;

import java.util.ArrayList;

public class ControllerMarcas {
	
	public static final ControllerMarcas INSTANCE = new ControllerMarcas();
	
	private ArrayList<ModelMarca> marcas;
	private ArrayList<ModelMarca> marcasUsuario;
	
	private ControllerMarcas() {

	}
	
	/**
	 * Get all brands
	 * @param refresh: brands refresh
	 * @return ArrayList
	 */
	public ArrayList<ModelMarca> getMarcas(boolean refresh) {
		
		// Loads from the database only on first use or when refresh is true; otherwise returns the
		// cached list.
		if (marcas == null || refresh) {
			// Get brands from database
			marcas = DataHelper.retrieveMarcas();
		}
		return marcas;
	}
	
	/**
	 * Set all brands
	 * @param marcas
	 */
	public void setMarcas(ArrayList<ModelMarca> marcas) {
		this.marcas = marcas;
	}
	
	/**
	 * Get user brands
	 * @param token
	 * @param refresh
	 * @return ArrayList
	 */
	public ArrayList<ModelMarca> getMarcasUsuario(String token, boolean refresh) {
		
		// Without refresh the token is ignored and the cached list is returned. It is null until a
		// refreshing call or setMarcasUsuario fills it.
		if (refresh) {
			// Get brands from database
			marcasUsuario = DataHelper.retrieveMarcasUsuario(token);
		}
		return marcasUsuario;
	}
	
	/**
	 * Set user brands
	 * @param marcasUsuario
	 */
	public void setMarcasUsuario(ArrayList<ModelMarca> marcasUsuario) {
		this.marcasUsuario = marcasUsuario;
	}

}
