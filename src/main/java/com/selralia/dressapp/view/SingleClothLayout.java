/*
 * Shows one garment tile: the constructor inflates and sizes it and ties its toggle button to the
 * garment's selected flag, and setValues later fills in the image, toggle state, label text and
 * imageKokoro from the current prenda. Selection flows both ways, since setValues copies the model
 * flag into the toggle and each toggle change, by touch or toggleSelection, writes back to the
 * model.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.selralia.dressapp.R;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.utils.ClothesComparators;

import java.io.File;

public class SingleClothLayout extends RelativeLayout{
	
	private ModelPrenda prenda = null;
	private ToggleButton toggleButton = null;
	/**
	 * Shared by every tile: the first constructor given a non-zero width sets it, and later ones
	 * leave it alone. Example: tiles built with 240 then 300 are laid out 240 and 300 wide, yet
	 * both load their images at target width 240.
	 */
	private static int width = 0;
	private TextView label = null;
	private ImageView imageKokoro = null;

	public SingleClothLayout(Context context, ModelPrenda prenda, int width, boolean multiselection) {
		super(context);
		
		this.prenda = prenda;
		inflate(context, R.layout.layout_single_cloth, this);
		
		
		//get references to components
		label = (TextView) findViewById(R.id.cloth_label);
		if(ClothesComparators.getInstance().isMustShowClothesLabels()){
				label.setVisibility(VISIBLE);
		}
		toggleButton = (ToggleButton) findViewById(R.id.toggleButtonSelection);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Reads the field when the event fires, so after setPrenda the toggle updates the
				// new garment.
				SingleClothLayout.this.prenda.setClothSelected(isChecked);
				
			}
		});
	
		ImageView imageViewCloth = (ImageView) findViewById(R.id.imageViewCloth);
		
		
		if(SingleClothLayout.width == 0)
			SingleClothLayout.width = width;	//set width for other widgets
		
		setMultiselection(multiselection);
		
		//set layout params
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(params);

		//set width also to the linearlayout that containts the image
		RelativeLayout.LayoutParams linParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.FILL_PARENT);
		// The image must sit directly inside a LinearLayout, or this cast throws.
		LinearLayout parent = (LinearLayout) imageViewCloth.getParent();
		parent.setLayoutParams(linParams);
		

		//set width and height to the imageview
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageViewCloth.setLayoutParams(imgParams);
		
		imageKokoro = (ImageView) findViewById(R.id.imageKokoro);
		
	}
	
	//------------------------------------------------------------------------------------
	// Methods
	//------------------------------------------------------------------------------------
	
	public void setMultiselection(boolean mode){
		if( mode == true){
			toggleButton.setVisibility(VISIBLE);
		}else{
			toggleButton.setVisibility(GONE);
		}
		
		
	}
	
	@Override
	public boolean isSelected(){
		return toggleButton.isChecked();
	}
	
	public void toggleSelection(){
		
		toggleButton.setChecked(!toggleButton.isChecked());
	}
	
	public ModelPrenda getPrenda() {
		return prenda;
	}

	public void setPrenda(ModelPrenda prenda) {
		this.prenda = prenda;
	}
	
	
	/**
	 * The constructor loads nothing, so the tile stays blank until this runs. The file comes from
	 * ImageManager's path for the garment and is loaded by AQuery with memory caching on and the
	 * shared width as target width, with the progress bar shown while it loads.
	 */
	public void setValues(){
		//---------------------------------------
		// Image
		
		//get image from filesystem
		AQuery aq = new AQuery(this);
		File file = new File( ImageManager.getPrendaImagePath(getContext(), this.prenda) );
		//download/load image
		aq.id(R.id.imageViewCloth).progress(R.id.progressBar).image(file, true, width, null);
		
		// The listener fires only if the state changes; either way the model ends up matching the
		// toggle.
		toggleButton.setChecked(prenda.isClothSelected());
		
		if(ClothesComparators.getInstance().isMustShowClothesLabels()){
			setLabelText();
		}
		
		// getIdEstado must not be null; only the value "2" shows imageKokoro.
		if(prenda.getIdEstado().equals("2"))
			imageKokoro.setVisibility(VISIBLE);
		else
			imageKokoro.setVisibility(GONE);
		
	}
	
	private void setLabelText(){
		this.label.setText(ClothesComparators.getInstance().getComparisonInfo(this.prenda));
	}
}
