/*
 * Switches the bubble dialog's palette between background and text colour mode. The current mode
 * is read from the toggle's own text, and each tap rebuilds the palette through
 * BubbleDialogs.buildColorPalette, relabels the heading and recolours the toggle.
 */
package com.evrivio.photo.talks.halloween;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ModeToggleClick implements View.OnClickListener {

	final TextView toggleButton;
	final Context ctx;
	final TextView bckLabel;
	final EditText editText;
	final LinearLayout palRep;
	final int buttonWidth;
	final int buttonHeight;

	ModeToggleClick(TextView toggleButton, Context ctx, TextView bckLabel, EditText editText, LinearLayout palRep, int width, int height) {
		this.toggleButton = toggleButton;
		this.ctx = ctx;
		this.bckLabel = bckLabel;
		this.editText = editText;
		this.palRep = palRep;
		this.buttonWidth = width;
		this.buttonHeight = height;
	}

	public void onClick(View v) {
		// Text equal to editcloud_dialog_b means text colour mode is showing, so this branch
		// returns to background mode; any other text, including the initial editcloud_dialog_f,
		// takes the else branch into text colour mode.
		if (toggleButton.getText().toString().equals(ctx.getResources().getString(R.string.editcloud_dialog_b))) {
			toggleButton.setText(ctx.getResources().getString(R.string.editcloud_dialog_f));
			bckLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_background));
			BubbleDialogs.buildColorPalette(true, editText, palRep, buttonWidth, buttonHeight, ctx);
			toggleButton.setTextColor(Color.BLACK);
			toggleButton.setBackgroundColor(Color.LTGRAY);
		} else {
			toggleButton.setText(ctx.getResources().getString(R.string.editcloud_dialog_b));
			bckLabel.setText(ctx.getResources().getString(R.string.editcloud_dialog_foreground));
			BubbleDialogs.buildColorPalette(false, editText, palRep, buttonWidth, buttonHeight, ctx);
			toggleButton.setTextColor(Color.WHITE);
			toggleButton.setBackgroundColor(Color.GRAY);
		}
	}
}
