/*
 * Shows a horizontal, scroll-bar-less row of entry views made by a caller's builder. setEntries
 * rebuilds the row, and each entry's click reads the listener when it is tapped, so
 * setOnHotEntryClick works whether it is called before or after setEntries.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * The hot entries of a category page: a scrolling row of entry views; a tap tells the listener
 * which entry it was.
 */
class HotEntryLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface OnHotEntryClick {
        fun onHotEntryClick(section: Int, index: Int, view: View)
    }

    /**
     * The one child a HorizontalScrollView allows; every entry view goes into it.
     */
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var listener: OnHotEntryClick? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Clears the row first, so a second call replaces the entries rather than adding to them. Each
     * click reports section 0 and the entry's index; a count of 0 leaves the row empty.
     */
    fun setEntries(count: Int, builder: (Int, ViewGroup) -> View) {
        row.removeAllViews()
        for (index in 0 until count) {
            val entry = builder(index, row)
            entry.setOnClickListener { listener?.onHotEntryClick(0, index, it) }
            row.addView(entry)
        }
    }

    fun setOnHotEntryClick(listener: OnHotEntryClick?) {
        this.listener = listener
    }
}
