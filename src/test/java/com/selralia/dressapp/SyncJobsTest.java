/*
 * Exercises ActivityPerfil's upload (syncUp) and download (syncDown) buttons against the server
 * that DressAppServer addresses. login runs the app start, registers the account when
 * GetUserStatus answers error code 0, and then waits for LoginTask. wardrobe writes clothes, an
 * outfit and a calendar note for that user straight through DataHelper. click and alert press a
 * button and wait for the task's toast or alert text. freshInstall wipes the database, the user's
 * pictures and the login preferences, then logs in again, so a download can be compared with what
 * was uploaded. images keys picture bytes by garment description, which stays the same when a
 * download gives rows new local ids.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.server.DressAppServer;
import com.selralia.dressapp.services.LoginTask;
import com.selralia.dressapp.services.ServiceContenedor;
import com.selralia.dressapp.services.ServicePrenda;
import com.selralia.dressapp.services.ServiceUsuario;
import com.selralia.dressapp.services.model.XMLContenedor;
import com.selralia.dressapp.services.model.XMLPrenda;
import com.selralia.dressapp.services.model.XMLUsuario;
import com.selralia.dressapp.utils.TimeUtils;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile and wardrobe sync jobs of ActivityPerfil against the REST stand-in.
 */
public class SyncJobsTest extends AppTest {

	/**
	 * One day shared by wardrobe and the assertions. It is rounded with
	 * TimeUtils.roundCalendarDay, and notes store it as whole seconds (getTimeInMillis() / 1000).
	 */
	static final Calendar DAY = Calendar.getInstance();
	static {
		DAY.set(2024, Calendar.MARCH, 5);
		TimeUtils.roundCalendarDay(DAY);
	}

	/** Starts the app, registers the user on the stand-in and logs in with LoginTask. */
	static Activity login(String email) throws Exception {
		// The main screen is built from the splash's intent, so the database is seeded before any
		// login.
		Activity main = Robolectric.buildActivity(ActivityMain.class, StartTest.launch()).setup().get();
		XMLUsuario u = new XMLUsuario();
		u.setEmail(email);
		u.setPassword("secret");
		// Registration runs only when GetUserStatus answers error code 0; any other code skips it.
		if (ServiceUsuario.GetUserStatus(email).getErrorCode() == 0) ServiceUsuario.RegisterUser(u);
		new LoginTask(main, email, "secret", null, false).execute();
		// The wait is on the application reporting a logged user, not on the task object itself.
		until(() -> ControllerApplication.INSTANCE.isUserLogged());
		return main;
	}

