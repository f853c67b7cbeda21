package com.bralefen.embroidered.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video gift over the room: the video is shown at the size it was made for, centred, and
 * the view hides again when it ends or fails. The listener hears the start (with the gift's text),
 * the first frame, the end and errors.
 */
public class VideoGiftPlayView extends FrameLayout {

    public interface IVideoGiftStateListener {
        void onStart(String text);

        void onFirstFrame();

        void onComplete();

        void onError();
    }

    private final VideoView videoView;
    private IVideoGiftStateListener stateListener;
    private int playsLeft;

    public VideoGiftPlayView(Context context) {
        this(context, null);
    }

    public VideoGiftPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && stateListener != null) {
                stateListener.onFirstFrame();
            }
            return false;
        });
        videoView.setOnCompletionListener(mp -> {
            if (--playsLeft > 0) {
                videoView.start();
                return;
            }
            finish();
            if (stateListener != null) {
                stateListener.onComplete();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            finish();
            if (stateListener != null) {
                stateListener.onError();
            }
            return true;
        });
    }

    public void setStateListener(IVideoGiftStateListener listener) {
        this.stateListener = listener;
    }

    /** Plays url times times (at least once) in a viewWidth x viewHeight area. */
    public void play(String url, String text, int times, int viewWidth, int viewHeight) {
        if (url == null || url.isEmpty()) {
            if (stateListener != null) {
                stateListener.onError();
            }
            return;
        }
        playsLeft = Math.max(1, times);
        LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        params.width = viewWidth > 0 ? viewWidth : LayoutParams.MATCH_PARENT;
        params.height = viewHeight > 0 ? viewHeight : LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(params);
        setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        if (stateListener != null) {
            stateListener.onStart(text);
        }
    }

    private void finish() {
        videoView.stopPlayback();
        setVisibility(View.GONE);
    }
}
