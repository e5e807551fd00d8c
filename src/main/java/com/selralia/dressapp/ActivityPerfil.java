/*
 * Shows and edits the signed-in user's profile, handles logout, and moves the user's clothes,
 * outfits and dated notes between the local database and the server. onCreate fills the form from
 * the current user held by ControllerApplication and wires the logout button. onClick starts one
 * of three AsyncTasks. Each task shows a progress dialog, does its network and database work in
 * doInBackground, and reports through a toast or a retry dialog in onPostExecute. Edited values
 * are copied into fields on the main thread before the save task reads them, and both sync tasks
 * send or fetch against the token of the user's type-0 container.
 */
package com.selralia.dressapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelContenedor;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.model.ModelUsuario;
import com.selralia.dressapp.services.ServiceContenedor;
import com.selralia.dressapp.services.ServiceUsuario;
import com.selralia.dressapp.services.model.XMLConjunto;
import com.selralia.dressapp.services.model.XMLContenedor;
import com.selralia.dressapp.services.model.XMLUsuario;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityPerfil extends ActivityMenu {

	/**
	 * Hold the latest sync task started by a button or a retry dialog; the upload started from
	 * onCreate is not stored here.
	 */
	private SyncToCloudTask mSyncToCloudTask;
	private SyncFromCloudTask mSyncFromCloudTask;

	private RadioButton rbMale;
	private RadioButton rbFemale;

	private EditText editName;
	private EditText editSurname;
	private EditText editBirthdate;
	private EditText editPostalCode;
	private EditText editEmail;

	/**
	 * Snapshot of the form taken on the main thread when Save is pressed and read later by
	 * SaveProfileTask on its worker thread; selectedSex is 0 for male and 1 for female.
	 */
	private String nameText;
	private String surnameText;
	private String birthdayText;
	private String postalCodeText;
	private int selectedSex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fillInnerView(R.layout.activity_profile);
		mUpperActionBar.addUpperItem(R.layout.action_bar_upper_item,"ico_perfil",null);
		mUpperActionBar.hideMenu(1);

		mUpperActionBar.setShowRightMenu(true);
		// The right menu shows a text logout button in place of its image.
		mUpperActionBar.findViewById(R.id.imageViewRightMenu).setVisibility(View.GONE);
		Button rightButton = (Button) mUpperActionBar.findViewById(R.id.buttonRightMenu);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.logout);

		editName = (EditText) findViewById(R.id.editTextName);
		editSurname = (EditText) findViewById(R.id.editTextSurname);
		editBirthdate = (EditText) findViewById(R.id.editTextBirthday);
		editPostalCode = (EditText) findViewById(R.id.editTextPostCode);
		editEmail = (EditText) findViewById(R.id.editTextEmail);

		rbMale = (RadioButton) findViewById(R.id.male);
		rbFemale = (RadioButton) findViewById(R.id.female);

		ModelUsuario user = ControllerApplication.INSTANCE.getCurrentUser();

		editName.setText(user.getNombre());
		editSurname.setText(user.getApellido());
		editBirthdate.setText(user.getFechaNacimiento());
		editPostalCode.setText(user.getPostalCode());
		editEmail.setText(user.getEmail());
		// The email is shown but cannot be edited, and SaveProfileTask never sends it.
		editEmail.setEnabled(false);

		// Any sex value other than 0 checks the female button.
		RadioButton rb = user.getSex() == 0 ? rbMale : rbFemale;
		rb.setChecked(true);
		
		mUpperActionBar.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Logout
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPerfil.this);
				builder.setTitle(R.string.title_logout);
				builder.setMessage(R.string.message_logout);
				builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout replaces the current user with an empty one carrying the guest
						// token, updates the stored user selection and clears the saved "login"
						// preference. It then opens the login screen and finishes this activity,
						// so Back does not return to it.
						ControllerApplication.INSTANCE.setCurrentUser(new ModelUsuario());
						ControllerApplication.INSTANCE.getCurrentUser().setToken(ControllerApplication.GUEST_TOKEN);
						DataHelper.updateUserSelect();
						SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("login",null);
						editor.commit();
						Intent i = new Intent(ActivityPerfil.this,ActivityLogin.class);
						startActivity(i);
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		// A caller that sets the "uploadToCloud" extra to true gets an upload as soon as the
		// screen is created.
		if(getIntent() != null && getIntent().getBooleanExtra("uploadToCloud", false)){
			new SyncToCloudTask().execute();
		}
	}

	/**
	 * Dispatches on the clicked view's id; ids other than the three handled ones are ignored.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.saveButton:
			nameText = editName.getText().toString();
			surnameText = editSurname.getText().toString();
			birthdayText = editBirthdate.getText().toString();
			postalCodeText = editPostalCode.getText().toString();
			selectedSex = rbMale.isChecked()? 0: 1;
			new SaveProfileTask().execute();
			break;
		case R.id.syncUp:
			this.mSyncToCloudTask = new SyncToCloudTask();
			this.mSyncToCloudTask.execute();
			break;
		case R.id.syncDown:
			this.mSyncFromCloudTask = new SyncFromCloudTask();
			this.mSyncFromCloudTask.execute();
			break;


		}
	}

	/**
	 * Returns null on success, or the exception whose message is shown to the user.
	 */
	private class SaveProfileTask extends AsyncTask<Object, Object, Exception>{

		ProgressDialog dialog = new ProgressDialog(ActivityPerfil.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.loading));
			dialog.show();
		}

		@Override
		protected Exception doInBackground(Object... params) {
			XMLUsuario sendedUser = new XMLUsuario();
			sendedUser.setToken(ControllerApplication.INSTANCE.getCurrentUser().getToken());
			sendedUser.setNombre(nameText);
			sendedUser.setApellido(surnameText);
			sendedUser.setCodigoPostal(postalCodeText);
			sendedUser.setSexo(selectedSex);
			sendedUser.setFechaNacimiento(birthdayText);
			XMLUsuario xmlUser;
			
			try {
				// A network failure is returned as the result, and onPostExecute shows its
				// message.
				xmlUser = ServiceUsuario.EditUser(sendedUser);
			} catch (Exception e) {
				return e; 
			}
			Exception e = null;
			// A non-zero error code becomes an exception without a message, shown as the
			// connection error. Only on success are the sent fields copied onto the current user,
			// which keeps its token, password and containers, and stored.
			if(xmlUser.getErrorCode() == 0){
				ModelUsuario user = ControllerApplication.INSTANCE.getCurrentUser();
				user.setNombre(nameText);
				user.setApellido(surnameText);
				user.setPostalCode(postalCodeText);
				user.setSex(selectedSex);
				user.setFechaNacimiento(birthdayText);
				DataHelper.insertOrUpdateUser(user);
				e = null;
			} else {
				e = new Exception();
			}
			return e;

		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if(result != null){
				String text = result.getMessage();
				// A null or empty message falls back to the generic connection error text.
				if(text == null || text.equalsIgnoreCase("")){
					text = getString(R.string.error_connection);
				}
				Toast.makeText(ActivityPerfil.this, text, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ActivityPerfil.this, R.string.saved_profile, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Downloads the user's type-0 container and stores its clothes, outfits and notes locally.
	 * Images for items not seen before are fetched asynchronously, and the task waits until every
	 * item is counted or a download fails.
	 */
	private class SyncFromCloudTask extends AsyncTask<Object, Object, Exception> {

		private ProgressDialog mProgressDialog;
		/**
		 * mUnrecoverableError is set when the server returns any item with an error code; it is
		 * reported with its own toast and no retry.
		 */
		private boolean mUnrecoverableError;
		// Set and counted by the download callbacks on the main thread and by the known items on
		// this task's thread, and read by its wait loop.
		private volatile boolean mRecoverableError;
		/**
		 * Counts finished items. A known item counts at once; a new one counts when its download
		 * callback runs, whether or not the download succeeded. totalItems is the target of the
		 * wait loop.
		 */
		AtomicInteger downloadedItems = new AtomicInteger();
		int totalItems;
		/**
		 * Image files created for new items during this run; they are all deleted if any download
		 * fails.
		 */
		private ArrayList<File> mFileRecord;

		public SyncFromCloudTask(){
			mProgressDialog = new ProgressDialog(ActivityPerfil.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mUnrecoverableError = false;
			mRecoverableError = false;
			mProgressDialog.setMessage(getString(R.string.loading));
			mProgressDialog.show();
		}

		/**
		 * True if any clothing item or outfit has a non-zero error code. Null lists are skipped,
		 * so a container with no items gives false.
		 */
		private boolean hasErrorCodePositive(ModelContenedor container) {
			ArrayList<ModelPrenda> prendas = null;
			ArrayList<ModelConjunto> conjuntos = null;
			prendas = container.getPrendas();
			conjuntos = container.getConjuntos();

			if (prendas != null) {
				for (ModelPrenda modelPrenda : prendas) {
					if (modelPrenda.getErrorCode() != 0)
						return true;
				}
			}
			if (conjuntos != null) {
				for (ModelConjunto modelConjunto : conjuntos) {
					if (modelConjunto.getErrorCode() != 0)
						return true;
				}
			}
			return false;
		}

		@Override
		protected Exception doInBackground(Object... params){
			// If several containers have type 0, the last one wins; with none, the request goes
			// out with an empty id.
			String id = "";
			for(ModelContenedor contenedor : ControllerApplication.INSTANCE.getCurrentUser().getContenedores()){
				if(contenedor.getTipoContenedor() == 0){
					id = contenedor.getToken();
				}
			}

			XMLContenedor container;
			try {
				container = ServiceContenedor.GetContenedor(id, 0, ControllerApplication.INSTANCE.getCurrentUser().getToken());
			} catch (Exception e) {
				return e;
			}
			// A null container or a non-zero error code yields an exception with the login error
			// text, but onPostExecute shows the communication error for any non-null result.
			if(container != null && container.getErrorCode() == 0) {
				ModelContenedor contenedor = new ModelContenedor(container);

				/** Comprobamos si algun item no ha recuperado un contenido */
				if (!hasErrorCodePositive(contenedor)) {
					mFileRecord = new ArrayList<File>();
					ArrayList<ModelPrenda> prendas = contenedor.getPrendas();
					ArrayList<ModelConjunto> conjuntos = contenedor.getConjuntos();

					AQuery aq = new AQuery(ActivityPerfil.this);
					// For example, 3 clothes and 2 outfits give 5, so the wait loop needs five
					// increments of downloadedItems.
					totalItems = prendas.size() + conjuntos.size();
					// The loop condition stops queueing further items once a download callback has
					// reported a failure.
					for(int i=0;!mRecoverableError && i<prendas.size();i++) {

						ModelPrenda prenda = prendas.get(i);
						String url = prenda.getImagen();
						// An item whose server id has no local mapping gets a fresh image path,
						// and only the file name is kept on the model. For example "/x/y/abc.jpg"
						// becomes "abc.jpg"; a path with no slash gives lastIndexOf -1, so the
						// whole string is kept.
						if(!DataHelper.existsSynchedItem(prenda.getIdPrenda())) {

							String path = ImageManager.getNewImagePath(ActivityPerfil.this,
									ControllerApplication.INSTANCE.getCurrentUser().getToken(),
									prenda.getIdCategoria());
							prenda.setImagen(path.substring(path.lastIndexOf("/") + 1, path.length()));
							File imageFile = new File(path);
							mFileRecord.add(imageFile);
							AjaxCallback<File> cb = new AjaxCallback<File>() {
								public void callback(String url, File file, AjaxStatus status) {
									if(file != null){
										Log.d("File:"+file.length()+":"+file,status.getMessage());
									} else {
										mRecoverableError = true;
									}
									downloadedItems.incrementAndGet();
								}
							};
							// The download runs asynchronously, so the loop moves on without
							// waiting for it.
							aq.download(url, imageFile, cb);
						} else { 
							// A known item takes the local id mapped from its server id and reuses
							// the stored item's image file name. It is marked active and counted
							// at once, since nothing is downloaded.
							String oldId = prenda.getIdPrenda();
							String newId = DataHelper.retrieveLocalIdWithServerId(oldId);
							ModelPrenda oldPrenda = DataHelper.retrievePrenda(newId);
							prenda.setIdPrenda(newId);
							prenda.setActive(true);
							prenda.setImagen(oldPrenda.getImagen().substring(oldPrenda.getImagen().lastIndexOf("/")+1,oldPrenda.getImagen().length()));
							downloadedItems.incrementAndGet();
						}
					}
					// Outfits are rebuilt from the XML list, so index i points at the same outfit
					// in both lists, which the XML lookup below and the storing loop rely on.
					contenedor.setConjuntos(ModelConjunto.convertXMLtoModel(container.getConjuntos()));
					conjuntos = contenedor.getConjuntos();
					for(int i=0;!mRecoverableError && i<conjuntos.size();i++) {

						ModelConjunto conjunto = conjuntos.get(i);
						XMLConjunto conjuntoXML = container.getConjuntos().get(i);
						if(!DataHelper.existsSynchedItem(conjunto.getIdConjunto())) {
							String url = conjunto.getImagen();

							String path = ImageManager.getNewImagePath(ActivityPerfil.this,
									ControllerApplication.INSTANCE.getCurrentUser().getToken(),
									"10");
							conjunto.setImagen(path.substring(path.lastIndexOf("/") + 1, path.length()));
							File imageFile = new File(path);
							mFileRecord.add(imageFile);
							AjaxCallback<File> cb = new AjaxCallback<File>() {
								public void callback(String url, File file, AjaxStatus status) {
									if(file != null){
										Log.d("File:"+file.length()+":"+file,status.getMessage());
									} else {
										mRecoverableError = true;
									}
									downloadedItems.incrementAndGet();
								}
							};
							aq.download(url, imageFile, cb);
						} else { 
							String oldId = conjunto.getIdConjunto();
							String newId = DataHelper.retrieveLocalIdWithServerId(oldId);
							ModelConjunto oldConjunto = DataHelper.retrieveConjuntoById(newId);
							conjunto.setIdConjunto(newId);
							conjunto.setImagen(oldConjunto.getImagen().substring(oldConjunto.getImagen().lastIndexOf("/")+1,oldConjunto.getImagen().length()));
							conjunto.setActive(true);
							downloadedItems.incrementAndGet();
						}
						ArrayList<ModelFechaNotaConjunto> fechas = ModelFechaNotaConjunto.convertXMLtoModel(conjuntoXML.getNotas());
						for(ModelFechaNotaConjunto fecha : fechas){
							fecha.setImagen(conjunto.getImagen());
							fecha.setFecha(fecha.getFecha());
						}
					}
					// Polls every 100 ms until every item is counted or a download has failed; if
					// the thread is interrupted, the exception is returned as the result.
					while(downloadedItems.get() < totalItems && !mRecoverableError){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return e;
						}
					}

					if (!mRecoverableError) {
						/** Al terminar de descargar todas las prendas, se insertan en la base de datos */
						for(ModelPrenda prenda : prendas){
							// Clothes not yet stored under their id are inserted and their id is
							// mapped to itself; clothes already stored are updated.
							if(DataHelper.retrievePrenda(prenda.getIdPrenda()) == null){
								DataHelper.insertPrenda(prenda,true); //marcamos la prenda para sincronizar con el contenedor
								DataHelper.insertOrUpdateIdFromServer(prenda.getIdPrenda(), prenda.getIdPrenda());
							} else {
								DataHelper.updatePrenda(prenda,true);
							}
						}
						// Runs after all clothes are written: the user's brands are deleted and
						// rebuilt from the stored clothes.
						DataHelper.deleteAllUserMarcas(ControllerApplication.INSTANCE.getCurrentUser().getToken());
						DataHelper.updateUserMarcasFromClothes(ControllerApplication.INSTANCE.getCurrentUser().getToken());
						for(int i=0; i<conjuntos.size(); i++){

							ModelConjunto conjunto = conjuntos.get(i);
							XMLConjunto conjuntoXML = container.getConjuntos().get(i);
							// Built once the clothes above are stored and mapped, so each takes its local id,
							// and linked to the outfit's local id.
							conjuntoXML.setIdConjunto(conjunto.getIdConjunto());
							conjunto.setPrendas(ModelConjuntoPrenda.convertXMLtoModel(conjuntoXML,conjuntoXML.getPrendas()));
							// An outfit with no stored clothing links is treated as new, so it is
							// inserted and its id is mapped to itself.
							if(DataHelper.retrieveConjuntoPrendas(conjunto.getIdConjunto()).isEmpty()){
								//El conjunto con el ID del server no ha sido insertado aun y por tanto ni sus prendas
								DataHelper.insertOrUpdateConjunto(conjunto,true); //marcamos para sincronizar
								DataHelper.insertOrUpdateIdFromServer(conjunto.getIdConjunto(), conjunto.getIdConjunto());
							} else{
								DataHelper.insertOrUpdateConjunto(conjunto,true);
							}
							ArrayList<ModelFechaNotaConjunto> fechas = ModelFechaNotaConjunto.convertXMLtoModel(conjuntoXML.getNotas());
							for(ModelFechaNotaConjunto fecha : fechas){
								// Notes not yet known are mapped to themselves; every note is written
								// under its local id, with its outfit's local id and image.
								if(!DataHelper.existsSynchedItem(fecha.getIdFechaNota())){
									DataHelper.insertOrUpdateIdFromServer(fecha.getIdFechaNota(), fecha.getIdFechaNota());
								}
								fecha.setIdFechaNota(DataHelper.retrieveLocalIdWithServerId(fecha.getIdFechaNota()));
								fecha.setIdConjunto(conjunto.getIdConjunto());
								fecha.setImagen(conjunto.getImagen());
								DataHelper.insertOrUpdateFechaNotaConjunto(fecha,true); //La marcamos para sync
							}

						}
					} else {
						/** Procedemos a eliminar los ficheros insertados hasta el error */
						if (mFileRecord != null && mFileRecord.size() > 0) {
							for (File file : mFileRecord)
								file.delete();
						}
					}
				} else {
					// This case returns null and is reported through the flag, not an exception.
					mUnrecoverableError = true;
				}

			} else {
				return new Exception(getString(R.string.error_login));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// Every exception gets the same communication error toast; its message is not shown.
			if(result != null){
				Toast.makeText(ActivityPerfil.this, getString(R.string.download_communication_error), Toast.LENGTH_LONG).show();
			} else {
				if(mUnrecoverableError) {
					Toast.makeText(ActivityPerfil.this, getString(R.string.download_inner_error), Toast.LENGTH_LONG).show();
				} else {
					if(mRecoverableError) {
						AlertDialog alertDialog;
						alertDialog = new AlertDialog.Builder(ActivityPerfil.this).create();
						alertDialog.setMessage(getString(R.string.download_inner_recoverable_error));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.download_retry),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Retrying needs a new task instance, because an AsyncTask can
									// execute only once.
									mSyncFromCloudTask = new SyncFromCloudTask();
									mSyncFromCloudTask.execute();
								}
							});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.download_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						alertDialog.show();
					} else {
						Toast.makeText(ActivityPerfil.this, getString(R.string.download_ok), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Uploads every local clothing item, outfit and note that the database marks for
	 * synchronisation to the user's type-0 container. A failure of one item is recorded, and the
	 * upload continues with the rest.
	 */
	private class SyncToCloudTask extends AsyncTask<Object, Object, Exception> {

		private ProgressDialog mProgressDialog;
		private boolean mSingleItemFailed;

		public SyncToCloudTask() {
			mProgressDialog = new ProgressDialog(ActivityPerfil.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSingleItemFailed = false;
			mProgressDialog.setMessage(getString(R.string.loading));
			mProgressDialog.show();
		}

		@Override
		protected Exception doInBackground(Object... params) {
			String id = "";
			for(ModelContenedor cont : ControllerApplication.INSTANCE.getCurrentUser().getContenedores()){
				if(cont.getTipoContenedor() == 0){
					id = cont.getToken();
				}
			}
			//we retrieve the synchronizable prendas
			Exception exc = null;
			// Clothes are sent first, then outfits, then notes. Each send's result only sets
			// mSingleItemFailed, so later items are still sent after a failure.
			ArrayList<ModelPrenda> dirtyPrendas= DataHelper.getSynchronizablePrendas();
			for(ModelPrenda prenda : dirtyPrendas){
				//we try to upload it one by one
				exc = prenda.sendPrenda(ActivityPerfil.this, id); 
				if(exc != null)
					mSingleItemFailed = true;
			}

			ArrayList<ModelConjunto> dirtyConjuntos = DataHelper.getSynchronizableConjuntos();
			for(ModelConjunto conjunto : dirtyConjuntos){
				exc = conjunto.sendConjunto(ActivityPerfil.this, id);
				if(exc != null)
					mSingleItemFailed = true;
			}

			ArrayList<ModelFechaNotaConjunto> fechas = DataHelper.getSynchronizableFechas();
			for(ModelFechaNotaConjunto fecha : fechas){
				exc = fecha.sendFechaNotaConjunto(id);
				if(exc != null)
					mSingleItemFailed = true;
			}
			//retornamos null; los fallos se indican con mSingleItemFailed
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// The result is ignored, because doInBackground always returns null; any failed item
			// brings up the retry dialog, and retry starts a new task instance.
			if(mSingleItemFailed){
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(ActivityPerfil.this).create();
				alertDialog.setMessage(getString(R.string.sync_alert_error));            
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.sync_alert_retry),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSyncToCloudTask = new SyncToCloudTask();
							mSyncToCloudTask.execute();
						}
					});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.sync_alert_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				alertDialog.show();
			} else {
				Toast.makeText(ActivityPerfil.this, getString(R.string.sync_ok), Toast.LENGTH_LONG).show();
			}
		}
	}
}
