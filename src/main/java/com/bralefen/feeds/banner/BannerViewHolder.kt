package com.bralefen.feeds.banner

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bralefen.feeds.R
import com.engine.glide.GlideImageLoader

/**
 * The card banner: one pager page per item; a click on a page goes to the click handler set
 * through the feedAction DSL (DefaultBannerViewBuilder), with the page's item and position.
 */
class BannerViewHolder(val pager: ViewPager) {

    var items: List<BannerItem> = emptyList()
        private set

    private val adapter = object : PagerAdapter() {
        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        // Pages are rebuilt from the current items after each setBannerItems.
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            val page = FrameLayout(container.context)
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideImageLoader.getInstance().load(item.image, image)
            page.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            if (item is BannerItemSongRank) {
                val ranks = TextView(container.context)
                ranks.text = item.songRanks.joinToString("\n") { "${it.nickname} ${it.desc}" }
                page.addView(ranks)
            }
            page.setOnClickListener { v -> DefaultBannerViewBuilder.bannerItemClick(v, item, position) }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    init {
        pager.adapter = adapter
    }

    fun setBannerItems(items: List<BannerItem>) {
        this.items = items
        adapter.notifyDataSetChanged()
    }

    open class AbstractBuilder {
        protected var bannerItemClickHandler: ((View, BannerItem, Int) -> Unit)? = null
            private set

        fun setBannerItemClick(onClick: (view: View, bannerItem: BannerItem, position: Int) -> Unit) {
            bannerItemClickHandler = onClick
        }
    }
}

/**
 * The app-wide banner configuration: what a click on a banner page does (set once in
 * configFeeds). Without a handler a click does nothing.
 */
object DefaultBannerViewBuilder : BannerViewHolder.AbstractBuilder() {
    fun bannerItemClick(view: View, item: BannerItem, position: Int) {
        bannerItemClickHandler?.invoke(view, item, position)
    }
}

/**
 * The card banner in a row view holding a pager (R.id.banner_pager).
 */
fun createBannerViewHolder(view: View): BannerViewHolder = BannerViewHolder(view.findViewById(R.id.banner_pager))