	/** Clicks the view and waits for the task's toast. */
	static void click(ActivityPerfil perfil, int id, int toast) throws Exception {
		// The toast count is read before the click, so an older toast cannot end the wait. Only a
		// new toast does, and its text must then be the expected string.
		int shown = ShadowToast.shownToastCount();
		perfil.findViewById(id).performClick();
		until(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(perfil.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the view and waits for the task's alert. */
	static void alert(ActivityPerfil perfil, int id, int message) throws Exception {
		perfil.findViewById(id).performClick();
		// Concatenating with "" turns a null message into the text "null" instead of throwing. An
		// alert left from an earlier step with another message does not end the wait.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& perfil.getString(message).equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/** Copies the file to a new image of the current user in that category folder; returns its name. */
	static String image(File from, String category) throws Exception {
		File to = new File(ImageManager.getNewImagePath(RuntimeEnvironment.getApplication(), token(), category));
		// Files.copy fails if the target already exists, so each call needs a fresh path from
		// getNewImagePath.
		Files.copy(from.toPath(), to.toPath());
		return to.getName();
	}

	static String token() {
		return ControllerApplication.INSTANCE.getCurrentUser().getToken();
	}

	/** Files of the user's images, by the description of their clothes. */
	static Map<String, byte[]> images() throws Exception {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		// Walks categories 1 to 4. A later garment with the same description overwrites the
		// earlier entry, so descriptions must be unique for the comparisons to hold.
		for (int cat = 1; cat <= 4; cat++) {
			for (ModelPrenda p : DataHelper.retrievePrendasByCat("" + cat)) {
				m.put(p.getDescripcion(), Files.readAllBytes(new File(ImageManager.getPrendaImagePath(RuntimeEnvironment.getApplication(), p)).toPath()));
			}
		}
		return m;
	}

	/**
	 * The logged-in user's wardrobe, as the screens store it: three clothes with pictures (the
	 * guest's), an outfit of the first two with its picture, and a note of it on 5 March 2024.
	 */
	static ArrayList<ModelPrenda> wardrobe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<ModelPrenda> guest = DataHelper.retrieveDefaultClothes();
		ArrayList<ModelPrenda> mine = new ArrayList<ModelPrenda>();
		// The current time seeds the local ids: garments get id, id+1 and id+2, the outfit id+3
		// and the note id+4, so the five rows never share an id.
		long id = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			// Index i*9 picks default clothes 0, 9 and 18 of the 28.
			ModelPrenda g = guest.get(i * 9);
			// The constructor is given the category id minus one: a guest category "2" gives 1.
			ModelPrenda p = new ModelPrenda(Integer.parseInt(g.getIdCategoria()) - 1, null);
			// Copies the guest's picture into this user's folder for the same category, so the
			// user owns a separate file.
			p.setImagen(image(new File(ImageManager.getImageDirectoryPath(app, ControllerApplication.GUEST_TOKEN, g.getIdCategoria()), g.getImagen()), g.getIdCategoria()));
			p.setIdPrenda("" + (id + i));
			// Prices come out as 0, 10 and 20.
			p.setPrecio(10 * i);
			p.setDescripcion("Mine " + i);
			DataHelper.insertPrenda(p, false);
			mine.add(p);
		}
		ModelConjunto outfit = new ModelConjunto();
		outfit.setIdConjunto("" + (id + 3));
		outfit.setUsuario(token());
		outfit.setNota("Office");
		// The outfit picture is a copy of the first garment's picture, filed under category folder
		// "10". Only the file name is kept on the outfit.
		outfit.setImagen(image(new File(ImageManager.getPrendaImagePath(app, mine.get(0))), "10"));
		ArrayList<ModelConjuntoPrenda> rel = new ArrayList<ModelConjuntoPrenda>();
		for (int i = 0; i < 2; i++) {
			ModelConjuntoPrenda cp = new ModelConjuntoPrenda();
			// Link ids are the outfit id with 0 or 1 appended: for an outfit id of 1234 they are
			// "12340" and "12341".
			cp.setIdConjuntoPrenda(outfit.getIdConjunto() + i);
			cp.setIdConjunto(outfit.getIdConjunto());
			cp.setPrenda(mine.get(i));
			cp.setUsuario(token());
			rel.add(cp);
		}
		outfit.setPrendas(rel);
		DataHelper.insertOrUpdateConjunto(outfit, false);
		ModelFechaNotaConjunto note = new ModelFechaNotaConjunto();
		note.setIdFechaNota("" + (id + 4));
		note.setIdConjunto(outfit.getIdConjunto());
		note.setFecha(DAY.getTimeInMillis() / 1000);
		// Unlike the outfit's bare file name, the note keeps the full path of the picture in the
		// user's folder "10".
		note.setImagen(new File(ImageManager.getImageDirectoryPath(app, token(), "10"), outfit.getImagen()).getPath());
		DataHelper.insertOrUpdateFechaNotaConjunto(note, false);
		return mine;
	}

	/** A new install of the app (no database, no pictures, nobody logged in), where the user logs in. */
	static void freshInstall(String email) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("dressapp.db");
		// The token is still the old user's here, so that user's folders are emptied. Only files
		// inside each category folder are removed; the folders themselves stay.
		for (File f : new File(ImageManager.getUserDirectory(app, token())).listFiles()) {
			for (File g : f.listFiles()) g.delete();
		}
		// With the login preferences cleared, onCreate runs again so the application initialises
		// from empty state.
		app.getSharedPreferences("login", 0).edit().clear().commit();
		app.onCreate();
		login(email);
	}

	/** The user's wardrobe on the stand-in. */
	static XMLContenedor cloud(String email) throws Exception {
		// Logs in again only to read the first container's id, then fetches that container with
		// the current token.
		return ServiceContenedor.GetContenedor(ServiceUsuario.Login(email, "secret").getContenedores().get(0).getIdContenedor(), 0, token());
	}

	static int count(String table) {
		// The token is pasted into the SQL. Only rows of the current user with IS_ACTIVE = 1 are
		// counted, so guest defaults are left out.
		return StartTest.count("SELECT COUNT(*) FROM " + table + " WHERE IS_ACTIVE = 1 AND USUARIO = '" + token() + "'");
	}

	@Test
	public void profileSaveKeepsTheNewValuesAndTheWardrobe() throws Exception {
		login("eva@mail.example");
		ActivityPerfil perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		((EditText) perfil.findViewById(R.id.editTextName)).setText("Eva");
		((EditText) perfil.findViewById(R.id.editTextPostCode)).setText("28001");
		perfil.findViewById(R.id.male).performClick();
		click(perfil, R.id.saveButton, R.string.saved_profile);
		XMLUsuario server = ServiceUsuario.Login("eva@mail.example", "secret");
		assertEquals("Eva", server.getNombre());
		assertEquals("28001", server.getCodigoPostal());
		// Choosing male on the screen must reach the server as sexo 0.
		assertEquals(0, (int) server.getSexo());
		assertEquals("Eva", ControllerApplication.INSTANCE.getCurrentUser().getNombre());
		assertEquals("Eva", DataHelper.retrieveUser("eva@mail.example").getNombre());
		// The local user's first container token must equal the server's first container id,
		// showing the profile save kept the wardrobe link.
		assertEquals(server.getContenedores().get(0).getIdContenedor(), ControllerApplication.INSTANCE.getCurrentUser().getContenedores().get(0).getToken());
	}

	@Test
	public void wardrobeUploadedComesBackOnAFreshInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String email = "leo@mail.example";
		login(email);
		ArrayList<ModelPrenda> mine = wardrobe();
		Map<String, byte[]> before = images();
		ActivityPerfil perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		click(perfil, R.id.syncUp, R.string.sync_ok);
		// The first upload sends all three garments. The second, made after the third is deleted
		// locally, must remove that garment on the server, leaving 2.
		DataHelper.deletePrenda(DataHelper.retrievePrenda(mine.get(2).getIdPrenda()));
		click(perfil, R.id.syncUp, R.string.sync_ok);
		// Drops that garment's picture from the expected set to match the server.
		before.remove("Mine 2");
		XMLContenedor cloud = cloud(email);
		assertEquals(2, cloud.getPrendas().size());
		assertEquals(1, cloud.getConjuntos().size());
		assertEquals(1, cloud.getConjuntos().get(0).getNotas().size());

		freshInstall(email);
		// Right after the wipe the user has no clothes in categories 1 to 4, so only the download
		// can bring them back.
		assertEquals(0, images().size());
		perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		click(perfil, R.id.syncDown, R.string.download_ok);
		Map<String, byte[]> after = images();
		assertEquals(before.keySet(), after.keySet());
		// Pictures must come back byte for byte, matched by description because downloaded rows
		// may get other local ids.
		for (String k : before.keySet()) assertArrayEquals(before.get(k), after.get(k));
		ArrayList<ModelConjunto> outfits = DataHelper.retrieveConjuntos();
		assertEquals(1, outfits.size());
		assertEquals("Office", outfits.get(0).getNota());
		// The outfit's image is a bare name, resolved against folder "10" as wardrobe stored it.
		assertTrue(new File(ImageManager.getImageDirectoryPath(app, token(), "10"), outfits.get(0).getImagen()).isFile());
		assertEquals(2, outfits.get(0).getPrendas().size());
		for (ModelConjuntoPrenda cp : outfits.get(0).getPrendas()) {
			assertTrue(before.containsKey(cp.getPrenda().getDescripcion()));
			assertEquals(token(), cp.getUsuario());
		}
		ArrayList<ModelFechaNotaConjunto> notes = DataHelper.retrieveFechaNotaConjuntoByIdConjunto(outfits.get(0).getIdConjunto());
		assertEquals(1, notes.size());
		assertEquals(DAY.getTimeInMillis() / 1000, notes.get(0).getFecha());
		// The note's picture path is found through processCalendarOldPathName and must point to an
		// existing file.
		assertTrue(new File(ImageManager.processCalendarOldPathName(app, notes.get(0))).isFile());
	}

