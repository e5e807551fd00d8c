/*
 * Lets the user get a cloth image from the camera screen or from any gallery app, through a
 * two-item dialog. Both paths start an activity for result, so the caller handles the image in
 * onActivityResult.
 */
package com.selralia.dressapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selralia.dressapp.ActivityCamera;
import com.selralia.dressapp.IntentExtra;
import com.selralia.dressapp.R;

/**
 * Starts the screens that give a new cloth image. Both are started from the Activity, so their
 * result reaches its onActivityResult with these request codes: 1 camera, 2 gallery.
 */
public class ImageSelector {

	/**
	 * Offers camera or gallery. The camera screen gets the cloth type (0 upper, 1 lower, 2 shoes,
	 * 3 complements) as its "clothType" extra and hands it back in its result.
	 */
	public static void chooseImage(final Activity activity, final int clothType) {
		CharSequence[] items = new CharSequence[] { activity.getString(R.string.image_from_camera),
				activity.getString(R.string.image_from_gallery) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry in items: 0 is the camera entry, and
				// anything else is the gallery.
				if (which == 0) {
					Intent intent = new Intent(activity, ActivityCamera.class);
					// Only the camera path passes the cloth type on; pickImageFromGallery takes no
					// type.
					intent.putExtra("clothType", clothType);
					activity.startActivityForResult(intent, IntentExtra.REQ_CODES.PICK_FROM_CAMERA);
				} else {
					pickImageFromGallery(activity);
				}
			}
		}).show();
	}

	/**
	 * Any app that gives images may answer; the chosen image comes back as the result's Uri.
	 */
	public static void pickImageFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The MIME filter limits the choice to images of any format.
		intent.setType("image/*");
		activity.startActivityForResult(intent, IntentExtra.REQ_CODES.PICK_FROM_FILE);
	}
}
