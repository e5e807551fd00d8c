/*
 * Lists the saved outfits in a grid and offers a way to add one. Each onResume starts
 * FillAdapterAsyncTask, which shows the progress overlay and loads the outfits into the static
 * conjuntos list off the UI thread. Back on the UI thread it builds a new ConjuntoAdapter for the
 * grid and, when the list is empty, pops up a hint anchored at the right menu icon. The add icon
 * opens ActivityAddCloth for a result, and a successful result leads on to ActivityOutfitDetail.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.view.ConjuntoAdapter;

import java.util.ArrayList;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Show the list of conjuntos.
 */
public class ActivityConjuntos extends ActivityMenu implements TemplatableActivity {
    
    private QuickAction quickAction;
    private ConjuntoAdapter adapter;
    private GridView grid;
    private FrameLayout progress;
    
    /**
     * Public and static, so it outlives this activity; it is replaced on every reload, written by
     * doInBackground and then read in onPostExecute.
     */
    public static ArrayList<ModelConjunto> conjuntos = null;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        fillInnerView(R.layout.activity_conjuntos);
		applyTemplateResources();
		mUpperActionBar.setShortcuts(this);
		mUpperActionBar.setShowRightMenu(true);
		// Single hint entry with id 0 and no icon; the popup holding it is shown only when the
		// loaded list is empty.
		ActionItem noItems = new ActionItem(0, getString(R.string.add_an_outfit), null);
        quickAction = new QuickAction(this , QuickAction.VERTICAL);
        quickAction.addActionItem(noItems);	
		mUpperActionBar.setRightImage("ico_add", false);
		mUpperActionBar.setEnableRightImageBackground(false);
		mUpperActionBar.setRightClickListener(addConjuntoListener);
		
        grid = (GridView) findViewById(R.id.conjuntosGridView);
        progress = (FrameLayout) findViewById(R.id.conjuntosProgressView);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading on every resume lets outfits added in other screens show up when the user
    	// returns here.
    	new FillAdapterAsyncTask().execute();
    }

	@Override
	public void onSidebarOpened() {
		super.onSidebarOpened();
		GoogleAnalyticsTracker.getInstance().trackPageView("/Conjunto/openMainMenu");
	}
 
    private class FillAdapterAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {
        	conjuntos = DataHelper.retrieveConjuntos();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progress.setVisibility(View.INVISIBLE);
            
            adapter = new ConjuntoAdapter(ActivityConjuntos.this, conjuntos);
            grid.setAdapter(adapter); 
            
            // Expects retrieveConjuntos to have returned a list rather than null; an empty result
            // prompts the user to add a first outfit.
            if (conjuntos.size() == 0) {
            	quickAction.show(findViewById(R.id.imageViewRightMenu));
            }
        }
    }
    
	View.OnClickListener addConjuntoListener = new View.OnClickListener(){

		public void onClick(View v) {
			Intent addClothesIntent = new Intent(ActivityConjuntos.this, ActivityAddCloth.class);
			addClothesIntent.setAction("newOutfit");
			addClothesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(addClothesIntent, IntentExtra.REQ_CODES.ADD_NEW_OUTFIT);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is not checked, so RESULT_OK from any activity started here opens the
		// outfit detail screen.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(ActivityConjuntos.this, 
					   ActivityOutfitDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 	startActivity(intent);
		}
	}

	/**
	 * Looks up the grid background by resource name through the theme controller instead of a
	 * fixed R.drawable id.
	 */
	@Override
	public void applyTemplateResources() {
		
		((GridView)findViewById(R.id.conjuntosGridView))
		.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
        		"bg_outfits", Drawable.class));
	}

}
