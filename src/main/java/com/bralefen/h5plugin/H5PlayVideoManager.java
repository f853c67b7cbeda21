package com.bralefen.h5plugin;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bralefen.h5plugin.bean.PlayVideoData;
import com.bralefen.video_render.engine.TargetScreenSurface;

/**
 * Plays the videos an H5 page of the room asks for on the room's two side screens (left and
 * right render views). It keeps which URL each side plays; stopping a side clears its screen.
 */
public class H5PlayVideoManager {
    private final TargetScreenSurface leftSurface;
    private final TargetScreenSurface rightSurface;
    private String leftUrl;
    private String rightUrl;

    public H5PlayVideoManager(TargetScreenSurface leftSurface, TargetScreenSurface rightSurface) {
        this.leftSurface = leftSurface;
        this.rightSurface = rightSurface;
    }

    public void playVideo(WebView view, String url, PlayVideoData data) {
        boolean right = data != null && "right".equals(data.position);
        boolean stop = TextUtils.isEmpty(url) || (data != null && data.stop);
        TargetScreenSurface surface = right ? rightSurface : leftSurface;
        if (stop && surface != null) {
            surface.removeAllWidgets(true);
        }
        if (right) {
            rightUrl = stop ? null : url;
        } else {
            leftUrl = stop ? null : url;
        }
    }

    public void destroy() {
        if (leftSurface != null) {
            leftSurface.removeAllWidgets(true);
        }
        if (rightSurface != null) {
            rightSurface.removeAllWidgets(true);
        }
        leftUrl = null;
        rightUrl = null;
    }
}
