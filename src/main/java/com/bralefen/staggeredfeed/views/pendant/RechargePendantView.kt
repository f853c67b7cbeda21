package com.bralefen.staggeredfeed.views.pendant

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bralefen.utils.JumpUtils
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The recharge pendant in a feed page's corner: shows the pendant's image; a tap opens its scheme.
 */
class RechargePendantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {

    fun bind(pendant: RechargePendant) {
        visibility = View.VISIBLE
        FrescoImageLoader.getInstance().loadImage(this, pendant.image, "recharge_pendant")
        setOnClickListener {
            val scheme = pendant.scheme
            if (!scheme.isNullOrEmpty()) {
                JumpUtils.H5Inner.create(scheme).start(it.context)
            }
        }
    }
}
