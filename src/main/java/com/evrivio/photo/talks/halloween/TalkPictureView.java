/*
 * Shows the chosen photo with its speech-balloon stickers and lets the user drag them by touch.
 * The constructor relies on the dialog's URI, sizes and options already being set. On a fresh
 * start it finds faces in a small RGB_565 copy and places stickers near them, then decodes a
 * larger ARGB_8888 copy and rescales the stickers onto it. After a configuration change it reuses
 * the retained sticker canvas instead. onDraw and onTouch share the dialog's stage, selection and
 * drag flags, and onTouch works in picture coordinates.
 */
package com.evrivio.photo.talks.halloween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

public class TalkPictureView extends View implements View.OnTouchListener {
	final TalkInPicGenerateDialog dialog;
	/**
	 * Upper bound on the faces the detector is asked to find.
	 */
	private int maxFaces = 8;
	Display display;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Movement threshold in picture pixels, because touch points are mapped to the picture before
	 * the comparison.
	 */
	private float touchSlop = 15f;
	/**
	 * Picture point of the last ACTION_DOWN; movement is measured from here, not from the previous
	 * move.
	 */
	private float lastX;
	private float lastY;
	private int density;
	/**
	 * Distance from the grabbed sticker's centre to the touch point, so a drag keeps that point
	 * under the finger.
	 */
	float offsetX = 0;
	float offsetY = 0;

	public TalkPictureView(TalkInPicGenerateDialog dialog, Context context) throws IOException {
		super(context);
		this.dialog = dialog;
		display = dialog.getWindowManager().getDefaultDisplay();
		setOnTouchListener(this);
		dialog.restored = false;
		Object last = dialog.getLastNonConfigurationInstance();
		if ((last != null) && (last instanceof StickerCanvas)) {
			// stickers were retained across a configuration change
			dialog.restored = true;
		}
		if (!dialog.restored) {
			// find the faces on a smaller copy of the picture and place new stickers near them
			dialog.photoBitmap = BitmapUtils.decodeUri(dialog.memoryClass, dialog.inputUri, context, dialog.faceSensitivity,
					Bitmap.Config.RGB_565);
			// Rotating before detection makes the recorded size and the face positions match the
			// upright picture.
			dialog.photoBitmap = BitmapUtils.rotateBitmap(dialog.photoBitmap, dialog.picOrientation);
			bitmapWidth = dialog.photoBitmap.getWidth();
			bitmapHeight = dialog.photoBitmap.getHeight();
			FaceFinder faces = new FaceFinder(maxFaces);
			faces.detectFaces(dialog.photoBitmap);
			faces.sortFacesByMidpoint();
			dialog.photoBitmap.recycle();

			// The stage uses the detection copy's size, so sticker positions agree with the face
			// positions found on it.
			dialog.stage = new StickerCanvas(bitmapWidth, bitmapHeight, getResources());
			if (faces.hasFaces()) {
				StickerGenerator stickers = new StickerGenerator(dialog.stage,
						dialog.scaleToScreen(dialog.faceSensitivity), dialog.fontSize, dialog.language, dialog.choice2, dialog.oldPhrases,
						dialog.choice1, dialog.cloudLineThickness, dialog.cloudTransparency, dialog.textColor,
						dialog.backgroundColor, dialog.cloudEffect);
				boolean success = stickers.generateForFaces(faces, getContext(), dialog.language, dialog.maskRegions);
				if (!success) {
					BubbleDialogs.showToast(dialog, R.string.failed_to_find_dialog, Toast.LENGTH_LONG);
				}
				// The phrases now in use are stored on the dialog and handed to the next
				// StickerGenerator as oldPhrases.
				dialog.oldPhrases = stickers.getCurrentMessage();
			} else {
				BubbleDialogs.showToast(dialog, R.string.failed_to_find_faces, Toast.LENGTH_LONG);
			}
		}/*if restored */
		// load the full size picture and scale the stickers to it
		dialog.photoBitmap = BitmapUtils.decodeUri(dialog.memoryClass, dialog.inputUri, context, dialog.pictureSize,
				Bitmap.Config.ARGB_8888);
		dialog.photoBitmap = BitmapUtils.rotateBitmap(dialog.photoBitmap, dialog.picOrientation);
		density = dialog.photoBitmap.getDensity();
		// Stickers always reach the stage through copyScaledTo. A fresh small stage is first
		// scaled up into canvas2, while a retained canvas is used as it is; everything is then
		// copied into a new stage that matches the full-size bitmap.
		StickerCanvas canvas2 = new StickerCanvas(dialog.photoBitmap.getWidth(), dialog.photoBitmap.getHeight(), getResources());
		if (!dialog.restored) {
			dialog.stage.copyScaledTo(canvas2);
		} else {
			canvas2 = ((StickerCanvas) last);
		}
		dialog.stage = new StickerCanvas(dialog.photoBitmap.getWidth(), dialog.photoBitmap.getHeight(), getResources());
		canvas2.copyScaledTo(dialog.stage);
		dialog.stage.moveTextToFront();
		if (dialog.showTitle && dialog.bannerText == null) {
			dialog.bannerText = dialog.buildBannerText(getContext());
		}
		dialog.stage.setFillColor(Color.RED);
		dialog.stage.setSubtitle(dialog.bannerText, dialog.scaleToScreen(dialog.pictureSize));
		dialog.stage.setCaption(getResources().getString(R.string.watermark_text));

	}//end of constructor

