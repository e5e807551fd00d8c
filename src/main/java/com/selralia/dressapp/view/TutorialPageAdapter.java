/*
 * Supplies a pager with seven tutorial fragments built once in the constructor;
 * FragmentStatePagerAdapter asks getItem for a fragment by position, and the stored instance is
 * returned.
 */
package com.selralia.dressapp.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selralia.dressapp.fragments.TutorialFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialPageAdapter extends FragmentStatePagerAdapter {

	private List<TutorialFragment> pages = new ArrayList<TutorialFragment>();
	
	public TutorialPageAdapter(FragmentManager fm) {
		super(fm);
		
		pages.add(new TutorialFragment(1));
		pages.add(new TutorialFragment(2));
		pages.add(new TutorialFragment(3));
		pages.add(new TutorialFragment(4));
		pages.add(new TutorialFragment(5));
		pages.add(new TutorialFragment(6));
		pages.add(new TutorialFragment(7));
	}

	@Override
	public Fragment getItem(int position) {
		// Positions run 0 to 6 and map to tutorial pages 1 to 7; any other position throws
		// IndexOutOfBoundsException.
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
