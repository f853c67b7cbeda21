/*
 * Builds a vertical, centred column in code: a 28 dp square icon, then a title read once from the
 * myCardTitle XML attribute, then a value text. Only the icon and the value can change later,
 * through setIconUrl and setValueText.
 */
package com.bralefen.profile.me.my

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.utils.DisplayUtils
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.kailin.yohoo.R

/**
 * One card of the anchor tab (club, charm level, peppercoin): an icon, the card's title and its
 * value.
 */
class MyCardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val iconView = SimpleDraweeView(context)
    private val valueView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = DisplayUtils.dip2px(28f)
        addView(iconView, LayoutParams(size, size))
        val titleView = TextView(context)
        // When the view is made in code with attrs null, the attribute is absent and getString
        // returns null, so the title stays empty.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.MyCardItemView)
        titleView.text = attributes.getString(R.styleable.MyCardItemView_myCardTitle)
        // The TypedArray is recycled as soon as the title is read, as the framework requires once
        // it is no longer used.
        attributes.recycle()
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setIconUrl(url: String?) {
        FrescoImageLoader.getInstance().loadImage(iconView, url, "my")
    }

    fun setValueText(text: String) {
        valueView.text = text
    }
}
