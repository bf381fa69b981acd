/*
 * Hands test photo number 2 to finishWithTestPhoto on the test-photo screen when clicked.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;

class TestPhotoButtonTwoListener implements View.OnClickListener{
	final TalkInPicTestPhotos photos;
	TestPhotoButtonTwoListener(TalkInPicTestPhotos photos){this.photos = photos;}
	@Override
	public void onClick(View v) {
		photos.finishWithTestPhoto(2);
	}
}
