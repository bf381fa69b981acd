/*
 * Applies the bubble dialog to the bubble as type 2 when the Thought button is pressed, and
 * otherwise follows the same steps as TalkClick. The values it writes come from the sliders and
 * from BubbleDialogs' static colour and effect fields as they stand at the moment of the tap.
 */
package com.evrivio.photo.talks.halloween;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

final class ThoughtClick implements DialogInterface.OnClickListener {

	final EditText editText;
	final TextBubble bubble;
	final SeekBar sbTextOpacity;
	final SeekBar sbThick;
	final SeekBar sbTextSize;
	final StickerCanvas callback;
	final View parent;

	ThoughtClick(EditText editText, TextBubble bubble, SeekBar sbTextOpacity, SeekBar sbThick, SeekBar sbTextSize, StickerCanvas callback, View parent) {
		this.editText = editText;
		this.bubble = bubble;
		this.sbTextOpacity = sbTextOpacity;
		this.sbThick = sbThick;
		this.sbTextSize = sbTextSize;
		this.callback = callback;
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String txt = editText.getText().toString();
		// Empty text deletes the bubble from the canvas rather than saving a blank one.
		if (!txt.equals("")) {
			bubble.setType(2);
			bubble.setText(txt);
			bubble.setFillAlpha(sbTextOpacity.getProgress() + 80);
			bubble.setStrokeWidth(0.0f + ((float) sbThick.getProgress()) / 1000.0f);
			final float SIZE_DELTA = 10.0f;
			bubble.setTextSize(SIZE_DELTA + ((float) sbTextSize.getProgress()) / 1000.0f);
			bubble.setFillColor(BubbleDialogs.bubbleBackgroundColor);
			bubble.setStrokeColor(BubbleDialogs.bubbleTextColor);
			bubble.setEffect(BubbleDialogs.effectIndex);
			// Called only after the new text and size are set on the bubble.
			callback.keepInBounds(bubble);
		} else {
			callback.removeSticker(bubble);
		}
		parent.invalidate();
	}
}
