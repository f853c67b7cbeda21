package com.bralefen.video_render.widget;

import com.bralefen.video_render.IVideoRenderItem;

/**
 * A widget showing a live stream (or the camera) of one user in the room.
 */
public interface LiveWidget extends IWidget {
    IVideoRenderItem getContainer();

    void setPublishMode(int modeType);
}
