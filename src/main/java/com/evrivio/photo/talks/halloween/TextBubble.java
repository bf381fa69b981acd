/*
 * Models one speech bubble on a picture: a text box at posX/posY, a surrounding shape box (left,
 * top, boundsWidth, boundsHeight) and a tail point, drawn as an elliptical balloon (type 1), a
 * cloud with a trail of shrinking circles (type 2) or a scaled, rotated bitmap (types above 100).
 * rebuildPaints turns the colour, alpha, stroke, text size, density and effect settings into fill,
 * stroke and text paints. updateBounds then uses the text paint to wrap the text into a
 * StaticLayout and derive both boxes, so paints must exist first, as both constructors ensure.
 * Drawing only reads the stored boxes, paints and layout.
 */
package com.evrivio.photo.talks.halloween;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

public class TextBubble{
	
	private Typeface typeface = null;
	//measurent
	private float widthRatio = 0.6667f;
	/**
	 * Multiplier for pixel sizes such as stroke width, text size, circle radii and margins; below
	 * 0.9 or above 1.1 the balloon also picks a different tail opening.
	 */
	private float density = 1.0f;
	
	//vars for center/drawing
	public int posX = 10;
	/**
	 * With posX, the top-left corner of the text box; the layout is drawn here and the shape box
	 * is derived from it.
	 */
	public int posY = 10;
	public int tailX = 100;
	public int tailY = 100;
	private String text = "test";
	/**
	 * 1 draws a balloon, 2 a cloud, 0 keeps the shape box equal to the text box, and values above
	 * 100 pick the bitmap at index type-101.
	 */
	private int type = 1;
	public float width = 0;
	public float height = 0;
	/**
	 * Shape box around the text box, set by updateBounds; getCenterX, getCenterY and moveBy work
	 * on its centre.
	 */
	public float left = 0;
	public float top = 0;
	public float boundsWidth = 0;
	public float boundsHeight = 0;
	/**
	 * Used only for bitmaps: offsets are fractions of width and height, and scales grow the box
	 * about its centre.
	 */
	public float offsetX = 0;
	public float offsetY = 0;
	public float scaleX = 0;
	public float scaleY = 0;
	public float rotation = 0;
	
	//other
	private float textSize = 15;
	private float strokeWidth = 1;
	private int fillAlpha = 255;
	private int fillColor = Color.WHITE;
	private int strokeColor = Color.BLACK;
	/**
	 * Chooses mask filters in rebuildPaints: 2 embosses, 3 and 4 blur, any other value adds none.
	 */
	private int effect = 1;
	/**
	 * Replaced by each rebuildPaints, so colours set through applyFillColor or applyStrokeColor
	 * last only until the next rebuild.
	 */
	private Paint fillPaint;
	private Paint strokePaint;
	private TextPaint textPaint;
	
	private StaticLayout layout;
	
	/**
	 * StaticLayout draws at its own origin, so the canvas is shifted to x, y and restored so later
	 * drawing is not offset.
	 */
	private void drawLayout(int x, int y, StaticLayout layout, Canvas canvas){
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}
	
	private void drawBalloon(Canvas canvas){
		Path path = new Path();
		RectF r = new RectF();
		r.set(left, top, left+boundsWidth, top+boundsHeight);
		// Direction from the text box centre to the tail, in the clockwise, y-down degrees that
		// addArc also uses.
		float deg = this.angleBetween(posX+width/2, posY+height/2, tailX, tailY);
		
		float bounds = 12;
		float bounds2 = 17;
		if(this.density>1.1){
			bounds = 14;
			bounds2 = 19;
		}
		if(this.density<0.9){
			bounds = 7;
			bounds2 = 10;
		}
		float gap = arcAngle(this.width/2, this.height/2, deg, bounds);
		// Example: a 200x80 text box (half axes 100 and 40), tail straight right and density 1 use
		// bounds2: 180*17/(40π) ≈ 24.4 degrees of opening.
		if(this.width>=100) gap = arcAngle(this.width/2, this.height/2, deg, bounds2);
		
		// The arc leaves an opening of gap degrees centred on the tail direction, and lineTo plus
		// close turn that opening into the tail. If width or height is 0, arcAngle returns -1
		// and the sweep becomes 361.
		path.addArc(r, (deg+gap/2), 360-gap);
		path.lineTo(tailX, tailY);
		path.close();
		canvas.drawPath(path, this.fillPaint);
		canvas.drawPath(path, this.strokePaint);
		
		this.drawLayout(posX, posY, layout, canvas);
	}
	
