/*
 * Pages through all stored outfits and lets the user add a garment, change the category or note,
 * delete, or share the outfit on the current page. FillPagerAsyncTask reloads the whole outfit
 * list in the background, shows a loading bar meanwhile, then builds a new adapter and jumps to
 * listPosition, or to the last outfit when it is -1. If no outfits remain, it finishes the
 * activity. listPosition is the state each reload reads: the launching intent sets it, deletion
 * moves it to the previous page, and adding a garment resets it to -1. Child screens are started
 * for results, which either reload the pager or change and save the current outfit.
 */
package com.selralia.dressapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.fragments.DetailOutfitFragment;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.utils.Sharer;
import com.selralia.dressapp.view.DetailOutfitLayout;
import com.selralia.dressapp.view.DragClothView;
import com.selralia.dressapp.view.OutfitDetailPageAdapter;
import com.selralia.dressapp.widget.DressappTextView;

import java.util.ArrayList;

/**
 * Esta actividad contiene los detalles de un outfit.
 * 
 */
public class ActivityOutfitDetail extends DressAppActivity implements View.OnClickListener, TemplatableActivity {

	/**
	 * List with all outfits.
	 */
	private ArrayList<ModelConjunto> conjuntos = null;

	/**
	 * Outfit screen position.
	 */
	private int listPosition = -1;

	private ViewPager pager = null;
	private TextView textViewDetailOutfitTitle = null;
	private ImageView imageViewAdd = null;
	private OutfitDetailPageAdapter adapter = null;
	/**
	 * Heights are measured once the window has focus; they are static, so the most recently
	 * measured values are shared by every instance.
	 */
	public LinearLayout actionBar;
	public static int actionBarHeight;
	public static int phoneBarsHeight;

