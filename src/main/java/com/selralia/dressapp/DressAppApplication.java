/*
 * Runs once per process before any screen, in a fixed order. It creates the shared
 * ConnectionManager and initialises ControllerApplication, then sets the content locale and the
 * theme, and creates the DataHelper. Next it sets the current user, either the one whose e-mail is
 * saved under "login" or a guest, and finally initialises the Service classes.
 */
package com.selralia.dressapp;

import android.app.Application;
import android.content.SharedPreferences;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelUsuario;
import com.selralia.dressapp.services.ServiceCatalogo;
import com.selralia.dressapp.services.ServiceConjunto;
import com.selralia.dressapp.services.ServicePrenda;
import com.selralia.dressapp.services.ServiceUsuario;
import com.selralia.framework.connectionmanager.util.ConnectionManager;

import java.util.Arrays;
import java.util.Locale;

/**
 * Application of DressApp. The start duties that every screen relies on run here, because Android
 * may restart the process straight into any screen.
 */
public class DressAppApplication extends Application {

	/**
	 * Shared by every Service* class.
	 */
	public static ConnectionManager connectionManager;

	@Override
	public void onCreate() {
		super.onCreate();
		connectionManager = new ConnectionManager();
		ControllerApplication.INSTANCE.init(this);

		// The LOCALE columns hold the text of an R.array.locales entry: the device language when
		// it is listed, else the first entry.
		String[] locales = getResources().getStringArray(R.array.locales);
		String language = Locale.getDefault().getLanguage();
		// The device language is used when it is in R.array.locales; otherwise the first entry is
		// used. A device language missing from the list therefore falls back to locales[0].
		ControllerApplication.INSTANCE.setCurrentLocale(Arrays.asList(locales).contains(language) ? language : locales[0]);
		// Runs after the locale is set, so DataHelper uses the new value.
		DataHelper.updateLocaleSelect();

		ControllerTheme.INSTANCE.init();
		new DataHelper(this);

		// LoginTask keeps the e-mail of the logged user; with none, the guest's data is used.
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String email = sp.getString("login", null);
		ModelUsuario user;
		if (email != null) {
			// The saved e-mail finds the user in the local database.
			user = DataHelper.retrieveUser(email);
		} else {
			// With no saved e-mail, a guest user with only GUEST_TOKEN becomes the current user.
			user = new ModelUsuario();
			user.setToken(ControllerApplication.GUEST_TOKEN);
		}
		ControllerApplication.INSTANCE.setCurrentUser(user);
		DataHelper.updateUserSelect();

		// The services are initialised last, after the shared connection manager and the current
		// user exist.
		ServiceUsuario.init(this);
		ServicePrenda.init(this);
		ServiceConjunto.init(this);
		ServiceCatalogo.init(this);
	}
}
