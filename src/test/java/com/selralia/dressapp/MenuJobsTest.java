/*
 * Robolectric tests that drive the screens reached from the side menu the way a user would: they
 * click views, take the intent each screen starts from that screen's shadow, and build the next
 * activity from it, so every step sees the data the step before left behind. Each test then checks
 * what the screen shows, what it stores or what it starts. Waiting is done in one of two ways.
 * Either the main looper is idled, or a condition is polled with the until helper the class gets
 * from AppTest. Database state is read back as a number with StartTest.count and raw SQL.
 */
package com.selralia.dressapp;

import static com.selralia.dressapp.ShellTest.idle;
import static com.selralia.dressapp.ShellTest.main;
import static com.selralia.dressapp.ShellTest.menuRow;
import static com.selralia.dressapp.ShellTest.open;
import static com.selralia.dressapp.ShellTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.fragments.TutorialFragment;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.server.DressAppServer;
import com.selralia.dressapp.services.ServicePrenda;
import com.selralia.dressapp.services.model.XMLMarca;
import com.selralia.dressapp.view.ClothDetailPageAdapter;
import com.selralia.dressapp.view.TutorialPageAdapter;
import com.selralia.dressapp.widget.HorizontalListView;
import com.selralia.infojobs.InfoJobs;
import com.selralia.infojobs.model.ApplicationModel;

import fi.harism.curl.CurlActivity;

import org.zeroxlab.widget.AnimationLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The jobs of the side menu's screens: the menu itself, catalogue browsing, brands, style,
 * templates, help and tutorial, and Infojobs.
 */
public class MenuJobsTest extends AppTest {

