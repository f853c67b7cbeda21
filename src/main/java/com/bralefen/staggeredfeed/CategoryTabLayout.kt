package com.bralefen.staggeredfeed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * The sub-category tabs of a category page: a scrolling row of tab views; tapping one selects it
 * and tells the listener the old and the new position.
 */
class CategoryTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface OnCategoryClick {
        /**
         * Returns whether the tap selects the tab.
         */
        fun onTabSelected(oldPosition: Int, newPosition: Int, currentView: View): Boolean
    }

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var listener: OnCategoryClick? = null
    var selectedIndex = -1
        private set

    init {
        isHorizontalScrollBarEnabled = false
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setTabs(count: Int, builder: (Int, ViewGroup) -> View) {
        row.removeAllViews()
        for (index in 0 until count) {
            val tab = builder(index, row)
            tab.setOnClickListener { view ->
                val old = selectedIndex
                if (listener?.onTabSelected(old, index, view) != false) {
                    setSelectedIndex(index)
                }
            }
            row.addView(tab)
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        for (i in 0 until row.childCount) {
            row.getChildAt(i).isSelected = i == index
        }
    }

    fun setOnCategoryClick(listener: OnCategoryClick?) {
        this.listener = listener
    }

    /**
     * Selects the tab as a tap would (the listener is told) and scrolls it into view.
     */
    fun scrollToTab(position: Int) {
        val tab = row.getChildAt(position) ?: return
        tab.performClick()
        smoothScrollTo(tab.left, 0)
    }
}
