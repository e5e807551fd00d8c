/*
 * Creates and migrates the app's local SQLite database and fills it with localized lookup rows and
 * bundled sample clothes. SQLiteOpenHelper calls onCreate or onUpgrade when the database is first
 * opened. Those callbacks only run DDL and deletes, and they raise the public static flags
 * mustInsertDB, updateFromBeforeV6 and updateFromV6. The row inserts happen later in the static
 * methods firstDbSetup, updateFromBeforeV6 and updateFromV6, which write through DataHelper rather
 * than through the SQLiteDatabase handed to the callbacks, and each of them clears its own flag.
 * All the static helpers read the context stored by the constructor, so an instance must be built
 * before any of them runs.
 */
package com.selralia.dressapp.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selralia.dressapp.ActivitySplash;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelCategoria;
import com.selralia.dressapp.model.ModelComposicion;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelEstadoPrenda;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.model.ModelSubCategoria;
import com.selralia.dressapp.model.ModelTemporadaPrenda;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist, and onUpgrade when the
 * stored version is below DB_VERSION, the first time a readable or writable database is requested.
 * Every member besides the constructor and those two callbacks is static and shares the one stored
 * context.
 */
public class OpenHelper extends SQLiteOpenHelper {
	private final static String LOG_TAG = "OpenHelper";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, passing the
	 * stored version as oldVersion. onUpgrade's newVersion == 10 branch is tied to this exact
	 * value.
	 */
	private final static int DB_VERSION = 10;
	/**
	 * The constructor appends ".db", so the file on disk is dressapp.db.
	 */
	private final static String DB_NAME = "dressapp";
	/**
	 * Set on every construction, so the static helpers use the context of the most recently built
	 * instance. Any static helper called before the first construction dereferences null here.
	 */
	private static Context context = null;

	/**
	 * Raised by onCreate after the tables exist and cleared by firstDbSetup. Between the two, the
	 * schema exists but no lookup rows or sample clothes have been written.
	 */
	public static boolean mustInsertDB = false;
	/**
	 * Raised by onUpgrade for stored versions below 6, right after it empties the six localized
	 * lookup tables. Cleared by updateFromBeforeV6 once those tables are refilled.
	 */
	public static boolean updateFromBeforeV6 = false;
	/**
	 * Raised by onUpgrade for stored versions up to and including 6, and cleared by both
	 * updateOutfitIds and updateFromV6. A version-5 database raises this flag and
	 * updateFromBeforeV6 together.
	 */
	public static boolean updateFromV6 = false;

	/**
	 * Folder prefix for asset paths in the eight-argument insertHardcodedCloth. The older
	 * insertDefaultClothes opens its files at the asset root and does not use it.
	 */
	public static String DEFAULT_CLOTHES_PATH = "def_clothes/";

	/**
	 * A null CursorFactory selects the platform's default cursors. The database is not opened
	 * here; onCreate or onUpgrade only runs when a database is first requested from this helper.
	 */
	public OpenHelper(Context context) {
		super(context, DB_NAME + ".db", null, DB_VERSION);
		// Stored statically so that the later static seeding methods, which receive no context,
		// can reach assets, resources and the content resolver.
		OpenHelper.context = context;
	}

	
	/**
	 * Writes one locale's rows of the state, garment-category, outfit-category, season,
	 * subcategory and composition tables. It reads the string arrays from res, so the caller must
	 * already have switched res to that locale; the locale string is stored as given in every row.
	 * Ids come from array positions, so each locale's rows line up by id and only the descriptions
	 * differ between languages.
	 */
	private static void insertLocalizedMasters(Resources res, String locale) {
		ModelEstadoPrenda estado;
		// State ids run from 1 to the array length: the second string gets id 2.
		String[] prendaEstados = res.getStringArray(R.array.prendaEstado);
		for (int i = 0; i < prendaEstados.length; ++i) {
			estado = new ModelEstadoPrenda();
			estado.setIdEstado(i + 1);
			estado.setDescripcion(prendaEstados[i]);
			estado.setLocale(locale);
			DataHelper.insertEstadoPrenda(estado);
		}

		ModelCategoria categoria;
		
		// Categoria Prenda
		String[] catPrendas = res.getStringArray(R.array.catPrendas);
		// Garment and outfit categories both use 1-based position ids. The second argument of
		// insertCategoria names the target table, so the two lists never mix.
		for (int i = 0; i < catPrendas.length; i++) {
			categoria = new ModelCategoria();
			categoria.setIdCategoria(i + 1);
			categoria.setDescripcion(catPrendas[i]);
			categoria.setLocale(locale);
			DataHelper.insertCategoria(categoria, "categoria_prenda");
		}
		
		// Categoria Conjunto
		String[] catConjuntos = res.getStringArray(R.array.catConjuntos);
		for (int i = 0; i < catConjuntos.length; i++) {
			categoria = new ModelCategoria();
			categoria.setIdCategoria(i + 1);
			categoria.setDescripcion(catConjuntos[i]);
			categoria.setLocale(locale);
			DataHelper.insertCategoria(categoria, "categoria_conjuntos");
		}

		ModelTemporadaPrenda mTemporada;
		// Season ids follow the same rule: entry n of the array gets id n.
		String[] temporadas = res.getStringArray(R.array.prendaTemporada);
		for (int i = 0; i < temporadas.length; ++i) {
			mTemporada = new ModelTemporadaPrenda();
			mTemporada.setIdTemporada(i + 1);
			mTemporada.setDescripcion(temporadas[i]);
			mTemporada.setLocale(locale);
			DataHelper.insertTemporada(mTemporada);
		}

		ModelSubCategoria mSubcategoria;
		int idSubcategoria;
		int orden;
		// Starts at 1 and rises by one after each array, so the four subcategory arrays belong to
		// categories 1 to 4 in the order listed in arrayIds. Reordering arrayIds would change both
		// the category and the id block of every subcategory.
		int idCategoria = 1;

		int[] arrayIds = { R.array.subcategoriasArriba, R.array.subcategoriasAbajo, R.array.subcategoriasZapatos,
				R.array.subcategoriasComplementos };

		for (int i = 0; i < arrayIds.length; ++i) {
			String[] subcategorias = res.getStringArray(arrayIds[i]);
			// Each array gets its own block of a hundred ids. Array i starts at i*100 and its
			// entries count up from there, while orden restarts at 0. For example, the third entry
			// of the second array (i = 1) gets id 102, category 2 and orden 2. Ids stay distinct
			// only while each array holds at most 100 entries.
			idSubcategoria = i * 100;
			orden = 0;
			for (String subcateogoria : subcategorias) {
				mSubcategoria = new ModelSubCategoria();
				mSubcategoria.setDescripcion(subcateogoria);
				mSubcategoria.setIdCategoria(idCategoria);
				mSubcategoria.setIdSubCategoria(idSubcategoria);
				mSubcategoria.setOrden(orden);
				mSubcategoria.setLocale(locale);
				// Both counters move on after the model is filled but before the insert; the
				// insert only uses values that are already set.
				++orden;
				++idSubcategoria;
				DataHelper.insertSubcategoriaPrenda(mSubcategoria);

			}
			++idCategoria;
		}

		ModelComposicion composicion;
		String[] composiciones = res.getStringArray(R.array.composiciones);
		for (int i = 0; i < composiciones.length; ++i) {
			composicion = new ModelComposicion();
			composicion.setDescripcion(composiciones[i]);
			// i + 1 is computed as an int before the empty-string concatenation, so index 2 yields
			// "3" and not "21". The id is kept as text to match the varchar ID_COMPOSICION column.
			composicion.setIdComposicion(i + 1 + "");
			composicion.setLocale(locale);

			DataHelper.insertComposicion(composicion);
		}
	}

	/**
	 * Older seeding path for the garment images defaultPrenda01.png to defaultPrenda21.png at the
	 * asset root. It chooses each image's category from its number, writes it as a PNG under a new
	 * image path for the guest token, and records it through DataHelper.insertPrenda. It uses none
	 * of the brand, subcategory or price fields set by insertHardcodedCloth.
	 */
	@Deprecated
	private static void insertDefaultClothes() throws IOException {
		AssetManager assets = context.getAssets();
		InputStream is;
		Bitmap bmp;
		String category;
		String num;
		String originPrenda = "defaultPrenda";
		String originL;
		int inSampleSize;
		int i;
		ModelPrenda mPrenda;
		String targetPath;
		OutputStream os;
		File f;
		BitmapFactory.Options op;

		// Covers numbers 1 through 21; 22 stops the loop.
		for (i = 1; i < 22; i++) {
			// Zero-pads single digits so the name matches the asset: i = 7 gives "07" and the file
			// defaultPrenda07.png.
			if (i < 10) {
				num = "0" + i;
			} else {
				num = "" + i;
			}
			originL = originPrenda + num + ".png";
			is = assets.open(originL);

			// "4" is the fall-through value. Numbers 1 to 6 take "1", 7 to 11 take "2", 12 to 15
			// take "3", and 16 to 21 keep "4". For example, i = 14 fails the first two tests and
			// takes "3".
			category = "4";
			if (i < 7) {
				category = "1";
			} else if (i < 12) {
				category = "2";
			} else if (i < 16) {
				category = "3";
			}

			bmp = BitmapFactory.decodeStream(is);
			inSampleSize = 1;
			// Only images wider than ActivitySplash.width get a sample size above 1.
			// ImageManager.calculateInSampleSize chooses the factor from the decoded bitmap and
			// that width.
			if (bmp.getWidth() > ActivitySplash.width) {
				inSampleSize = ImageManager.calculateInSampleSize(bmp, ActivitySplash.width);
			}

			op = new BitmapFactory.Options();
			op.inSampleSize = inSampleSize;

			bmp = BitmapFactory.decodeStream(is, null, op);

			// The new path depends on the guest token and the category code as a 1-based string,
			// and the image file is written there.
			targetPath = ImageManager.getNewImagePath(context, ControllerApplication.GUEST_TOKEN, category);
			f = new File(targetPath);
			os = context.getContentResolver().openOutputStream(Uri.fromFile(f));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			is.close();
			bmp.recycle();

			// ModelPrenda gets a zero-based category, one below the string code, and only the file
			// name after the last slash. For example, category "3" and a path ending in "/x.png"
			// give 2 and "x.png".
			mPrenda = new ModelPrenda(Integer.valueOf(category) - 1, targetPath.substring(targetPath.lastIndexOf("/") + 1, targetPath.length()));
			DataHelper.insertPrenda(mPrenda, false);

		}
	}

