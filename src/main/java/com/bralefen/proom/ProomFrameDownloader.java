package com.bralefen.proom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.JobWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the pictures of avatar frames and borders into the app's cache (one file per url) and
 * builds the animated frame from them.
 */
public class ProomFrameDownloader {
    private static final ProomFrameDownloader INSTANCE = new ProomFrameDownloader();
    private static final int FRAME_DURATION_MS = 100;
    private final OkHttpClient client = new OkHttpClient();

    /** What to download: the frame's url and the size to show it at (0: as it is). */
    public static class FrameDownloadInfo {
        public final int width;
        public final int height;
        public final String url;
        public final boolean loop;

        public FrameDownloadInfo(int width, int height, String url, boolean loop) {
            this.width = width;
            this.height = height;
            this.url = url;
            this.loop = loop;
        }
    }

    /** A built frame. */
    public static class ProomFrameInfo {
        private final AnimationDrawable drawable;

        ProomFrameInfo(AnimationDrawable drawable) {
            this.drawable = drawable;
        }

        public AnimationDrawable getDrawable() {
            return drawable;
        }
    }

    /** Told on the main thread: onFrameReady() with the frame, or onFrameFailed() when it could not be had. */
    public interface ProomFrameDownloaderListern {
        void onFrameReady(ProomFrameInfo downloadResult);

        void onFrameFailed();
    }

    public static ProomFrameDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads (or takes from the cache) the frame of info and hands it to listener.
     */
    public void loadFrame(final FrameDownloadInfo info, final ProomFrameDownloaderListern listener) {
        JobWorker.submit_IO(new JobWorker.Task<ProomFrameInfo>() {
            @Override
            public ProomFrameInfo doInBackground() {
                Bitmap bitmap = decode(download(info.url), info.width, info.height);
                if (bitmap == null) {
                    return null;
                }
                AnimationDrawable drawable = new AnimationDrawable();
                drawable.addFrame(new BitmapDrawable(AppEnvLite.getContext().getResources(), bitmap), FRAME_DURATION_MS);
                drawable.setOneShot(!info.loop);
                return new ProomFrameInfo(drawable);
            }

            @Override
            public void onComplete(ProomFrameInfo result) {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onFrameReady(result);
                } else {
                    listener.onFrameFailed();
                }
            }
        });
    }

    /**
     * The cached picture of url, or null when it has not been downloaded.
     */
    public Bitmap cachedBitmap(String url) {
        File file = cacheFile(url);
        return file != null && file.exists() ? decode(file, 0, 0) : null;
    }

    /**
     * The cache file of url, downloaded first if needed; null when it cannot be had. Runs on the
     * caller's (worker) thread.
     */
    public File download(String url) {
        File file = cacheFile(url);
        if (file == null || file.exists()) {
            return file;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            try (InputStream in = body.byteStream()) {
                Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static File cacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(AppEnvLite.getContext().getCacheDir(), "frames");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private static Bitmap decode(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
