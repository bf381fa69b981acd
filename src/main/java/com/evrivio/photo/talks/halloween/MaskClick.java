package com.evrivio.photo.talks.halloween;

import android.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * Applies mask n to the sticker: type 101 + n, size and rotation from the sliders, and placement from
 * masks[n].
 */
final class MaskClick implements View.OnClickListener {

	final TextBubble mask;
	final int n;
	final SeekBar sSize;
	final int zeroSize;
	final SeekBar sRotation;
	final ArrayList<TextRegion> masks;
	final StickerCanvas callback;
	final View parent;
	final AlertDialog dialog;

	MaskClick(TextBubble mask, int n, SeekBar sSize, int zeroSize, SeekBar sRotation, ArrayList<TextRegion> masks, StickerCanvas callback, View parent, AlertDialog dialog) {
		this.mask = mask;
		this.n = n;
		this.sSize = sSize;
		this.zeroSize = zeroSize;
		this.sRotation = sRotation;
		this.masks = masks;
		this.callback = callback;
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		mask.setType(101 + n);
		int delta = sSize.getProgress();
		// The slider holds size minus zeroSize, so add it back.
		mask.expandBy(delta + zeroSize);
		mask.setRotation(sRotation.getProgress() - 30);
		mask.setOffsetAndScale(masks.get(n).x, masks.get(n).y, masks.get(n).width, masks.get(n).height);
		// The check stops the sticker being added twice when a mask is chosen again.
		if (!callback.containsSticker(mask)) {
			callback.addSticker(mask);
		}
		callback.moveTextToFront();
		parent.invalidate();
		dialog.dismiss();
	}
}
