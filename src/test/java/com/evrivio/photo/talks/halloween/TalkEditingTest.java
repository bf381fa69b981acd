/*
 * Drives the talk screen's touch editing from end to end. Each test starts from a screen with no
 * detected faces, with one bubble and one mask put straight onto its canvas. Touches are given in
 * picture coordinates and scaled down to view coordinates before dispatch, and a tap opens a
 * five-item context menu whose choices open further dialogs. The helpers search only the latest
 * alert dialog's view tree by type, text or background colour, so they must run while the dialog
 * under test is the newest one. The main looper is idled after each menu click or button press so
 * that posted dialog work finishes before the asserts.
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrivio.stubs.ShadowFaceDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkEditingTest {
	/**
	 * The screen under test, built fresh for each test from an 800x600 picture with no talk topic
	 * and no second choice.
	 */
	private TalkInPicGenerateDialog d;
	/**
	 * The bubble object as added. Moving a mask in front can replace it on the canvas, so later
	 * checks read through bubble().
	 */
	private TextBubble bubble;
	private TextBubble mask;

	/** A talk screen without faces, given one bubble and one 100 px mask at 400..500, 250..350. */
	@Before
	public void setUp() throws Exception {
		// Clears the detector's faces before the screen is built, so that only the two stickers
		// added here are editable targets.
		ShadowFaceDetector.setFaces();
		d = Pictures.talk(0, 0);
		bubble = new TextBubble(1, 1f, 15, 1f, 255, Color.WHITE, Color.BLACK, 1);
		bubble.setText("Boo! Happy Halloween");
		bubble.setPosition(100, 100);
		bubble.setTail(150, 350);
		mask = new TextBubble(105, 1f, 15, 1f, 255, Color.WHITE, Color.BLACK, 1);
		mask.setCenterRadius(450, 300, 25);
		d.stage.addSticker(bubble);
		d.stage.addSticker(mask);
	}

	/** Touches the talk view at a point of the picture. */
	private void touch(int action, float x, float y) {
		View v = d.canvasView;
		// The view shows the picture fitted by the larger of the two ratios. For example, a
		// 640x480 picture in a 320x480 view gives max(1, 2) = 2, so picture x 100 is sent at view
		// x 50.
		float scale = Math.max(d.stage.getHeight() / (float) v.getMeasuredHeight(), d.stage.getWidth() / (float) v.getMeasuredWidth());
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x / scale, y / scale, 0));
	}

	/** Drags, drawing the view while dragging (thumbnails) and after the release (full masks). */
	private void drag(float fromX, float fromY, float toX, float toY) {
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		// While a drag is in progress the screen reports itself inactive. The release restores it
		// and leaves nothing selected, so a drag never opens the menu.
		assertFalse(d.active);
		d.canvasView.draw(screen);
		touch(MotionEvent.ACTION_UP, toX, toY);
		assertTrue(d.active);
		assertNull(d.selectedCloud);
		d.canvasView.draw(screen);
	}

	/** Taps a point and picks the context menu's item (add cloud, add mask, edit, delete, reorder). */
	private void menu(float x, float y, int item) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu always lists five items, whatever was tapped.
		assertEquals(5, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(item);
		// The chosen item posts its dialog work, which runs only after the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bubble as the canvas holds it now: moving a mask in front puts copies of bubbles behind it. */
	private TextBubble bubble() {
		return TalkScreenTest.ofType(d.stage, 1, 2).get(0);
	}

	/** The mask buttons of the mask dialog. */
	private static List<ImageView> masks() {
		List<ImageView> found = new ArrayList<ImageView>();
		for (ImageView view : find(dialogView(), ImageView.class)) {
			// Only clickable images count, which leaves out decorative images in the mask dialog.
			if (view.hasOnClickListeners()) {
				found.add(view);
			}
		}
		return found;
	}

	/**
	 * Collects the matching views depth first, including the root itself, in layout order. This
	 * order is what lets tests pick bars and fields by index.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static View dialogView() {
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
	}

	private static TextView labelled(String text) {
		for (TextView view : find(dialogView(), TextView.class)) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		// Fails with the missing label as the message, so a renamed string shows up directly.
		throw new AssertionError(text);
	}

	/** The palette's swatches: empty text views with a colour background. */
	private static List<TextView> swatches() {
		List<TextView> found = new ArrayList<TextView>();
		for (TextView view : find(dialogView(), TextView.class)) {
			// EditText is a TextView, so it is excluded explicitly, because an empty edit field
			// could otherwise pass as a swatch.
			if (view.getText().length() == 0 && !(view instanceof EditText) && view.getBackground() instanceof ColorDrawable) {
				found.add(view);
			}
		}
		return found;
	}

	private static TextView swatch(int color) {
		for (TextView view : swatches()) {
			if (((ColorDrawable) view.getBackground()).getColor() == color) {
				return view;
			}
		}
		// Returns null when the palette does not offer the colour, which the tests use to check
		// which colour is hidden.
		return null;
	}

	@Test
	public void dragMovesTheBodyTheTailOrTheMask() {
		int x = bubble.getCenterX(), y = bubble.getCenterY();
		drag(x, y, x + 60, y + 40);
		assertEquals(x + 60, bubble.getCenterX(), 2);
		assertEquals(y + 40, bubble.getCenterY(), 2);

		// Starting 10 px right of the tail tip still grabs the tail rather than the body.
		drag(bubble.tailX + 10, bubble.tailY, 200, 400);
		assertEquals(200, bubble.tailX, 2);
		assertEquals(400, bubble.tailY, 2);

		drag(450, 300, 550, 320);
		assertEquals(550, mask.getCenterX(), 2);
		assertEquals(320, mask.getCenterY(), 2);

		// After the mask drag the canvas may hold a copy of the bubble, so it is read through
		// bubble(). Dragging its centre to x 0 stops at the tenth-of-width limit.
		drag(bubble().getCenterX(), bubble().getCenterY(), 0, bubble().getCenterY());
		assertEquals((int) (-bubble().boundsWidth / 10f), bubble().left, 0);
	}

	@Test
	public void tapOpensTheContextMenu() {
		touch(MotionEvent.ACTION_DOWN, bubble.getCenterX(), bubble.getCenterY());
		touch(MotionEvent.ACTION_UP, bubble.getCenterX(), bubble.getCenterY());
		assertSame(bubble, d.selectedCloud);
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		String[] titles = {"add_cloud", "add_mask", "edit", "delete", "reorder"};
		int[] ids = {R.string.add_cloud, R.string.add_mask, R.string.edit, R.string.delete, R.string.reorder};
		for (int i = 0; i < ids.length; i++) {
			// The message names the string key, and each label must appear in this exact order.
			assertEquals(titles[i], d.getString(ids[i]), items.getAdapter().getItem(i).toString());
		}

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing the menu without picking anything clears the selection.
		assertNull(d.selectedCloud);
	}

	@Test
	public void addCloudAddsAPhraseBubbleAndOpensTheBubbleDialog() {
		int count = d.stage.getStickerCount();
		// Tapping an empty spot gives no selection, so item 0 adds a new bubble.
		menu(600, 50, 0);
		assertEquals(count + 1, d.stage.getStickerCount());
		TextBubble added = d.stage.getSticker(count);
		assertEquals(1, added.getType());
		// The new bubble is placed at 300, 300, not at the tapped point.
		assertEquals(300, added.posX);
		assertEquals(300, added.posY);
		assertTrue(added.getText().length() > 0);
		// The bubble dialog opens with the new bubble's text already in its first field.
		assertEquals(added.getText(), find(dialogView(), EditText.class).get(0).getText().toString());
		assertEquals(d.getString(R.string.talk), ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void bubbleDialogAppliesTalkOrThoughtOrRemovesTheBubble() {
		menu(bubble.getCenterX(), bubble.getCenterY(), 2);
		// The palette leaves out the colour of the part not being edited, so fill and outline can
		// never match. Editing starts on the fill and hides the black outline; the f label
		// switches to the outline and hides the white fill; the b label goes back to the fill and
		// hides the red just chosen.
		assertEquals(9, swatches().size());
		assertNull(swatch(Color.BLACK));
		labelled(d.getString(R.string.editcloud_dialog_f)).performClick();
		assertNull(swatch(Color.WHITE));
		swatch(d.getResources().getColor(R.color.colorc_red)).performClick();
		labelled(d.getString(R.string.editcloud_dialog_b)).performClick();
		assertNull(swatch(d.getResources().getColor(R.color.colorc_red)));
		swatch(d.getResources().getColor(R.color.colorc_yellow)).performClick();

		TextView magic = labelled(d.getString(R.string.effect_magic));
		magic.performClick();
		// The chosen effect is highlighted with color_select, while the others stay light grey.
		assertEquals(d.getResources().getColor(R.color.color_select), ((ColorDrawable) magic.getBackground()).getColor());
		assertEquals(Color.LTGRAY, ((ColorDrawable) labelled(d.getString(R.string.effect_no)).getBackground()).getColor());

		find(dialogView(), EditText.class).get(0).setText("Hello");
		List<SeekBar> bars = find(dialogView(), SeekBar.class);
		// Bar progress is mapped rather than copied: 100, 2500 and 5000 end as alpha 180, outline
		// 2.5 and text size 15.
		bars.get(0).setProgress(100);
		bars.get(1).setProgress(2500);
		bars.get(2).setProgress(5000);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, bubble.getType());
		assertEquals("Hello", bubble.getText());
		assertEquals(180, bubble.getFillAlpha());
		assertEquals(2.5f, bubble.getStrokeWidth(), 0.001);
		assertEquals(15f, bubble.getTextSize(), 0.001);
		assertEquals(d.getResources().getColor(R.color.colorc_yellow), bubble.getFillColor());
		assertEquals(d.getResources().getColor(R.color.colorc_red), bubble.getStrokeColor());
		// Choosing the magic effect stores effect 3.
		assertEquals(3, bubble.getEffect());

		menu(bubble.getCenterX(), bubble.getCenterY(), 2);
		assertEquals("Hello", find(dialogView(), EditText.class).get(0).getText().toString());
		// The neutral button keeps the text and turns the bubble into type 2.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, bubble.getType());

		menu(bubble.getCenterX(), bubble.getCenterY(), 2);
		find(dialogView(), EditText.class).get(0).setText("");
		// Confirming with empty text removes the bubble instead of keeping a blank one.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.stage.containsSticker(bubble));
	}

	@Test
	public void maskDialogSetsTheChosenMaskOnce() {
		int count = d.stage.getStickerCount();
		menu(600, 50, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(d.getString(R.string.what_kind_of_mask), shadowOf(dialog).getTitle().toString());
		List<ImageView> masks = masks();
		// The dialog offers twelve mask buttons.
		assertEquals(12, masks.size());
		List<SeekBar> bars = find(dialogView(), SeekBar.class);
		// Bar settings of 25 and 40 end as a width of 120 and a rotation of 10.
		bars.get(0).setProgress(25);
		bars.get(1).setProgress(40);
		// The third button gives type 103, so the type is 101 plus the button index.
		masks.get(2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(count + 1, d.stage.getStickerCount());
		// The new mask goes below the bubble, at index 0 or 1.
		TextBubble added = d.stage.getSticker(0).getType() == 103 ? d.stage.getSticker(0) : d.stage.getSticker(1);
		assertEquals(103, added.getType());
		assertEquals(120, added.width, 0);
		assertEquals(10f, added.getRotation(), 0);
		// The mask takes its offset and scale from the picked button's region: offsetX from
		// region.x and scaleY from region.height.
		TextRegion region = d.maskRegions.get(2);
		assertEquals(region.x, added.offsetX, 0);
		assertEquals(region.height, added.scaleY, 0);
		// Both masks sit before every other sticker, so bubbles always draw over them.
		for (int i = 0; i < d.stage.getStickerCount(); i++) {
			assertEquals(i >= 2, d.stage.getSticker(i).getType() < 100);
		}
		// A later click on the closed dialog's button retypes the same mask to 105 instead of
		// adding another one.
		masks.get(4).performClick();
		assertEquals(count + 1, d.stage.getStickerCount());
		assertEquals(105, added.getType());
	}

	@Test
	public void editDeleteAndReorderActOnTheSelection() {
		// With nothing at 600, 50, edit and delete only show a toast.
		menu(600, 50, 2);
		assertEquals(d.getString(R.string.select_a_cloud_to_edit_first), ShadowToast.getTextOfLatestToast());
		menu(600, 50, 3);
		assertEquals(d.getString(R.string.select_a_cloud_to_delete_first), ShadowToast.getTextOfLatestToast());

		// Editing a mask opens the mask dialog instead of the bubble dialog, and the first button
		// turns it into 101.
		menu(450, 300, 2);
		assertEquals(12, masks().size());
		masks().get(0).performClick();
		assertEquals(101, mask.getType());

		menu(450, 300, 3);
		assertFalse(d.stage.containsSticker(mask));

		// A copy of the bubble, shifted by (10, 5), so the two overlap almost fully.
		TextBubble twin = new TextBubble(bubble(), 1f);
		twin.setPosition(twin.posX + 10, twin.posY + 5);
		d.stage.addSticker(twin);
		menu(600, 50, 4);
		TextBubble one = TalkScreenTest.ofType(d.stage, 1, 2).get(0), two = TalkScreenTest.ofType(d.stage, 1, 2).get(1);
		// After reorder the two bubbles no longer overlap on at least one axis, within 1 px.
		assertTrue(Math.abs(one.left - two.left) >= one.boundsWidth - 1 || Math.abs(one.top - two.top) >= one.boundsHeight - 1);
	}
}
