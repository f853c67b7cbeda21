/*
 * Drives one looping, auto-advancing ViewPager of tiles inside a feed row: the constructor index
 * picks which of three pager ids to bind, and the inner Adapter repeats the item list 401 times.
 * bindItems stores the list and tags, jumps the pager to the middle copy and starts the timer. A
 * Runnable posted on rootView then calls advance every loopDelay ms and reposts itself while the
 * view has a handler. Attach and detach start and stop that loop, touches pause advancing, and
 * page-change callbacks keep currentPage in step, so advance continues from wherever the user
 * swiped to.
 */
package com.bralefen.feeds.tiles

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.engine.glide.GlideImageLoader
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.base.BaseActivity
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.R
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.views.RoundedImageView

/**
 * Built through Builder or the top-level create, which supply an Action whose view creation and
 * click handling fall back to DefaultTilesViewBuilder.
 */
class TilesViewHolder private constructor(val rootView: View, private val index:Int, val action:Action) {


    /**
     * Lets advance skip its step while the hosting BaseFragmentActivity or BaseActivity reports
     * inactive; any other context counts as active.
     */
    private fun isHostActive(): Boolean {
        val context = rootView.context
        if (context is BaseFragmentActivity) {
            return context.isActive()
        } else if (context is BaseActivity) {
            return context.isActive()
        }
        return true
    }

    private val context: Context = rootView.context

    var items: List<TilesItem> = emptyList<TilesItem>()
        private set

    /**
     * Pager position last selected or advanced to; onPageSelected keeps it in step, so after a
     * swipe advance moves on from the page the user chose.
     */
    private var currentPage = 0;

    var firstTag: String? = null
        private set

    var secondTag: String? = null
        private set

    /**
     * Number of upcoming getItemPosition calls that answer POSITION_NONE; bindItems sets it to the
     * item count so pages built for old data are thrown away and rebuilt.
     */
    private var pendingRefresh = 0;

    /**
     * Cleared while a finger is down or moving on the pager, so the loop keeps firing but skips
     * its steps.
     */
    private var autoPlay = true

    /**
     * Interval the loop reposts itself with; it is -1 until startAutoScroll runs, and while it is
     * not positive the runnable fires once and stops.
     */
    private var loopDelay = -1L

    /**
     * Posting through the view only works while attached, so the loop is restarted with a 5 s
     * delay on each attach and removed on detach.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
            startAutoScroll(5_000)
        }

        override fun onViewDetachedFromWindow(v: View?) {
            stopAutoScroll()
        }

    }

    private val loopRunnable: Runnable = object : Runnable {
        override fun run() {
            advance()
            // The handler is null once the view is detached, which ends the chain; the qualified
            // reference is needed because this inside apply is the Handler.
            rootView.handler?.apply {
                if (loopDelay > 0) {
                    postDelayed(this@TilesViewHolder.loopRunnable, loopDelay)
                }
            }
        }

    }

    /**
     * Property initializers and init blocks run in declaration order, so this block runs before
     * pager is assigned; the listener itself only fires after construction.
     */
    init {
        rootView.addOnAttachStateChangeListener(attachListener)
    }

    /**
     * Assigned in the init block further down, which must stay after adapter's declaration so
     * adapter is already built when it is set on the pager.
     */
    val pager: ViewPager

    fun advance() {
        if(!isHostActive()){
            return
        }
        if (autoPlay && itemCount > 0) {
            // Wraps before the last page: with 3 items the adapter has 1203 pages, so on reaching
            // page 1202 currentPage jumps back to 600 and the pager is sent to 601.
            if (currentPage == itemCount * 401 - 1) {
                currentPage = itemCount * 200
            }
            val nextPage = currentPage + 1
            pager.setCurrentItem(nextPage)
            currentPage = nextPage
            LivingLog.log("TilesViewHolder", "$this : $currentPage")
        }
    }

    /**
     * Ignores non-positive delays; otherwise it re-enables autoPlay, removes any pending run so
     * only the newly posted one remains, and schedules the first step after delay ms.
     */
    fun startAutoScroll(delay: Long) {
        if (delay <= 0) {
            return
        }
        autoPlay = true
        loopDelay = delay
        stopAutoScroll()
        rootView.postDelayed(loopRunnable, delay)
    }

    fun stopAutoScroll() {
        rootView.removeCallbacks(loopRunnable)
    }

