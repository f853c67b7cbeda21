package com.bralefen.album

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

object AlbumUtil {
    /**
     * A new file in the app's pictures folder for the camera to write a photo into, as a content
     * address of the app's file provider; null without a context.
     */
    fun createCameraUri(context: Context?): Uri? {
        val context = context ?: return null
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(dir, "camera_" + System.currentTimeMillis() + ".jpg"))
    }
}
