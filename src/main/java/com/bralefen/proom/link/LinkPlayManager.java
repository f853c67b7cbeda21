package com.bralefen.proom.link;

import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.H264Widget;
import com.engine.logfile.LogManager;
import com.qihoo.livecloud.play.LiveStreamPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The play side of a party room's link: the streams of the other users on mic. Each is opened by
 * its sn and usign through the live-stream player and shown as a widget over its seat on the
 * room's screen; a muted video keeps the stream (its sound) but takes the widget off the screen.
 * Streams are played only while the user publishes or listens to the link.
 */
public class LinkPlayManager {

    public interface LinkPlayListener {
        /** The stream streamId of uid is shown (the widget of renderType plays it). */
        void onRenderItemChanged(String uid, String streamId, RenderItemInfo.RenderType renderType);

        boolean isPublishing();

        boolean isListening();

        void onSeiMeta(String uid, int index, long keyFrame, byte[] data);
    }

    /** The link room whose streams are played: the channel they are scheduled in. */
    public static class LinkRoomInfo {
        private final String channel;

        public LinkRoomInfo(String channel) {
            this.channel = channel;
        }
    }

    /** One user's stream: its widget, its player and where it shows. */
    private static class Stream {
        final String sn;
        final H264Widget widget;
        final LiveStreamPlayer player = new LiveStreamPlayer();
        Rect layout;
        boolean visible;
        boolean onScreen;
        boolean prepared;

        Stream(String sn) {
            this.sn = sn;
            this.widget = new H264Widget(sn);
        }
    }

    private final LinkPlayListener listener;
    private final Map<String, Stream> streams = new HashMap<>();
    private TargetScreenSurface screenSurface;
    private LinkRoomInfo roomInfo;

    public LinkPlayManager(LinkPlayListener listener) {
        this.listener = listener;
    }

    public void setScreenSurface(TargetScreenSurface screenSurface) {
        this.screenSurface = screenSurface;
    }

    public void setRoomInfo(LinkRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Plays (or moves) the stream sn of uid in layout; a new sn for uid replaces the old stream.
     * type is the stream's kind as the layout gives it (logged only).
     */
    public void updateStream(int type, String sn, String usign, final String uid, Rect layout, boolean videoMute) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sn) || screenSurface == null
                || !(listener.isPublishing() || listener.isListening())) {
            return;
        }
        LogManager.getInstance().i("proom-new", "play, updateStream type:" + type + ", uid:" + uid + ", sn:" + sn
                + ", channel:" + (roomInfo == null ? null : roomInfo.channel) + ", layout:" + layout + ", videoMute:" + videoMute);
        Stream stream = streams.get(uid);
        if (stream != null && !TextUtils.equals(stream.sn, sn)) {
            removeStream(uid);
            stream = null;
        }
        if (stream == null) {
            final Stream opened = new Stream(sn);
            streams.put(uid, opened);
            stream = opened;
            opened.player.open(sn, usign, new LiveStreamPlayer.Listener() {
                @Override
                public void onPrepared(int width, int height) {
                    if (streams.get(uid) != opened) {
                        return;
                    }
                    opened.prepared = true;
                    show(opened);
                    listener.onRenderItemChanged(uid, opened.sn, RenderItemInfo.RenderType.LinkGuest);
                }

                @Override
                public void onError() {
                    LogManager.getInstance().i("proom-new", "play, open failed uid:" + uid + ", sn:" + opened.sn);
                    if (streams.get(uid) == opened) {
                        removeStream(uid);
                    }
                }
            });
        }
        stream.layout = new Rect(layout);
        stream.visible = !videoMute;
        show(stream);
    }

    /** Puts the stream's widget on the screen at its layout, or takes it off when its video is muted. */
    private void show(Stream stream) {
        if (!stream.prepared || screenSurface == null) {
            return;
        }
        if (stream.visible && !stream.onScreen) {
            stream.onScreen = true;
            VideoRenderEngine.INSTANCE.addWidgetOnScreen(stream.widget, screenSurface, stream.layout, DisplayMode.CLIP);
        } else if (stream.visible) {
            VideoRenderEngine.INSTANCE.changeWidgetLayout(stream.widget, stream.layout, screenSurface);
        } else if (stream.onScreen) {
            stream.onScreen = false;
            VideoRenderEngine.INSTANCE.removeWidget(stream.widget, false);
        }
    }

    /** Stops the stream of uid (who left the mic). */
    public void removeStream(String uid) {
        Stream stream = streams.remove(uid);
        if (stream != null) {
            stream.player.stop();
            VideoRenderEngine.INSTANCE.removeWidget(stream.widget, true);
        }
    }

    /** Starts (isStart) or stops reporting the speaking volume of the played streams. */
    public void setVolumeListener(boolean isStart, IVideoAudioVolumeListener listener) {
        VideoRenderEngine.INSTANCE.setAudioVolumeIndication(isStart, listener);
    }

    public void release() {
        for (String uid : new ArrayList<>(streams.keySet())) {
            removeStream(uid);
        }
        roomInfo = null;
    }
}
