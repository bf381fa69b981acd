/*
 * Keeps an ordered list of stickers over a picture of fixed size and draws them, then a corner
 * caption and an outlined subtitle. List order is paint order, so hit tests scan from the end to
 * return the topmost match and never return type 0. Added stickers are clamped into the canvas,
 * and resolveAllOverlaps pushes overlapping text stickers apart.
 */
package com.evrivio.photo.talks.halloween;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;

public class StickerCanvas {
	private ArrayList<TextBubble> stickers;
	/**
	 * Set only by setSubtitle; it caps the subtitle size at 50*scale, and while it is 0 the sizing
	 * loop stops after one pass at size 10.
	 */
	private float scale;
	private int width;
	private int height;
	private String caption;
	private String subtitle = "";
	private int fillColor;
	Typeface typeface;

	public StickerCanvas(int width, int height, Resources res) {
		stickers = new ArrayList<TextBubble>();
		fillColor = Color.RED;
		caption = "";
		this.width = width;
		this.height = height;
		typeface = Typeface.createFromAsset(res.getAssets(), "fonts/DarkGardenMK.ttf");
	}

	public int getWidth() {
		return width;
	}
	
	/**
	 * Tests the text box of stickers below type 100 other than 0, with strict comparisons, so
	 * points on an edge miss.
	 */
	public TextBubble findStickerAt(float x, float y) {
		TextBubble t;
		for(int i = stickers.size()-1; i >= 0; i--) {
			t = stickers.get(i);
			if(t.getType() < 100 && t.left < x && t.left + t.boundsWidth > x && t.top < y && t.top + t.boundsHeight > y &&
					t.getType() != 0) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Matches a point within distance of the tail on both axes, e.g. tail (100,200) and distance
	 * 30 accept x in (70,130) and y in (170,230).
	 */
	public TextBubble findStickerNear(float x, float y, float distance) {
		TextBubble t;
		for(int i = stickers.size()-1; i >= 0; i--) {
			t = stickers.get(i);
			if(t.getType() < 100 && t.tailX - distance < x && t.tailX + distance > x && t.tailY - distance < y && t.tailY + distance > y &&
					t.getType() != 0) {
				return t;
			}
			
		}
		return null;
	}

	public TextBubble findImageStickerAt(float x, float y) {
		TextBubble t;
		for(int i = stickers.size()-1; i >= 0; i--) {
			t = stickers.get(i);
			if(t.getType() >= 100 && t.getScaledX() < x && t.getScaledX() + t.getScaledWidth() > x && t.getScaledY() < y && t.getScaledY() + t.getScaledHeight() > y &&
					t.getType() != 0) {
				return t;
			}
		}
		return null;
	}

	public TextBubble getSticker(int i) {
		return stickers.get(i);
	}

	/**
	 * Labels come after every sticker so they always sit on top.
	 */
	public void drawStickers(Canvas canvas, int memoryClass, Resources res, ArrayList<TextRegion> regions) {
		Iterator<TextBubble> itr = stickers.iterator();
		while(itr.hasNext()) {
            TextBubble t = itr.next();
            t.draw(canvas, memoryClass, res, regions);
		}
		drawLabels(canvas);
	}

	public void drawStickers(Canvas canvas, Resources res, ArrayList<Bitmap> thumbnails) {
		Iterator<TextBubble> itr = stickers.iterator();
		while(itr.hasNext()) {
			TextBubble bubble = itr.next();
            bubble.draw(canvas, thumbnails);
		}
		drawLabels(canvas);
	}

	private void drawLabels(Canvas canvas) {
		// The caption is drawn in translucent white 20 px from the right and 11 from the bottom,
		// then in translucent black one pixel up and left, over it.
		String imprint = caption;
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(11);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(120, 255, 255, 255));
		canvas.drawText(imprint, width-paint.measureText(imprint) - 20, height-11, paint);
		paint.setColor(Color.argb(120, 0, 0, 0));
		canvas.drawText(imprint, width-paint.measureText(imprint) - 21, height-12, paint);
		if(!subtitle.equals(null)) {
			drawOutlinedText(canvas, subtitle);
		}
	}

	/**
	 * Grows the size by one from 10 until the text is at least width-20 wide or the size passes
	 * 50*scale, e.g. at least 700 px on a 720-wide canvas. The text is centred on baseline
	 * height-35: four white copies 2 px off diagonally, four dark red copies 1 px off, then the
	 * fill colour.
	 */
	private void drawOutlinedText(Canvas canvas, String text) {
		float textWidth = 0;
		float size = 10;
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		while(textWidth < width - 20) {
			paint.setTextSize(size);
			textWidth = paint.measureText(text);
			size++;
			if(size > 50*scale)
				break;
		}
		paint.setColor(Color.argb(255, 255, 255, 255));
		canvas.drawText(text, (width - textWidth)/2.0f-2, height-33, paint);
		canvas.drawText(text, (width - textWidth)/2.0f+2, height-37, paint);
		canvas.drawText(text, (width - textWidth)/2.0f+2, height-33, paint);
		canvas.drawText(text, (width - textWidth)/2.0f-2, height-37, paint);
		paint.setColor(Color.argb(255, 50, 0, 0));
		canvas.drawText(text, (width - textWidth)/2.0f-1, height-34, paint);
		canvas.drawText(text, (width - textWidth)/2.0f+1, height-36, paint);
		canvas.drawText(text, (width - textWidth)/2.0f+1, height-34, paint);
		canvas.drawText(text, (width - textWidth)/2.0f-1, height-36, paint);
		paint.setColor(fillColor);
		canvas.drawText(text, (width - textWidth)/2.0f, height-35, paint);
	}

	public void addSticker(TextBubble t) {
		keepInBounds(t);
		stickers.add(t);
	}

	/**
	 * Keeps every sticker in bounds after a regeneration, as addSticker does for a new one.
	 */
	public void updateStickers() {
		Iterator<TextBubble> itr = stickers.iterator();
		while(itr.hasNext()) {
			keepInBounds(itr.next());
		}
	}

	/**
	 * Scale is the width ratio alone, e.g. 1440 to 720 gives 0.5; each copy goes through the
	 * copy's addSticker and is clamped there.
	 */
	public void copyScaledTo(StickerCanvas copy) {
		if(stickers.size() == 0)
			return;
		float scale = (float)copy.width/width;
		Iterator<TextBubble> itr = stickers.iterator();
		while(itr.hasNext()) {
			TextBubble bubble = itr.next();
			copy.addSticker(new TextBubble(bubble, scale));
		}
	}
	
	public void setCaption(String c) {
		caption = c;
	}

	public void setSubtitle(String text, float textScale) {
		subtitle = text;
		scale = textScale;
	}
	
	public int getHeight() {
		return height;
	}

	public void removeSticker(TextBubble t) {
		stickers.remove(t);
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public int getStickerCount() {
		return stickers.size();
	}

	public boolean containsSticker(TextBubble t) {
		Iterator<TextBubble> itr = stickers.iterator();
		while(itr.hasNext()) {
			if(t.equals(itr.next()))
				return true;
		}
		return false;
	}

	/**
	 * Counts stickers below type 100 other than 0, one per message a regeneration needs.
	 */
	public int countBubbles() {
		int count = 0;
		Iterator<TextBubble> itr = stickers.iterator();
		while(itr.hasNext()) {
			TextBubble bubble = itr.next();
			if(bubble.getType() != 0 && bubble.getType() < 100)
				count++;
		}
		return count;
	}
	
	/**
	 * Text stickers may overhang by a tenth of their bounds per side, e.g. a 200-wide box on a
	 * 720-wide canvas gets horizontal limits -20 and 740; image stickers use bounds/1.5 less
	 * offset times size. The tail gets the same limits.
	 */
	public void keepInBounds(TextBubble t) {
		int maxWidth = width;
		int maxHeight = height;
		int minWidth;
		int minHeight;
		if(t.getType() < 100) {
			minWidth = (int)(-t.boundsWidth/10.0f);
			maxWidth += (int)(t.boundsWidth/10.0f);
			minHeight = (int)(-t.boundsHeight/10.0f);
			maxHeight += (int)(t.boundsHeight/10.0f);
		} else {
			minWidth = (int)(-t.boundsWidth/1.5 - (t.offsetX*t.width));
			maxWidth += (int)(t.boundsWidth/1.5 - (t.offsetX*t.width));
			minHeight = (int)(-t.boundsHeight/1.5 - (t.offsetY*t.height));
			maxHeight += (int)(t.boundsHeight/1.5 - (t.offsetY*t.height));
		}

		float left = t.left;
		float top = t.top;
		float boundsWidth = t.boundsWidth;
		float boundsHeight = t.boundsHeight;
		float tailX = t.tailX;
		float tailY = t.tailY;

		// setPosition takes the anchor, not the box corner, so the anchor-to-corner shift is added
		// back after clamping.
		float shiftX = t.posX - left;
		float shiftY = t.posY - top;

		if(left < minWidth) {
			left = minWidth;	
		} else if(left + boundsWidth > maxWidth) {
			left = maxWidth - boundsWidth;
		}

		if(top < minHeight) {
			top = minHeight;	
		} else if(top + boundsHeight > maxHeight) {
			top = maxHeight - boundsHeight;
		}

		if(tailX < minWidth) {
			tailX = minWidth;	
		} else if(tailX > maxWidth) {
			tailX = maxWidth;
		}

		if(tailY < minHeight) {
			tailY = minHeight;	
		} else if(tailY > maxHeight) {
			tailY = maxHeight;
		}

		t.setPosition((int)(left+shiftX), (int)(top+shiftY));
		t.setTail((int)tailX, (int)tailY);
	}

	public void resolveAllOverlaps() {
		for(int i = 0; i < stickers.size(); i++) {
			TextBubble t = stickers.get(i);
			for(int j = 0; j < stickers.size(); j++) {
				TextBubble z = stickers.get(j);
				if(j != i)
					separateStickers(t, z);
			}
		}
		for(int i = stickers.size()-1; i >= 0; i--) {
			TextBubble t = stickers.get(i);
			for(int j = stickers.size()-1; j >= 0; j--) {
				TextBubble z = stickers.get(j);
				if(j != i)
					separateStickers(t, z);
			}
		}
		for(int i = 0; i < stickers.size(); i++) {
			TextBubble t = stickers.get(i);
			for(int j = stickers.size()-1; j >= 0; j--) {
				TextBubble z = stickers.get(j);
				if(j != i)
					separateStickers(t, z);
			}
		}
		for(int i = stickers.size()-1; i >= 0; i--) {
			TextBubble t = stickers.get(i);
			for(int j = 0; j < stickers.size(); j++) {
				TextBubble z = stickers.get(j);
				if(j != i)
					separateStickers(t, z);
			}
		}
	}

	/**
	 * Two text stickers both move (mode 0); with one type 0 only the other moves (mode 1 moves t1,
	 * mode 2 moves t2); two type 0 stickers and any image sticker are left alone.
	 */
	private void separateStickers(TextBubble t1, TextBubble t2) {
		if(t1.getType() >= 100 || t2.getType() >= 100)
			return;
		int mode;
		if(t1.getType() == 0 && t2.getType() != 0) {
			mode = 2;
		} else if(t1.getType() != 0 && t2.getType() == 0) {
			mode = 1;
		} else if(t1.getType() != 0 && t2.getType() != 0) {
			mode = 0;
		} else {
			return;
		}
		pushApart(t1, t2, mode);
	}

	private void pushApart(TextBubble t1, TextBubble t2, int mode) {
		float left1 = t1.left;
		float top1 = t1.top;
		float width1 = t1.boundsWidth;
		float height1 = t1.boundsHeight;
		float shiftX_1 = t1.posX - left1;
		float shiftY_1 = t1.posY - top1;

		float left2 = t2.left;
		float top2 = t2.top;
		float width2 = t2.boundsWidth;
		float height2 = t2.boundsHeight;
		float shiftX_2 = t2.posX - left2;
		float shiftY_2 = t2.posY - top2;

		float overlapX = 0;
		float overlapY = 0;

		float maxX = (width1+width2)/2.0f;
		float maxY = (height1+height2)/2.0f;

		float x1 = width1/2.0f+left1;
		float y1 = height1/2.0f+top1;
		float x2 = width2/2.0f+left2;
		float y2 = height2/2.0f+top2;

		float distX = x2 - x1;
		float distY = y2 - y1;

		// Only the axis with the smaller overlap is pushed, X on a tie. Example: two 100x50 boxes
		// at lefts 0 and 80, tops 0 and 10 overlap 20 on X and 40 on Y, so mode 0 moves each 10 on
		// X, giving lefts -10 and 90.
		if(Math.abs(distX) < maxX && Math.abs(distY) < maxY) {
			overlapX = maxX - Math.abs(distX);
			overlapY = maxY - Math.abs(distY);
			if(overlapX > overlapY) {
				overlapX = 0;
			} else {
				overlapY = 0;
			}
		}

		if(overlapX != 0 || overlapY != 0) {
			if(mode == 0) {
				// Equal centres on an axis give signum 0, so nothing moves on that axis.
				left1 -= Math.signum(distX)*overlapX/2;
				top1 -= Math.signum(distY)*overlapY/2;
				left2 += Math.signum(distX)*overlapX/2;
				top2 += Math.signum(distY)*overlapY/2;
			} else if(mode == 1) {
				left1 -= Math.signum(distX)*overlapX;
				top1 -= Math.signum(distY)*overlapY;
			} else if(mode == 2) {
				left2 += Math.signum(distX)*overlapX;
				top2 += Math.signum(distY)*overlapY;
			}

			// Clamping uses the bare canvas, without the keepInBounds overhang; in mode 0 the
			// other box then takes the full overlap, so the example becomes lefts 0 and 110.
			if(left1 < 0) {
				left1 = 0;
				if(mode == 0)
					left2 += overlapX;
			} else if(left1 + width1 > width) {
				left1 = width - width1;
				if(mode == 0)
					left2 -= overlapX;
			}

			if(top1 < 0) {
				top1 = 0;
				if(mode == 0)
					top2 += overlapY;
			} else if(top1 + height1 > height) {
				top1 = height - height1;
				if(mode == 0)
					top2 -= overlapY;
			}

			if(left2 < 0) {
				left2 = 0;
				if(mode == 0)
					left1 += overlapX;
			} else if(left2 + width2 > width) {
				left2 = width - width2;
				if(mode == 0)
					left1 -= overlapX;
			}

			if(top2 < 0) {
				top2 = 0;
				if(mode == 0)
					top1 += overlapY;
			} else if(top2 + height2 > height) {
				top2 = height - height2;
				if(mode == 0)
					top1 -= overlapY;
			}

			t1.setPosition((int)(left1+shiftX_1), (int)(top1+shiftY_1));
			t2.setPosition((int)(left2+shiftX_2), (int)(top2+shiftY_2));
		}
	}
	
	/**
	 * Swaps rather than shifts, so the former top sticker takes t's old slot.
	 */
	public void moveToTop(TextBubble t) {
		int front = stickers.size()-1;
		int index = stickers.indexOf(t);

		if(front > index) {
			TextBubble temp = stickers.get(front);
			stickers.set(front, t);
			stickers.set(index, temp);
		}
	}
	
	/**
	 * Each text sticker is swapped with the first later image sticker, moving text toward the end
	 * so it paints over images. The text sticker is replaced by a new 1.0-scale copy.
	 */
	public void moveTextToFront() {
		int back = stickers.size()-1;
		for(int i = 0; i <= back-1; i++) {
			TextBubble checkOne = stickers.get(i);
			for(int j = i+1; j <= back; j++) {
				TextBubble checkTwo = stickers.get(j);
				if(checkTwo.getType() >= 100 && checkOne.getType() < 100) {
					TextBubble temp = new TextBubble(checkOne, 1.0f);
					stickers.set(i, checkTwo);
					stickers.set(j, temp);
					break;
				}
			}
		}
	}

	/**
	 * An exchange sort on non-type-0 stickers: a pair swaps if the later one has a smaller top,
	 * then again if it has a smaller left. StickerGenerator.generate hands out messages in this
	 * order.
	 */
	public void sortByPosition() {
		for(int i = 0; i < stickers.size(); i++) {
			for(int j = i; j < stickers.size(); j++) {
				if(stickers.get(j).getType() == 0 || stickers.get(i).getType() == 0)
					continue;
				if(stickers.get(j).top < stickers.get(i).top) {
					TextBubble temp = stickers.get(j);
					stickers.set(j, stickers.get(i));
					stickers.set(i, temp);
				}
				if(stickers.get(j).left < stickers.get(i).left) {
					TextBubble temp = stickers.get(j);
					stickers.set(j, stickers.get(i));
					stickers.set(i, temp);
				}
			}
		}
	}
}
