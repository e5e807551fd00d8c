/*
 * Brand screen: MisMarcasFragment lists the user's brands, and the add image opens
 * DialogSelectMarca for a result.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.fragments.MisMarcasFragment;

/**
 * Menu screen with the user's brands. The right image adds a brand through DialogSelectMarca.
 */
public class ActivityMarcas extends ActivityMenu {

	private MisMarcasFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUpperActionBar.setShortcuts(this);
		mUpperActionBar.setShowRightMenu(true);
		mUpperActionBar.setRightImage("ico_add", false);
		mUpperActionBar.setEnableRightImageBackground(false);
		mUpperActionBar.setRightClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// MisMarcasFragment reloads the brands on an OK result of request 14.
				startActivityForResult(new Intent(ActivityMarcas.this, DialogSelectMarca.class), IntentExtra.REQ_CODES.SELECT_MARCA);
			}
		});

		fragment = new MisMarcasFragment();
		fillInnerFragment(fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment is created in onCreate, so it is there to get the add-brand result and
		// reload.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
