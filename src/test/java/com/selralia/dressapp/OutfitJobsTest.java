/*
 * Robolectric tests of making, arranging, noting, sharing and deleting outfits. They are driven
 * through the screens with built touch events and with intents passed from one activity to the
 * next, plus direct DataHelper checks of soft deletion and the sync flags. The helpers chain
 * together. outfits opens the list through the main screen's side menu. pick fills the garment
 * chooser and presses OK. detail builds the detail screen while holding back its async loads until
 * setup ends. lastDetail keeps the controller of the newest detail screen so tests can pause,
 * recreate or resume it.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.view.DetailOutfitLayout;
import com.selralia.dressapp.view.DragClothView;
import com.selralia.dressapp.view.OutfitDetailPageAdapter;
import com.selralia.dressapp.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The outfit jobs, run from where the user starts them, and the soft deletes and sync flags they
 * rest on.
 */
public class OutfitJobsTest extends AppTest {

	/** A touch at (x, y) of v, given to the window it is in. */
	static void touch(View v, int action, float x, float y) {
		// Down and event times both use the current uptime, so each call looks like a new,
		// undelayed event.
		long t = SystemClock.uptimeMillis();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Adding the view's window position turns the view-relative point into window coordinates.
		// Dispatching at the root makes the touch pass through normal dispatch, so whatever child
		// lies under the point gets it.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
	}