    interface Action {
        fun createView(container: ViewGroup, item: TilesItem): View;

        fun onItemClick(view: View, item: TilesItem, position:Int, firstTag:String?, secondTag:String?)
    }

    /**
     * Indexed by the constructor's index: 0 picks the large pager, 1 and 2 the two small ones; any
     * other index throws on lookup in init.
     */
    private val pageIds = intArrayOf(R.id.tiles_pager_large, R.id.tiles_pager_small_second, R.id.tiles_pager_small_first)

    open class AbstractBuilder {

        protected var viewFactory: ((ViewGroup, TilesItem) -> View)? = null
            private set

        protected var clickHandler: ((View, TilesItem, Int, String?, String?) -> Unit)? = null
            private set

        fun setBannerClickListener(onBannerClick: (view: View, item: TilesItem, position: Int, firstTag: String?, secondTag: String?) -> Unit) {
            clickHandler = onBannerClick
        }

    }

    class Builder(private val view: View, private val index:Int) : AbstractBuilder() {
        fun build(): TilesViewHolder {
            // The builder's lambdas are read on each call, not at build time, so a click handler
            // set after build still takes effect.
            return TilesViewHolder(view, index, action = object : Action {
                override fun createView(container: ViewGroup, item: TilesItem): View {
                    return (viewFactory ?: DefaultTilesViewBuilder.createView).invoke(container,item)
                }

                override fun onItemClick(
                    view: View,
                    item: TilesItem,
                    position: Int,
                    firstTag: String?,
                    secondTag: String?
                ) {
                    (clickHandler ?: DefaultTilesViewBuilder.bannerClick).invoke(
                        view,
                        item,
                        position,
                        firstTag,
                        secondTag
                    )
                }

            })
        }

    }

    val adapter: PagerAdapter = Adapter()
    /**
     * Maps a tapped page back to its position in items through the TilesItem stored as the view's
     * tag; with equal items the first match wins, and a tag no longer in items is ignored.
     */
    private val clickListener = View.OnClickListener { view ->
        val item = view.tag as? TilesItem?:return@OnClickListener
        val index = this.items.indexOfFirst {
            item == it
        }
        if(index>=0){
            action.onItemClick(view,this.items[index],index,firstTag,secondTag)
        }
    }

