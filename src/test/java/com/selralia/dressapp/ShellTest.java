/*
 * Drives the navigation shell under Robolectric. main() runs the splash through StartTest.launch
 * and builds the clothes screen from the intent the splash started. It then waits for that
 * screen's progress view before any test touches it. menuRow, row and touch open the side menu and
 * tap a list row, then read the next started intent from the activity's shadow. open builds the
 * activity that intent names and asserts it did not finish during setup. Between steps the main
 * looper is idled, so work posted by clicks has run before results are read.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.model.ModelUsuario;
import com.selralia.dressapp.widget.HorizontalListView;


import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The shell: the launcher ends on the clothes screen, whose side menu and shortcuts open every
 * screen.
 */
public class ShellTest extends AppTest {

	/** Runs the launcher on a fresh install and shows the clothes screen it opens. */
	static ActivityMain main() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, StartTest.launch()).setup().get();
		// Reports window focus by hand, as a shown window would, before the wait on the progress
		// view begins.
		main.onWindowFocusChanged(true);
		// The null check comes first because the view may not be in the layout yet. The screen
		// counts as ready only once the view exists and is exactly INVISIBLE; GONE would keep the
		// wait going.
		until(() -> main.findViewById(R.id.progressView) != null && main.findViewById(R.id.progressView).getVisibility() == View.INVISIBLE);
		return main;
	}

	/**
	 * Runs the tasks due on the paused main looper, so handlers posted by clicks and menus have
	 * run before the test reads state.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger lifted on the view, as a tap ends. */
	static void touch(View v) {
		// Both events share one time and the point (1, 1), so the view sees an instant tap near
		// its top-left corner and no long-press delay elapses.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Opens the side menu of the screen and taps its row; returns what the row started. */
	static Intent menuRow(Activity screen, int row) {
		// The menu is opened and the looper drained before the list is laid out, so the sidebar
		// rows exist when the row is looked up.
		screen.findViewById(R.id.imageViewLeftMenu).performClick();
		idle();
		touch(row((ListView) screen.findViewById(R.id.sidebar_list), row));
		idle();
		// Null when the row started nothing. The shadow's queue is consumed here, so each call
		// sees only what its own tap started.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The list's row at the position, laid out as on a tall screen. */
	static View row(ListView list, int position) {
		// A 480 by 4000 pixel layout makes the list tall enough to lay out every row at once, so
		// rows that would be scrolled off a real screen are still children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position. With the list at the top that is
		// 0, so position 5 is child 5. A position beyond the laid-out rows gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Builds the screen the intent names and checks it stays open. */
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The activity class is resolved by name from the intent's component. The cast is
		// unchecked, so a caller expecting the wrong T fails with ClassCastException where it
		// assigns the result.
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		// An activity that finishes during setup, such as one that redirects at once, fails here
		// with its simple name as the message.
		assertFalse(cls.getSimpleName(), screen.isFinishing());
		return screen;
	}

	@Test
	public void launcherShowsTheDefaultClothesInFourRows() throws Exception {
		ActivityMain main = main();
		int[] rows = { R.id.listUpper, R.id.listLower, R.id.listShoes, R.id.listComplements };
		// Paired with rows by index: 6 + 6 + 8 + 8 = 28, the number of default clothes StartTest
		// expects.
		int[] clothes = { 6, 6, 8, 8 };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(clothes[i], ((HorizontalListView) main.findViewById(rows[i])).getAdapter().getCount());
		}
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() throws Exception {
		ActivityMain main = main();
		// Indexes are sidebar positions. Null marks a row (0, 5 and 8) that must start no activity
		// at all.
		Class<?>[] screens = { null, ActivityMain.class, ActivityConjuntos.class, ActivityCalendar.class, ActivityCatalogos.class, null,
				ActivityMarcas.class, ActivityStyle.class, null, ActivityTemplates.class, ActivityHelpList.class, ActivityInfojobsList.class };
		// One main screen serves every row. This works because menuRow pops each started intent,
		// so an earlier tap cannot answer for a later row.
		for (int row = 0; row < screens.length; row++) {
			Intent started = menuRow(main, row);
			if (screens[row] == null) {
				assertEquals(null, started);
				continue;
			}
			assertEquals(screens[row].getName(), started.getComponent().getClassName());
			open(started);
		}
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		ActivityMain main = main();
		LinearLayout shortcuts = (LinearLayout) main.findViewById(R.id.layoutUpperLevel);
		Class<?>[] screens = { ActivityMain.class, ActivityConjuntos.class, ActivityCalendar.class, ActivityLogin.class };
		// The bar must hold exactly one child per expected screen, so adding a shortcut fails here
		// until the array grows too.
		assertEquals(screens.length, shortcuts.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			// A new ActivityMain is built for each shortcut, because each click is expected to
			// finish the screen it was made on.
			ActivityMain screen = Robolectric.buildActivity(ActivityMain.class).setup().get();
			((LinearLayout) screen.findViewById(R.id.layoutUpperLevel)).getChildAt(i).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertTrue(screen.isFinishing());
			open(started);
		}
		// Once a current user with a token is set, the fourth shortcut must lead to ActivityPerfil
		// instead of ActivityLogin. The loop above ran with nobody set, and no login request is
		// made here.
		ModelUsuario user = new ModelUsuario();
		user.setToken("someone@mail.example");
		ControllerApplication.INSTANCE.setCurrentUser(user);
		ActivityMain screen = Robolectric.buildActivity(ActivityMain.class).setup().get();
		((LinearLayout) screen.findViewById(R.id.layoutUpperLevel)).getChildAt(3).performClick();
		assertEquals(ActivityPerfil.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
