/*
 * Feeds ModelPrenda items to a list or grid as SingleClothLayout views, reusing a recycled view
 * when given one and rebinding its garment and selection mode before setValues redraws it. The
 * width is fixed at construction and passed only to newly built views.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selralia.dressapp.model.ModelPrenda;

import java.util.ArrayList;

public class ClothesAdapter extends BaseAdapter
{
	private ArrayList<ModelPrenda> prendas;
	private Context context;
	private int width = 0;
	
	private boolean selectable = false;

	public ClothesAdapter(Context context, ArrayList<ModelPrenda> prendas, int width, boolean selectable)
	{
		this.prendas = prendas;
		this.width = width;
		this.context = context;
		this.selectable = selectable;
	}

	public void setPrendas(ArrayList<ModelPrenda> prendas)
	{
		// Replacing the list does not redraw; notifyDataSetChanged has to follow.
		this.prendas = prendas;
	}
	
	public ArrayList<ModelPrenda> getPrendas()
	{
		return prendas;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	@Override
	public int getCount()
	{
		return prendas.size();
	}

	@Override
	public ModelPrenda getItem(int position)
	{
		return prendas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return getItem(position).hashCode();
	}

	@Override
	public SingleClothLayout getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled view still gets setPrenda and setMultiselection, so a changed selectable flag
		// reaches it on its next bind.
		SingleClothLayout sc = (convertView == null)? new SingleClothLayout(context, getItem(position), width, selectable): (SingleClothLayout) convertView;
		sc.setPrenda(getItem(position));
		sc.setMultiselection(selectable);
		sc.setValues();

		return sc;
	}
}
