package com.bralefen.dynamicpublish

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.rallavel.lib.asocial.share.ShareManager

/**
 * The content part of the publish page (what a post carries besides its text): it inflates its
 * layout into the page, takes the results of the screens it opens, and builds and submits the post.
 */
abstract class ContentPublish {
    var context: Context? = null
    /** The root of this part's layout. */
    var layout: ViewGroup? = null
    abstract val layoutId: Int

    /** Inflates the layout into the page's container and binds it. */
    fun attach(container: ViewGroup) {
        val context = container.context
        val view = LayoutInflater.from(context).inflate(layoutId, container, false) as ViewGroup
        container.addView(view)
        this.context = context
        layout = view
        initViews(context, view)
    }

    abstract fun initViews(context: Context, parent: View)

    abstract fun isContentValid(text: String?): Boolean

    abstract fun reset()

    abstract fun handleResult(context: Context, data: Intent)

    /** Builds the post and submits it; null when it can't be sent (the user has been told). */
    abstract fun buildPublishData(
        text: String?,
        tags: ArrayList<String>,
        users: ArrayList<String>,
        address: String?,
        shareChannel: ShareManager.ShareChannel?,
        isSilent: Boolean,
        isPrivate: Boolean
    ): TextPublishData?

    /** A choice between the album and the camera is offered only on a device with a camera. */
    fun shouldShowSourceDialog(): Boolean =
        context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true
}
