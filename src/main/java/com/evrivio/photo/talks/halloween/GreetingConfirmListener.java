package com.evrivio.photo.talks.halloween;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the field's text under "SelectedGreetings", which TalkInPicGenerateDialog reads as
 * request code 1.
 */
class GreetingConfirmListener implements View.OnClickListener{
	final TalkListOfGreetings list;
	GreetingConfirmListener(TalkListOfGreetings list){this.list = list;}
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("SelectedGreetings", list.greetingEditText.getText().toString());
		list.setResult(Activity.RESULT_OK, data);
		list.finish();
	}
}
