/*
 * Lists the catalogues from DataHelper inside the menu frame provided by ActivityMenu. When
 * started with EXTRA_COMES_FROM_NOTES, it hides the menus, and Back runs an image-cache cleanup
 * and returns RESULT_CANCELED to the caller. Otherwise the usual shortcuts show and Back works as
 * normal. An empty list shows a single fixed text row instead of the catalogue adapter.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.view.CatalogosAdapter;

import java.util.ArrayList;

public class ActivityCatalogos extends ActivityMenu implements TemplatableActivity {
	
	private static final String LOG_TAG = "ActivityCatalogos";
	
	private ListView listView;
	private FrameLayout progress;
	private ArrayList<ModelCatalogo> catalogos = new ArrayList<ModelCatalogo>();
	private CatalogosAdapter catalogosAdapter;
	private boolean mComesFromNotas = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fillInnerView(R.layout.activity_catalogos);
		applyTemplateResources();
		// This flag decides both the action bar setup below and what Back does.
		mComesFromNotas = getIntent().getBooleanExtra(IntentExtra.EXTRA_COMES_FROM_NOTES, false);
		if(mComesFromNotas)
		{
			mUpperActionBar.setShowLeftMenu(false);
			mUpperActionBar.setShowRightMenu(false);
			mUpperActionBar.setShowRightButton(false);
		}
		else
		{
			mUpperActionBar.setShortcuts(this);
			mUpperActionBar.setShowRightMenu(false);
			mUpperActionBar.setShowRightButton(false);
		}
		
		progress = (FrameLayout) findViewById(R.id.catalogosProgressBackground);
		progress.setVisibility(View.VISIBLE);
			
        listView = (ListView)findViewById(R.id.listView1);
        // Read on the main thread, so the progress overlay is made visible and hidden again before
        // onCreate returns.
        catalogos = DataHelper.getCatalogos();
        if (!catalogos.isEmpty()){
        	catalogosAdapter = new CatalogosAdapter(this, catalogos);
        	listView.setAdapter(catalogosAdapter);
        } else {
        	// Placeholder adapter holding one fixed message row.
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        	        android.R.layout.simple_list_item_1, 
        	        new String[] {"En estos momentos no hay catálogos disponibles"}); 
        	
            listView.setAdapter(adapter);
        }
        progress.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		if(!mComesFromNotas)
			super.onBackPressed();
		else
		{			
			// Runs the UrlImageViewHelper cleanup before handing control back to the notes screen.
			UrlImageViewHelper.cleanup(this, 0);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSidebarOpened() {
		super.onSidebarOpened();
		// Each opening of the sidebar is tracked as a page view with this path.
		GoogleAnalyticsTracker.getInstance().trackPageView("/Calendar/openMainMenu");
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode != 4 || resultCode != RESULT_OK) {
			boolean isDataModified = ActivityFechaNotaConjunto.isDataModified;
		}
	}


	@Override
	public void applyTemplateResources() {
		((FrameLayout)findViewById(R.id.catalogosProgressBackground)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("progress_background",Drawable.class));
	}
}
