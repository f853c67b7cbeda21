/*
 * Creates three hidden 24 dp image views up front, then shows or hides them on each setAvatars
 * call and loads each URL as a rounded image through Glide.
 */
package com.bralefen.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader

/**
 * A row of the top fans' avatars (at most three), biggest giver first.
 */
class FansItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val avatarViews = ArrayList<ImageView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        val size = DisplayUtils.dip2px(24f)
        for (i in 0 until MAX_AVATARS) {
            val avatar = ImageView(context)
            val params = LayoutParams(size, size)
            // Each avatar after the first overlaps its neighbour by 6 dp; for example, three
            // avatars take 24 + 18 + 18 = 60 dp instead of 72.
            params.marginStart = if (i == 0) 0 else -DisplayUtils.dip2px(6f)
            avatar.visibility = GONE
            addView(avatar, params)
            avatarViews.add(avatar)
        }
    }

    /**
     * Shows the first three urls, in order; the slots beyond the list are hidden.
     */
    fun setAvatars(urls: List<String>) {
        for ((index, view) in avatarViews.withIndex()) {
            val url = urls.getOrNull(index)
            // getOrNull gives null past the end of the list, so a list of two hides the third
            // slot, an empty list hides all three, and URLs after the third are ignored.
            if (url == null) {
                view.visibility = GONE
            } else {
                view.visibility = VISIBLE
                // The 12 dp radius is half of the 24 dp side of each avatar.
                GlideImageLoader.getInstance().loadRoundImage(url, view, DisplayUtils.dip2px(12f), -1, -1)
            }
        }
    }

    companion object {
        private const val MAX_AVATARS = 3
    }
}
