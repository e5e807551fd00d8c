package com.selralia.dressapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Three wheels choose a letter size, a numeric size and a letter. Sizes go in and out as wheel
 * positions written as strings, and "0" always means no value ("--").
 */
public class ActivitySizePicker extends DressAppActivity implements TemplatableActivity{
	private static final float MAX_SIZE_2 = 150.0f;
	private static final float SIZE_2_INTERVAL = 0.5f;

	public static String[] getTallas2(){
		// 150 / 0.5 = 300 steps, plus slot 0 for "--".
		String[] arraySize2 = new String[ 301 ];//El máximo es 150, con 300 intervalos de unidades de 0.5f
		
		arraySize2[0] = "--";
		int i = 1;
		// 0.5 is exact in binary, so summing it adds no rounding error. The values run 0.5, 1.0 …
		// 150.0 and fill indices 1 to 300 exactly.
		for(float modificableSize2=SIZE_2_INTERVAL;modificableSize2<=MAX_SIZE_2;modificableSize2+=SIZE_2_INTERVAL){
			arraySize2[i] = String.valueOf(modificableSize2);
			i++;
		}
		return arraySize2;
	}

	public static String[] getTallas3(){
		// Index 0 is "--", and 1 to 26 are 'A' to 'Z'.
		String[] arraySize3 = new String[ 27 ];//Caracteres desde la A hasta la Z ---> hay 26 caracteres
		
		arraySize3[0] = "--";
		int i = 1;
		for(char modificableSize3='A';modificableSize3<='Z';modificableSize3++){
			arraySize3[i] = String.valueOf(modificableSize3);
			i++;
		}
		return arraySize3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_size_picker);
		applyTemplateResources();
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.trackPageView("/Prenda/detalle/miEtiqueta/talla");

		//Cogemos información que nos pasan desde la screen anterior
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each entry must parse as an integer, or parseInt throws. Positions 0 to 2 feed wheels 1
		// to 3.
		String[] selectedSizes = bundle.getStringArray("selectedSizes"); //Tallas seleccionadas de la prenda. Indican la posición dentro del wheel que
		//hay que corresponder con ese valor. Si no se ha elegido nada, se espera recibir 0 en todas

		final WheelView wheel1 = (WheelView) findViewById(R.id.sizePicker_WheelView_size1);
		final WheelView wheel2 = (WheelView) findViewById(R.id.sizePicker_WheelView_size2);
		final WheelView wheel3 = (WheelView) findViewById(R.id.sizePicker_WheelView_size3);


		/*-------------------- PRIMER SIZE -------------------*/
		int indexOldSize1 = 0;
		String[] arraySize1 = getResources().getStringArray(R.array.tallasLetras);
		//Posicionamiento del espacio oldSize1 para que esté situado bajo la indicación "--", en caso de que no haya valor
		//Por eso, el contador inicializa en cero
		for(int i=0,contador=0;i<arraySize1.length;i++,contador++){
			if(contador == Integer.parseInt(selectedSizes[0])){
				indexOldSize1 = i;
			}
		}

		//Le indicamos el adapter con los valores que debe mostrar
		wheel1.setViewAdapter(new SizeArrayAdapter(this, arraySize1, indexOldSize1));

		//Y lo posicionamos debajo del lector, para que encaje con el marco del wheelview
		wheel1.setCurrentItem(indexOldSize1);


		/*-------------------- SEGUNDO SIZE -------------------*/
		int indexOldSize2 = 0;
		String[] arraySize2 = getTallas2();
		//Posicionamiento del espacio oldSize2 para que esté situado bajo la indicación "--", en caso de que no haya valor
		//Por eso, el índice empieza en uno
		for(int i=1;i<arraySize2.length;i++){
			if(i == Integer.parseInt(selectedSizes[1])){
				indexOldSize2 = i;
			}
		}

