package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.server.DressAppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The professional catalogue jobs against the REST stand-in: the list refresh at start, and the
 * download of a catalogue from ActivityCatalogos.
 */
public class CatalogueJobsTest extends AppTest {

	static ModelCatalogo catalogo(String id) {
		for (ModelCatalogo c : DataHelper.getCatalogos()) if (c.getIdContenedor().equals(id)) return c;
		return null;
	}

	/** The download button of the list row of catalogue position 0. */
	static View downloadButton(ActivityCatalogos screen) {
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
		old.setNumeroVersion(1);
		old.setDescripcion("Old");
		DataHelper.updateCatalogo(old);
		ModelCatalogo gone = catalogo("1");
		gone.setIdContenedor("9");
		DataHelper.insertCatalogo(gone);
		ModelPrenda p = DataHelper.retrievePrenda(DataHelper.retrieveDefaultClothes().get(0).getIdPrenda());
		p.setCatalogo("9");
		DataHelper.updatePrenda(p, true);
		StartTest.launch();
		assertEquals(2, DataHelper.getCatalogos().size());
		assertEquals(2, catalogo("2").getNumeroVersion());
		assertEquals("Evening wear", catalogo("2").getDescripcion());
		assertNull(catalogo("9"));
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM prenda WHERE CATALOGO = '9' AND IS_ACTIVE = 1"));

		// With no answer the list stays.
		DressAppServer.stop();
		StartTest.launch();
		assertEquals(2, DataHelper.getCatalogos().size());
	}

	@Test
	public void downloadedCatalogueLandsInPrendaAndOpens() throws Exception {
		StartTest.launch();
		ActivityCatalogos screen = Robolectric.buildActivity(ActivityCatalogos.class).setup().get();
		downloadButton(screen).performClick();
		SyncJobsTest.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityCatalogoItem.class.getName(), open.getComponent().getClassName());
		ModelCatalogo c = (ModelCatalogo) open.getSerializableExtra("catalogo");
		assertEquals(1, catalogo(c.getIdContenedor()).getIsDownloaded());
		assertEquals(3, StartTest.count("SELECT COUNT(*) FROM prenda WHERE CATALOGO = '" + c.getIdContenedor() + "'"));
		for (ModelPrenda p : DataHelper.retrievePrendasOfCatalogo(c)) {
			assertTrue(new File(ImageManager.getPrendaImagePath(RuntimeEnvironment.getApplication(), p)).length() > 0);
		}
		ActivityCatalogoItem item = Robolectric.buildActivity(ActivityCatalogoItem.class, open).setup().get();
		ViewPager pager = (ViewPager) item.findViewById(R.id.horizontal_pager);
		SyncJobsTest.until(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void failedCatalogueDownloadStaysNotDownloaded() throws Exception {
		StartTest.launch();
		ActivityCatalogos screen = Robolectric.buildActivity(ActivityCatalogos.class).setup().get();
		ModelCatalogo c = (ModelCatalogo) ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getItem(0);
		DressAppServer.stop();
		downloadButton(screen).performClick();
		SyncJobsTest.until(() -> c.getDownloadState() == ModelCatalogo.DownloadState.COMPLETE && c.getProgressBar().getVisibility() == View.GONE);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(0, catalogo(c.getIdContenedor()).getIsDownloaded());
		assertEquals(0, StartTest.count("SELECT COUNT(*) FROM prenda WHERE CATALOGO IS NOT NULL"));
		View again = downloadButton(Robolectric.buildActivity(ActivityCatalogos.class).setup().get());
		assertEquals(View.VISIBLE, again.getVisibility());
		assertTrue(again.isEnabled());
	}
}
