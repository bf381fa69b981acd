/*
 * Wraps Android's FaceDetector: detectFaces allocates a fresh array of maxFaces slots (8 by
 * default), fills it and records how many faces were found, which hasFaces and getFaceCount report
 * and sortFacesByMidpoint uses. faces is null until detectFaces runs, and only its first faceCount
 * entries are filled.
 */
package com.evrivio.photo.talks.halloween;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

public class FaceFinder {

    private int maxFaces;
    private int faceCount = 0;
    public FaceDetector.Face[] faces;

    public FaceFinder() { maxFaces = 8; }
    public FaceFinder(int maxFaces) {
        this.maxFaces = maxFaces;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int detectFaces(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        faces = new FaceDetector.Face[maxFaces];
        FaceDetector detector = new FaceDetector(width, height, maxFaces);
        faceCount = detector.findFaces(image, faces);
        return faceCount;
    }

    public boolean hasFaces() { return (faceCount > 0); }

    // Sort faces left to right by midpoint x
    public void sortFacesByMidpoint() {
        // Each pass i swaps in any later face that lies left of face i, leaving the leftmost
        // remaining face at i; midpoints with x 30, 10, 20 become 10, 30, 20 and then 10, 20, 30.
        if (faceCount > 0) {
            for (int i = 0; i < faceCount; ++i) {
                for (int j = i; j < faceCount; ++j) {
                    PointF point1 = new PointF();
                    PointF point2 = new PointF();
                    faces[j].getMidPoint(point1);
                    faces[i].getMidPoint(point2);
                    if (point1.x < point2.x) {
                        FaceDetector.Face swap = faces[j];
                        faces[j] = faces[i];
                        faces[i] = swap;
                    }
                }
            }
        }
    }
}