	/**
	 * Casts the found view to TextView. A wrong id, or an id of another kind of view, fails the
	 * test with a NullPointerException or a ClassCastException instead of a clear assertion
	 * message.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The resource the image view shows was made from. */
	static int image(Activity screen, int id) {
		// Robolectric records the resource a drawable was created from, so comparing it with an
		// R.drawable constant checks which picture is shown without comparing bitmaps.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The text of the share chooser the screen started last. */
	static String shared(Activity screen) {
		// getNextStartedActivity takes the oldest started intent off the queue. Any other start
		// between the share click and this call would be read here instead.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT, and the text is read from that
		// inner intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Covers the counts shown beside menu rows and the back-press rules: the first back closes an
	 * open menu, and leaving needs two presses within five seconds.
	 */
	@Test
	public void sideMenuShowsTheCountsAndBackTwiceWithinFiveSecondsLeaves() throws Exception {
		// setup drives the activity through create, start, resume and visible, so the side menu
		// list is filled before its rows are read.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, StartTest.launch()).setup();
		ActivityMain main = controller.get();
		String[] items = main.getResources().getStringArray(R.array.menuItems);
		ListView list = (ListView) main.findViewById(R.id.sidebar_list);
		// Row 1 follows the garment count, 28 with the seeded data, and row 2 the outfit count, 0
		// before any outfit is made.
		assertEquals(items[1] + " (28)", text(row(list, 1), R.id.textMenuItem));
		assertEquals(items[2] + " (0)", text(row(list, 2), R.id.textMenuItem));
		// The garment is inserted behind the screen's back. Only after pause and resume does the
		// row show 29, so the counts are refreshed on resume.
		DataHelper.insertPrenda(new ModelPrenda(0, "new.png"), false);
		controller.pause().resume();
		assertEquals(items[1] + " (29)", text(row(list, 1), R.id.textMenuItem));

		main.findViewById(R.id.imageViewLeftMenu).performClick();
		// With the menu open, this press only closes it. It does not count toward leaving, so no
		// toast is shown yet.
		main.onBackPressed();
		assertFalse(((AnimationLayout) main.findViewById(R.id.animation_layout)).isOpening());
		assertEquals(0, ShadowToast.shownToastCount());

		// The first press with the menu closed starts the five-second window and shows the
		// double-tap toast.
		main.onBackPressed();
		assertEquals(main.getString(R.string.double_tap_to_quit), ShadowToast.getTextOfLatestToast());
		// Idling the main looper for the whole five seconds lets the window lapse. The next press
		// therefore starts it over and shows a second toast instead of finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// This press falls inside the window opened by the previous one, so the activity finishes.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Follows a catalogue from download through paging, the curl viewer, buying, copying into the
	 * wardrobe and sharing.
	 */
	@Test
	public void downloadedCatalogueIsBrowsedBoughtAddedAndShared() throws Exception {
		// Row 4 of the side menu opens the catalogue list. The item screen is started only once
		// the download set off by the first row's button is done, hence the wait.
		ActivityCatalogos list = open(menuRow(main(), 4));
		row((ListView) list.findViewById(R.id.listView1), 0).findViewById(R.id.imageView_bt_down).performClick();
		// peek leaves the intent in the queue, so the getNextStartedActivity below still gets it.
		until(() -> shadowOf(list).peekNextStartedActivity() != null);
		ActivityCatalogoItem item = open(shadowOf(list).getNextStartedActivity());
		TextView title = (TextView) item.findViewById(R.id.detailClotherPagerTitle);
		// The pager title ends with the page position and the total. The wait ends once it reports
		// the first of the three garments.
		until(() -> title.getText().toString().endsWith(" 1 of 3"));
		ViewPager pager = (ViewPager) item.findViewById(R.id.horizontal_pager);
		// setCurrentItem posts work to the main looper, and idling lets the title change to 3 of 3
		// before it is checked.
		pager.setCurrentItem(2);
		idle();
		assertTrue(title.getText().toString().endsWith(" 3 of 3"));
		((ClothDetailPageAdapter) pager.getAdapter()).getFragmentAtIndex(2).getInnerView().findViewById(R.id.imageViewCloth).performClick();
		// Tapping the third page's garment image opens the page-curl viewer at the zero-based
		// position 2.
		Intent curl = shadowOf(item).getNextStartedActivity();
		assertEquals(CurlActivity.class.getName(), curl.getComponent().getClassName());
		assertEquals(2, curl.getIntExtra("listPosition", -1));

		item.findViewById(R.id.detailClothesBtnBuy).performClick();
		Intent buy = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		// The buy link is the server base URL, then shop/, then the id of the garment at index 2
		// of the screen's static prendas list.
		assertEquals(DressAppServer.getBaseUrl() + "shop/" + ActivityCatalogoItem.prendas.get(2).getIdPrenda(), buy.getDataString());

		// Wardrobe garments are the prenda rows with no catalogue. Counting them before and after
		// the click shows whether the catalogue garment was copied in.
		String wardrobe = "SELECT COUNT(*) FROM prenda WHERE CATALOGO IS NULL";
		int clothes = StartTest.count(wardrobe);
		item.findViewById(R.id.detailClothesBtnAddCloset).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(clothes + 1, StartTest.count(wardrobe));
		// The copy is stored under the catalogue garment's id with B appended.
		assertEquals(1, StartTest.count(wardrobe + " AND ID_PRENDA = '" + ActivityCatalogoItem.prendas.get(2).getIdPrenda() + "B'"));
		// Clearing the recorded dialog lets the second click prove that no dialog opens. Adding
		// the same garment again leaves the wardrobe count at one more than before.
		ShadowAlertDialog.reset();
		item.findViewById(R.id.detailClothesBtnAddCloset).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(clothes + 1, StartTest.count(wardrobe));

		item.findViewById(R.id.detailClothesBtnCompartir).performClick();
		Intent share = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share intent carries a Uri to an image written for it. Only the existence of the
		// file is checked, not its content.
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	/**
	 * Starts from an empty brand list, picks one brand in the picker dialog and checks the list
	 * then shows it.
	 */
	@Test
	public void myBrandsListsTheUsersBrandsAndAddsOne() throws Exception {
		ActivityMarcas marcas = open(menuRow(main(), 6));
		ListView list = (ListView) marcas.findViewById(R.id.listViewMarcas);
		// The list is filled asynchronously. The progress view going away marks the end of the
		// load, after which the list is empty and the empty view is visible.
		until(() -> marcas.findViewById(R.id.progressView).getVisibility() == View.GONE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, marcas.findViewById(R.id.empty_list_view).getVisibility());

		marcas.findViewById(R.id.imageViewRightMenu).performClick();
		// The captured intent is used twice: to build the picker, and later to route the picker's
		// result back to the brand screen.
		Intent pick = shadowOf(marcas).getNextStartedActivityForResult().intent;
		DialogSelectMarca dialog = open(pick);
		ListView all = (ListView) dialog.findViewById(R.id.listViewMarca);
		// The picker's adapter is set asynchronously, so the rows can only be read once it exists.
		until(() -> all.getAdapter() != null);
		// i has no bound, so the brand searched for must be among the picker's rows.
		int i = 0;
		while (!text(row(all, i), R.id.textViewMarca).equals("Hazel and Rowe")) i++;
		all.performItemClick(row(all, i), i, 0);
		assertTrue(dialog.isFinishing());
		// receiveResult hands the picker's result code back by hand. The brand screen then lists
		// the picked brand with its garment count, 15.
		shadowOf(marcas).receiveResult(pick, shadowOf(dialog).getResultCode(), null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Hazel and Rowe (15)", text(row(list, 0), R.id.textView));
	}

	/**
	 * With the seeded wardrobe, checks the style result and the fashion victim result, and the
	 * text each one shares.
	 */
	@Test
	public void knowYourStyleShowsAndSharesTheStrongestStyleAndTheFashionVictimCheck() throws Exception {
		ActivityStyle style = open(menuRow(main(), 7));
		style.findViewById(R.id.styleImageViewKnowStyle).performClick();
		// For the seeded wardrobe the result picture is img_style_3, and the shared text includes
		// entry 2 of share_which_style2.
		assertEquals(R.drawable.img_style_3, image(style, R.id.styleImageViewResult));
		style.findViewById(R.id.styleBtnCompartir).performClick();
		assertTrue(shared(style).contains(style.getResources().getStringArray(R.array.share_which_style2)[2]));

		style.findViewById(R.id.styleImageViewFashionVictim).performClick();
		ActivityFashionVictim victim = open(shadowOf(style).getNextStartedActivity());
		// The seeded data passes the fashion victim check: it gets the first title, the yes
		// picture and the OK share text.
		assertEquals(victim.getResources().getStringArray(R.array.fashion_victim_title)[0], text(victim.getWindow().getDecorView(), R.id.fashionVictimTextViewScrollTitle));
		assertEquals(R.drawable.img_fashion_victim_yes, image(victim, R.id.fashionVictimImageViewGirl));
		victim.findViewById(R.id.fashionVictimBtnCompartir).performClick();
		assertTrue(shared(victim).contains(victim.getString(R.string.share_fashion_victim2Ok)));
	}

	/**
	 * Weighs the same three garments twice: first with the starter brands not yet stored, then
	 * after storing them. This shows that unknown brands do not count.
	 */
	@Test
	public void styleWeighsOnlyKnownBrandsAndAFashionVictimNeedsMostClothesOfFashionBrands() throws Exception {
		// Built without StartTest.launch. The brand rows are inserted only halfway through the
		// test.
		ActivityStyle style = Robolectric.buildActivity(ActivityStyle.class).setup().get();
		// Three garments, two of brand 102 and one of 104.
		for (String marca : new String[] { "102", "102", "104" }) {
			ModelPrenda prenda = new ModelPrenda(0, "x.png");
			prenda.setIdMarca(marca);
			DataHelper.insertPrenda(prenda, false);
		}
		String[] titles = style.getResources().getStringArray(R.array.fashion_victim_title);
		style.findViewById(R.id.styleImageViewKnowStyle).performClick();
		// While the brands are unknown, the result is img_style_0 and the shared text is entry 6.
		assertEquals(R.drawable.img_style_0, image(style, R.id.styleImageViewResult));
		style.findViewById(R.id.styleBtnCompartir).performClick();
		assertTrue(shared(style).contains(style.getResources().getStringArray(R.array.share_which_style2)[6]));
		style.findViewById(R.id.styleImageViewFashionVictim).performClick();
		ActivityFashionVictim victim = open(shadowOf(style).getNextStartedActivity());
		// The check falls to the third title. Sharing then only shows that title as a toast and
		// starts no chooser.
		assertEquals(titles[2], text(victim.getWindow().getDecorView(), R.id.fashionVictimTextViewScrollTitle));
		victim.findViewById(R.id.fashionVictimBtnCompartir).performClick();
		assertEquals(titles[2], ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(victim).getNextStartedActivity());

		// The brands the splash seeds: 102 is classic, 104 fashion and avant-garde.
		for (XMLMarca marca : ServicePrenda.GetInitialMarcas(style).getMarcas()) DataHelper.insertMarca(marca.getModelMarcaObject());
		// Once the starter brands are stored, the same three garments give img_style_2.
		style.findViewById(R.id.styleImageViewKnowStyle).performClick();
		assertEquals(R.drawable.img_style_2, image(style, R.id.styleImageViewResult));
		style.findViewById(R.id.styleImageViewFashionVictim).performClick();
		victim = open(shadowOf(style).getNextStartedActivity());
		// Only one of the three garments is from a fashion brand, which is not most of them. The
		// second title, the no picture and the Ko share text follow.
		assertEquals(titles[1], text(victim.getWindow().getDecorView(), R.id.fashionVictimTextViewScrollTitle));
		assertEquals(R.drawable.img_fashion_victim_no, image(victim, R.id.fashionVictimImageViewGirl));
		victim.findViewById(R.id.fashionVictimBtnCompartir).performClick();
		assertTrue(shared(victim).contains(victim.getString(R.string.share_fashion_victim2Ko)));
	}

	/**
	 * Choosing a template that is not installed keeps the screen open. Choosing the built-in one
	 * returns to the main screen.
	 */
	@Test
	public void templatesStoreTheBuiltInThemeAndRefuseAMissingOne() throws Exception {
		ActivityTemplates templates = Robolectric.buildActivity(ActivityTemplates.class).setup().get();
		templates.findViewById(R.id.templateModern).performClick();
		// The modern template brings up the not-installed toast, starts nothing and leaves the
		// screen open.
		assertEquals(templates.getString(R.string.template_not_installed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(templates).getNextStartedActivity());
		assertFalse(templates.isFinishing());

		templates.findViewById(R.id.templateVintage).performClick();
		// Vintage is stored as no theme at all: the controller's current theme stays null and no
		// preference key is written.
		assertNull(ControllerTheme.INSTANCE.getCurrentTheme());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(templates).contains("preferenceCurrentTheme"));
		Intent next = shadowOf(templates).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		// The main screen is started with CLEAR_TOP so it is brought back over the screens above
		// it, and the templates screen finishes.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(templates.isFinishing());
	}

	/**
	 * Walks the help topics, one topic's content, every tutorial page, and the tutorial rebuilt
	 * after a turn.
	 */
	@Test
	public void helpShowsItsTopicsAndTheTutorialPagesThroughItsSevenPages() throws Exception {
		ActivityHelpList help = Robolectric.buildActivity(ActivityHelpList.class).setup().get();
		String[] topics = help.getResources().getStringArray(R.array.help_list);
		ListView list = (ListView) help.findViewById(R.id.listView);
		// Eight rows, each labelled with the help_list entry at the same index.
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) assertEquals(topics[i], text(row(list, i), R.id.helpListItemText));

		// Opening the last topic shows title, text and both images for index 7 of the help arrays.
		list.performItemClick(row(list, 7), 7, 0);
		ActivityHelpContent content = open(shadowOf(help).getNextStartedActivity());
		assertEquals(topics[7], text(content.getWindow().getDecorView(), R.id.helpTitle));
		assertEquals(help.getResources().getStringArray(R.array.help_content)[7], text(content.getWindow().getDecorView(), R.id.helpText));
		assertEquals(R.drawable.img_help_styles, image(content, R.id.helpPopupImage));
		assertEquals(R.drawable.img_help_header_styles, image(content, R.id.helpHeaderImage));

		help.findViewById(R.id.buttonRightMenu).performClick();
		// Built through a controller so the same tutorial can be recreated later.
		ActivityController<ActivityTutorial> controller = Robolectric.buildActivity(ActivityTutorial.class, shadowOf(help).getNextStartedActivity()).setup();
		ActivityTutorial tutorial = controller.get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorialPager);
		assertEquals(7, pager.getAdapter().getCount());
		String text = null;
		for (int page = 0; page < 7; page++) {
			// Jumping without animation, then idling, lets the page's fragment be created before
			// its text is read.
			pager.setCurrentItem(page, false);
			idle();
			TextView shown = (TextView) ((TutorialFragment) ((TutorialPageAdapter) pager.getAdapter()).getItem(page)).getInnerView().getChildAt(0);
			// Each page's text is the string named tutorial_ followed by its one-based number,
			// looked up by name. After the loop, text holds the seventh page's string.
			text = tutorial.getString(tutorial.getResources().getIdentifier("tutorial_" + (page + 1), "string", tutorial.getPackageName()));
			assertEquals(text, shown.getText().toString());
		}

		// Turned on its side, the screen is made again from the pages the pager kept.
		controller.recreate();
		pager = (ViewPager) controller.get().findViewById(R.id.tutorialPager);
		// The pager comes back on the last page, index 6.
		assertEquals(6, pager.getCurrentItem());
		String shown = "";
		// Reads the texts from the pager's child views, not from the adapter, since what counts is
		// what the restored pages show. Ending each text with a bar stops one page's text from
		// matching the start of another's.
		for (int i = 0; i < pager.getChildCount(); i++) shown += ((TextView) ((ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getChildAt(0)).getText() + "|";
		assertTrue(shown.contains(text + "|"));
	}

	/**
	 * Lists two applications, opens the first one's tips and makes an outfit from there.
	 */
	@Test
	public void infojobsListsTheApplicationsShowsTheirTipsAndMakesAnOutfit() throws Exception {
		// The candidacy list lives on the InfoJobs singleton and outlasts a single screen. It is
		// emptied first so the list shows exactly the two entries added here.
		InfoJobs.INSTANCE.mCandidacies.getApplications().clear();
		InfoJobs.INSTANCE.mCandidacies.getApplications().add(new ApplicationModel(30L, "Bank clerk", "Leeds", "First Bank"));
		InfoJobs.INSTANCE.mCandidacies.getApplications().add(new ApplicationModel(180L, "Shop assistant", "York", "Corner Shop"));
		// Row 11 of the side menu opens the applications list.
		ActivityInfojobsList jobs = open(menuRow(main(), 11));
		ListView list = (ListView) jobs.findViewById(R.id.listViewJobs);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Shop assistant", text(row(list, 1), R.id.jobTextTitle));
		assertEquals("York", text(row(list, 1), R.id.jobTextCity));

		row(list, 0).performClick();
		ActivityInfojobsDetail detail = open(shadowOf(jobs).getNextStartedActivity());
		// The first application's detail shows the title and description at index 2 of the
		// category arrays.
		assertEquals(detail.getResources().getStringArray(R.array.infojobs_category_titles)[2], text(detail.getWindow().getDecorView(), R.id.infojobsDetailTitle));
		assertEquals(detail.getResources().getStringArray(R.array.infojobs_category_descriptions)[2], text(detail.getWindow().getDecorView(), R.id.infojobsDetailFlavour));

		detail.findViewById(R.id.infojobsBtnOutfit).performClick();
		// The outfit button starts the garment chooser for a result, and the same intent later
		// carries the result back.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		ActivityAddCloth add = open(pick);
		// Window focus is given by hand. The wait below is for the upper strip to get its garment
		// views.
		add.onWindowFocusChanged(true);
		until(() -> add.findViewById(R.id.listUpper) != null && ((HorizontalListView) add.findViewById(R.id.listUpper)).getChildCount() > 0);
		HorizontalListView upper = (HorizontalListView) add.findViewById(R.id.listUpper);
		// One upper garment and OK are enough: the chooser finishes and exactly one outfit is
		// stored.
		upper.performItemClick(upper.getChildAt(0), 0, 0);
		add.findViewById(R.id.addClothConjuntoBtnOk).performClick();
		assertTrue(add.isFinishing());
		assertEquals(1, StartTest.count("SELECT COUNT(*) FROM conjuntos"));
		// Handing the result to the detail makes it open the new outfit, whose pager title reports
		// 1 of 1.
		shadowOf(detail).receiveResult(pick, shadowOf(add).getResultCode(), null);
		ActivityOutfitDetail outfit = open(shadowOf(detail).getNextStartedActivity());
		TextView title = (TextView) outfit.findViewById(R.id.detailOutfitsPagerTextViewTitle);
		until(() -> title.getText().toString().endsWith(" 1 of 1"));
	}
}
