/*
 * Stand-in for the worker thread of the Qihoo LiveCloud RTC ("host-in") SDK, which can't be had
 * here: a thread with its own looper that owns the engine (QHLiveCloudHostInEngine) and the link
 * channel this device is in, as publisher (role 1) or viewer (role 2). Joining, leaving and role
 * changes are reported to HostInCallback's listeners on this thread; no media leaves the device,
 * the video source is a SurfaceTexture of the asked size and frames handed in are counted as sent
 * while publishing.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.concurrent.CountDownLatch;

public class WorkerThread extends Thread {
    private final int captureMode;
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile Handler handler;
    private volatile QHLiveCloudHostInEngine engine;
    private volatile boolean exited;

    private int width;
    private int height;
    private int fps = 15;
    private int bitrate;
    private int profile;
    private boolean hardwareEncode;
    private boolean audioVolumeIndication;
    private int role;
    private String channel;
    private String uid;
    private long joinedAt;
    private long framesSent;
    private SurfaceTexture videoSource;

    public WorkerThread(int captureMode, boolean landscape, int width, int height) {
        super("hostin-worker");
        this.captureMode = captureMode;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        engine = new QHLiveCloudHostInEngine();
        ready.countDown();
        Looper.loop();
    }

    public boolean isReady() {
        return ready.getCount() == 0 && !exited;
    }

    /** Blocks until run() has made the engine. */
    public void waitForReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public QHLiveCloudHostInEngine getHostInEngine() {
        return engine;
    }

    /** Role and a preset video profile. */
    public void configEngine(final int role, final int profile, final boolean hardwareEncode) {
        post(() -> {
            this.profile = profile;
            this.hardwareEncode = hardwareEncode;
            changeRole(role);
        });
    }

    /** Role and an explicit video size, frame rate and bitrate. */
    public void configEngineEx(final int role, int width, int height, int fps, int bitrate, boolean hardwareEncode) {
        changeVideoInfo(width, height, fps, bitrate, hardwareEncode);
        post(() -> changeRole(role));
    }

    public void changeVideoInfo(final int width, final int height, final int fps, final int bitrate, final boolean hardwareEncode) {
        post(() -> {
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
            this.hardwareEncode = hardwareEncode;
        });
    }

    private void changeRole(int newRole) {
        int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            for (HostInCallBackEvent event : HostInCallback.getInstance().events()) {
                event.onClientRoleChanged(oldRole, newRole);
            }
        }
    }

    /** Joins channel as uid in the role configured last; a second join while in it is ignored. */
    public void joinChannel(final String channel, final String uid, int channelProfile) {
        post(() -> {
            if (this.channel != null) {
                return;
            }
            this.channel = channel;
            this.uid = uid;
            joinedAt = SystemClock.elapsedRealtime();
            for (HostInCallBackEvent event : HostInCallback.getInstance().events()) {
                event.onJoinChannelSuccess(channel, uid, 0);
            }
        });
    }

    /** Leaves the channel of that id if this device is in it. */
    public void leaveChannel(final String channelId) {
        post(() -> {
            if (this.channel == null) {
                return;
            }
            QHLiveCloudEngineEventHandler.RtcStats stats = new QHLiveCloudEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = 1;
            this.channel = null;
            this.uid = null;
            for (HostInCallBackEvent event : HostInCallback.getInstance().events()) {
                event.onLeaveChannel(stats);
            }
        });
    }

    /** The surface the video to send is drawn into, sized width x height; starts the preview. */
    public synchronized SurfaceTexture getSurfaceTexture(int width, int height) {
        if (videoSource == null) {
            videoSource = new SurfaceTexture(0);
        }
        videoSource.setDefaultBufferSize(width, height);
        QHLiveCloudHostInEngine e = engine;
        if (e != null) {
            e.startPreview();
        }
        return videoSource;
    }

    public synchronized void detachVideoSource() {
        if (videoSource != null) {
            videoSource.release();
            videoSource = null;
        }
    }

    public void enableAudioVolumeIndication(boolean enabled) {
        post(() -> audioVolumeIndication = enabled);
    }

    /** A frame drawn for the link: sent only while publishing in a channel. */
    public void onFrameAvailable(byte[] data, int width, int height, int rotation, long timestamp, int format) {
        post(() -> {
            if (channel != null && role == 1 && data != null) {
                framesSent++;
            }
        });
    }

    /** Stops the thread; the engine and video source are let go. */
    public void exit(boolean wait) {
        exited = true;
        detachVideoSource();
        Handler h = handler;
        if (h != null) {
            h.getLooper().quitSafely();
        }
        if (wait && Thread.currentThread() != this) {
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void post(Runnable task) {
        Handler h = handler;
        if (h != null && !exited) {
            h.post(task);
        }
    }
}
