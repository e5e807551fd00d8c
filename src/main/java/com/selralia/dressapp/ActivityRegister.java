package com.selralia.dressapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.selralia.dressapp.interfaces.OnLoginFinished;
import com.selralia.dressapp.services.LoginTask;
import com.selralia.dressapp.services.ServiceUsuario;
import com.selralia.dressapp.services.model.XMLIsAvailable;
import com.selralia.dressapp.services.model.XMLUsuario;
import com.selralia.dressapp.utils.EmailChecker;

/**
 * This class handles the user register.
 *
 */
public class ActivityRegister extends Activity implements OnLoginFinished {

	private EditText editUser;
	private EditText editPass;
	private EditText editRepUser;
	private EditText editRepPass;

	private String userText;
	private String userRepText;
	private String passText;
	private String passRepText;
	private boolean isRegisteredUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		editUser    = (EditText) findViewById(R.id.editTextEmail);
		editPass    = (EditText) findViewById(R.id.editTextPassword);
		editRepUser = (EditText) findViewById(R.id.editTextRepeatEmail);
		editRepPass = (EditText) findViewById(R.id.editTextRepeatPassword);		
	}

	/**
	 * All four fields must be non-blank after trimming. The e-mails are compared ignoring case and
	 * the passwords exactly. Each repeat field that differs gets its own error. The values are
	 * kept in fields because RegisterTask reads them on the background thread.
	 */
	public void onClick(View v) {

		userText    = editUser.getText().toString();
		userRepText = editRepUser.getText().toString();
		passText    = editPass.getText().toString();
		passRepText = editRepPass.getText().toString();

		if((userText != null && !userText.trim().equalsIgnoreCase(""))
				&& (userRepText != null && !userRepText.trim().equalsIgnoreCase(""))
				&& (passText != null && !passText.trim().equalsIgnoreCase(""))
				&& (passRepText != null && !passRepText.trim().equalsIgnoreCase(""))){

			if(!EmailChecker.checkEmail(userText)){			
				Toast.makeText(ActivityRegister.this, R.string.error_email_format, Toast.LENGTH_LONG).show();
			}else{
				if(userText.equalsIgnoreCase(userRepText) && passText.equals(passRepText) ){
					// Come on in!
					new RegisterTask(ActivityRegister.this).execute();
				}else{
					if(!userText.equalsIgnoreCase(userRepText)){
						editRepUser.setError(getString(R.string.diff_email));
					}
					if(!passText.equals(passRepText)){
						editRepPass.setError(getString(R.string.diff_pass));
					}
				}
			}
		}else{
			Toast.makeText(ActivityRegister.this, R.string.missing_login_data, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * AsyncTask implementing user registration.
	 *
	 */
	private class RegisterTask extends AsyncTask<Object, Object, Exception> {

		Context context;
		ProgressDialog dialog;
		boolean inactiveUser;

		public RegisterTask(Context activity) {
			this.context = activity;
			this.dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.loading));
			dialog.show();
		}

		/**
		 * Returns the failure instead of throwing it; null means success.
		 */
		@Override
		protected Exception doInBackground(Object... arg0) {

			Exception loginError = null;

			XMLIsAvailable isAvailable = null;

			// check user status
			try{
				isAvailable = ServiceUsuario.GetUserStatus(userText);
			}catch(Exception e){
				loginError = e;
				return loginError;
			}

			XMLUsuario loginResponse = new XMLUsuario();
			XMLUsuario sendedUser = new XMLUsuario();
			// Status 0 means the e-mail is free and 1 that it is taken. Any other code leaves
			// loginError null, so onPostExecute goes on to log in.
			switch (isAvailable.getErrorCode()) {
			case 0:
				// register a new user
				sendedUser.setEmail(userText);
				sendedUser.setPassword(passText);
				try{
					loginResponse = ServiceUsuario.RegisterUser(sendedUser);
				}catch(Exception e){
					loginError = e;
					return loginError;
				}

				// TODO: mejorar el control de errores.
				if(loginResponse.getErrorCode()==0){
					Log.d("XML USER", "User registered");
				}else{
					// A non-zero server result is reported with the e-mail format text.
					loginError = new Exception(getString(R.string.error_email_format));
					return loginError;
				}
				break;

			case 1:
				// Existing user, active or not: the token the status check hands out is no proof of
				// owning the e-mail, so no password is set with it here.

				int status = isAvailable.getIsActive();

				// An inactive account is reported as registered too, without the login attempt an
				// active one gets; its owner gets in through the password recovery.
				if(status == 0){
					inactiveUser = true;
				}
				// Ya se ha registrado un usuario con el mismo correo electrónico que se está registrando.
				loginError = new Exception(getString(R.string.error_registered_user));
				return loginError;

			default:
				break;
			}
			return loginError;
		}

		@Override
		protected void onPostExecute(final Exception result){
			super.onPostExecute(result);
			// The dialog is closed on every outcome, before the result is handled.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result!= null){
				String text = result.getMessage();
				// An exception with no message text is shown as a connection error.
				if(text == null || text.equalsIgnoreCase("")){
					text = getString(R.string.error_connection);
				}else{
					// The message text is the signal from doInBackground. It must equal the
					// error_registered_user string exactly, or this case falls through to the
					// toast. When it matches, an account that is already active still gets a login
					// attempt with the entered credentials; one not activated yet gets the toast.
					if(text.equals(getString(R.string.error_registered_user)) && !inactiveUser){
						// the  user registered and activated is trying to register.
						isRegisteredUser = true;
						LoginTask loginTask = new LoginTask(context, userText, passText, ActivityRegister.this, false);
						loginTask.execute();
						return;
					}
				}
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}else{
				// register went well, try login.
				LoginTask loginTask = new LoginTask(context, userText, passText, ActivityRegister.this, false);
				loginTask.execute();
			}
		}
	}

	@Override
	public void onClothesLinkOk() {
		ActivityLogin.linkGuestData(this);
	}

	@Override
	public void onClothesLinkKo() {
		onLoginOk();
	}

	@Override
	public void onLoginOk() {

		// register is ok!		
		Intent myIntent  = new Intent(ActivityRegister.this, ActivityMain.class);
		// CLEAR_TOP removes activities above an existing ActivityMain in the task, and finish()
		// also removes this screen.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();
	}

	@Override
	public void onLoginError(Exception e) {

		String text = e.getMessage();
		if(text == null || text.equalsIgnoreCase("")){
			text = getString(R.string.error_connection);
		}else{
			// After an existing account was detected, any login error that has a message is shown
			// as the registered-user text.
			if(isRegisteredUser){
				// the  user registered and activated is trying to register.
				text = getString(R.string.error_registered_user);
			}
		}
		Toast.makeText(ActivityRegister.this, text, Toast.LENGTH_LONG).show();
	}

}
