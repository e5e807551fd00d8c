/*
 * Feeds a camera's live picture to this surface. The surface callbacks start the preview once the
 * surface exists, restart it whenever the size or format changes, and stop it when the surface
 * goes away. Every camera call is wrapped, so a camera that its owner has released only logs or is
 * ignored.
 */
package com.selralia.dressapp.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the live picture of a camera. The activity owns the camera and may release it while this
 * view still exists, so every camera call here is allowed to fail.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String LOG_TAG = "CameraPreview";

	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		// Registering itself as the callback is what makes surfaceCreated, surfaceChanged and
		// surfaceDestroyed reach this view.
		getHolder().addCallback(this);
		// Needed before Android 3.0, ignored afterwards.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	/**
	 * A new size or format restarts the preview on the new surface.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// A change can arrive while no surface exists yet, and then there is nothing to draw on.
		if (holder.getSurface() == null) {
			return;
		}
		stopPreview();
		startPreview(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			// IOException from the surface, RuntimeException once the camera is released.
			Log.d(LOG_TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	private void stopPreview() {
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// the camera was already released
		}
	}
}
