/*
 * Builds the detail card for one garment: the constructor stores the ModelPrenda, inflates the
 * layout, skins it with theme drawables and then fills it with the garment's data. The garment is
 * stored first because applyTemplateResources chooses the category icon from it. getViews shows
 * the shop cart for garments that cannot be edited, starts the rotations that reveal the label and
 * price, loads the photo if its file exists, and writes the price and brand texts. configureView
 * reruns only getViews, so a garment given to setPrenda gets new texts but keeps the category icon
 * chosen at construction.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelMarca;
import com.selralia.dressapp.model.ModelPrenda;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * View to show the Data about a prenda detail.
 */
public class DetailClothLayout extends LinearLayout implements TemplatableActivity {

	/**
	 * The brand and category views are static, so every instance shares them; each new layout
	 * overwrites them with its own. The label and price are each layout's own, for its animation
	 * listeners to show.
	 */
	private static final String LOG_TAG = DetailClothLayout.class.getSimpleName();

	TextView mTextEtiqueta;
	TextView mTextPrecio;
	static TextView textMarca;
	static ImageView imageViewCategory = null;

	/**
	 * When this is null the card keeps only its theme images: getViews fills nothing, and the
	 * category icon falls back to the none icon.
	 */
	ModelPrenda prenda = null;

	/**
	 * Constructor.
	 * @param context
	 * @param mPrenda
	 */
	public DetailClothLayout(Context context, ModelPrenda mPrenda) {
		super(context);
		prenda = mPrenda;
		View.inflate(context, R.layout.activity_detailed_cloth, this);
		applyTemplateResources();
		getViews(context);
	}

	/**
	 * Configure the views that show the prenda data.
	 * @param context 
	 */

	private void getViews(Context context){

		imageViewCategory = (ImageView) findViewById(R.id.imageViewCategory);

		if(prenda != null){
			
			// Only garments that cannot be edited make the shop cart visible; for editable ones
			// the layout's own visibility is kept.
			if (!prenda.isEditable()) {
				ImageView shopcart = (ImageView) findViewById(R.id.detailedClothShopcart);
				shopcart.setVisibility(VISIBLE);	
			}
		
			mTextEtiqueta = (TextView) findViewById(R.id.textViewEtiqueta);
			mTextPrecio = (TextView) findViewById(R.id.textViewPrice);

			RotateAnimation rotEtiq = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.label_rotate);
			RotateAnimation rotPrecio = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.price_rotate);
			// Each listener makes its text visible only when that text's rotation ends. The
			// listeners read the instance fields assigned just above.
			rotEtiq.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mTextEtiqueta.setVisibility(VISIBLE);
				}
			});
			rotPrecio.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mTextPrecio.setVisibility(VISIBLE);
				}
			});
			
			mTextEtiqueta.startAnimation(rotEtiq);
			mTextPrecio.startAnimation(rotPrecio);

			AQuery aq = new AQuery(this);
			File imagen = new File(ImageManager.getPrendaImagePath(context, prenda));
			if (imagen != null && imagen.exists()){
				// AQuery loads the file into the cloth image with memory caching off and a target
				// width of 200. The scroll view is hidden only when a photo file was found.
				aq.id(R.id.imageViewCloth).image(imagen,  false, 200, null);
				aq.id(R.id.scrollView).gone();	
			}
			
			// The symbol comes from the default locale's currency; a locale of a language only has
			// none and shows the generic currency sign.
			String currencySimbol = DecimalFormatSymbols.getInstance(Locale.getDefault()).getCurrencySymbol();
			
			// A null price shows as 0 followed by the symbol, for example 0€ in a euro locale.
			// Otherwise the price value's text comes first, so a price of 12.5 shows as 12.5€.
			if(prenda.getPrecio()!= null)
				mTextPrecio.setText(prenda.getPrecio()+currencySimbol);
			else
				mTextPrecio.setText("0"+currencySimbol);

			// If no brand is found, the brand view keeps its layout text. The shared static field
			// still points at this card's view.
			ModelMarca marca = DataHelper.retrieveMarca(prenda.getIdMarca());

			textMarca = (TextView) findViewById(R.id.textViewMarca);
			if (marca != null)
				textMarca.setText(marca.getNombre());

		} 

	}

	/**
	 * Refreshes the texts, photo and animations for the current garment, for example after
	 * setPrenda. The theme images and the category icon are not reapplied.
	 */
	public void configureView(Context context){
		getViews(context);
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}

	public ModelPrenda getPrenda() {
		return prenda;
	}

	/**
	 * Only stores the garment; call configureView so the views show it.
	 */
	public void setPrenda(ModelPrenda prenda) {
		this.prenda = prenda;
	}

	@Override
	public void applyTemplateResources() {

		((LinearLayout)findViewById(R.id.detailedClothMainBackground)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detailed_cloth", Drawable.class));
		((ImageView)findViewById(R.id.detailedClothBrandCartel)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_cloth_detail_title", Drawable.class));
		((ImageView)findViewById(R.id.detailedClothLabel)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_prdetaillmainframe", Drawable.class));
		((ImageView)findViewById(R.id.detailedClothShopcart)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ic_shopcart", Drawable.class));

		Drawable dMainIcon = null;
		// Ids are compared ignoring case, and 1 to 4 choose the upper, lower, shoe and comp icons.
		// A missing garment or category gets the none icon, while any other id leaves dMainIcon
		// null.
		if(prenda !=null && prenda.getIdCategoria()!= null){
			if(prenda.getIdCategoria().equalsIgnoreCase("1"))
				dMainIcon = ControllerTheme.INSTANCE.getResourceByName("ico_detail_upper", Drawable.class);
			else if(prenda.getIdCategoria().equalsIgnoreCase("2"))
				dMainIcon = ControllerTheme.INSTANCE.getResourceByName("ico_detail_lower", Drawable.class);
			else if(prenda.getIdCategoria().equalsIgnoreCase("3"))
				dMainIcon = ControllerTheme.INSTANCE.getResourceByName("ico_detail_shoe", Drawable.class);
			else if(prenda.getIdCategoria().equalsIgnoreCase("4"))
				dMainIcon = ControllerTheme.INSTANCE.getResourceByName("ico_detail_comp", Drawable.class);
		}else{
			dMainIcon = ControllerTheme.INSTANCE.getResourceByName("ico_detail_none", Drawable.class);
		}

		// With a null icon, the layout's own category image stays in place.
		if(dMainIcon != null)
			((ImageView)findViewById(R.id.imageViewCategory)).setImageDrawable(dMainIcon);

	}

}
