/*
 * Starts a camera capture from the main screen. It reserves an empty image entry in the media
 * store and stores that URI in main.cameraUri. It then asks a camera app, through a chooser, to
 * write the picture there, so the result handler for request code 2 can open it.
 */
package com.evrivio.photo.talks.halloween;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class CameraCaptureListener implements View.OnClickListener{
	final TalkInPicMain main;
	CameraCaptureListener(TalkInPicMain main){this.main = main;}
	@Override
	public void onClick(View v) {
    	try {
    		Intent cameraRequest = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    		// The camera writes the picture to a new content:// URI from the media store
    		main.cameraUri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    		cameraRequest.putExtra(MediaStore.EXTRA_OUTPUT, main.cameraUri);
    		// Request code 2 is the value TalkInPicMain.onActivityResult maps to cameraUri, so a
    		// change here needs the same change there.
    		main.startActivityForResult(Intent.createChooser(cameraRequest, 
    				main.getResources().getText(R.string.take_camera_request)),2);


    	} catch (Exception e) {
    		// Any exception while building or sending the request ends in a short centred toast
    		// instead of a crash.
    		main.showToast(Toast.LENGTH_SHORT, main.getResources().getString(R.string.camera_request_not_succesful));
    	}
	}
}
