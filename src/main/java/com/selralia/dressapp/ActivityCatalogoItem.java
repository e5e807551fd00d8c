/*
 * Shows the garments of one catalogue in a ViewPager, one page each, under a "cloth N of M" title.
 * The catalogue comes from the intent. FillPagerAsyncTask loads its garments in the background,
 * sorts them with the current comparator and builds the page adapter, or shows a toast and
 * finishes when there is no list. The static prendas, catalogo and listPosition are shared by
 * every instance: the page listener moves listPosition, onRestart clamps it and removeCurrentPage
 * steps it back before a reload. Buttons open a garment's buy address, copy it into the user's
 * closet or share it, and pages of non-editable garments are reported to analytics.
 */
package com.selralia.dressapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.utils.ClothesComparators;
import com.selralia.dressapp.utils.Sharer;
import com.selralia.dressapp.view.ClothDetailPageAdapter;
import com.selralia.dressapp.widget.DressappTextView;

import fi.harism.curl.CurlActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityCatalogoItem extends DressAppActivity implements View.OnClickListener, TemplatableActivity {

    
    /**
     * Public and static, so every instance sees the same list; null until a load finishes, and
     * replaced by each load.
     */
    public static ArrayList<ModelPrenda> prendas = null;
	public static ModelCatalogo catalogo;
	/**
	 * Zero-based index of the page on show, kept across screen rebuilds because it is static.
	 */
	public static int listPosition = 0;
    private ClothDetailPageAdapter adapter;
    private ViewPager pager = null;
    private TextView textViewDetailClothTitle = null;
    /**
     * Keeps the title and listPosition in step with the pager and tracks a page view for each
     * non-editable garment shown.
     */
    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            int size = prendas != null ? prendas.size() : 0;
            // The position is zero-based and shown one-based: page 0 of 12 garments reads "1 …
            // 12".
            textViewDetailClothTitle.setText(getString(R.string.cloth) + " " + (position + 1) + " " + getString(R.string.of) + " " + size);
            listPosition = position;

            ModelPrenda currentPrenda = prendas.get(listPosition);
            
            try{
        		// The tracking path is built from the brand name and the description and sent only
        		// when both are non-null.
        		if (!prendas.get(listPosition).isEditable()){
		   			String marca = DataHelper.retrieveMarca(prendas.get(listPosition).getIdMarca()).getNombre();
		   			String detalle = prendas.get(listPosition).getDescripcion();
		   			String trackingURL = "/Prenda/detalle/DACPV/" + marca + "/" + detalle;
		   			
		   			if (marca != null && detalle != null){
			   			GoogleAnalyticsTracker.getInstance().trackPageView(trackingURL);
			   			Log.d("Analytics 1.2.2", "Tracked url " + "[" + trackingURL + "]");
		   			}
        		}
	   		}catch (Exception e){}
        }


        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		catalogo = (ModelCatalogo)getIntent().getExtras().get("catalogo");
		// A catalogue opened anew starts at its first garment; a screen built again keeps its page.
		if (savedInstanceState == null) {
			listPosition = 0;
		}

		setContentView(R.layout.activity_catalogo_item);
		applyTemplateResources();
		this.textViewDetailClothTitle = (TextView) this.findViewById(R.id.detailClotherPagerTitle);
		this.pager = (ViewPager) this.findViewById(R.id.horizontal_pager);
		this.pager.setOnPageChangeListener(pagerListener);

        // The load finishes after onCreate returns, so until its onPostExecute, prendas keeps
        // whatever list it held before.
        new FillPagerAsyncTask().execute();

		this.findViewById(R.id.detailClothesBtnBuy).setOnClickListener(this);
		this.findViewById(R.id.detailClothesBtnAddCloset).setOnClickListener(this);
		this.findViewById(R.id.detailClothesBtnCompartir).setOnClickListener(this);
		
		// Same tracking as the page listener, applied to the page that is first on show.
		try{
       		if (!prendas.get(listPosition).isEditable()){	   			
	   			String marca = DataHelper.retrieveMarca(prendas.get(listPosition).getIdMarca()).getNombre();
		   			String detalle = prendas.get(listPosition).getDescripcion();
		   			String trackingURL = "/Prenda/detalle/DACPV/" + marca + "/" + detalle;
		   			
		   			if (marca != null && detalle != null){
			   			GoogleAnalyticsTracker.getInstance().trackPageView(trackingURL);
			   			Log.d("Analytics 1.2.2", "Tracked url " + "[" + trackingURL + "]");
		   			}
       		}
	   	}catch (Exception e){}
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        
        // Pulls the index back if the list shrank while the screen was stopped: position 5 with 4
        // garments becomes 3.
        listPosition = Math.min(listPosition, prendas.size() - 1);
        
        if (this.pager != null) {
            // false jumps straight to the page, with no scroll animation.
            this.pager.setCurrentItem(listPosition, false);
        }
    }
	
	@Override
    protected void onDestroy() {
        // No adapter exists when the screen closes before the first load has finished.
        if (this.adapter != null) {
            this.adapter.unbindAdapter();
        }
        super.onDestroy();
    }
	
	/**
	 * onClick for every view interested in action click.
	 * 
	 * @param v     view which throws onClick
	 */
    public void onClick(View v) {
        final Intent intent = new Intent();
        // The garment comes from the pager's current item, not from listPosition.
        final int screen = this.pager.getCurrentItem();
        ModelPrenda prenda = prendas.get(screen);
        switch (v.getId()) {
        case R.id.detailClothesBtnBuy:
            intent.setAction(Intent.ACTION_VIEW);
            // The garment's notes field is opened as a web address for buying.
            intent.setData(Uri.parse(prenda.getNotas()));
            startActivity(intent);
            break;
        case R.id.detailClothesBtnAddCloset:
            // add to my closet
            if (DataHelper.retrievePrendaMyCloset(prenda.getIdPrenda() + "B") == null) {
                ModelPrenda prenda_added;
                try {
                    // The copy is detached from its catalogue and marked not editable, with state
                    // "2", before it is stored.
                    prenda_added = prenda.clone();
                    prenda_added.setCatalogo(null);
                    prenda_added.setEditable(false);
                    prenda_added.setIdEstado("2");
                    prenda_added.setIdPrenda(prenda_added.getIdPrenda() + "B");
                    DataHelper.insertPrenda(prenda_added, false);
                    new AlertDialog.Builder(this).setMessage(getString(R.string.added_to_my_closet)).setPositiveButton(android.R.string.yes, null).show();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            break;
        case R.id.detailClothesBtnCompartir:
            Sharer.startSharePrendaIntent(this, prenda);
            break;
        // These two ids belong to views inside the pages; they reach this method only if the page
        // code registers this activity as their listener.
        case R.id.imageViewCloth:
            intent.setClass(this, CurlActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The page-curl screen gets the whole list and the current index.
            intent.putExtra("listPosition", listPosition);
            intent.putExtra("prendas", prendas);
            startActivity(intent);
            break;
        case R.id.textViewEtiqueta:
            intent.setClass(this, ActivityEtiqueta.class);
            intent.putExtra("multiselection", false);
            intent.putExtra("idPrenda", prendas.get(this.pager.getCurrentItem()).getIdPrenda());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Steps back one page, never below 0, and reloads the whole list. Removing page 3 therefore
     * shows page 2 after the reload, and removing page 0 stays on page 0.
     */
    public void removeCurrentPage() {
        listPosition--;
        if (listPosition == -1) {
            listPosition = 0;
        }
        new FillPagerAsyncTask().execute();
    }
    
    /**
     * Loads and sorts the catalogue's garments; the result is true when no list was found.
     */
    private class FillPagerAsyncTask extends AsyncTask<Object, Object,Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pager != null){
                // The pager's children are swapped for a loading bar until the new adapter
                // arrives.
                pager.removeAllViews();
                View.inflate(ActivityCatalogoItem.this, R.layout.loading_bar, pager);
            }
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Writes the shared static list from the background thread.
            prendas = DataHelper.retrievePrendasOfCatalogo(catalogo);
            if (prendas != null) {
                // Pages follow whichever order ClothesComparators currently holds.
                Collections.sort(prendas, ClothesComparators.getInstance().getCurrentComparator());
            }
            return prendas == null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            boolean isNull = (Boolean) result;
            if (isNull) {
                Toast.makeText(ActivityCatalogoItem.this, getString(R.string.can_not_find_cloth), Toast.LENGTH_LONG).show();
                finish();
            } else {
                int count = prendas != null ? prendas.size() : 0;
                textViewDetailClothTitle.setText(getString(R.string.cloth) + " " + (listPosition + 1) + " " + getString(R.string.of) + " " + count);
                // configure pager with cloth interaction
                adapter = new ClothDetailPageAdapter(getSupportFragmentManager(), prendas);
                pager.setAdapter(adapter);
                pager.setCurrentItem(listPosition, false);
                // Keeps one page on each side of the current one alive.
                pager.setOffscreenPageLimit(1);
            }
        }
        
    }

	/**
	 * Three buttons share the same round selector, and both action bars share the gradient
	 * background.
	 */
	@Override
	public void applyTemplateResources() {
		((DressappTextView)findViewById(R.id.detailClotherPagerTitle)).setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
		((Button)findViewById(R.id.detailClothesBtnBuy)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button",Drawable.class));
		((Button)findViewById(R.id.detailClothesBtnAddCloset)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button",Drawable.class));
		((Button)findViewById(R.id.detailClothesBtnCompartir)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button",Drawable.class));
		((LinearLayout)findViewById(R.id.detailClothesPagesHeaderActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient",Drawable.class));
		((LinearLayout)findViewById(R.id.detailClothesPagesFooterActionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient",Drawable.class));
	}

}
