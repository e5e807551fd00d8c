/*
 * Shows the user's clothes in four horizontal rows (upper, lower, shoes, complements), indexed 0–3
 * here and stored under the category strings "1"–"4". Each onResume starts a ClothFiller task that
 * reads each category from DataHelper in the background and hands each row to the UI thread.
 * Tapping an add icon stores its category in lastSelectedClothType and opens an image chooser.
 * onActivityResult then turns the chosen image into bytes, builds a file path for that category
 * and starts cropping. When the crop result comes back, it inserts a ModelPrenda with that file
 * name. The adapters list is shared by the loader and the selection helpers, so those helpers only
 * see rows that currently hold clothes.
 */
package com.selralia.dressapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selralia.dressapp.ActivityMain;
import com.selralia.dressapp.IntentExtra;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.TemplatableFragment;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.utils.AnalyticsHelper;
import com.selralia.dressapp.utils.ClothesComparators;
import com.selralia.dressapp.utils.CropLauncher;
import com.selralia.dressapp.utils.ImageSelector;
import com.selralia.dressapp.view.ClothesAdapter;
import com.selralia.dressapp.widget.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ClothGalleryFragment extends Fragment implements TemplatableFragment{

	private static final String LOG_TAG 		= ClothGalleryFragment.class.getSimpleName();
	
	/**
	 * Argument key read in onCreateView; when true, the picker for upper clothes opens as soon as
	 * the view exists.
	 */
	public static final String TRIGGER_AUTO_TAKE_SHOT 	= "com.selralia.dressapp.fragments.TRIGGER_AUTO_TAKE_SHOT";

	private LinearLayout layoutLoadCamera = null;
	
	private HorizontalListView upperList, lowerList, shoeList, complementsList;
	/**
	 * Set by getNewImagePathByCategory before cropping and read again when the crop result
	 * arrives, so both steps depend on this field keeping its value between the two results.
	 */
	private String 	tmpImagePath 				= "";

	/**
	 * Category index 0–3 of the add icon last used; it is -1 until one is chosen. It picks both
	 * the file path and the category of the inserted cloth.
	 */
	private int lastSelectedClothType = -1;

	private FrameLayout progress;
	/**
	 * Replaced by a new task on every onResume; onPause cancels it only while it is running.
	 */
	private ClothFiller task;

	/**
	 * Static, so the item width measured once is reused by later instances; 0 means not yet
	 * measured.
	 */
	private static int width = 0;
	private String[] icons;
	private String[] rowBackgrounds;
	/**
	 * Holds only adapters of rows that have clothes; ClothFiller.onProgressUpdate adds and removes
	 * them.
	 */
	private ArrayList<ClothesAdapter> adapters = null;

	private AdapterView.OnItemClickListener listItemClickListener = null;
	
	private boolean showMultiSelect = false;
	private boolean triggerAutoTakeShot = false;
	
	/**
	 * The flag goes into the arguments rather than a field, so it is still there when the
	 * framework recreates the fragment.
	 */
	public static ClothGalleryFragment newInstance(boolean triggerAutoTakeShot){
		ClothGalleryFragment instance = new ClothGalleryFragment();
		
		final Bundle args = new Bundle();
		args.putBoolean(TRIGGER_AUTO_TAKE_SHOT, triggerAutoTakeShot);
		instance.setArguments(args);
		
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arrays hold theme resource names for rows 0–3. They must be set here because
		// applyTemplateResources reads them from onCreateView.
		this.icons 			= ControllerTheme.Values.ARRAY_ADD_CLOTHES_ICONS;
		this.rowBackgrounds = ControllerTheme.Values.ARRAY_CLOTH_LAYOUTS;
		this.adapters = new ArrayList<ClothesAdapter>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.activity_clothes, container, false);
		applyTemplateResources(view);
		
		final Bundle args = getArguments();
		if(args != null){
			triggerAutoTakeShot = args.getBoolean(TRIGGER_AUTO_TAKE_SHOT);
		}
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The listeners are attached here rather than in onCreateView, because
		// setCategoryImagesListener finds the icons through getView(), which is only set after
		// onCreateView returns.
		layoutLoadCamera = (LinearLayout)view.findViewById(R.id.layoutLoadCamera);

		upperList = (HorizontalListView)view.findViewById(R.id.listUpper);
		lowerList = (HorizontalListView)view.findViewById(R.id.listLower);
		shoeList = (HorizontalListView)view.findViewById(R.id.listShoes);
		complementsList = (HorizontalListView)view.findViewById(R.id.listComplements);

		setCategoryImagesListener(takePhotoListener);

		this.progress = (FrameLayout)view.findViewById(R.id.progressView);
		
		// Category 0 is chosen before opening the picker, so a later crop result is stored as
		// upper clothes.
		if(triggerAutoTakeShot){
			this.lastSelectedClothType = 0; // Upper clothes category
			doTakePhoto();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		layoutLoadCamera.setVisibility(View.GONE);

		// A resource id left in ActivityMain.clickedResource is replayed as a click on this view,
		// then reset to -1 so it fires only once.
		int resId = ActivityMain.clickedResource;
		if (resId != -1) {
			getView().findViewById(resId).performClick();
			ActivityMain.clickedResource = -1;

		} else {
			if (task != null){
				task.cancel(true);
			}
		}
		// A new loader starts in both branches, so the rows show the database as it is after
		// returning from the picker or the crop.
		task = new ClothFiller();
		task.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling runs onCancelled, which clears running, so doInBackground stops before the
		// next category.
		if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			task.cancel(true);
		}
	}

	/**
	 * Invalidating each adapter redraws its row with or without selection; rows without clothes
	 * have no adapter and are not touched.
	 */
	protected void setMultiselection(boolean set) {

		if(adapters != null){
			for(ClothesAdapter adapter : adapters){
				adapter.setSelectable(set);
				adapter.notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * Walks every row that has an adapter and keeps the clothes whose selection flag is set; it
	 * returns an empty list when nothing is selected.
	 */
	public ArrayList<ModelPrenda> getSelectedClothes() {
		ArrayList<ModelPrenda> retClothes = new ArrayList<ModelPrenda>();
		for(int i=0;i<adapters.size();i++){
			ArrayList<ModelPrenda> clothes = adapters.get(i).getPrendas();
			for (ModelPrenda cloth : clothes) {
				if (cloth.isClothSelected()) {
					retClothes.add(cloth);

				}
			}
		}
		return retClothes;
	}

	/**
	 * Changes only the flags on the models.
	 */
	public void unselectClothes() {

		for(int i=0;i<adapters.size();i++){
			ArrayList<ModelPrenda> clothes = adapters.get(i).getPrendas();
			for (ModelPrenda cloth : clothes) {
				if (cloth.isClothSelected()) {
					cloth.setClothSelected(false);

				}
			}
		}
	}

	/**
	 * Checks if the device has a camera.
	 * @return true if a camera exists on the device.
	 */
	public boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * Maps index 0–3 to the category strings "1"–"4", e.g. 2 gives "3" for shoes. Any other value,
	 * such as -1, leaves tmpImagePath unchanged. A fixed default token is used when there is no
	 * current user.
	 */
	private void getNewImagePathByCategory() {

		String userToken = "user@app.example";
		if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
			userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
		}

		switch (lastSelectedClothType) {

		case 0:
			tmpImagePath = ImageManager.getNewImagePath(getActivity(), userToken, "1");				
			break;
		case 1:
			tmpImagePath = ImageManager.getNewImagePath(getActivity(), userToken, "2");		
			break;
		case 2:
			tmpImagePath = ImageManager.getNewImagePath(getActivity(), userToken, "3");		
			break;
		case 3:
			tmpImagePath = ImageManager.getNewImagePath(getActivity(), userToken, "4");		
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Works in two stages: a picker result leads to cropping, and a crop result leads to
		// inserting the cloth.
		if(resultCode == Activity.RESULT_OK){

			if(requestCode == IntentExtra.REQ_CODES.PICK_FROM_CAMERA
					|| requestCode == IntentExtra.REQ_CODES.PICK_FROM_FILE){

				byte[] bitmapData = null;
				float wImage = 0;
				float hImage = 0;

				// The gallery image is halved in each dimension, e.g. 2000x1500 becomes 1000x750,
				// then compressed to JPEG at quality 60. If any exception occurs, bitmapData stays
				// null.
				if(requestCode == IntentExtra.REQ_CODES.PICK_FROM_FILE){

					if(data != null){
						// Se está escogiendo una imagen de la galería (GALLERY)

						Uri selectedImgUri = data.getData(); 

						try {
							Bitmap bmpImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImgUri);

							ByteArrayOutputStream bos = new ByteArrayOutputStream();

							// Miniaturize the bitmap (factor 2x2)
							bmpImage = Bitmap.createScaledBitmap(bmpImage, bmpImage.getWidth()/2, bmpImage.getHeight()/2, false);

							bmpImage.compress(Bitmap.CompressFormat.JPEG, 60, bos);
							bitmapData = bos.toByteArray();
							bos.close();

							// The bitmap is released once its bytes are in bitmapData, since only
							// the bytes are used from here on.
							bmpImage.recycle();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}else if(requestCode == IntentExtra.REQ_CODES.PICK_FROM_CAMERA){

					// For the camera, the bytes arrive as the "data" byte array extra.
					if(data != null){
						// Si está tomando una imagen nueva (CAMERA)
						bitmapData  = data.getExtras().getByteArray("data");
					}
				}

				// getFloat gives 0 for a width or height key that is missing from the extras.
				if(data != null && data.getExtras() != null){
					wImage = data.getExtras().getFloat("width");
					hImage = data.getExtras().getFloat("height");
				}

				// A clothType extra, when present, replaces the category set by the icon tap.
				if(data != null && data.getExtras() != null && data.getExtras().containsKey("clothType")){
					lastSelectedClothType = data.getExtras().getInt("clothType");
				}
				
				// The path is built only after the category is final, so the file gets the right
				// category string.
				getNewImagePathByCategory();

				CropLauncher.doCrop(getActivity(), tmpImagePath, bitmapData, wImage, hImage);	
			}else if(requestCode == IntentExtra.REQ_CODES.CROP){
				// Cropped image saved: register the new cloth with its file name
				DataHelper.insertPrenda(new ModelPrenda(lastSelectedClothType,
						tmpImagePath.substring(tmpImagePath.lastIndexOf("/") + 1, tmpImagePath.length())), false);
				// The request code sent here is always CROP.
				AnalyticsHelper.trackPrendaAdded(lastSelectedClothType, requestCode);
			}
		}
	}

	/**
	 * Applies the alpha to all four add icons; it does nothing once the view is gone.
	 */
	public void setCategoryImagesAlpha(int alpha){
		int resReferences[] = {R.id.clothesBtnAddUpper,
				R.id.clothesBtnAddLower,
				R.id.clothesBtnAddShoe,
				R.id.clothesBtnAddComplement
		};

		ImageView image;

		if(getView()!=null) {

			for(int resRef : resReferences){
				image = (ImageView) getView().findViewById(resRef);
				image.setAlpha(alpha);
			}
		}
	}

	/**
	 * Unlike setCategoryImagesAlpha, this does not check getView(), so the view must already
	 * exist, as it does in onViewCreated.
	 */
	public void setCategoryImagesListener(View.OnClickListener listener){
		int resReferences[] = {R.id.clothesBtnAddUpper,
				R.id.clothesBtnAddLower,
				R.id.clothesBtnAddShoe,
				R.id.clothesBtnAddComplement
		};

		ImageView image;
		for(int resRef : resReferences){
			image = (ImageView) getView().findViewById(resRef);
			image.setOnClickListener(listener);
		}
	}

	/**
	 * onProgressUpdate attaches this listener only when it creates a row's adapter, so rows that
	 * already have one keep the listener they got then.
	 */
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return listItemClickListener;
	}

	public void setListItemClickListener(AdapterView.OnItemClickListener listItemClickListener) {
		this.listItemClickListener = listItemClickListener;
	}

	public boolean isShowMultiSelect() {
		return showMultiSelect;
	}

	/**
	 * Stores the flag for adapters created later and applies it to the existing ones at once.
	 */
	public void setShowMultiSelect(boolean value) {
		this.showMultiSelect = value;
		setMultiselection(value);
	}

	/**
	 * Loads the four categories in order: doInBackground reads and sorts each one, and
	 * onProgressUpdate fills the matching row on the UI thread.
	 */
	private class ClothFiller extends AsyncTask<Object, Object, Object> {

		/**
		 * Cleared only by onCancelled; it is checked before and after each category load, so a
		 * cancelled task stops publishing rows.
		 */
		boolean running;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			running = true;
			
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			// Item width is (screen width minus add icon width) / 4, e.g. (1080 - 180) / 4 = 225
			// px. The loop repeats until the icon reports a non-zero width.
			if(width == 0){

				Display display = getActivity().getWindowManager().getDefaultDisplay();
				width = display.getWidth();
				// Wait until the add icon has been laid out
				while (true) {
					int w = getView().findViewById(R.id.clothesBtnAddUpper).getWidth();

					if (w != 0) {
						width = width - w;
						break;
					}
				}
				width = width / 4;
				
			}
			// The two arrays match by index, so row i shows category string i+1.
			HorizontalListView [] listViews = new HorizontalListView[]{upperList, lowerList, shoeList, complementsList};
			String [] categories = new String[]{"1","2","3","4"};
			for (int i = 0; i < categories.length && running; i++) {
				ArrayList<ModelPrenda> pendas = DataHelper.retrievePrendasByCat(categories[i]);
				
				// Sorted with whichever comparator ClothesComparators currently returns.
				Collections.sort(pendas, ClothesComparators.getInstance().getCurrentComparator());
				if (!running){ 
					break;
				}

				// Each value carries the clothes, the target row and its index.
				Object values [] = new Object[]{pendas, listViews[i], i};
				publishProgress(values);
			}

			return null;
		}
		
		/**
		 * Shows the row and hides its empty-row layout, or the other way round. The empty-row
		 * layout is found by comparing the list with each row field.
		 */
		private void showList(HorizontalListView list, boolean show){
			int backgroundViewVisibility = show ? View.VISIBLE : View.GONE;
			int emptyTextVisibility = show ? View.GONE : View.VISIBLE;
			list.setVisibility(backgroundViewVisibility);
			
			LinearLayout noLayout = null;
			
			if(list.equals(upperList)){
				noLayout = (LinearLayout) getView().findViewById(R.id.noUpperLayout);
			}else if(list.equals(lowerList)){
				noLayout = (LinearLayout) getView().findViewById(R.id.noLowerLayout);
			}else if(list.equals(shoeList)){
				noLayout = (LinearLayout) getView().findViewById(R.id.noShoesLayout);
			}else if(list.equals(complementsList)){
				noLayout = (LinearLayout) getView().findViewById(R.id.noComplementsLayout);
			}
			
			if(noLayout!=null) noLayout.setVisibility(emptyTextVisibility);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			ArrayList<ModelPrenda> prendas = (ArrayList<ModelPrenda>) values[0];
			HorizontalListView list = (HorizontalListView)values[1];
			ClothesAdapter adapter = (ClothesAdapter)list.getAdapter();
			// An empty category loses its adapter and leaves the adapters list, so the selection
			// helpers skip it.
			if(prendas.size() == 0){
				showList(list, false);
				list.setAdapter(null);
				list.invalidate();
				adapters.remove(adapter);

			}else{
				showList(list, true);
				// The first fill creates the adapter with the measured width and the current
				// multiselect flag; later fills reuse it and only swap in the new clothes.
				if(adapter == null){
					adapter = new ClothesAdapter(getActivity().getApplicationContext(),
							prendas, 
							width, 
							showMultiSelect);
					list.setAdapter(adapter);
					list.setOnItemClickListener(listItemClickListener);
					
					adapters.add(adapter);
				}else{
					adapter.setPrendas(prendas);
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
				}

			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			progress.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Also hides the progress view, since onPostExecute does not run after a cancel.
			running = false;

			progress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * With a camera, the chooser is given the category; without one, a toast is shown and only the
	 * gallery opens.
	 */
	private void doTakePhoto(){

		// If checkCameraHardware comes to true, camera is in the device
		if(checkCameraHardware(getActivity())){

			ImageSelector.chooseImage(getActivity(), lastSelectedClothType);

		}else{
			Toast.makeText(getActivity(), getString(R.string.camera_not_found), Toast.LENGTH_LONG).show();
			ImageSelector.pickImageFromGallery(getActivity());

		}

	}

	/**
	 * Maps each add icon to its category index; any other view keeps the previous category.
	 */
	public View.OnClickListener takePhotoListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.clothesBtnAddUpper:
				lastSelectedClothType = 0;
				break;
			case R.id.clothesBtnAddLower:
				lastSelectedClothType = 1;
				break;
			case R.id.clothesBtnAddShoe:
				lastSelectedClothType = 2;
				break;
			case R.id.clothesBtnAddComplement:
				lastSelectedClothType = 3;
				break;
			default:
				break;
			}
			doTakePhoto();
		}};


	/**
	 * Sets each row's background and add icon from the theme arrays loaded in onCreate. Index 0–3
	 * matches upper, lower, shoes and complement.
	 */
	@Override
	public void applyTemplateResources(View view) {

		///////////////////////
		// BACKGROUND
		((LinearLayout)view.findViewById(R.id.clothesLayoutUpper)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(rowBackgrounds[0], Drawable.class));
		((LinearLayout)view.findViewById(R.id.clothesLayoutLower)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(rowBackgrounds[1], Drawable.class));
		((LinearLayout)view.findViewById(R.id.clothesLayoutShoes)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(rowBackgrounds[2], Drawable.class));
		((LinearLayout)view.findViewById(R.id.clothesLayoutComplement)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(rowBackgrounds[3], Drawable.class));

		///////////////////////
		// ICONS
		((ImageView)view.findViewById(R.id.clothesBtnAddUpper)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(icons[0], Drawable.class));
		((ImageView)view.findViewById(R.id.clothesBtnAddLower)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(icons[1], Drawable.class));
		((ImageView)view.findViewById(R.id.clothesBtnAddShoe)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(icons[2], Drawable.class));
		((ImageView)view.findViewById(R.id.clothesBtnAddComplement)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(icons[3], Drawable.class));
		
		((LinearLayout)view.findViewById(R.id.backgroundCamWait)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_cam_wait", Drawable.class));
	}
}