	/**
	 * Seeds four groups of sample clothes through the six-argument insertHardcodedCloth, so every
	 * item gets subcategory "0" and price 0. The last argument is the item's priority. Assets are
	 * read under DEFAULT_CLOTHES_PATH, and category codes "1" to "4" become zero-based category
	 * ids 0 to 3.
	 */
	@Deprecated
	private static void insertDefaultClothesV2() throws IOException {
		Log.d(LOG_TAG, "Loading default clothes (v2)...");

		// ============ SUDADERAS =============
		insertHardcodedCloth("defaultIconic01.png", "1", "http://www.brand-a.example/", "186", "defaultIconic01", 100);
		// Within a group, only the asset name and the description change from call to call; the
		// category, brand URL, brand id and priority 100 repeat.
		insertHardcodedCloth("defaultIconic02.png", "1", "http://www.brand-a.example/", "186", "defaultIconic02", 100);
		insertHardcodedCloth("defaultIconic03.png", "1", "http://www.brand-a.example/", "186", "defaultIconic03", 100);
		insertHardcodedCloth("defaultIconic04.png", "1", "http://www.brand-a.example/", "186", "defaultIconic04", 100);
		insertHardcodedCloth("defaultIconic05.png", "1", "http://www.brand-a.example/", "186", "defaultIconic05", 100);
		insertHardcodedCloth("defaultIconic06.png", "1", "http://www.brand-a.example/", "186", "defaultIconic06", 100);
		insertHardcodedCloth("defaultIconic07.png", "1", "http://www.brand-a.example/", "186", "defaultIconic07", 100);

		// ============ PANTALONES =============
		insertHardcodedCloth("pantalones01.png", "2", "http://www.brand-b.example/", "27", "pantalones01", 100);
		insertHardcodedCloth("pantalones02.png", "2", "http://www.brand-b.example/", "27", "pantalones02", 100);
		insertHardcodedCloth("pantalones03.png", "2", "http://www.brand-b.example/", "27", "pantalones03", 100);
		insertHardcodedCloth("pantalones04.png", "2", "http://www.brand-b.example/", "27", "pantalones04", 100);
		insertHardcodedCloth("pantalones05.png", "2", "http://www.brand-b.example/", "27", "pantalones05", 100);
		insertHardcodedCloth("pantalones06.png", "2", "http://www.brand-b.example/", "27", "pantalones06", 100);
		insertHardcodedCloth("pantalones07.png", "2", "http://www.brand-b.example/", "27", "pantalones07", 100);
		insertHardcodedCloth("pantalones08.png", "2", "http://www.brand-b.example/", "27", "pantalones08", 100);
		insertHardcodedCloth("pantalones09.png", "2", "http://www.brand-b.example/", "27", "pantalones09", 100);
		insertHardcodedCloth("pantalones10.png", "2", "http://www.brand-b.example/", "27", "pantalones10", 100);

		// ============ ZAPATOS =============
		insertHardcodedCloth("zapatoguess01.png", "3", "http://www.brand-c.example/", "37", "zapatoguess01", 100);
		insertHardcodedCloth("zapatoguess02.png", "3", "http://www.brand-c.example/", "37", "zapatoguess02", 100);
		insertHardcodedCloth("zapatoguess03.png", "3", "http://www.brand-c.example/", "37", "zapatoguess03", 100);
		insertHardcodedCloth("zapatoguess04.png", "3", "http://www.brand-c.example/", "37", "zapatoguess04", 100);
		insertHardcodedCloth("zapatoguess05.png", "3", "http://www.brand-c.example/", "37", "zapatoguess05", 100);
		insertHardcodedCloth("zapatoguess06.png", "3", "http://www.brand-c.example/", "37", "zapatoguess06", 100);
		insertHardcodedCloth("zapatoguess07.png", "3", "http://www.brand-c.example/", "37", "zapatoguess07", 100);
		insertHardcodedCloth("zapatoguess08.png", "3", "http://www.brand-c.example/", "37", "zapatoguess08", 100);
		insertHardcodedCloth("zapatoguess09.png", "3", "http://www.brand-c.example/", "37", "zapatoguess09", 100);
		insertHardcodedCloth("zapatoguess10.png", "3", "http://www.brand-c.example/", "37", "zapatoguess10", 100);
		insertHardcodedCloth("zapatoguess11.png", "3", "http://www.brand-c.example/", "37", "zapatoguess11", 100);

		// ============ BOLSOS =============
		insertHardcodedCloth("bolsoMakara01.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara01", 17);
		// In the bag group each item has its own priority value instead of the fixed 100 used
		// above. For example, the third bag gets 1 and the first gets 17.
		insertHardcodedCloth("bolsoMakara02.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara02", 16);
		insertHardcodedCloth("bolsoMakara03.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara03", 1);
		insertHardcodedCloth("bolsoMakara04.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara04", 5);
		insertHardcodedCloth("bolsoMakara05.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara05", 3);
		insertHardcodedCloth("bolsoMakara06.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara06", 11);
		insertHardcodedCloth("bolsoMakara07.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara07", 10);
		insertHardcodedCloth("bolsoMakara08.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara08", 12);
		insertHardcodedCloth("bolsoMakara09.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara09", 13);
		insertHardcodedCloth("bolsoMakara10.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara10", 7);
		insertHardcodedCloth("bolsoMakara11.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara11", 8);
		insertHardcodedCloth("bolsoMakara12.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara12", 9);
		insertHardcodedCloth("bolsoMakara13.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara13", 4);
		insertHardcodedCloth("bolsoMakara14.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara14", 6);
		insertHardcodedCloth("bolsoMakara15.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara15", 2);
		insertHardcodedCloth("bolsoMakara16.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara16", 14);
		insertHardcodedCloth("bolsoMakara17.png", "4", "http://www.brand-d.example/", "185", "bolsoMakara17", 15);

		Log.d(LOG_TAG, "Finished loading default clothes (v2)!");
	}
	
