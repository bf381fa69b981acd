package com.evrivio.photo.talks.halloween;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Applies the edits as a thought bubble (type 2). Empty text removes the bubble from the canvas
 * instead.
 */
final class ThoughtClick implements DialogInterface.OnClickListener {

	final EditText editText;
	final TextBubble h;
	final SeekBar sbTextOpacity;
	final SeekBar sbThick;
	final SeekBar sbTextSize;
	final StickerCanvas callback;
	final View parent;

	ThoughtClick(EditText editText, TextBubble h, SeekBar sbTextOpacity, SeekBar sbThick, SeekBar sbTextSize, StickerCanvas callback, View parent) {
		this.editText = editText;
		this.h = h;
		this.sbTextOpacity = sbTextOpacity;
		this.sbThick = sbThick;
		this.sbTextSize = sbTextSize;
		this.callback = callback;
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String txt = editText.getText().toString();
		if (!txt.equals("")) {
			h.setType(2);
			h.setText(txt);
			// This reverses the slider offsets: alpha = progress + 80, width = progress / 1000,
			// size = 10 + progress / 1000. Size progress 5000 gives 15.0.
			h.setFillAlpha(sbTextOpacity.getProgress() + 80);
			h.setStrokeWidth(0.0f + ((float) sbThick.getProgress()) / 1000.0f);
			final float SIZE_DELTA = 10.0f;
			h.setTextSize(SIZE_DELTA + ((float) sbTextSize.getProgress()) / 1000.0f);
			h.setFillColor(BubbleDialogs.bubbleBackgroundColor);
			h.setStrokeColor(BubbleDialogs.bubbleTextColor);
			h.setEffect(BubbleDialogs.effectIndex);
			callback.keepInBounds(h);
		} else {
			callback.removeSticker(h);
		}
		// Redraw in both branches so that a removal also shows.
		parent.invalidate();
	}
}
