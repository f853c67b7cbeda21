package com.bralefen.live.layout;

import android.widget.ImageView;

import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.video_render.engine.TargetScreenSurface;

/**
 * What a room layout places: the room's screen surface, its background picture and the link-mic
 * seats.
 */
public class LiveLayoutDatas {
    private TargetScreenSurface targetScreenSurface;
    private ImageView backgroundView;
    private LiveMicLayoutBean micLayoutBean;
    private LiveLayoutListener layoutListener;

    public TargetScreenSurface getTargetScreenSurface() {
        return targetScreenSurface;
    }

    public void setTargetScreenSurface(TargetScreenSurface surface) {
        this.targetScreenSurface = surface;
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundView(ImageView view) {
        this.backgroundView = view;
    }

    public LiveMicLayoutBean getMicLayoutBean() {
        return micLayoutBean;
    }

    /** Told when the layout's video rect changes (the float window follows it); null: nobody. */
    public void bindLayoutListener(LiveLayoutListener listener) {
        this.layoutListener = listener;
    }

    public LiveLayoutListener getLayoutListener() {
        return layoutListener;
    }
}
