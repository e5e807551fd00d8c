/*
 * Shows one outfit in a DetailOutfitLayout. The outfit given to the constructor is used directly,
 * and only its id is kept in the arguments. A fragment rebuilt through the empty constructor
 * reloads the outfit by that id in onCreateView.
 */
package com.selralia.dressapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.view.DetailOutfitLayout;

public class DetailOutfitFragment extends Fragment {

	private DetailOutfitLayout innerView;
	private ModelConjunto conjunto;
	
	/**
	 * Used when the pager restores its pages: the outfit is read again by the id in the arguments.
	 */
	public DetailOutfitFragment() {
	}

	/**
	 * Storing only the id means a restored page reads the outfit again from the database.
	 */
	public DetailOutfitFragment(ModelConjunto conjunto) {
		super();
		this.conjunto = conjunto;
		Bundle args = new Bundle();
		args.putString("idConjunto", conjunto.getIdConjunto());
		setArguments(args);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The outfit is null only after a restore through the empty constructor; it is then looked
		// up by the id in the arguments.
		if (conjunto == null) {
			conjunto = DataHelper.retrieveConjuntoById(getArguments().getString("idConjunto"));
		}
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
