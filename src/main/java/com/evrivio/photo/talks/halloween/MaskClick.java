package com.evrivio.photo.talks.halloween;

import android.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * Applies mask n to h: type 101 + n, size and rotation from the sliders, and placement from
 * masks[n]. Elements of masks must be TextRegion.
 */
final class MaskClick implements View.OnClickListener {

	final TextBubble h;
	final int n;
	final SeekBar sSize;
	final int zeroSize;
	final SeekBar sRotation;
	final ArrayList masks;
	final StickerCanvas callback;
	final View parent;
	final AlertDialog dialog;

	MaskClick(TextBubble h, int n, SeekBar sSize, int zeroSize, SeekBar sRotation, ArrayList masks, StickerCanvas callback, View parent, AlertDialog dialog) {
		this.h = h;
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
		h.setType(101 + n);
		int delta = sSize.getProgress();
		// The slider holds size minus zeroSize, so add it back.
		h.expandBy(delta + zeroSize);
		h.setRotation(sRotation.getProgress() - 30);
		h.setOffsetAndScale(((TextRegion)(masks.get(n))).x, ((TextRegion)(masks.get(n))).y, ((TextRegion) (masks.get(n))).width, ((TextRegion) (masks.get(n))).height);
		// The check stops h being added twice when a mask is chosen again.
		if (!callback.containsSticker(h)) {
			callback.addSticker(h);
		}
		callback.moveTextToFront();
		parent.invalidate();
		dialog.dismiss();
	}
}
