package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test pictures, and the talk screen started as the add-info screen starts it.
 */
final class Pictures {
	static File jpeg(int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 60, 30));
		File file = File.createTempFile("picture", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static Intent talkIntent(Uri picture, int choice1, int choice2, int typeTalk) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkInPicGenerateDialog.class);
		intent.setData(picture);
		intent.putExtra("choice1", String.valueOf(choice1));
		intent.putExtra("choice2", String.valueOf(choice2));
		intent.putExtra("typeTalk", typeTalk);
		intent.putExtra("picOrientation", 0f);
		return intent;
	}

	/** The next screen that activity started, which must be screen. */
	static Intent opened(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A 800x600 picture: faces are found on its 1000x750 copy, stickers end on its 640x480 copy. */
	static TalkInPicGenerateDialog talk(int choice2, int typeTalk) throws IOException {
		return Robolectric.buildActivity(TalkInPicGenerateDialog.class,
				talkIntent(Uri.fromFile(jpeg(800, 600)), 0, choice2, typeTalk)).setup().get();
	}
}
