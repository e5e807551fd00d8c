/*
 * Drives the catalogue jobs through Robolectric screens. StartTest.launch() refreshes the list of
 * catalogues, and the download button on a row of ActivityCatalogos fetches a catalogue, writes
 * its clothes into prenda with their images and then starts ActivityCatalogoItem. The jobs finish
 * on AsyncTasks, so the helpers poll with SyncJobsTest.until before they read the results. The
 * tests check the outcome through DataHelper and raw counts. Stopping DressAppServer partway
 * through a test shows how each job behaves when no answer comes back.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.server.DressAppServer;
import com.selralia.dressapp.view.ClothDetailPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * The professional catalogue jobs against the REST stand-in: the list refresh at start, and the
 * download of a catalogue from ActivityCatalogos.
 */
public class CatalogueJobsTest extends AppTest {

	/**
	 * Scans the catalogues DataHelper returns and matches on the container id, so when two
	 * catalogues share an id the first one in list order wins, and an unknown id gives null.
	 */
	static ModelCatalogo catalogo(String id) {
		for (ModelCatalogo c : DataHelper.getCatalogos()) if (c.getIdContenedor().equals(id)) return c;
		return null;
	}

	/** The download button of the list row of catalogue position 0. */
	static View downloadButton(ActivityCatalogos screen) {
		// getChildAt(0) needs the list to be laid out already, which setup() does, and it needs at
		// least one row, so the caller must launch first to fill the list.
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		return list.getChildAt(0).findViewById(R.id.imageView_bt_down);
	}

	@Test
	public void startRefreshesTheCatalogueList() throws Exception {
		StartTest.launch();
		assertEquals(2, DataHelper.getCatalogos().size());
		assertEquals(1, catalogo("1").getIs_new());
		assertEquals(0, catalogo("1").getIsDownloaded());
		assertEquals(2, catalogo("2").getNumeroVersion());

		// A changed version is updated, a vanished catalogue goes with its clothes.
		ModelCatalogo old = catalogo("2");
		// Setting version 1 makes the server's version 2 newer on the next launch, so the refresh
		// has to rewrite the description, and "Old" must give way to the server's text.
		old.setNumeroVersion(1);
		old.setDescripcion("Old");
		DataHelper.updateCatalogo(old);
		// Reinserting catalogue 1's object under id "9" adds a catalogue that the server does not
		// list, and the next launch is expected to remove it.
		ModelCatalogo gone = catalogo("1");
		gone.setIdContenedor("9");
		DataHelper.insertCatalogo(gone);
		// The first default cloth is read again by its id and then tied to catalogue "9", so the
		// removal can be checked to reach that catalogue's clothes.
		ModelPrenda p = DataHelper.retrievePrenda(DataHelper.retrieveDefaultClothes().get(0).getIdPrenda());
		p.setCatalogo("9");
		DataHelper.updatePrenda(p, true);
		StartTest.launch();
		// Still two catalogues: "9" is gone while "1" and "2" stay.
		assertEquals(2, DataHelper.getCatalogos().size());
		assertEquals(2, catalogo("2").getNumeroVersion());
		assertEquals("Evening wear", catalogo("2").getDescripcion());
		assertNull(catalogo("9"));
		// Only rows with IS_ACTIVE = 1 are counted, so this check holds whether the cloth of
		// catalogue 9 is deleted or only deactivated.
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM prenda WHERE CATALOGO = '9' AND IS_ACTIVE = 1"));

		// With no answer the list stays.
		DressAppServer.stop();
		StartTest.launch();
		assertEquals(2, DataHelper.getCatalogos().size());
	}

