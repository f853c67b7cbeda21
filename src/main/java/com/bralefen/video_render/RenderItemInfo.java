package com.bralefen.video_render;

/**
 * What a live widget shows: the user and stream (sn) it belongs to, and whether it is this
 * device's camera.
 */
public class RenderItemInfo {
    public String uid;
    public String sn;
    public boolean camera;
    /** The beauty engine the camera uses; -1 before one is chosen. */
    public int beautyType = -1;
    /** How the widget draws it: the host's camera, a link-mic guest's camera with or without GL. */
    public RenderType renderType;
    public boolean frontCamera = true;
    /** The link channel, the room and the stream's user signature. */
    public String channel;
    public int roomID;
    public String usign;
    public boolean isHardDecoding;
    /** The folder of the face-detection model. */
    public String mediapipeModelPath;
    public boolean disableAudio;
    /** Link publish mode: 1 audio only (video hidden), 2 video, 3 ar. */
    public int modeType;

    public enum RenderType {
        LiveGL,
        LinkGL,
        LinkGuest
    }

    public boolean isCamera() {
        return camera;
    }
}
