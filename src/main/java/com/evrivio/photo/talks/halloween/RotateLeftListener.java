/*
 * Turns the add-info picture a quarter turn to the left. It lowers the shared rotation angle,
 * wraps it back into range, and redraws the view by reloading the scaled bitmap from imageUri and
 * rotating it by that angle.
 */
package com.evrivio.photo.talks.halloween;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class RotateLeftListener implements View.OnClickListener{
	final TalkInPicPictureAddInfo info;
	RotateLeftListener(TalkInPicPictureAddInfo info){this.info = info;}
	@Override
	public void onClick(View v) {
		info.rotation -= 90;
		// Example: 0 - 90 = -90 becomes 270.
		if (info.rotation < 0)
			info.rotation += 360;
	    try {
			// The bitmap is reloaded each time and rotated by the full angle, so turns do not
			// stack on an already turned image.
			info.pictureView.setImageBitmap(BitmapUtils.rotateBitmap(info.loadScaledBitmap(info.getBaseContext(), info.imageUri), info.rotation));
		} catch (IOException e) {
			e.printStackTrace();
			// The picture is not turned, so neither is the angle.
			info.rotation = (info.rotation + 90) % 360;
			BubbleDialogs.showToast(info, R.string.file_containing_photo_not_found, Toast.LENGTH_LONG);
		}
	}
}
