/*
 * Fills a StickerCanvas with stickers for detected faces, or refreshes the stickers already there,
 * using messages from TalkGenerator. Each message starts with a type letter, then a region number
 * up to the first dash, then hex text that QuoteDecoder turns into bubble text. In mode 1 faces
 * get random image stickers and no text; in mode 0 each face also gets the image region numbered
 * in its message; other modes get only face and text stickers. loadMessages must fill the list
 * before the methods that read it by index.
 */
package com.evrivio.photo.talks.halloween;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

public class StickerGenerator {

	private StickerCanvas scene;

	private ArrayList<String> messages;
	/**
	 * First message of the last load; loadMessages retries to avoid repeating it.
	 */
	private String currentMessage = "";

	private float density;
	private int textSize;
	private String language;

	private int messageSet;
	private float strokeWidth = 1.0f;
	private int fillAlpha = 255;

	int fillColor = Color.WHITE;
	int strokeColor = Color.BLACK;
	int effect = 1;

    private int mode;

	public StickerGenerator(StickerCanvas scene, float density, int textSize, String language, int mode, String currentMessage, int messageSet, float strokeWidth, int fillAlpha, int fillColor, int strokeColor, int effect) {
		this.scene = scene;
    	messages = new ArrayList<String>();
		this.density = density;
		this.textSize = textSize;
		this.language = language;
		this.mode = mode;
		this.currentMessage = currentMessage;
		this.messageSet = messageSet;
		this.strokeWidth = strokeWidth;
		this.fillAlpha = fillAlpha;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.effect = effect;
	}

	public String getCurrentMessage() {
		return currentMessage;
	}

	/**
	 * Counts text stickers before index so the k-th text sticker gets message k, e.g. types
	 * [0,1,105,2] and index 3 give message 1. A missing or null message falls back to fixed text
	 * as type S; letter T gives type 2, any other letter type 1, and M leaves the text empty.
	 */
	public void applyMessage(int index) {
		if(scene.getSticker(index).getType() == 0 || scene.getSticker(index).getType() >= 100)
			return;

		int bubbleNumber = 0;
		for(int i = 0; i < index; i++) {
			if(scene.getSticker(i).getType() == 0 || scene.getSticker(i).getType() >= 100)
				continue;
			bubbleNumber++;
		}

		int dashIndex = 2;
		String content = "";
		// stays empty for messages of type "M"
		String text = "";
		boolean messageExists = true;
		String type = "S";
		try {
			content = messages.get(bubbleNumber);
			dashIndex = content.indexOf("-");
			type = content.substring(0, 1);
		} catch(NullPointerException e) {
			type = "S";
			text = "Have a scarry Halloween";
			messageExists = false;	
		} catch(IndexOutOfBoundsException e) {
			type = "S";
			text = "Have a scarry Halloween";
			messageExists = false;	
		}

		int bubbleType = 1;
		if(type.equals("S")) {
			bubbleType = 1;	
		} else if(type.equals("T")) {
			bubbleType = 2;
		}

		if(!type.equals("M") && messageExists) {
			try {
				// With no dash, indexOf gives -1, so the whole message, type letter included, is
				// decoded.
				content = content.substring(dashIndex+1, content.length());
			} catch(IndexOutOfBoundsException e) {
				messageExists = false;	
				text = "Have a scarry Halloween";
			}
			if(messageExists) {
				text = QuoteDecoder.decode(content);
			}
		}
		
		scene.getSticker(index).setText(text);
		scene.getSticker(index).setType(bubbleType); 
		scene.getSticker(index).updateBounds();
	}

	/**
	 * A type 0 sticker at the face midpoint with the eye distance as radius; overlap resolution
	 * never moves it.
	 */
	public void addFaceSticker(int index, FaceFinder faces) {
		PointF p = new PointF();
		faces.faces[index].getMidPoint(p);
		float distance = faces.faces[index].eyesDistance();

		TextBubble t = new TextBubble(0, density, textSize,
										strokeWidth, fillAlpha, fillColor,
										strokeColor, effect);
		t.setCenterRadius((int)p.x, (int)p.y, (int)distance);
		t.rebuildPaints();
		scene.addSticker(t);
	}

