package com.bralefen.detail.refactor.livefeature.snap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.share.ImageShareManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.prinono.zego.NobleInvisibleHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Snapshots of the room: draws the room overlay into a picture file and shares a snapshot with
 * its card.
 */
public class WatchSnaper {
    private static final String TAG = "WatchSnaper";

    private Activity activity;
    private ViewGroup host;
    private TargetScreenSurface screenSurface;
    private String roomId;
    private String authorId;
    private boolean clearScreen;
    private String lastPath;
    private boolean proom;
    private boolean landscape;
    private boolean hidden;
    private WatchSnaperListener listener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    public void init(Activity activity, ViewGroup host, TargetScreenSurface screenSurface) {
        this.activity = activity;
        this.host = host;
        this.screenSurface = screenSurface;
    }

    public void setListener(WatchSnaperListener listener) {
        this.listener = listener;
    }

    /** Told when an action here ends the viewer's noble invisibility. */
    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    private void exitInvisible() {
        if (invisibleCallBack != null && NobleInvisibleHelper.isInvisible()) {
            invisibleCallBack.onExitInvisible();
        }
    }

    /** The room's mode: a party room, landscape. */
    public void setMode(boolean proom, boolean landscape) {
        this.proom = proom;
        this.landscape = landscape;
    }

    /** A hidden snaper takes no snapshots. */
    public void setHide(boolean hide) {
        this.hidden = hide;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** With the screen cleared, the snapshot shows no overlay. */
    public void setClearScreen(boolean clearScreen) {
        this.clearScreen = clearScreen;
    }

    /**
     * Draws the overlay into a PNG in the app's cache and returns its path (null on failure).
     * type tells what took it (1: a big gift of this user).
     */
    public String takeSnapshot(int type, String extra) {
        if (activity == null && listener != null) {
            activity = listener.getActivity();
        }
        // No snapshot while the screen is being recorded.
        if (hidden || activity == null || host == null || host.getWidth() <= 0 || host.getHeight() <= 0
                || (listener != null && listener.isRecording())) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888);
        if (!clearScreen) {
            host.draw(new Canvas(bitmap));
        }
        File file = new File(activity.getCacheDir(), "snap_" + (roomId == null ? "" : roomId) + "_" + type + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            lastPath = file.getAbsolutePath();
        } catch (IOException e) {
            LivingLog.e(TAG, "snapshot failed: " + e);
            lastPath = null;
        } finally {
            bitmap.recycle();
        }
        return lastPath;
    }

    /**
     * Shares the snapshot set in QRCodeUtil (its card is shown with it). A room that forbids
     * sharing shares nothing.
     */
    public void shareSnapshot(boolean isLive, boolean isForbid, String pkid) {
        if (isForbid || activity == null || activity.isFinishing()) {
            return;
        }
        QRCodeUtil.QRCodeInfo info = QRCodeUtil.getInstance().getQRCodeInfo();
        String path = info != null && !TextUtils.isEmpty(info.path) ? info.path : lastPath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        View card = QRCodeUtil.getInstance().getCardView();
        if (card != null) {
            card.setVisibility(View.VISIBLE);
        }
        exitInvisible();
        ImageShareManager manager = new ImageShareManager(activity);
        manager.setImageUrl(path, path, isLive ? 1 : 2);
        manager.setShareParams(info != null ? info.relateId : roomId, TextUtils.isEmpty(pkid) ? "live_snapshot" : "pk_snapshot", "image");
        manager.share();
    }

    public void stop() {
        View card = QRCodeUtil.getInstance().getCardView();
        if (card != null) {
            card.setVisibility(View.GONE);
        }
    }

    public void release() {
        stop();
        lastPath = null;
        roomId = null;
        authorId = null;
    }

    public void destroy() {
        release();
        activity = null;
        host = null;
        screenSurface = null;
    }
}
