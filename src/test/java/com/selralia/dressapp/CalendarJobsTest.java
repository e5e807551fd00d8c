/*
 * Exercises the calendar screen through the user's paths: paging months with arrows and swipes,
 * assigning an outfit to a day and editing its note, picking a date for an outfit's notes. It also
 * checks TimeUtils and DataHelper day and month rules directly. Helpers find the current page of
 * the HorizontalPager, read its header and locate the 15th's cell. settle waits until all 13 month
 * pages exist and the outfits have loaded. Results between activities are delivered by hand with
 * receiveResult.
 */
package com.selralia.dressapp;

import static com.selralia.dressapp.OutfitJobsTest.idleFor;
import static com.selralia.dressapp.OutfitJobsTest.tap;
import static com.selralia.dressapp.OutfitJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.view.CalendarView;
import com.selralia.dressapp.widget.HorizontalPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The calendar jobs, run from where the user starts them, and the day and month rules they rest on.
 */
public class CalendarJobsTest extends AppTest {

	static HorizontalPager pager(ActivityCalendar screen) {
		return (HorizontalPager) screen.findViewById(R.id.calendarHorizontalPager);
	}

	static CalendarView page(ActivityCalendar screen) {
		// The visible month is the pager child at its current screen.
		return (CalendarView) pager(screen).getChildAt(pager(screen).getCurrentScreen());
	}

	static String header(ActivityCalendar screen) {
		return ((TextView) page(screen).findViewById(R.id.calendarMonthText)).getText().toString();
	}

