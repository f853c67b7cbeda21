/*
 * Stand-in for the device camera with its beauty / filter / FaceU effect engine (camera hardware
 * and a native effect SDK, which can't be had here). As a render item it takes the texture it
 * draws into and its size; its control keeps what it is told (beauty levels, filter, face finding,
 * liquify shader, viewport, activity and rotation, front or back). No frames come from it, so it
 * tracks no face or gesture and its preview has the size of the texture it was given.
 */
package com.bralefen.video_render.widget.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.bralefen.video_render.IVideoRenderItem;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.plugin.UseFaceUListener;
import com.openglesrender.BaseRender;
import com.openglesrender.FaceUBaseSurface;

import java.util.HashMap;
import java.util.Map;

/**
 * start marks the source started only while a texture is attached, and detach stops it and forgets
 * the texture only when given that same texture. changeLiveMode gives false when the mode is
 * unchanged. The control only stores what it is told. switchCamera flips front (which starts true)
 * and tells the listener the new side at once. setFaceFind sets or clears flag bits: from 0, (2,
 * true) gives 2 and (2, false) gives 0 again. setBeauty empties the map, copies in the extras,
 * then writes the five named levels over any extras with the same keys.
 */
public class CameraSource implements IVideoRenderItem {
    private RenderItemInfo info;
    private SurfaceTexture texture;
    private int width;
    private int height;
    private boolean started;
    private boolean muted;
    private boolean inBackground;
    private boolean landMode;
    private int liveMode;
    private final Control control = new Control();

    public CameraSource(RenderItemInfo info) {
        this.info = info;
    }

    @Override
    public RenderItemInfo getRenderItemInfo() {
        return info;
    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {
        this.info = info;
    }

    /** Switches the camera's live mode (e.g. a virtual-live picture); true when it changed. */
    public boolean changeLiveMode(int mode) {
        if (mode == liveMode) {
            return false;
        }
        liveMode = mode;
        return true;
    }

    @Override
    public void start(int flags) {
        started = texture != null;
    }

    @Override
    public void stopCamera() {
        started = false;
    }

    @Override
    public void setMute(boolean mute) {
        muted = mute;
    }

    @Override
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
    }

    /** The camera sends no sound level. */
    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public void attach(SurfaceTexture surfaceTexture, int width, int height) {
        this.texture = surfaceTexture;
        onSurfaceTextureSizeChanged(width, height);
    }

    @Override
    public void detach(SurfaceTexture surfaceTexture) {
        if (texture == surfaceTexture) {
            texture = null;
            started = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setLandMode(boolean landMode) {
        this.landMode = landMode;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return control;
    }

    private class Control implements IBaseCameraControl {
        private Activity activity;
        private int rotation;
        private boolean front = true;
        private int faceFindFlags;
        private boolean refine;
        private String liquifyShader = "";
        private String faceUShader;
        private String faceUArticulated;
        private UseFaceUListener useFaceUListener;
        private final Map<String, Float> beauty = new HashMap<>();
        private int beautyType = -1;
        private int filterType;
        private String filterPath;
        private float filterValue;
        private final int[] viewport = new int[4];
        private BaseRender.DisplayMode viewportMode = BaseRender.DisplayMode.CLIP;

        @Override
        public void switchCamera(ISwitchCamemaListener listener) {
            front = !front;
            if (listener != null) {
                listener.onSwitched(front);
            }
        }

        @Override
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setActivityRotation(int rotation) {
            this.rotation = rotation;
        }

        @Override
        public String getFuface() {
            return "";
        }

        @Override
        public String getGesture(boolean mirrored) {
            return null;
        }

        @Override
        public void setFaceFind(int flag, boolean enable) {
            faceFindFlags = enable ? faceFindFlags | flag : faceFindFlags & ~flag;
        }

        @Override
        public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faces, boolean refine) {
            return false;
        }

        @Override
        public int getCameraPreviewWidth() {
            return width;
        }

        @Override
        public int getCameraPreviewHeight() {
            return height;
        }

        @Override
        public void setEffectSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height) {
            viewportMode = mode;
            viewport[0] = x;
            viewport[1] = y;
            viewport[2] = width;
            viewport[3] = height;
        }

        @Override
        public void setLiquifyShader(String shaderPath) {
            liquifyShader = shaderPath;
        }

        @Override
        public void useRefine(boolean refine) {
            this.refine = refine;
        }

        @Override
        public void open3DFaceU(String shaderPath, String articulatedPath) {
            faceUShader = shaderPath;
            faceUArticulated = articulatedPath;
        }

        @Override
        public void setUseFaceUListener(UseFaceUListener listener) {
            useFaceUListener = listener;
        }

        @Override
        public void setBeauty(float smooth, float whiten, float redden, float liquifyFace, float liquifyEye,
                              Map<String, Float> extra, int beautyType) {
            beauty.clear();
            if (extra != null) {
                beauty.putAll(extra);
            }
            beauty.put("smooth", smooth);
            beauty.put("whiten", whiten);
            beauty.put("redden", redden);
            beauty.put("liquifyFace", liquifyFace);
            beauty.put("liquifyEye", liquifyEye);
            this.beautyType = beautyType;
        }

        @Override
        public void setFilter(int type, String path, float value) {
            filterType = type;
            filterPath = path;
            filterValue = value;
        }
    }
}
