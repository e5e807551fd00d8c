/*
 * Lists the user's job applications held by InfoJobs.INSTANCE and opens ActivityInfojobsDetail for
 * the tapped one. prepareList converts each ApplicationModel to a ModelEmpleo once, in onCreate,
 * and hands the list to an inner BaseAdapter that reads it by position. Each row's click listener
 * carries that application's category, which becomes the detail screen's category extra.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelEmpleo;
import com.selralia.dressapp.widget.DressappTextView;
import com.selralia.infojobs.InfoJobs;
import com.selralia.infojobs.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfojobsList extends ActivityMenu implements TemplatableActivity {

	/**
	 * This instance's list, set by getViews() in onCreate; a closed screen's list is not kept.
	 */
	private ListView mListViewJobs;

	/**
	 * Filled once by prepareList during onCreate and not reloaded, so the rows reflect the
	 * applications as they were when the screen was created.
	 */
	private List<ModelEmpleo> mEmpleoList = new ArrayList<ModelEmpleo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fillInnerView(R.layout.activity_infojobs_list);
		applyTemplateResources();

		mUpperActionBar.setShowRightButton(false);
		mUpperActionBar.setShowRightMenu(false);
		mUpperActionBar.setTitle(R.string.activity_infojobs_login_title);
		
		GoogleAnalyticsTracker.getInstance().trackPageView("/Infojobs/listado_entrevistas");
		getViews();
		prepareList();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void getViews() {
		mListViewJobs = (ListView) findViewById(R.id.listViewJobs);
	}

	private void prepareList() {
		// Each application becomes one row, in the order getApplications returns them.
		for (ApplicationModel application : InfoJobs.INSTANCE.mCandidacies.getApplications()) {
			mEmpleoList.add(application.toModelEmpleo());
		}
		mListViewJobs.setAdapter(new JobListAdapter());
		mListViewJobs.invalidate();
	}
	
	@Override
	public void applyTemplateResources() {
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.background);
		bg.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_infojobs", Drawable.class));
		
		ListView lvCategories = (ListView) findViewById(R.id.listViewJobs);
		lvCategories.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
		
		DressappTextView flavour = (DressappTextView) findViewById(R.id.infojobsListFlavourText);
		flavour.setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"),ControllerTheme.INSTANCE.getResourceByName("standard_body", Integer.class), false);
	}
	
	/**
	 * Reads mEmpleoList directly, so any change to that list must be followed by
	 * notifyDataSetChanged for the ListView to show it.
	 */
	private class JobListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater = null;
		
		public JobListAdapter() {
			inflater = LayoutInflater.from(ActivityInfojobsList.this);
		}

		@Override
		public int getCount() {
			return mEmpleoList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mEmpleoList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row id is the category, so two applications with the same category share an id.
			return mEmpleoList.get(position).getCategory();
		}
		
		/**
		 * Only calls the superclass.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder only when no recycled view is
			// given. Recycled rows reuse the tag, so the icon background is set once per row view
			// rather than on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_empleo, null);
				holder = new ViewHolder();

				holder.tvTitle = (TextView) convertView.findViewById(R.id.jobTextTitle);
				holder.tvCity = (TextView) convertView.findViewById(R.id.jobTextCity);
				holder.tvBusiness = (TextView) convertView.findViewById(R.id.jobTextBusiness);
				
				holder.ivIcoOutfit = (ImageView) convertView.findViewById(R.id.jobImageIcOutfit);
				holder.ivIcoOutfit.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_conjuntos", Drawable.class));
				
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.tvTitle.setText(mEmpleoList.get(position).getTituloOferta());
			holder.tvCity.setText(mEmpleoList.get(position).getCiudad());
			holder.tvBusiness.setText(mEmpleoList.get(position).getEmpresa());

			// A new listener is set on every bind, because recycled row views move between
			// positions and must open the category of the item they now show.
			convertView.setOnClickListener(new JobItemClickListener(mEmpleoList.get(position).getCategory()));
			return convertView;
		}

		private class JobItemClickListener implements View.OnClickListener {
			private Long category;

			public JobItemClickListener(Long category) {
				this.category = category;
			}

			@Override
			public void onClick(View v) {
				Intent goJobInterview = new Intent(ActivityInfojobsList.this, ActivityInfojobsDetail.class);
				goJobInterview.putExtra("extra_selected_infojobs_category", category);
				startActivity(goJobInterview);
			}
		}
	}
	
	/**
	 * Static, so it holds no reference to the activity; it keeps a row's views so that binding
	 * does not repeat findViewById.
	 */
	static class ViewHolder{
		TextView tvTitle;
		TextView tvCity;
		TextView tvBusiness;
		ImageView ivIcoOutfit;
	}
}
