/*
 * Pages through a list of ModelPrenda with one DetailClothFragment per page, keeping in
 * aliveFragments each fragment the pager has created and not yet destroyed. getFragmentAtIndex
 * searches that list for the fragment whose garment equals the one at the given position and
 * returns null when that page is not alive. unbindAdapter drops both lists, so the adapter must
 * not be used after it.
 */
package com.selralia.dressapp.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selralia.dressapp.fragments.DetailClothFragment;
import com.selralia.dressapp.model.ModelPrenda;

import java.util.ArrayList;
import java.util.Iterator;

public class ClothDetailPageAdapter extends FragmentStatePagerAdapter
{
	private ArrayList<ModelPrenda> prendas;
	private ArrayList<DetailClothFragment> aliveFragments;
	
	public ClothDetailPageAdapter(FragmentManager fm, ArrayList<ModelPrenda> prendas)
	{
		super(fm);
		this.prendas = prendas;
		this.aliveFragments = new ArrayList<DetailClothFragment>();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
		// Keeps aliveFragments limited to pages the pager still holds.
		aliveFragments.remove(object);
		container.removeView(((DetailClothFragment)object).getView());
		System.gc();
	}
	
	@Override
	public int getCount()
	{
			return prendas.size();
	}

	@Override
	public DetailClothFragment getItem(int position)
	{
		// A new fragment is built on every call and recorded so getFragmentAtIndex can find it.
		DetailClothFragment dcf = new DetailClothFragment(prendas.get(position));
		aliveFragments.add(dcf);
		return dcf; 
	}


	public void unbindAdapter() {
		prendas = null;
		aliveFragments.clear();
		aliveFragments = null;		
	}

	public DetailClothFragment getFragmentAtIndex(int currentPagerPosition) 
	{
		DetailClothFragment outputFragment = null;
		
		Iterator<DetailClothFragment> i = aliveFragments.iterator();
		DetailClothFragment currentFragment = null;
		while (i.hasNext())
		{
			currentFragment = i.next();
			
			if (currentFragment.getPrenda().equals(prendas.get(currentPagerPosition)))
			{
				outputFragment = currentFragment;
				break;
			}
			
		}
		
		
		return outputFragment;
	}	

}
