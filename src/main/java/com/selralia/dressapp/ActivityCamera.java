/*
 * Opens the device camera, shows its live preview in a frame and lets the user pick one of four
 * garment categories. Each category swaps in its own dashed outline image and sets clothType. A
 * tap on getPicture captures a JPEG, and SaveImageAsync turns it upright, shrinks it and
 * recompresses it off the main thread. It then returns the bytes, clothType and the
 * outline-to-preview size ratios as this activity's result and finishes. The static preview and
 * clothType fields are shared with that task, and the camera is released in onPause and reopened
 * in onResume.
 */
package com.selralia.dressapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.makeramen.segmented.CenteredRadioImageButton;
import com.makeramen.segmented.SegmentedRadioGroup;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.camera.CameraPreview;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ActivityCamera extends DressAppActivity implements TemplatableActivity {

	private static final String LOG_TAG = "ActivityCamera";

    /**
     * Static frame that holds the CameraPreview; onPostExecute reads its size for the ratios, and
     * onResume swaps the preview inside it.
     */
    static FrameLayout preview;
	/**
	 * Null when Camera.open failed or after releaseCamera; getPicture and onResume test for null
	 * before using it.
	 */
	private Camera mCamera;
    private CameraPreview mPreview;
    /** Set from a capture until the camera is opened again: it takes one picture at a time. */
    private boolean takingPicture;
    /**
     * Category index 0 to 3 from the segment buttons; it starts from the "clothType" extra and
     * goes back in the result under the same key.
     */
    static int clothType;

   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preview = (FrameLayout) findViewById(R.id.camera_FL_cameraPreview);
        // Runs after setContentView because it finds views by id; it also puts the first
        // category's outline into the dashed image.
        applyTemplateResources();
        
        // Create an instance of Camera
        mCamera = getCameraInstance();

        if (mCamera != null){
        	// Create our Preview view and set it as the content of our activity.
            mPreview = new CameraPreview(this, mCamera);
            preview.addView(mPreview);
        }
        
        final ImageView imageViewDashed = (ImageView) findViewById(R.id.camera_IV_dashedCloth);
        SegmentedRadioGroup segmented = (SegmentedRadioGroup) findViewById(R.id.camera_SegmentedRadioGroup_segmentClothes);
        // The listener is attached before the check calls below so that selecting the starting
        // segment also loads its outline.
        segmented.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                    	// Stays empty for an id that matches no button, so clothType and the
                    	// outline keep their current values.
                    	String cathegory = "";
                    	if(checkedId == R.id.camera_CenteredRadioImageButton_buttonUpper){
                    		cathegory = "bg_camera_camiseta";
                    		clothType = 0;
                    	}
                    	else if(checkedId == R.id.camera_CenteredRadioImageButton_buttonLower){
                    		cathegory = "bg_camera_pantalon";
                    		clothType = 1;
                    	}
                    	else if(checkedId == R.id.camera_CenteredRadioImageButton_buttonShoe){
                    		cathegory = "bg_camera_zapato";
                    		clothType = 2;
                    	}
                    	else if(checkedId == R.id.camera_CenteredRadioImageButton_buttonComp){
                    		cathegory = "bg_camera_bolso";
                    		clothType = 3;
                    	}
                    	if (!cathegory.equals("")){
                			// A failed lookup is only logged; the outline keeps its previous
                			// image.
                			try {
	                			imageViewDashed.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(cathegory,Drawable.class));
	                		} catch (Exception e) {
	                			Log.e(LOG_TAG, "Exception while getting resources");
	                		}
                    	}
                    }
                  }
               );
        
        // A missing extra gives 0. A value outside 0 to 3 checks no segment, but clothType keeps
        // that value and it is returned as is.
        clothType = getIntent().getIntExtra("clothType", 0);
        switch (clothType) {
		case 0:
			segmented.check(R.id.camera_CenteredRadioImageButton_buttonUpper);
			break;
		case 1:
			segmented.check(R.id.camera_CenteredRadioImageButton_buttonLower);
			break;
		case 2:
			segmented.check(R.id.camera_CenteredRadioImageButton_buttonShoe);
			break;
		case 3:
			segmented.check(R.id.camera_CenteredRadioImageButton_buttonComp);
			break;
		default:
			break;
		}
    }
    
    /**
     * Does nothing with no camera or while a capture is pending. With null shutter and raw
     * callbacks, only jpegCallback is called once the picture is ready.
     */
    public void getPicture(View v){
    	if(mCamera != null && !takingPicture){
    		takingPicture = true;
    		mCamera.takePicture(null, null, jpegCallback);
    	}
    }
    
    /**
     * Returns null, after printing the stack trace, for any exception from Camera.open, for
     * example when another app holds the camera.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }
    
    /**
     * Hands the JPEG bytes to a background task so that decoding, rotating and compressing stay
     * off the main thread.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
    	public void onPictureTaken(byte[] data, Camera camera) {
    		new SaveImageAsync().execute(data);
    	}
    };
    
    /**
     * Takes the captured JPEG bytes and yields recompressed JPEG bytes; the progress dialog spans
     * the whole task.
     */
    private class SaveImageAsync extends AsyncTask<byte[], Object, byte[]>{

    	private ProgressDialog progressDialog;

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progressDialog = new ProgressDialog(ActivityCamera.this);
    		progressDialog.setMessage(getString(R.string.capturing_image));
    		progressDialog.show();
    	}

    	@Override
    	protected byte[] doInBackground(byte[]... params) {
    		byte[] data = params[0];
    		Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    		int tempW = tempBitmap.getWidth();
    		int tempH = tempBitmap.getHeight();
    		// A landscape capture is turned 90 degrees to portrait, so a 2000×1500 photo becomes
    		// 1500×2000.
    		if(tempW>tempH){
    			Matrix mtx = new Matrix();
    			mtx.postRotate(90);
    			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempW, tempH, mtx, true);
    		}
    		// The photo goes back in the result Intent, which the binder holds to about 1 MB: its
    		// longer side is brought down to the one the crop screen decodes it at anyway.
    		float fit = Math.min(1f, (float) ActivityCrop.MAX_SIDE / Math.max(tempW, tempH));
    		// Both sides are multiplied by the same fit, which keeps the aspect ratio; with fit 1
    		// the size is unchanged.
    		tempBitmap = Bitmap.createScaledBitmap(tempBitmap, Math.round(tempBitmap.getWidth() * fit), Math.round(tempBitmap.getHeight() * fit), true);
    		
    		byte[] bitmapData = null;
    		
    		try {
    			ByteArrayOutputStream bos = new ByteArrayOutputStream();

    			// JPEG at quality 60 written into memory; these bytes are the whole result.
    			tempBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);

    			bitmapData = bos.toByteArray();

    			bos.close();
    			// Frees the scaled bitmap's pixels; it must not be used after this point.
    			tempBitmap.recycle();
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		return bitmapData;
    	}

    	@Override
    	protected void onPostExecute(byte[] result) {
    		super.onPostExecute(result);

    		// The ratios tell what fraction of the preview the outline covers. An outline 540 px
    		// wide in a 1080 px preview gives width 0.5. Both extras are left out when either view
    		// is missing.
    		ImageView imageViewDashed = (ImageView) findViewById(R.id.camera_IV_dashedCloth);
    		Intent intent = new Intent();
    		intent.putExtra("clothType", clothType);
    		if (imageViewDashed != null && preview != null){
    			intent.putExtra("width", (float) imageViewDashed.getWidth() / (float) preview.getWidth());
    			intent.putExtra("height", (float) imageViewDashed.getHeight() / (float) preview.getHeight());
    		}
    		// The result carries "clothType", the optional "width" and "height", and the JPEG
    		// bytes as "data".
    		setResult(RESULT_OK, intent.putExtra("data", result));
    		// The dialog is dismissed before finish so that it does not outlive the activity
    		// window.
    		if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
    		finish();
    	}
    }
    
    
    /**
     * Released on every pause so other apps can use the camera; onResume opens it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * A camera released by onPause is opened again and shown in a new preview; a picture it was
     * taking is not delivered, so another can be taken.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A camera is reopened only when a preview was built before, that is, when the first open
        // in onCreate succeeded. The old preview is removed because it is bound to the released
        // Camera object.
        if (mCamera == null && mPreview != null) {
            mCamera = getCameraInstance();
            if (mCamera != null) {
                preview.removeView(mPreview);
                mPreview = new CameraPreview(this, mCamera);
                preview.addView(mPreview);
                takingPicture = false;
            }
        }
    }
    
    /**
     * Clearing the field after release is what lets getPicture ignore taps and lets onResume know
     * to reopen.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

	/**
	 * Each drawable is looked up by name in ControllerTheme; unlike the segment listener, nothing
	 * here catches a failed lookup.
	 */
	@Override
	public void applyTemplateResources() {
		
		((CenteredRadioImageButton) findViewById(R.id.camera_CenteredRadioImageButton_buttonUpper)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_camera_upper",Drawable.class));
		((CenteredRadioImageButton) findViewById(R.id.camera_CenteredRadioImageButton_buttonLower)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_camera_lower",Drawable.class));
		((CenteredRadioImageButton) findViewById(R.id.camera_CenteredRadioImageButton_buttonShoe)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_camera_shoe",Drawable.class));
		((CenteredRadioImageButton) findViewById(R.id.camera_CenteredRadioImageButton_buttonComp)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_camera_comp",Drawable.class));
		((LinearLayout) findViewById(R.id.camera_LL_layoutButtons)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient",Drawable.class));
		((ImageView) findViewById(R.id.camera_IV_takePhotoIcon)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_camera",Drawable.class));
		((ImageView) findViewById(R.id.camera_IV_dashedCloth)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_camera_camiseta",Drawable.class));
		
	}

}
