/*
 * Watches the device's image collection and calls the registered listener when a fresh screenshot
 * appears. startListen registers a ContentObserver on the external images URI. Each change notice
 * makes checkLatestImage read the newest row and hand its path and age to onImageAdded, which
 * filters and de-duplicates. One shared instance holds the observer, listener and last reported
 * path. release undoes startListen and forgets the listener.
 */
package com.bralefen.detail.refactor.livefeature.share;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.util.Locale;

/**
 * Watches the media store while a live room is open and tells the room when the user takes a
 * system screenshot (a new image whose name or folder says "screenshot", added in the last 10 s).
 */
public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListenManager";
    private static final long MAX_AGE_SECONDS = 10L;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ScreenShotListenManager instance;

    public interface OnScreenShotListener {
        void onCutScreenClick();
    }

    /**
     * Observer callbacks run on this main-thread handler, so the listener is also called on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver observer;
    /**
     * Path of the last screenshot reported, so repeated change notices for one file fire the
     * listener once.
     */
    private String lastPath;

    public static ScreenShotListenManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShotListenManager.class) {
                if (instance == null) {
                    instance = new ScreenShotListenManager();
                }
            }
        }
        return instance;
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second call while registered keeps the first observer instead of registering twice.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The notice may concern any image under the URI, so the newest row is re-read
                // instead of using uri.
                checkLatestImage();
            }
        };
        try {
            AppEnvLite.getContext().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            LivingLog.error(TAG, "startListen failed: " + e);
            // Cleared on failure so a later startListen can retry and stopListen does nothing.
            observer = null;
        }
    }

    public void stopListen() {
        if (observer == null) {
            return;
        }
        try {
            AppEnvLite.getContext().getContentResolver().unregisterContentObserver(observer);
        } catch (Exception e) {
            LivingLog.error(TAG, "stopListen failed: " + e);
        }
        // Cleared even if unregistering threw, so the next startListen registers a fresh observer.
        observer = null;
    }

    /** Stops listening and forgets the listener (the activity is going away). */
    public void release() {
        stopListen();
        listener = null;
        lastPath = null;
    }

    private void checkLatestImage() {
        ContentResolver resolver = AppEnvLite.getContext().getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor or an empty collection ends the check with no report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Current time is turned into seconds to match DATE_ADDED, which MediaStore stores in
            // seconds.
            onImageAdded(path, added, System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            LivingLog.error(TAG, "query failed: " + e);
        }
    }

    /** Notifies the listener once per new screenshot file. */
    void onImageAdded(String path, long addedSeconds, long nowSeconds) {
        if (path == null || path.equals(lastPath)) {
            return;
        }
        // The match ignores case over the whole path, so a folder name counts too. Age example:
        // added 1000, now 1010 gives 10 and passes; now 1011 gives 11 and is dropped.
        if (!path.toLowerCase(Locale.ROOT).contains("screenshot") || nowSeconds - addedSeconds > MAX_AGE_SECONDS) {
            return;
        }
        // Marked as seen before the listener check, so a screenshot taken with no listener set is
        // not reported later.
        lastPath = path;
        if (listener != null) {
            listener.onCutScreenClick();
        }
    }
}
