/*
 * Stand-in for the device's face detector: a Robolectric shadow of the native part of
 * android.media.FaceDetector, registered in robolectric.properties. It reports the faces that
 * setFaces gave; with none given, one face at the picture's centre whose eye distance is a tenth
 * of the picture's width.
 */
package com.evrivio.stubs;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
	/** Each face is {midpoint x, midpoint y, eye distance} in the detected picture's pixels. */
	private static float[][] faces;
	private int width;
	private int height;

	public static void setFaces(float[]... found) {
		faces = found;
	}

	/** Back to one face at the centre; tests call it, since the setting outlives a test. */
	public static void reset() {
		faces = null;
	}

	@Implementation
	protected int fft_detect(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		return faces == null ? 1 : faces.length;
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int i) {
		float[] f = faces == null ? new float[] {width / 2f, height / 2f, width / 10f} : faces[i];
		set(face, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD);
		set(face, "mMidPointX", f[0]);
		set(face, "mMidPointY", f[1]);
		set(face, "mEyesDist", f[2]);
	}

	private static void set(FaceDetector.Face face, String name, float value) {
		try {
			Field field = FaceDetector.Face.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setFloat(face, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
