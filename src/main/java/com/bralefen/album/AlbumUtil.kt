package com.bralefen.album

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

object AlbumUtil {
    /**
     * A new file in the app's pictures folder for the camera to write a photo into; null without
     * a context.
     */
    fun createCameraUri(context: Context?): Uri? {
        val context = context ?: return null
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return Uri.fromFile(File(dir, "camera_" + System.currentTimeMillis() + ".jpg"))
    }
}
