/*
 * Handles a tap on one effect button: shows that effect's label, greys every button in the row,
 * highlights the tapped one, and records its one-based number in BubbleDialogs.effectIndex for
 * TalkClick or ThoughtClick to apply. Every child of lay must be a TextView.
 */
package com.evrivio.photo.talks.halloween;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EffectClick implements View.OnClickListener {

	final TextView effectSubject;
	final String[] labels;
	final int effectIndex;
	final LinearLayout lay;

	EffectClick(TextView effectSubject, String[] labels, int effectIndex, LinearLayout lay) {
		this.effectSubject = effectSubject;
		this.labels = labels;
		this.effectIndex = effectIndex;
		this.lay = lay;
	}

	public void onClick(View v) {
		effectSubject.setText("Effect: " + labels[effectIndex-1]);
		for (int i = 0; i < lay.getChildCount(); i++) {
			TextView btn = (TextView) lay.getChildAt(i);
			btn.setBackgroundColor(Color.LTGRAY);
		}
		// Highlight the selected effect
		((TextView) v).setBackgroundColor(v.getResources().getColor(R.color.color_select));
		BubbleDialogs.effectIndex = effectIndex;
	}
}
