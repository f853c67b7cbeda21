package com.bralefen.dynamicpublish

import android.app.Activity

/**
 * Where the module that owns the camera hands in its publish entry; nothing in this program sets
 * it, so the camera choice ends after the permission.
 */
object PublishInject {
    var publishInterface: PublishInterface? = null

    interface PublishInterface {
        /** Opens the camera to take pictures (or videos too) for a post. */
        fun startPublish(activity: Activity, picturesEnabled: Boolean)
    }
}