	/** A tap on child, given in parent's coordinates. */
	static void tap(View parent, View child) {
		// The centre of child in parent's coordinates. For example, a child with left 100 and
		// width 50 gives x 125.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		touch(parent, MotionEvent.ACTION_DOWN, x, y);
		touch(parent, MotionEvent.ACTION_UP, x, y);
		// Idling 200 ms after the up lets posted click handling run before the caller checks
		// anything.
		idleFor(200);
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens ActivityAddCloth as started by add, taps the first garment of each row in rows, presses OK. */
	static ActivityAddCloth pick(Intent add, int... rows) throws InterruptedException {
		ActivityAddCloth screen = Robolectric.buildActivity(ActivityAddCloth.class, add).setup().get();
		screen.onWindowFocusChanged(true);
		// Each value in rows picks a strip: 0 upper, 1 lower, 2 shoes.
		int[] ids = { R.id.listUpper, R.id.listLower, R.id.listShoes };
		// Only the shoes strip is waited on before the taps.
		until(() -> screen.findViewById(ids[2]) != null && ((HorizontalListView) screen.findViewById(ids[2])).getChildCount() > 0);
		for (int row : rows) {
			HorizontalListView list = (HorizontalListView) screen.findViewById(ids[row]);
			tap(list, list.getChildAt(0));
		}
		// OK is pressed even when rows is empty. As createOutfitFromSelectedClothes shows, that
		// brings up the no-clothes toast and keeps the chooser open.
		screen.findViewById(R.id.addClothConjuntoBtnOk).performClick();
		return screen;
	}

	/** The outfits screen, reached from the clothes screen through the side menu's row 2. */
	static ActivityConjuntos outfits() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, StartTest.launch()).setup().get();
		main.findViewById(R.id.imageViewLeftMenu).performClick();
		ListView menu = (ListView) main.findViewById(R.id.sidebar_list);
		// Idling after opening the menu lets the menu rows be laid out, so the row-2 child exists
		// and has a size to tap.
		shadowOf(Looper.getMainLooper()).idle();
		tap(menu, menu.getChildAt(2));
		// The outfits screen is built from the intent the main screen started, and then waits
		// until its grid has an adapter.
		ActivityConjuntos screen = Robolectric.buildActivity(ActivityConjuntos.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.conjuntosGridView);
		until(() -> grid.getAdapter() != null);
		return screen;
	}

	/** Builds the detail screen started by intent and waits until the current outfit's garments are laid out. */
	static ActivityOutfitDetail detail(Intent intent) throws InterruptedException {
		// on a device the screen is laid out before the outfits it loads reach the pager
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		// Every AsyncTask started during setup is collected here instead of run.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		lastDetail = Robolectric.buildActivity(ActivityOutfitDetail.class, intent).setup();
		// The default executor is put back before the collected tasks run, so AsyncTasks started
		// later run as usual.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loads.forEach(Runnable::run);
		ActivityOutfitDetail screen = lastDetail.get();
		screen.onWindowFocusChanged(true);
		// Waits until the pager has an adapter and its current page has a layout with a width, so
		// garment positions can be read.
		until(() -> screen.getPager().getAdapter() != null && layout(screen) != null && layout(screen).getWidth() > 0);
		return screen;
	}

	/**
	 * Controller of the detail screen last built by detail. It is replaced on each call, so it
	 * always refers to the newest detail screen.
	 */
	static ActivityController<ActivityOutfitDetail> lastDetail;

	static DetailOutfitLayout layout(ActivityOutfitDetail screen) {
		OutfitDetailPageAdapter adapter = (OutfitDetailPageAdapter) screen.getPager().getAdapter();
		// Gives the outfit layout on the pager's current page, or null while that page's fragment
		// has no view yet.
		return adapter.getFragmentAtIndex(screen.getPager().getCurrentItem()).getInnerView();
	}

	/** A new outfit of the first upper and lower garments, open in its detail screen. */
	static ActivityOutfitDetail newOutfit() throws Exception {
		ActivityConjuntos list = outfits();
		list.findViewById(R.id.imageViewRightMenu).performClick();
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		// Picks the first upper and the first lower garment. The outfit list then gets RESULT_OK
		// and starts the detail screen for the new outfit.
		pick(add, 0, 1);
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		return detail(shadowOf(list).getNextStartedActivity());
	}

	/** Writes text in the note screen of the detail's outfit and closes it, as the user does. */
	static void note(ActivityOutfitDetail detail, String text) {
		detail.findViewById(R.id.detailOutfitsPagerBtnNotas).performClick();
		// The note screen is started for a result, and the same intent routes its answer back.
		Intent editNote = shadowOf(detail).getNextStartedActivityForResult().intent;
		ActivityNotaConjunto note = Robolectric.buildActivity(ActivityNotaConjunto.class, editNote).setup().get();
		((EditText) note.findViewById(R.id.notasEditText)).setText(text);
		note.findViewById(R.id.notaConjuntoImageViewClose).performClick();
		// Passes both the note screen's result code and its data intent, which carries the note
		// text, back to the detail.
		shadowOf(detail).receiveResult(editNote, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
	}

	static File image(Context a, String name) {
		// The file name resolved in the image directory for the current user's token and the "10"
		// argument.
		return new File(ImageManager.getImageDirectoryPath(a, ControllerApplication.INSTANCE.getCurrentUser().getToken(), "10"), name);
	}

	/**
	 * Stores an outfit for the current user plus one calendar entry for it with id "day" plus the
	 * outfit id, so tests can look the entry up by that id.
	 */
	static ModelConjunto save(String id) {
		ModelConjunto outfit = new ModelConjunto();
		outfit.setIdConjunto(id);
		outfit.setUsuario(ControllerApplication.INSTANCE.getCurrentUser().getToken());
		DataHelper.insertOrUpdateConjunto(outfit, false);
		ModelFechaNotaConjunto day = new ModelFechaNotaConjunto();
		day.setIdFechaNota("day" + id);
		day.setIdConjunto(id);
		DataHelper.insertOrUpdateFechaNotaConjunto(day, false);
		return outfit;
	}

	/**
	 * An empty list shows the add hint. After two saves and one delete, only the active outfit is
	 * shown and the hint is gone.
	 */
	@Test
	public void listShowsActiveOutfitsOrTheAddHint() throws Exception {
		ActivityConjuntos screen = outfits();
		GridView grid = (GridView) screen.findViewById(R.id.conjuntosGridView);
		assertEquals(0, grid.getAdapter().getCount());
		// quickAction is private, so it is read through reflection to learn whether the hint popup
		// is showing.
		java.lang.reflect.Field hint = ActivityConjuntos.class.getDeclaredField("quickAction");
		hint.setAccessible(true);
		assertTrue(((PopupWindow) hint.get(screen)).isShowing());

		save("1");
		save("2");
		DataHelper.deleteConjunto("1");
		((ViewGroup) screen.findViewById(R.id.layoutUpperLevel)).getChildAt(1).performClick();
		ActivityConjuntos again = Robolectric.buildActivity(ActivityConjuntos.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		GridView shown = (GridView) again.findViewById(R.id.conjuntosGridView);
		until(() -> shown.getAdapter() != null && shown.getChildCount() == 1);
		assertEquals(1, shown.getAdapter().getCount());
		assertFalse(((PopupWindow) hint.get(again)).isShowing());
		tap(shown, shown.getChildAt(0));
		// Tapping the only cell opens the detail at list position 0.
		assertEquals(0, shadowOf(again).getNextStartedActivity().getIntExtra("listPosition", -1));
	}

	/**
	 * Twelve outfits, only the first six with image files. After scrolling to the others, no cell
	 * may still show an image left over from the first six.
	 */
	@Test
	public void scrolledListShowsEachOutfitsOwnImage() throws Exception {
		StartTest.launch();
		for (int i = 0; i < 12; i++) {
			ModelConjunto outfit = save("o" + i);
			if (i < 6) {
				outfit.setImagen("o" + i + ".png");
				DataHelper.insertOrUpdateConjunto(outfit, false);
				FileOutputStream out = new FileOutputStream(image(RuntimeEnvironment.getApplication(), outfit.getImagen()));
				// A 20 by 30 PNG is written to the exact path image gives for the stored name.
				Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		}
		GridView grid = (GridView) outfits().findViewById(R.id.conjuntosGridView);
		// Waits until six cells are shown and the sixth has its drawable, so every image load has
		// finished before scrolling.
		until(() -> grid.getChildCount() == 6 && ((ImageView) grid.getChildAt(5).findViewById(R.id.outfit_image)).getDrawable() != null);
		// Nine steps of 30 px upward from 10 px above the bottom, then a release at 250 px above
		// it, drag the grid 240 px.
		for (int i = 0; i <= 8; i++) touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 30, grid.getHeight() - 10 - i * 30);
		touch(grid, MotionEvent.ACTION_UP, 30, grid.getHeight() - 250);
		// A second of idling lets the scroll settle before positions are read.
		idleFor(1000);
		// the last six, which have no image yet, are shown in rows reused from the first six
		assertEquals(6, grid.getFirstVisiblePosition());
		for (int i = 0; i < grid.getChildCount(); i++) {
			Drawable shown = ((ImageView) grid.getChildAt(i).findViewById(R.id.outfit_image)).getDrawable();
			// Every visible cell has either no drawable or one with a null bitmap.
			assertTrue(shown == null || ((BitmapDrawable) shown).getBitmap() == null);
		}
	}

	@Test
	public void aTurnedDetailShowsItsOutfitAgain() throws Exception {
		String id = layout(newOutfit()).getConjunto().getIdConjunto();
		// Rebuilds the detail screen as a turn of the device would.
		lastDetail.recreate();
		ActivityOutfitDetail again = lastDetail.get();
		until(() -> again.getPager().getAdapter() != null);
		DetailOutfitLayout shown = null;
		// The restored page is found among the pager's child views. If none is found, shown stays
		// null and the check below fails with a NullPointerException.
		for (int i = 0; i < again.getPager().getChildCount(); i++) {
			View page = again.getPager().getChildAt(i);
			if (page instanceof ViewGroup && ((ViewGroup) page).getChildAt(0) instanceof DetailOutfitLayout) shown = (DetailOutfitLayout) ((ViewGroup) page).getChildAt(0);
		}
		assertEquals(id, shown.getConjunto().getIdConjunto());
		// Both garments of the new outfit are shown again.
		assertEquals(2, shown.getChildCount());
	}

	@Test
	public void deletesAreSoftAndOnlyWhatTheServerHasWaitsToSync() {
		// Neither new outfit has been synced yet, so both outfits and both calendar entries wait
		// to sync.
		save("new");
		ModelConjunto synced = save("synced");
		assertEquals(2, DataHelper.getSynchronizableConjuntos().size());
		assertEquals(2, DataHelper.getSynchronizableFechas().size());
		// After the synced outfit is marked as synced, one outfit is left waiting.
		DataHelper.updateSynchronizedConjunto(synced);
		DataHelper.updateSynchronizedFechaNotaConjunto(DataHelper.retrieveFechaNotaConjuntoById("daysynced"));
		assertEquals(1, DataHelper.getSynchronizableConjuntos().size());

		DataHelper.deleteConjunto("new");
		DataHelper.deleteConjunto("synced");
		// Deleting is soft. Both outfit rows and both calendar rows stay with IS_ACTIVE 0, but
		// retrieveConjuntos, getConjuntosCount and the lookup by outfit skip them.
		assertEquals(0, DataHelper.retrieveConjuntos().size());
		assertEquals(0, DataHelper.getConjuntosCount());
		assertEquals(0, DataHelper.retrieveFechaNotaConjuntoByIdConjunto("synced").size());
		assertEquals(2, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE IS_ACTIVE = 0"));
		assertEquals(2, StartTest.count("SELECT COUNT(*) FROM conjunto_calendario WHERE IS_ACTIVE = 0"));
		// the server never had the new outfit: only the other one's deletion is left to send
		ArrayList<ModelConjunto> outfits = DataHelper.getSynchronizableConjuntos();
		assertEquals(1, outfits.size());
		assertEquals("synced", outfits.get(0).getIdConjunto());
		// The pending deletion is sent as inactive and not as a first backup.
		assertFalse(outfits.get(0).isActive() || outfits.get(0).isFirstBackup());
		ArrayList<ModelFechaNotaConjunto> days = DataHelper.getSynchronizableFechas();
		assertEquals(1, days.size());
		assertEquals("daysynced", days.get(0).getIdFechaNota());
		assertFalse(days.get(0).isActive());
	}

	/**
	 * An empty pick is refused. Picking two garments stores the outfit and shows it with its
	 * garments placed and its picture written.
	 */
	@Test
	public void createOutfitFromSelectedClothes() throws Exception {
		ActivityConjuntos list = outfits();
		list.findViewById(R.id.imageViewRightMenu).performClick();
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		// With no garment picked, the chooser shows the no-clothes toast and stays open. The same
		// intent is then used for a real pick.
		ActivityAddCloth none = pick(add);
		assertEquals(list.getString(R.string.no_cloths_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(none.isFinishing());

		ActivityAddCloth two = pick(add, 0, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos"));
		// One outfit with one link per picked garment is stored before the list gets the result.
		assertEquals(2, StartTest.count("SELECT COUNT(*) FROM rel_conjuntos_prenda"));

		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		ActivityOutfitDetail detail = detail(shadowOf(list).getNextStartedActivity());
		DetailOutfitLayout outfit = layout(detail);
		assertEquals(2, outfit.getChildCount());
		// Half the layout width. For example, a layout 800 px wide gives 400, which is both the
		// left edge of each garment and the WIDTH stored for each link.
		int half = outfit.getWidth() / 2;
		// an upper garment goes to the top right quarter, a lower one to the bottom right quarter
		assertEquals(half, outfit.getChildAt(0).getLeft());
		assertEquals(0, outfit.getChildAt(0).getTop());
		assertEquals(half, outfit.getChildAt(1).getLeft());
		// The lower garment starts below the top, so the two garments do not overlap.
		assertTrue(outfit.getChildAt(1).getTop() > 0);
		assertEquals(2, StartTest.count("SELECT COUNT(*) FROM rel_conjuntos_prenda WHERE SCALE = 1 AND WIDTH = " + half));
		String name = outfit.getConjunto().getImagen();
		// The outfit picture exists, is not empty, and its name is stored on the outfit row.
		assertTrue(image(detail, name).length() > 0);
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE IMAGEN = '" + name + "'"));
	}

	/**
	 * Drags a garment, enlarges it with the zoom handle, checks that pausing saves all of it, then
	 * removes both garments and the outfit.
	 */
	@Test
	public void arrangeDragResizeAndRemoveGarments() throws Exception {
		ActivityOutfitDetail detail = newOutfit();
		DetailOutfitLayout outfit = layout(detail);
		DragClothView garment = (DragClothView) outfit.getChildAt(0);
		int left = garment.getLeft(), top = garment.getTop();
		// Holding the press for 150 ms before moving is what lets the garment be dragged.
		touch(outfit, MotionEvent.ACTION_DOWN, left + 20, top + 20);
		idleFor(150);
		touch(outfit, MotionEvent.ACTION_MOVE, left + 10, top + 30);
		touch(outfit, MotionEvent.ACTION_MOVE, left - 40, top + 60);
		touch(outfit, MotionEvent.ACTION_UP, left - 40, top + 60);
		idleFor(20);
		// The garment moves by the offset from the down point to the release point: (20, 20) to
		// (-40, 60) from the old corner is -60 across and +40 down.
		assertEquals(left - 60, garment.getLeft());
		assertEquals(top + 40, garment.getTop());

		// the zoom handle shows while the garment is in edit mode
		touch(outfit, MotionEvent.ACTION_DOWN, garment.getLeft() + 20, garment.getTop() + 20);
		idleFor(150);
		touch(outfit, MotionEvent.ACTION_UP, garment.getLeft() + 20, garment.getTop() + 20);
		View zoom = garment.findViewById(R.id.iconZoom);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// The handle's point in outfit coordinates: the garment's corner, plus the handle's offset
		// inside it, plus 10.
		float zx = garment.getLeft() + zoom.getLeft() + 10, zy = garment.getTop() + zoom.getTop() + 10;
		int width = garment.getWidth();
		touch(outfit, MotionEvent.ACTION_DOWN, zx, zy);
		touch(outfit, MotionEvent.ACTION_MOVE, zx + 32, zy + 32);
		touch(outfit, MotionEvent.ACTION_UP, zx + 32, zy + 32);
		idleFor(20);
		// Dragging the handle 32 px right and down makes the garment wider.
		assertTrue(garment.getWidth() > width);
		File png = image(detail, outfit.getConjunto().getImagen());
		byte[] before = Files.readAllBytes(png.toPath());
		// Pausing saves the position, a scale above 1 and a new picture. POSX and POSY are read
		// back through count as the first column of the query.
		lastDetail.pause();
		String where = " FROM rel_conjuntos_prenda WHERE ID_PRENDA = '" + garment.getConjuntoPrenda().getPrenda().getIdPrenda() + "'";
		assertEquals(garment.getLeft(), StartTest.count("SELECT POSX" + where));
		assertEquals(garment.getTop(), StartTest.count("SELECT POSY" + where));
		assertEquals(1, StartTest.count("SELECT COUNT(*)" + where + " AND ABS(SCALE - " + garment.getScale() + ") < 0.001 AND SCALE > 1"));
		assertFalse(Arrays.equals(before, Files.readAllBytes(png.toPath())));
		lastDetail.resume();

		garment.findViewById(R.id.iconClose).performClick();
		// Confirming the close removes the garment from the layout and its link row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(1, outfit.getChildCount());
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM rel_conjuntos_prenda"));
		outfit.getChildAt(0).findViewById(R.id.iconClose).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// Removing the last garment offers to delete the whole outfit. Yes soft-deletes it and the
		// detail screen finishes.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.wanna_delete_conjunto), shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE IS_ACTIVE = 1"));
		until(detail::isFinishing);
	}

	/**
	 * Adding a shoe to an outfit from its detail screen leaves one outfit with three garment
	 * links.
	 */
	@Test
	public void addClothesToAnOutfit() throws Exception {
		ActivityOutfitDetail detail = newOutfit();
		detail.findViewById(R.id.detailOutfitsPagerImageViewAdd).performClick();
		Intent add = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The chooser is told which outfit to add to through the selectedOutfit extra.
		assertEquals(layout(detail).getConjunto().getIdConjunto(), add.getStringExtra("selectedOutfit"));
		// The detail is paused and stopped while the chooser is in front. Restarting and resuming
		// it makes the layout show the third garment.
		lastDetail.pause().stop();
		assertEquals(Activity.RESULT_OK, shadowOf(pick(add, 2)).getResultCode());
		shadowOf(detail).receiveResult(add, Activity.RESULT_OK, null);
		lastDetail.restart().start().resume();
		until(() -> layout(detail) != null && layout(detail).getChildCount() == 3);
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos"));
		assertEquals(3, StartTest.count("SELECT COUNT(*) FROM rel_conjuntos_prenda"));
	}

	@Test
	public void setCategoryAndNote() throws Exception {
		ActivityOutfitDetail detail = newOutfit();
		detail.findViewById(R.id.detailOutfitsPagerBtnCategoria).performClick();
		Intent pickCategory = shadowOf(detail).getNextStartedActivityForResult().intent;
		ActivitySelectCategoriaConjunto categories = Robolectric.buildActivity(ActivitySelectCategoriaConjunto.class, pickCategory).setup().get();
		ListView rows = (ListView) categories.findViewById(R.id.listViewCategoriaConjunto);
		until(() -> rows.getChildCount() > 0);
		TextView first = (TextView) rows.getChildAt(0).findViewById(R.id.textViewCategoriaConjunto);
		// The first category row shows entry 4 of catConjuntos.
		assertEquals(detail.getResources().getStringArray(R.array.catConjuntos)[4], first.getText().toString());
		tap(rows, rows.getChildAt(0));
		Intent chosen = shadowOf(categories).getResultIntent();
		shadowOf(detail).receiveResult(pickCategory, shadowOf(categories).getResultCode(), chosen);
		// Picking the row with array index 4 stores category id 5.
		assertEquals(5, StartTest.count("SELECT ID_CATEGORIA FROM conjuntos"));

		note(detail, "for rainy days");
		// The note is saved together with the category chosen before.
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE NOTA = 'for rainy days' AND ID_CATEGORIA = 5"));
	}

	/**
	 * Before the outfits are loaded, the note button starts nothing, and a result arriving then is
	 * ignored. Once loading ends, the button works.
	 */
	@Test
	public void footerTappedOrAnsweredBeforeTheOutfitsAreLoaded() throws Exception {
		// Reuses the intent of a real new outfit, so the rebuilt screen has an outfit to load.
		Intent open = newOutfit().getIntent();
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityOutfitDetail detail = Robolectric.buildActivity(ActivityOutfitDetail.class, open).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Clears whatever setup started, so the null check below sees only what the click started.
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.detailOutfitsPagerBtnNotas).performClick();
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		// as a screen built again while the note screen was open gets its answer
		shadowOf(detail).callOnActivityResult(16, Activity.RESULT_OK, new Intent().putExtra("notaConjunto", "lost"));
		// The held loads run only after the early result has come in.
		loads.forEach(Runnable::run);
		until(() -> detail.getPager().getAdapter() != null);
		detail.findViewById(R.id.detailOutfitsPagerBtnNotas).performClick();
		// Once loading ends, the same button starts the note screen.
		assertEquals(ActivityNotaConjunto.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Sharing sends the outfit's picture, and deleting from the footer soft-deletes the outfit and
	 * removes its garment links.
	 */
	@Test
	public void shareThenDeleteAnOutfit() throws Exception {
		ActivityOutfitDetail detail = newOutfit();
		String name = layout(detail).getConjunto().getImagen();
		detail.findViewById(R.id.detailOutfitsPagerBtnCompartir).performClick();
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The chooser wraps an ACTION_SEND whose stream Uri points to the outfit's picture file.
		assertEquals(image(detail, name).getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		detail.findViewById(R.id.detailOutfitsPagerBtnBorrar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		// The deleted outfit was never synced, so it is inactive and left with NEEDS_SYNC 0, and
		// its garment links are gone.
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE IS_ACTIVE = 0 AND NEEDS_SYNC = 0"));
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM rel_conjuntos_prenda"));
		until(detail::isFinishing);
	}
}
