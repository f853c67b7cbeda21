package com.bralefen.main.feed.photobrowse.model

import android.graphics.Rect

/**
 * The pictures to browse, where each sits on screen (for the opening), and the one to start at.
 */
class PhotoBrowseInfo private constructor(
    val photoUrls: List<String>,
    val photoBounds: List<Rect>,
    val currentIndex: Int
) {
    companion object {
        @JvmStatic
        fun create(photoUrls: List<String>, photoBounds: List<Rect>, currentIndex: Int): PhotoBrowseInfo =
            PhotoBrowseInfo(photoUrls, photoBounds, currentIndex.coerceIn(0, (photoUrls.size - 1).coerceAtLeast(0)))
    }
}
