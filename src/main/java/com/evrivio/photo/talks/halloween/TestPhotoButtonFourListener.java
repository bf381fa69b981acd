/*
 * Hands test photo number 4 to finishWithTestPhoto on the test-photo screen when clicked.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;

class TestPhotoButtonFourListener implements View.OnClickListener{
	final TalkInPicTestPhotos photos;
	TestPhotoButtonFourListener(TalkInPicTestPhotos photos){this.photos = photos;}
	@Override
	public void onClick(View v) {
		photos.finishWithTestPhoto(4);
	}
}