	@Test
	public void downloadsMapOntoLocalRowsAndEditsGoBackInPlace() throws Exception {
		String email = "ida@mail.example";
		login(email);
		ArrayList<ModelPrenda> mine = wardrobe();
		ActivityPerfil perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		click(perfil, R.id.syncUp, R.string.sync_ok);
		// The ids_sync row count after the upload. A download on the same device must leave it
		// unchanged, so no second mapping is made for any item.
		int ids = StartTest.count("SELECT COUNT(*) FROM ids_sync");
		// Downloading on the device that uploaded finds every item by its server id.
		click(perfil, R.id.syncDown, R.string.download_ok);
		assertEquals(3, count("prenda"));
		assertEquals(1, count("conjuntos"));
		assertEquals(1, count("conjunto_calendario"));
		assertEquals(ids, StartTest.count("SELECT COUNT(*) FROM ids_sync"));
		String outfitId = DataHelper.retrieveConjuntos().get(0).getIdConjunto();
		assertEquals(2, DataHelper.retrieveConjuntoById(outfitId).getPrendas().size());
		assertEquals(1, DataHelper.retrieveFechaNotaConjuntoByIdConjunto(outfitId).size());
		// The garment keeps its original local id and description, showing the download matched
		// the existing row instead of adding a copy.
		assertEquals("Mine 0", DataHelper.retrievePrenda(mine.get(0).getIdPrenda()).getDescripcion());

		// Items downloaded on a new install are edited there and sent back under their server ids.
		freshInstall(email);
		perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		click(perfil, R.id.syncDown, R.string.download_ok);
		// After a fresh install, the first category-1 garment, the outfit and its note are each
		// edited locally. The upload must then update them under their server ids without adding
		// rows.
		ModelPrenda p = DataHelper.retrievePrendasByCat("1").get(0);
		p.setDescripcion("Edited");
		DataHelper.updatePrenda(p, false);
		ModelConjunto outfit = DataHelper.retrieveConjuntos().get(0);
		outfit.setNota("Party");
		DataHelper.insertOrUpdateConjunto(outfit, false);
		ModelFechaNotaConjunto note = DataHelper.retrieveFechaNotaConjuntoByIdConjunto(outfit.getIdConjunto()).get(0);
		note.setNota("Rainy");
		DataHelper.insertOrUpdateFechaNotaConjunto(note, false);
		click(perfil, R.id.syncUp, R.string.sync_ok);
		XMLContenedor cloud = cloud(email);
		assertEquals(3, cloud.getPrendas().size());
		// The edited garment is expected first in the server's list. Its id must equal the local
		// id the download gave it.
		XMLPrenda edited = cloud.getPrendas().get(0);
		assertEquals(p.getIdPrenda(), edited.getIdPrenda());
		assertEquals("Edited", edited.getDescripcion());
		// After the round trip the picture is stored on the server as a URL under its base
		// address, not as a local file name.
		assertTrue(edited.getImagen().startsWith(DressAppServer.getBaseUrl()));
		assertEquals(1, cloud.getConjuntos().size());
		assertEquals("Party", cloud.getConjuntos().get(0).getDescripcion());
		assertEquals("Rainy", cloud.getConjuntos().get(0).getNotas().get(0).getNota());
	}

