package com.bralefen.video_render.widget;

import com.bralefen.video_render.IVideoRenderItem;

/**
 * A widget showing a live stream (or the camera) of one user in the room.
 */
public interface LiveWidget extends IWidget {
    IVideoRenderItem getContainer();

    void setPublishMode(int modeType);

    /** The user's sound is forbidden in the room (their audio is not played). */
    void setAudioForbid(boolean forbid);

    /** The stream's real frame size (from its first decoded frame), for laying the video out. */
    void onSizeChanged(int width, int height);

    /** Its place among the widgets of the screen (higher is drawn over lower). */
    void setZOrder(int zOrder);

    /** The screen the widget is drawn on; null detaches it from any screen. */
    void setTargetSurface(com.bralefen.video_render.engine.TargetScreenSurface surface);
}
