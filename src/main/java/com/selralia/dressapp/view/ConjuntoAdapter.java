/*
 * Shows ModelConjunto outfits as SingleOutfitLayout tiles, loading each outfit's image from the
 * current user's image directory with AQuery and clearing the image for outfits without one. The
 * context must be an Activity: a tile tap opens ActivityOutfitDetail with the list position under
 * ActivityConjuntos, reports the outfit to ActivitySelectOutfit under that Activity, and does
 * nothing under any other.
 */
package com.selralia.dressapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.selralia.dressapp.ActivityConjuntos;
import com.selralia.dressapp.ActivityOutfitDetail;
import com.selralia.dressapp.ActivitySelectOutfit;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;

import java.io.File;
import java.util.ArrayList;

public class ConjuntoAdapter extends BaseAdapter {
	Context context;
	ArrayList<ModelConjunto> conjuntos;

	/**
	 * Static, so it is worked out once, from the display of the first context, and shared by every
	 * instance.
	 */
	static int width = 0;
	Activity activity;

	public ConjuntoAdapter(Context context, ArrayList<ModelConjunto> conjuntos) {
		this.context = context;
		this.conjuntos = conjuntos;

		activity = (Activity)context;

		if(width == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// A third of the display width, used as the target width for loaded images: a
			// 1080-pixel display gives 360.
			width = display.getWidth() / 3;
		}
	}

	@Override
	public int getCount() {
		return conjuntos.size();
	}

	@Override
	public ModelConjunto getItem(int position) {
		return conjuntos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public SingleOutfitLayout getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SingleOutfitLayout(context);
		}
		
		final ModelConjunto conjunto = getItem(position);

		// Si tiene imagen la cogemos del sistema de ficheros
		if (conjunto.getImagen() != null) {

			AQuery aq = new AQuery(convertView);

			File file = null;

			// The current user's token names the directory when someone is logged in; otherwise
			// this fixed fallback is used.
			String user_email = "user@app.example";
			if(ControllerApplication.INSTANCE.getCurrentUser() != null)
				user_email = ControllerApplication.INSTANCE.getCurrentUser().getToken();

			String directory = ImageManager
					.getImageDirectoryPath(context,
							user_email, "10");

				file = new File(directory, conjunto.getImagen());

			// The progressBar view inside the tile is shown while the file loads.
			aq.id(R.id.outfit_image).progress(R.id.progressBar).image(file, false, width, null);

		} else {
			// A reused row drops the image of the outfit it showed before.
			new AQuery(convertView).id(R.id.outfit_image).clear();
		}

		// The listener is set again on every bind so it captures this row's position and outfit,
		// not those of the item a recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(activity instanceof ActivityConjuntos) {
					Intent intent = new Intent(context, ActivityOutfitDetail.class);
					intent.putExtra("listPosition",position);
					context.startActivity(intent);
				} else if(activity instanceof ActivitySelectOutfit){
					((ActivitySelectOutfit)activity).selectedOutfit(conjunto);
				}
			}
		});

		return (SingleOutfitLayout) convertView;
	}
}
