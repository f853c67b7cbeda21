/*
 * Downloads one URL to a file on an IO worker through a shared OkHttp client, streaming the body
 * to disk, then reports the outcome to the listener. Set url, savePath and listener before calling
 * start; the job reads these fields only when it runs on the worker.
 */
package com.bralefen.ppio;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.utils.JobWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file ahead of use to the save path. The listener gets onAsyncResponse on the worker
 * thread, then onResponse on the main thread; a failed download leaves no file and calls
 * onFailure.
 */
public class PreDownloadFileRequest {
    /**
     * One client serves every request, so its connection pool and threads are reused between
     * downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String url;
    private String savePath;
    private FileRequestListener<File> listener;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(FileRequestListener<File> listener) {
        this.listener = listener;
    }

    public void start() {
        // Created on the calling thread but bound to the main looper, so start can be called from
        // any thread and the callbacks still reach the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        JobWorker.submit_IO(() -> {
            File file = new File(savePath);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-success code or a missing body becomes an IOException, so it takes the
                // same cleanup path as a network error; for example, a 404 fails with the message
                // "HTTP 404".
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // Opening the output stream creates or truncates the file at savePath; the parent
                // folders are made just before so this open does not fail on a missing folder.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read reports the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Removes the partial file so a failed download leaves nothing at savePath; this
                // also removes a file that was already there, even when the failure came before
                // writing began.
                file.delete();
                if (listener != null) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null on.
                    HttpError error = new HttpError(String.valueOf(e.getMessage()), HttpError.TYPE_NETWORK);
                    main.post(() -> listener.onFailure(error));
                }
                return;
            }
            if (listener != null) {
                // Runs on the worker thread before onResponse is posted, so work done here
                // finishes before the main-thread callback starts.
                listener.onAsyncResponse(file);
                main.post(() -> listener.onResponse(file));
            }
        });
    }
}
