/*
 * Stand-in for the MediaPipe face detector (com.mediapipe, a JNI library with native code that
 * cannot be had here). initDetect checks what it is given: without the model folder's libraries
 * or a probe picture it fails at once with a negative code; with them it reports through the
 * callback that no face could be detected, since the native detector is absent.
 * Member names are those the app calls.
 */
package com.mediapipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class MPMediapipeDetect {
    /** The library folder holds no libraries. */
    public static final int ERROR_NO_LIBRARY = -1;
    /** No probe picture was given. */
    public static final int ERROR_NO_IMAGE = -2;

    public interface DetectCallback {
        void onResult(boolean success);
    }

    private Handler handler;

    /**
     * Starts detecting a face in the picture; the answer comes through callback within timeoutMs.
     */
    public int initDetect(Context context, String libraryPath, Bitmap bitmap, boolean async, int timeoutMs,
                          boolean refine, final DetectCallback callback) {
        File[] libraries = libraryPath == null ? null : new File(libraryPath).listFiles();
        if (libraries == null || libraries.length == 0) {
            return ERROR_NO_LIBRARY;
        }
        if (bitmap == null) {
            return ERROR_NO_IMAGE;
        }
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> callback.onResult(false));
        return 0;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
