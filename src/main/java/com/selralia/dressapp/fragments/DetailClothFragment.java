package com.selralia.dressapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.view.DetailClothLayout;

/**
 * Fragment that shows a cloth's details.
 */
public class DetailClothFragment extends Fragment {

	private DetailClothLayout innerView;
	private ModelPrenda prenda;

	public DetailClothFragment() {}

	/**
	 * The cloth is kept only in a field, not in arguments, so an instance recreated through the
	 * empty constructor has a null prenda.
	 */
	public DetailClothFragment(ModelPrenda prenda){
		super();
		this.prenda = prenda;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.innerView = new DetailClothLayout(getActivity(), this.prenda);
		return this.innerView;
	}

	public DetailClothLayout getInnerView() {
		return innerView;
	}

	public ModelPrenda getPrenda(){
		return this.prenda;
	}
}
