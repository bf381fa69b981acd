/*
 * Hands test photo number 1 to finishWithTestPhoto on the test-photo screen when clicked.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;

class TestPhotoButtonOneListener implements View.OnClickListener{
	final TalkInPicTestPhotos photos;
	TestPhotoButtonOneListener(TalkInPicTestPhotos photos){this.photos = photos;}
	@Override
	public void onClick(View v) {
		photos.finishWithTestPhoto(1);
	}
}
