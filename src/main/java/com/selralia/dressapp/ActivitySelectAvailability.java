/*
 * Lists the garment states loaded through DataHelper and returns the one the user taps. onCreate
 * reads the current state id from "selectedEstadoId", sets up the list, and starts GetEstadosTask.
 * The task fills the static estados list off the UI thread. On the UI thread it then either shows
 * a toast and finishes if the list is null, or attaches the adapter. Tapping a row returns that
 * state's id and description in "selectedEstadoId" and "selectedEstado" with RESULT_OK.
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
import com.selralia.dressapp.model.ModelEstadoPrenda;
import com.selralia.dressapp.utils.AnalyticsHelper;

import java.util.ArrayList;

public class ActivitySelectAvailability extends DressAppActivity implements TemplatableActivity{

	private static final String LOG_TAG = "ActivitySelectAvailability";

	/**
	 * These fields are static, so every instance of the activity shares them. estados is written
	 * in doInBackground and read by the adapter and the click listener after the task finishes.
	 */
	static ArrayList<ModelEstadoPrenda> estados;
	static String idEstado;
	static ProgressBar progressBar;
	private ListView listView;
	static AvailabilityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_select_availability);


		applyTemplateResources();

		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Prenda/detalle/notas/estado");


		// This is null if the caller sent no id. getView then highlights no row, because
		// equalsIgnoreCase(null) is false.
		idEstado = getIntent().getStringExtra("selectedEstadoId");

		getViews();

		new GetEstadosTask().execute();
	}

	private void getViews(){
		listView = (ListView) findViewById(R.id.listViewAvailability);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The adapter is created here but only attached in onPostExecute. getCount therefore never
		// runs before the load finishes.
		adapter = new AvailabilityAdapter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {

				Intent i  = new Intent();
				i.putExtra("selectedEstadoId", estados.get(position).getIdEstado());
				i.putExtra("selectedEstado", estados.get(position).getDescripcion());
				// Reports the row position, not the state id.
				AnalyticsHelper.trackEstados(position);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	public void applyTemplateResources() {


		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.selectAvailability_RL_background);
		Drawable bcg =  ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class);
		mainLayout.setBackgroundDrawable(bcg);


	}

	private class AvailabilityAdapter extends BaseAdapter{

		public AvailabilityAdapter(){
		}

		@Override
		public int getCount() {
			// A null list shows no rows instead of throwing.
			return estados != null? estados.size() : 0;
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
			// Each row is inflated fresh and convertView is ignored. A reused row therefore cannot
			// carry the highlight colour over to another state.
			View v = View.inflate(ActivitySelectAvailability.this, 
					R.layout.layout_single_estado, null);

			TextView description = (TextView) v.findViewById(R.id.textViewEstado);
			description.setText(estados.get(pos).getDescripcion());

			// The id is compared as text because the selected id arrives as a string extra. For
			// example, id 3 becomes "3".
			String id = String.valueOf(estados.get(pos).getIdEstado());

			if(id.equalsIgnoreCase(idEstado)){
				v.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
			}

			return v;

		}
	}

	private class GetEstadosTask extends AsyncTask<Object, Object, Object>{


		public GetEstadosTask(){

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			estados = DataHelper.retrieveEstadosPrenda();


			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			// An empty but non-null list is still attached and shows no rows.
			if(estados == null){
				Toast.makeText(ActivitySelectAvailability.this, "No se han encontrado estados", Toast.LENGTH_LONG).show();
				finish();
			}else{
				listView.setAdapter(adapter);
			}
		}

	}
}
