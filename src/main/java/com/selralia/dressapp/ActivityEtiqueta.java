/*
 * Edits the label details of one garment: size, colour, composition and season. onCreate loads the
 * garment from the database using the idPrenda extra, or takes the application's multi-selected
 * garment when that extra is missing or empty. getViews then fills the views and wires listeners
 * that write every change into the static prenda. Size and composition are chosen in other
 * activities and come back through onActivityResult. Nothing is saved until persistPrenda runs on
 * back or through onClick; it either updates the database or, in multiselection mode, only reports
 * RESULT_OK to the caller.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelComposicion;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.widget.DressappTextView;

public class ActivityEtiqueta extends DressAppActivity implements
		TemplatableActivity {

	private static final String LOG_TAG = ActivityEtiqueta.class.getSimpleName();
	/**
	 * Static view and model references, set in getViews and onCreate and read by the listeners and
	 * the result handling.
	 */
	static TextView textTalla = null;

	static TextView textColor = null;

	static TextView textComp = null;

	static ModelPrenda prenda = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_etiqueta);
		applyTemplateResources();

		GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/miEtiqueta");

		Intent intent = getIntent();
		if(intent!=null){
			String idPrenda = intent.getStringExtra("idPrenda");
			
			// Without a usable id, the garment comes from ControllerApplication instead of the
			// database.
			if(idPrenda!=null &&!idPrenda.equalsIgnoreCase(""))
				prenda = DataHelper.retrievePrenda(idPrenda);
			else{				
				prenda = ControllerApplication.INSTANCE.getGenericMultiSelectedPrenda();
			}			
			getViews();
		}else{
			// Only reached when getIntent() returns null.
			Toast.makeText(this, "No se ha encontrado la prenda", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		//Guardamos los datos cuando cierren con el botón de 'back'
		// Before super finishes the screen: a result set after finish() never reaches the caller.
		persistPrenda();
		super.onBackPressed();
	}
	
	/**
	 * With no intent, nothing is saved or returned. In multiselection mode the database is left
	 * untouched and the caller only receives RESULT_OK, so applying the changes is left to the
	 * caller.
	 */
	private void persistPrenda(){
		Intent intent = this.getIntent();
		if(intent!=null){
			boolean multiselection = intent.getBooleanExtra("multiselection", false);
			
			if(!multiselection)
				DataHelper.updatePrenda(prenda, false);
			else
				setResult(RESULT_OK);
		}
	}

	/**
	 * Each stored size is an index string into its own list: talla1 into the tallasLetras
	 * resource, and talla2 and talla3 into ActivitySizePicker's lists. Each must therefore parse
	 * as an int within its array's range, or this throws. Entries that are empty, "0" or "--" are
	 * dropped and the rest are joined with '-'. If the indices map to "M", "--" and "40", the text
	 * is "M-40". If they map to "M", "38" and "--", the code builds "M-38-" and trims the trailing
	 * dash to give "M-38".
	 */
	private void updateSizeTextView(){

		String s1 = prenda.getTalla1();
		String s2 = prenda.getTalla2();
		String s3 = prenda.getTalla3();
		String text = "";
		int s1Num = Integer.parseInt(s1);
		int s2Num = Integer.parseInt(s2);
		int s3Num = Integer.parseInt(s3);
		
		String[] s1Array = getResources().getStringArray(R.array.tallasLetras);
		String[] s2Array = ActivitySizePicker.getTallas2();
		String[] s3Array = ActivitySizePicker.getTallas3();
		
		s1 = s1Array[s1Num];
		s2 = s2Array[s2Num];
		s3 = s3Array[s3Num];
		
		if(s1!=null && !s1.equalsIgnoreCase("") && !s1.equalsIgnoreCase("0")&& !s1.equalsIgnoreCase("--"))
			text+=s1+"-";
		if(s2!=null && !s2.equalsIgnoreCase("") && !s2.equalsIgnoreCase("0")&& !s2.equalsIgnoreCase("--"))
			text+=s2+"-";
		if(s3!=null && !s3.equalsIgnoreCase("") && !s3.equalsIgnoreCase("0")&& !s3.equalsIgnoreCase("--"))
			text+=s3;
		if(text.endsWith("-"))
			text = text.substring(0, text.length()-1);
		// When all three entries are dropped, the no_size string is shown.
		if(text.equalsIgnoreCase(""))
			text = getString(R.string.no_size);
		textTalla.setText(text);
	}
	

    /**
     * Resets all four icons to their plain drawables, then swaps in the _sel drawable for the
     * chosen id: 1 spring, 2 summer, 3 autumn, 5 winter. Any other value leaves all four plain.
     * The id is also written back to the garment as a string, so this both displays and records
     * the choice.
     */
    private void updateSeason(Integer idTemporada) {        
        ImageView spring = ((ImageView)findViewById(R.id.etiquetaImageSpring));
        ImageView summer = ((ImageView)findViewById(R.id.etiquetaImageSummer));
        ImageView autumn = ((ImageView)findViewById(R.id.etiquetaImageAutumn));
        ImageView winter = ((ImageView)findViewById(R.id.etiquetaImageWinter));
        spring.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
        		"ico_primavera", Drawable.class));
        summer.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
        		"ico_verano", Drawable.class));
        autumn.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
        		"ico_otonyo", Drawable.class));
        winter.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
        		"ico_invierno", Drawable.class));
        
        switch(idTemporada){
        case 1:
            spring.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
            		"ico_primavera_sel", Drawable.class));
                break;
        case 2:
            summer.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
            		"ico_verano_sel", Drawable.class));
            break;
        case 3:
            autumn.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
            		"ico_otonyo_sel", Drawable.class));
            break;
        case 5:
            winter.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
            		"ico_invierno_sel", Drawable.class));
            break;
        }
        
        prenda.setIdTemporada(""+idTemporada);
    }
    
    

	/**
	 * Binds the three text views and, only when a garment was resolved, fills them and attaches
	 * the listeners; with a null garment the views stay empty and unlinked.
	 */
	private void getViews() {
		
		textTalla = (TextView)findViewById(R.id.textTalla);
		textColor = (TextView)findViewById(R.id.textColor);
		textComp = (TextView)findViewById(R.id.textComp);

		if(prenda!=null){
			// The text is set before the watcher is added, so the initial fill neither writes back
			// to the garment nor sends a tracking hit.
			textColor.setText(prenda.getColor());
			textColor.addTextChangedListener(new TextWatcher(){

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {					
				}
				// Every edit copies the whole text into the garment and records a page view.
				public void afterTextChanged(Editable s) {
					
					prenda.setColor(textColor.getText().toString());
					GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/miEtiqueta/color");
				}

			});
			// Shows the composition description looked up by id; the lookup must return an object
			// for the stored id.
			ModelComposicion composicion = DataHelper.retrieveComposicion(prenda.getIdComposicion());			
			textComp.setText(composicion.getDescripcion());
			textComp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ActivityEtiqueta.this, ActivitySelectComposicion.class);
					// Passes the current id as selectedComposicionId; the chosen id and
					// description come back in onActivityResult under SELECT_COMPOSICION.
					i.putExtra("selectedComposicionId", prenda.getIdComposicion());
	                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(i, IntentExtra.REQ_CODES.SELECT_COMPOSICION);
				}
			});
			updateSizeTextView();
			textTalla.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// Sends the three stored index strings; the picker returns the new ones under
					// the same selectedSizes key.
					String[] tallas = new String[]{prenda.getTalla1(), prenda.getTalla2(), prenda.getTalla3()};
					Intent i = new Intent(ActivityEtiqueta.this, ActivitySizePicker.class);
					i.putExtra("selectedSizes", tallas);
	                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(i,IntentExtra.REQ_CODES.SELECT_SIZE);
				}
			});
			
			// One listener serves all four season icons, mapping each view id to its season id and
			// its tracking path.
			View.OnClickListener seasonListener = new View.OnClickListener() {
				
				public void onClick(View v) {
					String googleAnalyticsCustomEventString = ""; 
					switch(v.getId()){
						case (R.id.etiquetaImageWinter):{
							updateSeason(5);											 
							googleAnalyticsCustomEventString = "/Prenda/detalle/miEtiqueta/temporada/invierno";
							break;
						}
						case (R.id.etiquetaImageSpring):{
							updateSeason(1);
							googleAnalyticsCustomEventString = "/Prenda/detalle/miEtiqueta/temporada/primavera";
							break;
						}
						case (R.id.etiquetaImageSummer):{
							updateSeason(2);
							googleAnalyticsCustomEventString = "/Prenda/detalle/miEtiqueta/temporada/verano";
							break;
						}
						case (R.id.etiquetaImageAutumn):{
							updateSeason(3);
							googleAnalyticsCustomEventString = "/Prenda/detalle/miEtiqueta/temporada/otono";
							break;
						}
					}
					GoogleAnalyticsTracker.getInstance().trackPageView(googleAnalyticsCustomEventString);
				}
			};
			
			findViewById(R.id.etiquetaImageSpring).setOnClickListener(seasonListener);
			findViewById(R.id.etiquetaImageSummer).setOnClickListener(seasonListener);
			findViewById(R.id.etiquetaImageAutumn).setOnClickListener(seasonListener);
			findViewById(R.id.etiquetaImageWinter).setOnClickListener(seasonListener);
			
			// Highlights the stored season at start; updateSeason also writes the same value back
			// to the garment.
			if(prenda.getIdTemporada()!=null)
			updateSeason(Integer.parseInt(prenda.getIdTemporada()));

		}
	}

	/**
	 * Persists the garment and then closes the screen, going through the same persistPrenda as the
	 * back key.
	 */
	public void onClick(View v) {
		persistPrenda();
		finish();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The returned array must hold at least three entries, which replace talla1 to talla3 in
		// order before the label text is rebuilt.
		if (requestCode == IntentExtra.REQ_CODES.SELECT_SIZE && resultCode == RESULT_OK) { //Talla
			String[] tallas = data.getStringArrayExtra("selectedSizes");
			for(String s : tallas){
				if(s.equalsIgnoreCase("--"))
				{
				}
			}
			
			prenda.setTalla1(tallas[0]);
			prenda.setTalla2(tallas[1]);
			prenda.setTalla3(tallas[2]);

			updateSizeTextView();
			
		}
		else if (requestCode == IntentExtra.REQ_CODES.SELECT_COMPOSICION && resultCode == RESULT_OK) { //composicion
			// Only the in-memory garment and the label change here; the new composition is saved
			// later by persistPrenda.
			String idComposicion = data.getExtras().getString("selectedComposicionId");			
			String composicionDesc = data.getExtras().getString("selectedComposicion");
			
			textComp.setText(composicionDesc);
			prenda.setIdComposicion(idComposicion);
			
		}
	}

	/**
	 * Applies theme fonts and drawables by name. The season icons start plain, and getViews, which
	 * runs after this in onCreate, highlights the stored one.
	 */
	public void applyTemplateResources() {
		((DressappTextView)findViewById(R.id.etiquetaSeasonLabel)).setFont(
				ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((DressappTextView)findViewById(R.id.etiquetaColorLabel)).setFont(
				ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((DressappTextView)findViewById(R.id.etiquetaCompLabel)).setFont(
				ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((DressappTextView)findViewById(R.id.etiquetaSizeLabel)).setFont(
				ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));

		
		((ImageView)findViewById(R.id.etiquetaMainBackground)).setImageDrawable(
				ControllerTheme.INSTANCE.getResourceByName(
						"bg_etiqueta", Drawable.class));
		
		((ImageView)findViewById(R.id.etiquetaImageWinter)).setImageDrawable(
				ControllerTheme.INSTANCE.getResourceByName(
						"ico_invierno", Drawable.class));
		
		((ImageView)findViewById(R.id.etiquetaImageSpring)).setImageDrawable(
				ControllerTheme.INSTANCE.getResourceByName(
						"ico_primavera", Drawable.class));
		
		((ImageView)findViewById(R.id.etiquetaImageSummer)).setImageDrawable(
				ControllerTheme.INSTANCE.getResourceByName(
						"ico_verano", Drawable.class));
		
		((ImageView)findViewById(R.id.etiquetaImageAutumn)).setImageDrawable(
				ControllerTheme.INSTANCE.getResourceByName(
						"ico_otonyo", Drawable.class));
		
		((ImageView)findViewById(R.id.etiquetaTick)).setImageDrawable(
				ControllerTheme.INSTANCE.getResourceByName(
						"ico_tick", Drawable.class));
		
	}

}
