package com.bralefen.home

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The home page's category pager; it keeps how its pages' feeds load (feedStatus).
 */
class HomeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var feedStatus = 0
        private set

    fun applyFeedStatus(status: Int) {
        feedStatus = status
    }
}
