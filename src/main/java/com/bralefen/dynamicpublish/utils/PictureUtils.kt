package com.bralefen.dynamicpublish.utils

import android.net.Uri
import com.bralefen.env.AppEnvLite
import java.io.File

object PictureUtils {
    /** Where the copy of the picture behind uri goes in the app's cache (photo_copy/<its name>). */
    fun getCopyPath(uri: Uri): String =
        File(File(AppEnvLite.getContext().cacheDir, "photo_copy"), uri.lastPathSegment ?: "photo").absolutePath
}