    inner class Adapter:PagerAdapter(){
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        // Items are repeated so the pager can scroll in a loop
        override fun getCount(): Int {
            // A single item gets one page so it cannot be swiped; otherwise, for example, 3 items
            // give 1203 pages.
            return if (1 == this@TilesViewHolder.itemCount) 1 else this@TilesViewHolder.itemCount * 401
        }

        /**
         * POSITION_NONE makes ViewPager destroy that page and call instantiateItem again, which
         * picks up the current items.
         */
        override fun getItemPosition(obj: Any): Int {
            if (pendingRefresh > 0) {
                pendingRefresh -= 1
                return POSITION_NONE
            }
            return super.getItemPosition(obj)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Reduces a repeated position to an index into items, e.g. page 601 with 3 items shows
            // items[1].
            val item = items[position % items.size]
            val view = action.createView(container,item)
            view.setOnClickListener(clickListener)
            container.addView(view)
            LivingLog.log("TilesViewHolder", "instantiateItem:$item")
            // clickListener reads this tag to find which item was tapped.
            view.tag = item
            when (item) {
                is TilesItemImage -> {
                    bindImage(item, view)
                }
                is TilesItemLiveFeed -> {
                    bindLiveFeed(item, view)
                }
            }
            return view
        }

        override fun isViewFromObject(v: View, o: Any): Boolean {
            return v == o
        }

        private fun bindImage(image: TilesItemImage, view: View) {
            val ivBg = view.findViewById<ImageView>(R.id.Z)
            GlideImageLoader.getInstance().load(image.url, ivBg)
        }

        private fun bindLiveFeed(feed: TilesItemLiveFeed, view: View) {
            val baseFeed = feed.baseFeed
            val liveFeed: LiveFeed
            // Only LiveFeed data is bound; any other feed type leaves the created view unchanged.
            if (baseFeed !is LiveFeed) return
            liveFeed = baseFeed

            GlideImageLoader.getInstance().load(
                liveFeed.image,
                view.findViewById<ImageView>(R.id.z),
                GlideImageLoader.ImageFitType.CenterCrop,
                R.drawable.e,
                R.drawable.e
            )

            val tvGuild = view.findViewById<TextView>(R.id.g0)

            liveFeed.publicroom?.let {
                applyTagStyle(tvGuild)
                tvGuild.text = it
            }

            val tvTitle = view.findViewById<TextView>(R.id.f0)
            liveFeed.title?.let {
                tvTitle.text = it
            }

            val tvHeat = view.findViewById<TextView>(R.id.N0)
            val heatStr = liveFeed.current_heat.toString()
            applyHeatStyle(tvHeat)
            tvHeat.text = heatStr
            // The heat text is styled and filled, but the view is then hidden.
            tvHeat.visibility = View.GONE

            // The corner mark and the two extra avatar slots appear only for items whose page is
            // first_position.
            val hasCornerMark = feed.page == "first_position"

            val ivCornerMark = view.findViewById<ImageView>(R.id.p1)
            if (liveFeed.corner_full_big.isNullOrEmpty() || !hasCornerMark) {
                ivCornerMark.visibility = View.GONE
            } else {
                ivCornerMark.visibility = View.VISIBLE
                GlideImageLoader.getInstance().load(liveFeed.corner_full_big, ivCornerMark)
            }

            // One avatar slot normally, three when hasCornerMark; slots missing from the layout
            // come back null and are skipped below.
            val iconList = mutableListOf<RoundedImageView?>(view.findViewById(R.id.d))
            if (hasCornerMark) {
                iconList.add(view.findViewById(R.id.f))
                iconList.add(view.findViewById(R.id.g))
            }
            if (liveFeed.avatar_group.isNullOrEmpty()) {
                iconList.forEach { it?.visibility = View.GONE }
            } else {
                iconList.forEachIndexed { index, riv ->
                    if (riv != null) {
                        // E.g. two avatars with three slots show the first two slots and hide the
                        // third.
                        if (index < liveFeed.avatar_group.size) {
                            riv.visibility = View.VISIBLE
                            riv.layoutParams = riv.layoutParams.apply {
                                width = DisplayUtils.dpToPx(if (hasCornerMark) 25f else 20f)
                                height = DisplayUtils.dpToPx(if (hasCornerMark) 25f else 20f)
                            }
                            FrescoImageLoader.getInstance()
                                .loadImage(riv, liveFeed.avatar_group[index], "user_avatar")
                        } else {
                            riv.visibility = View.GONE
                        }
                    }
                }
                // View.foreground on a general view needs API 23; the last slot gets the overlay
                // drawable only when avatars outnumber slots, e.g. 5 avatars in 3 slots, and null
                // otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iconList.last()?.also {
                        it.foreground =
                            if (liveFeed.avatar_group.size > iconList.size) AppCompatResources.getDrawable(
                                it.context,
                                R.drawable.k
                            ) else null
                    }
                }
            }
        }
    }

    val itemCount: Int
        get() = items.size

    /**
     * Middle copy of the repeated range, e.g. 600 of 1203 pages for 3 items, leaving 200 rounds of
     * the list on each side; 0 for a single item.
     */
    val startPosition: Int
        get() = if (itemCount == 1) 0 else itemCount * 200

    /**
     * Resets the pager to startPosition for the new list and restarts the loop with a 5 s delay;
     * pendingRefresh is set after notifyDataSetChanged, so it affects later getItemPosition calls,
     * not that notify.
     */
    fun bindItems(items: List<TilesItem>, firstTag: String?, secondTag: String?) {
        this.items = items
        this.firstTag = firstTag
        this.secondTag = secondTag
        adapter.notifyDataSetChanged()
        val size = itemCount
        pager.currentItem = startPosition
        pendingRefresh = size
        startAutoScroll(5_000)
    }

    init {
        pager = rootView.findViewById(pageIds[index])
        pager.adapter = adapter
        // Returns false so the pager still handles the gesture; the listener only toggles
        // autoPlay.
        pager.setOnTouchListener { _, event ->
            when(event?.action){
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> autoPlay = false
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> autoPlay = true
                else-> { }
            }
            false
        }
        // Fires for both swipes and setCurrentItem calls, so currentPage follows either.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentPage(position)
            }
        })
    }

    fun setCurrentPage(position:Int) {
        this.currentPage = position
    }

}
