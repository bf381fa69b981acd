/*
 * Checks the talk screen's output actions, each reached through an options menu item id or a
 * button. These cover sharing the composed JPEG through a chooser, saving it to external storage,
 * choosing a banner greeting on a list screen, opening help, the double back press that leaves,
 * and keeping the talk across recreation. Files land in the "Photo talks" folder on external
 * storage, and the composed picture is the 640x480 copy of the 800x600 input. The face detector
 * shadow is reset before each test.
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivio.stubs.ShadowFaceDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkOutputTest {
	@Before
	public void oneFaceAtTheCentre() {
		ShadowFaceDetector.reset();
	}

	/**
	 * The output folder, whose .temp child holds the shared file.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo talks");

	private static RoboMenu menu(TalkInPicGenerateDialog d) {
		RoboMenu menu = new RoboMenu(d);
		d.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void shareSendsTheComposedJpegWithSubjectAndSignature() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("APP_PREFERENCES_SUBJECT", "My subject").putString("APP_PREFERENCES_SIGNATURE", "My signature").commit();
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		// Item 1 is share; it writes the picture and then starts a chooser wrapping the send
		// intent.
		d.onOptionsItemSelected(menu(d).findItem(1));
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		assertEquals("My signature", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share copy sits in a hidden .temp folder beside a .nomedia file.
		File sent = new File(folder, ".temp/PT_HalloweenSend.jpg");
		assertEquals(Uri.fromFile(sent), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(640, BitmapFactory.decodeFile(sent.getPath()).getWidth());
		assertTrue(new File(folder, ".temp/.nomedia").exists());

		// Resetting the time proves that the share button writes the file again.
		sent.setLastModified(0);
		d.findViewById(R.id.btnShare).performClick();
		assertNotNull(shadowOf(d).getNextStartedActivity());
		assertTrue(sent.lastModified() > 0);
		// Sharing again reuses the same name, so .temp still holds just the picture and .nomedia.
		assertEquals(2, new File(folder, ".temp").list().length);
	}

	@Test
	public void saveToSdWritesAJpegOrToastsTheFailure() throws Exception {
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		// Item 2 is save, which writes a file named PT_Halloween followed by digits.
		d.onOptionsItemSelected(menu(d).findItem(2));
		File[] saved = folder.listFiles((dir, name) -> name.matches("PT_Halloween\\d+\\.jpg"));
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(640, picture.getWidth());
		assertEquals(480, picture.getHeight());
		assertEquals("The picture was saved to " + saved[0], ShadowToast.getTextOfLatestToast());

		saved[0].delete();
		folder.delete();
		// A plain file now takes the folder's name, so the save cannot write there and shows the
		// failure toast.
		assertTrue(folder.createNewFile());
		d.onOptionsItemSelected(menu(d).findItem(2));
		assertEquals(d.getString(R.string.failed_to_store_to_sd), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chosenGreetingBecomesTheBanner() throws Exception {
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		// Item 6 opens the greeting list for a result, with request code 1.
		d.onOptionsItemSelected(menu(d).findItem(6));
		ShadowActivity.IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		TalkListOfGreetings list = Robolectric.buildActivity(TalkListOfGreetings.class, request.intent).setup().get();
		ListView greetings = list.findViewById(R.id.listOfAllGreetings);
		assertEquals(4, greetings.getAdapter().getCount());
		String second = (String) greetings.getAdapter().getItem(1);
		// Clicking an item copies it into the edit field, and the edited field text is what gets
		// returned.
		greetings.performItemClick(null, 1, 1);
		EditText field = list.findViewById(R.id.etGreetings);
		assertEquals(second, field.getText().toString());
		field.setText(second + " Boo!");
		list.findViewById(R.id.btnAddGreetings).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Passes the list's result back to the talk screen, which shows it as the banner.
		shadowOf(d).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals(second + " Boo!", d.bannerText);
	}

	@Test
	public void helpAnotherTalkAndBackTwice() throws Exception {
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		RoboMenu menu = menu(d);
		d.onOptionsItemSelected(menu.findItem(3));
		Pictures.opened(d, TalkInPicHelpOnGenerateDialog.class);
		d.findViewById(R.id.btnHelpGenerateDialog).performClick();
		Pictures.opened(d, TalkInPicHelpOnGenerateDialog.class);

		// The first back press only warns.
		d.onBackPressed();
		assertEquals(d.getString(R.string.press_back_again_to_exit_all_changes_lost), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		// Closing the options menu resets the count, so the next back press warns again instead of
		// finishing.
		d.onOptionsMenuClosed(menu);
		d.onBackPressed();
		assertFalse(d.isFinishing());
		// Choosing a menu item also resets the count, so only two back presses in a row finish the
		// screen.
		d.onOptionsItemSelected(menu.findItem(3));
		d.onBackPressed();
		assertFalse(d.isFinishing());
		d.onBackPressed();
		assertTrue(d.isFinishing());

		TalkInPicGenerateDialog other = Pictures.talk(0, 0);
		// The another-talk button finishes the screen at once.
		other.findViewById(R.id.btnAnotherTalk).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void recreationKeepsPhrasesBannerAndCanvas() throws Exception {
		// Turns the banner on so that there is banner text to carry over.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("APP_PREFERENCES_SHOW_TITLE", true).commit();
		ActivityController<TalkInPicGenerateDialog> controller = Robolectric.buildActivity(TalkInPicGenerateDialog.class,
				Pictures.talkIntent(Uri.fromFile(Pictures.jpeg(800, 600)), 0, 0, 0)).setup();
		TalkInPicGenerateDialog d = controller.get();
		String phrases = d.oldPhrases, banner = d.bannerText;
		String text = TalkScreenTest.ofType(d.stage, 1, 2).get(0).getText();
		// Clearing the faces before recreation shows that the restored stickers come from saved
		// state rather than a new detection.
		ShadowFaceDetector.setFaces();

		d = controller.recreate().get();
		assertEquals(phrases, d.oldPhrases);
		assertEquals(banner, d.bannerText);
		// The three stickers are still there after recreation, with the bubble's text unchanged.
		assertEquals(3, d.stage.getStickerCount());
		assertEquals(text, TalkScreenTest.ofType(d.stage, 1, 2).get(0).getText());
	}
}
