/*
 * Sends one file per call to the upload endpoint as a form post. Both public upload methods go
 * through the same private upload. It checks the file, reads it whole into a Base64 field, queues
 * the call on a shared OkHttp client and parses the JSON answer. A success carries the returned
 * URL inside an UploadS3Task. Failures found before the request are reported on the calling
 * thread, and every later result is reported on the main thread.
 */
package com.bralefen.uploadS3;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the app's file store (HttpConstant.UPLOAD.FILE: the file's name and its bytes in
 * Base64, as form fields); the answer's data.url is the stored file's address.
 */
public class UploadS3Manager {
    /**
     * One client serves every manager instance, so all uploads share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * OkHttp calls back on its own threads, and this handler moves each listener call from there
     * to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface UploadS3Listener {
        void onProgress(long uploaded, long total);

        void onSuccess(UploadS3Task task);

        /**
         * code is -1 for local, network or parse errors and the server's errno otherwise; taskCode
         * is 0 on every path shown; id is the file's name, or empty when there is no file.
         */
        void onFailed(int code, int taskCode, String id, String message);
    }

    /**
     * One upload: the URLs the store gave its files.
     */
    public static class UploadS3Task {
        /**
         * upload fills this with a single URL before the task reaches onSuccess.
         */
        private final List<String> urls = new ArrayList<>();

        public List<String> getUrls() {
            return urls;
        }
    }

    /**
     * Uploads one image file; the listener is called on the main thread.
     */
    public void uploadImage(File file, UploadS3Listener listener) {
        upload(file, listener);
    }

    /**
     * Uploads one video (or other media) file; the listener is called on the main thread.
     */
    public void uploadVideo(File file, UploadS3Listener listener) {
        upload(file, listener);
    }

    private void upload(final File file, final UploadS3Listener listener) {
        // A null or missing file fails at once, on the calling thread, and no request is sent.
        if (file == null || !file.exists()) {
            listener.onFailed(-1, 0, "", "no such file");
            return;
        }
        RequestBody body;
        // The whole file is read into memory and Base64-encoded without line breaks, so a 3 MB
        // file becomes a 4 MB field; a read error fails on the calling thread.
        try {
            body = new FormBody.Builder()
                    .add("uid", UserUtilsLite.getUserId())
                    .add("name", file.getName())
                    .add("data", android.util.Base64.encodeToString(Files.readAllBytes(file.toPath()), android.util.Base64.NO_WRAP))
                    .build();
        } catch (IOException e) {
            listener.onFailed(-1, 0, file.getName(), String.valueOf(e.getMessage()));
            return;
        }
        Request request = new Request.Builder().url(HttpConstant.UPLOAD.FILE).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onFailed(-1, 0, file.getName(), String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    // A missing errno counts as -1, so an answer without one fails.
                    int errno = answer.optInt("errno", -1);
                    // A missing data object gives an empty url, which also fails below even when
                    // errno is 0.
                    String url = answer.optJSONObject("data") == null ? "" : answer.optJSONObject("data").optString("url");
                    if (errno != 0 || url.isEmpty()) {
                        main.post(() -> listener.onFailed(errno, 0, file.getName(), answer.optString("errmsg")));
                        return;
                    }
                    UploadS3Task task = new UploadS3Task();
                    task.getUrls().add(url);
                    main.post(() -> {
                        // Progress is reported once, as complete, just before success: a 1000-byte
                        // file gives onProgress(1000, 1000).
                        listener.onProgress(file.length(), file.length());
                        listener.onSuccess(task);
                    });
                } catch (Exception e) {
                    // This covers a body that is not JSON and a failed body read.
                    main.post(() -> listener.onFailed(-1, 0, file.getName(), String.valueOf(e.getMessage())));
                } finally {
                    // Closing the response here on every path releases its connection.
                    response.close();
                }
            }
        });
    }
}
