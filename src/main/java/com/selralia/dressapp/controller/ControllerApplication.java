package com.selralia.dressapp.controller;

import android.content.Context;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.model.ModelUsuario;
import com.selralia.dressapp.services.model.XMLUsuario;

import java.util.ArrayList;

/**
 * Controller of the application which stores data that must have live along all the application
 */
public class ControllerApplication {
	
	/**
	 * One instance shared across the app; the private constructor prevents any other.
	 */
	public static final ControllerApplication INSTANCE = new ControllerApplication();

	/**
	 * Token of the guest, the user of the app while nobody is logged in. The guest's rows and
	 * image folder carry it until a login adopts them.
	 */
	public static final String GUEST_TOKEN = "default@wardrobe.example";
	
	private Context app;
	/**
	 * Current locale of the application
	 */
	private String currentLocale;
	/**
	 * User object of the application
	 */
	private ModelUsuario currentUser;
    /**
     * This will be a list of multiselected clothes among the calendar views
     */
    private ArrayList<ModelPrenda> multiSelectedPrendas;
	/**
	 * This prenda will be used in every moment as a buffer of prendas with all the data loaded on it
	 */
	private ModelPrenda genericMultiSelectedPrenda;
	
	
	
	private ControllerApplication() {
		super();
	}
	
	
	
	/**
	 * Initializes the controller application
	 * @param fAppContext
	 */
	public void init(final Context fAppContext){
		// ControllerTheme reaches SharedPreferences and PackageManager through this Context, so
		// init must run before any theme call.
		this.app = fAppContext;
	}
	
	
	
	/**
	 * Check if user is logged
	 * @return TRUE if user is logged. FALSE in otherwise
	 */
	public boolean isUserLogged() {
		boolean estaLogeado = true;
		
		
		// Requires currentUser and its token to be non-null. A token equal to this value, ignoring
		// case, counts as not logged in; any other token counts as logged in.
		if (currentUser.getToken().equalsIgnoreCase(GUEST_TOKEN)) {
			// No tiene Token -> No logeado
			estaLogeado = false;
		}
		
		
		return estaLogeado;
	}
	
	
	/**
	 * Save user when login or activate. Save new data in database and the new user in the Controller Application.
	 * @param user
	 */
	public void saveLogin(XMLUsuario user) {
		
		// new user
		currentUser = new ModelUsuario(user);
		
		// aditional info
		currentUser.setNombre(user.getNombre());
		currentUser.setApellido(user.getApellido());
		currentUser.setFechaNacimiento(user.getFechaNacimiento());
		currentUser.setPostalCode(user.getCodigoPostal());
		
		// A missing sex defaults to 1.
		if (user.getSexo() != null) {
			currentUser.setSex(user.getSexo());
		} else {
			currentUser.setSex(1);
		}
		
		currentUser.setToken(user.getToken());
		
		
		// Update user in DB
		DataHelper.updateUserSelect();
	}
	

	
	/**
	 * Gets the user.
	 * @return the user
	 */
	public ModelUsuario getCurrentUser() {
		return currentUser;
	}

	/**
	 * Sets the user to the application
	 * @param currentUser
	 */
	public void setCurrentUser(ModelUsuario currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Gets the current locale on the application
	 * @return the currentLocale
	 */
	public String getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * @param currentLocale the currentLocale to set
	 */
	public void setCurrentLocale(String currentLocale) {
		this.currentLocale = currentLocale;
	}

	/**
	 * Get the List of the Multi selected Items in calendar day view and some moreView
	 * @return the multiSelectedPrendas
	 */
	public ArrayList<ModelPrenda> getMultiSelectedPrendas() {
		// Returns the stored list itself, so changes made by a caller are seen by every other user
		// of this singleton.
		return multiSelectedPrendas;
	}

	/**
	 * Sets a list or array of multi selected items in calendar day view, used on some views
	 * @param multiSelectedPrendas
	 */
	public void setMultiSelectedPrendas(ArrayList<ModelPrenda> multiSelectedPrendas) {
		this.multiSelectedPrendas = multiSelectedPrendas;
	}

	/**
	 * Gets the generic multi selected prenda, this one will have always all the data loaded on it
	 * @return the genericMultiSelectedPrenda
	 */
	public ModelPrenda getGenericMultiSelectedPrenda() {
		return genericMultiSelectedPrenda;
	}

	/**
	 * Sets the generic multi selected
	 * @param genericMultiSelectedPrenda the genericMultiSelectedPrenda to set
	 */
	public void setGenericMultiSelectedPrenda(ModelPrenda genericMultiSelectedPrenda) {
		this.genericMultiSelectedPrenda = genericMultiSelectedPrenda;
	}



	/**
	 * @return the app
	 */
	public Context getApp() {
		return app;
	}



	/**
	 * @param app the app to set
	 */
	public void setApp(Context app) {
		this.app = app;
	}

}