	@Override
	protected void onDraw(Canvas screenCanvas) {
		// Picture and stickers are drawn in full-bitmap coordinates and shrunk by fitScale, so
		// sticker positions stay in picture pixels.
		double fitScale = dialog.fitScale();
		screenCanvas.setDensity(density);
		screenCanvas.scale((float) fitScale, (float) fitScale);
		screenCanvas.drawBitmap(dialog.photoBitmap, 0, 0, null);
		if (dialog.firstDraw) {
			// size the view to the scaled picture once
			dialog.firstDraw = false;
			dialog.canvasView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) ((double) dialog.photoBitmap.getWidth() * fitScale),
					(int) ((double) dialog.photoBitmap.getHeight() * fitScale)));
		}
		// active is false only while a sticker is dragged; the full draw passes memoryClass and
		// the mask regions.
		if (dialog.active) {
			dialog.stage.drawStickers(screenCanvas, dialog.memoryClass, getResources(), dialog.maskRegions);
		} else {
			// a sticker is being dragged
			dialog.stage.drawStickers(screenCanvas, getResources(), dialog.maskThumbnails);
		}
	}//end of onDraw(Canvas canvas)


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dialog.exitArmed = false;
		// map view coordinates to picture coordinates
		float resizeY = (float) dialog.stage.getHeight() / v.getMeasuredHeight();
		float resizeX = (float) dialog.stage.getWidth() / v.getMeasuredWidth();
		float resizeXY;
		if (resizeY > resizeX) {
			resizeXY = resizeY;
		} else {
			resizeXY = resizeX;
		}
		float mX = event.getX() * resizeXY;
		float mY = event.getY() * resizeXY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = mX;
				lastY = mY;
				dialog.dragging = false;
				dialog.selectedCloud = dialog.stage.findStickerAt(mX, mY);
				dialog.tailSelected = false;
				if (dialog.selectedCloud == null) {
					// a touch near a sticker grabs its tail
					float cloudScale = dialog.scaleToScreen(dialog.pictureSize);
					// The hit order is sticker body, then a sticker within 30 scaled picture
					// pixels, then image stickers. tailSelected marks the near hit, so dragging moves
					// the tail instead of the body.
					dialog.selectedCloud = dialog.stage.findStickerNear(mX, mY, 30f * cloudScale);
					if (dialog.selectedCloud != null) {
						dialog.tailSelected = true;
					} else {
						dialog.selectedCloud = dialog.stage.findImageStickerAt(mX, mY);
					}
				}
				if (dialog.selectedCloud != null) {
					//highlight it
					offsetX = lastX - dialog.selectedCloud.getCenterX();
					offsetY = lastY - dialog.selectedCloud.getCenterY();
					dialog.selectedCloud.applyFillColor(Color.GRAY);
					dialog.selectedCloud.applyStrokeColor(Color.BLACK);
					dialog.stage.moveToTop(dialog.selectedCloud);
					dialog.stage.moveTextToFront();
					v.invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// move the sticker with a touch
				if ((Math.abs(mX - lastX) > touchSlop)
						|| (Math.abs(mY - lastY) > touchSlop) || dialog.dragging) {
					dialog.dragging = true;
					if (dialog.selectedCloud != null) {
						if (!dialog.tailSelected) {
							// The value passed is the ACTION_DOWN centre plus the finger's travel
							// since then, which keeps the grab point under the finger.
							dialog.selectedCloud.moveBy((int) (mX - offsetX), (int) (mY - offsetY));
						} else {
							dialog.selectedCloud.setTail((int) (mX), (int) (mY));
						}
						dialog.stage.keepInBounds(
								dialog.selectedCloud);
						// Clearing active switches onDraw to the thumbnail masks until ACTION_UP.
						dialog.active = false;
						v.invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dialog.selectedCloud != null) {
					// Called for the selected sticker on every release, after the highlight
					// colours set on ACTION_DOWN.
					dialog.selectedCloud.rebuildPaints();
				}
				// A tap leaves selectedCloud set for the context menu; a drag clears it and
				// restores full drawing.
				if (!dialog.dragging) {
					// a tap without dragging opens the context menu
					dialog.openContextMenu(v);
				} else {
					if (dialog.selectedCloud != null) {
						dialog.selectedCloud = null;
					}
					dialog.active = true;
					v.invalidate();
					dialog.dragging = false;
				}
				break;
			default:
				break;
		}//end switch on what touchscreen tuch part
		// Returning true consumes ACTION_DOWN, which lets the later MOVE and UP events of the
		// gesture arrive.
		return true;
	}

}//end TalkPictureView class
