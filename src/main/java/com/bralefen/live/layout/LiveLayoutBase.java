package com.bralefen.live.layout;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.bralefen.utils.DisplayUtils;

/**
 * One layout of the room: where the video sits on the screen (its rect) and how the background
 * and surface are placed for it.
 */
public class LiveLayoutBase {
    private final LiveLayoutManager.LayoutType type;
    private LiveLayoutDatas layoutDatas;
    private final Rect rect = new Rect();
    private final Rect linkRect = new Rect();

    public LiveLayoutBase(LiveLayoutManager.LayoutType type) {
        this.type = type;
    }

    public LiveLayoutManager.LayoutType getType() {
        return type;
    }

    public LiveLayoutDatas getLayoutDatas() {
        return layoutDatas;
    }

    public void setLayoutDatas(LiveLayoutDatas datas) {
        this.layoutDatas = datas;
    }

    /** The video's place on the screen. */
    public Rect getRect() {
        return rect;
    }

    /** The place of the linked (second) video. */
    public void updateLinkRect(Rect rect) {
        if (rect != null) {
            linkRect.set(rect);
        }
    }

    /**
     * Whether a video of this size shows as a landscape video in a portrait room (wider than
     * high, not full screen, device in portrait). The video rect is set for it.
     */
    public boolean checkLandscapeVideo(int width, int height, boolean fullScreen, int orientation) {
        int screenWidth = DisplayUtils.getScreenWidth();
        Rect before = new Rect(rect);
        boolean landscapeVideo = width > height && !fullScreen && orientation == Configuration.ORIENTATION_PORTRAIT;
        if (landscapeVideo && width > 0) {
            int h = screenWidth * height / width;
            rect.set(0, 0, screenWidth, h);
        } else {
            rect.set(0, 0, screenWidth, DisplayUtils.getScreenHeight());
        }
        if (!before.equals(rect) && layoutDatas != null && layoutDatas.getLayoutListener() != null) {
            layoutDatas.getLayoutListener().onLayoutRectChanged(new Rect(rect));
        }
        return landscapeVideo;
    }

    /** Places the surface and the background for this layout. */
    public void applyLayout() {
        if (layoutDatas == null) {
            return;
        }
        if (layoutDatas.getTargetScreenSurface() != null && rect.width() > 0) {
            layoutDatas.getTargetScreenSurface().setSize(rect.width(), rect.height());
        }
        if (layoutDatas.getBackgroundView() != null) {
            layoutDatas.getBackgroundView().setVisibility(type == LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forgets the placed data (the surface was laid out again); the video's rect stays as the
     * video's size set it (the float window takes its size from it).
     */
    public void clear() {
        layoutDatas = null;
        linkRect.setEmpty();
    }
}