		//Le indicamos el adapter con los valores que debe mostrar
		wheel2.setViewAdapter(new SizeArrayAdapter(this, arraySize2, indexOldSize2));

		//Y lo posicionamos debajo del lector, para que encaje con el marco del wheelview
		wheel2.setCurrentItem(indexOldSize2);


		/*-------------------- TERCER SIZE -------------------*/
		int indexOldSize3 = 0;
		String[] arraySize3 = getTallas3();
		//Posicionamiento del espacio oldSize3 para que esté situado bajo la indicación "--", en caso de que no haya valor
		//Por eso, el índice empieza en uno
		for(int i=1;i<arraySize3.length;i++){
			if(i == Integer.parseInt(selectedSizes[2])){
				indexOldSize3 = i;
			}
		}

		//Le indicamos el adapter con los valores que debe mostrar
		wheel3.setViewAdapter(new SizeArrayAdapter(this, arraySize3, indexOldSize3));

		//Y lo posicionamos debajo del lector, para que encaje con el marco del wheelview
		wheel3.setCurrentItem(indexOldSize3);

		/*-----------------EVENTO PARA AVANZAR AL MIRAR WHEEL VIEWS-------------*/
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {				
				wheel.setCurrentItem(newValue);
			}
		};
		wheel1.addChangingListener(listener);
		wheel2.addChangingListener(listener);
		wheel3.addChangingListener(listener);
		/*-----------------EVENTO PARA AVANZAR AL MIRAR WHEEL VIEWS-------------*/


	}

	public void onClick(View v){
		final WheelView wheel1 = (WheelView) findViewById(R.id.sizePicker_WheelView_size1);
		final WheelView wheel2 = (WheelView) findViewById(R.id.sizePicker_WheelView_size2);
		final WheelView wheel3 = (WheelView) findViewById(R.id.sizePicker_WheelView_size3);

		if(v.getId()==R.id.sizePicker_BTN_ok){//Boton ok
			// The wheel positions are returned, not the labels. The caller passes them back in
			// unchanged as "selectedSizes".
			String currentItem1 = wheel1.getCurrentItem() + "";
			String currentItem2 = wheel2.getCurrentItem() + "";
			String currentItem3 = wheel3.getCurrentItem() + "";

			Intent i = new Intent();
			String[] values = {currentItem1, currentItem2, currentItem3};
			i.putExtra("selectedSizes", values);
			setResult(RESULT_OK, i);
			finish();
		}else if(v.getId()==R.id.sizePicker_BTN_cancel){
			setResult(RESULT_CANCELED);
			finish();
		}else if(v.getId()==R.id.sizePicker_WheelView_resetSize1){
			// Position 0 is "--", which clears this size.
			wheel1.setCurrentItem(0);
		}else if(v.getId()==R.id.sizePicker_WheelView_resetSize2){
			wheel2.setCurrentItem(0);
		}else if(v.getId()==R.id.sizePicker_WheelView_resetSize3){
			wheel3.setCurrentItem(0);
		}
	}
	
	@Override
	public void applyTemplateResources() {
		((LinearLayout)findViewById(R.id.baseLayout)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("size_picker_panel", Drawable.class));
		((ImageView)findViewById(R.id.sizePicker_BTN_ok)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_tick", Drawable.class));
		((ImageView)findViewById(R.id.sizePicker_BTN_cancel)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("ico_cross", Drawable.class));
		
		((Button)findViewById(R.id.sizePicker_WheelView_resetSize1)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
		((Button)findViewById(R.id.sizePicker_WheelView_resetSize2)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
		((Button)findViewById(R.id.sizePicker_WheelView_resetSize3)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
	}
	/**
	 * Highlights the item at the position that was selected when the screen opened.
	 */
	private class SizeArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;
 
        /**
         * Constructor
         */
        public SizeArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(22);
        }
 
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
 
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index before delegating, so configureTextView, if called while this item
            // is built, compares the right position against currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
