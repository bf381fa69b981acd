/*
 * Loads pictures as bitmaps that fit the device's memory and sets their orientation.
 * decodeUriScaled and decodeResourceScaled each decode twice. The first pass reads only the
 * bounds, which give an aspect-fitted output size and an integer sample factor from
 * calculateInSampleSize. The second pass decodes the subsampled pixels, which are then scaled to
 * the exact output size. readExifRotation reports a picture's rotation in degrees, and
 * rotateBitmap applies a rotation and recycles the bitmap it replaces.
 */
package com.evrivio.photo.talks.halloween;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Only the three plain rotation codes give a non-zero angle, so mirrored codes, the normal
	 * code and unknown values all give 0.
	 */
	private static float exifToDegrees(int rotation) {
		if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		} else {
			return 0;
		}
	}

	/**
	 * Content URIs take the degrees directly from the MediaStore orientation column of the first
	 * row. File URIs read the EXIF tag, which defaults to 1 when missing and so maps to 0. Other
	 * schemes, an empty cursor or a failed read leave the result at 0.
	 */
	public static float readExifRotation(Context context, Uri imageUri) {
		float result = 0;
		if (imageUri.getScheme().equals("content")) {
			try {
				String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
				Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
					cursor.close();
				} else {
					cursor.close();
				}
			} catch (Exception e) {

			}
		} else if (imageUri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				result = exifToDegrees(exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 1));
			} catch (Exception e) {
			}
		}
		return result;
	}//readExifRotation

	/**
	 * options must already hold the bounds from an inJustDecodeBounds decode. The factor starts at
	 * the floor ratio along the shorter side, at least 1. It then grows by one until four bytes
	 * per pixel fit 1 MB, or 3.5 MB when memoryClass exceeds 16.
	 */
	public static int calculateInSampleSize(int memoryClass, BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		float TARGET_IMAGE_SIZE_BYTES = 1000000;
		if (memoryClass > 16) {
			TARGET_IMAGE_SIZE_BYTES = (float) 3.5 * 1000000;
		}
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width

			int scaleH = 1;
			if (height > reqHeight) {
				scaleH = (int) Math.floor((float) height / (float) reqHeight);
			}
			int scaleW = 1;
			if (width > reqWidth) {
				scaleW = (int) Math.floor((float) width / (float) reqWidth);
			}

			// For example, a 4000x3000 picture with an 800x600 request gives scaleH =
			// floor(3000/600) = 5. With memoryClass 32, 600*800*4 = 1,920,000 fits, so 5 is kept.
			// With memoryClass 16 the loop climbs to 7, where 428*571*4 = 977,552 fits.
			if (width > height) {
				// Landscape
				inSampleSize = scaleH;
			} else {
				// Portrait
				inSampleSize = scaleW;
			}
		}

		if (inSampleSize < 1) {
			inSampleSize = 1;
		}

		// grow the sample size until the decoded ARGB image fits the target size
		while (((height / inSampleSize) * (width / inSampleSize) * 4) > TARGET_IMAGE_SIZE_BYTES) {
			inSampleSize+=1;
		} 

		return (inSampleSize);
	}

	/**
	 * When keepAspect is false the output is exactly reqWidthMax by reqHeightMax, stretched if
	 * needed.
	 */
	public static Bitmap decodeResourceScaled(int memoryClass, Resources res, int resId, int reqWidthMax, int reqHeightMax,
											  Bitmap.Config cfg, boolean keepAspect) {

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int reqWidth = reqWidthMax;
		int reqHeight = reqHeightMax;
		if (keepAspect) {
			// final output dimensions
			if (options.outWidth >= options.outHeight) {
				float ratio = (float) options.outHeight / (float) options.outWidth;
				if (ratio <= (float) reqHeightMax / (float) reqWidthMax) {
					reqWidth = reqWidthMax;
					reqHeight = Math.round(ratio * reqWidthMax);
				} else {
					reqHeight = reqHeightMax;
					reqWidth = Math.round((float) reqHeightMax / ratio);
				}
			} else {
				float ratio = (float) options.outHeight / (float) options.outWidth;
				if (ratio <= (float) reqWidthMax / (float) reqHeightMax) {
					reqWidth = reqHeightMax;
					reqHeight = Math.round(ratio * reqHeightMax);
				} else {
					reqWidth = Math.round((float) reqWidthMax / ratio);
					reqHeight = reqWidthMax;
				}
			}
		}//if keepAspect

		// keep the output width even
		if (reqWidth % 2 != 0) {
			reqWidth = reqWidth + 1;
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(memoryClass, options, reqWidthMax, reqHeightMax);
		options.inPreferredConfig = cfg;
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		Bitmap previewImage = BitmapFactory.decodeResource(res, resId, options);

		return Bitmap.createScaledBitmap(previewImage, reqWidth, reqHeight, true);

	}//decodeResourceScaled for ratio

	public static Bitmap decodeUriScaled(int memoryClass, Uri imageUri, Context context, int reqWidthMax, int reqHeightMax, Bitmap.Config cfg) throws IOException {
		//Calculate dimensions and final resize
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First decode with inJustDecodeBounds=true to check dimensions
		options.inJustDecodeBounds = true;

		// The stream is opened again for the second pass, because the bounds-only decode consumes
		// it.
		InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
		BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		int reqWidth = 0;
		int reqHeight = 0;

		// final output dimensions
		if (options.outWidth >= options.outHeight) {
			float ratio = (float) options.outHeight / (float) options.outWidth;
			if (ratio <= (float) reqHeightMax / (float) reqWidthMax) {
				reqWidth = reqWidthMax;
				reqHeight = Math.round(ratio * reqWidthMax);
			} else {
				reqHeight = reqHeightMax;
				reqWidth = Math.round((float) reqHeightMax / ratio);
			}
		} else {
			float ratio = (float) options.outHeight / (float) options.outWidth;
			if (ratio <= (float) reqWidthMax / (float) reqHeightMax) {
				reqWidth = reqHeightMax;
				reqHeight = Math.round(ratio * reqHeightMax);
			} else {
				reqWidth = Math.round((float) reqWidthMax / ratio);
				reqHeight = reqWidthMax;
			}
		}

		// keep the output width even
		if (reqWidth % 2 != 0) {
			reqWidth = reqWidth + 1;
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(memoryClass, options, reqWidthMax, reqHeightMax);
		options.inPreferredConfig = cfg;
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		imageStream = context.getContentResolver().openInputStream(imageUri);
		Bitmap previewImage = BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		return Bitmap.createScaledBitmap(previewImage, reqWidth, reqHeight, true);
	}//decodeUriScaled for ratio

	public static Bitmap decodeUri(int memoryClass, Uri imageUri, Context context, int reqWidth, Bitmap.Config cfg) throws IOException {

		// The box is 4:3, so a width of 800 gives a height limit of 600.
		int reqHeight = Math.round(reqWidth * 0.75f);
		return decodeUriScaled(memoryClass, imageUri, context, reqWidth, reqHeight, cfg);
	}//decodeUri for ratio

	/**
	 * Rotates about the centre, and createBitmap sizes the result to hold the turned image. When a
	 * new bitmap is returned the input is recycled, so callers must keep only the return value.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
		if (rotation != 0) {
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (bitmap != rotatedBitmap) {
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			}
		}
		return bitmap;
	}
}
