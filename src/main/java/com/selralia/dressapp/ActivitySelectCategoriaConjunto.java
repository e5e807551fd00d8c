/*
 * Lists the outfit categories and returns the id of the one the user taps in
 * "selectedCategoriaConjunto" with RESULT_OK. onCreate reads the currently selected id, which
 * defaults to 0, and starts GetCategoriasTask. The task loads the "categoria_conjuntos" categories
 * into the static categorias list and moves the last one to the top. It then attaches the adapter,
 * or shows a toast and finishes if nothing was loaded. Each row shows the category description and
 * an icon taken by position from ControllerTheme.Values.ARRAY_CATHEGORY. The row whose id equals
 * the selected id gets the themed highlight colour.
 */
package com.selralia.dressapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.selralia.dressapp.model.ModelCategoria;
import com.selralia.dressapp.utils.AnalyticsHelper;

import java.util.ArrayList;

public class ActivitySelectCategoriaConjunto extends DressAppActivity implements TemplatableActivity{
	
	private static final String LOG_TAG = "ActivitySelectCategoriaConjunto";
	
	/**
	 * These fields are static and shared by every instance. categorias is written in the
	 * background task and read on the UI thread by the adapter and the click listener.
	 */
	static ArrayList<ModelCategoria> categorias;
	static int idCategoria;
	static ProgressBar progressBar;
	static CategoriaAdapter adapter;
	static ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_categoria_conjunto);
		
		applyTemplateResources();

		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Conjunto/categorias");
		
		Intent intent = getIntent();
		if(intent != null){
			// If the extra is missing the id stays 0, so a category whose id is 0 would show as
			// selected.
			idCategoria = intent.getIntExtra("selectedCategoriaConjunto", 0);
		}
		
		getViews();
		
		new GetCategoriasTask().execute();
	}
	
	private void getViews(){
		
		listView = (ListView) findViewById(R.id.listViewCategoriaConjunto);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		adapter = new CategoriaAdapter();
		
		// Tapping a row returns that row's category id.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				
				Intent i  = new Intent();
				i.putExtra("selectedCategoriaConjunto", categorias.get(position).getIdCategoria());
				// The position is taken after the reordering, so position 0 is the category that
				// was moved to the top.
				AnalyticsHelper.trackSelectedCategoriaConjunto(position);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}


	@Override
	public void applyTemplateResources() {
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.layoutSelectCategoriaConjuntoRelativeLayoutBackground);
		Drawable bcg =  ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class);
		mainLayout.setBackgroundDrawable(bcg);

	}
	
	private class CategoriaAdapter extends BaseAdapter{
		String[] imgResources;
		
		public CategoriaAdapter(){
			// Icons are matched to rows by position only. This array's order must therefore follow
			// the list order after the last category has been moved first.
			imgResources = ControllerTheme.Values.ARRAY_CATHEGORY;
		}
		
		@Override
		public int getCount() {
			return categorias != null? categorias.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = View.inflate(ActivitySelectCategoriaConjunto.this, 
					R.layout.layout_single_categoria_conjunto, null);



			// Text and highlight are set only for positions within the list.
			if(pos<categorias.size()){
				TextView description = (TextView) v.findViewById(R.id.textViewCategoriaConjunto);
				description.setText(categorias.get(pos).getDescripcion());
				
				if(categorias.get(pos).getIdCategoria() == idCategoria){
					v.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
				}


			}

			// Rows beyond the icon array keep whatever image the row layout already has.
			if(pos<imgResources.length){
				Drawable d =ControllerTheme.INSTANCE.getResourceByName(imgResources[pos], Drawable.class);
				ImageView img = (ImageView) v.findViewById(R.id.imageViewCategoriaConjunto);
				img.setImageDrawable(d);
			}
			return v;

		}
	}
	
	private class GetCategoriasTask extends AsyncTask<Object, Object, Object>{


		public GetCategoriasTask(){

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The list is reordered here on the background thread, before onPostExecute attaches
			// it, so the adapter only ever sees the final order.
			categorias = DataHelper.retrieveCategorias("categoria_conjuntos");
			
			// Move the last category to the top of the list
			if(categorias != null && !categorias.isEmpty()){
				// The last element moves to index 0 and the others shift down one place: [A, B, C]
				// becomes [C, A, B]. A one-item list stays as it is.
				ModelCategoria casualCategoria = categorias.get(categorias.size()-1);
				categorias.remove(casualCategoria);
				categorias.add(0, casualCategoria);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			// Only a null result ends the activity. An empty list is attached and shows no rows.
			if(categorias == null){
				Toast.makeText(ActivitySelectCategoriaConjunto.this, "No se han encontrado categorías", Toast.LENGTH_LONG).show();
				finish();
			}else{
				listView.setAdapter(adapter);
			}
		}

	}
	
}
