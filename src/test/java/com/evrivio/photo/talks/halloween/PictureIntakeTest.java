/*
 * Robolectric tests, run in native graphics mode so that decoded bitmaps have real pixel sizes.
 * They cover how a picture enters the app: from the gallery, the camera or the test-photo screen,
 * and then into the add-info screen or straight into the talk screen. Each test starts a request
 * from the main screen, feeds a result back with receiveResult under the same request intent, and
 * reads the next started intent through Pictures.opened. Preferences written before a screen is
 * built choose the route and the starting choices. Choices, talk type and picture orientation
 * reach the talk screen as the extras "choice1", "choice2", "typeTalk" and "picOrientation".
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureIntakeTest {

	private static TalkInPicMain main() {
		return Robolectric.buildActivity(TalkInPicMain.class).setup().get();
	}

	private static String text(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Orientation "6" is the EXIF value for a picture to be turned 90 degrees clockwise, which the
	 * tests expect as 90.
	 */
	private static File jpegTurned(int width, int height, String orientation) throws Exception {
		File file = Pictures.jpeg(width, height);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void galleryPickOpensThePictureInTheAddInfoScreen() {
		TalkInPicMain main = main();
		main.findViewById(R.id.btnLoadFromGallery).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 is the gallery case in the main screen's result handling.
		assertEquals(1, request.requestCode);
		// The chooser wraps the real pick request under EXTRA_INTENT.
		Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult matches the result to the request by the chooser intent, so the same
		// intent object must be passed back.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, Pictures.opened(main, TalkInPicPictureAddInfo.class).getData());
	}

	@Test
	public void galleryPictureThatCannotBeOpenedToasts() {
		// With direct-to-talk on, an openable result would go to the talk screen, which is where
		// the second case below ends up.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean("APP_PREFERENCES_DIRECTLY_TO_TALK", true).commit();
		TalkInPicMain main = main();
		main.findViewById(R.id.btnLoadFromGallery).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// Clears the gallery request so that the null check below sees only what the result
		// started.
		shadowOf(main).clearNextStartedActivities();
		// A URI with no scheme cannot be opened: the main screen shows a toast and starts nothing.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("no-scheme")));
		assertEquals(text(R.string.gallery_request_not_succesful), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// A missing file still passes through the main screen; the talk screen then shows a toast
		// and finishes.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.jpg"))));
		ActivityController<TalkInPicGenerateDialog> talk = Robolectric.buildActivity(TalkInPicGenerateDialog.class,
				Pictures.opened(main, TalkInPicGenerateDialog.class)).setup();
		assertEquals(text(R.string.file_containing_photo_not_found), ShadowToast.getTextOfLatestToast());
		assertTrue(talk.get().isFinishing());
		talk.destroy();
	}

	@Test
	public void cameraWritesToAMediaStoreRowThatSurvivesRecreation() {
		ActivityController<TalkInPicMain> controller = Robolectric.buildActivity(TalkInPicMain.class).setup();
		TalkInPicMain main = controller.get();
		main.findViewById(R.id.btnTakePictureFromCamera).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Request code 2 is the camera case.
		assertEquals(2, request.requestCode);
		Intent capture = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(target);
		// The main screen keeps the output target it gave the camera, since the camera returns no
		// data.
		assertEquals(target, main.cameraUri);

		// Recreating the screen must keep cameraUri through saved state, or a result arriving
		// after a rotation would lose the picture.
		main = controller.recreate().get();
		shadowOf(main).clearNextStartedActivities();
		assertEquals(target, main.cameraUri);
		// A cancelled capture starts nothing.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		// An OK result with null data still opens the saved target.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(target, Pictures.opened(main, TalkInPicPictureAddInfo.class).getData());
	}

	@Test
	public void testPhotoThreeIsChosenAndDecodes() {
		TalkInPicMain main = main();
		main.findViewById(R.id.btnTakePictureFromTest).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Request code 3 goes to the test-photo screen.
		assertEquals(3, request.requestCode);
		assertEquals(TalkInPicTestPhotos.class.getName(), request.intent.getComponent().getClassName());

		TalkInPicTestPhotos photos = Robolectric.buildActivity(TalkInPicTestPhotos.class, request.intent).setup().get();
		photos.findViewById(R.id.imgTestPhoto3).performClick();
		assertTrue(photos.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		Intent result = shadowOf(photos).getResultIntent();
		// The chosen number comes back as the int extra "TestPhoto".
		assertEquals(3, result.getIntExtra("TestPhoto", 0));

		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
		Intent show = Pictures.opened(main, TalkInPicPictureAddInfo.class);
		// Test photo 3 is passed on as a drawable resource URI, not as a file.
		assertEquals("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_3", show.getDataString());
		TalkInPicPictureAddInfo info = Robolectric.buildActivity(TalkInPicPictureAddInfo.class, show).setup().get();
		// The 400-pixel width shows that the resource decoded into a real bitmap.
		assertEquals(400, ((BitmapDrawable) info.pictureView.getDrawable()).getBitmap().getWidth());

		// A number that no button sends, 9, falls back to test photo 1.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("TestPhoto", 9));
		assertEquals("android.resource://com.evrivio.photo.talks.halloween/drawable/test_photo_1",
				Pictures.opened(main, TalkInPicPictureAddInfo.class).getDataString());
	}

	@Test
	public void directlyToTalkSkipsTheAddInfoScreen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean("APP_PREFERENCES_DIRECTLY_TO_TALK", true)
				.putString("APP_PREFERENCES_CHOICE_1", "2")
				.putString("APP_PREFERENCES_TYPE_TALK", "1").commit();
		TalkInPicMain main = main();
		main.findViewById(R.id.btnLoadFromGallery).performClick();
		Uri picture = Uri.fromFile(jpegTurned(80, 60, "6"));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture));
		Intent talk = Pictures.opened(main, TalkInPicGenerateDialog.class);
		assertEquals(picture, talk.getData());
		assertEquals("2", talk.getStringExtra("choice1"));
		assertEquals("0", talk.getStringExtra("choice2"));
		assertEquals(1, talk.getIntExtra("typeTalk", -1));
		// The 90 comes from the EXIF orientation "6" written into the file.
		assertEquals(90f, talk.getFloatExtra("picOrientation", -1), 0);
	}

	private static ActivityController<TalkInPicPictureAddInfo> addInfo(Uri picture) {
		return Robolectric.buildActivity(TalkInPicPictureAddInfo.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TalkInPicPictureAddInfo.class).setData(picture)).setup();
	}

	private static Bitmap shown(TalkInPicPictureAddInfo info) {
		return ((BitmapDrawable) info.pictureView.getDrawable()).getBitmap();
	}

	@Test
	public void addInfoShowsTheScaledTurnedPictureAndRotates() throws Exception {
		Bitmap large = shown(addInfo(Uri.fromFile(Pictures.jpeg(1600, 1200))).get());
		// A 1600x1200 picture is scaled down to fit within 400x300.
		assertTrue(large.getWidth() <= 400 && large.getHeight() <= 300);

		TalkInPicPictureAddInfo info = addInfo(Uri.fromFile(jpegTurned(160, 120, "6"))).get();
		// The EXIF turn swaps the sides of the 160x120 picture, so it is shown 120 wide and 160
		// high.
		assertEquals(120, shown(info).getWidth());
		assertEquals(160, shown(info).getHeight());

		info.findViewById(R.id.btnTurnLeft).performClick();
		// A left turn from the start yields 270.
		assertEquals(270f, info.rotation, 0);
		// After the left turn the shown picture is 160 wide again.
		assertEquals(160, shown(info).getWidth());
		info.findViewById(R.id.btnTurnRight).performClick();
		// A right turn gives 360 rather than 0, and a further right turn wraps to 90.
		assertEquals(360f, info.rotation, 0);
		info.findViewById(R.id.btnTurnRight).performClick();
		assertEquals(90f, info.rotation, 0);
	}

	@Test
	public void unreadablePictureToastsAndCloses() {
		TalkInPicPictureAddInfo info = addInfo(Uri.fromFile(new File("/no/such/picture.jpg"))).get();
		// An unreadable picture closes the screen and shows a toast asking for the network or
		// another photo.
		assertTrue(info.isFinishing());
		assertEquals(text(R.string.selected_photo_not_available_check_network_connection_or_select_another_photo),
				ShadowToast.getTextOfLatestToast());
	}

	/** The talk screen that "talk photo" starts from its background thread. */
	private static Intent started(TalkInPicPictureAddInfo info) throws InterruptedException {
		// "Talk photo" starts the talk screen from a GenerateTalkThread, so this polls for up to
		// 100 × 20 ms, 2 s in all, before reading the started intent.
		for (int i = 0; i < 100 && shadowOf(info).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
		}
		return Pictures.opened(info, TalkInPicGenerateDialog.class);
	}

	@Test
	public void choicesComeFromPreferencesSpinnersAndSavedState() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("APP_PREFERENCES_CHOICE_1", "1").putString("APP_PREFERENCES_CHOICE_2", "2").commit();
		Uri picture = Uri.fromFile(Pictures.jpeg(80, 60));
		TalkInPicPictureAddInfo info = addInfo(picture).get();
		// Idling delivers the spinners' first selection callbacks, which copy the preference
		// positions into the screen's fields.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((Spinner) info.findViewById(R.id.spnChoice1)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) info.findViewById(R.id.spnChoice2)).getSelectedItemPosition());

		((Spinner) info.findViewById(R.id.spnChoice1)).setSelection(0);
		// Idling delivers the new selection to ChoiceSpinnerOneListener, so choice1 becomes "0"
		// while choice2 keeps "2".
		shadowOf(Looper.getMainLooper()).idle();
		info.findViewById(R.id.btnTalkPhoto).performClick();
		Intent talk = started(info);
		assertEquals("0", talk.getStringExtra("choice1"));
		assertEquals("2", talk.getStringExtra("choice2"));

		Bundle saved = new Bundle();
		saved.putString("choice1Str", "0");
		saved.putString("choice2Str", "1");
		// create restores the choices from the saved keys "choice1Str" and "choice2Str".
		info = Robolectric.buildActivity(TalkInPicPictureAddInfo.class, new Intent().setData(picture)).create(saved).get();
		assertEquals("0", info.choice1);
		assertEquals("1", info.choice2);
	}

	@Test
	public void talkPhotoAndTalkCartoonsStartTheTalkScreen() throws Exception {
		Uri picture = Uri.fromFile(jpegTurned(80, 60, "6"));
		TalkInPicPictureAddInfo info = addInfo(picture).get();
		// Setting the fields directly bypasses the spinners, whose values startGenerateDialog
		// would otherwise pass on.
		info.choice1 = "2";
		info.choice2 = "1";
		info.findViewById(R.id.btnTurnRight).performClick();
		info.findViewById(R.id.btnTalkPhoto).performClick();
		// The wait toast is shown before the talk screen starts.
		assertEquals(text(R.string.generating_talk_please_wait), ShadowToast.getTextOfLatestToast());
		Intent talk = started(info);
		assertEquals(picture, talk.getData());
		assertEquals(0, talk.getIntExtra("typeTalk", -1));
		assertEquals("2", talk.getStringExtra("choice1"));
		assertEquals("1", talk.getStringExtra("choice2"));
		// The expected 180 is the EXIF 90 plus the one right turn.
		assertEquals(180f, talk.getFloatExtra("picOrientation", 0), 0);

		info.findViewById(R.id.btnTalkCartoons).performClick();
		// "Talk cartoons" starts the talk screen on the click itself, with type 1, so no polling
		// is needed.
		assertEquals(1, Pictures.opened(info, TalkInPicGenerateDialog.class).getIntExtra("typeTalk", -1));
	}

	@Test
	public void addInfoMenuOpensPreferencesAndHelp() throws Exception {
		TalkInPicPictureAddInfo info = addInfo(Uri.fromFile(Pictures.jpeg(80, 60))).get();
		RoboMenu menu = new RoboMenu(info);
		info.onCreateOptionsMenu(menu);
		// Menu item 1 opens the preferences and item 2 opens the help on the add-info screen.
		info.onOptionsItemSelected(menu.findItem(1));
		Pictures.opened(info, PreferencesApp.class);
		info.onOptionsItemSelected(menu.findItem(2));
		Pictures.opened(info, TalkInPicHelpOnAdditionalInfo.class);
	}
}
