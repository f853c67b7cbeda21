package com.engine.logfile;

/**
 * Uploads the log of the app's Flutter pages for a user, when support asks for it by push.
 */
public class FlutterLogUploadManager {
    private static final FlutterLogUploadManager INSTANCE = new FlutterLogUploadManager();

    public static FlutterLogUploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(String uid) {
        LogManager.getInstance().uploadLog(uid, 2, false);
    }
}