	/**
	 * Page listener, to check page scroll.
	 */
	private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			int total = conjuntos != null ? conjuntos.size() : 0;
			// The title is 1-based: page index 2 of 5 outfits reads "outfit 3 of 5".
			textViewDetailOutfitTitle.setText(getString(R.string.outfit) + " " + (position + 1) + " "
					+ getString(R.string.of) + " " + total);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When a drag starts, every DragClothView on the current page leaves edit mode, so
			// none stays editable while pages move.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// Si el estado es en movimiento.
				int page = pager.getCurrentItem();
				OutfitDetailPageAdapter adapter = (OutfitDetailPageAdapter) pager.getAdapter();
				DetailOutfitFragment currentFragment = adapter.getFragmentAtIndex(page);
				if (currentFragment != null) {
					DetailOutfitLayout v = currentFragment.getInnerView();
					int size = v.getChildCount();
					for (int i = 0; i < size; i++) {
						View view = v.getChildAt(i);
						// Revisamos que tipo de view és.
						if (view instanceof DragClothView) {
							// Dessactivamos el sistema de edición.
							DragClothView dv = (DragClothView) view;
							dv.disableEditMode();
						}
					}
				}
			}
		}
	};

	/**
	 * Dialog listener to check delete action.
	 */
	DialogInterface.OnClickListener deleteDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The negative button only dismisses the dialog; any other button deletes the outfit
			// on screen.
			if (which == AlertDialog.BUTTON_NEGATIVE) {
				dialog.dismiss();
			} else {
				deleteCurrentConjunto();
			}
		}
	};

	/**
	 * Heights are zero before layout, which is why this is called from onWindowFocusChanged; e.g.
	 * a display 800 high with a pager 650 high gives phoneBarsHeight 150.
	 */
	public void setHeightData() {
		actionBar = (LinearLayout) findViewById(R.id.detailOutfitsPagerActionBar);
		actionBarHeight = actionBar.getHeight();
		// find the dimensions of the pager
		phoneBarsHeight = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight() - pager.getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_outfits_pager);
		applyTemplateResources();
		pager = (ViewPager) findViewById(R.id.detailOutfitsPagerHorizontalPager);
		pager.setOnPageChangeListener(pagerListener);

		// Listener de la acción de agregar prenda al conjunto.
		imageViewAdd = (ImageView) findViewById(R.id.detailOutfitsPagerImageViewAdd);
		imageViewAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// conjuntos stays null until the first load finishes, so earlier taps do nothing.
				if (conjuntos != null) {
					int screen = pager.getCurrentItem();
					ModelConjunto currentConjunto = conjuntos.get(screen);

					Intent intent = new Intent(ActivityOutfitDetail.this, ActivityAddCloth.class);
					intent.setAction("addCloth");
					intent.putExtra("selectedOutfit", currentConjunto.getIdConjunto());
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Request code 3 makes onActivityResult reload the pager and jump to the last
					// outfit.
					startActivityForResult(intent, 3);
				}
			}
		});

		// Obtenemos la posición del outfit actual.
		Intent intent = getIntent();
		if (intent != null) {
			// Obtenemos la posición de la lista.
			listPosition = intent.getIntExtra("listPosition", -1);
			// onPostExecute runs on the UI thread after onCreate returns, so the title view found
			// below is set by then.
			new FillPagerAsyncTask().execute();
		}

		// findViews
		textViewDetailOutfitTitle = (TextView) findViewById(R.id.detailOutfitsPagerTextViewTitle);
		findViewById(R.id.detailOutfitsPagerBtnNotas).setOnClickListener(this);
		findViewById(R.id.detailOutfitsPagerBtnCategoria).setOnClickListener(this);
		findViewById(R.id.detailOutfitsPagerBtnBorrar).setOnClickListener(this);
		findViewById(R.id.detailOutfitsPagerBtnCompartir).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// actionBar is null only until setHeightData runs, so the heights are measured once.
		if (hasFocus && actionBar == null) {
			setHeightData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pager != null && adapter != null) {
			// Saves the images of the live page fragments whenever the screen leaves the
			// foreground.
			adapter.saveAliveFragmentsImages();
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// The adapter is unbound before the activity is torn down.
			adapter.unbindAdapter();
		}
		super.onDestroy();
	}

	/**
	 * @return the pager
	 */
	public ViewPager getPager() {
		return pager;
	}

	/**
	 * Performs a conjunto deletion.
	 */
	public void deleteCurrentConjunto() {
		// Images are saved and the page fragment removed before the outfit is deleted from the
		// database; the reload comes last so the new list no longer includes it.
		int screen = pager.getCurrentItem();
		final ModelConjunto currentConjunto = conjuntos.get(screen);

		// Guardamos las imagenes
		adapter.saveAliveFragmentsImages();

		adapter.removeFragmentOfConjunto(currentConjunto.getIdConjunto());

		/*
		 * Borrar el conjunto
		 */
		DataHelper.deleteConjunto(currentConjunto.getIdConjunto());

		// Borramos el fragmento.
		removeCurrentPage();
		GoogleAnalyticsTracker.getInstance().trackPageView("/Conjunto/moveToTrash");
	}

	/**
	 * Removes a page.
	 */
	public void removeCurrentPage() {
		// Steps back one page, clamped at the start: page 3 reloads at 2, and page 0 gives -1,
		// which becomes 0.
		listPosition = pager.getCurrentItem() - 1;
		if (listPosition == -1) {
			listPosition = 0;
		}
		new FillPagerAsyncTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				// Al volver del activity para elegir el nuevo item, ponemos el id del último
				// para que nos posicione ahí.
				listPosition = -1;
				new FillPagerAsyncTask().execute();
			} else if (requestCode == IntentExtra.REQ_CODES.SELECT_CATEGORIA_CONJUNTO && adapter != null) {
				// Request codes 13 and 16 update the conjunto on the current page in place and
				// persist it immediately; a screen built again gets them before its conjuntos are
				// loaded again, and drops them.
				Integer idCategoria = data.getExtras().getInt("selectedCategoriaConjunto");
				// Changes the loaded outfit on the current page and saves it without reloading the
				// pager.
				ModelConjunto conjunto = conjuntos.get(pager.getCurrentItem());
				conjunto.setIdCategoria(idCategoria);
				DataHelper.insertOrUpdateConjunto(conjunto, false);
			} else if (requestCode == IntentExtra.REQ_CODES.NOTA_CONJUNTO && adapter != null) {
				String notaText = data.getExtras().getString("notaConjunto");
				ModelConjunto conjunto = conjuntos.get(pager.getCurrentItem());
				conjunto.setNota(notaText);
				DataHelper.insertOrUpdateConjunto(conjunto, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing is loaded yet, so there is no current outfit to act on.
		if (conjuntos == null) {
			return;
		}
		int screen = pager.getCurrentItem();
		final ModelConjunto currentConjunto = conjuntos.get(screen);
		Intent i;
		switch (v.getId()) {
			case R.id.detailOutfitsPagerBtnCategoria:
				i = new Intent(this, ActivitySelectCategoriaConjunto.class);
				i.putExtra("selectedCategoriaConjunto", currentConjunto.getIdCategoria());
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(i, IntentExtra.REQ_CODES.SELECT_CATEGORIA_CONJUNTO);
				break;
			case R.id.detailOutfitsPagerBtnNotas:
				Intent intent = new Intent(this, ActivityNotaConjunto.class);
				intent.putExtra("selectedOutfit", currentConjunto.getIdConjunto());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, IntentExtra.REQ_CODES.NOTA_CONJUNTO);
				break;
			case R.id.detailOutfitsPagerBtnBorrar:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Both buttons share one listener, which tells them apart by the button value.
				builder.setPositiveButton(getString(R.string.ok), deleteDialogListener);
				builder.setNegativeButton(getString(R.string.cancel), deleteDialogListener);
				builder.setMessage(getString(R.string.wanna_delete_conjunto));
				AlertDialog alert = builder.create();
				alert.show();
				break;

			case R.id.detailOutfitsPagerBtnCompartir:
				ModelConjunto conjunto = conjuntos.get(pager.getCurrentItem());
				Sharer.startShareConjuntoIntent(this, conjunto);
				break;

			default:
				break;
		}
	}

	/**
	 * Reloads all outfits and rebuilds the pager; every load, reload and deletion goes through it.
	 */
	private class FillPagerAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pager != null) {
				// Clears the old pages and shows a loading bar inside the pager until
				// onPostExecute replaces it.
				pager.removeAllViews();
				View.inflate(ActivityOutfitDetail.this, R.layout.loading_bar, pager);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			/*
			 * Buscar los conjuntos
			 */
			conjuntos = DataHelper.retrieveConjuntos();

			// Returns Boolean true when there is nothing to show; onPostExecute unboxes it.
			return conjuntos == null || conjuntos.size() == 0;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			boolean isNull = (Boolean) result;

			if (isNull) {
				// Si no hay conjunto
				finish();
			} else {

				// Sin posición indicada, nos situamos en el último conjunto.
				if (listPosition == -1) {
					// With 5 outfits, -1 becomes index 4.
					listPosition = conjuntos.size() - 1;
				}

				// Each load builds a new adapter over the new list.
				adapter = new OutfitDetailPageAdapter(getSupportFragmentManager(), conjuntos);
				pager.setAdapter(adapter);
				pager.setCurrentItem(listPosition, false);
				// Keeps one page on each side of the current one alive.
				pager.setOffscreenPageLimit(1);

				int size = 0;
				if (conjuntos != null) {
					size = conjuntos.size();
				}
				textViewDetailOutfitTitle.setText(getString(R.string.outfit) + " " + (listPosition + 1) + " "
						+ getString(R.string.of) + " " + size);
			}
		}
	}

	/**
	 * Applies the current theme's backgrounds, fonts and button drawables; onCreate calls it right
	 * after setContentView, before the other views are looked up.
	 */
	@Override
	public void applyTemplateResources() {
		((LinearLayout)findViewById(R.id.baseLayout)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_outfits", Drawable.class));
		((LinearLayout)findViewById(R.id.detailOutfitsPagerActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		((LinearLayout)findViewById(R.id.detailOutfitsPagerFooterActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		((DressappTextView)findViewById(R.id.detailOutfitsPagerTextViewTitle)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((ImageView)findViewById(R.id.detailOutfitsPagerImageViewAdd)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_add", Drawable.class));
		((Button)findViewById(R.id.detailOutfitsPagerBtnCategoria)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));
		((Button)findViewById(R.id.detailOutfitsPagerBtnNotas)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));
		((Button)findViewById(R.id.detailOutfitsPagerBtnBorrar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_delete_button", Drawable.class));
		((Button)findViewById(R.id.detailOutfitsPagerBtnCompartir)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));
	}

}
