/*
 * Launch screen. onCreate records the screen width, sets the themed background and starts a worker
 * thread that runs setUpData. When setUpData returns, the thread opens the clothes screen on the
 * UI thread and finishes. setUpData opens the database, seeds it on the first run while reporting
 * progress through mHandler, loads the initial brands, runs the needed upgrades, syncs the
 * catalogue list with the server and reapplies the saved sort.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;

import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.database.OpenHelper;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.services.ServiceCatalogo;
import com.selralia.dressapp.services.ServicePrenda;
import com.selralia.dressapp.services.model.XMLCatalogo;
import com.selralia.dressapp.services.model.XMLCatalogos;
import com.selralia.dressapp.services.model.XMLMarca;

/**
 * Launcher screen: creates or upgrades the database, seeds it on the first run, refreshes the
 * catalogue list and applies the saved sort, then opens the clothes screen.
 */
public class ActivitySplash extends DressAppActivity {

	private static final String LOG_TAG = "ActivitySplash";

	/**
	 * Screen width in pixels, the size images are scaled to. It must be set before the database
	 * seeding runs.
	 */
	public static int width;

	private ProgressBar mProgress;

	/**
	 * Gets the seeding progress: arg1 items done out of arg2.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.setMax(msg.arg2);
			mProgress.setProgress(msg.arg1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.activity_splash);
		findViewById(R.id.splashLayout).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(ControllerTheme.Values.BACKGROUND_SPLASH, Drawable.class));
		mProgress = (ProgressBar) findViewById(R.id.splashProgress);

		// Database and network work run off the UI thread. The clothes screen opens after
		// setUpData returns; brand and catalogue failures are only logged and don't stop it.
		new Thread(new Runnable() {
			public void run() {
				setUpData();
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
						finish();
					}
				});
			}
		}).start();
	}

	private void setUpData() {
		// The first query opens the database, so OpenHelper's onCreate/onUpgrade raise their flags.
		DataHelper.retrieveMarcas();
		if (OpenHelper.mustInsertDB) {
			// The handler gets the seeding progress to show it in the bar.
			OpenHelper.firstDbSetup(mHandler);
			try {
				for (XMLMarca xmlMarca : ServicePrenda.GetInitialMarcas(this).getMarcas()) {
					DataHelper.insertMarca(xmlMarca.getModelMarcaObject());
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "Error loading the initial brands", e);
			}
		}
		// Each upgrade flag is checked on its own, so one run may apply both.
		if (OpenHelper.updateFromBeforeV6) {
			OpenHelper.updateFromBeforeV6();
		}
		if (OpenHelper.updateFromV6) {
			OpenHelper.updateFromV6();
		}

		try {
			XMLCatalogos catalogos = ServiceCatalogo.GetCatalogos(ControllerApplication.INSTANCE.getCurrentUser().getToken());
			for (XMLCatalogo xmlCatalogo : catalogos.getCatalogos()) {
				ModelCatalogo catalogo = xmlCatalogo.getModelCatalogoObject();
				// Catalogues are matched by container id. An unknown one is inserted as new and
				// not downloaded, a changed version number updates the local row, and an equal one
				// is left alone.
				ModelCatalogo local = DataHelper.retrieveCatalogo_id(catalogo.getIdContenedor());
				if (local == null) {
					catalogo.setIs_new(1);
					catalogo.setIsDownloaded(0);
					DataHelper.insertCatalogo(catalogo);
				} else if (local.getNumeroVersion() != catalogo.getNumeroVersion()) {
					DataHelper.updateCatalogo(catalogo);
				}
			}
			// With an empty server list, nothing is deleted, so an empty reply doesn't remove
			// every local catalogue.
			if (!catalogos.getCatalogos().isEmpty()) {
				DataHelper.deleteCatalogos_not_in(catalogos.getCatalogos());
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error refreshing the catalogues", e);
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The sort is applied only when one was saved before; the default values matter only if a
		// key is missing.
		if (preferences.contains("sortType")) {
			ActivitySortClothes.performSort(preferences.getInt("sortType", 0), preferences.getInt("sortMode", 0), preferences.getBoolean("showLabel", false), false, this);
		}
	}
}
