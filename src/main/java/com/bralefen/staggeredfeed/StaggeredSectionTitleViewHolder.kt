/*
 * Shows a section heading across the full width of the staggered grid, with a white background and
 * a top padding chosen on each bind.
 */
package com.bralefen.staggeredfeed

import android.graphics.Color
import com.bralefen.feed.stagged.StaggeredSectionTitleView
import com.bralefen.utils.DisplayUtils

class StaggeredSectionTitleViewHolder(staggeredSectionTitleView: StaggeredSectionTitleView)
    : AbstractStaggeredViewHolder(staggeredSectionTitleView) {

    private val titleView = staggeredSectionTitleView

    private val smallPadding = DisplayUtils.dip2px(5f)
    private val largePadding = DisplayUtils.dip2px(10f)

    init {
        staggeredSectionTitleView.setBackgroundColor(Color.WHITE)
    }

    fun bind(sectionTitle: SectionTitle, noTopMargin: Boolean) {
        // noTopMargin selects 5dp instead of 10dp of top padding on the content view.
        val topMargin = if (noTopMargin) smallPadding else largePadding
        titleView.contentView.setPadding(0, topMargin, 0, 0)
        titleView.setTitle(sectionTitle.title, sectionTitle.hasMore)
        titleView.applyFullSpan()
    }

    /**
     * Holds no listener or per-item state, so there is nothing to clear.
     */
    override fun release() {

    }

}
