/*
 * Draws one day of the month grid as a themed cell: the day number, red on Saturday and Sunday, a
 * different background for days outside the displayed month, and a thumbnail when an outfit entry
 * is attached. The constructor stores the day, month and entry, inflates the layout, sets the
 * normal background and then lets setViews override it, so that order must be kept. Clicks go to
 * the static onCellPressed listener, which every cell shares and which has to be assigned before
 * any cell is tapped.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.OnCalendarCellPressed;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarCellView extends RelativeLayout implements TemplatableActivity
{
	private GregorianCalendar data = null;
	/**
	 * Entry for this day; null marks an empty day and selects the empty-cell callback on click.
	 */
	private ModelFechaNotaConjunto conjuntoFecha = null;

	/**
	 * Calendar.MONTH value of the month being shown, compared with the day's own month in
	 * setViews.
	 */
	private int selectedMonth = 0;
	
	private static final String LOG_TAG = CalendarCellView.class.getSimpleName();
	
	public static OnCalendarCellPressed onCellPressed = null;
	
	public CalendarCellView(Context context, ModelFechaNotaConjunto conjuntoFecha, GregorianCalendar data, int selectedMonth)
	{
		super(context);
		setData(data);
		this.selectedMonth = selectedMonth;
		this.conjuntoFecha = conjuntoFecha;
		
		inflate(context, R.layout.layout_calendar_cell, this);
		applyTemplateResources();		
	
		setViews();	
		
		setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (CalendarCellView.this.conjuntoFecha == null)
				{
					onCellPressed.onEmptyCalendarCellPressed(CalendarCellView.this.data);					
				}
				else
				{
					// The entry's id goes with the date so the listener can open that entry.
					onCellPressed.onFullCalendarCellPressed(CalendarCellView.this.data,CalendarCellView.this.conjuntoFecha.getIdFechaNota());
				}				
			}
		});
	}
	
	public void setData (GregorianCalendar data)
	{
		this.data = data;
	}
	
	public void setConjuntoFecha (ModelFechaNotaConjunto conjuntoFecha)
	{
		this.conjuntoFecha = conjuntoFecha;
	}
	
	public void setViews()
	{
		TextView day = (TextView) findViewById(R.id.calendarCellText);				
		day.setText(""+data.get(Calendar.DAY_OF_MONTH));
		
		int cellDay = data.get(Calendar.DAY_OF_WEEK);
		
		if (cellDay == Calendar.SATURDAY || cellDay == Calendar.SUNDAY)
		{
			day.setTextColor(getResources().getColor(R.color.red));
		}
		else
		{
			day.setTextColor(getResources().getColor(R.color.standard_body));
		}
		
		int cellMonth = data.get(Calendar.MONTH);
		// Both sides are Calendar.MONTH values, so a day from a neighbouring month gets the
		// other-month background; nothing here resets it, which is why applyTemplateResources has
		// to run first.
		if (selectedMonth != cellMonth)
		{
			((RelativeLayout)findViewById(R.id.calendarCellBackground)).setBackgroundDrawable(
	    			ControllerTheme.INSTANCE.getResourceByName(
	    					"calendar_cell_other_month", 
	    					Drawable.class));
		}
		
		if (conjuntoFecha != null)
		{	
			AQuery aq = new AQuery(this);
			
			if (conjuntoFecha != null && conjuntoFecha.getImagen() != null)
			{	
				// The image is drawn only when the entry has an image name, at a target width of
				// 50.
				String path = ImageManager.processCalendarOldPathName(getContext(), conjuntoFecha);	
				File file = new File(path);
				// Pinto la imagen
				aq.id(R.id.cellImage).image(file, false, 50, null);
			}		
			
			// Limpiamos la caché
			com.androidquery.util.AQUtility.cleanCacheAsync(getContext());
		}
		
	}
	
	@Override
	public void applyTemplateResources()
	{    	
		((RelativeLayout)findViewById(R.id.calendarCellBackground)).setBackgroundDrawable(
    			ControllerTheme.INSTANCE.getResourceByName(
    					"calendar_cell_normal", 
    					Drawable.class));
		
	}
	

}
