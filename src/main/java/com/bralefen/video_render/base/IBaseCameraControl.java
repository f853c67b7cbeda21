package com.bralefen.video_render.base;

import android.app.Activity;

import com.bralefen.video_render.plugin.UseFaceUListener;
import com.openglesrender.BaseRender;
import com.openglesrender.FaceUBaseSurface;

import java.util.Map;

/**
 * Control of the camera behind a camera source: switching between front and back, its beauty,
 * filter and FaceU effects, and what it tracks in the picture (faces, gestures).
 */
public interface IBaseCameraControl {

    void setActivity(Activity activity);

    void setActivityRotation(int rotation);

    /** The tracked face for the 3D layers, as the effect engine's text; empty when none. */
    String getFuface();

    /** The tracked hand gesture for the 3D layers (mirrored when the picture is); null when none. */
    String getGesture(boolean mirrored);

    /** Turns face finding of the given kind (a flag) on or off. */
    void setFaceFind(int flag, boolean enable);

    /** Fills faces with the tracked faces (refined when asked); false when none is tracked. */
    boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faces, boolean refine);

    int getCameraPreviewWidth();

    int getCameraPreviewHeight();

    /** Where the effects' surface is shown on the screen. */
    void setEffectSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height);

    void setLiquifyShader(String shaderPath);

    void useRefine(boolean refine);

    void open3DFaceU(String shaderPath, String articulatedPath);

    void setUseFaceUListener(UseFaceUListener listener);

    void setBeauty(float smooth, float whiten, float redden, float liquifyFace, float liquifyEye,
                   Map<String, Float> extra, int beautyType);

    /** A filter of the kind type from path, at strength value. */
    void setFilter(int type, String path, float value);

    void switchCamera(ISwitchCamemaListener listener);

    interface ISwitchCamemaListener {
        /**
         * @param front true when the front camera is now in use
         */
        void onSwitched(boolean front);
    }
}
