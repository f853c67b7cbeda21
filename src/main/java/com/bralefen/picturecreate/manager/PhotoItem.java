package com.bralefen.picturecreate.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.utils.JobWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A picture the user picked (its file path and URI). getCopyFile copies it into the app's cache on a
 * worker thread, so the original may go away, and hands the copy's path to the listener on the
 * main thread (null when the copy failed).
 */
public class PhotoItem implements Parcelable {

    /** Gets the copied file's path. */
    public interface getCopyFileListener {
        void onGetFile(String path);
    }

    public String path;
    public String copyPath;
    /** The picture's file as a URI; a post's grid is keyed by it. */
    public Uri imageUri;
    /** Its place (from 1) among the pictures a post has picked. */
    public int selectedIndex;

    public PhotoItem(String path) {
        this.path = path;
        this.imageUri = path == null ? null : Uri.fromFile(new File(path));
    }

    protected PhotoItem(Parcel in) {
        path = in.readString();
        copyPath = in.readString();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        selectedIndex = in.readInt();
    }

    public void getCopyFile(final getCopyFileListener listener) {
        if (copyPath != null && new File(copyPath).exists()) {
            deliver(listener, copyPath);
            return;
        }
        JobWorker.submit_IO(() -> deliver(listener, copy()));
    }

    private String copy() {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        File dir = new File(BaseApplication.getContext().getCacheDir(), "photo_copy");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        copyPath = target.getAbsolutePath();
        return copyPath;
    }

    private static void deliver(getCopyFileListener listener, String result) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetFile(result));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(copyPath);
        dest.writeParcelable(imageUri, flags);
        dest.writeInt(selectedIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
