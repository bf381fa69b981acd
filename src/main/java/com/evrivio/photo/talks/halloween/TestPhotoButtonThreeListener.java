/*
 * Hands test photo number 3 to finishWithTestPhoto on the test-photo screen when clicked.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;

class TestPhotoButtonThreeListener implements View.OnClickListener{
	final TalkInPicTestPhotos photos;
	TestPhotoButtonThreeListener(TalkInPicTestPhotos photos){this.photos = photos;}
	@Override
	public void onClick(View v) {
		photos.finishWithTestPhoto(3);
	}
}