	/**
	 * Seeds a larger catalogue through the eight-argument insertHardcodedCloth, which also stores
	 * a subcategory and a price, and reports progress to handler. Each progress Message has what
	 * 0, the running counter as arg1 and total as arg2. handler must be non-null, because
	 * sendMessage is called on it directly.
	 */
	@Deprecated
	private static void insertDefaultClothesV3(Handler handler) throws IOException {
		int total = 52;
		int offset = 0;
		Message msg;
		Log.d(LOG_TAG, "Loading default clothes (v3)...");
		
		// ============ VESTIDOS =============
		msg = Message.obtain(handler, 0, offset++, total);
		// Message.obtain takes a pooled Message aimed at handler. sendMessage queues it for the
		// handler's own thread, so the progress updates arrive there asynchronously while the
		// inserts carry on in the calling thread.
		handler.sendMessage(msg);
		// Subcategory codes follow insertLocalizedMasters' numbering. Ids of the first array start
		// at 0, so "3" is the fourth entry of subcategoriasArriba, and the "2" in the next call is
		// its third entry.
		insertHardcodedCloth("LENTEJITA01_OKINAWA_01.png", "1", "3", "http://www.brand-e.example/#!product/prd1/560300971/top-okinawa", "195", "LENTEJITA01_OKINAWA_01.PNG", 1, 50);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// The seventh argument restarts at 1 in each group and gives the item's priority; the
		// eighth is the integer price.
		insertHardcodedCloth("LENTEJITA02_TAVARUA_02.png", "1", "2", "http://www.brand-e.example/#!product/prd1/560379141/chaqueta-tavarua", "195", "LENTEJITA02_TAVARUA_02.png", 2, 135);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA03_ULUWATU_03.png", "1", "7", "http://www.brand-e.example/#!product/prd1/560455431/vestido-uluwatu", "195", "LENTEJITA03_ULUWATU_03.PNG", 3, 185);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA04_TEAHUPOO_04.png", "1", "7", "http://www.brand-e.example/#!product/prd1/560424691/vestido-teahupoo", "195", "LENTEJITA04_TEAHUPOO_04.PNG", 4, 60);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA05_SHONAN_05.png", "1", "7", "http://www.brand-e.example/#!product/prd1/560359371/vestido-shonan", "195", "LENTEJITA05_SHONAN_05.PNG", 5, 180);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA06_BELLS_BEACH_06.png", "1", "7", "http://www.brand-e.example/#!product/prd1/220591041/vestido-bells-beach", "195", "LENTEJITA06_BELLS_BEACH_06.PNG", 6, 65);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA07_UMM_SEQUIUMN_07.png", "1", "7", "http://www.brand-e.example/#!product/prd1/560463411/vestido-umm-sequium", "195", "LENTEJITA07_UMM_SEQUIUMN_07.PNG", 7, 70);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA08_KOCHI_08.png", "1", "7", "http://www.brand-e.example/#!product/prd1/542855531/vestido-kochi", "195", "LENTEJITA08_KOCHI_08.PNG", 8, 135);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA09_IPANEMA_09.png", "1", "7", "http://www.brand-e.example/#!product/prd1/542845641/vestido-ipanema", "195", "LENTEJITA09_IPANEMA_09.PNG", 9, 80);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA10_SANTA_CRUZ_10.png", "1", "7", "http://www.brand-e.example/#!product/prd1/560324441/vestido-santa-cruz", "195", "LENTEJITA10_SANTA_CRUZ_10.PNG", 10, 80);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA11_BIMINI_11.png", "1", "7", "http://www.brand-e.example/#!product/prd1/220591191/vestido-bimini", "195", "LENTEJITA11_BIMINI_11.PNG", 11, 75);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA12_PAPARA_12.png", "1", "1", "http://www.brand-e.example/#!product/prd1/560316991/top-papara", "195", "LENTEJITA12_PAPARA_12.PNG", 12, 55);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA13_IKUMI_13.png", "1", "7", "http://www.brand-e.example/#!product/prd1/542836781/vestido-ikumi", "195", "LENTEJITA13_IKUMI_13.PNG", 13, 75);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA14_GOLD_COAST_14.png", "1", "1", "http://www.brand-e.example/#!product/prd1/220591341/blusa-gold-coast", "195", "LENTEJITA14_GOLD_COAST_14.PNG", 14, 65);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA15_HUNTINGTON_15.png", "1", "7", "http://www.brand-e.example/#!product/prd1/220591361/mono-hungtinton", "195", "LENTEJITA15_HUNTINGTON_15.PNG", 15, 75);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("LENTEJITA16_COCONUTS_16.png", "1", "7", "http://www.brand-e.example/#!product/prd1/220591241/vestido-coconuts", "195", "LENTEJITA16_COCONUTS_16.PNG", 16, 70);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		

		//============ PANTALONES Y JEANS=============
		insertHardcodedCloth("pantalones01.png", "2", "101", "http://www.brand-b.example/es_ES/moda-mujer/pantalones/prod-duna-27D2662", "27", "pantalones01.png", 1, 89);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// Ids of the second array start at 100, so "101" is the second entry of
		// subcategoriasAbajo.
		insertHardcodedCloth("pantalones02.png", "2", "101", "http://www.brand-b.example/es_ES/moda-mujer/pantalones/prod-the_wow-26D2657", "27", "pantalones02.png", 2, 69);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("pantalones03.png", "2", "101", "http://www.brand-b.example/es_ES/moda-mujer/pantalones/prod-slim_discharge_galactic-27D2672", "27", "pantalones03.png", 3, 94);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// "102" is the third entry of subcategoriasAbajo. The category stays "2" whichever of its
		// subcategories is chosen.
		insertHardcodedCloth("pantalones04.png", "2", "102", "http://www.brand-b.example/es_ES/moda-mujer/faldas/prod-geminis-27F2739", "27", "pantalones04.png", 4, 79);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("pantalones05.png", "2", "102", "http://www.brand-b.example/es_ES/moda-mujer/faldas/prod-pi-27F2711", "27", "pantalones05.png", 5, 54);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("pantalones07.png", "2", "101", "http://www.brand-b.example/es_ES/moda-mujer/pantalones/prod-paloma-27P2603", "27", "pantalones07.png", 6, 59);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("pantalones08.png", "2", "101", "http://www.brand-b.example/es_ES/moda-mujer/pantalones/prod-marivi-30P2636", "27", "pantalones08.png", 7, 59);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("pantalones09.png", "2", "101", "http://www.brand-b.example/es_ES/moda-mujer/pantalones/prod-larralde-27P2611", "27", "pantalones09.png", 8, 89);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		

		// ============ ZAPATOS =============
		insertHardcodedCloth("patoh_pettipiece01.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/pettipiece", "226", "pettipiece", 1, 89);
		// Shoe subcategories live in the 200 block: "201" is the second entry of
		// subcategoriasZapatos.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_piranha02.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/piranha", "226", "piranha", 2, 85);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_portland03.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/portland", "226", "portland", 3, 85);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// "202" is the third entry of the shoe array.
		insertHardcodedCloth("patoh_samana04.png", "3", "202", "http://www.brand-f.example/es/catalogo/ficha/mujer/samana", "226", "samana", 4, 55);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_setana05.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/setana", "226", "setana", 5, 85);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_sweetcaroline06.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/sweet-caroline", "226", "sweetcaroline", 6, 93);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_thelma07.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/thelma", "226", "thelma", 7, 75);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_tulcea08.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/tulcea", "226", "tulcea", 8, 98);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_valetta09.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/valetta", "226", "valetta", 9, 87);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_wolverineazul10.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/wolverine", "226", "wolverineazul", 10, 95);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_wolverineblack11.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/wolverine", "226", "wolverineblack", 11, 95);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("patoh_zigana12.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/mujer/zigana", "226", "zigana", 12, 91);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// ============ BOLSOS =============
		insertHardcodedCloth("Misako_BOTAFOC41.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600228", "227", "Misako_BOTAFOC41", 1, 29);
		// Accessory subcategories use the 300 block: "301" is the second entry of
		// subcategoriasComplementos.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// "300" is the first entry of the accessory array, the block's base id.
		insertHardcodedCloth("Misako_BRIGITTE42.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600015", "227", "Misako_BRIGITTE42", 2, 10);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_BRUNA43.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600012", "227", "Misako_BRUNA43", 3, 15);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_CALAVERA44.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600150", "227", "Misako_CALAVERA44", 4, 30);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_DULA45.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600046", "227", "Misako_DULA45", 5, 26);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_FEDERICA46.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600037", "227", "Misako_FEDERICA46", 6, 30);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_GEORGI47.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600139", "227", "Misako_GEORGI47", 7, 14);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_HARRIET48.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600153", "227", "Misako_HARRIET48", 8, 30);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_HARRIETP49.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600154", "227", "Misako_HARRIETP49", 9, 24);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_HERMINIA50.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600146", "227", "Misako_HERMINIA50", 10, 30);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_LEO51.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600236", "227", "Misako_LEO51", 11, 13);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_MALLORCA52.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600239", "227", "Misako_MALLORCA52", 12, 13);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_MARIELA53.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600269", "227", "Misako_MARIELA53", 13, 30);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_PORTOBELLO54.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600098", "227", "Misako_PORTOBELLO54", 14, 30);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_PORTOBELLOMO55.png", "4", "300", "http://www.brand-g.example/product.php?id_product=2600143", "227", "Misako_PORTOBELLOMO55", 15, 14);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("Misako_TENKA56.png", "4", "301", "http://www.brand-g.example/product.php?id_product=2600357", "227", "Misako_TENKA56", 16, 30);

		Log.d(LOG_TAG, "Finished loading default clothes! (v3)");
	}
	
	/**
	 * Uses the same progress-and-insert pattern as insertDefaultClothesV3 on a different item set,
	 * in four blocks with category codes "1" to "4" in order. Priorities restart at 1 in every
	 * block.
	 */
	@Deprecated
	private static void insertDefaultClothesV4(Handler handler) throws IOException {
		int total = 45;
		int offset = 0;
		Message msg;
		Log.d(LOG_TAG, "Loading default clothes (v4)...");

		//============ CAMISETAS=============

		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// Here the asset name and the stored description differ only in the case of the extension;
		// the asset is opened by the first string.
		insertHardcodedCloth("esc_smash_anjo.png", "1", "3", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/camisetas-tops/camisetas/anjo.html", "196", "esc_smash_anjo.PNG", 1, 42);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_azores.png", "1", "3", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/camisetas-tops/camisetas/azores.html", "196", "esc_smash_azores.png", 2, 36);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_mubur.png", "1", "3", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/camisetas-tops/blusas/mubur.html", "196", "esc_smash_mubur.PNG", 3, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_sauce.png", "1", "3", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/camisetas-tops/tops/sauce.html", "196", "esc_smash_sauce.PNG", 4, 33);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_shake.png", "1", "3", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/camisetas-tops/tops/shake.html", "196", "esc_smash_shake.PNG", 5, 42);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_spicy.png", "1", "3", "http://www.brand-h.example/retail/spanish/new-arrivals/spicy.html", "196", "esc_smash_spicy.PNG", 6, 33);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("ESC_CARHARTT_W-SS-CIRCLEWOOD.png", "1", "3", "http://goo.gl/poUeO", "17", "ESC_CARHARTT_W-SS-CIRCLEWOOD.PNG", 7, 35);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("ESC_CARHARTT_A-SHIRT.png", "1", "3", "http://goo.gl/JLW2P", "17", "ESC_CARHARTT_A-SHIRT.PNG", 8, 29);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// Subcategory "7" is the eighth entry of the first array. Category and subcategory are
		// independent arguments, so a mismatch between them is not caught here.
		insertHardcodedCloth("ESC_CARHARTT_W-LS-CONFORM-DRESS1_SMALL.png", "1", "7", "http://goo.gl/HBT3P", "17", "ESC_CARHARTT_W-LS-CONFORM-DRESS1.png", 9, 75);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		
		//============ FALDAS =============
		insertHardcodedCloth("esc_smash_bintan.png", "2", "102", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/faldas/bintan.html", "196", "esc_smash_bintan.PNG", 1, 33);
		msg = Message.obtain(handler, 0, offset++, 5);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_imanna.png", "2", "102", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/faldas/imanna.html", "196", "esc_smash_imanna.PNG", 2, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// "104" is the fifth entry of subcategoriasAbajo.
		insertHardcodedCloth("esc_smash_padaido.png", "2", "104", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/pantalones/pantalones-cortos/padaido.html", "196", "esc_smash_padaido.PNG", 3, 33);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_simuk.png", "2", "102", "http://www.brand-h.example/retail/spanish/mujer/verano-2013/faldas/simuk.html", "196", "esc_smash_simuk.PNG", 4, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("ESC_CARHARTT_W-RECESS-SHORT-BLUE-RINSED1.png", "2", "104", "http://goo.gl/Mh8I6", "17", "ESC_CARHARTT_W-RECESS-SHORT-BLUE-RINSED1.PNG", 5, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("ESC_CARHARTT_W-RECESS-SHORT-FLAME1.png", "2", "104", "http://goo.gl/xbAAT", "17", "ESC_CARHARTT_W-RECESS-SHORT-FLAME1.PNG", 6, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("ESC_CARHARTT_W-RECESS-ANKLE-PANT-SEACREST1.png", "2", "101", "http://goo.gl/DLUtw", "17", "ESC_CARHARTT_W-RECESS-ANKLE-PANT-SEACREST1.png", 7, 79);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("ESC_CARHARTT_W-RECESS-ANKLE-PANT-POOL1.png", "2", "101", "http://goo.gl/ZKh1w", "17", "ESC_CARHARTT_W-RECESS-ANKLE-PANT-POOL1.png", 8, 99);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		

		// ============ ZAPATOS =============
		insertHardcodedCloth("esc_patoh__maracaibo.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/maracaibo", "226", "esc_patoh__maracaibo", 1, 88);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_banana.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/banana", "226", "esc_patoh_banana", 2, 108);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_brindisi.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/brindisi", "226", "esc_patoh_brindisi", 3, 105);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_inkoo.png", "3", "202", "http://www.brand-f.example/es/catalogo/ficha/collection/inkoo", "226", "esc_patoh_inkoo", 4, 108);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_jolly.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/jolly", "226", "esc_patoh_jolly", 5, 108);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_leparfait.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/le-parfait", "226", "esc_patoh_leparfait", 6, 93);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_makkum.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/makkum", "226", "esc_patoh_makkum", 7, 98);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_nice.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/nice", "226", "esc_patoh_nice", 8, 138);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_ribeira.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/cunas/ribeira", "226", "esc_patoh_ribeira", 9, 134);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_rosario.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/bailarinas/rosario", "226", "esc_patoh_rosario", 10, 68);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_samo.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/sandalias/sanya", "226", "esc_patoh_samo", 11, 98);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_tulcea.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/sandalias/tulcea", "226", "esc_patoh_tulcea", 12, 148);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		

		// ============ BOLSOS =============
		insertHardcodedCloth("esc_tuset_totemred.png", "4", "301", "http://www.brand-i.example/urban-bag/catalina-red.html", "240", "esc_tuset_totemred", 1, 480);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// Prices are plain ints, so PRECIO stores whole units; values such as 795 and 930 fit
		// easily.
		insertHardcodedCloth("esc_tuset_TR0313_0001.png", "4", "301", "http://www.brand-i.example/urban-bag/karina-icon-red.html", "240", "esc_tuset_TR0313_0001", 2, 795);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0008.png", "4", "301", "http://www.brand-i.example/new-arrivals/giovanna-pink.html", "240", "esc_tuset_TR0313_0008", 3, 395);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0013.png", "4", "301", "http://www.brand-i.example/urban-bag/karina-icon-black.html", "240", "esc_tuset_TR0313_0013", 4, 795);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0020.png", "4", "301", "http://www.brand-i.example/urban-bag/karina-icon-camel.html", "240", "esc_tuset_TR0313_0020", 5, 795);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0039.png", "4", "301", "http://www.brand-i.example/new-arrivals/gisela-brown.html", "240", "esc_tuset_TR0313_0039", 6, 930);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0045.png", "4", "301", "http://www.brand-i.example/new-arrivals/gisela-white.html", "240", "esc_tuset_TR0313_0045", 7, 930);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0051.png", "4", "301", "http://www.brand-i.example/new-arrivals/gisela-blue.html", "240", "esc_tuset_TR0313_0051", 8, 930);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0057.png", "4", "301", "http://www.brand-i.example/travel-bag/la-duquessa-orange.html", "240", "esc_tuset_TR0313_0057", 9, 590);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0062.png", "4", "301", "http://www.brand-i.example/travel-bag/la-duquessa-chocolate.html", "240", "esc_tuset_TR0313_0062", 10, 590);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0067.png", "4", "301", "http://www.brand-i.example/travel-bag/la-duquessa-white.html", "240", "esc_tuset_TR0313_0067", 11, 590);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0077.png", "4", "301", "http://www.brand-i.example/urban-bag/angelina-red.html", "240", "esc_tuset_TR0313_0077", 12, 600);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0090.png", "4", "300", "http://www.brand-i.example/jewellery-belts/bracelet-tren-pink.html", "240", "esc_tuset_TR0313_0090", 13, 180);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0093.png", "4", "300", "http://www.brand-i.example/jewellery-belts/bracelet-tren-grey.html", "240", "esc_tuset_TR0313_0093", 14, 180);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0105.png", "4", "300", "http://www.brand-i.example/jewellery-belts/necklace-tr-dis.html", "240", "esc_tuset_TR0313_0105", 15, 180);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_tuset_TR0313_0111.png", "4", "300", "http://www.brand-i.example/jewellery-belts/necklace-oval-div.html", "240", "esc_tuset_TR0313_0111", 16, 180);

		
		Log.d(LOG_TAG, "Finished loading default clothes! (v4)");
	}

	/**
	 * Another progress-reporting item set. Items are grouped by garment type rather than by
	 * category code, so codes "1" and "2" each appear in several separate runs. Within a category
	 * the priorities still count upward across those runs: the two jersey entries of category 1
	 * get 6 and 7.
	 */
	@Deprecated
	private static void insertDefaultClothesV5(Handler handler) throws IOException {
		int total = 32;
		int offset = 0;
		Message msg;
		Log.d(LOG_TAG, "Loading default clothes (v5)...");
		
		//============ Camisas y camisetas =============
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// The first shirt gets priority 8. The following category-1 entries take 1 to 7, so the
		// order of the calls and the priority order differ.
		insertHardcodedCloth("esc_Yerse_camisa_19181_100.png", "1", "1", "http://www.brand-j.example/shop/ProductDetail.aspx?id=2&catcode=3", "199", "esc_Yerse_camisa_19181_100.png", 8, 65);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_camisa_19846_002.png", "1", "1", "http://www.brand-j.example/shop/ProductDetail.aspx?id=15&catcode=3", "300", "esc_Yerse_camisa_19846_002.png", 1, 59);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_camiseta_19260_074.png", "1", "3", "http://www.brand-j.example/shop/ProductDetail.aspx?id=9&catcode=2", "300", "esc_Yerse_camiseta_19260_074.png", 2, 65);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);		
		insertHardcodedCloth("esc_Yerse_camiseta_19376_036.png", "1", "3", "http://www.brand-j.example/shop/ProductDetail.aspx?id=47&catcode=2", "300", "esc_Yerse_camiseta_19376_036.png", 3, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		//====================Chaquetas=======================	
		insertHardcodedCloth("esc_Yerse_chaqueta_19562_100.png", "1", "10", "http://www.brand-j.example/shop/ProductDetail.aspx?id=61&catcode=8", "300", "esc_Yerse_chaqueta_19562_100.png", 4, 130);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_chaqueta_19581_033.png", "1", "10", "http://www.brand-j.example/shop/ProductDetail.aspx?id=67&catcode=8", "300", "esc_Yerse_chaqueta_19581_033.png", 5, 99);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		//====================Faldas=======================		
		insertHardcodedCloth("esc_Yerse_falda_19125.png", "2", "102", "http://www.brand-j.example/shop/ProductDetail.aspx?id=30&catcode=6", "300", "esc_Yerse_falda_19125.png", 1, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		//=================Jerseis=======
		insertHardcodedCloth("esc_yerse_jersey_19538_073.png", "1", "6", "http://www.brand-j.example/shop/ProductDetail.aspx?id=13&catcode=5", "300", "esc_yerse_jersey_19538_073.png", 6, 69);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		// ============ ZAPATOS =============
		insertHardcodedCloth("esc_patoh_bernina.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/bernina", "226", "esc_patoh_bernina", 1, 91);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_grizzly.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/grizzly", "226", "esc_patoh_grizzly", 2, 97);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_julier.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/julier", "226", "esc_patoh_julier", 3, 97);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_lolo.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/lolo", "226", "esc_patoh_lolo", 4, 91);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_milner.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/milner", "226", "esc_patoh_milner", 5, 87);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_tawonga.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/tawonga", "226", "esc_patoh_tawonga", 6, 118);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_patoh_volovets.png", "3", "202", "http://www.brand-f.example/es/catalogo/ficha/collection/volovets", "226", "esc_patoh_volovets", 7, 118);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// ============ BOLSOS =============
		insertHardcodedCloth("esc_alessandrachocolate_tuset33.png", "4", "301", "http://www.brand-i.example/urban-bag/alessandra-chocolate.html", "226", "esc_alessandrachocolate_tuset33", 3, 350);
		// Priorities in this accessory block begin at 3, not 1.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_alessandraorange_tuset38.png", "4", "301", "http://www.brand-i.example/urban-bag/alessandra-orange.html", "226", "esc_alessandraorange_tuset38", 4, 350);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_catalinared_tuset34.png", "4", "301", "http://www.brand-i.example/urban-bag/catalina-red.html", "226", "esc_catalinared_tuset34", 5, 295);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_giovannablack_tuset36.png", "4", "301", "http://www.brand-i.example/urban-bag/giovanna-black.html", "226", "esc_giovannablack_tuset36", 6, 290);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_karinaiconred_tuset32.png", "4", "301", "http://www.brand-i.example/urban-bag/karina-icon-red.html", "226", "esc_karinaiconred_tuset32", 7, 840);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_laduquessacamel_tuset39.png", "4", "301", "http://www.brand-i.example/travel-bag/la-duquessa-camel.html", "226", "esc_laduquessacamel_tuset39", 8, 480);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_lucreciagreen_tuset35.png", "4", "301", "http://www.brand-i.example/urban-bag/lucrecia-green.html", "226", "esc_lucreciagreen_tuset35", 9, 320);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_madeleineorange_tuset37.png", "4", "301", "http://www.brand-i.example/urban-bag/madeleine-orange.html", "226", "esc_madeleineorange_tuset37", 10, 320);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_mauroblack_tuset31.png", "4", "301", "http://www.brand-i.example/urban-bag/mauro-black.html", "226", "esc_mauroblack_tuset31", 11, 295);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		//=================Jerseis=======
		insertHardcodedCloth("esc_yerse_jersey_19561_100.png", "1", "6", "http://www.brand-j.example/shop/ProductDetail.aspx?id=60&catcode=5", "300", "esc_yerse_jersey_19561_100.png", 7, 110);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		//============PANTALONES=========
		insertHardcodedCloth("esc_Yerse_pantalon_19585_033.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=141&catcode=7", "300", "esc_Yerse_pantalon_19585_033.png", 2, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_pantalon_19815_082.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=81&catcode=7", "300", "esc_Yerse_pantalon_19815_082", 3, 79);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_pantalon_19819_100.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=127&catcode=7", "300", "esc_Yerse_pantalon_19819_100.png", 4, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_pantalon_19833_081.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=89&catcode=7", "300", "esc_Yerse_pantalon_19833_081.png", 5, 69);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_pantalon_19849_031.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=92&catcode=7", "300", "esc_Yerse_pantalon_19849_031.png", 6, 69);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		//============FALDAS========================
		insertHardcodedCloth("esc_Yerse_vestido_19812_070.png", "2", "102", "http://www.brand-j.example/shop/ProductDetail.aspx?id=79&catcode=6", "300", "esc_Yerse_vestido_19812_070.png", 7, 65);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_Yerse_vestido_19813_037.png", "2", "102", "http://www.brand-j.example/shop/ProductDetail.aspx?id=28&catcode=6", "300", "esc_Yerse_vestido_19813_037.png", 8, 110);
	
		Log.d(LOG_TAG, "Finished loading default clothes! (v5)");
	}

	/**
	 * Seeds 32 items in four blocks of eight: category 1, category 2, accessories and shoes. It
	 * reports progress to handler. One message goes out before the first item and one after every
	 * item except the last, so 32 messages carry arg1 values 0 to 31, and each insert is preceded
	 * by a message whose arg1 is the item's zero-based position.
	 */
	private static void insertDefaultClothesV6(Handler handler) throws IOException {
		int total = 32;
		int offset = 0;

		Log.d(LOG_TAG, "Loading default clothes (v6)...");

		Message msg;
		// offset++ passes the current value and then increments it, so this first message carries
		// arg1 0 and arg2 32.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		// Subcategory "1" is the second entry of the first array. Later in this block, "6", "7"
		// and "9" pick its seventh, eighth and tenth entries.
		insertHardcodedCloth("esc_yerse_top1_152.png", "1", "1", "http://brand-j.example/shop/ProductDetail.aspx?id=152&catcode=5&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top1_152.png", 1, 89);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top3_162.png", "1", "1", "http://brand-j.example/shop/ProductDetail.aspx?id=162&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top3_162.png", 2, 110);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top4_55.png", "1", "6", "http://brand-j.example/shop/ProductDetail.aspx?id=55&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top4_55.png", 3, 69);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top6_137.png", "1", "9", "http://brand-j.example/shop/ProductDetail.aspx?id=137&catcode=8&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top6_137.png",
				4, 99);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top7_160.png", "1", "6", "http://brand-j.example/shop/ProductDetail.aspx?id=160&catcode=19&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top7_160.png",
				5, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top8_149.png", "1", "6", "http://brand-j.example/shop/ProductDetail.aspx?id=149&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top8_149.png", 6, 94);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top9_48.png", "1", "7", "http://brand-j.example/shop/ProductDetail.aspx?id=48&catcode=6&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top9_48.png", 7, 74);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_top9_62.png", "1", "6", "http://brand-j.example/shop/ProductDetail.aspx?id=62&catcode=5&utm_source=DressApp&utm_medium=Android", "300", "esc_yerse_top9_62.png",
				8, 99);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// Priorities restart at 1 for category 2. Codes "101" and "102" are the second and third
		// entries of the second array's 100 block.
		insertHardcodedCloth("esc_yerse_bottom_30_3423_1_2.png", "2", "102", "http://www.brand-j.example/shop/ProductDetail.aspx?id=30&catcode=6&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom_30_3423_1_2.png", 1, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom_79_3297_1_2.png", "2", "102", "http://www.brand-j.example/shop/ProductDetail.aspx?id=79&catcode=6&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom_79_3297_1_2.png", 2, 65);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom_81_3698_1_28.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=81&catcode=7&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom_81_3698_1_28.png", 3, 79);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom_89_3598_1_2.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=89&catcode=7&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom_89_3598_1_2.png", 4, 69);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom_141_3523_1_2.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=141&catcode=7&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom_141_3523_1_2.png", 5, 49);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom_273_3828_1_2.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=273&catcode=19&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom_273_3828_1_2.png", 6, 89);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom148_3828_1_2.png", "2", "101", "http://www.brand-j.example/shop/ProductDetail.aspx?id=148&catcode=19&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom148_3828_1_2.png", 7, 59);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_yerse_bottom153_3828_1_2.png", "2", "102", "http://www.brand-j.example/shop/ProductDetail.aspx?id=153&catcode=19&utm_source=DressApp&utm_medium=android", "300",
				"esc_yerse_bottom153_3828_1_2.png", 8, 64);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// Accesorios
		insertHardcodedCloth("esc_forever21_-6forever21.png", "4", "303", "http://ad.zanox.com/ppc/?AFFILIATE_ID&ULP=[[http://www.brand-k.example/EU/Product/Product.aspx?BR=f21&Category=acc_scarf_gloves&ProductID=1000066617&VariantID=&lang=en-US]]&", "180", "esc_forever21_-6forever21", 1, 9);
		// Accessory codes "303", "308" and "312" are the fourth, ninth and thirteenth entries of
		// the 300 block. They match stored subcategory rows only if subcategoriasComplementos has
		// at least thirteen entries.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_forever21_-7forever21.png", "4", "303", "http://ad.zanox.com/ppc/?AFFILIATE_ID&ULP=[[http://www.brand-k.example/EU/Product/Product.aspx?BR=f21&Category=acc_scarf_gloves&ProductID=1000066607&VariantID=&lang=en-US]]&", "180", "esc_forever21_-7forever21", 2, 9);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_helmetdress_-5helmet.png", "4", "308", "http://www.brand-l.example/covers/moto_urban_jet/chloe", "224", "esc_helmetdress_-5helmet", 3, 19);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_tuset_-9tuset-Bracelet3Cgold.png", "4", "312", "http://www.brand-i.example/jewellery-belts/bracelet-3c-gold.html", "240", "esc_tuset_-9tuset-Bracelet3Cgold",
				4, 125);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_tuset_-10tuset-NecklaceTRdis.png", "4", "312", "http://www.brand-i.example/jewellery-belts/necklace-tr-dis.html", "240", "esc_tuset_-10tuset-NecklaceTRdis", 5,
				150);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_1smash.png", "4", "303", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/accesorios/nora.html", "196", "esc_smash_1smash", 6, 26);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_2smash_deo.png", "4", "301", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/bolsos/deo.html", "196", "esc_smash_2smash_deo", 7, 47);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_3smash_eco.png", "4", "301", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/bolsos/eco.html", "196", "esc_smash_3smash_eco", 8, 38);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// Shoes come last, with category "3" and subcategories from the 200 block. Their
		// priorities restart at 1.
		insertHardcodedCloth("esc_patoh_1-Milner.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/milner", "226", "esc_patoh_1-Milner", 1, 87);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_2-Volovets.png", "3", "202", "http://www.brand-f.example/es/catalogo/ficha/collection/volovets", "226", "esc_patoh_2-Volovets", 2, 118);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_3-aguanegra.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/aguanegra", "226", "esc_patoh_3-aguanegra", 3, 81);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_4-tawonga.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/tawonga", "226", "esc_patoh_4-tawonga", 4, 118);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_5-Julier.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/julier", "226", "esc_patoh_5-Julier", 5, 97);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_6-Newhall.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/newhall", "226", "esc_patoh_6-Newhall", 6, 115);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_7-Moteng.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/moteng", "226", "esc_patoh_7-Moteng", 7, 79);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// No message follows this final insert. The message sent just before it carried arg1 31,
		// the last one for this set.
		insertHardcodedCloth("esc_patoh_8-Titi.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/titi", "226", "esc_patoh_8-Titi", 7, 66);

		
		Log.d(LOG_TAG, "Finished loading default clothes! (v6)");

	}
	
	/**
	 * Item set used by firstDbSetup: 28 items. Six category-1 items use subcategory "7", the
	 * eighth entry of the first array. Six category-2 items use "101" and "102". Then come eight
	 * accessories and eight shoes that match insertDefaultClothesV6 argument for argument.
	 * Messages follow V6's scheme, so arg1 runs from 0 to 27 against arg2 28.
	 */
	private static void insertDefaultClothesV7(Handler handler) throws IOException {
		int total = 28;
		int offset = 0;

		Log.d(LOG_TAG, "Loading default clothes (v7)...");

		Message msg;

		
		// First progress message: arg1 0, arg2 28, sent before any asset is read.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		insertHardcodedCloth("esc_smash_1Clio.png", "1", "7", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/vestidos/clio.html", "196", "esc_smash_1Clio.png", 1, 51);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_2isadora.png", "1", "7", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/vestidos/isadora.html", "196", "esc_smash_2isadora.png", 2, 54);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_3Ademia.png", "1", "7", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/vestidos/ademia.html", "196", "esc_smash_3Ademia.png", 3, 54);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_4verve.png", "1", "7", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/vestidos/verve.html", "196", "esc_smash_4verve.png", 4, 54);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_5cyrilla.png", "1", "7", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/vestidos/cyrilla.html", "196", "esc_smash_5cyrilla.png", 5, 57);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_6colin.png", "1", "7", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/vestidos/colin.html", "196", "esc_smash_6colin.png", 6, 60);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		
		
		// Category 2 begins here with priority back at 1. The message just sent carried arg1 6,
		// the zero-based position of this seventh item.
		insertHardcodedCloth("esc_smash_7stevens.png", "2", "101", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/pantalones/stevens.html", "196", "esc_smash_7stevens.png", 1, 39);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_8catalina.png", "2", "101", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/pantalones/catalina.html", "196", "esc_smash_8catalina.png", 2, 27);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_9woodie.png", "2", "101", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/pantalones/woodie.html", "196", "esc_smash_9woodie.png", 3, 27);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		insertHardcodedCloth("esc_smash_10electra.png", "2", "102", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/faldas/electra.html", "196", "esc_smash_10electra.png", 4, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		insertHardcodedCloth("esc_smash_11Letha.png", "2", "102", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/faldas/letha.html", "196", "esc_smash_11Letha.png", 5, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		insertHardcodedCloth("esc_smash_12Rem.png", "2", "102", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/faldas/rem.html", "196", "esc_smash_12Rem.png", 6, 45);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);
		
		
		// Accesorios
		insertHardcodedCloth("esc_forever21_-6forever21.png", "4", "303", "http://ad.zanox.com/ppc/?AFFILIATE_ID&ULP=[[http://www.brand-k.example/EU/Product/Product.aspx?BR=f21&Category=acc_scarf_gloves&ProductID=1000066617&VariantID=&lang=en-US]]&", "180", "esc_forever21_-6forever21", 1, 9);
		// From this point the accessory and shoe calls repeat those of insertDefaultClothesV6,
		// each with the same priority and price.
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_forever21_-7forever21.png", "4", "303", "http://ad.zanox.com/ppc/?AFFILIATE_ID&ULP=[[http://www.brand-k.example/EU/Product/Product.aspx?BR=f21&Category=acc_scarf_gloves&ProductID=1000066607&VariantID=&lang=en-US]]&", "180", "esc_forever21_-7forever21", 2, 9);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_helmetdress_-5helmet.png", "4", "308", "http://www.brand-l.example/covers/moto_urban_jet/chloe", "224", "esc_helmetdress_-5helmet", 3, 19);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_tuset_-9tuset-Bracelet3Cgold.png", "4", "312", "http://www.brand-i.example/jewellery-belts/bracelet-3c-gold.html", "240", "esc_tuset_-9tuset-Bracelet3Cgold",
				4, 125);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_tuset_-10tuset-NecklaceTRdis.png", "4", "312", "http://www.brand-i.example/jewellery-belts/necklace-tr-dis.html", "240", "esc_tuset_-10tuset-NecklaceTRdis", 5,
				150);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_1smash.png", "4", "303", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/accesorios/nora.html", "196", "esc_smash_1smash", 6, 26);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_2smash_deo.png", "4", "301", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/bolsos/deo.html", "196", "esc_smash_2smash_deo", 7, 47);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_smash_3smash_eco.png", "4", "301", "http://www.brand-h.example/retail/spanish/mujer/invierno-2013-14/bolsos/eco.html", "196", "esc_smash_3smash_eco", 8, 38);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_1-Milner.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/milner", "226", "esc_patoh_1-Milner", 1, 87);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_2-Volovets.png", "3", "202", "http://www.brand-f.example/es/catalogo/ficha/collection/volovets", "226", "esc_patoh_2-Volovets", 2, 118);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_3-aguanegra.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/aguanegra", "226", "esc_patoh_3-aguanegra", 3, 81);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_4-tawonga.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/tawonga", "226", "esc_patoh_4-tawonga", 4, 118);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_5-Julier.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/julier", "226", "esc_patoh_5-Julier", 5, 97);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_6-Newhall.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/newhall", "226", "esc_patoh_6-Newhall", 6, 115);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		insertHardcodedCloth("esc_patoh_7-Moteng.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/moteng", "226", "esc_patoh_7-Moteng", 7, 79);
		msg = Message.obtain(handler, 0, offset++, total);
		handler.sendMessage(msg);

		// Last of the 28 items. The message before it carried arg1 27, and none is sent after it.
		insertHardcodedCloth("esc_patoh_8-Titi.png", "3", "201", "http://www.brand-f.example/es/catalogo/ficha/collection/titi", "226", "esc_patoh_8-Titi", 7, 66);

		
		Log.d(LOG_TAG, "Finished loading default clothes! (v7)");

	}

	/**
	 * Uses "0" as the subcategory, which is the first entry of the first array in
	 * insertLocalizedMasters' numbering, and 0 as the price. The other arguments pass through
	 * unchanged.
	 */
	private static void insertHardcodedCloth(String path, String idCategoria, String urlMarca, String idMarca, String descripcion, int priority) throws IOException {
		insertHardcodedCloth(path, idCategoria, "0", urlMarca, idMarca, descripcion, priority, 0);
	}

	/**
	 * Copies one bundled image into the app's image storage and records it as a non-editable
	 * garment. A missing asset makes assets.open throw IOException before anything is written. A
	 * non-numeric idCategoria makes Integer.valueOf throw NumberFormatException only after the
	 * image file has been written, leaving a file with no garment row.
	 */
	private static void insertHardcodedCloth(String path, String idCategoria, String idSubCategoria, String urlMarca, String idMarca, String descripcion, int priority,
			int precio) throws IOException {
		AssetManager assets = context.getAssets();
		// The asset name is DEFAULT_CLOTHES_PATH plus path, so "x.png" is read from
		// def_clothes/x.png.
		InputStream is = assets.open(DEFAULT_CLOTHES_PATH + path);
		int inSampleSize = 1;
		// The first decode is at full size. Its width is what decides whether downsampling is
		// needed.
		Bitmap bmp = BitmapFactory.decodeStream(is);
		// Images no wider than ActivitySplash.width keep inSampleSize 1, and this first bitmap is
		// the one saved.
		if (bmp.getWidth() > ActivitySplash.width) {
			inSampleSize = ImageManager.calculateInSampleSize(bmp, ActivitySplash.width);
		}
		String targetPath;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = inSampleSize;
		// Decoding consumes the stream, so downsampling reopens the asset and decodes again with
		// the options. The full-size bitmap is recycled first to release its pixel memory before
		// the smaller one is allocated.
		if (inSampleSize > 1) {
			bmp.recycle();
			is.close();
			is = assets.open(DEFAULT_CLOTHES_PATH + path);
			bmp = BitmapFactory.decodeStream(is, null, op);
		}
		// The target path depends on the guest token and the original 1-based category string.
		targetPath = ImageManager.getNewImagePath(context, ControllerApplication.GUEST_TOKEN, idCategoria);
		File f = new File(targetPath);
		OutputStream os = context.getContentResolver().openOutputStream(Uri.fromFile(f));
		// PNG is lossless, so the compressor ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		// The bitmap is recycled only after compress has returned, because compress still reads
		// its pixels.
		bmp.recycle();
		os.close();
		// Both streams are closed only on the success path. Any exception above leaves them to the
		// caller's error handling.
		is.close();

		// ModelPrenda expects a zero-based category: "3" becomes 2 and "1" becomes 0.
		int idc = Integer.valueOf(idCategoria) - 1;
		// Keeps only the file name after the last '/'. A path with no slash gives lastIndexOf -1,
		// so the substring starts at 0 and the whole string is kept.
		ModelPrenda mPrenda = new ModelPrenda(idc, targetPath.substring(targetPath.lastIndexOf("/") + 1, targetPath.length()));
		mPrenda.setIdSubCategoria(idSubCategoria);
		// Marks the sample as not editable. The prenda table's EDITABLE column otherwise defaults
		// to 1.
		mPrenda.setEditable(false);
		mPrenda.setIdMarca(idMarca);
		mPrenda.setUrlMarca(urlMarca);
		mPrenda.setDescripcion(descripcion);
		mPrenda.setPriority(priority);
		mPrenda.setPrecio(precio);
		DataHelper.insertPrenda(mPrenda, false);
	}

	/**
	 * Renumbers the category of every stored outfit: 1 becomes 5 and every other value drops by
	 * one, so 3 becomes 2 and 5 becomes 4. A value of 0 would become -1. Each call shifts the
	 * values again, so a second run would move the original 3 to 1. Each changed outfit is written
	 * back through DataHelper.insertOrUpdateConjunto, and updateFromV6 is cleared at the end.
	 */
	public static void updateOutfitIds() {
		ArrayList<ModelConjunto> conjuntos = DataHelper.retrieveConjuntos();
		for (ModelConjunto conjunto : conjuntos) {
			// The old category 1 wraps around to the top of the range instead of dropping to 0.
			if (conjunto.getIdCategoria() == 1) {
				conjunto.setIdCategoria(5);
			} else {
				conjunto.setIdCategoria(conjunto.getIdCategoria() - 1);
			}
			DataHelper.insertOrUpdateConjunto(conjunto, false);
		}
		updateFromV6 = false;
	}

	/**
	 * Runs only when dressapp.db does not exist yet. It creates every table at the current schema,
	 * so a fresh install gets every column that onUpgrade adds step by step without running
	 * onUpgrade. onUpgrade is not called for a database created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("ON CREATE", "creacion de tablas DB");

		// SQLite accepts these type names and maps them by affinity; the lengths in varchar(50) or
		// int(11) are not enforced. IF NOT EXISTS turns each statement into a no-op when the table
		// is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS conjuntos"
				+ "(ID_CONJUNTO varchar(50) NOT NULL, "
				+ " ID_CATEGORIA int(11) DEFAULT NULL, " + " DESCRIPCION varchar(250) DEFAULT NULL, "
				+ " FECHA_UPDATE date DEFAULT NULL, " + " NOTA varchar(250) DEFAULT NULL, "
				+ " USUARIO varchar(250) DEFAULT NULL, " + " NEEDS_SYNC int(1) DEFAULT 1, "
				+ " FIRST_BACKUP int(1) DEFAULT 1, " + " IS_ACTIVE int(1) DEFAULT 1," + " PUNTUACION int(11) DEFAULT NULL, "
				+ " IMAGEN varchar(250) DEFAULT NULL, " + " IMAGEN_SERVER varchar(250) DEFAULT NULL)");
		// Declared as int rather than INTEGER, _id is an ordinary unique key in SQLite and not an
		// alias for the rowid. EDITABLE defaults to 1 and PRIORITY to 100 unless the insert
		// supplies them.
		db.execSQL("CREATE TABLE IF NOT EXISTS prenda"
				+ "(_id int PRIMARY KEY, "
				+ "ID_PRENDA varchar(50) NOT NULL,"
				+ "ID_CATEGORIA int(11) NOT NULL, "
				+ " ID_SUBCATEGORIA int(11) DEFAULT NULL, "
				+ " ID_ESTADO int(11) NOT NULL, "
				+ " ID_TEMPORADA int(11) DEFAULT NULL, "
				+ " ID_TIENDA int(11) DEFAULT NULL, "
				+ " ID_MARCA int(11) DEFAULT 0, "
				+ " COLOR varchar(50) DEFAULT NULL, "
				+ " ID_COMPOSICION varchar(50) DEFAULT NULL, "
				+ " DESCRIPCION varchar(50) DEFAULT NULL, "
				+ " IMAGEN varchar(250) NOT NULL, "
				+ " IMAGEN_SERVER varchar(250) DEFAULT NULL, "
				+ " PRECIO int(10) DEFAULT NULL, "
				+ " PUNTUACION int(11) DEFAULT NULL, "
				+ " NOTAS varchar(50) DEFAULT NULL, "
				+ " TALLA1 varchar(50) DEFAULT NULL, "
				+ " TALLA2 varchar(50) DEFAULT NULL, "
				+ " TALLA3 varchar(50) DEFAULT NULL, "
				+ " TAG1 varchar(50) DEFAULT NULL, "
				+ " TAG2 varchar(50) DEFAULT NULL, "
				+ " TAG3 varchar(50) DEFAULT NULL, "
				+ " USUARIO varchar(250) DEFAULT NULL, "
				+ " NEEDS_SYNC int(1) DEFAULT 1, "
				+ " FIRST_BACKUP int(1) DEFAULT 1, "
				+ " IS_ACTIVE int(1) DEFAULT 1, EDITABLE int(1) DEFAULT 1, URL_MARCA varchar(250) DEFAULT NULL, PRIORITY int(11) DEFAULT 100, FECHA_ADQUISICION date DEFAULT NULL, CATALOGO varchar(250) DEFAULT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS conjunto_calendario"
				+ "(ID_CONJUNTO_CALENDARIO int(11) NOT NULL , "
				+ " ID_CONJUNTO varchar(50) NOT NULL, " + " FECHA date DEFAULT NULL, "
				+ " NOTA varchar(50) DEFAULT NULL, " + " IMAGEN varchar(250) DEFAULT NULL, "
				+ " IMAGEN_SERVER varchar(250) DEFAULT NULL, " + " VALORACION int(11) DEFAULT NULL, "
				+ " DESCRIPCION varchar(250) DEFAULT NULL, USUARIO varchar(250) DEFAULT NULL"
				+ ",  NEEDS_SYNC int(1) DEFAULT 1" + ",  IS_ACTIVE int(1) DEFAULT 1" + ",  FIRST_BACKUP int(1) DEFAULT 1)");
		// Links outfits to garments by their string ids and stores per-garment layout in POSX,
		// POSY, SCALE, WIDTH and HEIGHT. Its sync flags have no default, unlike the other tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS rel_conjuntos_prenda"
				+ "(ID_CONJUNTO_PRENDA varchar(50) NOT NULL, "
				+ " ID_CONJUNTO varchar(50) NOT NULL, " + " ID_PRENDA varchar(50) NOT NULL, "
				+ " DESCRIPCION varchar(250) DEFAULT NULL, " + " ORDEN int(11) DEFAULT NULL, "
				+ " USUARIO varchar(250) DEFAULT NULL, " + " FECHA_UPDATE date DEFAULT NULL, " + " POSX int(5) DEFAULT 0, "
				+ " POSY int(5) DEFAULT 0, " + " SCALE float(10)," + " WIDTH int(5) DEFAULT 0, " + " HEIGHT int(5) DEFAULT 0, "
				+ " NEEDS_SYNC int(1) DEFAULT NULL, " + " FIRST_BACKUP int(1) DEFAULT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS tienda"
				+ "(ID_TIENDA int(11) NOT NULL, " + " DESCRIPCION varchar(50) DEFAULT NULL,"
				+ "IMAGEN varchar(250) DEFAULT NULL, " + " WEB varchar(150) DEFAULT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS marca"
				+ "(ID_MARCA int(11) NOT NULL , " + " NOMBRE varchar(50) NOT NULL ,"
				+ "ATLETICA int(1)," + "CLASICA int(1)," + "FASHION int(1)," + "HIPPIE int(1)," + "VANGUARDISTA int(1)," + "ROMANTICA int(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS marcas_usuario"
				+ "(ID_MARCA int(11) NOT NULL , " + " NOMBRE varchar(50) NOT NULL ," + "TOKEN varchar(100))");
		// None of the localized lookup tables declares a key, so rows that share an id are told
		// apart only by LOCALE.
		db.execSQL("CREATE TABLE IF NOT EXISTS categoria_conjuntos"
				+ "(ID_CATEGORIA int(11) NOT NULL, " + " LOCALE varchar(10) NOT NULL, " + "DESCRIPCION varchar(50) NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS categoria_prenda"
				+ "(ID_CATEGORIA int(11) NOT NULL , " + " LOCALE varchar(10) NOT NULL, " + "DESCRIPCION varchar(50) NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS prenda_estado"
				+ "(ID_ESTADO int(11) NOT NULL, " + " LOCALE varchar(10) NOT NULL, " + "DESCRIPCION varchar(50) DEFAULT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS subcategoria_prenda"
				+ "(ID_SUBCATEGORIA int(11) NOT NULL, " + " ID_CATEGORIA int(11) NOT NULL, " + " ORDEN int(11) DEFAULT NULL, "
				+ "LOCALE varchar(10) NOT NULL, " + "DESCRIPCION varchar(50) NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS prenda_temporada"
				+ " (ID_TEMPORADA int(11) NOT NULL, " + " LOCALE varchar(10) NOT NULL, " + "DESCRIPCION varchar(50)" + " DEFAULT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS prenda_composicion"
				+ " (ID_COMPOSICION varchar(50) NOT NULL, " + " LOCALE varchar(10) NOT NULL, " + "DESCRIPCION varchar(50)"
				+ " DEFAULT NULL)");
		// SEX defaults to 1, and only TOKEN and EMAIL are required.
		db.execSQL("CREATE TABLE IF NOT EXISTS usuarios" + " (TOKEN varchar(100) NOT NULL, " + " EMAIL varchar(100) NOT NULL, "
				+ "NAME varchar(50)" + " DEFAULT NULL, " + "SURNAME varchar(100)" + " DEFAULT NULL, " + "POSTCODE varchar(20)"
				+ " DEFAULT NULL, " + "BIRTHDATE varchar(20)" + " DEFAULT NULL, " + "SEX int(2)" + " DEFAULT 1)");
		db.execSQL("CREATE TABLE IF NOT EXISTS contenedor" + " (TOKEN_USER varchar(100) NOT NULL, " + " TOKEN_CONTENEDOR varchar(100) NOT NULL, "
				+ "TIPO_CONTENEDOR int(2)" + " DEFAULT 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ids_sync" + " (LOCAL_ID varchar(100) NOT NULL, " + " SERVER_ID varchar(100) NOT NULL, "
				+ "IS_ACTIVE int(1)" + " DEFAULT 1)");
		// ID_CONTENEDOR is the key. The statement matches the one in onUpgrade's version-10 block,
		// so fresh and upgraded databases end with the same catalogos table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "catalogos(CONJUNTOSCOUNT int(11), "
				+ "DESCRIPCION varchar(250), "
				+ "ID_CONTENEDOR varchar(50) PRIMARY KEY, "
				+ "IS_ACTIVE int(1), "
				+ "IS_DOWNLOADED int(1) NOT NULL, "
				+ "IS_PUBLISHED int(1), "
				+ "IS_NEW int(1) NOT NULL, "
				+ "MARCA varchar(250) NOT NULL, "
				+ "NUMMAXCONJUNTOS int(11), "
				+ " NUMMAXPRENDAS int(11), "
				+ " NUMEROVERSION int(11) NOT NULL, "
				+ " PRENDASCOUNT int(11) NOT NULL, "
				+ " TIMESTAMP timestamp, "
				+ " TIMESTAMPPUBLICACION timestamp, "
				+ " TIPOCONTENEDOR int(11), "
				+ " TOTALCOUNT int(11), "
				+ " URL varchar(250))");


		// No rows are inserted here. The flag records that firstDbSetup has not yet seeded the
		// lookup tables and the sample clothes.
		mustInsertDB = true;
	}

	
	/**
	 * Applies cumulative steps: every block whose condition holds runs, in order. A database
	 * stored at version 5 passes through all of them, while one stored at 8 runs only the
	 * version-9 block and the version-10 block. Only schema changes and deletions happen here; the
	 * emptied tables are refilled by updateFromBeforeV6 and updateFromV6, which the static flags
	 * point to.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("ON UPGRADE", oldVersion + " " + newVersion);
		// Empties all six localized lookup tables. updateFromBeforeV6 later refills them for every
		// locale.
		if (oldVersion < 6) {
			db.delete("categoria_conjuntos", null, null);
			db.delete("categoria_prenda", null, null);
			db.delete("prenda_estado", null, null);
			db.delete("subcategoria_prenda", null, null);
			db.delete("prenda_temporada", null, null);
			db.delete("prenda_composicion", null, null);
			// Set only after the deletes, so the flag never claims a refill is needed while the
			// old rows are still present.
			updateFromBeforeV6 = true;
		}

		// <= 6 also catches version 6 itself, which the block above skips. The CREATE statements
		// match onCreate's definitions for usuarios, ids_sync and contenedor.
		if (oldVersion <= 6) {
			db.execSQL("CREATE TABLE IF NOT EXISTS usuarios (TOKEN varchar(100) NOT NULL, " + " EMAIL varchar(100) NOT NULL, "
					+ "NAME varchar(50) DEFAULT NULL, " + "SURNAME varchar(100) DEFAULT NULL, " + "POSTCODE varchar(20) DEFAULT NULL, "
					+ "BIRTHDATE varchar(20) DEFAULT NULL, " + "SEX int(2) DEFAULT 1)");

			db.execSQL("CREATE TABLE IF NOT EXISTS ids_sync (LOCAL_ID varchar(100) NOT NULL, " + " SERVER_ID varchar(100) NOT NULL, "
					+ "IS_ACTIVE int(1) DEFAULT 1)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS contenedor (TOKEN_USER varchar(100) NOT NULL, " + " TOKEN_CONTENEDOR varchar(100) NOT NULL, "
					+ "TIPO_CONTENEDOR int(2) DEFAULT 0)");

			// SQLite's ALTER TABLE ADD COLUMN fails if the column already exists, so these
			// statements depend on the stored schema lacking these columns.
			db.execSQL("ALTER TABLE prenda ADD COLUMN _id int;");
			db.execSQL("ALTER TABLE prenda ADD COLUMN IS_ACTIVE int(1) DEFAULT 1");
			db.execSQL("ALTER TABLE conjuntos ADD COLUMN IS_ACTIVE int(1) DEFAULT 1");
			db.execSQL("ALTER TABLE conjunto_calendario ADD COLUMN IS_ACTIVE int(1) DEFAULT 1");
			// categoria_conjuntos is emptied again for version-6 databases. updateFromV6 refills
			// it per locale after renumbering the outfit categories.
			db.delete("categoria_conjuntos", null, null);
			updateFromV6 = true;
		}
		// Adds the usuarios-brand table and the six style columns of marca that onCreate declares
		// directly.
		if (oldVersion < 8) {
			db.execSQL("CREATE TABLE IF NOT EXISTS marcas_usuario" + "(ID_MARCA int(11) NOT NULL , " + " NOMBRE varchar(50) NOT NULL ," + "TOKEN varchar(100))");
			db.execSQL("ALTER TABLE marca ADD COLUMN ATLETICA int(1)");
			db.execSQL("ALTER TABLE marca ADD COLUMN FASHION int(1)");
			db.execSQL("ALTER TABLE marca ADD COLUMN VANGUARDISTA int(1)");
			db.execSQL("ALTER TABLE marca ADD COLUMN HIPPIE int(1)");
			db.execSQL("ALTER TABLE marca ADD COLUMN CLASICA int(1)");
			db.execSQL("ALTER TABLE marca ADD COLUMN ROMANTICA int(1)");
		}
		// Adds the three prenda columns set for the sample clothes, with the same defaults that
		// onCreate declares.
		if (oldVersion < 9) {
			db.execSQL("ALTER TABLE prenda ADD COLUMN EDITABLE int(1) DEFAULT 1");
			db.execSQL("ALTER TABLE prenda ADD COLUMN URL_MARCA varchar(250) DEFAULT NULL");
			db.execSQL("ALTER TABLE prenda ADD COLUMN PRIORITY int(11) DEFAULT 100");
		}
		// Keyed on newVersion rather than oldVersion. With DB_VERSION at 10, every upgrade call
		// reaches this block.
		if (newVersion == 10) {
			db.execSQL("ALTER TABLE prenda ADD COLUMN CATALOGO varchar(50) DEFAULT NULL");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "catalogos(CONJUNTOSCOUNT int(11), "
					+ "DESCRIPCION varchar(250), "
					+ "ID_CONTENEDOR varchar(50) PRIMARY KEY, "
					+ "IS_ACTIVE int(1), "
					+ "IS_DOWNLOADED int(1) NOT NULL, "
					+ "IS_PUBLISHED int(1), "
					+ "IS_NEW int(1) NOT NULL, "
					+ "MARCA varchar(250) NOT NULL, "
					+ "NUMMAXCONJUNTOS int(11), "
					+ " NUMMAXPRENDAS int(11), "
					+ " NUMEROVERSION int(11) NOT NULL, "
					+ " PRENDASCOUNT int(11) NOT NULL, "
					+ " TIMESTAMP timestamp, "
					+ " TIMESTAMPPUBLICACION timestamp, "
					+ " TIPOCONTENEDOR int(11), "
					+ " TOTALCOUNT int(11), "
					+ " URL varchar(250))");
		}
	}

	/**
	 * Seeds a freshly created database. It writes localized lookup rows for every locale first,
	 * then the version-7 sample clothes, reporting progress to handler, which must be non-null. An
	 * IOException while loading clothes is only logged. Items inserted before the failing asset
	 * remain, and mustInsertDB is cleared either way.
	 */
	public static void firstDbSetup(Handler handler) {

		// Fills the lookup tables through the same routine used after an upgrade from below
		// version 6, which also clears that flag.
		updateFromBeforeV6();
		try {
			insertDefaultClothesV7(handler);
		} catch (IOException e) {
			Log.e(LOG_TAG,"ERROR Loading default clothes in firstDbSetup");
		}

		// Cleared after the attempt whether or not every asset loaded.
		mustInsertDB = false;

	}

	/**
	 * Migration work for databases stored at version 6 or earlier, run after onUpgrade. It calls
	 * DataHelper.modifyExistingData, then updateOutfitIds renumbers the outfit categories, and
	 * then categoria_conjuntos, emptied by onUpgrade, is refilled from catConjuntos in each locale
	 * of R.array.locales with ids 1 to n. A second call would renumber the outfits again.
	 */
	public static void updateFromV6() {
		DataHelper.modifyExistingData();
		updateOutfitIds();

		// Captured before the loop because updateConfiguration changes what res returns. It is the
		// default Locale, so the resources end on that locale after the loop.
		Locale prevLoc = Locale.getDefault();
		String[] locales = context.getResources().getStringArray(R.array.locales);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		for (String locale : locales) {
			// Each code from R.array.locales becomes a Locale and is pushed into the
			// configuration, so the next getStringArray returns that language's catConjuntos. The
			// code string itself is stored as the row's LOCALE.
			conf.locale = new Locale(locale);
			res.updateConfiguration(conf, dm);
			// The array is read after updateConfiguration; reading it before would return the
			// previous locale's strings.
			String[] catConjuntos = res.getStringArray(R.array.catConjuntos);
			ModelCategoria categoria;
			for (int i = 0; i < catConjuntos.length; i++) {
				categoria = new ModelCategoria();
				categoria.setIdCategoria(i + 1);
				categoria.setDescripcion(catConjuntos[i]);
				categoria.setLocale(locale);
				DataHelper.insertCategoria(categoria, "categoria_conjuntos");
			}
		}
		// Restore the locale that was active before the loop
		conf.locale = prevLoc;
		// Pushing the restored configuration is what changes res back. Assigning conf.locale alone
		// would leave the resources on the last locale of the loop.
		res.updateConfiguration(conf, dm);

		updateFromV6 = false;
	}

	/**
	 * Refills every localized lookup table for each locale in R.array.locales by switching the
	 * resources' locale and calling insertLocalizedMasters. It runs after an upgrade from below
	 * version 6 and also from firstDbSetup on a new database. The resources end on the default
	 * Locale captured at entry.
	 */
	public static void updateFromBeforeV6() {
		Locale prevLoc = Locale.getDefault();
		String[] locales = context.getResources().getStringArray(R.array.locales);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// One full set of lookup rows is written per locale code, so three codes produce three
		// rows for each id in each table.
		for (String locale : locales) {
			conf.locale = new Locale(locale);
			res.updateConfiguration(conf, dm);
			// insertLocalizedMasters reads through this same res object. It must run after
			// updateConfiguration so that its strings come from the current locale.
			insertLocalizedMasters(res, locale);
		}
		// Restore the locale that was active before the loop
		conf.locale = prevLoc;
		// Restores the configuration that was switched inside the loop, before the flag is
		// cleared.
		res.updateConfiguration(conf, dm);

		updateFromBeforeV6 = false;
	}

}
