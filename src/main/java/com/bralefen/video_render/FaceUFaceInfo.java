package com.bralefen.video_render;

/**
 * A face the camera tracks: the detection size, its points, whether it comes from the front
 * camera and what it does (faceAction).
 */
public class FaceUFaceInfo {
    public int mFaceDetWidth;
    public int mFaceDetHeight;
    public float[] mFacePoints;
    public boolean mFrontCamera;
    public FaceAction faceAction;

    /** What the face does in the frame. */
    public static class FaceAction {
        public boolean isMouthOpen;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
    }
}
