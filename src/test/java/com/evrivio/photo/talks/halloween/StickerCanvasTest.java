/*
 * Checks the StickerCanvas rules for edge limits, overlap pushing, stacking order and hit tests on
 * a 1000x1000 canvas, then the sample-size and scaled-decode helpers of BitmapUtils. Native
 * graphics mode gives real text measurement and bitmap decoding, so bubble sizes come from the
 * laid-out text rather than fixed numbers. JUnit builds a new instance for each test, so the
 * shared stage starts empty every time, and tests that need a second empty canvas make their own.
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasTest {
	private final StickerCanvas stage = new StickerCanvas(1000, 1000, RuntimeEnvironment.getApplication().getResources());

	/**
	 * A type 1 bubble with fixed text, whose tail starts 200 px below the given position.
	 */
	private static TextBubble bubble(int x, int y) {
		TextBubble t = new TextBubble(1, 1f, 15, 1f, 255, Color.WHITE, Color.BLACK, 1);
		t.setText("Boo! Happy Halloween");
		t.setPosition(x, y);
		t.setTail(x, y + 200);
		return t;
	}

	/**
	 * A sticker placed by centre and radius, used here for faces (type 0) and masks (101, 105).
	 */
	private static TextBubble sticker(int type, int centerX, int centerY, int radius) {
		TextBubble t = new TextBubble(type, 1f, 15, 1f, 255, Color.WHITE, Color.BLACK, 1);
		t.setCenterRadius(centerX, centerY, radius);
		return t;
	}

	@Test
	public void keepInBoundsLetsBubblesOutByATenthAndMasksByTwoThirds() {
		TextBubble b = bubble(-900, 5000);
		stage.keepInBounds(b);
		// A bubble may hang out by a tenth of its own size. From (-900, 5000), left ends at
		// -width/10 and the bottom (top + height) at 1000 + height/10. The tail, which started
		// further below, is held on that same line; the 0.5 delta absorbs the int cast.
		assertEquals((int) (-b.boundsWidth / 10f), b.left, 0);
		assertEquals(1000 + (int) (b.boundsHeight / 10f) - b.boundsHeight, b.top, 0.5);
		assertEquals(1000 + (int) (b.boundsHeight / 10f), b.tailY);

		// The mask starts far past the left edge, with an offsetX of 0.1.
		TextBubble mask = sticker(101, -2000, 500, 25);
		mask.setOffsetAndScale(0.1f, 0f, 1f, 1f);
		stage.keepInBounds(mask);
		assertEquals(160, mask.boundsWidth, 0);
		// A mask may hang out by two thirds of its 160 px bounds, giving -106.7, and the offset
		// moves it by a further 0.1 x 100 = 10, so (int) -116.7 = -116.
		assertEquals((int) (-160 / 1.5 - 0.1f * 100), mask.left, 0);
	}

	@Test
	public void overlappingBubblesSplitThePushAndFacesNeverMove() {
		TextBubble b1 = bubble(300, 300);
		TextBubble b2 = bubble(300, 300);
		// Puts b2's left edge 10 px inside b1's right edge.
		b2.setPosition(b2.posX + (int) b1.boundsWidth - 10, 300);
		float left1 = b1.left, left2 = b2.left;
		stage.addSticker(b1);
		stage.addSticker(b2);
		stage.resolveAllOverlaps();
		// The 10 px overlap is shared, so each bubble moves 5 px away from the other.
		assertEquals(left1 - 5, b1.left, 0);
		assertEquals(left2 + 5, b2.left, 0);

		StickerCanvas faces = new StickerCanvas(1000, 1000, RuntimeEnvironment.getApplication().getResources());
		TextBubble face = sticker(0, 300, 300, 50);
		TextBubble b3 = bubble(0, 300);
		// Shifts b3 so that its left is 390, which is 10 px inside the face spanning 200..400.
		b3.setPosition(b3.posX - (int) b3.left + 390, 300);
		faces.addSticker(face);
		faces.addSticker(b3);
		faces.resolveAllOverlaps();
		// The face keeps its place, and the bubble alone takes the whole 10 px push.
		assertEquals(200, face.left, 0);
		assertEquals(400, b3.left, 0);

		// a lone bubble partly past the top edge is not pushed off itself
		StickerCanvas lone = new StickerCanvas(1000, 1000, RuntimeEnvironment.getApplication().getResources());
		TextBubble b4 = bubble(300, 300);
		b4.setPosition(b4.posX, b4.posY - (int) b4.top - 2);
		lone.addSticker(b4);
		float top4 = b4.top;
		lone.resolveAllOverlaps();
		assertEquals(top4, b4.top, 0);
	}

	@Test
	public void orderRules() {
		TextBubble mask = sticker(101, 500, 500, 25);
		TextBubble b = bubble(600, 100);
		TextBubble face = sticker(0, 100, 100, 10);
		stage.addSticker(b);
		stage.addSticker(mask);
		stage.addSticker(face);
		// The stickers are added as [b, mask, face]. After moveToTop, b is last and the face is
		// first, and a second call keeps b last.
		stage.moveToTop(b);
		assertSame(b, stage.getSticker(2));
		assertSame(face, stage.getSticker(0));
		stage.moveToTop(b);
		assertSame(b, stage.getSticker(2));

		stage.moveToTop(mask);
		stage.moveTextToFront();
		// [face, b, mask] becomes [mask, b, face]
		assertEquals(101, stage.getSticker(0).getType());
		assertEquals(1, stage.getSticker(1).getType());
		assertEquals(0, stage.getSticker(2).getType());

		StickerCanvas sorted = new StickerCanvas(1000, 1000, RuntimeEnvironment.getApplication().getResources());
		TextBubble lower = bubble(100, 700);
		TextBubble upper = bubble(100, 100);
		sorted.addSticker(lower);
		sorted.addSticker(face);
		sorted.addSticker(upper);
		// The bubble placed at y 100 comes first, then the face centred at y 100, then the bubble
		// at y 700.
		sorted.sortByPosition();
		assertSame(upper, sorted.getSticker(0));
		assertSame(face, sorted.getSticker(1));
		assertSame(lower, sorted.getSticker(2));
	}

	@Test
	public void hitTestsFindBodyTailAndMask() {
		TextBubble b = bubble(100, 100);
		TextBubble mask = sticker(105, 700, 700, 25);
		mask.setOffsetAndScale(0f, 0f, 2f, 2f);
		stage.addSticker(b);
		stage.addSticker(mask);
		stage.addSticker(sticker(0, 100, 100, 20));
		// The face added last also covers this point, yet the bubble is the one returned.
		assertSame(b, stage.findStickerAt(b.getCenterX(), b.getCenterY()));
		// A point on the tail lies outside the body. findStickerNear still reaches the tail from
		// (20, -20), about 28.3 px away and so within the radius of 30, but not from 40 px.
		assertNull(stage.findStickerAt(b.getCenterX(), b.tailY));
		assertSame(b, stage.findStickerNear(b.tailX + 20, b.tailY - 20, 30));
		assertNull(stage.findStickerNear(b.tailX + 40, b.tailY, 30));
		// a 100 px mask scaled twice over spans 600..800
		assertSame(mask, stage.findImageStickerAt(610, 790));
		assertNull(stage.findImageStickerAt(590, 700));
		// findStickerAt passes over the mask at its own centre; only findImageStickerAt returns
		// masks.
		assertNull(stage.findStickerAt(700, 700));
	}

	@Test
	public void sampleSizeGrowsUntilTheDecodeFitsTheBudget() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// The results 5 and 7 are not powers of two, so the sample grows one step at a time. The
		// smaller first argument needs the coarser sample.
		assertEquals(5, BitmapUtils.calculateInSampleSize(32, options, 800, 600));
		assertEquals(7, BitmapUtils.calculateInSampleSize(16, options, 800, 600));
		options.outWidth = 300;
		options.outHeight = 200;
		// A picture that is already under the target is never sampled below full size.
		assertEquals(1, BitmapUtils.calculateInSampleSize(16, options, 800, 600));
	}

	@Test
	public void decodeResourceScaledKeepsTheAspectOrFillsTheBox() {
		// test_photo_1 is 400x300
		Bitmap kept = BitmapUtils.decodeResourceScaled(32, RuntimeEnvironment.getApplication().getResources(),
				R.drawable.test_photo_1, 200, 200, Bitmap.Config.ARGB_8888, true);
		// With the aspect kept, the 400x300 picture halves to 200x150 to fit inside the 200x200
		// box.
		assertEquals(200, kept.getWidth());
		assertEquals(150, kept.getHeight());
		Bitmap filled = BitmapUtils.decodeResourceScaled(32, RuntimeEnvironment.getApplication().getResources(),
				R.drawable.test_photo_1, 201, 200, Bitmap.Config.ARGB_8888, false);
		// Without the aspect kept, the result follows the box instead, giving 202x200 for a
		// 201x200 request.
		assertEquals(202, filled.getWidth());
		assertEquals(200, filled.getHeight());
	}
}
