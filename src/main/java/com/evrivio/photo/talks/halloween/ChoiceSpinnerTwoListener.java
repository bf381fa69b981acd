package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the position chosen in spinner 2 and its decimal string, which startGenerateDialog passes on.
 */
class ChoiceSpinnerTwoListener implements AdapterView.OnItemSelectedListener{
	final TalkInPicPictureAddInfo info;
	ChoiceSpinnerTwoListener(TalkInPicPictureAddInfo info){this.info = info;}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		info.spinner2Position = position;
		info.choice2 = String.valueOf(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