	@Test
	public void clothAndDayEditedBeforeTheirFirstUploadAreUploaded() throws Exception {
		String email = "noa@mail.example";
		login(email);
		wardrobe();
		// Opens the first upper garment of the main screen and sets its price through the wheel.
		// Item 9 must store 45, which the upload is checked for below.
		ActivityClothDetail d = ClothesJobsTest.detail(ClothesJobsTest.main().get(), R.id.listUpper, 0).get();
		ClothesJobsTest.page(d).findViewById(R.id.textViewPrice).performClick();
		ClothesJobsTest.answer(d, ActivityPricePicker.class, a -> {
			((WheelView) a.findViewById(R.id.price)).setCurrentItem(9);
			a.findViewById(R.id.pricePicker_BTN_ok).performClick();
		});
		ModelFechaNotaConjunto day = DataHelper.retrieveFechaNotaConjuntoByIdConjunto(DataHelper.retrieveConjuntos().get(0).getIdConjunto()).get(0);
		// The note editor is opened on DAY with the stored note's id, so the edit applies to the
		// note that wardrobe made.
		Intent open = new Intent(d, ActivityFechaNotaConjunto.class).putExtra("selectedDay", DAY).putExtra("selectedFechaNotaConjunto", day.getIdFechaNota());
		ActivityController<ActivityFechaNotaConjunto> note = Robolectric.buildActivity(ActivityFechaNotaConjunto.class, open).setup();
		((EditText) note.get().findViewById(R.id.noteText)).setText("Rainy");
		// The typed note is expected to be stored when the editor pauses. Both edits are still
		// local when the first upload runs.
		note.pause();
		click(Robolectric.buildActivity(ActivityPerfil.class).setup().get(), R.id.syncUp, R.string.sync_ok);
		XMLContenedor cloud = cloud(email);
		assertEquals(3, cloud.getPrendas().size());
		boolean priced = false;
		for (XMLPrenda p : cloud.getPrendas()) priced |= p.getPrecio() == 45;
		assertTrue(priced);
		assertEquals("Rainy", cloud.getConjuntos().get(0).getNotas().get(0).getNota());
	}

