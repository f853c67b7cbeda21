package com.bralefen.h5plugin;

import android.webkit.WebView;

import com.bralefen.h5plugin.bean.PlayVideoData;

/**
 * Requests from a room's H5 page to the native side.
 */
public interface H5Listener {
    /** The page asks for a video to play natively over it. */
    void onPlayVideo(WebView view, String url, PlayVideoData data);
}
