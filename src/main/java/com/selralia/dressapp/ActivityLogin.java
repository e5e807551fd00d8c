/*
 * Login screen. onClick handles four buttons: password login, Facebook login, registration and
 * password recovery. The logins run in LoginTask, which reports back through the OnLoginFinished
 * methods. onLoginOk opens the clothes screen, onClothesLinkOk hands the guest's data to the user
 * through linkGuestData, onClothesLinkKo continues as a plain login, and onLoginError shows the
 * message. Password recovery runs on a background task and reports back on the UI thread.
 */
package com.selralia.dressapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.OnLoginFinished;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.services.LoginTask;
import com.selralia.dressapp.services.ServiceUsuario;
import com.selralia.dressapp.services.model.XMLUsuario;
import com.selralia.dressapp.utils.EmailChecker;
import com.selralia.framework.socialmedia.FacebookManager;

import java.io.File;

/**
 * Login with e-mail and password or with Facebook. Also leads to the register screen and asks the
 * server to send a forgotten password.
 */
public class ActivityLogin extends DressAppActivity implements OnLoginFinished, TemplatableActivity {

	private EditText editUser;
	private EditText editPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		applyTemplateResources();

		editUser = (EditText) findViewById(R.id.editTextEmail);
		editPass = (EditText) findViewById(R.id.editTextPassword);
	}

	public void onClick(View v) {
		// The e-mail is trimmed, but the password is sent as typed; it is trimmed only to reject a
		// blank one.
		final String userText = editUser.getText().toString().trim();
		String passText = editPass.getText().toString();

		switch (v.getId()) {
		case R.id.loginButton:
			if (userText.equals("") || passText.trim().equals("")) {
				Toast.makeText(this, R.string.missing_login_data, Toast.LENGTH_LONG).show();
			} else {
				new LoginTask(this, userText, passText, this, false).execute();
			}
			break;
		case R.id.loginFacebookButton:
			if (!EmailChecker.checkEmail(userText)) {
				Toast.makeText(this, R.string.error_email_format, Toast.LENGTH_LONG).show();
			} else {
				// The Facebook account is the one of the e-mail typed above.
				FacebookManager.getInstance(this, "YOUR_FACEBOOK_APP_ID").login(this, userText);
				// LoginTask gets no password and the true flag for the Facebook path, and it
				// starts right after the Facebook login call.
				new LoginTask(this, userText, null, this, true).execute();
			}
			break;
		case R.id.loginRegisterButton:
			startActivity(new Intent(this, ActivityRegister.class));
			break;
		case R.id.loginForgotPasswordButton:
			if (!EmailChecker.checkEmail(userText)) {
				Toast.makeText(this, R.string.error_email_format, Toast.LENGTH_LONG).show();
				break;
			}
			// doInBackground returns any failure instead of throwing, so onPostExecute, on the UI
			// thread, can show it. null means the mail was sent. A non-zero error code becomes the
			// unregistered-user message.
			new AsyncTask<Object, Object, Exception>() {
				@Override
				protected Exception doInBackground(Object... params) {
					try {
						XMLUsuario result = ServiceUsuario.RecoverPassword(userText);
						return result.getErrorCode() == 0 ? null : new Exception(getString(R.string.unregistered_user));
					} catch (Exception e) {
						return e;
					}
				}

				@Override
				protected void onPostExecute(Exception result) {
					if (result == null) {
						Toast.makeText(ActivityLogin.this, R.string.login_password_sent, Toast.LENGTH_LONG).show();
					} else {
						onLoginError(result);
					}
				}
			}.execute();
			break;
		}
	}

	/**
	 * The guest's clothes, outfits, dates and brands become the logged user's, and the profile
	 * screen uploads them. Image paths are built from the current user's token, so the guest's
	 * images move to the user's folders.
	 */
	static void linkGuestData(Activity activity) {
		// The token is read once, and every guest image is moved to the folder of the same name
		// under that token's directory.
		String token = ControllerApplication.INSTANCE.getCurrentUser().getToken();
		DataHelper.modifyExistingData();
		DataHelper.linkDefaultMarcasToUser(token);
		for (File folder : new File(ImageManager.getUserDirectory(activity, ControllerApplication.GUEST_TOKEN)).listFiles()) {
			if (folder.isDirectory()) {
				for (File image : folder.listFiles()) {
					image.renameTo(new File(ImageManager.getImageDirectoryPath(activity, token, folder.getName()), image.getName()));
				}
			}
		}
		// The extra asks the profile screen to upload. CLEAR_TOP together with finish removes the
		// login screen from the back stack.
		Intent intent = new Intent(activity, ActivityPerfil.class);
		intent.putExtra("uploadToCloud", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onClothesLinkOk() {
		linkGuestData(this);
	}

	@Override
	public void onClothesLinkKo() {
		onLoginOk();
	}

	@Override
	public void onLoginOk() {
		Intent intent = new Intent(this, ActivityMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoginError(Exception e) {
		String text = e.getMessage();
		// A null or empty message is replaced by the generic connection error.
		if (text == null || text.equalsIgnoreCase("")) {
			text = getString(R.string.error_connection);
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void applyTemplateResources() {
		// Backgrounds and button colours are looked up by name in ControllerTheme, so they come
		// from the current theme.
		findViewById(R.id.loginBackground).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_profile", Drawable.class));
		for (int id : new int[] { R.id.loginButton, R.id.loginFacebookButton, R.id.loginRegisterButton, R.id.loginForgotPasswordButton }) {
			Button button = (Button) findViewById(id);
			button.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_login_button", Drawable.class));
			button.setTextColor(ControllerTheme.INSTANCE.getResourceByName("button_text_color", Integer.class));
		}
	}
}
