package com.evrivio.photo.talks.halloween;

/**
 * Where a mask sits on its face, as fractions of the face box (offset x, y and scale width,
 * height), and the raw resource of its picture.
 */
public class TextRegion {
	public float x;
	public float y;
	public float width;
	public float height;
	public int resourceId;

	public TextRegion(float x, float y, float width, float height, int resourceId) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.resourceId = resourceId;
	}
}
