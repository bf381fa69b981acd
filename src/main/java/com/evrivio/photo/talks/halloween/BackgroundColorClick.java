/*
 * Stores the tapped swatch's colour as the shared bubble fill colour and paints the edit field's
 * background with it as a preview.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.EditText;

final class BackgroundColorClick implements View.OnClickListener {

	final int color;
	final EditText editText;

	BackgroundColorClick(int color, EditText editText) {
		this.color = color;
		this.editText = editText;
	}

	public void onClick(View v) {
		BubbleDialogs.bubbleBackgroundColor = color;
		editText.setBackgroundColor(BubbleDialogs.bubbleBackgroundColor);
	}
}
