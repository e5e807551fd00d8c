/*
 * Shows one interview category's title, description and image, chosen by a category id from the
 * intent, and offers to create an outfit for it. The categories are built once from resource
 * arrays into a static list shared by every instance, then searched by id. The outfit button
 * starts ActivityAddCloth for a result. The share button only shows a toast.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelJobCategory;
import com.selralia.dressapp.widget.DressappTextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfojobsDetail extends ActivityMenu implements TemplatableActivity {
	
	/**
	 * This instance's views, set by getViews() in onCreate; a closed screen's views are not kept.
	 */
	private TextView mTextViewDetailTitle;
	private TextView mTextViewDetailFlavour;
	private ImageView mImageViewDetailImage;
	
	/**
	 * Static, so the first instance fills it and later instances in the same process reuse it;
	 * null means it has not been built yet.
	 */
	private static List<ModelJobCategory> listCategories = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fillInnerView(R.layout.activity_infojobs_detail);
		applyTemplateResources();

		mUpperActionBar.setShowRightButton(false);
		mUpperActionBar.setShowRightMenu(false);
		mUpperActionBar.setTitle(R.string.activity_infojobs_login_title);

		// Builds the list before initialize() looks up a category; fakeGetJobCategoryById checks
		// again, so either order works.
		if(listCategories==null){
			fakeMasterJobCategories();
		}
		
		getViews();
		initialize();
	}
	
	private void getViews() {
		mTextViewDetailTitle = (TextView) findViewById(R.id.infojobsDetailTitle);
		mTextViewDetailFlavour = (TextView) findViewById(R.id.infojobsDetailFlavour);
		mImageViewDetailImage = (ImageView) findViewById(R.id.infojobsDetailImage);
	}
	
	private void initialize() {
		// Falls back to 180 when the extra is missing. The list screen puts the id as a Long,
		// which getLong reads back. For id 30 the tracked path is "/Infojobs/entrevista/30".
		Long category = getIntent().getExtras().getLong("extra_selected_infojobs_category", 180L);
		GoogleAnalyticsTracker.getInstance().trackPageView("/Infojobs/entrevista/"+category.toString());
		ModelJobCategory selected_job_category = fakeGetJobCategoryById(category);
		// An id with no match, such as 185, leaves the three views with their layout defaults.
		if(selected_job_category!=null){
			mTextViewDetailTitle.setText(selected_job_category.getTitle());
			mTextViewDetailFlavour.setText(selected_job_category.getDescription());
			mImageViewDetailImage.setImageResource(selected_job_category.getResource());
		}
	}
	
	/**
	 * Handles clicks on views wired in the layout; ids other than the two buttons fall through the
	 * switch and are ignored.
	 */
	public void onClick(View target){
		switch (target.getId()) {
			case R.id.infojobsBtnOutfit:{
				Intent goToNewOutfit = new Intent(this, ActivityAddCloth.class);
				goToNewOutfit.setAction("newOutfit");
				goToNewOutfit.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// onActivityResult acts on resultCode alone, so any RESULT_OK return opens the
				// outfit detail.
				startActivityForResult(goToNewOutfit, IntentExtra.REQ_CODES.ADD_NEW_OUTFIT);
				break;
			}
				
			case R.id.infojobsBtnShare:{
				Toast.makeText(this, "Be patient, this functionality is yet to come...", Toast.LENGTH_SHORT).show();
				break;
			}
		
		}
	}
	
	// Shows the outfit detail once the new outfit has been created
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent goToOutfitDetail = new Intent(this, ActivityOutfitDetail.class);
			goToOutfitDetail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(goToOutfitDetail);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes only this screen.
		finish();
	}
	
	/**
	 * Builds the categories from parallel sources matched by index: the fixed id array, three
	 * string arrays and the drawable ids. For example, index 2 gives id 30 with the third title,
	 * key and description and infojobs_category_30. Each string array needs at least 20 entries,
	 * or the loop throws at the first missing one.
	 */
	private void fakeMasterJobCategories() {
		Long ids[] = new Long[]{10L,20L,30L,40L,50L,60L,70L,80L,90L,100L,110L,120L,130L,140L,150L,160L,170L,180L,190L,200L};
		String titles[] = getResources().getStringArray(R.array.infojobs_category_titles);
		String keys[] = getResources().getStringArray(R.array.infojobs_category_keys);
		String descripcions[] = getResources().getStringArray(R.array.infojobs_category_descriptions);
		int imageResources[] = new int[]{	R.drawable.infojobs_category_10,
											R.drawable.infojobs_category_20,
											R.drawable.infojobs_category_30,
											R.drawable.infojobs_category_40,
											R.drawable.infojobs_category_50,
											R.drawable.infojobs_category_60,
											R.drawable.infojobs_category_70,
											R.drawable.infojobs_category_80,
											R.drawable.infojobs_category_90,
											R.drawable.infojobs_category_100,
											R.drawable.infojobs_category_110,
											R.drawable.infojobs_category_120,
											R.drawable.infojobs_category_130,
											R.drawable.infojobs_category_140,
											R.drawable.infojobs_category_150,
											R.drawable.infojobs_category_160,
											R.drawable.infojobs_category_170,
											R.drawable.infojobs_category_180,
											R.drawable.infojobs_category_190,
											R.drawable.infojobs_category_200};
		listCategories = new ArrayList<ModelJobCategory>();
		for(int index=0; index < ids.length; index++){
			ModelJobCategory category = new ModelJobCategory(
					ids[index], 
					titles[index], 
					keys[index], 
					descripcions[index], 
					imageResources[index]
					);
			listCategories.add(category);
		}
	}
	
	/**
	 * Compares with equals because == on boxed Long values compares references; returns the first
	 * match, or null when none matches.
	 */
	private ModelJobCategory fakeGetJobCategoryById(Long id){
		if(listCategories==null){
			fakeMasterJobCategories();
		}
		for(int index=0; index<listCategories.size(); index++){
			if(listCategories.get(index).getId().equals(id)) return listCategories.get(index);
		}
		return null;
	}

	@Override
	public void applyTemplateResources() {
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.background);
		bg.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_infojobs", Drawable.class));
		
		DressappTextView  flavour = (DressappTextView) findViewById(R.id.infojobsDetailTitle);
		flavour.setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"),ControllerTheme.INSTANCE.getResourceByName("standard_body", Integer.class), false);
		
		LinearLayout actionBar = (LinearLayout) findViewById(R.id.footerActionBar);
		actionBar.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		
		Button btnSalvar = (Button) findViewById(R.id.infojobsBtnOutfit);
		btnSalvar.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("selector_footer_round_button", Drawable.class));
	}

}
