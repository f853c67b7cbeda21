/*
 * Fetches a voice file over HTTP into a given local path and reports the outcome on the main
 * thread. download tells the listener it started on the caller's thread, then enqueues an OkHttp
 * call on one shared static client. The body is streamed into a sibling ".part" file and moved
 * onto the target only after a complete, successful read, so localFile never holds a half-written
 * download. A url OkHttp rejects, a failed call, a bad status, a read error and a failed rename
 * all end in report(false, ...). cacheFilePath gives a stable per-url path in the cache's voice
 * folder.
 */
package com.bralefen.voice;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads voice files into the app's voice cache: cacheFilePath(url) is where a url's file goes, download(...)
 * fetches it, and the AudioLoadListener hears the start and the result.
 */
public class VoiceDealingManager {
    /**
     * One client for every instance, so all downloads share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface AudioLoadListener {
        void onLoadStart();

        /**
         * messageid, url and localFile echo download's arguments so one listener can tell which
         * request ended; success is true only when the file is complete at localFile.
         */
        void onLoadResult(boolean success, int messageid, String url, String localFile);
    }

    /**
     * Bound to the main looper; report posts through it, so onLoadResult runs on the main thread
     * whichever OkHttp thread finished.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read when a result is posted, not when download started: replacing it mid-download sends the
     * result to the new listener.
     */
    private AudioLoadListener listener;

    public void setAudioLoadListener(AudioLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The cache file for a url (named by the url's MD5).
     */
    public static String cacheFilePath(String url) {
        File dir = new File(AppEnvLite.getContext().getCacheDir(), "voice");
        // The result is not checked; an existing folder also makes mkdirs return false.
        dir.mkdirs();
        // String.valueOf maps a null url to the text "null", so all null urls share one name; any
        // given url always yields the same 32-hex-digit name, which makes the path a cache key.
        return new File(dir, md5(String.valueOf(url))).getAbsolutePath();
    }

    public void download(final int messageId, final String url, final String localFile) {
        if (listener != null) {
            // Called synchronously before any network work, unlike onLoadResult, which is posted.
            listener.onLoadStart();
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse,
            // such as one without an http or https scheme; that becomes a failure without any
            // network call.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            report(false, messageId, url, localFile);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection, timeout or cancel failure; nothing was written, so there is no part
                // file to clean up.
                report(false, messageId, url, localFile);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                File target = new File(localFile);
                // Bytes go to localFile plus ".part" first; the target is replaced only by the
                // rename below.
                File part = new File(localFile + ".part");
                // try-with-resources closes the response, its stream and the part file, even on
                // error, before the rename below runs, so the file is flushed and closed when it
                // is moved.
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    // A non-2xx status leaves ok false; the part file opened above stays empty and
                    // is deleted below.
                    if (r.isSuccessful()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        ok = true;
                    }
                } catch (IOException e) {
                    ok = false;
                }
                // Short-circuit: the rename is tried only after a full read, and a failed rename
                // also counts as failure.
                ok = ok && part.renameTo(target);
                if (!ok) {
                    // Removes a partial or empty part file; after a successful rename it no longer
                    // exists.
                    part.delete();
                }
                report(ok, messageId, url, localFile);
            }
        });
    }

    private void report(boolean success, int messageId, String url, String localFile) {
        main.post(() -> {
            if (listener != null) {
                listener.onLoadResult(success, messageId, url, localFile);
            }
        });
    }

    private static String md5(String text) {
        try {
            // MD5 of the UTF-8 bytes as lowercase hex; %02x writes a negative byte as its unsigned
            // value, e.g. -1 gives "ff" and 10 gives "0a".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Used if MD5 or UTF-8 is unavailable: the name is then the text's hash code in
            // decimal, possibly with a minus sign.
            return String.valueOf(text.hashCode());
        }
    }
}
