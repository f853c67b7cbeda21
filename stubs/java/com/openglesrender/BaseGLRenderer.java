/*
 * Stand-in for the openglesrender library (the app's OpenGL renderer, a native device-level
 * library that can't be had here). It keeps what a renderer keeps - screen surfaces by id with
 * their window and size, the live (encoder) and local (small video) targets, which source is drawn
 * on which target - and runs queued events in order on its own render thread. A screenshot is a
 * plain frame of the asked size.
 */
package com.openglesrender;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BaseGLRenderer {

    /**
     * Told about a screen surface's state by the renderer.
     */
    public interface ScreenSurfaceListener {
    }

    public interface ScreenshotListener {
        void onScreenshot(Bitmap bitmap);
    }

    /**
     * Work run on every frame the renderer draws, at its own frame rate.
     */
    public interface RunOnDraw {
        int frameRate();

        void runOnDraw();

        void setFrameRate(int frameRate);
    }

    /** The frame rate the renderer uses for a requested one: 1 to 30, 15 when none is given. */
    public static int getFrameRate(int frameRate) {
        if (frameRate <= 0) {
            return 15;
        }
        return Math.min(frameRate, 30);
    }

    private final Handler handler;
    private final BaseSurface liveBaseSurface = new BaseSurface();
    private final BaseSurface localBaseSurface = new BaseSurface();
    private final Map<Integer, BaseSurface> screens = new HashMap<>();
    private final Map<Integer, Object> screenWindows = new HashMap<>();
    private final Map<Integer, int[]> screenSizes = new HashMap<>();
    private int nextScreenId = 1;
    private SurfaceTexture liveTexture;
    private int[] liveSize = {0, 0, 0};
    private boolean liveEncoding = true;
    private long timerStart = System.currentTimeMillis();

    protected BaseGLRenderer() {
        HandlerThread thread = new HandlerThread("render_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void queueEvent(Runnable event) {
        handler.post(event);
    }

    /**
     * Runs the event on the render thread and waits for it (at most timeoutMs; 0 waits until it
     * ran).
     */
    public void SyncQueueEvent(int timeoutMs, Runnable event) {
        if (Looper.myLooper() == handler.getLooper()) {
            event.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                event.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (timeoutMs > 0) {
                done.await(timeoutMs, TimeUnit.MILLISECONDS);
            } else {
                done.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized int newScreenSurface(int frameRate, ScreenSurfaceListener listener) {
        int id = nextScreenId++;
        screens.put(id, new BaseSurface());
        return id;
    }

    public synchronized BaseSurface getScreenBaseSurface(int screenId) {
        return screens.get(screenId);
    }

    public synchronized void releaseScreenSurface(int screenId) {
        BaseSurface screen = screens.remove(screenId);
        if (screen != null) {
            screen.release();
        }
        screenWindows.remove(screenId);
        screenSizes.remove(screenId);
    }

    /**
     * The window (a Surface or SurfaceTexture) the screen draws into; null detaches it.
     */
    public synchronized void setScreenSurface(int screenId, Object window) {
        if (window == null) {
            screenWindows.remove(screenId);
        } else {
            screenWindows.put(screenId, window);
        }
    }

    public synchronized void setScreenSurfaceSize(int screenId, int width, int height) {
        screenSizes.put(screenId, new int[]{width, height});
    }

    /**
     * 0 and a frame of width x height to the listener; -1 for an unknown screen.
     */
    public int getScreenshot(int screenId, int flags, int width, int height, ScreenshotListener listener) {
        synchronized (this) {
            if (!screens.containsKey(screenId) || width <= 0 || height <= 0) {
                return -1;
            }
        }
        listener.onScreenshot(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return 0;
    }

    public synchronized void setLiveSurfaceTexture(SurfaceTexture texture, int width, int height, int rotation) {
        liveTexture = texture;
        liveSize = new int[]{width, height, rotation};
    }

    public BaseSurface getLiveBaseSurface() {
        return liveBaseSurface;
    }

    public BaseSurface getLocalBaseSurface() {
        return localBaseSurface;
    }

    /**
     * Draws the source on the target; the render comes back for its viewport.
     */
    public BaseRender addBaseRender(BaseSurface source, BaseSurface target, Object option) {
        if (source == null || target == null) {
            return null;
        }
        return source.addTarget(target);
    }

    /**
     * Draws several sources together on the target through one render (a filter mixing them);
     * the render comes back for its viewport.
     */
    public BaseRender addBaseRender(SourceBaseSurface[] sources, BaseRender render, BaseSurface target, Object option) {
        if (sources == null || render == null || target == null) {
            return null;
        }
        for (SourceBaseSurface source : sources) {
            if (source != null) {
                source.putTarget(target, render);
            }
        }
        return render;
    }

    /**
     * Releases a source surface made outside the renderer (a player's or an effect's).
     */
    public void releaseBaseSurface(BaseSurface surface) {
        if (surface != null) {
            surface.release();
        }
    }

    public synchronized void closeLiveEncode() {
        liveEncoding = false;
        liveTexture = null;
    }

    public synchronized void pauseLiveEncode() {
        liveEncoding = false;
    }

    public synchronized void resumeLiveEncode() {
        liveEncoding = liveTexture != null;
    }

    public synchronized void resetTimer() {
        timerStart = System.currentTimeMillis();
    }
}
