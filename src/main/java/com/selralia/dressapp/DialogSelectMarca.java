/*
 * Brand picker used by ActivityMarcas: it reuses the ActivitySelectMarca list but sets its own
 * item click.
 */
package com.selralia.dressapp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;

/**
 * The brand list of ActivitySelectMarca, but the chosen brand is added to the current user's
 * brands before RESULT_OK; the caller only reloads them.
 */
public class DialogSelectMarca extends ActivitySelectMarca {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the parent's item listener. The position indexes the parent's marcas list, and
		// the brand is stored for the current user's token before the dialog closes.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHelper.insertMarcaUsuario(marcas.get(position), ControllerApplication.INSTANCE.getCurrentUser().getToken());
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
