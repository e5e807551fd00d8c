/*
 * Drives the login, register and profile screens under Robolectric against DressAppServer, then
 * checks both the app state (ControllerApplication, the "login" preferences, the local database)
 * and what the server now holds. Helpers build the activities, fill the EditTexts and click
 * buttons, and the first-login dialog is answered explicitly. usedDevice must come before a login
 * to skip that dialog. Work that runs in the background is awaited with AppTest.until, and results
 * between activities are passed on by hand.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelUsuario;
import com.selralia.dressapp.server.DressAppServer;
import com.selralia.dressapp.services.ServiceContenedor;
import com.selralia.dressapp.services.ServiceUsuario;
import com.selralia.dressapp.services.model.XMLPrenda;
import com.selralia.dressapp.services.model.XMLUsuario;
import com.selralia.framework.socialmedia.FacebookManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The account jobs against the REST stand-in: register, log in (password, Facebook), recover the
 * password, adopt the guest's clothes at a first login, log out.
 */
public class AccountJobsTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A user the stand-in already holds (registered elsewhere). */
	static void registered(String email, String password) throws Exception {
		XMLUsuario user = new XMLUsuario();
		user.setEmail(email);
		user.setPassword(password);
		// An error code of 0 is taken as success here and in the other server checks; the tests
		// below read 1 as a refused login.
		assertEquals(0, ServiceUsuario.RegisterUser(user).getErrorCode());
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/** Someone logged in on this device before: no question about the guest's clothes. */
	static void usedDevice() {
		// Any non-null value under "lastLogin" counts; the address itself is never read back in
		// these tests.
		prefs().edit().putString("lastLogin", "someone@mail.example").commit();
	}

	static ActivityLogin loginWith(String email, String password, int button) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are filled.
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.editTextEmail, email);
		type(login, R.id.editTextPassword, password);
		login.findViewById(button).performClick();
		return login;
	}

	/** Fills the register form and sends it (its button is the form's fifth view). */
	static void register(ActivityRegister register, String email, String repeatEmail, String password) {
		type(register, R.id.editTextEmail, email);
		type(register, R.id.editTextRepeatEmail, repeatEmail);
		type(register, R.id.editTextPassword, password);
		type(register, R.id.editTextRepeatPassword, password);
		((ViewGroup) register.findViewById(R.id.editTextEmail).getParent()).getChildAt(4).performClick();
	}

	/** Answers the first login's question whether the guest's clothes become the user's. */
	static void answerFirstLogin(int button) throws Exception {
		// ProgressDialog extends AlertDialog, so the progress shown while logging in would
		// otherwise be taken for the question.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the click posts to the main looper before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity activity) {
		// Takes the next intent off the shadow's queue, so a second call returns the one started
		// after it.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerFromLoginLogsInAndReachesMain() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.loginRegisterButton).performClick();
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, shadowOf(login).getNextStartedActivity()).setup().get();
		register(register, "ana@mail.example", "anna@mail.example", "secret");
		// The first attempt's repeated address differs in its letters, so the form only flags the
		// field and sends nothing.
		assertEquals(register.getString(R.string.diff_email), ((EditText) register.findViewById(R.id.editTextRepeatEmail)).getError().toString());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ServiceUsuario.GetUserStatus("ana@mail.example").getErrorCode());

		// The repeat now differs only in letter case, which the form accepts; no usedDevice here,
		// so the first-login question appears.
		register(register, "ana@mail.example", "ANA@mail.example", "secret");
		answerFirstLogin(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ActivityMain.class.getName(), started(register));
		assertTrue(register.isFinishing());
		assertTrue(ControllerApplication.INSTANCE.isUserLogged());
		assertEquals(0, ServiceUsuario.Login("ana@mail.example", "secret").getErrorCode());
	}

	@Test
	public void passwordLogin() throws Exception {
		// A password with a blank and a "#" is sent as typed.
		registered("bea@mail.example", "my pass#1");
		usedDevice();
		ActivityLogin login = loginWith("bea@mail.example", "wrong", R.id.loginButton);
		until(() -> login.getString(R.string.error_login).equals(toast()));
		assertFalse(ControllerApplication.INSTANCE.isUserLogged());

		type(login, R.id.editTextPassword, "my pass#1");
		login.findViewById(R.id.loginButton).performClick();
		until(() -> login.isFinishing());
		assertEquals(ActivityMain.class.getName(), started(login));
		String token = ServiceUsuario.GetUserStatus("bea@mail.example").getToken();
		assertEquals(token, ControllerApplication.INSTANCE.getCurrentUser().getToken());
		// A restart keeps the user and the id of the wardrobe on the server.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(token, ControllerApplication.INSTANCE.getCurrentUser().getToken());
		// The local wardrobe's token holds the server's idContenedor.
		assertEquals(ServiceUsuario.Login("bea@mail.example", "my pass#1").getContenedores().get(0).getIdContenedor(),
				ControllerApplication.INSTANCE.getCurrentUser().getContenedores().get(0).getToken());
	}

	@Test
	public void loginStoresAWardrobeNewToAUserKnownHere() throws Exception {
		registered("gala@mail.example", "pass1");
		usedDevice();
		// The user is stored on this device, but not the wardrobe the server gives now.
		ModelUsuario known = new ModelUsuario();
		known.setEmail("gala@mail.example");
		known.setToken(ServiceUsuario.GetUserStatus("gala@mail.example").getToken());
		DataHelper.insertOrUpdateUser(known);
		ActivityLogin login = loginWith("gala@mail.example", "pass1", R.id.loginButton);
		until(() -> login.isFinishing());
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(ServiceUsuario.Login("gala@mail.example", "pass1").getContenedores().get(0).getIdContenedor(),
				ControllerApplication.INSTANCE.getCurrentUser().getContenedores().get(0).getToken());
	}

	@Test
	public void facebookLogin() throws Exception {
		usedDevice();
		ActivityLogin login = loginWith("carla@mail.example", "", R.id.loginFacebookButton);
		until(() -> login.isFinishing());
		assertEquals(ActivityMain.class.getName(), started(login));
		assertTrue(ControllerApplication.INSTANCE.isUserLogged());
		// The token the app obtained is checked against the server, which accepts it for this
		// address.
		String facebookToken = FacebookManager.getInstance(login, null).getAccessToken();
		assertEquals(0, ServiceUsuario.FacebookLogin("carla@mail.example", facebookToken).getErrorCode());
	}

	@Test
	public void recoverPassword() throws Exception {
		registered("dora@mail.example", "pass1");
		// No usedDevice here: asking for a password starts no login, so no first-login question
		// comes up.
		ActivityLogin login = loginWith("nobody@mail.example", "", R.id.loginForgotPasswordButton);
		until(() -> login.getString(R.string.unregistered_user).equals(toast()));
		type(login, R.id.editTextEmail, "dora@mail.example");
		login.findViewById(R.id.loginForgotPasswordButton).performClick();
		until(() -> login.getString(R.string.login_password_sent).equals(toast()));
	}

	@Test
	public void firstLoginLinksTheGuestClothes() throws Exception {
		StartTest.launch();
		// The count must be positive before the login, or the later equality would hold trivially.
		int guestClothes = StartTest.count("SELECT COUNT(*) FROM prenda WHERE USUARIO='" + ControllerApplication.GUEST_TOKEN + "'");
		assertTrue(guestClothes > 0);
		registered("eva@mail.example", "pass1");
		ActivityLogin login = loginWith("eva@mail.example", "pass1", R.id.loginButton);
		// Accepting moves every guest row of prenda to the user's token, as the count after it
		// shows.
		answerFirstLogin(AlertDialog.BUTTON_POSITIVE);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivityPerfil.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("uploadToCloud", false));
		String token = ControllerApplication.INSTANCE.getCurrentUser().getToken();
		assertEquals(guestClothes, StartTest.count("SELECT COUNT(*) FROM prenda WHERE USUARIO='" + token + "'"));

		// Launching the profile with that intent sends the clothes to the server.
		Robolectric.buildActivity(ActivityPerfil.class, next).setup();
		// This needs the profile to have shown a dialog during setup; the upload is taken as done
		// once it closes.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		String wardrobe = ControllerApplication.INSTANCE.getCurrentUser().getContenedores().get(0).getToken();
		List<XMLPrenda> uploaded = ServiceContenedor.GetContenedor(wardrobe, 0, token).getPrendas();
		assertEquals(guestClothes, uploaded.size());
		// Uploaded images are referred to by URLs on DressAppServer.
		for (XMLPrenda prenda : uploaded) assertTrue(prenda.getImagen().startsWith(DressAppServer.getBaseUrl()));
	}

	@Test
	public void logoutFromProfile() throws Exception {
		registered("fina@mail.example", "pass1");
		// The user is logged in straight through saveLogin and the "login" preference, without the
		// login screen.
		ControllerApplication.INSTANCE.saveLogin(ServiceUsuario.Login("fina@mail.example", "pass1"));
		prefs().edit().putString("login", "fina@mail.example").commit();
		ActivityPerfil perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		perfil.findViewById(R.id.upperActionBar).findViewById(R.id.buttonRightMenu).performClick();
		// The neutral button of the menu's alert is the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ControllerApplication.INSTANCE.isUserLogged());
		assertNull(prefs().getString("login", null));
		assertTrue(perfil.isFinishing());
		Intent next = shadowOf(perfil).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		// Building the login screen from the resulting intent checks it starts with no user.
		Robolectric.buildActivity(ActivityLogin.class, next).setup();
	}

	@Test
	public void loginFollowsTheAccountStatus() throws Exception {
		usedDevice();
		ActivityLogin login = loginWith("nobody@mail.example", "pw", R.id.loginButton);
		until(() -> login.getString(R.string.unregistered_user).equals(toast()));

		// An account the server holds without a password gets none from the one typed.
		registered("gina@mail.example", null);
		type(login, R.id.editTextEmail, "gina@mail.example");
		login.findViewById(R.id.loginButton).performClick();
		until(() -> login.getString(R.string.error_login).equals(toast()));
		assertFalse(ControllerApplication.INSTANCE.isUserLogged());
		// The server still refuses the typed password, so the failed login gave the account none.
		assertEquals(1, ServiceUsuario.Login("gina@mail.example", "pw").getErrorCode());

		// With the server gone the app shows a connection error and stays on the login screen.
		DressAppServer.stop();
		ActivityLogin offline = loginWith("gina@mail.example", "pw", R.id.loginButton);
		until(() -> offline.getString(R.string.error_connection).equals(toast()));
		assertFalse(offline.isFinishing());
	}

	@Test
	public void registerWithAKnownEmail() throws Exception {
		usedDevice();
		registered("hana@mail.example", "pass1");
		registered("ines@mail.example", null);
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		register(register, "hana@mail.example", "hana@mail.example", "other");
		until(() -> register.getString(R.string.error_registered_user).equals(toast()));
		assertFalse(ControllerApplication.INSTANCE.isUserLogged());
		// The rejected register did not change the password on the server.
		assertEquals(1, ServiceUsuario.Login("hana@mail.example", "other").getErrorCode());

		// The right password of an active account logs in.
		register(register, "hana@mail.example", "hana@mail.example", "pass1");
		until(() -> register.isFinishing());
		assertEquals(ServiceUsuario.GetUserStatus("hana@mail.example").getToken(), ControllerApplication.INSTANCE.getCurrentUser().getToken());

		// An account not activated yet is reported as registered; no password is set for it here.
		ActivityRegister again = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		// The latest toast already reads error_registered_user from the first attempt, so waiting
		// on its text would pass at once; counting toasts waits for a new one.
		int shown = ShadowToast.shownToastCount();
		register(again, "ines@mail.example", "ines@mail.example", "pw");
		until(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(again.getString(R.string.error_registered_user), toast());
		assertFalse(again.isFinishing());
		assertEquals(1, ServiceUsuario.Login("ines@mail.example", "pw").getErrorCode());
	}
}