	public void addRandomSticker(int index, FaceFinder faces, ArrayList<TextRegion> regions) {
		PointF p = new PointF();
		faces.faces[index].getMidPoint(p);
		float distance = faces.faces[index].eyesDistance();

		Random r = new Random();
		// Yields 101 to 112, so regions must hold at least 12 entries; the rotation below is -5 to
		// 5.
		int maskType = r.nextInt(12)+101;
		// type 0 marks a face, 1 and 2 are message stickers,
		// 101 and above pick an image region
		TextBubble t = new TextBubble(maskType, density, textSize,
										strokeWidth, fillAlpha, fillColor,
										strokeColor, effect);
		t.setCenterRadius((int)p.x, (int)p.y, (int)distance);
		t.setOffsetAndScale(regions.get(maskType-101).x, regions.get(maskType-101).y,
								regions.get(maskType-101).width,
								regions.get(maskType-101).height);

		t.setRotation(r.nextInt(11)-5);
		t.rebuildPaints();
		scene.addSticker(t);
	}

	/**
	 * Image stickers only; text and type 0 stickers keep their state.
	 */
	public void randomizeSticker(int index, ArrayList<TextRegion> regions) {
		if(scene.getSticker(index).getType() < 100)
			return;

		Random r = new Random();
		int maskType = r.nextInt(12)+101;

		scene.getSticker(index).setOffsetAndScale(regions.get(maskType-101).x, regions.get(maskType-101).y,
								regions.get(maskType-101).width,
								regions.get(maskType-101).height);
		scene.getSticker(index).setType(maskType);
	}

	/**
	 * A size of 0 leaves the list empty, which the generate methods treat as failure.
	 */
	public void loadMessages(Context context, String source, int size) { 
		messages.clear();

		if(size > 0) {
			TalkGenerator talks = new TalkGenerator(context, size, source, messageSet); 
			messages = talks.buildTalks();

			int count = 0;
			// Retry so the first message differs from the previous one
			while(currentMessage.equals(messages.get(0)) && count <= 10) {
				messages.clear();
				messages = talks.buildTalks();
				count++;	
			}
			currentMessage = messages.get(0);
		}
	}

	/**
	 * Returns true only when messages were applied; mode 1 or a scene without text stickers just
	 * re-rolls the image stickers and returns false, as does an empty scene or an empty message
	 * list.
	 */
	public boolean generate(Context context, String source, ArrayList<TextRegion> regions) {
		if(scene.getStickerCount() > 0) {
			boolean success = true;
			if(mode == 1) {
				for(int i = 0; i < scene.getStickerCount(); i++) {
					randomizeSticker(i, regions);
				}
				return false;
			} else {
				if(scene.countBubbles() <= 0) {
					for(int i = 0; i < scene.getStickerCount(); i++) {
						randomizeSticker(i, regions);
					}
					return false;
				}
				// Sorting first makes messages follow position, since applyMessage assigns them in
				// list order.
				scene.sortByPosition();
				loadMessages(context, source, scene.countBubbles());
				if(messages.isEmpty()) {
					return false;
				}
				for(int i = 0; i < scene.getStickerCount(); i++) {
					if(mode == 0) {
						// In mode 0 image stickers also take their regions from the fresh
						// messages.
						assignNumberedSticker(i, regions);
					}
					applyMessage(i);
				}
				scene.resolveAllOverlaps();
				return success;
			}
		}
		return false;
	}

	/**
	 * Messages are indexed by face, so face i gets message i for both its image region and its
	 * text; mode 1 loads no messages and always returns true.
	 */
	public boolean generateForFaces(FaceFinder faces, Context context, String source, ArrayList<TextRegion> regions) {
		boolean success = true;
		if(mode == 1) {
			for(int i = 0; i < faces.getFaceCount(); i++) {
				addFaceSticker(i, faces);
				addRandomSticker(i, faces, regions);
			}
			scene.resolveAllOverlaps();
			return success;
		} else {
			loadMessages(context, source, faces.getFaceCount());
			if(messages.isEmpty()) {
				return false;
			}
			for(int i = 0; i < faces.getFaceCount(); i++) {
				addFaceSticker(i, faces);
				if(mode == 0)
					addNumberedSticker(i, faces, regions);
				addMessageSticker(i, faces);
			}
			scene.resolveAllOverlaps();
			return success;
		}
	}

