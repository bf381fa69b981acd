package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the position chosen in spinner 1 and its decimal string, which startGenerateDialog passes on.
 */
class ChoiceSpinnerOneListener implements AdapterView.OnItemSelectedListener{
	final TalkInPicPictureAddInfo info;
	ChoiceSpinnerOneListener(TalkInPicPictureAddInfo info){this.info = info;}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		info.spinner1Position = position;
		info.choice1 = String.valueOf(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
