/*
 * Exercises the clothes screens: the four rows of ActivityMain, adding through the camera or the
 * gallery, the cloth detail pager with its pickers, multiselect, sorting and deletion. Each test
 * starts from StartTest.launch() data and builds the screens with Robolectric. answer() plays a
 * screen that was started for result and feeds its result back. visit() plays a plain start and
 * steps both activities through pause, stop, restart and resume. The results are read straight
 * from the database with col() and StartTest.count(), and loads on AsyncTasks are awaited with
 * until(). ClothesComparators is a process-wide singleton, so its order and label flag are reset
 * before each test.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelMarca;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.utils.ClothesComparators;
import com.selralia.dressapp.view.ClothDetailPageAdapter;
import com.selralia.dressapp.view.ClothesAdapter;
import com.selralia.dressapp.widget.HorizontalListView;

import fi.harism.curl.CurlActivity;
import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ClothesJobsTest extends AppTest {

	/**
	 * Comparator 2 ascending with labels hidden is the starting state that
	 * sortIsSavedShownAndRestored also restores by hand.
	 */
	@Before
	public void defaultSort() {
		// The sort order is app-wide state: each test starts from the default one.
		ClothesComparators.getInstance().setComparator(2, ClothesComparators.ASCENDANT);
		ClothesComparators.getInstance().setMustShowClothesLabels(false);
	}

	/** The clothes screen after a fresh start, its rows filled. */
	static ActivityController<ActivityMain> main() throws Exception {
		// The intent returned by launch builds ActivityMain. Focus is given by hand before
		// filled() waits for the rows.
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, StartTest.launch()).setup();
		c.get().onWindowFocusChanged(true);
		filled(c.get());
		return c;
	}

	static void filled(final ActivityMain main) throws Exception {
		// Moving the main looper on 10 ms runs work posted with a short delay. Polling then waits
		// until the progress view is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		until(() -> main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
	}

	static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 60x40 bitmap compressed as JPEG at quality 90 gives real JPEG bytes, which serve
		// as the camera photo and the gallery file.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Plays the crop screen the app started, pressing one of its buttons, and hands its result back. */
	static void crop(ActivityMain main, int button) {
		// This consumes the queued request, so the crop screen must be the last screen started for
		// result.
		Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class, in).setup().get();
		crop.findViewById(button).performClick();
		assertTrue(crop.isFinishing());
		// The result goes back with the same intent, so ActivityMain matches it to its own
		// request.
		shadowOf(main).receiveResult(in, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** A cloth of a category (0 to 3) as the add job leaves it: a row and its PNG. */
	static ModelPrenda cloth(int type) throws Exception {
		// Keeps clothes made back to back at least 2 ms apart.
		Thread.sleep(2);
		// The category number passed to getNewImagePath is type + 1, and the path is scoped by the
		// current user's token.
		File f = new File(ImageManager.getNewImagePath(RuntimeEnvironment.getApplication(), ControllerApplication.INSTANCE.getCurrentUser().getToken(), "" + (type + 1)));
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The constructor fills in the category, subcategory and season, as
		// newClothTakesItsCategoryAndTheSeasonOfToday checks. Only the file name is kept in the
		// row.
		ModelPrenda p = new ModelPrenda(type, f.getName());
		DataHelper.insertPrenda(p, false);
		return p;
	}

	/**
	 * Builds an outfit owned by the current user. Each link's id joins the outfit id and the cloth
	 * id, for example "o1" followed by the cloth's id.
	 */
	static void outfit(String id, ModelPrenda... clothes) {
		ModelConjunto o = new ModelConjunto();
		o.setIdConjunto(id);
		o.setUsuario(ControllerApplication.INSTANCE.getCurrentUser().getToken());
		o.setPrendas(new ArrayList<ModelConjuntoPrenda>());
		for (ModelPrenda p : clothes) {
			ModelConjuntoPrenda cp = new ModelConjuntoPrenda();
			cp.setIdConjunto(id);
			cp.setIdConjuntoPrenda(id + p.getIdPrenda());
			cp.setPrenda(p);
			o.getPrendas().add(cp);
		}
		DataHelper.insertOrUpdateConjunto(o, false);
	}

	/** Taps the item view at a position of a gallery row. */
	static void tap(ViewGroup list, int i) {
		// Idling first lays out the row, so getChildAt returns real children with bounds. The tap
		// point is the child's centre: left 0 and width 100 give x = 50.
		shadowOf(Looper.getMainLooper()).idle();
		View v = list.getChildAt(i);
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		// A DOWN followed by an UP at the same point is read as a tap. The idle after it runs
		// whatever the click handler posted.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the lambdas given to answer and visit throw checked exceptions, which the nested plays
	 * need.
	 */
	interface Play<T> {
		void on(T a) throws Exception;
	}

	/** Runs the screen an activity started for result, plays it until it finishes and hands the result back. */
	static <T extends Activity> void answer(Activity from, Class<T> cls, Play<T> play) throws Exception {
		// Must be called right after the screen started its child for result, because it takes the
		// next queued request and asserts its class.
		ShadowActivity.IntentForResult in = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), in.intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, in.intent).setup().get();
		play.on(a);
		// Some screens finish only after async work, so the helper polls until the screen is
		// finishing before reading its result.
		until(a::isFinishing);
		shadowOf(from).receiveResult(in.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** Runs the screen an activity started, through the lifecycle both go through, until it closes. */
	static <T extends Activity> void visit(ActivityController<? extends Activity> from, Class<T> cls, Play<T> play) throws Exception {
		// The starter is paused before the child is built and stopped after it, which is the order
		// of a real switch between activities.
		Intent in = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		from.pause();
		ActivityController<T> a = Robolectric.buildActivity(cls, in).setup();
		from.stop();
		play.on(a.get());
		assertTrue(a.get().isFinishing());
		a.pause().stop().destroy();
		// After the child is torn down, the starter restarts and resumes, so whatever its resume
		// does has run when visit returns.
		from.restart().resume();
	}

	/** Clicks a row of a list once its rows are loaded. */
	static void row(Activity a, int list, int pos) throws Exception {
		ListView l = (ListView) a.findViewById(list);
		// Waits until the adapter holds more than pos items, then builds that row's view to pass
		// to performItemClick.
		until(() -> l.getAdapter() != null && l.getAdapter().getCount() > pos);
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
	}

	static String col(String id, String column) {
		// Opens its own read-only connection to dressapp.db, so it reads what the app has written.
		// The column text is placed straight into the SELECT, so callers can pass an expression
		// such as A || ' ' || B to read several values in one string.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dressapp.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		String v = DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM prenda WHERE ID_PRENDA=?", new String[] { id });
		db.close();
		return v;
	}

	static ActivityController<ActivityClothDetail> detail(ActivityMain main, int list, int pos) throws Exception {
		// The tap opens the detail screen. The helper waits for the pager adapter, which is set
		// once the clothes are loaded.
		tap((ViewGroup) main.findViewById(list), pos);
		ActivityController<ActivityClothDetail> c = Robolectric.buildActivity(ActivityClothDetail.class, shadowOf(main).getNextStartedActivity()).setup();
		until(() -> ((ViewPager) c.get().findViewById(R.id.horizontal_pager)).getAdapter() != null);
		return c;
	}

	/** The page view of the cloth shown. */
	static View page(ActivityClothDetail d) {
		ViewPager pager = (ViewPager) d.findViewById(R.id.horizontal_pager);
		// Returns the fragment of the current page, not of the first one.
		return ((ClothDetailPageAdapter) pager.getAdapter()).getFragmentAtIndex(pager.getCurrentItem()).getInnerView();
	}

	/** The newest cloth of a category, checked to have its PNG and to be shown in its row. */
	static ModelPrenda added(ActivityController<ActivityMain> c, String cat, int list) throws Exception {
		// Pausing and resuming makes the screen refill its rows. The first cloth of the category
		// from DataHelper is then taken as the newest one.
		c.pause().resume();
		filled(c.get());
		ModelPrenda p = DataHelper.retrievePrendasByCat(cat).get(0);
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(ImageManager.getPrendaImagePath(c.get(), p));
		// A PNG file begins with byte 0x89 followed by "PNG", so bytes 1 to 3 show the image was
		// stored as PNG even when the source was a JPEG.
		in.read(head);
		in.close();
		assertEquals("PNG", new String(head, 1, 3));
		ClothesAdapter a = (ClothesAdapter) ((HorizontalListView) c.get().findViewById(list)).getAdapter();
		assertTrue(a.getPrendas().contains(p));
		return p;
	}

	@Test
	public void browseShowsTheFourRowsAndEmptyOnes() throws Exception {
		ActivityController<ActivityMain> c = main();
		int[] lists = { R.id.listUpper, R.id.listLower, R.id.listShoes, R.id.listComplements };
		for (int i = 0; i < 4; i++) {
			ArrayList<ModelPrenda> row = ((ClothesAdapter) ((HorizontalListView) c.get().findViewById(lists[i])).getAdapter()).getPrendas();
			// Each row must hold every active cloth of category i + 1.
			assertEquals(StartTest.count("SELECT COUNT(*) FROM prenda WHERE IS_ACTIVE=1 AND ID_CATEGORIA='" + (i + 1) + "'"), row.size());
			// Newest first, the default order.
			for (int k = 1; k < row.size(); k++) assertTrue(row.get(k - 1).getFechaAdquisicion() >= row.get(k).getFechaAdquisicion());
		}
		// With every cloth of category 4 deleted, only the complements row is hidden behind its
		// empty layout, while the shoes empty layout stays gone.
		for (ModelPrenda p : DataHelper.retrievePrendasByCat("4")) DataHelper.deletePrenda(p);
		c.pause().resume();
		filled(c.get());
		assertEquals(View.GONE, c.get().findViewById(R.id.listComplements).getVisibility());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.noComplementsLayout).getVisibility());
		assertEquals(View.GONE, c.get().findViewById(R.id.noShoesLayout).getVisibility());
	}

	@Test
	public void addClothWithTheCamera() throws Exception {
		// With the camera feature on, the first item of the add dialog starts ActivityCamera with
		// request code 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ActivityController<ActivityMain> c = main();
		ActivityMain main = c.get();
		int shoes = StartTest.count("SELECT COUNT(*) FROM prenda WHERE ID_CATEGORIA='3'");
		main.findViewById(R.id.clothesBtnAddShoe).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult in = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, in.requestCode);
		ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class, in.intent).setup().get();
		// The camera device delivers its photo.
		camera.jpegCallback.onPictureTaken(jpeg(), null);
		until(camera::isFinishing);
		shadowOf(main).receiveResult(in.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		crop(main, R.id.crop_BTN_ok);
		// Confirming the crop adds exactly one shoe row, and added() then checks its PNG file and
		// that it shows in the shoes row.
		assertEquals(shoes + 1, StartTest.count("SELECT COUNT(*) FROM prenda WHERE ID_CATEGORIA='3'"));
		added(c, "3", R.id.listShoes);
	}

	@Test
	public void cameraComesBackAfterTheScreenWasLeft() throws Exception {
		ActivityController<ActivityCamera> c = Robolectric.buildActivity(ActivityCamera.class).setup();
		// The pause and resume happen before the shot, and the photo icon must still finish the
		// screen with RESULT_OK.
		c.pause().resume();
		c.get().findViewById(R.id.camera_IV_takePhotoIcon).performClick();
		until(c.get()::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
	}

	@Test
	public void photoReachingAClothesScreenBuiltAgain() throws Exception {
		// Built again while the camera was open, the screen gets the photo before it resumes.
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, StartTest.launch()).create().start();
		shadowOf(c.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", jpeg()));
		c.resume().visible();
		c.get().onWindowFocusChanged(true);
		filled(c.get());
	}

	@Test
	public void addClothFromTheGallery() throws Exception {
		// With no camera, the add button shows the camera_not_found toast and asks for content
		// with ACTION_GET_CONTENT instead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		ActivityController<ActivityMain> c = main();
		ActivityMain main = c.get();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		int all = StartTest.count("SELECT COUNT(*) FROM prenda");
		for (int button : new int[] { R.id.crop_BTN_cancel, R.id.crop_BTN_ok }) {
			main.findViewById(R.id.clothesBtnAddComplement).performClick();
			assertEquals(main.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());
			ShadowActivity.IntentForResult in = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, in.intent.getAction());
			// The stream is registered again on each pass, because the crop of the pass before
			// read it to the end.
			shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
			shadowOf(main).receiveResult(in.intent, Activity.RESULT_OK, new Intent().setData(uri));
			crop(main, button);
			// Cancel must leave the count unchanged, and OK must add one row.
			assertEquals(button == R.id.crop_BTN_ok ? all + 1 : all, StartTest.count("SELECT COUNT(*) FROM prenda"));
		}
		added(c, "4", R.id.listComplements);
	}

	@Test
	public void detailPagerEditsTheCloth() throws Exception {
		ActivityController<ActivityMain> c = main();
		// cloth(1) lands in category 2, the lower row. Being the newest, it is expected at
		// position 0, and the title shows 1 of the pager's total.
		String id = cloth(1).getIdPrenda();
		c.pause().resume();
		filled(c.get());
		ActivityController<ActivityClothDetail> dc = detail(c.get(), R.id.listLower, 0);
		final ActivityClothDetail d = dc.get();
		assertEquals(d.getString(R.string.cloth) + " 1 " + d.getString(R.string.of) + " 7", ((TextView) d.findViewById(R.id.detailClotherPagerTitle)).getText().toString());
		assertEquals(id, d.prendas.get(0).getIdPrenda());

		d.findViewById(R.id.detailClothesBtnCategoria).performClick();
		// Every picker answer is saved to the row at once, which col() confirms after each step.
		answer(d, ActivitySelectSubcategoria.class, a -> row(a, R.id.listViewSubcategoria, 2));
		assertEquals("102", col(id, "ID_SUBCATEGORIA"));
		page(d).findViewById(R.id.textViewPrice).performClick();
		answer(d, ActivityPricePicker.class, a -> {
			((WheelView) a.findViewById(R.id.price)).setCurrentItem(9);
			a.findViewById(R.id.pricePicker_BTN_ok).performClick();
		});
		assertEquals("45", col(id, "PRECIO"));

		page(d).findViewById(R.id.textViewEtiqueta).performClick();
		// ActivityEtiqueta is started without a result, so visit plays it, and the size and
		// composition pickers inside it are answered in turn.
		visit(dc, ActivityEtiqueta.class, e -> {
			e.findViewById(R.id.textTalla).performClick();
			answer(e, ActivitySizePicker.class, a -> {
				((WheelView) a.findViewById(R.id.sizePicker_WheelView_size1)).setCurrentItem(3);
				((WheelView) a.findViewById(R.id.sizePicker_WheelView_size2)).setCurrentItem(76);
				a.findViewById(R.id.sizePicker_BTN_ok).performClick();
			});
			e.findViewById(R.id.textComp).performClick();
			answer(e, ActivitySelectComposicion.class, a -> row(a, R.id.listViewComposicion, 2));
			((TextView) e.findViewById(R.id.textColor)).setText("navy");
			e.findViewById(R.id.etiquetaImageSummer).performClick();
			e.findViewById(R.id.etiquetaTick).performClick();
		});
		d.findViewById(R.id.detailClothesBtnNotas).performClick();
		visit(dc, ActivityNotaPrenda.class, n -> {
			((TextView) n.findViewById(R.id.notasEditText)).setText("dry clean only");
			n.findViewById(R.id.notaPrendaTextViewState).performClick();
			answer(n, ActivitySelectAvailability.class, a -> row(a, R.id.listViewAvailability, 0));
			n.findViewById(R.id.notaPrendaImageViewClose).performClick();
		});
		// Expected row: the wheel sizes, then size 3 at 0, the id of composition row 2, the typed
		// colour, season 2 after the summer button, the notes and the id of availability row 0.
		String label = "3/76/0 " + ActivitySelectComposicion.composiciones.get(2).getIdComposicion() + " navy 2 dry clean only " + ActivitySelectAvailability.estados.get(0).getIdEstado();
		// Joining the columns into one SQL expression lets a single col() call compare the whole
		// label, before and after the category change.
		String saved = "TALLA1 || '/' || TALLA2 || '/' || TALLA3 || ' ' || ID_COMPOSICION || ' ' || COLOR || ' ' || ID_TEMPORADA || ' ' || NOTAS || ' ' || ID_ESTADO";
		assertEquals(label, col(id, saved));

		page(d).findViewById(R.id.layoutMarca).performClick();
		final String[] brand = new String[1];
		answer(d, ActivityMarcasPopup.class, pop -> {
			pop.onWindowFocusChanged(true);
			ListView l = (ListView) pop.findViewById(R.id.listViewMarcas);
			// The popup loads the user's brands in the background, and their count is taken once
			// the progress view is hidden.
			until(() -> pop.findViewById(R.id.progressView).getVisibility() == View.GONE);
			int mine = l.getAdapter().getCount();
			pop.findViewById(R.id.imageViewRightMenu).performClick();
			answer(pop, DialogSelectMarca.class, a -> row(a, R.id.listViewMarca, 0));
			brand[0] = ActivitySelectMarca.marcas.get(0).getIdMarca();
			// Picking row 0 in DialogSelectMarca must add that brand to the popup list, and
			// clicking its row in the popup then answers the detail screen.
			assertEquals(mine + 1, l.getAdapter().getCount());
			int k = 0;
			while (!((ModelMarca) l.getAdapter().getItem(k)).getIdMarca().equals(brand[0])) k++;
			row(pop, R.id.listViewMarcas, k);
		});
		assertEquals(brand[0], col(id, "ID_MARCA"));

		// The image path is taken before the category change. Afterwards the path must differ: the
		// new file exists, the old one is gone and the label columns are unchanged.
		File image = new File(ImageManager.getPrendaImagePath(d, d.prendas.get(0)));
		assertTrue(image.isFile());
		page(d).findViewById(R.id.imageViewCategory).performClick();
		answer(d, ActivitySelectCategoriaPrenda.class, a -> row(a, R.id.listViewCategoriaPrenda, 3));
		assertEquals("4", col(id, "ID_CATEGORIA"));
		assertEquals("300", col(id, "ID_SUBCATEGORIA"));
		assertTrue(new File(ImageManager.getPrendaImagePath(d, DataHelper.retrievePrenda(id))).isFile());
		assertTrue(!image.exists());
		assertEquals(label, col(id, saved));
	}

	@Test
	public void detailTappedOrAnsweredBeforeItsClothesAreLoaded() throws Exception {
		ActivityMain main = main().get();
		// The tap happens before loads are captured, so the main screen's own tasks still run.
		// Only the detail screen is built with its clothes unloaded.
		tap((ViewGroup) main.findViewById(R.id.listLower), 0);
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityClothDetail d = Robolectric.buildActivity(ActivityClothDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		d.findViewById(R.id.detailClothesBtnNotas).performClick();
		// With nothing loaded, the notes button must start no screen.
		assertNull(shadowOf(d).getNextStartedActivity());
		// as a screen built again while the price picker was open gets its answer
		shadowOf(d).callOnActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("selectedPrice", 45));
		// The held loads run only after the early price answer, and the notes button must work
		// normally once the adapter is set.
		loads.forEach(Runnable::run);
		until(() -> ((ViewPager) d.findViewById(R.id.horizontal_pager)).getAdapter() != null);
		d.findViewById(R.id.detailClothesBtnNotas).performClick();
		assertEquals(ActivityNotaPrenda.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shopPageCurlShareAndDelete() throws Exception {
		ActivityController<ActivityMain> c = main();
		ClothesAdapter row = (ClothesAdapter) ((HorizontalListView) c.get().findViewById(R.id.listUpper)).getAdapter();
		// The tapped cloth belongs to outfit "o1" alone and to "o2" together with another cloth,
		// so deleting it tests both cases.
		ModelPrenda tapped = row.getPrendas().get(1), other = row.getPrendas().get(2);
		outfit("o1", tapped);
		outfit("o2", tapped, other);
		ActivityController<ActivityClothDetail> dc = detail(c.get(), R.id.listUpper, 1);
		ActivityClothDetail d = dc.get();

		// A catalogue cloth opens its shop page.
		assertTrue(!tapped.isEditable());
		page(d).findViewById(R.id.layoutMarca).performClick();
		ActivityMarcaWebview web = Robolectric.buildActivity(ActivityMarcaWebview.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// A cloth that cannot be edited opens ActivityMarcaWebview on its purchase URL.
		assertEquals(tapped.getUrlCompra(), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		page(d).findViewById(R.id.imageViewCloth).performClick();
		Intent curl = shadowOf(d).getNextStartedActivity();
		assertEquals(CurlActivity.class.getName(), curl.getComponent().getClassName());
		// CurlActivity gets the whole list in "prendas" and the tapped cloth's index in
		// "listPosition".
		assertEquals(tapped, ((ArrayList<?>) curl.getSerializableExtra("prendas")).get(curl.getIntExtra("listPosition", -1)));
		Robolectric.buildActivity(CurlActivity.class, curl).setup();

		d.findViewById(R.id.detailClothesBtnCompartir).performClick();
		// The share starts a chooser whose wrapped ACTION_SEND carries the cloth's own image file
		// as EXTRA_STREAM.
		Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(ImageManager.getPrendaImagePath(d, tapped)), shared);
		assertTrue(shared.isFile());

		d.findViewById(R.id.detailClothesBtnBorrar).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(d.getString(R.string.wanna_delete_cloth_with_outfits), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion finishes asynchronously, so the test polls until the pager title shows the
		// shorter count.
		until(() -> ((TextView) d.findViewById(R.id.detailClotherPagerTitle)).getText().toString().endsWith(" 5"));
		assertEquals(null, DataHelper.retrievePrenda(tapped.getIdPrenda()));
		// Outfit "o1" had only the deleted cloth and must become inactive, while "o2" stays active
		// with its one remaining cloth.
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE ID_CONJUNTO='o1' AND IS_ACTIVE=1"));
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos WHERE ID_CONJUNTO='o2' AND IS_ACTIVE=1"));
		assertEquals(1, DataHelper.getNumPrendasOfConjunto("o2"));
		c.pause().resume();
		filled(c.get());
		assertTrue(!row.getPrendas().contains(tapped));
	}

	@Test
	@Config(qualifiers = "en")
	public void detailShowsTheClothOnADeviceSetToALanguageOnlyAndAfterTurning() throws Exception {
		ActivityController<ActivityMain> c = main();
		cloth(1);
		c.pause().resume();
		filled(c.get());
		ActivityController<ActivityClothDetail> dc = detail(c.get(), R.id.listLower, 0);
		// Such a locale has no currency: prices show the generic currency sign.
		assertEquals(dc.get().prendas.get(0).getPrecio() + "\u00a4", ((TextView) page(dc.get()).findViewById(R.id.textViewPrice)).getText().toString());
		page(dc.get()).findViewById(R.id.textViewPrice).performClick();
		answer(dc.get(), ActivityPricePicker.class, a -> {
			WheelView wheel = (WheelView) a.findViewById(R.id.price);
			wheel.setCurrentItem(9);
			// The wheel row's text has a space before the sign, while the page's text does not.
			assertEquals("45 \u00a4", ((TextView) wheel.getChildAt(2)).getText().toString());
			a.findViewById(R.id.pricePicker_BTN_ok).performClick();
		});
		// The trailing "|" marks the end of the text, so contains() below matches the whole text
		// and not just its start.
		String price = "45\u00a4|";
		assertEquals(price, ((TextView) page(dc.get()).findViewById(R.id.textViewPrice)).getText() + "|");

		// Turned on its side, the screen is made again from the pages the pager kept.
		dc.recreate();
		ViewPager pager = (ViewPager) dc.get().findViewById(R.id.horizontal_pager);
		until(() -> pager.getAdapter() != null);
		String shown = "";
		// After recreate, the price texts of every page the pager keeps are joined with "|", and
		// the edited price must be among them.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.textViewPrice);
			if (v != null) shown += ((TextView) v).getText() + "|";
		}
		assertTrue(shown, shown.contains(price));
	}

	/** Enters multiselect, taps the first tiles of the shoes row and presses OK. */
	static void select(ActivityMain main, int tiles) {
		// The right menu of the upper bar enters multiselect. The first child of layoutUpperLevel
		// confirms the selection.
		ViewGroup upper = (ViewGroup) main.findViewById(R.id.upperActionBar);
		upper.findViewById(R.id.imageViewRightMenu).performClick();
		for (int i = 0; i < tiles; i++) tap((ViewGroup) main.findViewById(R.id.listShoes), i);
		((ViewGroup) upper.findViewById(R.id.layoutUpperLevel)).getChildAt(0).performClick();
	}

	@Test
	public void multiselectEditsAndDeletesAll() throws Exception {
		ActivityController<ActivityMain> c = main();
		String[] ids = { cloth(2).getIdPrenda(), cloth(2).getIdPrenda() };
		c.pause().resume();
		filled(c.get());
		// With no tile selected, confirming only shows the no_cloths_selected toast. The bar's
		// second child is pressed before the loop makes its own selections.
		select(c.get(), 0);
		assertEquals(c.get().getString(R.string.no_cloths_selected), ShadowToast.getTextOfLatestToast());
		((ViewGroup) c.get().findViewById(R.id.layoutUpperLevel)).getChildAt(1).performClick();

		// The first pass edits price and subcategory and leaves with back. The second pass
		// deletes. The two new type-2 clothes are the newest shoes, so they are the first two
		// tiles.
		for (boolean delete : new boolean[] { false, true }) {
			select(c.get(), 2);
			ActivityMultiselectionEdit m = Robolectric.buildActivity(ActivityMultiselectionEdit.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
			m.onWindowFocusChanged(true);
			if (delete) {
				m.findViewById(R.id.detailMultiselectBtnBorrar).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else {
				m.findViewById(R.id.textViewPrice).performClick();
				answer(m, ActivityPricePicker.class, a -> {
					((WheelView) a.findViewById(R.id.price)).setCurrentItem(4);
					a.findViewById(R.id.pricePicker_BTN_ok).performClick();
				});
				m.findViewById(R.id.detailMultiselectBtnCategoria).performClick();
				answer(m, ActivitySelectSubcategoria.class, a -> row(a, R.id.listViewSubcategoria, 1));
				m.onBackPressed();
			}
			until(m::isFinishing);
			// Both clothes read the same price and subcategory after either pass. Only IS_ACTIVE
			// tells the deletion from the edit.
			for (String id : ids) assertEquals(delete ? "20 201 0" : "20 201 1", col(id, "PRECIO || ' ' || ID_SUBCATEGORIA || ' ' || IS_ACTIVE"));
			c.pause().resume();
			filled(c.get());
		}
	}

	/** The prices of the shoes row, most expensive first, and its first tile's label. */
	static void byPrice(ActivityMain main) {
		HorizontalListView l = (HorizontalListView) main.findViewById(R.id.listShoes);
		ArrayList<ModelPrenda> row = ((ClothesAdapter) l.getAdapter()).getPrendas();
		for (int i = 1; i < row.size(); i++) assertTrue(row.get(i - 1).getPrecio() >= row.get(i).getPrecio());
		// First being strictly above last proves the row was reordered, not just made of equal
		// prices.
		assertTrue(row.get(0).getPrecio() > row.get(row.size() - 1).getPrecio());
		shadowOf(Looper.getMainLooper()).idle();
		TextView label = (TextView) l.getChildAt(0).findViewById(R.id.cloth_label);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("" + row.get(0).getPrecio(), label.getText().toString());
	}

	@Test
	public void sortIsSavedShownAndRestored() throws Exception {
		ActivityController<ActivityMain> c = main();
		((ViewGroup) c.get().findViewById(R.id.footerActionBar)).findViewById(R.id.imageViewRightMenu).performClick();
		visit(c, ActivitySortClothes.class, a -> {
			row(a, R.id.listView, 3);
			a.findViewById(R.id.cbShowLabels).performClick();
			a.findViewById(R.id.button_asc).performClick();
			a.findViewById(R.id.sortButton).performClick();
		});
		filled(c.get());
		byPrice(c.get());

		// A new process starts with the default order; the start applies the saved one.
		ClothesComparators.getInstance().setComparator(2, ClothesComparators.ASCENDANT);
		ClothesComparators.getInstance().setMustShowClothesLabels(false);
		byPrice(main().get());
	}

	@Test
	public void comparatorsSortEachWayByTheirValueThenPriority() throws Exception {
		StartTest.launch();
		ArrayList<ModelPrenda> all = new ArrayList<ModelPrenda>();
		for (int cat = 1; cat <= 4; cat++) all.addAll(DataHelper.retrievePrendasByCat("" + cat));
		// One cloth is added and one priority is set to 7, so ties on the main key are broken by
		// priority, and even type -1 sees differing pairs.
		all.add(DataHelper.retrievePrenda(cloth(2).getIdPrenda()));
		all.get(0).setPriority(7);
		ClothesComparators cc = ClothesComparators.getInstance();
		for (int type = -1; type < 6; type++) {
			for (int order : new int[] { ClothesComparators.DESCENDANT, ClothesComparators.ASCENDANT }) {
				cc.setComparator(type, order);
				Collections.sort(all, cc.getCurrentComparator());
				int changes = 0;
				for (int i = 1; i < all.size(); i++) {
					ModelPrenda a = all.get(i - 1), b = all.get(i);
					// The expected key follows the type: none for -1, purchase date for 2, price
					// for 3, otherwise getComparisonInfo. Ties fall back to priority.
					int cmp = type == -1 ? 0 : type == 2 ? Long.compare(a.getFechaAdquisicion(), b.getFechaAdquisicion())
							: type == 3 ? a.getPrecio().compareTo(b.getPrecio()) : cc.getComparisonInfo(a).compareTo(cc.getComparisonInfo(b));
					if (cmp == 0) cmp = Integer.compare(a.getPriority(), b.getPriority());
					// The sign of order sets the direction: each sorted neighbour pair must
					// compare with the sign opposite to order, or be equal.
					assertTrue("type " + type + " order " + order + " at " + i, cmp * order <= 0);
					if (cmp != 0) changes++;
				}
				// At least one pair must differ, so a comparator that ranks everything equal
				// cannot pass.
				assertTrue(changes > 0);
			}
		}
	}

	@Test
	public void newClothTakesItsCategoryAndTheSeasonOfToday() throws Exception {
		StartTest.launch();
		Calendar now = Calendar.getInstance();
		// The month and day are packed as month × 100 + day, so 15 March gives 315. That is below
		// 422 and not below 122, so the expected season is 5.
		int day = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		// Seasons change on the 22nd of January (5), April (1), July (2) and October (3).
		String season = "" + (day >= 1022 || day < 122 ? 3 : day >= 722 ? 2 : day >= 422 ? 1 : 5);
		for (int type = 0; type < 4; type++) {
			ModelPrenda p = new ModelPrenda(type, "x.png");
			assertEquals("" + (type + 1), p.getIdCategoria());
			// The subcategory is type × 100 as text, so type 2 gives "200" and type 0 gives "0".
			assertEquals("" + type * 100, p.getIdSubCategoria());
			assertEquals(season, p.getIdTemporada());
		}
	}

	@Test
	public void deletingAClothFlagsTheSyncOnlyWhenTheServerHasIt() throws Exception {
		StartTest.launch();
		ModelPrenda local = cloth(0), synced = cloth(0);
		// Only the second cloth is marked synchronized and mapped to server id "s9".
		DataHelper.updateSynchronizedPrenda(synced);
		DataHelper.insertOrUpdateIdFromServer(synced.getIdPrenda(), "s9");
		DataHelper.deletePrenda(DataHelper.retrievePrenda(local.getIdPrenda()));
		DataHelper.deletePrenda(DataHelper.retrievePrenda(synced.getIdPrenda()));
		// Both deletions leave rows with IS_ACTIVE 0, but only the cloth the server knows gets
		// NEEDS_SYNC 1.
		assertEquals("0 0", col(local.getIdPrenda(), "IS_ACTIVE || ' ' || NEEDS_SYNC"));
		assertEquals("0 1", col(synced.getIdPrenda(), "IS_ACTIVE || ' ' || NEEDS_SYNC"));
		// Looking up the local id by "s9" now gives an empty string, while the mapping from the
		// local id to the server id is kept.
		assertEquals("", DataHelper.retrieveLocalIdWithServerId("s9"));
		assertEquals("s9", DataHelper.retrieveServerIdWithLocalId(synced.getIdPrenda()));
	}
}
