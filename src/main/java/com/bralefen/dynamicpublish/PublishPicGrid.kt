package com.bralefen.dynamicpublish

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The picked photos of a picture post, shown in the content layout ahead of its add button, in
 * order (grey where a file can't be read as a picture). Tapping a photo takes it out; when the
 * last one goes, the delete-empty callback is told the position it had.
 */
class PublishPicGrid {
    private var layout: ViewGroup? = null
    private var addView: View? = null
    private val photoViews = ArrayList<ImageView>()
    private val uris = ArrayList<Uri>()
    private var deleteEmptyCallback: ((Int) -> Any)? = null

    /** The photos shown, in grid order. */
    val selectedUris: List<Uri>
        get() = ArrayList(uris)

    fun setup(context: Context, layout: ViewGroup?, addView: View?) {
        this.layout = layout
        this.addView = addView
    }

    fun setDeleteEmptyCallback(callback: ((Int) -> Any)?) {
        deleteEmptyCallback = callback
    }

    fun showPhotos(context: Context, photos: List<Uri>) {
        clear()
        val parent = layout ?: return
        val size = (80 * context.resources.displayMetrics.density).toInt()
        for (uri in photos) {
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setBackgroundColor(0xFFCCCCCC.toInt())
            uri.path?.let { BitmapFactory.decodeFile(it) }?.let { view.setImageBitmap(it) }
            view.setOnClickListener { remove(view) }
            val index = addView?.let { parent.indexOfChild(it) } ?: -1
            parent.addView(view, if (index < 0) parent.childCount else index, ViewGroup.LayoutParams(size, size))
            photoViews.add(view)
            uris.add(uri)
        }
    }

    private fun remove(view: ImageView) {
        val position = photoViews.indexOf(view)
        if (position < 0) return
        layout?.removeView(view)
        photoViews.removeAt(position)
        uris.removeAt(position)
        if (uris.isEmpty()) {
            deleteEmptyCallback?.invoke(position)
        }
    }

    fun clear() {
        for (view in photoViews) {
            layout?.removeView(view)
        }
        photoViews.clear()
        uris.clear()
    }
}
