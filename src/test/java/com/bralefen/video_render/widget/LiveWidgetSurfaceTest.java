/*
 * A hand-made IVideoRenderItem (Stream) is played through LiveWidgetSurface, and every check reads
 * what the surface did to it. Setup hands the stream its info, attaches a texture and starts it.
 * After more than 3 s on both the wall clock and the main looper, the engine's warning listener
 * hears the stream's sn. Release then detaches the texture that setup attached.
 */
package com.bralefen.video_render.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.bralefen.video_render.IVideoRenderItem;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.engine.VideoRenderEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The surface a played stream draws into: set up with the stream, it hands the stream its texture
 * and starts it; when no frame comes within 3 s the engine's warning listener hears the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetSurfaceTest {

    @Test
    public void startsTheStreamAndReportsAMissingFirstFrame() throws InterruptedException {
        // Collects each stream address the first-frame timeout reports.
        List<String> timeouts = new ArrayList<>();
        // The engine holds its listener weakly; the test keeps it until the end.
        IWarningListener listener = new IWarningListener() {
            @Override
            public void onWarning() {
            }

            @Override
            public void onPlayerError(String msg, int what, long streamId) {
            }

            @Override
            public void onPlayerFirstFrameTimeout(String streamUrl) {
                timeouts.add(streamUrl);
            }
        };
        VideoRenderEngine.INSTANCE.setWarningListener(listener);
        Stream stream = new Stream();
        RenderItemInfo info = new RenderItemInfo();
        info.uid = "1001";
        info.sn = "live_1001";
        List<Boolean> firstFrames = new ArrayList<>();
        // The callback given to the surface adds to firstFrames; Stream never draws, so the list
        // must stay empty.
        LiveWidgetSurface surface = new LiveWidgetSurface(() -> firstFrames.add(true));

        // Null info is refused with -1. The start count of 1 checked after the next setup shows
        // that this call did not start the stream.
        assertEquals(-1, surface.setup(stream, null));
        // With info, setup returns 0, passes the info on through setRenderInfo, starts the stream
        // once and attaches a texture 720 pixels wide.
        assertEquals(0, surface.setup(stream, info));
        assertEquals(info, stream.info);
        assertEquals(1, stream.started);
        assertEquals(720, stream.attachedWidth);

        // The timeout is measured on the wall clock, which the paused looper does not move.
        Thread.sleep(3100);
        // idleFor runs the looper tasks due within 3.1 s. Because the sleep has already moved the
        // wall clock past 3 s, the timeout check finds no frame and reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, timeouts.size());
        // The reported address is info.sn, "live_1001".
        assertEquals("live_1001", timeouts.get(0));
        assertEquals(0, firstFrames.size());

        // Release must detach the same texture that attach received, since Stream's detach clears
        // it only on a match.
        surface.release();
        assertNull(stream.attached);
        // Keeps the listener strongly reachable up to here, so the engine's weak hold on it cannot
        // be cleared before the timeout fires.
        Reference.reachabilityFence(listener);
    }

    /** A played stream as the surface sees it. */
    private static class Stream implements IVideoRenderItem {
        /**
         * The info the surface handed over through setRenderInfo; getRenderItemInfo returns it.
         */
        RenderItemInfo info;
        SurfaceTexture attached;
        /**
         * The width passed with the last attach.
         */
        int attachedWidth;
        /**
         * Counts start calls, so the test can tell a refused setup from one that started the
         * stream.
         */
        int started;

        @Override
        public RenderItemInfo getRenderItemInfo() {
            return info;
        }

        @Override
        public void start(int flags) {
            started++;
        }

        @Override
        public void stopCamera() {
        }

        @Override
        public void setMute(boolean mute) {
        }

        @Override
        public void setInBackground(boolean inBackground) {
        }

        @Override
        public void enableAudioVolumeIndication(boolean enable) {
        }

        @Override
        public int getAudioVolumeIndication() {
            return -1;
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void attach(SurfaceTexture surfaceTexture, int width, int height) {
            attached = surfaceTexture;
            attachedWidth = width;
        }

        @Override
        public void detach(SurfaceTexture surfaceTexture) {
            if (attached == surfaceTexture) {
                attached = null;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(int width, int height) {
        }

        @Override
        public void setRenderInfo(RenderItemInfo info) {
            this.info = info;
        }

        @Override
        public void setLandMode(boolean landMode) {
        }

        @Override
        public IBaseCameraControl getCameraControl() {
            return null;
        }
    }
}
