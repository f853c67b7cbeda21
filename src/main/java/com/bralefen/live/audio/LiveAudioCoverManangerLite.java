package com.bralefen.live.audio;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.views.AudioLiveHeadView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The cover of an audio-only room: the room's wallpaper (the moving one when there is one, else
 * the still one, else the cover) over the video area, and the host's head that pulses while the
 * host speaks. Outside audio mode both are hidden.
 */
public class LiveAudioCoverManangerLite {
    private SimpleDraweeView coverView;
    private AudioLiveHeadView headView;

    public LiveAudioCoverManangerLite(SimpleDraweeView coverView, AudioLiveHeadView headView) {
        this.coverView = coverView;
        this.headView = headView;
    }

    public void setAudioMode(boolean isAudioMode, boolean showCover, String dynamicWallPaperUrl, String wallPaperUrl,
                             String cover, String liveId) {
        if (coverView != null) {
            if (isAudioMode && showCover) {
                String url = !TextUtils.isEmpty(dynamicWallPaperUrl) ? dynamicWallPaperUrl
                        : !TextUtils.isEmpty(wallPaperUrl) ? wallPaperUrl : cover;
                FrescoImageLoader.getInstance().loadImage(coverView, url, "audio_live");
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }
        if (headView != null) {
            headView.setVisibility(isAudioMode ? View.VISIBLE : View.GONE);
            if (!isAudioMode) {
                headView.setSpeaking(false);
            }
        }
    }

    public void startSpeakAnim() {
        if (headView != null) {
            headView.setSpeaking(true);
        }
    }

    public void stopSpeakAnim() {
        if (headView != null) {
            headView.setSpeaking(false);
        }
    }

    public void release() {
        stopSpeakAnim();
        coverView = null;
        headView = null;
    }
}