	/** Downloads the catalogue of the list's first row after a start; returns the start of its screen. */
	static Intent downloaded() throws Exception {
		// The launch fills the catalogue list first, so the screen has a first row to click.
		StartTest.launch();
		ActivityCatalogos screen = Robolectric.buildActivity(ActivityCatalogos.class).setup().get();
		downloadButton(screen).performClick();
		// peekNextStartedActivity leaves the intent queued while polling, and
		// getNextStartedActivity then takes it off the queue to return it.
		SyncJobsTest.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The pager of a catalogue screen, once its garments are loaded. */
	static ViewPager loaded(ActivityCatalogoItem item) throws Exception {
		ViewPager pager = (ViewPager) item.findViewById(R.id.horizontal_pager);
		// The adapter is set only after the background load ends, so a null adapter means the
		// garments are not loaded yet.
		SyncJobsTest.until(() -> pager.getAdapter() != null);
		return pager;
	}

	@Test
	public void downloadedCatalogueLandsInPrendaAndOpens() throws Exception {
		Intent open = downloaded();
		assertEquals(ActivityCatalogoItem.class.getName(), open.getComponent().getClassName());
		// The extra is a serialized copy, so the downloaded flag is checked on the stored row
		// found by its id.
		ModelCatalogo c = (ModelCatalogo) open.getSerializableExtra("catalogo");
		assertEquals(1, catalogo(c.getIdContenedor()).getIsDownloaded());
		// Three garments are expected, and each must have a non-empty image file at the path that
		// ImageManager gives for it.
		assertEquals(3, StartTest.count("SELECT COUNT(*) FROM prenda WHERE CATALOGO = '" + c.getIdContenedor() + "'"));
		for (ModelPrenda p : DataHelper.retrievePrendasOfCatalogo(c)) {
			assertTrue(new File(ImageManager.getPrendaImagePath(RuntimeEnvironment.getApplication(), p)).length() > 0);
		}
		ActivityCatalogoItem item = Robolectric.buildActivity(ActivityCatalogoItem.class, open).setup().get();
		assertEquals(3, loaded(item).getAdapter().getCount());
	}

	@Test
	public void catalogueOpensAtItsFirstGarmentAndShowsItsLabels() throws Exception {
		Intent open = downloaded();
		ActivityController<ActivityCatalogoItem> browsed = Robolectric.buildActivity(ActivityCatalogoItem.class, open).setup();
		ViewPager pager = loaded(browsed.get());
		// Idling the main looper after the page change lets the pager create the third fragment
		// before getFragmentAtIndex(2) reads it.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		((ClothDetailPageAdapter) pager.getAdapter()).getFragmentAtIndex(2).getInnerView().findViewById(R.id.textViewEtiqueta).performClick();
		Intent label = shadowOf(browsed.get()).getNextStartedActivity();
		assertEquals(ActivityEtiqueta.class.getName(), label.getComponent().getClassName());
		// The garment id is read from the static list ActivityCatalogoItem.prendas, which the
		// loaded screen filled.
		assertEquals(ActivityCatalogoItem.prendas.get(2).getIdPrenda(), label.getStringExtra("idPrenda"));
		// The first screen is torn down before the second one is built from the same intent, so
		// the second must open at page 0 even though page 2 was the last one shown.
		browsed.pause().stop().destroy();

		ActivityCatalogoItem again = Robolectric.buildActivity(ActivityCatalogoItem.class, open).setup().get();
		assertEquals(0, loaded(again).getCurrentItem());
		assertEquals(again.getString(R.string.cloth) + " 1 " + again.getString(R.string.of) + " 3",
				((TextView) again.findViewById(R.id.detailClotherPagerTitle)).getText().toString());

		// Left before its garments are loaded, the screen closes.
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		// AsyncTask runnables are collected here instead of run, so the screen finishes setup with
		// its load still pending. Resetting the executor right after keeps later tasks running
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<ActivityCatalogoItem> left = Robolectric.buildActivity(ActivityCatalogoItem.class, open).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The screen is destroyed before the held loads run and the looper drains. The test passes
		// as long as none of this throws.
		left.pause().stop().destroy();
		loads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void catalogueListOpenedFromTheNotesHidesItsMenuAndGoesBackCancelled() throws Exception {
		StartTest.launch();
		Intent fromNotes = new Intent(RuntimeEnvironment.getApplication(), ActivityCatalogos.class).putExtra(IntentExtra.EXTRA_COMES_FROM_NOTES, true);
		ActivityCatalogos screen = Robolectric.buildActivity(ActivityCatalogos.class, fromNotes).setup().get();
		// Opened with EXTRA_COMES_FROM_NOTES set, the screen hides the left menu button. Back must
		// then finish it with RESULT_CANCELED.
		assertEquals(View.GONE, screen.findViewById(R.id.imageViewLeftMenu).getVisibility());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void failedCatalogueDownloadStaysNotDownloaded() throws Exception {
		StartTest.launch();
		ActivityCatalogos screen = Robolectric.buildActivity(ActivityCatalogos.class).setup().get();
		// The row's model is taken from the adapter because the download job updates that same
		// object, which the wait below polls.
		ModelCatalogo c = (ModelCatalogo) ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getItem(0);
		DressAppServer.stop();
		downloadButton(screen).performClick();
		// The failed job is finished only when its state is COMPLETE and its progress bar is
		// hidden, so both are awaited before checking.
		SyncJobsTest.until(() -> c.getDownloadState() == ModelCatalogo.DownloadState.COMPLETE && c.getProgressBar().getVisibility() == View.GONE);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(0, catalogo(c.getIdContenedor()).getIsDownloaded());
		// No prenda row may carry a catalogue at all, so nothing of the failed download was
		// stored.
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM prenda WHERE CATALOGO IS NOT NULL"));
		// A newly built screen must show the row's button visible and enabled, so the download can
		// be tried again.
		View again = downloadButton(Robolectric.buildActivity(ActivityCatalogos.class).setup().get());
		assertEquals(View.VISIBLE, again.getVisibility());
		assertTrue(again.isEnabled());
	}
}
