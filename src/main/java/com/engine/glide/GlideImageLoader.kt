package com.engine.glide

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The app's image loader, on Glide. A placeholder or error of -1 means none.
 */
class GlideImageLoader private constructor() {

    enum class ImageFitType { Default, CenterCrop }

    fun load(url: String?, view: ImageView, fitType: ImageFitType, placeholder: Int, error: Int) {
        var options = RequestOptions()
        if (fitType == ImageFitType.CenterCrop) {
            options = options.centerCrop()
        }
        if (placeholder != -1) {
            options = options.placeholder(placeholder)
        }
        if (error != -1) {
            options = options.error(error)
        }
        Glide.with(view).load(url).apply(options).into(view)
    }

    companion object {
        private val instance = GlideImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
