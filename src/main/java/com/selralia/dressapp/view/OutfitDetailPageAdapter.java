/*
 * Supplies one DetailOutfitFragment per outfit to a pager and keeps its own list of the fragments
 * currently created. With that list it can find a fragment by outfit, save the images of all of
 * them, or clear a changed flag by outfit id. Fragments join the list in getItem and leave it in
 * destroyItem.
 */
package com.selralia.dressapp.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selralia.dressapp.fragments.DetailOutfitFragment;
import com.selralia.dressapp.model.ModelConjunto;

import java.util.ArrayList;

public class OutfitDetailPageAdapter extends FragmentStatePagerAdapter{
	
	private ArrayList<ModelConjunto> conjuntos;
	private ArrayList<DetailOutfitFragment> aliveFragments;
	
	public OutfitDetailPageAdapter(FragmentManager fm, ArrayList<ModelConjunto> conjuntos){
		super(fm);
		this.conjuntos = conjuntos;
		aliveFragments = new ArrayList<DetailOutfitFragment> ();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		((DetailOutfitFragment)object).getInnerView().saveImageData();
		aliveFragments.remove(object);
		container.removeView(((DetailOutfitFragment) object).getView());
		System.gc();
	}

	@Override
	public int getCount() {
		return conjuntos.size();
	}

	@Override
	public Fragment getItem(int position) {

		DetailOutfitFragment f = new DetailOutfitFragment(conjuntos.get(position));
		aliveFragments.add(f);
		return f;
	}
	
	/**
	 * Matches by outfit equality rather than by position, and returns null when that page's
	 * fragment is not alive.
	 */
	public DetailOutfitFragment getFragmentAtIndex(int index){
		for(DetailOutfitFragment f : aliveFragments){
			if(f.getConjunto().equals(conjuntos.get(index))){
				return f;
			}
		}
		return null;
	}
	
	public void saveAliveFragmentsImages(){
		for(DetailOutfitFragment f : aliveFragments){
			DetailOutfitLayout v = f.getInnerView();
			v.saveImageData();
		}
	}
	
	public void removeFragmentOfConjunto(String idConjunto){

		for(DetailOutfitFragment fragment: aliveFragments){
			String conjuntoId = fragment.getConjunto().getIdConjunto();
			if(idConjunto.equalsIgnoreCase(conjuntoId)){
				fragment.getInnerView().imageHaveChanged = false;
			}
		}
	}
	
	/**
	 * Nulls the lists, so no other method may be called afterward.
	 */
	public void unbindAdapter(){
		conjuntos = null;
		aliveFragments.clear();
		aliveFragments = null;
	}
}
