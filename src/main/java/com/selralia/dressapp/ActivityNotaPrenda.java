/*
 * Shows and edits one garment's note and status, and lists the dates on which outfits containing
 * it were used. onCreate loads the garment by the "idPrenda" extra, then fills the note field and
 * status label and builds the usage-date list from every outfit that holds the garment. Tapping
 * the status opens a selection screen; its result changes the model in memory and the label.
 * onPause copies the note into the model and writes the whole model to the database, so a new
 * status is stored on the next pause. A reward fragment shows any reward popup returned by the
 * moment saved in onCreate or by the session started in onStart and ended in onStop.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelEstadoPrenda;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.widget.DressappTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

public class ActivityNotaPrenda extends DressAppActivity implements TemplatableActivity{

	private EditText mEditTextNota;
	private ListView mListViewUsageDates;
	private TextView mStatus;
	private KiipFragmentCompat mKiipFragment;
	
	/**
	 * Garment loaded in onCreate and shared by initFields, searchAndSetUsageDates,
	 * onActivityResult and onPause; changes made to it are stored only when onPause writes it
	 * back.
	 */
	private ModelPrenda mModelPrenda;
	
	/**
	 * Fixed tag under which the fragment manager keeps the reward fragment, so it can be found
	 * again after the activity is recreated.
	 */
	private static final String KIIP_TAG = "kiip_fragment_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nota_prenda);
		applyTemplateResources();
		GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/notas");
		//Prenda ID
		String idPrenda = (String) getIntent().getExtras().get("idPrenda");
		//Modelo Prenda
		this.mModelPrenda = DataHelper.retrievePrenda(idPrenda);
		//FindView tag
		this.mEditTextNota = (EditText) findViewById(R.id.notasEditText);
		this.mStatus = (TextView) findViewById(R.id.notaPrendaTextViewState);
		this.mListViewUsageDates = (ListView) findViewById(R.id.listView1);
		//Nota y estado de la prenda
		initFields();
		// Hago la búsqueda de las fechas en que fué utilizada la prenda.
		searchAndSetUsageDates();
		
		//KIIP
		if (savedInstanceState != null) {
          // After recreation the fragment manager has already restored the fragment, so it is
          // looked up rather than added; adding again would attach a second instance.
          mKiipFragment = (KiipFragmentCompat) getSupportFragmentManager().findFragmentByTag(KIIP_TAG); 
        }

        else {
          mKiipFragment = new KiipFragmentCompat();
          getSupportFragmentManager().beginTransaction().add(mKiipFragment, KIIP_TAG).commit();
        }

		// Records the "nota_prenda" moment; a returned reward is shown through onPoptart, and
		// failures are ignored.
		Kiip.getInstance().saveMoment("nota_prenda", new Kiip.Callback() {
			  @Override
			  public void onFinished(Kiip kiip, Poptart reward) {
			    onPoptart(reward);
			  }
			  @Override
			  public void onFailed(Kiip kiip, Exception exception) {
			  }
			});
	}
	
	/**
	 * Muestra el poptart en el fragment de Kiip.
	 * @param poptart
	 */
	public void onPoptart(final Poptart poptart){
	  // Relies on mKiipFragment, which onCreate assigns before any of the callbacks that call this
	  // method are registered.
	  mKiipFragment.showPoptart(poptart);
	}

	@Override
	protected void onStart() {
	  super.onStart();
	  // The reward session spans the visible lifetime, from onStart to onStop.
	  Kiip.getInstance().startSession(new Kiip.Callback() {

	  @Override
	  public void onFailed(Kiip kiip, Exception exception) {
	  }

	  @Override
	  public void onFinished(Kiip kiip, Poptart poptart) {
	   onPoptart(poptart);
	  }
	 });
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  Kiip.getInstance().endSession(new Kiip.Callback() {
	 @Override
	 public void onFailed(Kiip kiip, Exception exception) {
	 }

	 @Override
	 public void onFinished(Kiip kiip, Poptart poptart) {
	  onPoptart(poptart);
	 }
	 });
	}
	
	private void initFields() {
		if(this.mModelPrenda != null) {
			mEditTextNota.setText(mModelPrenda.getNotas());
			// The watcher only tracks a page view after each edit; the text itself is saved in
			// onPause.
			mEditTextNota.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/notas/nota");
				}
			});
			// The label shows the status description looked up by the garment's status id.
			ModelEstadoPrenda modEstado = DataHelper.retrieveEstadoPrenda(mModelPrenda.getIdEstado());
			mStatus.setText(modEstado.getDescripcion());
			mStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivityNotaPrenda.this, ActivitySelectAvailability.class);
					// Passes the current status id so the selection screen can mark it; the answer
					// arrives in onActivityResult under SELECT_ESTADO.
					intent.putExtra("selectedEstadoId", mModelPrenda.getIdEstado());
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_ESTADO);
				}
			});
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(mModelPrenda.getFechaAdquisicion());
		}
	}

	private void searchAndSetUsageDates() {
		// Collects the ids of outfits containing the garment, then appends each outfit's usage
		// records in that order without sorting, so an outfit used three times adds three rows.
		ArrayList<String> idConjuntos = DataHelper.retrieveIdConjuntosWithPrenda(this.mModelPrenda);
		ArrayList<ModelFechaNotaConjunto> mfncs = new ArrayList<ModelFechaNotaConjunto>();
		for (String idConjunto : idConjuntos) {
			mfncs.addAll(DataHelper.retrieveFechaNotaConjuntoByIdConjunto(idConjunto));
		}
		FechaAdapter adapter = new FechaAdapter(mfncs);
		mListViewUsageDates.setAdapter(adapter);
		// With no rows, the list shows the emptyText view instead.
		mListViewUsageDates.setEmptyView(findViewById(R.id.emptyText));
	}


	@Override
	protected void onPause() {
		super.onPause();
		mModelPrenda.setNotas(mEditTextNota.getText().toString());
		DataHelper.updatePrenda(mModelPrenda, false);
	}

	/**
	 * Closes the screen; finishing goes through onPause, which still saves the note.
	 */
	public void onClick(View v) {
		this.finish();
	}

	/**
	 * Read-only adapter over the usage records built in searchAndSetUsageDates.
	 */
	private class FechaAdapter extends BaseAdapter {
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

		@Override
		public long getItemId(int position) {
			// The row id comes from the record's hashCode, not from its position.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row layout only when there is no recycled view to reuse.
			if(convertView == null){
				convertView = View.inflate(ActivityNotaPrenda.this, R.layout.layout_fecha_prenda, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.layoutFechaPrendaTextViewFecha);
			// Create a Calendar to process the date
	        final Calendar calendar = Calendar.getInstance();
	        // Set the Calendar to the usage date (stored in seconds)
	        calendar.setTimeInMillis(getItem(position).getFecha()*1000L);
	        // The stored date is in seconds; multiplying by 1000L in long arithmetic gives
	        // milliseconds without int overflow, e.g. 1,500,000,000 s becomes 1,500,000,000,000
	        // ms.
	        text.setText(TimeUtils.formatDate(calendar));
	        final AQuery aq = new AQuery(convertView);
	        // The image file path is derived from the usage record and loaded without the memory
	        // cache, scaled to a target width of 80.
	        String path = ImageManager.processCalendarOldPathName(ActivityNotaPrenda.this, getItem(position));
	        File file = new File(path);
	        aq.id(R.id.layoutFechaPrendaImageViewFecha).image(file, false, 80, null);
			return convertView;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the status selection screen changes anything here.
		if(requestCode == IntentExtra.REQ_CODES.SELECT_ESTADO && resultCode == RESULT_OK) {
			int idEstado = data.getExtras().getInt("selectedEstadoId");
			String estadoDesc = data.getExtras().getString("selectedEstado");
			ModelEstadoPrenda modEstado = new ModelEstadoPrenda();
			modEstado.setDescripcion(estadoDesc);
			modEstado.setIdEstado(idEstado);
			// The model stores the status id as a String; it reaches the database on the next
			// onPause.
			mModelPrenda.setIdEstado(String.valueOf(idEstado));
			mStatus.setText(estadoDesc);
		}
	}

	/**
	 * Replaces backgrounds, icons and fonts with the current theme's resources; it looks up views,
	 * so it must run after setContentView.
	 */
	@Override
	public void applyTemplateResources() {
		((ImageView)findViewById(R.id.notaPrendaImageViewBackground)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_notas_prenda", Drawable.class));
		((ImageView)findViewById(R.id.notaPrendaImageViewClose)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_tick", Drawable.class));
		((DressappTextView)findViewById(R.id.notaPrendaTextViewEstado)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((DressappTextView)findViewById(R.id.notaPrendaTextViewFechas)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		
		((TextView)findViewById(R.id.notaPrendaTextViewState)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
	}
}
