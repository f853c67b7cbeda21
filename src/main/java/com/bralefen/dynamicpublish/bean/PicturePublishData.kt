package com.bralefen.dynamicpublish.bean

import com.bralefen.picturecreate.manager.PhotoItem

/**
 * A picture post: the post's fields and its photos, in the order they are shown.
 */
class PicturePublishData : TextPublishData() {
    var photos: List<PhotoItem> = emptyList()
}