	@Test
	public void outfitDownloadedOnTheSameDeviceThenEditedIsUploadedInPlace() throws Exception {
		String email = "ana@mail.example";
		login(email);
		wardrobe();
		ActivityPerfil perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		click(perfil, R.id.syncUp, R.string.sync_ok);
		// Upload then download on one device, so the outfit shown in the grid is a row the
		// download matched.
		click(perfil, R.id.syncDown, R.string.download_ok);
		ActivityConjuntos list = OutfitJobsTest.outfits();
		GridView grid = (GridView) list.findViewById(R.id.conjuntosGridView);
		// Waits until the grid shows exactly the one outfit before tapping it.
		until(() -> grid.getChildCount() == 1);
		OutfitJobsTest.tap(grid, grid.getChildAt(0));
		ActivityOutfitDetail detail = OutfitJobsTest.detail(shadowOf(list).getNextStartedActivity());
		OutfitJobsTest.note(detail, "garden party");
		click(perfil, R.id.syncUp, R.string.sync_ok);
		XMLContenedor cloud = cloud(email);
		// The server must still hold one outfit, showing the edit replaced it instead of adding
		// another.
		assertEquals(1, cloud.getConjuntos().size());
		assertEquals("garden party", cloud.getConjuntos().get(0).getDescripcion());
	}

	@Test
	public void failedTransfersLeaveTheLocalDataAsItWas() throws Exception {
		String email = "max@mail.example";
		login(email);
		ArrayList<ModelPrenda> mine = wardrobe();
		ActivityPerfil perfil = Robolectric.buildActivity(ActivityPerfil.class).setup().get();
		click(perfil, R.id.syncUp, R.string.sync_ok);
		// Another device deleted a garment this one then edits: the server answers 404.
		ServicePrenda.DeletePrenda(DataHelper.retrieveServerIdWithLocalId(mine.get(2).getIdPrenda()), "ANDROID", token());
		ModelPrenda p = DataHelper.retrievePrenda(mine.get(2).getIdPrenda());
		p.setDescripcion("Edited");
		DataHelper.updatePrenda(p, false);
		alert(perfil, R.id.syncUp, R.string.sync_alert_error);
		// The failed upload leaves the edited garment flagged NEEDS_SYNC, so it is still pending.
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM prenda WHERE NEEDS_SYNC = 1 AND USUARIO = '" + token() + "'"));

		// Another device uploaded a garment whose picture is missing: nothing is stored.
		ModelPrenda lost = new ModelPrenda(0, "lost.png");
		lost.setPrecio(0);
		// Adds, for this container, a garment whose picture file was never uploaded.
		ServicePrenda.AddPrenda(perfil, lost, cloud(email).getIdContenedor(), 0);
		// The number of files in category folder "1" before the failing download. It must not
		// change, so no partial picture is kept.
		int files = new File(ImageManager.getImageDirectoryPath(perfil, token(), "1")).list().length;
		alert(perfil, R.id.syncDown, R.string.download_inner_recoverable_error);
		assertEquals(3, count("prenda"));
		// The local edit made before the failures survives the failed download.
		assertEquals("Edited", DataHelper.retrievePrenda(mine.get(2).getIdPrenda()).getDescripcion());
		assertEquals(files, new File(ImageManager.getImageDirectoryPath(perfil, token(), "1")).list().length);

		// With the server stopped, a download must report a communication error instead of the
		// recoverable one.
		DressAppServer.stop();
		click(perfil, R.id.syncDown, R.string.download_communication_error);
	}
}
