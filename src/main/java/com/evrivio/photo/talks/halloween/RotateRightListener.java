/*
 * Turns the add-info picture a quarter turn to the right by adding 90 to the shared rotation
 * angle. It redraws from imageUri rotated by the new angle, and takes the angle back when the file
 * can't be read.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class RotateRightListener implements View.OnClickListener{
	final TalkInPicPictureAddInfo info;
	RotateRightListener(TalkInPicPictureAddInfo info){this.info = info;}
	@Override
	public void onClick(View v) {
		info.rotation += 90;
		// Only values above 360 wrap, e.g. 360 + 90 = 450 becomes 90.
		if (info.rotation > 360)
			info.rotation -= 360;
	    try {
			info.pictureView.setImageBitmap(BitmapUtils.rotateBitmap(info.loadScaledBitmap(info.getBaseContext(), info.imageUri), info.rotation));
		} catch (IOException e) {
			e.printStackTrace();
			// The picture is not turned, so neither is the angle.
			info.rotation -= 90;
			BubbleDialogs.showToast(info, R.string.file_containing_photo_not_found, Toast.LENGTH_LONG);
		}
	}
}
