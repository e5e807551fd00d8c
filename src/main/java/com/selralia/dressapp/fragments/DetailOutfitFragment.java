package com.selralia.dressapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.view.DetailOutfitLayout;

public class DetailOutfitFragment extends Fragment {

	private DetailOutfitLayout innerView;
	private ModelConjunto conjunto;
	
	/**
	 * The only constructor; the outfit is held in a field, not in arguments, and onCreateView
	 * builds the layout from it.
	 */
	public DetailOutfitFragment(ModelConjunto conjunto) {
		super();
		this.conjunto = conjunto;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.innerView = new DetailOutfitLayout(getActivity(), conjunto);
		return innerView;
	}

	public DetailOutfitLayout getInnerView() {
		return innerView;
	}
	
	public ModelConjunto getConjunto(){
		return this.conjunto;
	}
	
}
