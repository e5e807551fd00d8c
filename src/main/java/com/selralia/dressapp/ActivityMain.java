/*
 * Main clothes screen. The gallery fragment is created on the first window focus, and its item
 * clicks either toggle a selection in multiselect mode or open the detail screen with the item's
 * category and position. The upper bar's right image turns multiselect on and off; in that mode
 * its OK button stores the selection in ControllerApplication and opens the multi-edit screen. The
 * lower bar opens sorting, but only outside multiselect. Activity results are passed on to the
 * fragment.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.fragments.ClothGalleryFragment;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.view.SingleClothLayout;

import java.util.ArrayList;

/**
 * Menu screen whose content area shows a ClothGalleryFragment.
 */
public class ActivityMain extends ActivityMenu {
	
	public static int clickedResource = -1;
	
	private ClothGalleryFragment fragment;	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUpperActionBar.setShortcuts(this);
        mUpperActionBar.setShowRightMenu(true);
        mUpperActionBar.setRightImage("ico_multiseleccion", false);
        mUpperActionBar.setRightClickListener(multiselectListener);
        mLowerActionBar.setVisibility(View.VISIBLE);
        mLowerActionBar.setShowLeftMenu(false);
        mLowerActionBar.setRightImage("ico_sort", false);
        mLowerActionBar.setRightClickListener(sortListener);
        
    }
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The fragment is built on the first window focus only. The null check stops later focus
		// changes from adding it again.
		if(hasFocus==true && fragment==null){
	        AdapterView.OnItemClickListener listItemClick=new AdapterView.OnItemClickListener(){
			       @Override
			       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    	   if (fragment.isShowMultiSelect()) {
			    		   ((SingleClothLayout) view).toggleSelection();
			    		   return;
			    	   }
			    	   Intent intent = new Intent();
		               // Target named by string, so renaming that class is not caught at compile
		               // time.
		               intent.setClassName("com.selralia.dressapp", "com.selralia.dressapp.ActivityClothDetail");	
		               
		               // Assumes every gallery row view is a SingleClothLayout.
		               intent.putExtra(IntentExtra.CAT_PRENDA_ID, ((SingleClothLayout) view).getPrenda().getIdCategoria());
		               intent.putExtra(IntentExtra.LIST_POSITION, position);
		               
		               // setFlags replaces all flags; SINGLE_TOP is then added on top of
		               // BROUGHT_TO_FRONT.
		               intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		               intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		               startActivity(intent);
			         }
	        };
	        
	        fragment = ClothGalleryFragment.newInstance(false);
	        fragment.setListItemClickListener(listItemClick);
	        fragment.setShowMultiSelect(false);
	        
	        fillInnerFragment(fragment);
        
		}
        
    }
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fragment is only set after the window first gains focus: a result that comes before,
		// to a screen built again, finds no gallery to take it and is dropped.
		if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Leaving multiselect clears the selection before hiding it. Alpha 100 dims the category
	 * images and the bar while selecting, and 255 restores them. While selecting, the bar shows OK
	 * and cancel buttons, and the multiselect toggle serves as cancel.
	 */
	private void setMultiselect(boolean on) {
		if (!on) fragment.unselectClothes();
		fragment.setShowMultiSelect(on);
		fragment.setCategoryImagesAlpha(on ? 100 : 255);
		mUpperActionBar.setImagesAlpha(on ? 100 : 255);
		if (on) mUpperActionBar.setMultiselectionButtons(okListener, multiselectListener);
		else mUpperActionBar.setShortcuts(this);
	}

	/**
	 * The fragment is null until the first window focus, so taps before then are ignored.
	 */
	View.OnClickListener multiselectListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (fragment != null) setMultiselect(!fragment.isShowMultiSelect());
		}
	};

	/**
	 * The selection travels through ControllerApplication, not in the intent. Multiselect is
	 * turned off before the edit screen starts, so coming back shows the normal gallery.
	 */
	View.OnClickListener okListener = new View.OnClickListener() {
		public void onClick(View v) {
			ArrayList<ModelPrenda> selection = fragment.getSelectedClothes();
			if (selection.isEmpty()) {
				Toast.makeText(ActivityMain.this, R.string.no_cloths_selected, Toast.LENGTH_LONG).show();
			} else {
				ControllerApplication.INSTANCE.setMultiSelectedPrendas(selection);
				setMultiselect(false);
				startActivity(new Intent(ActivityMain.this, ActivityMultiselectionEdit.class));
			}
		}
	};

	View.OnClickListener sortListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Sorting is not offered while clothes are being selected.
			if (fragment == null || !fragment.isShowMultiSelect()) startActivity(new Intent(ActivityMain.this, ActivitySortClothes.class));
		}
	};
}
