/*
 * Lays out one month: a row of short weekday names starting on Monday, a header from TimeUtils,
 * and a disabled grid whose adapter turns each GregorianCalendar in days into a CalendarCellView.
 * Each cell finds its outfit entry by formatting its date as dd/MM/yyyy and reading
 * conjuntosFechas. The constructor builds the grid with no entries; setConjuntosFechas stores the
 * map and sets a fresh adapter so every cell is rebuilt with its entry. selectedMonth is read from
 * monthCalendar before the first adapter is created and is handed to every cell.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.widget.DressappTextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Layout para el calendario. Pinta el mes con sus días y los datos de conjuntos/notas/fotos.
 *
 */
public class CalendarView extends LinearLayout implements TemplatableActivity
{
	private GregorianCalendar monthCalendar;

	/**
	 * Days shown by the grid, in order; the adapter reads this same list object.
	 */
	private ArrayList<GregorianCalendar> days = null;

	/**
	 * Keys are dates formatted dd/MM/yyyy; while null, every cell is drawn empty.
	 */
	private HashMap<String, ModelFechaNotaConjunto> conjuntosFechas = null;

	private CalendarAdapter adapter = null;
	private GridView calendarView = null;

	private int selectedMonth = 0;

	private static final String LOG_TAG = CalendarView.class.getSimpleName();

	public CalendarView(Context context, ArrayList<GregorianCalendar> days, GregorianCalendar monthCalendar)
	{

		super(context);

		this.days = days;
		this.monthCalendar = monthCalendar;

		inflate(context, R.layout.layout_calendar, this);
		applyTemplateResources();

		initCalendar();
	}

	public void setConjuntosFechas (HashMap<String, ModelFechaNotaConjunto> conjuntosFechas)
	{
		this.conjuntosFechas = conjuntosFechas;
		// A new adapter makes the grid rebuild all cells against the new map.
		adapter = new CalendarAdapter(days);
		calendarView.setAdapter(adapter);
	}

	public GregorianCalendar getMonth()
	{
		return monthCalendar;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false leaves touches unconsumed by this layout, so they pass back to its
		// parent.
		return false;
	}

	private void setWeekDays()
	{
		DateFormatSymbols symbols = new DateFormatSymbols();
		// getShortWeekdays is indexed by the Calendar constants SUNDAY (1) to SATURDAY (7), so
		// element 0 is not a day and is removed.
		String[] dayNames = symbols.getShortWeekdays();

		ArrayList<String> weekDayNames = new ArrayList<String>(Arrays.asList(dayNames));
		weekDayNames.remove(0);

		// Sunday is now first; moving it to the end makes the header run Monday to Sunday.
		String sunday = weekDayNames.get(0);
		weekDayNames.remove(sunday);
		weekDayNames.add(sunday);

		LinearLayout daysLayout = (LinearLayout) findViewById(R.id.weekDaysLayout);

		for (String day : weekDayNames)
		{
			LinearLayout dayLayout = new LinearLayout(getContext());
			// One params object is shared: width 0 with weight 1 gives every day column an equal
			// share of the row, and the two empty views beside each label take equal shares that
			// centre it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			dayLayout.setLayoutParams(lp);
			DressappTextView dtv = new DressappTextView(getContext());
			dtv.setGravity(Gravity.CENTER);
			dtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			dtv.setText(day);
			dtv.setTextColor(Color.BLACK);

			View fakeView1 = new View(getContext());
			fakeView1.setLayoutParams(lp);

			View fakeView2 = new View(getContext());
			fakeView2.setLayoutParams(lp);

			dayLayout.addView(fakeView1);
			dayLayout.addView(dtv);
			dayLayout.addView(fakeView2);

			daysLayout.addView(dayLayout);
		}

	}

	private void initCalendar()
	{
		setWeekDays();

		selectedMonth = monthCalendar.get(Calendar.MONTH);

		calendarView = (GridView) findViewById(R.id.calendarGrid);
		// Item selection on the grid is off; each CalendarCellView carries its own click listener.
		calendarView.setEnabled(false);

		adapter = new CalendarAdapter(days);
		calendarView.setAdapter(adapter);

		DressappTextView monthText = (DressappTextView) findViewById(R.id.calendarMonthText);
		monthText.setText(TimeUtils.getMonthCalendarHeader(monthCalendar));
	}

	@Override
	public void applyTemplateResources()
	{
		((ImageView) findViewById(R.id.calendarPrevMonthBtn))
			.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
				"btn_prev_month", Drawable.class));
		((ImageView) findViewById(R.id.calendarNextMonthBtn))
		.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
			"btn_next_month", Drawable.class));

		((LinearLayout) findViewById(R.id.calendarMonthTextBackground))
		.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
				"bg_edit_text_register", Drawable.class));

		((DressappTextView) findViewById(R.id.calendarMonthText))
		.setFont(ControllerTheme.INSTANCE
				.getFontByName("fonts/font_a.ttf"));
	}

	private class CalendarAdapter extends BaseAdapter
	{
		private ArrayList<GregorianCalendar> calendar;

		public CalendarAdapter(ArrayList<GregorianCalendar> calendar)
		{
			this.calendar = calendar;
		}

		@Override
		public int getCount()
		{
			return calendar.size();
		}

		@Override
		public GregorianCalendar getItem(int position)
		{
			return calendar.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids come from the calendar's hashCode, so they follow the date value rather than the
			// position.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			Calendar cal = getItem(position);
			// roundCalendarDay is given the list's own calendar object, and that same object is
			// passed to the cell below.
			TimeUtils.roundCalendarDay(cal);

			ModelFechaNotaConjunto conjuntoFecha = null;

			// Para cada celda del calendario, necesitamos encontrar el conjunto+fecha+nota
			java.util.Date date = new java.util.Date(cal.getTime().getTime());
			// The key needs a two-digit day and month: day 5 of month 3 gives "05/03/" plus the
			// four-digit year, and matches only map keys built with the same pattern.
			String formattedDate = DateFormat.format("dd/MM/yyyy", date).toString();

			// Comprobamos si hay conjunto para esa fecha
			if (conjuntosFechas != null && conjuntosFechas.containsKey(formattedDate))
			{
				conjuntoFecha = conjuntosFechas.get(formattedDate);
			}

			// New cells take the entry through the constructor; recycled ones get it through the
			// setters, and applyTemplateResources must come before setViews so the normal
			// background is back before setViews may swap in the other-month one.
			if (convertView == null)
			{
				convertView = new CalendarCellView(getContext(), conjuntoFecha, getItem(position), selectedMonth);
			}
			else
			{
				((CalendarCellView) convertView).setData(getItem(position));
				((CalendarCellView) convertView).setConjuntoFecha(conjuntoFecha);
				// A reused cell drops the image and background of the day it showed, then shows its
				// new day.
				new AQuery(convertView).id(R.id.cellImage).clear();
				((CalendarCellView) convertView).applyTemplateResources();
				((CalendarCellView) convertView).setViews();
			}

			return convertView;
		}
	}
}
