/*
 * Shows and edits the note of one conjunto and lists the dates stored for it. onCreate loads the
 * conjunto named by the selectedOutfit extra and fills the note field and the date list. If no
 * conjunto is found, the list gets no adapter. Adding a date opens ActivityCalendar, and an OK
 * return makes FechaAdapter reload the dates from the database. Leaving through back or onClick
 * hands the note text to the caller as the notaConjunto extra with RESULT_OK; the note is not
 * written to the database here.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.widget.DressappTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityNotaConjunto extends DressAppActivity implements TemplatableActivity {

	private EditText notesEditText;
	/**
	 * Request code for the calendar; onActivityResult reacts only to it.
	 */
	private static final int REQUEST_DATE = 100;
	private ModelConjunto conjunto;
	private FechaAdapter mFechaAdapter;
	/**
	 * Kept so FechaAdapter can reload the dates of the same conjunto.
	 */
	private String mIdConjunto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nota_conjunto);
		applyTemplateResources();

        GoogleAnalyticsTracker.getInstance().trackPageView("/Conjunto/notas");

		// getExtras() is dereferenced, so the starting intent must carry a bundle with
		// selectedOutfit.
		mIdConjunto = getIntent().getExtras().getString("selectedOutfit");
		conjunto = DataHelper.retrieveConjuntoById(mIdConjunto);

		notesEditText = (EditText)findViewById(R.id.notasEditText);

		if (conjunto != null) {
			notesEditText.setText(conjunto.getNota());
			
			ArrayList<ModelFechaNotaConjunto> fechas = DataHelper.retrieveFechaNotaConjuntoByIdConjunto(mIdConjunto);
			
			mFechaAdapter = new FechaAdapter(fechas);
			
			ListView listView = (ListView)findViewById(R.id.listView1);
			
			listView.setAdapter(mFechaAdapter);
			
			listView.setEmptyView(findViewById(R.id.emptyText));
		}
		
	}

	/**
	 * Takes a View to fit a click handler signature; the view is ignored and the note is saved
	 * just as on back.
	 */
	public void onClick(View v) {
		saveInfo();
	}
	
	@Override
	public void onBackPressed(){
		saveInfo();
	}

	private void saveInfo() {
		String notaText = notesEditText.getText().toString();
		Intent i = new Intent();

		i.putExtra("notaConjunto", notaText);
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_DATE){
			if(resultCode == RESULT_OK){
				// mFechaAdapter is set here because the calendar is launched only when conjunto is
				// non-null, which is also when the adapter gets created.
				mFechaAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void onBtnAddDateClick(View v){
		if(conjunto != null){
			Intent calendarIntent = new Intent(this, ActivityCalendar.class);
			// NO_HISTORY keeps the calendar off the back stack once the user leaves it.
			calendarIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY);
			calendarIntent.putExtra("extraComesFromNotes", true);
			calendarIntent.putExtra("selectedOutfit", conjunto.getIdConjunto());
			startActivityForResult(calendarIntent, REQUEST_DATE);
		}
	}

	private class FechaAdapter extends BaseAdapter{

		private ArrayList<ModelFechaNotaConjunto> fechas;
		
		public FechaAdapter(ArrayList<ModelFechaNotaConjunto> fechas) {
			this.fechas = fechas;
		}
		
		@Override
		public int getCount() {
			return fechas.size();
		}

		@Override
		public ModelFechaNotaConjunto getItem(int position) {
			return fechas.get(position);
		}

		// Recarga las fechas desde la base de datos antes de refrescar la lista
		@Override
		public void notifyDataSetChanged() {
			fechas = DataHelper.retrieveFechaNotaConjuntoByIdConjunto(mIdConjunto);
			super.notifyDataSetChanged();
		}
		
		@Override
		public long getItemId(int position) {
			// Ids come from the item's hashCode, not from a stored key.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled rows are reused; only the date text is rewritten.
			if(convertView == null){
				convertView = View.inflate(ActivityNotaConjunto.this, R.layout.layout_fecha_prenda, null);
			}
			
			TextView text = (TextView)convertView.findViewById(R.id.layoutFechaPrendaTextViewFecha);
			
			Calendar calendar = Calendar.getInstance();
			// Dates are stored in seconds. The cast to long comes before the multiply, so
			// 1,700,000,000 seconds becomes 1,700,000,000,000 ms instead of overflowing int.
			calendar.setTimeInMillis((long)(getItem(position).getFecha())*1000);
			text.setText(TimeUtils.formatDate(calendar));
			
			return convertView;
		}
		
	}

	@Override
	public void applyTemplateResources() {
		((ImageView)findViewById(R.id.notaConjuntoImageViewBackgroundImage)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_notas_prenda",Drawable.class));
		((ImageView)findViewById(R.id.notaConjuntoImageViewClose)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_tick",Drawable.class));
		((DressappTextView)findViewById(R.id.notaConjuntoTextViewNotes)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((DressappTextView)findViewById(R.id.notaConjuntoTextViewFechas)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((ImageView)findViewById(R.id.notaConjuntoImageViewAddDate)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_set_date",Drawable.class));
		
		
	}
}
