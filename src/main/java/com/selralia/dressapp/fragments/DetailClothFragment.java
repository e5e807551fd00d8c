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
	 * The cloth also goes in the arguments, so a page the pager restores through the empty
	 * constructor gets it back.
	 */
	public DetailClothFragment(ModelPrenda prenda){
		super();
		this.prenda = prenda;
		Bundle args = new Bundle();
		args.putSerializable("prenda", prenda);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getArguments() != null) {
			this.prenda = (ModelPrenda) getArguments().getSerializable("prenda");
		}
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