	/** The cell of the 15th in the current page (days from other months are below 15 or above 22). */
	static View fifteenth(ActivityCalendar screen) {
		GridView grid = (GridView) page(screen).findViewById(R.id.calendarGrid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.calendarCellText)).getText().toString().equals("15")) {
				return grid.getChildAt(i);
			}
		}
		// Null while the grid has not laid out its cells, which settle waits out.
		return null;
	}

	/** Waits until the current month is built and its outfits are loaded. */
	static void settle(ActivityCalendar screen) throws InterruptedException {
		View progress = screen.findViewById(R.id.calendarProgressBackground);
		// 13 month pages, the loading background hidden and the 15th's cell drawn together mark a
		// finished build.
		until(() -> pager(screen).getChildCount() == 13 && progress.getVisibility() != View.VISIBLE && fifteenth(screen) != null);
	}

	static ActivityCalendar calendar(Intent intent) throws InterruptedException {
		ActivityCalendar screen = Robolectric.buildActivity(ActivityCalendar.class, intent).setup().get();
		settle(screen);
		return screen;
	}

	/** The calendar, opened by the shortcut of the clothes screen. */
	static ActivityCalendar calendar(Activity from) throws InterruptedException {
		// `from` only supplies the context for the intent that opens the clothes screen.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(from, ActivityMain.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.layoutUpperLevel)).getChildAt(2).performClick();
		return calendar(shadowOf(main).getNextStartedActivity());
	}

	static void swipe(View v, float from, float to) {
		for (int i = 0; i <= 5; i++) {
			// A down and five evenly spaced moves at y = 200, e.g. 250 to 50 gives x 250, 210,
			// 170, 130, 90, 50.
			touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 200);
		}
		touch(v, MotionEvent.ACTION_UP, to, 200);
		// 600 ms outlasts the pager's 400 ms snap, so the page has settled before the header is
		// read.
		idleFor(600);
	}

	static String month(int offset) {
		Calendar cal = Calendar.getInstance();
		// The first of the month, shifted by offset months from today.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, offset);
		return TimeUtils.getMonthCalendarHeader(cal);
	}

	static long secondsOf(int year, int month, int day) {
		// 15:30:20 is chosen so that rounding has a time of day to remove; the result is the day's
		// start in epoch seconds.
		Calendar cal = new GregorianCalendar(year, month, day, 15, 30, 20);
		TimeUtils.roundCalendarDay(cal);
		return cal.getTimeInMillis() / 1000;
	}

	@Test
	public void monthsPageBySwipeAndByArrows() throws Exception {
		// The splash activity is only built, not set up; it serves as the context.
		ActivityCalendar screen = calendar(Robolectric.buildActivity(ActivitySplash.class).get());
		assertEquals(month(0), header(screen));
		page(screen).findViewById(R.id.calendarNextMonthBtn).performClick();
		idleFor(600);
		assertEquals(month(1), header(screen));
		swipe(pager(screen), 250, 50);
		assertEquals(month(2), header(screen));
		// A rightward swipe goes back from month 2 to month 1, so the previous arrow then reaches
		// month 0.
		swipe(pager(screen), 50, 250);
		page(screen).findViewById(R.id.calendarPrevMonthBtn).performClick();
		idleFor(600);
		assertEquals(month(0), header(screen));
		// the last of the 13 pages becomes the middle one of a new set
		for (int i = 0; i < 6; i++) {
			page(screen).findViewById(R.id.calendarNextMonthBtn).performClick();
			idleFor(600);
		}
		// The new set of pages is built in the background, so the check waits for it.
		settle(screen);
		assertEquals(6, pager(screen).getCurrentScreen());
		assertEquals(month(6), header(screen));
	}

	@Test
	public void dayGetsAnOutfitItsNoteEditedThenRemoved() throws Exception {
		ActivityOutfitDetail detail = OutfitJobsTest.newOutfit();
		String outfitImage = OutfitJobsTest.layout(detail).getConjunto().getImagen();
		ActivityCalendar screen = calendar(detail);
		View day = fifteenth(screen);
		// The tap goes through the grid, the cell's parent, to trigger its item click.
		tap((View) day.getParent(), day);
		Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
		ActivitySelectOutfit outfits = Robolectric.buildActivity(ActivitySelectOutfit.class, select).setup().get();
		GridView grid = (GridView) outfits.findViewById(R.id.conjuntosGridView);
		until(() -> grid.getChildCount() > 0);
		tap(grid, grid.getChildAt(0));
		assertTrue(outfits.isFinishing());
		Calendar fifteenth = Calendar.getInstance();
		fifteenth.set(Calendar.DAY_OF_MONTH, 15);
		TimeUtils.roundCalendarDay(fifteenth);
		// The stored date is the start of the 15th of this month in seconds; count returns the
		// first column, so it also reads a single FECHA.
		assertEquals(fifteenth.getTimeInMillis() / 1000, StartTest.count("SELECT FECHA FROM conjunto_calendario"));
		// The stored image path ends with the outfit's image name after a slash.
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjunto_calendario WHERE IMAGEN LIKE '%/" + outfitImage + "'"));
		// The selection screen's result is passed back by hand so the calendar reloads.
		shadowOf(screen).receiveResult(select, shadowOf(outfits).getResultCode(), null);
		settle(screen);
		until(() -> ((ImageView) fifteenth(screen).findViewById(R.id.cellImage)).getDrawable() != null);

		day = fifteenth(screen);
		tap((View) day.getParent(), day);
		// A day that already has an outfit opens its note screen instead of the outfit list.
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		ActivityController<ActivityFechaNotaConjunto> note = Robolectric.buildActivity(ActivityFechaNotaConjunto.class, open).setup();
		((EditText) note.get().findViewById(R.id.noteText)).setText("lunch with Ana");
		// The note is saved when the screen pauses, which the query after it confirms.
		note.pause().resume();
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjunto_calendario WHERE NOTA = 'lunch with Ana'"));
		note.get().findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(note.get().isFinishing());
		note.pause();
		// Deleting marks the row inactive and keeps its note rather than removing it.
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjunto_calendario WHERE IS_ACTIVE = 0 AND NOTA = 'lunch with Ana'"));
		shadowOf(screen).receiveResult(open, Activity.RESULT_CANCELED, null);
		settle(screen);
		assertNull(((ImageView) fifteenth(screen).findViewById(R.id.cellImage)).getDrawable());
	}

	@Test
	public void outfitNotesAddADateThroughTheCalendar() throws Exception {
		ActivityOutfitDetail detail = OutfitJobsTest.newOutfit();
		detail.findViewById(R.id.detailOutfitsPagerBtnNotas).performClick();
		ActivityNotaConjunto notes = Robolectric.buildActivity(ActivityNotaConjunto.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		notes.findViewById(R.id.notaConjuntoImageViewAddDate).performClick();
		Intent pickDay = shadowOf(notes).getNextStartedActivityForResult().intent;
		ActivityCalendar screen = calendar(pickDay);
		View day = fifteenth(screen);
		tap((View) day.getParent(), day);
		// Opened for picking, the calendar returns the tapped day and closes instead of opening an
		// outfit list.
		assertTrue(screen.isFinishing());
		shadowOf(notes).receiveResult(pickDay, shadowOf(screen).getResultCode(), null);
		ListView dates = (ListView) notes.findViewById(R.id.listView1);
		until(() -> dates.getChildCount() == 1);
		Calendar fifteenth = Calendar.getInstance();
		fifteenth.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(TimeUtils.formatDate(fifteenth), ((TextView) dates.getChildAt(0).findViewById(R.id.layoutFechaPrendaTextViewFecha)).getText().toString());
	}

	@Test
	public void monthGridsRunFromMondayToTheWeekOfTheLastDay() {
		// September 2024 starts on a Sunday: six weeks from Monday 26 August to Sunday 6 October
		ArrayList<GregorianCalendar> days = TimeUtils.getAllDaysOfMonth(new GregorianCalendar(2024, Calendar.SEPTEMBER, 1, 9, 0));
		assertEquals(42, days.size());
		assertEquals("26/08/2024", TimeUtils.formatDate(days.get(0)));
		assertEquals("06/10/2024", TimeUtils.formatDate(days.get(41)));
		// February 2021 starts on a Monday and ends on a Sunday: four weeks
		days = TimeUtils.getAllDaysOfMonth(new GregorianCalendar(2021, Calendar.FEBRUARY, 1));
		assertEquals(28, days.size());
		assertEquals("01/02/2021", TimeUtils.formatDate(days.get(0)));
		assertEquals("28/02/2021", TimeUtils.formatDate(days.get(27)));
		// October 2024 starts on a Tuesday
		days = TimeUtils.getAllDaysOfMonth(new GregorianCalendar(2024, Calendar.OCTOBER, 1));
		assertEquals(35, days.size());
		assertEquals("30/09/2024", TimeUtils.formatDate(days.get(0)));
		assertEquals("03/11/2024", TimeUtils.formatDate(days.get(34)));
		Calendar afternoon = new GregorianCalendar(2024, Calendar.OCTOBER, 9, 15, 30, 20);
		TimeUtils.roundCalendarDay(afternoon);
		// Rounding clears the time of day, leaving midnight of the same date.
		assertEquals(new GregorianCalendar(2024, Calendar.OCTOBER, 9).getTimeInMillis() / 1000, afternoon.getTimeInMillis() / 1000);
	}

	@Test
	public void aMonthHoldsTheDaysStoredFromItsFirstToItsLast() {
		int[][] days = { { Calendar.JANUARY, 31 }, { Calendar.FEBRUARY, 1 }, { Calendar.FEBRUARY, 28 }, { Calendar.MARCH, 1 } };
		for (int[] day : days) {
			ModelFechaNotaConjunto entry = new ModelFechaNotaConjunto();
			// The id joins month and day numbers, e.g. FEBRUARY (1) and 28 give "128".
			entry.setIdFechaNota("" + day[0] + day[1]);
			entry.setIdConjunto("1");
			entry.setFecha(secondsOf(2021, day[0], day[1]));
			DataHelper.insertOrUpdateFechaNotaConjunto(entry, false);
		}
		ArrayList<ModelFechaNotaConjunto> february = DataHelper.retrieveFechaNotaConjuntoByMonth(new GregorianCalendar(2021, Calendar.FEBRUARY, 17, 23, 59));
		// The month lookup keeps both its first and its last day and leaves out 31 January and 1
		// March; the query's own time of day does not matter.
		assertEquals(2, february.size());
		for (ModelFechaNotaConjunto entry : february) {
			assertTrue(entry.getFecha() == secondsOf(2021, Calendar.FEBRUARY, 1) || entry.getFecha() == secondsOf(2021, Calendar.FEBRUARY, 28));
		}
		// The day lookup finds the entry of that day too
		assertEquals("" + Calendar.FEBRUARY + 28, DataHelper.retrieveFechaNotaConjuntoByDay(new GregorianCalendar(2021, Calendar.FEBRUARY, 28, 15, 0)).getIdFechaNota());
	}
}
