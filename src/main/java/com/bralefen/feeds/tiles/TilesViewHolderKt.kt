/*
 * Top-level helpers for tile views: two functions give the tag and heat labels a sized left icon,
 * padding and styling, and create builds a TilesViewHolder after letting the caller configure its
 * Builder.
 */
package com.bralefen.feeds.tiles

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.R
import com.bralefen.utils.DisplayUtils

public fun applyTagStyle(textView: TextView) {
    // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is sized to 10
    // dp square first.
    val drawable1 = AppEnvLite.getContext().resources.getDrawable(R.drawable.m)
    drawable1?.setBounds(
        0, 0,
        DisplayUtils.dpToPx(10f),
        DisplayUtils.dpToPx(10f)
    )
    textView.setCompoundDrawables(drawable1, null, null, null)
    textView.compoundDrawablePadding = DisplayUtils.dpToPx(2f)
    textView.setBackgroundResource(R.drawable.h)
}

fun applyHeatStyle(textView: TextView) {
    textView.typeface = GlobalFunctionsLite.getTypeface()
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    val drawable1 = AppEnvLite.getContext().resources.getDrawable(R.drawable.i)
    // Bounds of 12 by 14 dp are set before attaching, for the same reason as in applyTagStyle.
    drawable1?.setBounds(0, 0, DisplayUtils.dpToPx(12f), DisplayUtils.dpToPx(14f))
    textView.setCompoundDrawables(drawable1, null, null, null)
    textView.compoundDrawablePadding = DisplayUtils.dpToPx(2f)
    textView.requestLayout()
}

/**
 * configure runs with the Builder as receiver, e.g. to call setBannerClickListener; when it is
 * null, both handlers come from DefaultTilesViewBuilder.
 */
fun create(
    view: View,
    index: Int,
    configure: ((TilesViewHolder.Builder.() -> Unit)?) = null)
    :TilesViewHolder {
    val builder = TilesViewHolder.Builder(view,index)
    configure?.invoke(builder)
    return builder.build()
}
