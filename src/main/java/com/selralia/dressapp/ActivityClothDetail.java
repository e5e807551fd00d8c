/*
 * Shows the clothes of one category as swipeable pages and lets the user edit, share, annotate or
 * delete the cloth on screen, reporting views of non-editable clothes to Google Analytics.
 * onCreate reads the category id and start position from the intent and runs FillPagerAsyncTask,
 * which loads and sorts the clothes in the background and then builds the adapter and pager. The
 * shared list prendas and the index listPosition tie the code together. The page listener keeps
 * listPosition in step with the page shown, while onClick, onActivityResult and the update helpers
 * act on the cloth at the pager's current item. Edits are saved through persistPrenda, and a
 * deletion reloads the pager through the same task.
 */
package com.selralia.dressapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.fragments.DetailClothFragment;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelMarca;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.model.ModelSubCategoria;
import com.selralia.dressapp.utils.ClothesComparators;
import com.selralia.dressapp.utils.Sharer;
import com.selralia.dressapp.view.ClothDetailPageAdapter;
import com.selralia.dressapp.widget.DressappTextView;

import fi.harism.curl.CurlActivity;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ActivityClothDetail extends DressAppActivity implements View.OnClickListener, TemplatableActivity {
	
	/**
	 * Null until FillPagerAsyncTask fills it. It is written on the background thread and read on
	 * the UI thread afterwards, and its order, set by the current comparator of
	 * ClothesComparators, is the order of the pages.
	 */
	public ArrayList<ModelPrenda> prendas = null;
	/**
	 * Comes from the intent. Besides selecting which clothes are loaded, its values "1" to "4"
	 * pick the add button and category icon in onClick and updateCategoriaPrenda.
	 */
	private String idCategoria = "";
	/**
	 * Zero-based index of the cloth on screen. It starts from the intent extra (default 0),
	 * follows onPageSelected, is clamped in onRestart and stepped back in removeCurrentPage.
	 */
	public int listPosition = 0;
	
	/**
	 * Stays null until the first load finishes, so onActivityResult and onDestroy use it to tell
	 * whether the pages exist.
	 */
	private ClothDetailPageAdapter adapter;
	
	private ViewPager pager = null;
	private TextView textViewDetailClothTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because applyTemplateResources and the lookups below find
		// their views in it.
		setContentView(R.layout.activity_detail_clothes_pager);
		
		applyTemplateResources();
		
		this.textViewDetailClothTitle = (TextView) findViewById(R.id.detailClotherPagerTitle);
		this.pager = (ViewPager) findViewById(R.id.horizontal_pager);
		// The listener is attached before any loading starts, so each later page change updates
		// the title and listPosition.
		this.pager.setOnPageChangeListener(this.pagerListener);

		Intent intent = getIntent();
		if (intent != null) {
			idCategoria = intent.getStringExtra("idCategoria");
			listPosition = intent.getIntExtra("listPosition", 0);
			// Loading starts only for a non-empty category id; an empty id shows a message and
			// closes the screen.
			if (!idCategoria.equalsIgnoreCase("")) {
				// The task runs asynchronously, so onCreate carries on before prendas has been
				// filled.
				new FillPagerAsyncTask().execute();
			} else {
				Toast.makeText(this, getString(R.string.can_not_find_cloth), Toast.LENGTH_LONG).show();
				finish();
			}
		}
		
		this.findViewById(R.id.detailClothesBtnNotas).setOnClickListener(this);
		this.findViewById(R.id.detailClothesBtnCategoria).setOnClickListener(this);
		this.findViewById(R.id.detailClothesBtnBorrar).setOnClickListener(this);
	this.findViewById(R.id.detailClothesBtnCompartir).setOnClickListener(this);
		// For a non-editable cloth, a page path is built from its brand name and description and
		// sent to the tracker; any exception here is caught and ignored, so tracking does not stop
		// the screen from opening.
		try {
			if (!this.prendas.get(this.listPosition).isEditable()) {
				String marca = DataHelper.retrieveMarca(this.prendas.get(this.listPosition).getIdMarca()).getNombre();
				String detalle = this.prendas.get(this.listPosition).getDescripcion();

				// For example, brand "Acme" and description "blue shirt" give
				// "/Prenda/detalle/DACPV/Acme/blue shirt".
				String trackingURL = "/Prenda/detalle/DACPV/"+marca+"/"+detalle;

				//tracking
				if(marca!=null && detalle!=null) {
					// The view is sent only when both parts are non-null, since string
					// concatenation would otherwise put the text "null" into the path.
					GoogleAnalyticsTracker.getInstance().trackPageView(trackingURL);
					Log.d("Analytics 1.2.2", "Tracked url ["+trackingURL+"]");
				}
				//tracking end
			}	
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Keeps the index inside the list: with 3 clothes and listPosition 3 it becomes 2.
		this.listPosition = Math.min(this.listPosition, this.prendas.size() - 1);
		// The label and notes screens save the cloth themselves: it is read again, so a later
		// change here does not write their old values back.
		this.prendas.set(this.listPosition, DataHelper.retrievePrenda(this.prendas.get(this.listPosition).getIdPrenda()));
		// Returns without animation to the page of the cloth that was just read again.
		if (this.pager != null) {
			this.pager.setCurrentItem(this.listPosition, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (this.adapter != null) {
			// The adapter is released before the superclass teardown; it is null if loading never
			// finished.
			this.adapter.unbindAdapter();
		}
		super.onDestroy();
	}

	private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			int size = prendas != null ? prendas.size() : 0;
			// Position is zero-based, so page index 2 of 5 clothes gives the title "<cloth> 3 <of>
			// 5".
			textViewDetailClothTitle.setText(getString(R.string.cloth) + " " + (position + 1) + " " + getString(R.string.of)+" "+size);
			// The index is stored so that onRestart, removeCurrentPage and the page-curl view work
			// on the page the user sees.
			ActivityClothDetail.this.listPosition = position;
			
			prendas.get(position);
			try {
				// Same tracking as in onCreate, done for each newly selected non-editable cloth.
				if (!prendas.get(listPosition).isEditable()) {
					String marca = DataHelper.retrieveMarca(prendas.get(listPosition).getIdMarca()).getNombre();
					String detalle = prendas.get(listPosition).getDescripcion();

					String trackingURL = "/Prenda/detalle/DACPV/"+marca+"/"+detalle;

					//tracking
					if(marca!=null && detalle!=null) {
						GoogleAnalyticsTracker.getInstance().trackPageView(trackingURL);
						Log.d("Analytics 1.2.2", "Tracked url ["+trackingURL+"]");
					}
					//tracking end
				}					
			} catch (Exception e) {
				
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Loads the clothes of the category and fills the pager with them
	 * 
	 */
	private class FillPagerAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pager != null) {
				// Clears the pager and shows the loading bar inside it until onPostExecute runs.
				pager.removeAllViews();
				View.inflate(ActivityClothDetail.this, R.layout.loading_bar,
						pager);
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Replaces the whole list, so a reload after a deletion reflects the database and not
			// the old list.
			prendas = DataHelper.retrievePrendasByCat(idCategoria);
			Collections.sort(prendas, ClothesComparators.getInstance().getCurrentComparator());
			// Returns a Boolean that is true when no list came back, which onPostExecute takes as
			// the signal to close the screen.
			return (prendas == null ? true : false);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			boolean isNull = (Boolean) result;
			if (isNull) {
				Toast.makeText(ActivityClothDetail.this,
						getString(R.string.can_not_find_cloth), Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				int i = prendas != null ? prendas.size() : 0;
				// The title is built from listPosition, because the pager has not been moved yet.
				textViewDetailClothTitle.setText(getString(R.string.cloth) + " "
						+ (listPosition + 1) + " " + getString(R.string.of)+" "+i);
				// A new adapter is made on each load, which is what shows the shorter list after a
				// deletion.
				adapter = new ClothDetailPageAdapter(getSupportFragmentManager(),
				prendas);
				pager.setAdapter(adapter);
				pager.setCurrentItem(listPosition, false);
				// Keeps one page on each side of the shown one alive next to the current page.
				pager.setOffscreenPageLimit(1);
			}
		}
	}

public void onClick(View v) {
	// prendas stays null until FillPagerAsyncTask has loaded it; taps before that are ignored.
	if (this.prendas == null) {
		return;
	}
	Intent intent = new Intent();
		// The cloth acted on comes from the pager's current item, not from listPosition.
		int screen = this.pager.getCurrentItem();
		ModelPrenda prenda = this.prendas.get(screen);
		switch (v.getId()) {
		
		case R.id.detailClothesBtnCompartir:{
			Sharer.startSharePrendaIntent(this,prenda);
			break;
		}
		case R.id.detailClothesPagerImageViewAdd: {
			int clickedResource = -1;
			// Maps the category to the matching add button of the main screen, e.g. "3" gives
			// clothesBtnAddShoe; any other id leaves -1. The static field passes the choice on,
			// and finish returns to that screen.
			if (this.idCategoria.equals("1")) {
				clickedResource = R.id.clothesBtnAddUpper;
			} else if (this.idCategoria.equals("2")) {
				clickedResource = R.id.clothesBtnAddLower;
			} else if (this.idCategoria.equals("3")) {
				clickedResource = R.id.clothesBtnAddShoe;
			} else if (this.idCategoria.equals("4")) {
				clickedResource = R.id.clothesBtnAddComplement;
			}
			ActivityMain.clickedResource = clickedResource;
			finish();
			break;
		}
		case R.id.detailClothesBtnCategoria: {
			intent = new Intent(this, ActivitySelectSubcategoria.class);
			intent.putExtra("idCategoria", prenda.getIdCategoria());
			intent.putExtra("selectedSubcategoria", prenda.getIdSubCategoria());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Opened for a result; the chosen subcategory comes back through onActivityResult with
			// SELECT_SUBCATEGORY.
			startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_SUBCATEGORY);
			break;
		}
		case R.id.detailClothesBtnNotas: {
			intent.setClass(this, ActivityNotaPrenda.class);
			intent.putExtra("idPrenda", prenda.getIdPrenda());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Opened without a result; onRestart reads the cloth again when the user comes back.
			startActivity(intent);
			break;
		}
		case R.id.detailClothesBtnBorrar: {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setPositiveButton(getString(R.string.ok), deleteDialogListener);
	    	builder.setNegativeButton(getString(R.string.cancel), deleteDialogListener);
	    	
	    	
	    	// The question asked depends on whether the cloth belongs to any outfit. Both buttons
	    	// go to deleteDialogListener, which decides by the button pressed.
	    	ArrayList<String> idConjuntos = DataHelper.retrieveIdConjuntosWithPrenda(prenda);
	    	int textResource = R.string.wanna_delete_cloth;
	    	if(idConjuntos.size()>0){
	    		textResource = R.string.wanna_delete_cloth_with_outfits;
	    	}
	    	
	    	builder.setMessage(textResource);
	    	AlertDialog alert = builder.create();
	    	alert.show();
			break;
		}
		case R.id.imageViewCloth: {
			intent.setClass(this, CurlActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("listPosition", this.listPosition);
			// Passes the whole list and the current index to the page-curl view so it can page
			// through the same clothes.
			intent.putExtra("prendas", this.prendas);
			this.startActivity(intent);
			break;
		}
		case R.id.layoutMarca: {
			intent.setClass(this, ActivityMarcasPopup.class);
			intent.putExtra("selectedMarcaId", prendas.get(pager.getCurrentItem()).getIdMarca());
			intent.putExtra("selectedMarcaURL", prendas.get(pager.getCurrentItem()).getUrlCompra());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// An editable cloth opens the brand picker for a result. A non-editable one with a
			// non-empty purchase URL is tracked and opens the web view with the same extras;
			// otherwise the tap does nothing.
			if (this.prendas.get(this.pager.getCurrentItem()).isEditable()) {
				intent.setClass(this, ActivityMarcasPopup.class);
				this.startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_MARCA);
				
			} else {
				if(this.prendas.get(this.pager.getCurrentItem()).getUrlCompra()!=null && !this.prendas.get(this.pager.getCurrentItem()).getUrlCompra().equals("")) {
					//tracking
					try {
						String marca = DataHelper.retrieveMarca(prendas.get(pager.getCurrentItem()).getIdMarca()).getNombre();
						String detalle = prendas.get(pager.getCurrentItem()).getDescripcion();

						// This path differs from the page-view path by its "Redirect_Web/DACPL"
						// part, which separates visits to the shop page.
						String trackingURL = "/Prenda/detalle/Redirect_Web/DACPL/"+marca+"/"+detalle;

						//tracking
						if(marca!=null && detalle!=null) {
							GoogleAnalyticsTracker.getInstance().trackPageView(trackingURL);
							Log.d("Analytics 1.2.2", "Tracked url ["+trackingURL+"]");
						}
						//tracking end
					} catch(Exception e) {
						
					}
					//tracking end	
					intent.setClass(this, ActivityMarcaWebview.class);
					startActivity(intent);
				}
			}
			break;
		}
		case R.id.imageViewCategory: {
			intent.setClass(this, ActivitySelectCategoriaPrenda.class);
			intent.putExtra("selectedCategoriaPrenda", this.prendas.get(this.pager.getCurrentItem()).getIdCategoria());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The chosen category comes back as SELECT_CATEGORIA_PRENDA and is applied by
			// updateCategoriaPrenda.
			this.startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_CATEGORIA_PRENDA);
			break;
		}
		case R.id.textViewPrice: {
			intent.setClass(this, ActivityPricePicker.class);
			intent.putExtra("selectedPrice", this.prendas.get(this.pager.getCurrentItem()).getPrecio());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Only editable clothes can have their price changed; for others the prepared intent
			// is not used.
			if (this.prendas.get(this.pager.getCurrentItem()).isEditable()) {
				startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_PRICE);
			}
			break;
		}
		case R.id.textViewEtiqueta:
			intent.setClass(this, ActivityEtiqueta.class);
			intent.putExtra("multiselection", false);
			intent.putExtra("idPrenda", prendas.get(pager.getCurrentItem()).getIdPrenda());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Opened without a result, with single selection; the labels are saved by that screen
			// and read again in onRestart.
			this.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen built again gets the answer before its clothes are loaded again: it is dropped.
		if (resultCode == RESULT_OK && this.adapter != null) {
			if (requestCode == IntentExtra.REQ_CODES.SELECT_SUBCATEGORY) {
				int idSubcategoria = data.getIntExtra("selectedSubcategoria", 0);
				this.updateSubcategoria(idSubcategoria);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_PRICE) {
				int precio = data.getIntExtra("selectedPrice", 0);
				this.updatePrice(precio);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_CATEGORIA_PRENDA) {
				int idCategoria = data.getExtras().getInt("selectedCategoriaPrenda");
				this.updateCategoriaPrenda(idCategoria);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_MARCA) {
				String idMarca = data.getExtras().getString("selectedMarcaId");
				String marca = data.getExtras().getString("selectedMarca");
				this.updateMarca(idMarca, marca);
			}
		}
	}

	private void updatePrice(int price) {
		// Sets the price on the model, rewrites the price text of the page's fragment when it is
		// found, then saves. For example, 25 under a locale whose currency symbol is "€" shows
		// "25€".
		pager.invalidate();
		ModelPrenda prenda = this.prendas.get(this.pager.getCurrentItem());
		prenda.setPrecio(price);
		DetailClothFragment fragment = adapter.getFragmentAtIndex(pager.getCurrentItem());
		if (fragment != null) {
			TextView textPrecio = (TextView) fragment.getInnerView().findViewById(R.id.textViewPrice);
			String currencySymbol = DecimalFormatSymbols.getInstance(Locale.getDefault()).getCurrencySymbol();
			textPrecio.setText(price + currencySymbol);
		}
		this.persistPrenda(prenda);
	}

	private void updateSubcategoria(int idSubcategoria) {
		// The subcategory is applied only when it exists under the cloth's current category;
		// otherwise nothing changes and nothing is saved.
		ModelPrenda prenda = this.prendas.get(this.pager.getCurrentItem());
		ModelSubCategoria sub = DataHelper.retrieveSubcategoriaPrenda(prenda.getIdCategoria(), String.valueOf(idSubcategoria));
		if (sub != null) {
			prenda.setIdSubCategoria(String.valueOf(idSubcategoria));
			this.persistPrenda(prenda);
		}
	}

	private void updateMarca(String idMarca, String marca) {
		//setting text
		DetailClothFragment fragment = adapter.getFragmentAtIndex(pager.getCurrentItem());
		if(fragment!=null) {
			TextView marcaText = (TextView) fragment.getInnerView().findViewById(R.id.textViewMarca);
			marcaText.setText(marca);
		}
		ModelPrenda prenda = this.prendas.get(this.pager.getCurrentItem());
		prenda.setIdMarca(idMarca);
		this.persistPrenda(prenda);
		//setting usuario-marca
		ModelMarca userMarca = new ModelMarca();
		userMarca.setIdMarca(idMarca);
		userMarca.setNombre(marca);

		// token used when nobody is logged in
		String userToken = "user@app.example";
		if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
			userToken = ControllerApplication.INSTANCE.getCurrentUser()
					.getToken();
		}
		DataHelper.insertMarcaUsuario(userMarca, userToken);
	}

	private void updateCategoriaPrenda(int idCategoria) {
		// The early return for an unchanged category happens only when the page's fragment is
		// found; without it the steps below still run.
		DetailClothFragment fragment = adapter.getFragmentAtIndex(this.pager.getCurrentItem());
		ModelPrenda prenda = this.prendas.get(this.pager.getCurrentItem());
		String idCategoriaString = String.valueOf(idCategoria);
		
		if(fragment != null) {
			ImageView imageViewCategory = (ImageView) fragment.getInnerView().findViewById(R.id.imageViewCategory);
			if (idCategoriaString.equalsIgnoreCase(prenda.getIdCategoria())) {//Si no se ha cambiado es inútil seguir
				return;
			} else {//SI HA CAMBIADO SE CAMBIA LA IMAGEN
				Drawable categoryDrawable = null;
				// Categories "1" to "4" each pick a themed icon; any other id leaves the icon as
				// it was.
				if (idCategoriaString.equalsIgnoreCase("1")) {
					categoryDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_upper", Drawable.class); 
				} else if (idCategoriaString.equalsIgnoreCase("2")) {
					categoryDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_lower", Drawable.class);
				} else if (idCategoriaString.equalsIgnoreCase("3")) {
					categoryDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_shoe", Drawable.class);
				} else if (idCategoriaString.equalsIgnoreCase("4")) {
					categoryDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_comp", Drawable.class);
				}
				if (categoryDrawable != null) {
					imageViewCategory.setImageDrawable(categoryDrawable);
				}
			}
		}
		// The subcategory is reset to the "none" entry of the new category, since the old
		// subcategory belongs to the old category.
		String noneSubcategory = String.valueOf(ModelSubCategoria.getNoneSubcategoriaOfIdCategoria(idCategoria));
		prenda.setIdSubCategoria(noneSubcategory);
		//Cambiar nombre de imagen
		java.io.File oldFile = new java.io.File(ImageManager.getPrendaImagePath(this, prenda));
		prenda.setIdCategoria(idCategoriaString);
		oldFile.renameTo(new java.io.File(ImageManager.getPrendaImagePath(this, prenda)));
		//updating last subcategory as its category has changed.
		this.updateSubcategoria(Integer.parseInt(prenda.getIdSubCategoria()));
		this.persistPrenda(prenda);
	}

	 DialogInterface.OnClickListener deleteDialogListener = new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialog, int which) {
	            // The cancel button only closes the dialog; the other button deletes the cloth and
	            // reports it.
	            if ( which == DialogInterface.BUTTON_NEGATIVE) {
	                dialog.dismiss();
	            } else {
			    	deleteCurrentPrenda();
			    	GoogleAnalyticsTracker.getInstance()
					.trackPageView("/Prenda/detalle/moveToTrash");
	            }
		    }
		}; 

	public void deleteCurrentPrenda() {
		int screen = this.pager.getCurrentItem();
		// The cloth is removed from the list and from the database before the adapter is told
		// about the change. An empty list closes the screen; otherwise the pages are rebuilt.
		ModelPrenda currentPrenda = this.prendas.get(screen);
		this.prendas.remove(currentPrenda); 
		DataHelper.deletePrenda(currentPrenda);
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		if(this.prendas.size() == 0){
			finish();
		}else{
			this.removeCurrentPage();
		}
		
	}

	public void removeCurrentPage(){
		// Steps back so the previous cloth is shown after a reload: deleting at index 3 shows
		// index 2, and deleting at index 0 gives -1, which is corrected to 0.
		this.listPosition--;
		if(this.listPosition == -1){
			this.listPosition = 0;
		}
		
		// Reloads the whole list from the database through the same task as onCreate.
		new FillPagerAsyncTask().execute();
		
	}
	
	/**
	 * Persistence of data
	 * @param prenda
	 */
	private void persistPrenda(ModelPrenda prenda){
		
		// Logs how many rows the update changed, which shows whether the cloth was found in the
		// database.
		int nRows = DataHelper.updatePrenda(prenda,false);
		
		Log.i("Persistend", "Updated "+nRows+" prenda/s");
	}

	public void applyTemplateResources() {
		// Looks up views of the layout, so it must run after setContentView; each drawable and the
		// font are fetched by name from the current theme.
		ImageView imageViewAdd = (ImageView)findViewById(R.id.detailClothesPagerImageViewAdd);
		imageViewAdd.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_add", Drawable.class));
		
		((DressappTextView) findViewById(R.id.detailClotherPagerTitle)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((Button) findViewById(R.id.detailClothesBtnCategoria)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));
		((Button) findViewById(R.id.detailClothesBtnNotas)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));
		((Button) findViewById(R.id.detailClothesBtnBorrar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_delete_button", Drawable.class));
		((Button) findViewById(R.id.detailClothesBtnCompartir)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));

		((LinearLayout) findViewById(R.id.detailClothesPagesHeaderActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		((LinearLayout) findViewById(R.id.detailClothesPagesFooterActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
	}
	
}
