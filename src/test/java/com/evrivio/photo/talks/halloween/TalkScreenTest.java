package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;

import com.evrivio.stubs.ShadowFaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkScreenTest {
	@Test
	public void twoFacesGetMarkersMasksAndBubbles() throws Exception {
		ShadowFaceDetector.setFaces(new float[] {700, 400, 60}, new float[] {250, 380, 60});
		TalkInPicGenerateDialog d = Pictures.talk(0, 0);
		StickerCanvas stage = d.stage;
		for (int i = 0; i < stage.getStickerCount(); i++) {
			TextBubble t = stage.getSticker(i);
			System.out.println(t.getType() + " " + t.left + "," + t.top + " " + t.boundsWidth + "x" + t.boundsHeight + " '" + t.getText() + "'");
		}
	}
}
