/*
 * Edits several selected prendas at once through one merged prenda. onCreate takes the list chosen
 * earlier from ControllerApplication, builds a generic prenda with ModelPrenda.buildGenericPrenda
 * and registers it back there. The first window focus binds that generic prenda to the
 * DetailClothFragment layout and draws a combined image. Each picker opened from onClick answers
 * in onActivityResult, which changes the generic prenda and its view. The real prendas are saved
 * when back is pressed, through PersistAsyncTask. A confirmed delete removes every selected prenda
 * through DeleteAsyncTask, and both tasks finish the activity.
 */
package com.selralia.dressapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.selralia.dressapp.view.DetailClothLayout;
import com.selralia.dressapp.widget.DressappTextView;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Actividad que gestiona la edicion conjunta de varias prendas seleccionadas. Permite
 * editar caracteristicas comunes o mover las prendas a la papelera.
 */
public class ActivityMultiselectionEdit extends DressAppActivity implements View.OnClickListener , TemplatableActivity{
	
	private static final String LOG_TAG = "ActivityMultiselectionEdit";
	
	/**
	 * Set once in onCreate from ControllerApplication; every loop and both background tasks walk
	 * it, so it must be set before any of them runs.
	 */
	public ArrayList<ModelPrenda> prendas = null;
	/**
	 * Holds the merged values and every pending edit; the real prendas only receive them when
	 * copyGenericPrendaChanges runs.
	 */
	public ModelPrenda genericPrenda = null;
	
