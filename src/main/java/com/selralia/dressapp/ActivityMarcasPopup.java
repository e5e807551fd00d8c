/*
 * Lets the user pick a marca from a list and returns it to the calling activity. The layout hosts
 * a MisMarcasFragment, and once the window gains focus this activity becomes its selection
 * listener. onMarcaSelected puts the marca's id and name into the result intent, records a page
 * view and finishes. The action bar's right image opens DialogSelectMarca for a result, and that
 * result is passed straight on to the fragment.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.actionbar.ActionBar;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.fragments.MisMarcasFragment;
import com.selralia.dressapp.interfaces.OnMarcaSelected;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelMarca;

public class ActivityMarcasPopup extends DressAppActivity implements
		OnMarcaSelected, TemplatableActivity {

	private MisMarcasFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mis_marcas_popup);
		// Must come after setContentView, since it looks the action bar up by id.
		applyTemplateResources();

		// configure action bar
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.addUpperItem(R.layout.action_bar_upper_item, "ic_marcas",
				null);
		actionBar.hideMenu(1);
		actionBar.setShowLeftMenu(false);
		actionBar.setShowRightButton(false);
		actionBar.setShowRightMenu(true);
		actionBar.setEnableRightImageBackground(false);
		actionBar.setRightImage("ico_add", false);
		actionBar.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent selectMarcaIntent = new Intent(
						ActivityMarcasPopup.this, DialogSelectMarca.class);
				// The answer returns through onActivityResult below, which forwards it to the
				// fragment, so the fragment deals with the newly chosen marca.
				startActivityForResult(selectMarcaIntent, IntentExtra.REQ_CODES.SELECT_MARCA);
			}
		});

		fragment = (MisMarcasFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragmentContainer);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The listener is set again on every focus gain, using the fragment reference taken at
			// the end of onCreate.
			fragment.setMarcaListener(this);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	// //////////////////////////////////////////////////////////////////
	// ACCIONES SOBRE LA MARCA. ///
	// //////////////////////////////////////////////////////////////////
	/** Accion a ejecutar cuando se selecciona una marca del listado */
	@Override
	public void onMarcaSelected(ModelMarca marca) {
		// Returning the result to the activity--------------------------
		Intent i = new Intent();

		// ActivityMultiselectionEdit reads these two keys back when its SELECT_MARCA request
		// returns.
		i.putExtra("selectedMarcaId", marca.getIdMarca());
		i.putExtra("selectedMarca", marca.getNombre());

        GoogleAnalyticsTracker.getInstance().trackPageView("/Marcas/" + marca.getNombre());

		setResult(RESULT_OK, i);

		finish();

	}

	@Override
	public void applyTemplateResources() {
		((ActionBar) findViewById(R.id.actionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient",Drawable.class));

	}
}
