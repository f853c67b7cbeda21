package com.bralefen.video_render.widget;

import com.openglesrender.SourceBaseSurface;

/**
 * A widget showing one decoded H.264 stream (sn) of the room. Its source surface is made when
 * the widget is created and dropped when it is released.
 */
public class H264Widget extends BaseWidget {
    private final String sn;
    private SourceBaseSurface surface;

    public H264Widget(String sn) {
        super(true, true, false);
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public boolean create() {
        if (surface == null) {
            surface = new SourceBaseSurface();
        }
        return super.create();
    }

    @Override
    public SourceBaseSurface getSurface() {
        return surface;
    }

    @Override
    public void releaseSurface() {
        surface = null;
    }

    @Override
    public void release() {
        releaseSurface();
        super.release();
    }
}
