/*
 * Downloads a zip of web resources when asked from the JS bridge and unpacks it into a
 * subdirectory under the app's base directory, then reports a result code through PreloadListener.
 * preloadResource first checks that both derived paths stay inside their parents. If the target
 * subdirectory already has any content, it reports success without downloading. Otherwise it
 * deletes every other entry in the main folder, downloads the zip next to the target and unzips it
 * in the download listener. Invalid paths and existing content are reported before preloadResource
 * returns; download and unzip results come later from the listener.
 */
package com.bralefen.h5;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.baseui.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.io.File;
import java.io.IOException;

/**
 * 预加载网页资源管理器
 * 处理jsbridge中的预加载资源操作
 */
public class JSBridgePreloadManager {

    /**
     * Created lazily on the first getInstance call and then shared by all callers.
     */
    private static JSBridgePreloadManager instance;

    private JSBridgePreloadManager() {

    }

    /**
     * 如果需要预加载的目录存在并且非空，则不发起下载
     */
    private boolean isDirectoryNonEmpty(String filePath) {
        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        // listFiles returns null when the directory cannot be read, and that case counts as empty,
        // which leads to a fresh download.
        File[] files = file.listFiles();
        return files != null && files.length > 0;
    }

    /**
     * 判断path解析后是否位于parentPath目录之下
     */
    private static boolean isInsideDirectory(String parentPath, String path) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a name such as "../x" is judged
            // by where it really points.
            String parent = new File(parentPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so that "/base/abc" is not taken as inside "/base/ab". The
            // length check rejects a target equal to the parent, e.g. parent "/base" and path
            // "/base/" give prefix "/base/" and target "/base", so the result is false.
            String prefix = parent.endsWith(File.separator) ? parent : parent + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    public static JSBridgePreloadManager getInstance() {
        if (instance == null) {
            synchronized (JSBridgePreloadManager.class) {
                if (instance == null) {
                    instance = new JSBridgePreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载zip包资源，并解压缩重命名
     *
     * @param folderName 预加载资源主文件夹名
     * @param subfixName 解压后的子目录名
     * @param URL        zip包的下载链接
     */
    public void preloadResource(final String folderName, final String subfixName, final String URL, PreloadListener callback) {
        // folderName is concatenated straight onto the base directory path, and subfixName is
        // joined to it with a separator.
        final String path = FileUtilsLite.getBaseDirPath() + folderName;
        final String filePath = path + File.separator + subfixName;
        // An empty or escaping name fails here. For example, an empty subfixName makes filePath
        // resolve to path itself, and a folderName of "../x" resolves outside the base, so both
        // report -1 without touching the disk.
        if (!isInsideDirectory(FileUtilsLite.getBaseDirPath(), path) || !isInsideDirectory(path, filePath)) {
            if (callback != null) {
                callback.onPreloadResult(-1);
            }
            LogManagerLite.getInstance().d("jsbridge, preloadRes invalid path");
            return;
        }
        // The directory is created before the emptiness check, so a first call sees an empty
        // directory and goes on to download.
        GlobalFunctionsLite.createDirectory(filePath);
        // Any entry inside counts as ready. Result 1 is reported before returning, and nothing is
        // downloaded.
        if (isDirectoryNonEmpty(filePath)) {
            if (callback != null) {
                callback.onPreloadResult(1);
            }
            LogManagerLite.getInstance().d("jsbridge, preloadRes not need download");
            return;
        }
        // Every entry of the main folder except the target subdirectory is deleted, including
        // directories under other subdirectory names and any leftover zip from an earlier attempt.
        File dirFile = new File(path);
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!TextUtils.equals(file.getName(), subfixName)) {
                        if (file.exists()) {
                            FileUtilsLite.deleteFile(file);
                        }
                    }
                }
            }
        }

        // The zip is saved beside the target directory as "<subfixName>.zip" inside the main
        // folder, which is why the sweep above removes stale copies.
        final String unzipPath = filePath + ".zip";
        FileRequestListener fileRequestListener = new FileRequestListener<File>() {
            @Override
            public void onResponse(File response) {
                LogManagerLite.getInstance().d("jsbridge, preloadRes download onResponse");
                // A null, missing or non-file response is treated like a failed download: result
                // -1 and the saved zip is deleted.
                if (response != null && response.exists() && response.isFile()) {
                    String zipPath = response.getAbsolutePath();
                    boolean success = FileUtilsLite.unzip(zipPath, filePath);
                    if (success) {
                        if (callback != null) {
                            callback.onPreloadResult(1);
                        }
                        // The zip is deleted only after the callback has been told the resources
                        // are ready.
                        FileUtilsLite.deleteFile(response);
                        LivingLog.debug("dev-preloadRes", "下载压缩包并解压重命名成功");
                        LogManagerLite.getInstance().d("jsbridge,preloadRes download and unzip success--path:" + filePath);
                    } else {
                        FileUtilsLite.deleteFile(response);
                        // Partly unzipped output is removed so that the next call does not find a
                        // non-empty directory and report it as ready.
                        FileUtilsLite.deleteFile(new File(filePath));
                        if (callback != null) {
                            callback.onPreloadResult(-2);
                        }
                        LogManagerLite.getInstance().d("jsbridge,preloadRes  unzip failure");
                    }
                } else {
                    onFailure(new HttpError(StringUtilsLite.getString(R.string.download_file_error), 3));
                }
            }

            @Override
            public void onAsyncResponse(File response) {
            }

            @Override
            public void onFailure(HttpError error) {
                // Removes whatever part of the zip was written, so no partial archive stays in the
                // main folder.
                FileUtilsLite.deleteFile(new File(unzipPath));
                if (callback != null) {
                    callback.onPreloadResult(-1);
                }
                LogManagerLite.getInstance().d("jsbridge,preloadRes  download failure");
            }
        };
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(URL);
        request.setSavePath(unzipPath);
        request.setListener(fileRequestListener);
        // The download runs on its own. preloadResource returns before the result, which arrives
        // later through the listener above.
        request.start();
        LogManagerLite.getInstance().d("jsbridge, preloadRes download start");
    }

    /**
     * Code 1 can come either before preloadResource returns (resources already present) or later
     * after a successful unzip. Code -1 covers invalid paths as well as failed downloads.
     */
    public interface PreloadListener {
        /**
         * @param result 预加载结果
         *               1表示资源已就绪，-1表示下载失败，-2表示压缩包解压失败
         */
        void onPreloadResult(int result);
    }
}
