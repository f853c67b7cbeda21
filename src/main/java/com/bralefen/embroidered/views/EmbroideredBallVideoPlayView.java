package com.bralefen.embroidered.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.qihoo.livecloud.play.LiveStreamPlayer;

/**
 * The video behind the embroidered-ball invite: the host's live stream (by sn and usign) or a
 * video by url, filling the view, with the ball's gift video played over it. The listener hears
 * when the main video shows (onVideoShown()) and when it buffers.
 */
public class EmbroideredBallVideoPlayView extends FrameLayout {

    public interface OnPlayStateListener {
        /** The main video is ready and shows. */
        void onVideoShown();

        void onBufferingStart();

        void onBufferingStop();
    }

    private final VideoView videoView;
    private final VideoGiftPlayView giftView;
    private final LiveStreamPlayer streamPlayer = new LiveStreamPlayer();
    private OnPlayStateListener listener;
    private boolean loop;

    public EmbroideredBallVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        giftView = new VideoGiftPlayView(context);
        addView(giftView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(loop);
            if (listener != null) {
                listener.onVideoShown();
            }
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (listener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBufferingStop();
                }
            }
            return false;
        });
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the gift video over the main one, repeatTimes times, at width x height. The md5 is
     * the gift file's checksum for the download cache; the url is played as it is.
     */
    public void playGiftVideo(String url, String md5, int repeatTimes, int width, int height) {
        giftView.play(url, null, repeatTimes, width, height);
    }

    /** Plays the host's live stream. */
    public void playLiveStream(String sn, String usign) {
        videoView.stopPlayback();
        streamPlayer.open(sn, usign, new LiveStreamPlayer.Listener() {
            @Override
            public void onPrepared(int width, int height) {
                if (listener != null) {
                    listener.onVideoShown();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onBufferingStart();
                }
            }
        });
    }

    /** Plays the video at url, over and over when loop. */
    public void playVideo(String url, boolean loop) {
        streamPlayer.stop();
        this.loop = loop;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Stops the main video and the stream. */
    public void stopPlay() {
        streamPlayer.stop();
        videoView.stopPlayback();
    }
}
