/*
 * Checks the first launch. ActivitySplash runs until it finishes, and its next started intent is
 * returned so other tests can build the main screen from it. count opens the app's SQLite file
 * read-only and returns the first column of the first row of a query. This lets the assertions
 * inspect what seeding wrote directly, not through DataHelper. The test launches twice to show a
 * second start adds no rows.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.services.ServicePrenda;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The start job: the launcher activity sets the database up on a fresh install and goes on to the
 * clothes screen.
 */
public class StartTest extends AppTest {

	/**
	 * Launches the splash and waits until its start work is done; returns the screen it started.
	 */
	static Intent launch() throws InterruptedException {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// Finishing is the signal that the splash's start work is done. Without this wait the next
		// started intent could still be missing.
		until(splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity();
	}

	static int count(String sql) {
		Application app = RuntimeEnvironment.getApplication();
		// The file is opened read-only. dressapp.db must already exist, so a call made before any
		// launch fails here.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dressapp.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		// COUNT queries always return one row (0 for an empty table), so moving to the first row
		// gives the value.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void firstStartSeedsTheDatabaseOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = launch();
		assertEquals("com.selralia.dressapp.ActivityMain", next.getComponent().getClassName());

		int locales = app.getResources().getStringArray(R.array.locales).length;
		// Lookup tables are seeded once per locale: with 2 locales and 5 category names,
		// categoria_prenda holds 10 rows.
		assertEquals(locales, count("SELECT COUNT(DISTINCT LOCALE) FROM prenda_estado"));
		assertEquals(locales * app.getResources().getStringArray(R.array.catPrendas).length, count("SELECT COUNT(*) FROM categoria_prenda"));
		assertEquals(locales * app.getResources().getStringArray(R.array.composiciones).length, count("SELECT COUNT(*) FROM prenda_composicion"));

		ArrayList<ModelPrenda> clothes = DataHelper.retrieveDefaultClothes();
		// Each of the 28 default clothes needs its own image file. The set of paths must also
		// reach 28, so no two clothes share a picture.
		assertEquals(28, clothes.size());
		HashSet<String> images = new HashSet<String>();
		for (ModelPrenda prenda : clothes) {
			File image = new File(ImageManager.getPrendaImagePath(app, DataHelper.retrievePrenda(prenda.getIdPrenda())));
			assertTrue(image.isFile());
			images.add(image.getPath());
		}
		assertEquals(28, images.size());
		int brands = ServicePrenda.GetInitialMarcas(app).getMarcas().size();
		assertEquals(brands, count("SELECT COUNT(*) FROM marca"));
		assertFalse(ControllerApplication.INSTANCE.isUserLogged());

		// A second launch on the same data must seed nothing more, so every count stays where the
		// first launch left it.
		launch();
		assertEquals(28, count("SELECT COUNT(*) FROM prenda"));
		assertEquals(brands, count("SELECT COUNT(*) FROM marca"));
		assertEquals(locales * app.getResources().getStringArray(R.array.catPrendas).length, count("SELECT COUNT(*) FROM categoria_prenda"));
	}
}