	private void drawCloud(Canvas canvas){
		float balloonMinRadius = 5*density;
		float balloonRadius = 13*density;
		float balloonSparse= 28*density;
		float centerX = posX+width/2;
		float centerY = posY+height/2;
		float deg = this.angleBetween(centerX, centerY, tailX, tailY);
		
		// Folds the direction into 0..90 so the blend below only measures closeness to horizontal
		// or vertical.
		if(deg >=0 && deg <=90){}
		else if(deg > 90 && deg <=180){
			deg = 180 - deg;
		}else if(deg > 180 && deg <=270){
			deg = deg - 180;
		}else if(deg > 270 && deg <=360){
			deg = 360-deg;
		}
		// Estimated centre-to-outline distance toward the tail. Example: deg 30 on a 300x150 shape
		// box gives 60/90*150 + 30/90*75 = 125.
		float radius = (90-deg)/90*(boundsWidth/2)
						+ deg/90*(boundsHeight/2);
		float totaltailDistance = (float)Math.sqrt(Math.pow(tailX-centerX, 2) + Math.pow(tailY-centerY, 2));
		// Narrow text, or a tail within 100 px of the outline, gets smaller and tighter circles.
		if(this.width<100 || totaltailDistance - radius <100){
			balloonRadius = 10*density;
			balloonMinRadius = 5*density;
			balloonSparse= 22*density;
		}
		
		// Scales the centre-to-tail vector so the first circle sits one circle radius beyond the
		// estimated outline.
		float d = (radius+balloonRadius)/totaltailDistance;
		float startX = (tailX-centerX)*d + centerX;
		float startY = d*(tailY-centerY) + centerY;
		float endX = tailX;
		float endY = tailY;
		//ここからBaloon描画
		float tailDistance = (float)Math.sqrt(Math.pow(endX-startX, 2) + Math.pow(endY-startY, 2));
		float tailRealDistance = (float)Math.sqrt(Math.pow(endX-centerX, 2) + Math.pow(endY-centerY, 2));
		float segDistance = (float)Math.sqrt(Math.pow(startX-centerX, 2) + Math.pow(startY-centerY, 2));
		float tailSparse = balloonSparse;
		float numberFloat = tailDistance / tailSparse;
		int number = Math.round(numberFloat);
		if(tailRealDistance < segDistance) number = 0;
		
		float xStep = (endX - startX)/number;
		float yStep = (endY - startY)/number;
		// Radius falls by smallStep per circle, so the last circle has balloonMinRadius.
		float smallStep = (balloonRadius-balloonMinRadius)/number;
		float meanStep = (balloonMinRadius+balloonRadius)/2;
		float smallMean = 0;
		Path p = new Path();
		RectF r = new RectF();
		// Each centre advances by the next circle's radius over meanStep, so larger circles sit
		// further apart. Example: radii 13 to 5 with number 4 place centres at 0, 1.22, 2.22, 3.0
		// and 3.56 steps.
		for(int i = 0;i<=number;i++){
			p.addCircle(startX+xStep*smallMean, startY+yStep*smallMean, balloonRadius-smallStep*i, Path.Direction.CW);
			smallMean+=((balloonRadius-(i+1)*smallStep)/meanStep);
		}
		// Rectangles are fixed fractions of the shape box, so the cloud stretches with it; addArc
		// starts a new contour and each arcTo joins the previous end with a straight line.
		r.set(boundsWidth*0f + left, boundsHeight*0.30034056f + top , boundsWidth*0.32428932f + left , boundsHeight*0.6805318f + top );
		p.addArc(r, 108.2f, 134f);
		r.set(boundsWidth*0.081499234f + left, boundsHeight*0.14739686f + top , boundsWidth*0.3377365f + left , boundsHeight*0.6117867f + top );
		p.arcTo(r, 191.4f, 103.2f);
		r.set(boundsWidth*0.25558746f + left, boundsHeight*0f + top , boundsWidth*0.59585965f + left , boundsHeight*0.43759805f + top );
		p.arcTo(r, 193.9f, 135.6f);
		r.set(boundsWidth*0.51150775f + left, boundsHeight*0.06733149f + top , boundsWidth*0.8444541f + left , boundsHeight*0.53323036f + top );
		p.arcTo(r, 239.2f, 123.8f);
		r.set(boundsWidth*0.7379663f + left, boundsHeight*0.30323327f + top , boundsWidth*1f + left , boundsHeight*0.6971902f + top );
		p.arcTo(r, 262.6f, 187.1f);
		r.set(boundsWidth*0.54184115f + left, boundsHeight*0.5324192f + top , boundsWidth*0.8689396f + left , boundsHeight*0.9460823f + top );
		p.arcTo(r, 352.4f, 138.9f);
		r.set(boundsWidth*0.36343035f + left, boundsHeight*0.68983614f + top , boundsWidth*0.60384315f + left , boundsHeight*1f + top );
		p.arcTo(r, 13.4f, 143.6f);
		r.set(boundsWidth*0.119475424f + left, boundsHeight*0.5116991f + top , boundsWidth*0.441336f + left , boundsHeight*0.9455575f + top );
		p.arcTo(r, 56.0f, 136.4f);
		p.close();
		canvas.drawPath(p, this.fillPaint);
		canvas.drawPath(p, this.strokePaint);
		
		this.drawLayout(posX, posY, layout, canvas);
	}
	
