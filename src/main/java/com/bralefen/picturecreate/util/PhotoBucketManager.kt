package com.bralefen.picturecreate.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.bralefen.picturecreate.manager.PhotoItem
import com.bralefen.utils.JobWorker
import java.io.File

/**
 * Turns the pictures that other screens hand over (file paths or file URIs) into photo items; a
 * picture whose file is gone is left out.
 */
object PhotoBucketManager {
    interface GetPhotoListCallBack {
        fun onFailure()
        fun onSuccess(photoItems: List<PhotoItem>?)
    }

    /** The album pictures at paths; the callback runs on the main thread, a failure when none is left. */
    fun loadAlbumPhotos(context: Context, paths: List<String>, callBack: GetPhotoListCallBack) {
        load(paths, callBack)
    }

    /** As loadAlbumPhotos, for the pictures the app's camera took. */
    fun loadCameraPhotos(context: Context, paths: List<String>, callBack: GetPhotoListCallBack) {
        load(paths, callBack)
    }

    /**
     * The photo behind a file URI, or behind the content URI AlbumUtil.createCameraUri gave the
     * camera (its file in the app's pictures folder), or null when there is none.
     */
    fun findPhotoItem(uri: Uri?, context: Context): PhotoItem? {
        val path = (if (uri?.scheme == ContentResolver.SCHEME_CONTENT) uri.lastPathSegment?.let {
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, it).path
        } else uri?.path) ?: return null
        return if (File(path).isFile) PhotoItem(path) else null
    }

    private fun load(paths: List<String>, callBack: GetPhotoListCallBack) {
        JobWorker.submit_IO {
            val items = paths.filter { File(it).isFile }.map { PhotoItem(it) }
            Handler(Looper.getMainLooper()).post {
                if (items.isEmpty()) callBack.onFailure() else callBack.onSuccess(items)
            }
        }
    }
}
