package com.selralia.dressapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selralia.dressapp.IntentExtra;
import com.selralia.dressapp.fragments.ClothGalleryFragment;
import com.selralia.dressapp.view.SingleClothLayout;

/**
 * Menu screen whose content area shows a ClothGalleryFragment.
 */
public class FragmentTest extends ActivityMenu {
	
	private ClothGalleryFragment fragment;	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUpperActionBar.setShortcuts(this);
        mUpperActionBar.setShowRightMenu(false);
        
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
			    	   Intent intent = new Intent();
		               // Target named by string, so renaming that class is not caught at compile
		               // time.
		               intent.setClassName("com.selralia.dressapp", "com.selralia.dressapp.ActivityClothDetail");	
		               
		               // Assumes every gallery row view is a SingleClothLayout.
		               intent.putExtra(IntentExtra.CAT_PRENDA_ID, ((SingleClothLayout) view).getPrenda().getIdCategoria());
		               intent.putExtra(IntentExtra.LIST_POSITION, position);
		               
		               intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		               intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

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
		// fragment is only set after the window first gains focus.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