	/**
	 * atan of the absolute slope gives 0..90, then the signs of dx and dy choose the quadrant.
	 * Examples from (0,0): (10,10) gives 45, (-10,10) 135, (-10,-10) 225, (10,-10) 315; equal x
	 * gives 90 or 270.
	 */
	private float angleBetween(float x1, float y1, float x2, float y2){
		float d = 90;
		if(x2 - x1!=0){
			float y = y2-y1;
			float x = x2-x1;
			//円周の角度
			d = (float)Math.toDegrees(Math.atan(Math.abs(y)/Math.abs(x)));
		}
		if(x2 - x1 == Math.abs(x2-x1) && y2 - y1==Math.abs(y2-y1)){
			//no change
		}else if(x2 - x1 != Math.abs(x2-x1) && y2 - y1==Math.abs(y2-y1)){
			d = 180-d;
		}else if(x2 - x1 != Math.abs(x2-x1) && y2 - y1!=Math.abs(y2-y1)){
			d = 180+d;
		}else if(x2 - x1 == Math.abs(x2-x1) && y2 - y1!=Math.abs(y2-y1)){
			d = 360-d;
		}

		
		return d;
	}
	
	
	/**
	 * Scales start at 1, and paints are built before updateBounds because it measures with the
	 * text paint.
	 */
	public TextBubble(int type, float density, int textSize, float strokeWidth, int fillAlpha, int fillColor, int strokeColor, int effect){
		this.type = type;
		this.density = density;
		this.textSize = textSize;
		this.strokeWidth = strokeWidth;
		this.fillAlpha = fillAlpha;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.effect = effect;
		
		this.offsetX = 0;
		this.offsetY = 0;
		this.scaleX = 1;
		this.scaleY = 1;
		
		this.rebuildPaints();
		updateBounds();
	}
	
	/**
	 * Positions, tail and box size are multiplied by scale and truncated to int, and density is
	 * multiplied so stroke width, text size and margins follow; for types 1 and 2 updateBounds
	 * then recomputes width and height from the text.
	 */
	public TextBubble(TextBubble b, float scale){
		this.textSize = b.textSize;
		this.posX = b.posX;
		this.posY = b.posY;
		this.tailX = b.tailX;
		this.tailY = b.tailY;
		this.text = b.text;
		this.type = b.type;
		this.width = b.width;
		this.height = b.height;
		this.left = b.left;
		this.top = b.top;
		this.boundsWidth = b.boundsWidth;
		this.boundsHeight = b.boundsHeight;
		
		
		
		// Overwrites the values copied above with scaled ones.
		this.tailX = (int) (b.tailX*scale);
		this.tailY = (int) (b.tailY*scale);
		this.posX = (int) (b.posX*scale);
		this.posY = (int) (b.posY*scale);
		this.width = (int) (b.width*scale);
		this.height= (int) (b.height*scale);
		this.fillAlpha = b.fillAlpha;
		this.fillColor = b.fillColor;
		this.strokeColor = b.strokeColor;
		this.strokeWidth = b.strokeWidth;
		this.effect = b.effect;
		this.density = b.density*scale;
		
		
		this.rotation = b.rotation;
		this.offsetX = b.offsetX;
		this.offsetY = b.offsetY;
		this.scaleX = b.scaleX;
		this.scaleY = b.scaleY;
		
		this.rebuildPaints();
		updateBounds();
		
	}
	
