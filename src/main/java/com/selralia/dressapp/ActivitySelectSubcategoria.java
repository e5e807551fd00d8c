/*
 * Lets the user pick one subcategory of a given category and returns its id to the caller as the
 * activity result. onCreate reads the category id and the current selection from the launching
 * intent. It then starts a background task that fills the shared subcategorias field. When the
 * task ends, the list gets the adapter, which highlights the current selection, or the screen
 * closes with a message if nothing was loaded. Tapping a row logs an analytics event, sets
 * RESULT_OK with the chosen id and finishes.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelSubCategoria;
import com.selralia.dressapp.utils.AnalyticsHelper;

import java.util.ArrayList;

public class ActivitySelectSubcategoria extends DressAppActivity implements TemplatableActivity {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ActivitySelectSubcategoria.class.getSimpleName();


	/*Controles*/
	private ProgressBar progressBar;
	private ListView listViewSubcategoria;
	/*Otros*/
	private ArrayList<ModelSubCategoria> subcategorias;
	/**
	 * Created in getViews but bound to the list only after loading ends, so the list stays empty
	 * while the progress bar shows.
	 */
	private SubcategoryAdapter adapter;
	/**
	 * When null or empty the load is skipped, subcategorias stays null and the screen closes with
	 * a message.
	 */
	private String idCategoria;
	/**
	 * Compared case-insensitively with each row's id as text to pick the row to highlight; null
	 * highlights nothing.
	 */
	private String idSubcategoria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_subcategory);
		// Needs setContentView first because it looks up the layout's background view by id.
		applyTemplateResources();
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Prenda/detalle/subcategoria");

		Intent intent = getIntent();
		// A missing extra leaves its id null, which leads to the not-found path or to no
		// highlighted row.
		if(intent != null){
			this.idCategoria = intent.getStringExtra("idCategoria");
			this.idSubcategoria = intent.getStringExtra("selectedSubcategoria");
		}

		getViews();

		// Started after getViews so the progress bar and adapter exist when the task's UI
		// callbacks run.
		new GetSubcategoriasTask().execute();
	}

	private void getViews() {
		this.listViewSubcategoria = (ListView) findViewById(R.id.listViewSubcategoria);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		this.adapter = new SubcategoryAdapter();
		
		listViewSubcategoria.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent result = new Intent();
				// The position indexes subcategorias directly, matching the adapter, whose getItem
				// reads the same list.
				result.putExtra("selectedSubcategoria", subcategorias.get(position).getIdSubCategoria());
				AnalyticsHelper.trackSelectedSubcategoriaPrenda(""+subcategorias.get(position).getIdCategoria(), "" + subcategorias.get(position).getIdSubCategoria(), subcategorias.get(position).getDescripcion());
				
				// The result is set before finish so the caller receives it.
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	private class SubcategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return subcategorias != null ? subcategorias.size() : 0;
		}

		@Override
		public ModelSubCategoria getItem(int position) {
			return subcategorias.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the item's hashCode.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, so only the selected row needs a background
			// set and the others keep the layout's default.
			View view = View.inflate(ActivitySelectSubcategoria.this, R.layout.layout_single_subcategoria, null);
			TextView textViewSubcategoria = (TextView) view.findViewById(R.id.textViewSubcategoria);

			textViewSubcategoria.setText(getItem(position).getDescripcion());
			
			// For example, id 7 becomes "7" and matches a selectedSubcategoria extra of "7".
			String id = String.valueOf(getItem(position).getIdSubCategoria());
			if(id.equalsIgnoreCase(idSubcategoria)) {
				view.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
			}

			return view;
		}
	}
	
	@Override
	public void applyTemplateResources() {
		((RelativeLayout)findViewById(R.id.layoutSelectSubcategoryBackground)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
	}
	
	private class GetSubcategoriasTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread and only writes the field; views are touched in
			// onPostExecute.
			if (ActivitySelectSubcategoria.this.idCategoria != null && !ActivitySelectSubcategoria.this.idCategoria.equalsIgnoreCase(""))
				ActivitySelectSubcategoria.this.subcategorias = DataHelper.retrieveSubcategoriaPrenda(ActivitySelectSubcategoria.this.idCategoria);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			
			// An empty list is not null, so it is still bound and shows no rows.
			if(ActivitySelectSubcategoria.this.subcategorias == null){
				Toast.makeText(ActivitySelectSubcategoria.this, "No se han encontrado categorías", Toast.LENGTH_LONG).show();
				finish();
			}else{
				listViewSubcategoria.setAdapter(adapter);
			}
		}
	}
}
