/*
 * Stand-in for the openglesrender library's FaceU surface (face-tracked sticker effects drawn by a
 * native engine, which can't be had here). It takes the effect's folder and reports to its
 * listener: an effect whose folder is missing fails at once (state -1); a started one ends
 * (state 0) when released.
 */
package com.openglesrender;

import java.io.File;

public class FaceUBaseSurface extends SourceBaseSurface {

    /** One tracked face as the effect engine reads it. */
    public static class FaceUFaceInfo {
        public int mFaceDetWidth;
        public int mFaceDetHeight;
        public float[] mFacePoints;
        public boolean mFrontCamera;
        public boolean mOpenMouth;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
    }

    public interface FaceUBaseSurfaceListener {
        /** state 0: the effect ended; -1 or another value: it failed (errCode). */
        void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errCode);

        /** Fills the faces for the frame at time; 0 when found, -1 when not. */
        int onGetFaceInfo(FaceUFaceInfo[] faceUFaceInfos, long time);

        String onGetFaceUInstructions(String request);
    }

    private FaceUBaseSurfaceListener listener;
    private boolean playing;

    /** Starts the effect in the folder path; 0 when started, -1 when the folder is missing. */
    public int init(String path, int type, FaceUBaseSurfaceListener listener) {
        this.listener = listener;
        if (path == null || !new File(path).isDirectory()) {
            if (listener != null) {
                listener.onFaceUStateChanged(this, -1, -1);
            }
            return -1;
        }
        playing = true;
        return 0;
    }

    @Override
    public void release() {
        boolean wasPlaying = playing;
        playing = false;
        if (wasPlaying && listener != null) {
            listener.onFaceUStateChanged(this, 0, 0);
        }
        listener = null;
        super.release();
    }
}