	/**
	 * Faces whose midpoint y exceeds 300 get the bubble above them, others below, with the tail
	 * toward the face. Example: midpoint (400,500), eye distance 60 and a 200x80 bubble give
	 * setPosition(300,330) and tail (400,434); addSticker then clamps it.
	 */
	public void addMessageSticker(int index, FaceFinder faces) {
		PointF p = new PointF();
		faces.faces[index].getMidPoint(p);
		float distance = faces.faces[index].eyesDistance();

		int dashIndex = 2;
		String content = "";
		// stays empty for messages of type "M"
		String text = "";
		boolean messageExists = true;
		String type = "S";
		try {
			content = messages.get(index);
			dashIndex = content.indexOf("-");
			type = content.substring(0, 1);
		} catch(NullPointerException e) {
			type = "S";
			text = "Have a scarry Halloween";
			messageExists = false;	
		} catch(IndexOutOfBoundsException e) {
			type = "S";
			text = "Have a scarry Halloween";
			messageExists = false;	
		}

		int bubbleType = 1;
		if(type.equals("S")) {
			bubbleType = 1;	
		} else if(type.equals("T")) {
			bubbleType = 2;
		}

		TextBubble t = new TextBubble(bubbleType, density, textSize,
										strokeWidth, fillAlpha, fillColor,
										strokeColor, effect);


		if(!type.equals("M") && messageExists) {
			try {
				content = content.substring(dashIndex+1, content.length());
			} catch(IndexOutOfBoundsException e) {
				messageExists = false;	
				text = "Have a scarry Halloween";
			}
			if(messageExists) {
				text = QuoteDecoder.decode(content);
			}
		}
		

		t.setText(text);
		t.rebuildPaints();
		t.updateBounds();
		if(p.y > 300) {
			t.setPosition((int)(p.x-t.boundsWidth/2.0f), (int)(p.y-t.boundsHeight-1.5*distance));
			t.setTail((int)(p.x), (int)(p.y-1.1*distance));
		} else {
			t.setPosition((int)(p.x-t.boundsWidth/2.0f), (int)(p.y+t.boundsHeight+1.0f*distance));
			t.setTail((int)(p.x), (int)(p.y+1.2*distance));
		}

		scene.addSticker(t);
	}

	/**
	 * The digits between the type letter and the dash, plus 100, pick the region, e.g. a message
	 * starting "S3-" gives type 103 and regions index 2; a missing message or no dash keeps 101.
	 */
	public void addNumberedSticker(int index, FaceFinder faces, ArrayList<TextRegion> regions) {
		PointF p = new PointF();
		faces.faces[index].getMidPoint(p);
		float distance = faces.faces[index].eyesDistance();

		int maskType = 101;
		try {
			int dashIndex = messages.get(index).indexOf("-");
			maskType = Integer.valueOf(messages.get(index).substring(1, dashIndex)) + 100;
		} catch(NullPointerException e) {

		} catch(IndexOutOfBoundsException e) {

		}

		// type 0 marks a face, 1 and 2 are message stickers,
		// 101 and above pick an image region
		TextBubble t = new TextBubble(maskType, density, textSize,
										strokeWidth, fillAlpha, fillColor,
										strokeColor, effect);
		t.setCenterRadius((int)p.x, (int)p.y, (int)distance);
		t.setOffsetAndScale(regions.get(maskType-101).x, regions.get(maskType-101).y,
								regions.get(maskType-101).width,
								regions.get(maskType-101).height);

		t.setRotation(new Random().nextInt(11)-5);
		t.rebuildPaints();
		scene.addSticker(t);
	}

	/**
	 * The k-th image sticker reads the region number from message k while k is below the text
	 * sticker count; extra image stickers get a random region from 101 to 112.
	 */
	public void assignNumberedSticker(int index, ArrayList<TextRegion> regions) {
		if(scene.getSticker(index).getType() < 100)
			return;

		int maskNumber = 0;
		for(int i = 0; i < index; i++) {
			if(scene.getSticker(i).getType() >= 100) 
				maskNumber++;
		}

		int maskType;
		if(maskNumber < scene.countBubbles()) {
			maskType = 101;
			try {
				int dashIndex = messages.get(maskNumber).indexOf("-");
				maskType = Integer.valueOf(messages.get(maskNumber).substring(1, dashIndex)) + 100;

			} catch(NullPointerException e) {

			} catch(IndexOutOfBoundsException e) {

			}
		} else {
			maskType = new Random().nextInt(12)+101;
		}

		scene.getSticker(index).setOffsetAndScale(regions.get(maskType-101).x, regions.get(maskType-101).y,
								regions.get(maskType-101).width,
								regions.get(maskType-101).height);
		scene.getSticker(index).setType(maskType);
	}

}
