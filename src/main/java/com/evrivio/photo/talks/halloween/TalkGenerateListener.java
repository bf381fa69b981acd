/*
 * Handles the talk button on the add-info screen. It shows a centred "please wait" toast, then
 * starts a GenerateTalkThread that is given this listener, so the work runs off the UI thread.
 */
package com.evrivio.photo.talks.halloween;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class TalkGenerateListener implements View.OnClickListener{
	final TalkInPicPictureAddInfo info;
	TalkGenerateListener(TalkInPicPictureAddInfo info){this.info = info;}
	@Override
	public void onClick(View v) {
		// Start lengthy operation in a background thread
		Thread threadGenerator = new GenerateTalkThread(this);
		Toast toast = Toast.makeText(v.getContext(), info.getResources().getString(R.string.generating_talk_please_wait),Toast.LENGTH_SHORT);
		// Halving the default offsets moves the toast closer to the exact centre.
		toast.setGravity(Gravity.CENTER, toast.getXOffset()/2,
				toast.getYOffset()/2);
		toast.show();
		threadGenerator.start();		

	}
}
