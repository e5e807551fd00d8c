/*
 * Shows the tutorial pages that TutorialPageAdapter supplies in a swipeable ViewPager.
 */
package com.selralia.dressapp;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.view.TutorialPageAdapter;

/**
 * The quick tutorial: its pages side by side in a ViewPager.
 */
public class ActivityTutorial extends DressAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		((ViewPager) findViewById(R.id.tutorialPager)).setAdapter(new TutorialPageAdapter(getSupportFragmentManager()));
	}
}
