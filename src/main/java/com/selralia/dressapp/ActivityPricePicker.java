/*
 * Shows a wheel for picking a price in steps of 5 from 0 to 5000, and returns the picked price to
 * the caller. The caller passes the current price in the "selectedPrice" extra, and the result
 * goes back in the same extra. onCreate turns that price into a step index (price / 5), which sets
 * both the wheel position and the item the adapter colours. onClick turns the picked index back
 * into a price by multiplying by 5. The inner adapter builds each label as min + step * index,
 * followed by the default locale's currency symbol.
 */
package com.selralia.dressapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ActivityPricePicker extends DressAppActivity implements TemplatableActivity{

	//Constants
	private final int MIN_PRICE = 0;
	private final int MAX_PRICE = 5000;
	/**
	 * Prices that are not multiples of 5 are rounded down by the integer division in onCreate: 123
	 * becomes index 24, and it comes back as 120 if the user just presses OK.
	 */
	private final int PRICE_INTERVAL = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_price_picker);


		applyTemplateResources();

		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Prenda/detalle/precio");

		// The launching intent must carry extras. A missing "selectedPrice" key reads as 0, which
		// is the first wheel item.
		int oldPrice = getIntent().getExtras().getInt("selectedPrice");
		// wheel
		WheelView price = (WheelView) findViewById(R.id.price);
		// The last argument is a step index, not a price, so the adapter can compare it directly
		// with the item indices it builds.
		price.setViewAdapter(new PriceNumericAdapter(this, MIN_PRICE, MAX_PRICE,
				PRICE_INTERVAL, oldPrice / PRICE_INTERVAL));
		price.setCurrentItem((oldPrice / PRICE_INTERVAL));


	}

	public void onClick(View v){

		WheelView price = (WheelView) findViewById(R.id.price);

		// Only the OK button returns data. The cancel button and any other view end the activity
		// with RESULT_CANCELED and no intent.
		if(v.getId() == R.id.pricePicker_BTN_ok){

			int priceValue = price.getCurrentItem();
			// Index back to price: index 1000 gives 1000 * 5 = 5000, the top of the range.
			priceValue = priceValue * PRICE_INTERVAL;
			Intent i  = new Intent();
			i.putExtra("selectedPrice", priceValue);
			setResult(Activity.RESULT_OK, i);
			finish();	

		}else if(v.getId() == R.id.pricePicker_BTN_cancel){
			setResult(Activity.RESULT_CANCELED);
			finish();	
		}else{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}


	}

	private class PriceNumericAdapter extends NumericWheelAdapter{

		/**
		 * getItem sets this to the index being built before it delegates to the base class.
		 * configureTextView compares it with currentValue, the starting step index, and colours
		 * that one item blue.
		 */
		int currentItem;
		int currentValue;
		int minValue;
		int interval;

		/**
		 * 
		 * @param context
		 * @param minValueParam
		 * @param maxValue
		 * @param step
		 * @param current Current number of steps.
		 */
		public PriceNumericAdapter(Context context, int minValueParam, int maxValue, int step, int current) {
			super(context, minValueParam, maxValue);
			this.minValue = minValueParam;
			this.currentValue = current;
			this.interval = step;
			setTextSize(22);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
		
		 @Override
		public int getItemsCount() {
			 // One item per step. The base count covers every integer from min to max, so 0..5000
			 // gives 5000 / 5 + 1 = 1001 items, indices 0..1000, and the last one shows 5000.
			 return (super.getItemsCount() - 1)/interval + 1;
		}
		
		@Override
		public CharSequence getItemText(int index) {
			CharSequence value = null;
			// An index outside 0..getItemsCount()-1 yields null text instead of a price.
			if (index >= 0 && index < getItemsCount()) {
				// For example, index 3 with min 0 and step 5 gives 15.
				int price = minValue +interval *index;
				String currencyText = DecimalFormatSymbols.getInstance(Locale.getDefault()).getCurrencySymbol();	
				value= Integer.toString(price) + " " +currencyText;
			}
			return value;
		}
		
	}
	/**
	 * Finds views by id, so it has to run after setContentView, as it does in onCreate. The theme
	 * drawables are looked up by name.
	 */
	@Override
	public void applyTemplateResources() {

		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.baseLayout);
		Drawable bcg =  ControllerTheme.INSTANCE.getResourceByName("price_picker_panel", Drawable.class);
		mainLayout.setBackgroundDrawable(bcg);

		Button b = (Button)findViewById(R.id.pricePicker_BTN_ok);
		Drawable btn =  ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class);
		b.setBackgroundDrawable(btn);   
		
		 b = (Button)findViewById(R.id.pricePicker_BTN_cancel);
		 btn =  ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class);
		b.setBackgroundDrawable(btn);   
	
	}

}
