package com.engine.glide

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * The app's image loader, on Glide. A placeholder or error of -1 means none.
 */
class GlideImageLoader private constructor() {

    enum class ImageFitType { Default, CenterCrop }

    @JvmOverloads
    fun load(url: String?, view: ImageView, fitType: ImageFitType = ImageFitType.Default, placeholder: Int = -1, error: Int = -1) {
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

    /**
     * Loads url into view through transformation (none when null).
     */
    fun loadWithTransformation(url: String?, view: ImageView, transformation: com.bumptech.glide.load.Transformation<android.graphics.Bitmap>?,
                               placeholder: Int = -1, error: Int = -1) {
        var options = RequestOptions()
        if (transformation != null) {
            options = options.transform(transformation)
        }
        if (placeholder != -1) {
            options = options.placeholder(placeholder)
        }
        if (error != -1) {
            options = options.error(error)
        }
        Glide.with(view).load(url).apply(options).into(view)
    }

    /**
     * Loads the drawable resource resId into view.
     */
    fun loadResource(resId: Int, view: ImageView) {
        Glide.with(view).load(resId).into(view)
    }

    /**
     * Loads url into view cropped to its size with corners rounded by radius pixels.
     */
    fun loadRoundImage(url: String?, view: ImageView, radius: Int, placeholder: Int = -1, error: Int = -1) {
        var options = RequestOptions().transform(CenterCrop(), RoundedCorners(maxOf(radius, 1)))
        if (placeholder != -1) {
            options = options.placeholder(placeholder)
        }
        if (error != -1) {
            options = options.error(error)
        }
        Glide.with(view).load(url).apply(options).into(view)
    }

    /**
     * Loads url into view cropped to its size, each corner rounded by its own radius (dp).
     */
    fun loadCornerImage(url: String?, view: ImageView, topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        val density = view.resources.displayMetrics.density
        val corners = GranularRoundedCorners(topLeft * density, topRight * density, bottomRight * density, bottomLeft * density)
        Glide.with(view).load(url).apply(RequestOptions().transform(CenterCrop(), corners)).into(view)
    }

    /** Loads url as a bitmap through transformation and hands it to target (Glide tied to context). */
    fun loadBitmap(url: String?, context: android.content.Context, transformation: com.bumptech.glide.load.Transformation<android.graphics.Bitmap>,
                   target: com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>) {
        Glide.with(context).asBitmap().load(url).apply(RequestOptions.bitmapTransform(transformation)).into(target)
    }

    companion object {
        private val instance = GlideImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
