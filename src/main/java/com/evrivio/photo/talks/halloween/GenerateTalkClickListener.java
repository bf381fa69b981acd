package com.evrivio.photo.talks.halloween;

import android.view.View;

/**
 * Starts the talk screen for talk cartoons (type 1, cute masks).
 */
class GenerateTalkClickListener implements View.OnClickListener{
	final TalkInPicPictureAddInfo info;
	GenerateTalkClickListener(TalkInPicPictureAddInfo info){this.info = info;}
	@Override
	public void onClick(View v) {
		info.startGenerateDialog(1);
	}
}
