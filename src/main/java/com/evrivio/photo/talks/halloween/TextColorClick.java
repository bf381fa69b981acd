/*
 * Stores the tapped swatch's colour as the shared bubble text colour and shows it in the edit
 * field's text.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.EditText;

final class TextColorClick implements View.OnClickListener {

	final int color;
	final EditText editText;

	TextColorClick(int color, EditText editText) {
		this.color = color;
		this.editText = editText;
	}

	public void onClick(View v) {
		BubbleDialogs.bubbleTextColor = color;
		editText.setTextColor(BubbleDialogs.bubbleTextColor);
	}
}
