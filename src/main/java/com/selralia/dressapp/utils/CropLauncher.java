/*
 * Hands a JPEG to the crop screen. It writes the bytes to a fixed cache file, then starts
 * ActivityCrop with the file path, the output path and the starting box fractions as extras.
 */
package com.selralia.dressapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selralia.dressapp.ActivityCrop;
import com.selralia.dressapp.IntentExtra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app's crop screen for result with request code 0. On RESULT_OK the cropped image is
 * a PNG at the given output path.
 */
public class CropLauncher {

	private static final String LOG_TAG = "CropLauncher";

	/**
	 * The JPEG is handed over in a file of the cache folder, not in the Intent. wFrac and hFrac
	 * size the first crop box as fractions of the image; 0 starts with the whole image. Without
	 * image bytes there is nothing to crop, and no screen is started.
	 */
	public static void doCrop(Activity activity, String outPath, byte[] jpeg, float wFrac, float hFrac) {
		if (jpeg == null) {
			Log.e(LOG_TAG, "No image to crop");
			return;
		}
		// Every call uses the same file name, so a new crop overwrites the previous source.
		File source = new File(activity.getCacheDir(), "crop_source.jpg");
		try {
			FileOutputStream out = new FileOutputStream(source);
			out.write(jpeg);
			// Any failure while writing logs and returns before the screen is started.
			out.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Cannot write the image to crop", e);
			return;
		}
		Intent intent = new Intent(activity, ActivityCrop.class);
		intent.putExtra(ActivityCrop.EXTRA_SOURCE, source.getAbsolutePath());
		intent.putExtra(ActivityCrop.EXTRA_OUTPUT, outPath);
		intent.putExtra(IntentExtra.EXTRA_WIDTH, wFrac);
		intent.putExtra(IntentExtra.EXTRA_HEIGHT, hFrac);
		// The result arrives in the activity's onActivityResult.
		activity.startActivityForResult(intent, IntentExtra.REQ_CODES.CROP);
	}
}
