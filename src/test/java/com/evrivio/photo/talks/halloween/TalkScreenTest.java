/*
 * Robolectric tests that build the talk-in-picture dialog through Pictures.talk, with faces
 * supplied by ShadowFaceDetector.setFaces, and then check the stickers on its canvas by numeric
 * type range: 0 for the per-face stickers, 1 to 2 for bubbles and 101 to 112 for masks. The
 * @Before step must run first, because the shadow's face list is static and would otherwise carry
 * over from an earlier test. The ofType, phraseTypes and assertInBounds helpers are shared by the
 * tests.
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.evrivio.stubs.ShadowFaceDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkScreenTest {
	@Before
	public void oneFaceAtTheCentre() {
		ShadowFaceDetector.reset();
	}


	/**
	 * Collects the stickers whose type lies in the inclusive range from..to, in canvas index
	 * order; for example, (101, 112) returns only the masks.
	 */
	static List<TextBubble> ofType(StickerCanvas stage, int from, int to) {
		List<TextBubble> found = new ArrayList<TextBubble>();
		for (int i = 0; i < stage.getStickerCount(); i++) {
			if (stage.getSticker(i).getType() >= from && stage.getSticker(i).getType() <= to) {
				found.add(stage.getSticker(i));
			}
		}
		return found;
	}

	/** Each decoded phrase of the shipped table with its type, such as "S3". */
	private static Map<String, String> phraseTypes() {
		PhraseTable table = TalkGeneratorTest.table();
		Map<String, String> types = new HashMap<String, String>();
		// Takes every EN row and reads its four person_N_phrase columns, skipping empty ones. If
		// two rows hold the same decoded phrase, the later row's type replaces the earlier one.
		for (PhraseRef row : table.findMatches("language", "EN")) {
			for (int p = 1; p <= 4; p++) {
				String phrase = table.lookupText("person_" + p + "_phrase", row);
				if (phrase.length() > 0) {
					types.put(QuoteDecoder.decode(phrase), table.lookupText("person_" + p + "_type", row));
				}
			}
		}
		return types;
	}

	/**
	 * A sticker that is already placed correctly must not move when keepInBounds runs on it. The
	 * delta of 0 makes any shift, however small, fail the test.
	 */
	static void assertInBounds(StickerCanvas stage) {
		for (int i = 0; i < stage.getStickerCount(); i++) {
			TextBubble t = stage.getSticker(i);
			float left = t.left, top = t.top;
			stage.keepInBounds(t);
			assertEquals(left, t.left, 0);
			assertEquals(top, t.top, 0);
		}
	}

	@Test
	public void twoFacesGetMarkersMasksAndBubblesWithPhrases() throws Exception {
		ShadowFaceDetector.setFaces(new float[] {700, 400, 60}, new float[] {250, 380, 60});
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		List<TextBubble> faces = ofType(d.stage, 0, 0);
		List<TextBubble> bubbles = ofType(d.stage, 1, 2);
		List<Integer> masks = new ArrayList<Integer>();
		for (TextBubble mask : ofType(d.stage, 101, 112)) {
			masks.add(mask.getType());
		}
		assertEquals(2, faces.size());
		assertEquals(2, bubbles.size());
		assertEquals(2, masks.size());

		Map<String, String> types = phraseTypes();
		// The bubble with the smaller tailX is taken as the left one, and its text must equal the
		// decoded part of oldPhrases after the first '-'.
		TextBubble left = bubbles.get(0).tailX < bubbles.get(1).tailX ? bubbles.get(0) : bubbles.get(1);
		assertEquals(QuoteDecoder.decode(d.oldPhrases.substring(d.oldPhrases.indexOf('-') + 1)), left.getText());
		for (TextBubble bubble : bubbles) {
			String type = types.get(bubble.getText());
			assertNotNull(bubble.getText(), type);
			// A type starting with "T" gives sticker type 2 and any other gives 1. The number
			// after the first letter plus 100 names the mask, so "S3" expects mask 103.
			assertEquals(type.startsWith("T") ? 2 : 1, bubble.getType());
			// The cast makes this remove(Object) rather than remove(int index). Removing each
			// match means the two bubbles must map to two distinct masks.
			assertTrue(masks.remove((Integer) (100 + Integer.parseInt(type.substring(1)))));
		}
		assertInBounds(d.stage);
	}

	@Test
	public void modeOneGivesMasksOnlyAndModeTwoBubblesOnly() throws Exception {
		ShadowFaceDetector.setFaces(new float[] {700, 400, 60}, new float[] {250, 380, 60});
		StickerCanvas masks = Pictures.talk(1, 0).stage;
		assertEquals(2, ofType(masks, 0, 0).size());
		assertEquals(2, ofType(masks, 101, 112).size());
		// Two face stickers plus two masks make four, so mode 1 adds no bubbles.
		assertEquals(4, masks.getStickerCount());

		StickerCanvas bubbles = Pictures.talk(2, 0).stage;
		assertEquals(2, ofType(bubbles, 0, 0).size());
		assertEquals(2, ofType(bubbles, 1, 2).size());
		assertEquals(4, bubbles.getStickerCount());
	}

	@Test
	public void typeTalkPicksNormalOrCuteMasks() throws Exception {
		TalkInPicGenerateDialog photo = Pictures.talk(0, 0);
		assertEquals(12, photo.maskRegions.size());
		assertEquals(12, photo.maskThumbnails.size());
		// Style 0 loads 12 mask regions from the normal resource set, while style 1 starts from
		// the cute set.
		assertEquals(R.raw.normal_pumpkin_1, photo.maskRegions.get(0).resourceId);
		assertEquals(R.raw.normal_mask_3, photo.maskRegions.get(11).resourceId);
		TalkInPicGenerateDialog cartoons = Pictures.talk(0, 1);
		assertEquals(R.raw.cute_pumpkin_1, cartoons.maskRegions.get(0).resourceId);
		assertEquals(12, cartoons.maskThumbnails.size());
	}

	@Test
	public void noFaceToastsAndLeavesTheCanvasEmpty() throws Exception {
		ShadowFaceDetector.setFaces();
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		assertEquals(d.getString(R.string.failed_to_find_faces), ShadowToast.getTextOfLatestToast());
		assertEquals(0, d.stage.getStickerCount());
		// With no face found, the canvas view still sits inside the ad-insert layout.
		assertSame(d.findViewById(R.id.llGenerateTalkAdInsertImage), d.canvasView.getParent());
	}

	@Test
	public void titlePreferenceShowsAGreetingBanner() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("APP_PREFERENCES_SHOW_TITLE", true).commit();
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		// The banner must be one of the greetings that a generator built with the same language
		// gives.
		assertTrue(d.bannerText, new TalkGenerator(d, 0, "EN", 0).getGreetings().contains(d.bannerText));
	}

	@Test
	public void regenerateGivesNewPhrasesAndKeepsStickersInBounds() throws Exception {
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		String old = d.oldPhrases;
		String text = ofType(d.stage, 1, 2).get(0).getText();
		RoboMenu menu = new RoboMenu(d);
		d.onCreateOptionsMenu(menu);
		// The normal style has no item 5, and selecting item 4 must replace both oldPhrases and
		// the first bubble's text.
		assertNull(menu.findItem(5));
		d.onOptionsItemSelected(menu.findItem(4));
		assertNotEquals(old, d.oldPhrases);
		assertNotEquals(text, ofType(d.stage, 1, 2).get(0).getText());
		assertInBounds(d.stage);

		TalkInPicGenerateDialog cartoons = Pictures.talk(0, 1);
		menu = new RoboMenu(cartoons);
		cartoons.onCreateOptionsMenu(menu);
		// The cartoon style is the reverse case: it has no item 4, and item 5 is the one that
		// changes the phrases.
		assertNull(menu.findItem(4));
		old = cartoons.oldPhrases;
		cartoons.onOptionsItemSelected(menu.findItem(5));
		assertNotEquals(old, cartoons.oldPhrases);
	}
}
