/*
 * Robolectric tests for the main screen, the preferences screen and the info screens. Each test
 * builds an activity, clicks a view or picks a menu item, and reads the intent that the shadow
 * activity recorded as started. They cover the browse intents of the web site, other-apps, share
 * and logo buttons, the ad banner's life in its frame, the order of the menu items, and how
 * readText turns raw resources into the texts shown.
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Home page address in the test resources; the share tests expect this same address
	 * percent-encoded.
	 */
	private final String home = "https://www.evrivio.com/";

	@Test
	public void startShowsThePictureButtonsInMyApplication() {
		TalkInPicMain main = Robolectric.buildActivity(TalkInPicMain.class).setup().get();
		assertTrue(main.getApplication() instanceof MyApplication);
		assertEquals("Gallery", ((TextView) main.findViewById(R.id.btnLoadFromGallery)).getText().toString());
		assertNotNull(main.findViewById(R.id.btnTakePictureFromCamera));
		assertNotNull(main.findViewById(R.id.btnTakePictureFromTest));
	}

	/**
	 * Checks the three things the browse intents set: the view action, the browsable category and
	 * the exact data string.
	 */
	private static void assertBrowses(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void webSiteButtonOpensTheHomePage() {
		TalkInPicMain main = Robolectric.buildActivity(TalkInPicMain.class).setup().get();
		main.findViewById(R.id.btnGoToWebSite).performClick();
		assertBrowses(home, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void otherAppsOpensTheMarketOrFallsBackToTheHomePage() {
		TalkInPicMain main = Robolectric.buildActivity(TalkInPicMain.class).setup().get();
		main.findViewById(R.id.btnOtherApps).performClick();
		// While activities go unchecked, the market link is recorded as started even though
		// nothing handles it.
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(main).getNextStartedActivity().getDataString());

		// no market app: only a browser is installed
		shadowOf(main.getApplication()).checkActivities(true);
		// Once checkActivities is on, starting an intent that no installed activity resolves
		// fails, so registering only an https browser makes the market link fail and the screen
		// fall back to the home page.
		ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		// Implicit startActivity resolves only activities whose filter has the default category,
		// so the browser needs it to be found.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
		main.findViewById(R.id.btnOtherApps).performClick();
		assertBrowses(home, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void adBannerLivesWithTheScreen() {
		ActivityController<TalkInPicMain> controller = Robolectric.buildActivity(TalkInPicMain.class).setup();
		FrameLayout frame = controller.get().findViewById(R.id.adFrame);
		// After setup the frame holds exactly one child, the AdView added by AdBannerHelper.
		assertEquals(1, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
		controller.pause().stop().destroy();
		// Destroying the screen must empty the frame, so the banner does not outlive it.
		assertEquals(0, frame.getChildCount());
	}

	@Test
	public void menuOpensCopyrightPreferencesAndAbout() {
		TalkInPicMain main = Robolectric.buildActivity(TalkInPicMain.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		Class<?>[] screens = {PreferencesApp.class, TalkInPicCopyRight.class, TalkInPicAbout.class};
		for (int id = 1; id <= 3; id++) {
			main.onOptionsItemSelected(menu.findItem(id));
			assertEquals(screens[id - 1].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void preferenceChosenOnTheScreenIsWhatTheTalkReads() throws Exception {
		PreferencesApp prefs = Robolectric.buildActivity(PreferencesApp.class).setup().get();
		ListPreference fontSize = (ListPreference) prefs.findPreference("APP_PREFERENCES_FONT_SIZE");
		assertEquals(4, fontSize.getEntryValues().length);
		// Setting the value on the list preference writes it to the default shared preferences
		// under the same key, which the next assertion reads back.
		fontSize.setValue("4");
		assertEquals("4", PreferenceManager.getDefaultSharedPreferences(prefs).getString("APP_PREFERENCES_FONT_SIZE", null));
		// The talk built by Pictures.talk(0, 0) reads the stored value "4" and turns it into font
		// size 25.
		assertEquals(25, Pictures.talk(0, 0).fontSize);
	}

	private static String raw(TalkInPicBaseActivity screen, int id) throws Exception {
		// The expected text goes through the screen's own readText, so it is decoded the same way
		// as the text that is displayed.
		return screen.readText(screen.getResources().openRawResource(id));
	}

	private static void assertShowsWithLinks(String text, TextView view) {
		assertEquals(text, view.getText().toString());
		// Links in the text must have become URL spans.
		assertTrue(((Spanned) view.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
	}

	private static void assertShares(TalkInPicBaseActivity screen) {
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.btnFacebook).performClick();
		// The home page address is percent-encoded inside the share link's query.
		assertBrowses("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fwww.evrivio.com%2F", shadow.getNextStartedActivity());
		screen.findViewById(R.id.btnTwitter).performClick();
		assertBrowses("https://twitter.com/intent/tweet?url=https%3A%2F%2Fwww.evrivio.com%2F", shadow.getNextStartedActivity());
	}

	@Test
	public void infoScreensShowTheirTextsAndShare() throws Exception {
		TalkInPicAbout about = Robolectric.buildActivity(TalkInPicAbout.class).setup().get();
		assertShowsWithLinks(raw(about, R.raw.about_app), about.findViewById(R.id.txtAboutApp));
		assertEquals(raw(about, R.raw.about_face_detect_sensibility),
				((TextView) about.findViewById(R.id.txtFaceDetectSensibility)).getText().toString());
		assertShares(about);
		// The logo handler is called directly, without a view, and must still open the home page.
		about.onCompanyLogoClick(null);
		assertBrowses(home, shadowOf(about).getNextStartedActivity());

		TalkInPicCopyRight copyright = Robolectric.buildActivity(TalkInPicCopyRight.class).setup().get();
		assertShowsWithLinks(raw(copyright, R.raw.copyright_info), copyright.findViewById(R.id.txtCopyRight));

		TalkInPicHelpOnAdditionalInfo help1 = Robolectric.buildActivity(TalkInPicHelpOnAdditionalInfo.class).setup().get();
		assertEquals(raw(help1, R.raw.help_on_additional_info),
				((TextView) help1.findViewById(R.id.txtHelpOnAdditionalInfo)).getText().toString());
		assertShares(help1);

		TalkInPicHelpOnGenerateDialog help2 = Robolectric.buildActivity(TalkInPicHelpOnGenerateDialog.class).setup().get();
		assertEquals(raw(help2, R.raw.help_on_generate_talk),
				((TextView) help2.findViewById(R.id.txtHelpOnGenerateTalk)).getText().toString());
		assertShares(help2);
	}

	@Test
	public void readTextDecodesUtf8AndEndsEveryLineWithANewline() throws Exception {
		TalkInPicAbout about = Robolectric.buildActivity(TalkInPicAbout.class).get();
		// An empty stream gives an empty string, with no newline added.
		assertEquals("", about.readText(new java.io.ByteArrayInputStream(new byte[0])));
		// "a\r\nb" becomes "a\nb\n": CRLF becomes LF, and the last line gains a newline although
		// it had none.
		assertEquals("a\nb\n", about.readText(new java.io.ByteArrayInputStream("a\r\nb".getBytes())));
		// Bytes are decoded as UTF-8, so "©" and "é" survive.
		assertEquals("© café\n", about.readText(new java.io.ByteArrayInputStream("© café".getBytes("UTF-8"))));
	}
}
