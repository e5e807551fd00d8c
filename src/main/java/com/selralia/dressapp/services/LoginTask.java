package com.selralia.dressapp.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.OnLoginFinished;
import com.selralia.dressapp.services.model.XMLIsAvailable;
import com.selralia.dressapp.services.model.XMLUsuario;
import com.selralia.framework.socialmedia.FacebookManager;

/**
 * The result is null on success. Otherwise it is the exception handed to listener.onLoginError.
 */
public class LoginTask extends AsyncTask<Object, Object, Exception>{

		Context context;
		String user;
		String pass;
		OnLoginFinished listener;
		ProgressDialog dialog;
		boolean isFirstLogin = false;
		boolean isFacebookLogin = false;
		FacebookManager mFacebookManager;
		
		public LoginTask(Context context, String user, String pass, OnLoginFinished listener, boolean isFacebookLogin) {
			this. isFacebookLogin = isFacebookLogin;
			dialog = new ProgressDialog(context);
        	mFacebookManager = FacebookManager.getInstance(context, "YOUR_FACEBOOK_APP_ID");		
			this.context = context;
			this.user = user;
			this.pass = pass;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(context.getString(R.string.loading));
			dialog.show();
		}
		
		/**
		 * Status code 0 means unregistered: a plain login fails, while the register path creates
		 * the account. Code 1 continues. Any other code returns at once, skipping the token step.
		 */
		private void checkUserAvailability(String mail, boolean isRefister) throws Exception {
			// Checks the status of the user
			XMLIsAvailable userStatus;
			XMLUsuario sendedUser = new XMLUsuario();
			try {
				userStatus = ServiceUsuario.GetUserStatus(mail);
			} catch (Exception e) {
				throw e;
			}
			
			switch (userStatus.getErrorCode()) {
			case 0: // Unregistered User
				if (!isRefister) {
					throw new Exception(context.getString(R.string.unregistered_user));
				} else {
					// RESGISTERS THE USER
					XMLUsuario xmlUser = new XMLUsuario();
					sendedUser.setEmail(mail);
					if(isFacebookLogin)
						sendedUser.setFacebookAccessToken(mFacebookManager.getAccessToken());
					
					try {
						xmlUser =  ServiceUsuario.RegisterUser(sendedUser);
					} catch (Exception e) {
						throw e;
					}
					if (xmlUser.getErrorCode() != 0) {
						throw new Exception(context.getString(R.string.error_email_format));
					}
					
					Log.d("XML USER", "User registered");
				}
				break;
			case 1:
				break;
			default:
				return;
			}

		// SETS THE TOKEN 
		int isActive = 1;
		try {
			// A non-numeric message keeps the default of 1, so the account is treated as active.
			isActive = Integer.parseInt(userStatus.getErrorMessage());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String token=userStatus.getToken();
		// If the flag is 0, the account is completed with its token, device tag and the Facebook
		// token, whose e-mail Facebook has checked. A typed password is no proof of owning the
		// e-mail, so it completes no account.
		if (isActive == DressAppApiUrl.USER.ERR_IS_ACTIVE_UNREGISTERED) {//Unregistered
			sendedUser = new XMLUsuario();
			sendedUser.setToken(token);
			// sets the reference pass
			if (isFacebookLogin){
				sendedUser.setFacebookAccessToken(mFacebookManager.getAccessToken());
			} else {
				throw new Exception(context.getString(R.string.error_login));
			}

			sendedUser.setDevice("ANDROID");
			XMLUsuario xmlUser = new XMLUsuario();
			try {
				xmlUser = ServiceUsuario.EditUser(sendedUser);
			} catch (Exception e) {
				throw e;
			}			
			if (xmlUser.getErrorCode() != 0) {
				throw new Exception(context.getString(R.string.error_email_format));
			}
		} else {
			// For an active account, only the register path resends the mail and token, plus the
			// Facebook token if present.
			if (isRefister) {
				// Updates the user with its mail and token
				sendedUser.setEmail(mail);
				sendedUser.setToken(token);
				if(isFacebookLogin)
					sendedUser.setFacebookAccessToken(mFacebookManager.getAccessToken());
				
				XMLUsuario xmlUser = new XMLUsuario();
				try {
					xmlUser = ServiceUsuario.EditUser(sendedUser);
				} catch (Exception e) {
					throw e;
				}
				if (xmlUser.getErrorCode() != 0) {
					throw new Exception(context.getString(R.string.error_email_format));
				}
			}		
		}
	}
		
		@Override
		protected Exception doInBackground(Object... args) {
			
			XMLUsuario xmlUser = new XMLUsuario();
			String mail = null;
			try {
				//Checks and sets default data.
		    	if (isFacebookLogin) {
		    		// Waits until we get a token from facebook.
		    		while (mFacebookManager.getAccessToken() == null){
		    			// Polls every 200 ms until a token exists. An interrupt (cancel(true) on the
		    			// task) ends the login and returns the exception.
		    			try {
		    				Thread.sleep(200);
		    			} catch (InterruptedException e) {
		    				e.printStackTrace();
		    				return e;
		    			}
		    		}
		    		// Once we got it, we ask facebook for the mail of the user and we proceed with the login.
		    		mail = mFacebookManager.requestFacebookMail();
		    		if (mail == null) {
		    			return new Exception(context.getString(R.string.error_login));
		    		}
		    		// Facebook logins always pass true, so an unknown email gets registered
		    		// instead of rejected.
		    		checkUserAvailability(mail, true);
		    		xmlUser = ServiceUsuario.FacebookLogin(mail, mFacebookManager.getAccessToken());
				} else {
					mail = user;
		    		checkUserAvailability(mail, false);
					xmlUser = ServiceUsuario.Login(mail, pass);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return e1;
			    
			}
			
			
			if (xmlUser.getErrorCode() != 0) {
				// The login failed
				return new Exception( context.getString(R.string.error_login));
			}
			
			// Sets the model user in the application controller for it to be globally accessible.
			ControllerApplication.INSTANCE.saveLogin(xmlUser);
			ControllerApplication.INSTANCE.getCurrentUser().setEmail(mail);
			
			// Stores the login in the preferences and the local database
			SharedPreferences sp = context.getSharedPreferences("login",Context.MODE_PRIVATE);
			// isFirstLogin is set only when this device has no stored lastLogin. It makes
			// onPostExecute ask the clothes-link question instead of calling onLoginOk.
			String prev_login = sp.getString("lastLogin", null);
			if (prev_login == null) isFirstLogin = true;
			SharedPreferences.Editor editor = sp.edit();
			// Stores the user string given to the constructor, not the mail resolved above.
			editor.putString("login", user);
			editor.putString("lastLogin", user);
			editor.commit();
			
			DataHelper.insertOrUpdateUser(ControllerApplication.INSTANCE.getCurrentUser());
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Exception e) {
			super.onPostExecute(e);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (e != null) {
				if (listener != null) {
					listener.onLoginError(e);	
				}
			} else {
				// After this dialog, the listener receives onClothesLinkOk or onClothesLinkKo
				// instead of onLoginOk.
				if (isFirstLogin) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					
					alert.setMessage(R.string.first_login_message);
					
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null) {
								listener.onClothesLinkOk();
							}
						}
					});
					
					alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (listener != null) {
								listener.onClothesLinkKo();
							}
						}
					});
					
					AlertDialog dialogAlert = alert.create();
					dialogAlert.show();
					
				} else {
					if (listener != null) {
						listener.onLoginOk();
					}
				}
			}
		}
	}
