/*
 * Opens TalkInPicTestPhotos with request code 3, which TalkInPicMain.onActivityResult handles by
 * opening the chosen test photo. If the screen can't be started, a short toast is shown.
 */
package com.evrivio.photo.talks.halloween;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class TestPhotoListener implements View.OnClickListener{
	final TalkInPicMain main;
	TestPhotoListener(TalkInPicMain main){this.main = main;}
	@Override
	public void onClick(View v) {
    	try {
    		Intent testPhotoRequest = new Intent(main, TalkInPicTestPhotos.class);
    		main.startActivityForResult(testPhotoRequest,3);
    	} catch (Exception e) {
    		main.showToast(Toast.LENGTH_SHORT, main.getResources().getString(R.string.test_request_not_succesful));
    	}
	}
}
