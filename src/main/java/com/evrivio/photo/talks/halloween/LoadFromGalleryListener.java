package com.evrivio.photo.talks.halloween;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Asks for a picture from any gallery app. Request code 1 must match case 1 in
 * TalkInPicMain.onActivityResult.
 */
class LoadFromGalleryListener implements View.OnClickListener{
	final TalkInPicMain main;
	LoadFromGalleryListener(TalkInPicMain main){this.main = main;}
	@Override
	public void onClick(View v) {
    	try {
    		Intent galleryRequest = new Intent(Intent.ACTION_GET_CONTENT);
    		galleryRequest.setType("image/*");
    		main.startActivityForResult(Intent.createChooser(galleryRequest, null), 1);
    	} catch (Exception e) {
    		main.showToast(Toast.LENGTH_SHORT, main.getResources().getString(R.string.gallery_request_not_succesful));
    	}
	}
}
