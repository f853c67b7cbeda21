/*
 * Declares a camera preview dialog's contract: show and dismiss, pause and resume forwarding, and
 * a preview callback and dismiss listener.
 */
package com.bralefen.main

import android.content.DialogInterface

interface ICameraPreviewDialog {
    fun show()

    fun dismiss()

    fun onPause()

    fun onResume()

    fun setPreviewCallback(callback: CameraPreviewCallback?)

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?)
}
