package com.bralefen.dynamicloader;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The native libraries the app loads at run time instead of shipping them (the face-effect
 * libraries): they live in the app's "dynamic_libs" folder once downloaded.
 */
public class DynamicLoaderMgr {
    private static final DynamicLoaderMgr INSTANCE = new DynamicLoaderMgr();
    private final OkHttpClient client = new OkHttpClient();

    public static DynamicLoaderMgr getInstance() {
        return INSTANCE;
    }

    /**
     * The folder of the downloaded libraries.
     */
    public String getLibraryPath() {
        return new File(AppEnvLite.getContext().getFilesDir(), "dynamic_libs").getAbsolutePath();
    }

    /**
     * True when the folder holds libraries (.so files) to load.
     */
    public boolean isLoaded() {
        File[] files = new File(getLibraryPath()).listFiles((dir, name) -> name.endsWith(".so"));
        return files != null && files.length > 0;
    }

    /**
     * True when each of files is in the folder.
     */
    public boolean isLoaded(List<String> files) {
        for (String name : files) {
            if (!new File(getLibraryPath(), name).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads the files (name → priority, the highest first) that the folder lacks from the
     * server, in the background; done (may be null) runs there once all are tried.
     */
    public void loadFiles(final Runnable done, Map<String, Integer> files) {
        final List<Map.Entry<String, Integer>> wished = new ArrayList<>(files.entrySet());
        Collections.sort(wished, (a, b) -> b.getValue() - a.getValue());
        JobWorker.submit_IO(() -> {
            for (Map.Entry<String, Integer> entry : wished) {
                download(entry.getKey());
            }
            if (done != null) {
                done.run();
            }
        });
    }

    private void download(String name) {
        File file = new File(getLibraryPath(), name);
        if (file.exists() || (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
            return;
        }
        Request request = new Request.Builder().url(HttpConstant.SERVER + "/dynamic/" + name).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            File temp = new File(file.getPath() + ".tmp");
            try (InputStream in = body.byteStream()) {
                Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | IllegalArgumentException e) {
            LivingLog.e("DynamicLoaderMgr", "download " + name + " failed: " + e);
        }
    }
}