	/**
	 * Guards the one-time setup in onWindowFocusChanged, so regaining focus after a picker returns
	 * does not rebind the layout or redraw the image.
	 */
	boolean isImageSetted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail_multiselect);
		applyTemplateResources();
		
		///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// Se recoge los datos que se seleccionaron antes.
		prendas = ControllerApplication.INSTANCE.getMultiSelectedPrendas();
		
		// Seteo de los listener de los botones.
		findViewById(R.id.detailMultiselectBtnCategoria).setOnClickListener(this);
		// Only the category and delete footer buttons get this activity as listener; notes and
		// share are dimmed and disabled just below.
		findViewById(R.id.detailMultiselectBtnBorrar).setOnClickListener(this);
		((ImageView)findViewById(R.id.detailMultiselectBtnNotas)).setAlpha(100);
        ((ImageView)findViewById(R.id.detailMultiselectBtnCompartir)).setAlpha(100);
		((ImageView)findViewById(R.id.detailMultiselectBtnNotas)).setEnabled(false);
		((ImageView)findViewById(R.id.detailMultiselectBtnCompartir)).setEnabled(false);

		genericPrenda = ModelPrenda.buildGenericPrenda(prendas);
		// Registered so code outside this activity can reach the same generic prenda through
		// ControllerApplication.
		ControllerApplication.INSTANCE.setGenericMultiSelectedPrenda(genericPrenda);


        //Buscamos el fragment dado su ID
		DetailClothFragment fragment = (DetailClothFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// The single-item image inside the fragment is hidden; this screen shows the combined
		// image in the scroll view instead.
		ImageView imageGridCloth = (ImageView)fragment.getInnerView().findViewById(R.id.imageViewCloth);
		imageGridCloth.setVisibility(View.GONE);

		ImageView imageScrollCloth = (ImageView)findViewById(R.id.imageViewScrollCloth);
		ScrollView scroll = (ScrollView)imageScrollCloth.getParent();
		scroll.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling: the activity finishes only after the task has saved
		// all changes.
		new PersistAsyncTask().execute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Done here rather than in onCreate because the scroll view's width and height, used to
		// size the combined image, are still zero before the first layout pass.
		if(hasFocus && !isImageSetted ){
            DetailClothFragment fragment = (DetailClothFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
			DetailClothLayout layout = fragment.getInnerView();

			layout.setPrenda(genericPrenda);
			layout.configureView(this);

			ImageView imageViewCloth = (ImageView)findViewById(R.id.imageViewScrollCloth);
			ScrollView scroll = (ScrollView)imageViewCloth.getParent();
			imageViewCloth.setImageBitmap(ImageManager.generateMultiselectionImage(this, prendas, scroll.getWidth(), scroll.getHeight()));
			
			// One non-editable prenda makes the whole generic prenda non-editable, which then
			// blocks the marca and price pickers in onClick.
			for(ModelPrenda prenda : prendas){
				if(!prenda.isEditable()){
					genericPrenda.setEditable(false);
				}
			}
			isImageSetted = true;
		}
		
	}
	
	// Listener general de los botones. //////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// Shared by the cases for views inside the fragment's layout; the category and delete
		// buttons build their own intent or none.
		Intent intent = new Intent();
			switch (v.getId()) {
			// /////////////////////// CAMBIAR SUBCATEGORIA ///////////////////////
			case R.id.detailMultiselectBtnCategoria:{
				// A null category id stops here with a toast, because the subcategory picker needs
				// a category id to list from.
				if (genericPrenda.getIdCategoria() == null) {
					Toast.makeText(this, R.string.not_common_category,
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent i = new Intent(this,
						ActivitySelectSubcategoria.class);
				i.putExtra("idCategoria", genericPrenda.getIdCategoria());
				i.putExtra("selectedSubcategoria", genericPrenda.getIdSubCategoria()); 
				i.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

				this.startActivityForResult(i, IntentExtra.REQ_CODES.SELECT_SUBCATEGORY);
			
			break;
		}
			// /////////////////////// BORRAR EL ARTICULO ///////////////////////
			case R.id.detailMultiselectBtnBorrar:
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Both buttons go to deleteDialogListener, which tells them apart by its which
				// argument.
				builder.setPositiveButton(getString(R.string.ok), deleteDialogListener);
				builder.setNegativeButton(getString(R.string.cancel), deleteDialogListener);
				builder.setMessage(getString(R.string.wanna_delete_multi));
				AlertDialog alert = builder.create();
				alert.show();

				break;
			// This case and the ones below handle views inside the fragment's layout, not the
			// footer buttons wired in onCreate.
			case R.id.layoutMarca: {

				intent.putExtra("selectedMarcaId", genericPrenda.getIdMarca());
				intent.putExtra("selectedMarcaURL", genericPrenda.getUrlMarca());
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// For a non-editable selection the tap is ignored: the extras are filled but the
				// intent is never sent.
				if (genericPrenda.isEditable()) {
					intent.setClass(this, ActivityMarcasPopup.class);
					startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_MARCA);
				}

				break;
			}

			// /////////////////////// CAMBIAR CATEGORIA ///////////////////////
			case R.id.imageViewCategory: {
				intent.setClass(this, ActivitySelectCategoriaPrenda.class);
				intent.putExtra("selectedCategoriaPrenda", genericPrenda.getIdCategoria());
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_CATEGORIA_PRENDA);

				break;
			}
			// /////////////////////// CAMBIAR PRECIO ///////////////////////
			case R.id.textViewPrice: {
				intent.setClass(this, ActivityPricePicker.class);
				intent.putExtra("selectedPrice", genericPrenda.getPrecio());
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (genericPrenda.isEditable()) {
					startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_PRICE);
				}
				break;
			}
			// ////////////////////////ETIQUETAS ///////////////////////
			case R.id.textViewEtiqueta:{
				intent.setClass(this, ActivityEtiqueta.class);
				// The etiqueta screen gets no prenda ids, only this flag; its result makes
				// onActivityResult call copyGenericPrendaChanges straight away.
				intent.putExtra("multiselection", true);
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, IntentExtra.REQ_CODES.SELECT_ETIQUETA);
				break;
			}
		}
	}
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled pickers change nothing. A missing int extra falls back to 0, so a result
		// without selectedSubcategoria would set subcategory 0.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == IntentExtra.REQ_CODES.SELECT_SUBCATEGORY) {
				int idSubcategoria = data.getIntExtra("selectedSubcategoria", 0);
				updateSubcategoria(idSubcategoria);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_PRICE) {
				int precio = data.getIntExtra("selectedPrice", 0);
				updatePrice(precio);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_CATEGORIA_PRENDA) {
				int idCategoria = data.getExtras().getInt("selectedCategoriaPrenda");
				updateCategoriaPrenda(idCategoria);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_MARCA) {
				// Actualizar la marca mostrada
				String idMarca = data.getExtras().getString("selectedMarcaId");
				String marca = data.getExtras().getString("selectedMarca");
				updateMarca(idMarca, marca);
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_ETIQUETA) {
				// Tag changes go into the real prendas at once instead of waiting for back, though
				// they are written to the database only by PersistAsyncTask.
				ModelPrenda.copyGenericPrendaChanges(this, prendas, genericPrenda);
			}
		}
	}
	

    DialogInterface.OnClickListener deleteDialogListener =
        new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Any button other than the negative one counts as confirmation.
        	if(which == DialogInterface.BUTTON_NEGATIVE){
        		dialog.dismiss();
        	}else{
        		dialog.dismiss();
        		new DeleteAsyncTask().execute();
        		GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/moveToTrash");
        	}
        }
    };
	
	
	
	/**
	 * Only the generic prenda and the label change; the real prendas get the new price when back
	 * is pressed.
	 */
	private void updatePrice(int price) {
		genericPrenda.setPrecio(price);
        DetailClothFragment fragment = (DetailClothFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

		if (fragment != null) {
			DetailClothLayout v = fragment.getInnerView();
			
			TextView view = (TextView) v.findViewById(R.id.textViewPrice);
			
			// For example, a price of 25 in a euro locale shows as "25€"; a locale of a language
			// only shows the generic currency sign.
			String currencySymbol = DecimalFormatSymbols.getInstance(Locale.getDefault()).getCurrencySymbol();
			TextView textPrecio = (TextView) findViewById(R.id.textViewPrice);
			textPrecio.setText( price + currencySymbol );
		}
	}
	
	private void updateSubcategoria(int idSubcategoria) {
		// The id is kept as text, for example 12 becomes "12"; nothing on screen is refreshed
		// here.
		genericPrenda.setIdSubCategoria(idSubcategoria+"");
	}

	private void updateMarca(String idMarca, String marca) {
		
		// Modificamos la etiqueta de la marca
        DetailClothFragment fragment = (DetailClothFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		if (fragment != null) {
			DetailClothLayout  v = fragment.getInnerView();
			TextView brandText = (TextView) v
					.findViewById(R.id.textViewMarca);

			brandText.setText(marca);
		}

		// The model is updated even when the fragment is missing; only the label update is skipped
		// then.
		genericPrenda.setIdMarca(idMarca);

        //Guardamos la marca entre las del usuario
		final ModelMarca userMarca = new ModelMarca();
		userMarca.setIdMarca(idMarca);
		userMarca.setNombre(marca);
		
		// Fallback owner token, used when ControllerApplication has no current user.
		String userToken = "user@closet.example";
		if(ControllerApplication.INSTANCE.getCurrentUser() != null){
			userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
		}
		
		// Stores the chosen marca among the user's marcas right away, whether or not the prendas
		// are later saved.
		DataHelper.insertMarcaUsuario(userMarca, userToken);
	}
	
	private void updateCategoriaPrenda(int idCategoria) {
		
		// Modificamos el icono de la categoria
        DetailClothFragment fragment = (DetailClothFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// Ids other than 1 to 4 leave drawable null below, so the current icon stays while the
		// model still changes.
		String idCategoriaString = String.valueOf(idCategoria);

		if (fragment != null) {
			DetailClothLayout  v = fragment.getInnerView();
			ImageView imageViewCategoria = (ImageView) v.findViewById(R.id.imageViewCategory);
			Drawable drawable = null;
			// 1 = arriba
			if (idCategoriaString.equalsIgnoreCase("1")) {
				drawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_upper", Drawable.class);
			}
			// 2 = abajo
			else if (idCategoriaString.equalsIgnoreCase("2")) {
				drawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_lower", Drawable.class);
			}
			// 3 = zapatos
			else if (idCategoriaString
					.equalsIgnoreCase("3")) {
				drawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_shoe",Drawable.class);
			}
			// 4 = complementos
			else if (idCategoriaString
					.equalsIgnoreCase("4")) {
				drawable = ControllerTheme.INSTANCE.getResourceByName("ico_detail_comp",Drawable.class);
			}
			
			if(drawable != null){
				imageViewCategoria.setImageDrawable(drawable);
			}
		}
		
		// Changing category resets the subcategory to that category's none entry, so the generic
		// prenda does not keep a subcategory of the old category.
		String noneSubcategory = String.valueOf(ModelSubCategoria.getNoneSubcategoriaOfIdCategoria(idCategoria));

		genericPrenda.setIdSubCategoria(noneSubcategory);
		genericPrenda.setIdCategoria(idCategoriaString);
	}
	
	/* ASyncTask para guardar los cambios al pulsar atras (onBackPressed) */
	private class PersistAsyncTask extends AsyncTask<Object, Object, Exception>{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ActivityMultiselectionEdit.this);
			dialog.setMessage(getString(R.string.saving_changes));
			dialog.show();
		}
		
		@Override
		protected Exception doInBackground(Object... params) {
			// Runs off the UI thread: the generic values are first copied into each prenda, then
			// each prenda is written through persistPrendas; the result is always null.
			ModelPrenda.copyGenericPrendaChanges(ActivityMultiselectionEdit.this, prendas, genericPrenda);
			persistPrendas();
			return null;
		}
		
		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);

			// Any exception from dismissing is ignored, so finish() is still reached.
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				
			}
			
			ActivityMultiselectionEdit.this.finish();
		}
	}
	
	/**
	 * Deletes every selected prenda behind a progress dialog, then finishes; started only from the
	 * positive button of the delete dialog.
	 */
	private class DeleteAsyncTask extends AsyncTask<Object, Object, Exception>{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ActivityMultiselectionEdit.this);
			dialog.setMessage(getString(R.string.saving_changes));
			dialog.show();
		}

		@Override
		protected Exception doInBackground(Object... params) {
			deleteSelectedPrendas();
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			ActivityMultiselectionEdit.this.finish();
		}
	}
	
	/*
	 * Si borrar -> delete
	 */
	public void deleteSelectedPrendas(){
		ModelPrenda deletingPrenda;
		// Deletes in list order; the list itself is not changed.
		for (int i = 0; i<prendas.size(); i++) {
			deletingPrenda = prendas.get(i);
			DataHelper.deletePrenda(deletingPrenda);
		}
	}
	
	private void persistPrendas(){
		// Called from PersistAsyncTask right after copyGenericPrendaChanges, so each prenda
		// already holds the edited values when written.
		for (int i = 0; i<prendas.size(); i++) {
			DataHelper.updatePrenda(prendas.get(i), false);
		}
	}

	@Override
	public void applyTemplateResources() {
		((DressappTextView)findViewById(R.id.detailMultiselect_DressappTextView_actionBarTitle)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		
		((Button)findViewById(R.id.detailMultiselectBtnCategoria)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button",Drawable.class));
		
		((ImageView)findViewById(R.id.detailMultiselectBtnNotas)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button",Drawable.class));
		
		((Button)findViewById(R.id.detailMultiselectBtnBorrar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_delete_button",Drawable.class));
		
		((ImageView)findViewById(R.id.detailMultiselectBtnCompartir)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button",Drawable.class));
		
		((LinearLayout)findViewById(R.id.detailMultiselect_LL_actionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient",Drawable.class));
		
		((LinearLayout)findViewById(R.id.detailMultiselect_LL_footerActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient",Drawable.class));
	}

}
