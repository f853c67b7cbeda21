/*
 * Shows a two-row list dialog and turns the tapped row into a call on the listener given through
 * setOnSelectedListener; with no listener set, a tap only closes the dialog, and with a null
 * context nothing is shown.
 */
package com.bralefen.picturecreate.view

import android.app.AlertDialog
import android.content.Context
import com.kailin.yohoo.R

/**
 * Asks where the post's pictures come from: the album or the camera.
 */
class PhotoSourceSelectionDialog(private val context: Context?) {
    private var listener: OnSelectedListener? = null

    interface OnSelectedListener {
        fun onAlbumSelected()
        fun onFromCameraClicked()
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        this.listener = listener
    }

    fun show() {
        val context = context ?: return
        // Row 0 is the album entry and every other index goes to the camera callback, so the array
        // order must match this check.
        AlertDialog.Builder(context)
            .setItems(arrayOf(context.getString(R.string.photo_source_album), context.getString(R.string.photo_source_camera))) { _, which ->
                if (which == 0) listener?.onAlbumSelected() else listener?.onFromCameraClicked()
            }
            .show()
    }
}