	public float getTextSize(){
		return textSize;
	}
	
	//ellipse functions
	public float ellipseRadius(float a, float b) {
		// For positive a and b this reduces to a√2, the width of the axis-aligned ellipse through
		// the corners of an a-by-b box; otherwise -1.
		float ellips = -1f;
		if(a > 0 && b >0){
			float angle = (float) Math.atan(b/a);
			float distance = (float) (a/b * (float)Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)));
			ellips = distance * (float)Math.sqrt(Math.pow(b/a * Math.cos(angle), 2) + Math.pow(Math.sin(angle), 2));
		}
		return ellips;
	}
	
	/**
	 * Ascent is negative, so its absolute value plus descent is one line's height without leading.
	 */
	public float textHeight(Paint paint){
		Paint.FontMetrics fm = new Paint.FontMetrics();
		paint.getFontMetrics(fm);
		return Math.abs(fm.ascent)+fm.descent;
		
	}
	
	//Fields
	
	public void setTextSize(float textSize){
		// Only stores the size; the text paint and bounds change after rebuildPaints and then
		// updateBounds run.
		this.textSize = textSize;
	}
	
	public void setOffsetAndScale(float offsetX, float offsetY, float scaleX, float scaleY){
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		
	}
	
	/**
	 * Replaces the box with a square centred on the old one. Example: border 20 on a 100x60 box at
	 * (50,70) gives b 30, centre (100,100), posX 70 and side 60. For types 1 and 2 updateBounds
	 * sets width and height from the text again.
	 */
	public void expandBy(int border){
		int b = (int) (border*1.5);
		int centerX = (int) (this.posX+this.width/2);
		int centerY = (int) (this.posY+this.height/2);
		this.posX = centerX - b;
		this.posY = centerY - b;

		this.width = (b*2);
		this.height = (b*2);
		updateBounds();
	}
	
	public void setPosition(int x, int y){
		this.posX = x;
		this.posY = y;
		updateBounds();
	}
	
	/**
	 * radius is doubled and truncated to int, so the box side is four times the given radius.
	 * Example: centre (100,100), radius 10 gives posX 80 and a 40x40 box.
	 */
	public void setCenterRadius(int centerX, int centerY, int radius){
		radius *= 2.0f;
		this.posX = centerX - radius;
		this.posY = centerY - radius;
		this.width = (radius*2);
		this.height = (radius*2);
		updateBounds();
	}
	
	/**
	 * Types 1 and 2 need non-empty text; types above 100 need a regions entry at type-101.
	 */
	public void draw(Canvas canvas, int memoryClass, Resources resources, ArrayList<TextRegion> regions){
		if(this.type == 1){
			if(this.text.length() > 0) this.drawBalloon(canvas);
		}else if(this.type == 2){
			if(this.text.length() > 0) this.drawCloud(canvas);
		}else if(this.type > 100){
			// Type 101 maps to regions index 0. The bitmap is decoded again on every call.
			this.drawBitmap(canvas, BitmapUtils.decodeResourceScaled(memoryClass, resources, regions.get(this.type-101).resourceId, 300, 300, Bitmap.Config.RGB_565, false));
		}
	}
	
	/**
	 * Scales the bitmap to width*scaleX by height*scaleY, rotates it about that scaled image's
	 * centre, then keeps it centred on the text box plus the offsets. Example: posX 50, width 100,
	 * scaleX 1.2, offsetX 0.1 gives x 50+10-10 = 50.
	 */
	public void drawBitmap(Canvas canvas, Bitmap bitmap){
		Paint paint = new Paint();
		paint.setFilterBitmap(true); 
		
		Matrix matrix = new Matrix();
		matrix.postScale(this.width*this.scaleX/bitmap.getWidth(), this.height*this.scaleY/bitmap.getHeight());
		matrix.postRotate(this.rotation, this.width*this.scaleX/2, this.height*this.scaleY/2);
		
		matrix.postTranslate(this.posX + offsetX * this.width - (this.width*scaleX - this.width) /2,
				this.posY + offsetY * this.height - (this.height*scaleY - this.height) /2);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	/**
	 * Same dispatch without the empty-text check, using ready bitmaps at index type-101.
	 */
	public void draw(Canvas canvas, ArrayList<Bitmap> thumbnails){
		if(this.type == 1) this.drawBalloon(canvas);
		else if(this.type == 2) this.drawCloud(canvas);
		else if(this.type > 100) this.drawBitmap(canvas, thumbnails.get(this.type-101));
	}
	public void setText(String text){
		this.text = text;
		updateBounds();
	}
	
	//ellipse functions
	public float ellipseRadiusAlt(float a, float b) {
		// Mirror of ellipseRadius that reduces to b√2, the matching height; -1 for non-positive
		// input.
		float distance = -1f;
		if(a > 0 && b >0){
			float angle = (float) Math.atan(b/a);
			float tmp = (float) (b/a * (float)Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)));
			distance = tmp * (float)Math.sqrt(Math.pow(Math.cos(angle), 2) + Math.pow(a/b * Math.sin(angle), 2));
		}
		return distance;
	}
	
	// Angle in degrees spanned by an arc of length e on the ellipse with half axes a and b
	public float arcAngle(float a, float b, float d, float e) {
		// Blends a and b into r = (a*d + b*(90-d))/90 and returns 180e/(πr). Example: a 50, b 20,
		// d 0, e 12 gives ≈ 34.4; -1 for non-positive axes or d outside 0..360.
		float angle = -1f;
		if(a > 0 && b >0 && d >=0 && d <=360){
			if(d >=0 && d <=90){}
			else if(d > 90 && d <=180){
				d = 180 - d;
			}else if(d > 180 && d <=270){
				d = d - 180;
			}else if(d > 270 && d <=360){
				d = 360-d;
			}
			
			angle = (float) ((180 * e) / (a * Math.PI * d / 90 + b * Math.PI * (90-d) / 90));
		}
		return angle;
	}
	
	//Getters
	public int getCenterX(){
		// Matches the text box centre up to integer truncation, since every margin is split
		// evenly.
		return (int)(this.left+this.boundsWidth/2);
	}
	
	//Setter
	public void setStrokeWidth(float width){
		strokeWidth = width;
		this.rebuildPaints();
	}

	public void setRotation(int rotation){
		this.rotation = rotation;
	}

	/**
	 * Centres the shape box on the absolute point (x, y): posX - left is the gap between boxes.
	 * Example: posX 50, left 30, boundsWidth 200, x 300 gives posX 220.
	 */
	public void moveBy(int x, int y){
		float centerX = this.posX - this.left + (x - this.boundsWidth/2);
		float centerY = this.posY - this.top + (y - this.boundsHeight/2);
		this.setPosition((int)centerX, (int)centerY);
		
	}
	
	public int getCenterY(){
		return (int)(this.top+this.boundsHeight/2);
	}
	
	/**
	 * Bounds follow the new type only after the next call that runs updateBounds.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	public void setTail(int x, int y){
		this.tailX = x;
		this.tailY = y;
		updateBounds();
	}
	
	/**
	 * Same translation as drawBitmap, giving the unrotated bitmap's left edge.
	 */
	public int getScaledX(){
		return (int)(this.posX + offsetX * this.width - (this.width*scaleX - this.width) /2);
	}
	
	/**
	 * Changes the current paint only, so the next rebuildPaints restores fillColor.
	 */
	public void applyFillColor(int color){
		fillPaint.setColor(color);
	}
	
	public int getScaledY(){
		return (int)(this.posY + offsetY * this.height - (this.height*scaleY - this.height) /2);
	}
	
	public void setFillColor(int color){
		fillColor = color;
		this.rebuildPaints();
	}
	
	public int getScaledWidth(){
		return (int)(this.width*scaleX);
	}
	
	public void applyStrokeColor(int color){
		strokePaint.setColor(color);
	}
	
	public int getScaledHeight(){
		return (int)(this.height*scaleY);
	}
	
	public void setStrokeColor(int color){
		strokeColor = color;
		this.rebuildPaints();
	}
	
	/**
	 * Equals width/3, so width 90 gives 30.
	 */
	public int getInnerRadius(){
		float innerRadius = 0.5f;
		return (int) (this.width/2/(1+innerRadius));
	}
	
	public void setFillAlpha(int alpha){
		this.fillAlpha = alpha;
		this.rebuildPaints();
	}
	
	public float getRotation(){
		return this.rotation;
	}
	
	public void setEffect(int effect){
		this.effect = effect;
		this.rebuildPaints();
	}
	
	public String getText(){
		return text;
	}
	
	public int getType(){
		return type;
	}
	
	public void rebuildPaints(){
		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(this.fillColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(1);
		// setColor also sets alpha, so fillAlpha must come after it.
		fillPaint.setAlpha(this.fillAlpha);
		
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(this.strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Android draws a zero stroke width as a hairline, so the outline is hidden with alpha 0.
		if(this.strokeWidth != 0){
			strokePaint.setStrokeWidth(this.strokeWidth*this.density);
			strokePaint.setAlpha(255);
		}else{
			strokePaint.setStrokeWidth(this.strokeWidth*this.density);
			strokePaint.setAlpha(0);
		}
		
		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setTextSize(this.textSize*this.density);
		this.textPaint.setColor(this.strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		switch(this.effect){
		case 2:
			fillPaint.setMaskFilter(new EmbossMaskFilter(new float[] {1,1,1}, 0.4f, 10, this.strokeWidth*this.density));
			strokePaint.setAlpha(0);
			break;
		case 3:
			fillPaint.setMaskFilter(new BlurMaskFilter(20*this.density, BlurMaskFilter.Blur.NORMAL));
			if(this.strokeWidth > 1.5f){
				strokePaint.setMaskFilter(new BlurMaskFilter(this.strokeWidth*1.2f*this.density, BlurMaskFilter.Blur.NORMAL));
			}
			
			break;
		case 4:
			// This fill blur radius ignores density, and the text blur uses the unscaled text size
			// over 9.
			fillPaint.setMaskFilter(new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL));
			if(this.strokeWidth > 1.5f){
				strokePaint.setMaskFilter(new BlurMaskFilter(this.strokeWidth*this.density, BlurMaskFilter.Blur.NORMAL));
			}
			textPaint.setMaskFilter(new BlurMaskFilter(this.textSize/9, BlurMaskFilter.Blur.NORMAL));
			break;
		}
		if(this.typeface != null){
			textPaint.setTypeface(this.typeface);
		}
	}
	
	public int getFillColor(){
		return fillColor;
	}
	
	public int getStrokeColor(){
		return strokeColor;
	}
	
	public int getFillAlpha(){
		return fillAlpha;
	}
	
	public float getStrokeWidth(){
		return strokeWidth;
	}
	
	public int getEffect(){
		return effect;
	}
	
	public void updateBounds(){
		if(this.type == 1 || this.type == 2){
			int totalLength = Math.round(textPaint.measureText(this.text));
			float textHeight = this.textHeight(textPaint);
			float tmp = (float) Math.sqrt(totalLength/textHeight);
			
			// Equals 1.5*sqrt(totalLength*textHeight), aiming at a block about 2.25 times wider
			// than tall. Example: 900 px of text, 25 px lines gives tmp 6 and lineLength 225,
			// about 4 lines.
			int lineLength = (int)(totalLength/(tmp*this.widthRatio));
		
			//use Static text layout.
			this.layout = new StaticLayout( this.text, textPaint, lineLength, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false ) ;
			int lineHeight = layout.getHeight();
		
			this.width = lineLength;
			this.height = lineHeight;
			// Grows the box to the ellipse through its corners: a 225 px width gives xGap
			// (318-225)/2 = 46.
			int xGap = ((int)this.ellipseRadius(this.width, this.height) - (int)this.width)/2;
			int yGap = ((int)this.ellipseRadiusAlt(this.width, this.height) - (int)this.height)/2;
			
			this.left = this.posX-xGap;
			this.top = this.posY-yGap;
			
			this.boundsWidth = xGap*2 + this.width;
			this.boundsHeight = yGap*2 + this.height;
			
		}
		
		//大きくなる
		if(this.type == 2){
			// Room for the cloud's bumps: 20*density px more each way, half per side.
			int cloudGapX = (int)(density*20);
			int cloudGapY = (int)(density*20);
			this.left -= (cloudGapX/2);
			this.top -= cloudGapY/2;
			this.boundsWidth += (cloudGapX);
			this.boundsHeight += cloudGapY;
		}
		
		//吹き出し描画を消す
		if(this.type == 0){
			this.left = this.posX;
			this.top = this.posY;
			this.boundsWidth = this.width;
			this.boundsHeight = this.height;
		}
		if(this.type >= 100){
			// Bitmap types get 60*density extra width and 80*density extra height, split evenly,
			// without changing width or height.
			final int marginX = (int)(60*density);
			final int marginY = (int)(80*density);
			this.left = this.posX - marginX/2;
			this.top = this.posY - marginY/2;
			this.boundsWidth = this.width + marginX;
			this.boundsHeight = this.height + marginY;
		}
	}
}
