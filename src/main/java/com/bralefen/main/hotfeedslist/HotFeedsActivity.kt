/*
 * Shows the feeds for one tag in a paged list under a collapsible header, with an optional
 * activity-card banner, a tappable banner image and a floating voice player. On each resume with
 * no pages, loadPager starts two requests at once: one for feeds and one for card and banner
 * settings. When both have answered, applyFeedsAndSettings switches between content and empty
 * views, fills the pager adapter and the banner widgets, and then rebinds the tab strip. Scroll
 * callbacks from the sticky layout and from the fragments slide the banner image with a
 * three-state animation flag, and they turn pull-to-refresh on or off. EventBus events update the
 * network state, close the voice player and open the publish dialog.
 */
package com.bralefen.main.hotfeedslist

import android.animation.Animator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.astuetz.PagerSlidingTabStrip
import com.engine.logfile.LogManagerLite
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.dispatch.ActivityH5Dispatch
import com.bralefen.dynamicpublish.DynamicPublishActivity
import com.bralefen.main.explore.activity.ActivityView
import com.bralefen.main.focus.publish.CollectionPublishDialog
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.main.home.bean.PubEvent
import com.bralefen.manager.EventBusManager
import com.bralefen.network.NetWorkBean
import com.bralefen.network.NetworkStateManager
import com.bralefen.profile.me.MeFragmentListener
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.profile.views.StickyNavLayout
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.video.widget.FeedActivityListener
import com.bralefen.views.TopBarView
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.views.listview.header.RefreshHeaderMum4CustomSwipeLayout
import com.bralefen.voice.VoicePlayView
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailin.yohoo.R
import com.reginald.swiperefresh.CustomSwipeRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/activity/hot_feeds")
class HotFeedsActivity : BaseFragmentActivity(), HotFeedsFragment.FragmentListener, NetWorkBean.NetWorkObserver, FeedActivityListener {

    /**
     * Read from the "tag" intent extra and set to "" when it is missing. It is the title text, the
     * analytics "tag" value and the suffix of both cache keys.
     */
    private var tagName: String = ""
    private var markId: String = ""
    /**
     * Both use cases are only driven from loadPager, and their results meet in onLoadFinished.
     */
    private val feedsUseCase = HotFeedsUseCase()
    private val cardSettingsUseCase = HotFeedsCardSettingsUseCase()
    /**
     * Kept so that getInitData can give each fragment its section once loading is done. It stays
     * null until the first successful feeds result.
     */
    private var feeds: HotFeeds? = null
    private var pageAdapter: HotFeedsPageAdapter? = null
    private var activityBanner: ActivityView? = null
    private var stickyNavLayout: StickyNavLayout? = null
    private var tabStrip: PagerSlidingTabStrip? = null
    private var refreshLayout: CustomSwipeRefreshLayout? = null
    private var contentView: View? = null
    private var loadingView: ViewLoading? = null
    private var emptyView: ViewEmpty? = null
    private var errorView: ViewError? = null
    private var bannerText: TextView? = null
    private var headerView: View? = null
    private var bannerImage: ImageView? = null
    private var viewPager: NoScrollViewPager? = null
    /**
     * Target of a banner-image tap. A null link leaves the image visible but makes onBannerClick
     * return without navigating.
     */
    private var bannerLink: String? = null
    /**
     * Distance in pixels that the banner image slides. It is only recomputed in onScrolled, so it
     * is 0 until the first list scroll, and the animations then move nothing.
     */
    private var bannerHeight = 0
    private val logTag = "HotFeedsActivity"

    /**
     * Current status of banner
     */
    private var animState = 0
    /**
     * Banner at its resting position
     */
    private var stateShown = 0
    /**
     * After showBanner finishes, animState holds 2. While an animation runs it holds 1, so every
     * showBanner or hideBanner call during that time does nothing.
     */
    private val stateHidden = 2
    private val stateIdle = 1
    /**
     * A fixed dimension that onScrolled adds to the image's measured height. For example, a 120 px
     * image plus a 40 px dimension gives a 160 px slide.
     */
    private var bannerMaxHeight: Int = 0
    /**
     * Filled by the NetWorkBean event or lazily in getCurrentNetWorkBean. Later events overwrite
     * it.
     */
    private var netWorkBean: NetWorkBean? = null
    private var publishDialog: CollectionPublishDialog? = null
    private var voicePlayView: VoicePlayView? = null

    /**
     * Acts only when the pager has pages. It scrolls the collapsible header back to the top and
     * puts the refresh layout into its refreshing state.
     */
    private fun onTitleClick(view: View) {
        if ((pageAdapter?.count ?: 0) > 0) {
            stickyNavLayout?.scrollTo(0, 0)
            refreshLayout?.setRefreshing(true)
        }
    }

    /**
     * Triggered from the error view. It shows the spinner first so that loadPager's callbacks can
     * later swap in content or the empty view.
     */
    private fun onRetryClick(view: View) {
        showLoading()
        loadPager()
    }

    private fun onMoreButtonClick(view: View) {
        onMoreAction(view)
    }

    /**
     * Tapping the tab that is already selected scrolls its fragment to the top. Tapping another
     * tab switches pages, and if the header is not fully stuck (progress below 1), it first
     * scrolls the target fragment to the top so the page lines up with the visible header.
     */
    private fun onTabSelected(position: Int) {
        val adapter = pageAdapter ?: return
        val pager = viewPager ?: return
        val layout = stickyNavLayout ?: return
        if (position == pager.currentItem) {
            val fragment = adapter.instantiateItem(pager, position) as HotFeedsFragment
            fragment.scrollToTop()
        } else {
            if (layout.getStickProgress() < 1F) {
                val fragment = adapter.instantiateItem(pager, position) as HotFeedsFragment
                fragment.scrollToTop()
            }
            pager.currentItem = position
        }
    }

    /**
     * Feeds decide between the content and empty views. Settings are applied whether or not feeds
     * loaded, so one request failing does not hide the other's data.
     */
    private fun applyFeedsAndSettings(feeds: HotFeeds?, settings: CardsWithSettings?) {
        if (feeds == null || feeds.isEmpty()) {
            showEmpty()
        } else {
            showContent()
            applyFeeds(feeds)
        }
        if (settings != null) {
            val cards = settings.cards
            val theBannerActivity = activityBanner
            if (theBannerActivity != null) {
                // The card strip is shown, and its impression is logged, only when there is at
                // least one card. An empty list hides the whole strip.
                if (cards.isNotEmpty()) {
                    theBannerActivity.visibility = View.VISIBLE
                    val map = HashMap<String, String>()
                    map["uid"] = UserUtilsLite.getUserId()
                    map["tag"] = tagName
                    EventAgentWrapper.onEvent(this, "trends_sets_banner_show", map)

                    theBannerActivity.setCards(cards)
                    // Only banner clicks are logged here. Card clicks are received but do nothing.
                    theBannerActivity.setListener(object : ActivityView.Listener {
                        override fun onBannerClick(cardInfo: CardInfo?, position: Int) {
                            val map = HashMap<String, String>()
                            map["uid"] = UserUtilsLite.getUserId()
                            map["tag"] = tagName
                            EventAgentWrapper.onEvent(this@HotFeedsActivity, "trends_sets_banner_click", map)
                        }
                        override fun onActivityCardClick(cardInfo: CardInfo?, pointPos: Int, activePointInfo: CardInfo?, activePos: Int) {
                        }
                    })
                } else {
                    theBannerActivity.visibility = View.GONE
                }
            }
            val banner = settings.setting
            if (banner != null) {
                bannerLink = banner.link
                // The image is hidden only for an empty string. A null link makes the comparison
                // false, so the image stays visible, although a tap then does nothing.
                bannerImage?.visibility = if (bannerLink?.isEmpty() == true) View.GONE else View.VISIBLE
                if (banner.text.isEmpty()) {
                    bannerText?.visibility = View.GONE
                } else {
                    bannerText?.visibility = View.VISIBLE
                    bannerText?.text = banner.text
                }
            }
        }
        // Rebinds the tab strip on the strip's message queue, after applyFeeds has given the
        // adapter its new page count.
        tabStrip?.post {
            updateTabStrip()
        }
    }

    private fun updateTabStrip() {
        tabStrip?.setViewPager(viewPager)
    }

    /**
     * The In and Out variants do the same thing: they copy the animator's current float into the
     * image's vertical translation.
     */
    private fun updateBannerOffsetIn(bannerImage: ImageView, animator: ValueAnimator) {
        bannerImage.translationY = animator.animatedValue as Float
    }

    private fun updateBannerOffsetOut(bannerImage: ImageView, animator: ValueAnimator) {
        bannerImage.translationY = animator.animatedValue as Float
    }

    /**
     * The four show* helpers keep exactly one of content, loading, empty and error visible. Each
     * one sets all four views.
     */
    private fun showContent() {
        contentView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
    }

    private fun showEmpty() {
        contentView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    private fun showLoading() {
        contentView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
    }

    /**
     * Closing only when the player is visible keeps pause, close-button and close-event calls
     * harmless when nothing is playing.
     */
    private fun pauseVoicePlayer() {
        if (voicePlayView?.visibility == View.VISIBLE) {
            voicePlayView?.close()
        }
    }

    /**
     * The key is scoped per tag. For example, tag "cats" gives "hotfeeds_banner_cats", and
     * getTagCacheKey gives "tag_cats", so cached data from different tags stays apart.
     */
    private fun getBannerCacheKey(): String {
        return "hotfeeds_banner_$tagName"
    }

    private fun getTagCacheKey(): String {
        return "tag_$tagName"
    }

    /**
     * The tab strip is only useful with two or more pages. A count of 1 hides it, and a count of 2
     * shows it.
     */
    private fun applyFeeds(feeds: HotFeeds) {
        this.feeds = feeds
        pageAdapter?.apply {
            setFeeds(feeds)
            if (count < 2) {
                tabStrip?.visibility = View.GONE
            } else {
                tabStrip?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Matches by substring, so the query string that onBannerClick reads the tag from may follow
     * the scheme.
     */
    private fun isPublishUrl(url: String): Boolean {
        return url.contains("bralefen://bralefen.com/goto/publish3btns")
    }

    /**
     * counter and both results are locals captured by the two callbacks. Each callback, whether it
     * fails or succeeds, decrements counter exactly once, and only the second to arrive sees 0 and
     * applies the page. For example, if feeds fail and cards succeed, counter goes 2 to 1 to 0,
     * and applyFeedsAndSettings receives a null feeds value and the loaded cards.
     */
    private fun loadPager() {
        // Both requests must finish before the page is shown
        var counter = 2
        var feedsResult: HotFeeds? = null
        var cardsResult: CardsWithSettings? = null
        feedsUseCase.execute(
            HotFeedsParams(
                getTagCacheKey(),
                null,
                null,
                0,
                markId,
                null
            )
        ) { result ->
            result.fold({ _ ->
                counter--
                onLoadFinished(feedsResult, cardsResult, counter)
            }, { loaded ->
                feedsResult = loaded
                counter--
                onLoadFinished(feedsResult, cardsResult, counter)
            })
        }
        // This request is started at once, without waiting for the feeds request, so the two run
        // in parallel.
        cardSettingsUseCase.execute(
            CardParams(getBannerCacheKey())
        ) { result ->
            result.fold({ _ ->
                counter--
                onLoadFinished(feedsResult, cardsResult, counter)
            }, { loaded ->
                cardsResult = loaded
                counter--
                onLoadFinished(feedsResult, cardsResult, counter)
            })
        }
    }

    /**
     * Acts only for the callback that brings the count to 0. Earlier calls are ignored.
     */
    private fun onLoadFinished(feeds: HotFeeds?, settings: CardsWithSettings?, counter: Int) {
        if (counter == 0) {
            applyFeedsAndSettings(feeds, settings)
        }
    }

    /**
     * Pull-to-refresh reloads only the visible page's fragment, not the banner settings.
     */
    private fun refreshCurrentFragment() {
        val adapter = pageAdapter ?: return
        val pager = viewPager ?: return
        val fragment = adapter.instantiateItem(pager, pager.currentItem) as HotFeedsFragment
        fragment.refresh()
    }

    /**
     * Guests are sent to login first. A publish link opens the publish screen with the link's
     * "tag" query parameter as its only fixed tag, or with no tags if that parameter is absent or
     * empty. Any other link goes through the in-app H5 jump with go_focus "false".
     */
    private fun onBannerClick(bannerImage: ImageView, view: View) {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(this)
            return
        }
        val url = bannerLink ?: return
        if (isPublishUrl(url)) {
            val tags = Uri.parse(url).getQueryParameter("tag")
            val fixedTags = ArrayList<String>()
            if (!tags.isNullOrEmpty()) {
                fixedTags.add(tags)
            }
            // Tags this instance by its toString so that the PubEvent handler later shows the
            // publish dialog only on the page that started the publish.
            CollectionPublishDialog.fromPage = this@HotFeedsActivity.toString()
            DynamicPublishActivity.start(this@HotFeedsActivity, 0, fixedTags, false)
        } else {
            if (ActivityH5Dispatch.isLocalVideoScheme(url)) {
                CollectionPublishDialog.fromPage = this@HotFeedsActivity.toString()
            }
            val bundle = mapOf(
                "go_focus" to "false"
            )
            val data = JumpUtils.H5Inner.create(url)
            data.start(bannerImage.context, bundle)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded because the page may already be on the bus, and registering twice with
        // greenrobot EventBus throws.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
        setContentView(R.layout.by)
        tagName = intent?.getStringExtra("tag") ?: ""
        if (tagName == null) {
            finish()
            return
        }
        markId = intent?.getStringExtra("markid").orEmpty()
        stickyNavLayout = findViewById(R.id.axr)
        // Stick changes are forwarded only to a current fragment that implements
        // MeFragmentListener.
        stickyNavLayout?.setOnStickStateChangeListener(object : StickyNavLayout.onStickStateChangeListener {
            override fun onStickStateChange(stick: Boolean) {
                val adapter = pageAdapter ?: return
                val pager = viewPager ?: return
                val fragment = adapter.instantiateItem(pager, pager.currentItem)
                if (fragment is MeFragmentListener) {
                    fragment.onStickChanged(stick)
                }
            }

            override fun onScrollProgressChange(y: Float) {
                // lastScrollOffset starts at -1, so the first progress value becomes the baseline
                // and gives a difference of 0. After that, growing progress calls showBanner and
                // shrinking progress calls hideBanner.
                if (y != java.lang.Float.NaN) {
                    if (lastScrollOffset == -1f) {
                        lastScrollOffset = y
                    }
                    val diff = y - lastScrollOffset
                    if (diff > 0) {
                        showBanner()
                    } else if (diff < 0) {
                        hideBanner()
                    }
                    lastScrollOffset = y
                }

                // Pull-to-refresh works only while the header is at progress 0. Clearing the
                // listener as well as disabling the layout stops refreshes from firing mid-scroll.
                if (y == 0f) {
                    refreshLayout?.isEnabled = true
                    refreshLayout?.setOnRefreshListener(refreshListener)
                } else {
                    refreshLayout?.isEnabled = false
                    refreshLayout?.setOnRefreshListener(null)
                }
            }
        })
        findViewById<TopBarView>(R.id.deo)?.apply {
            titleView.text = tagName
            titleView.setOnClickListener(::onTitleClick)
            rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xn, 0, 0, 0)
            rightButton.setOnClickListener(::onMoreButtonClick)
            // The more button is wired to onMoreAction, but it starts hidden.
            rightButton.visibility = View.GONE
        }
        pageAdapter = HotFeedsPageAdapter(supportFragmentManager)
        viewPager = findViewById<NoScrollViewPager>(R.id.axv).apply {
            adapter = pageAdapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // State 0 is ViewPager's idle state. Refresh is allowed only when the swipe has
                // settled and the header is fully expanded. A settled page under a header that is
                // not fully stuck is scrolled to its top.
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    val layout = stickyNavLayout ?: return
                    val adapter = pageAdapter ?: return
                    val pager = viewPager ?: return
                    LivingLog.debug("devuser", "onPageScrollStateChanged-state=$state")
                    refreshLayout?.let {
                        val enable = if (state == 0) {
                            stickyNavLayout?.getStickProgress() == 0F
                        } else false
                        it.isEnabled = enable
                    }
                    if (state == 0 && layout.getStickProgress() < 1F) {
                        val fragment = adapter.instantiateItem(pager, pager.currentItem) as HotFeedsFragment
                        fragment.scrollToTop()
                    }
                }
            })
        }

        tabStrip = findViewById<PagerSlidingTabStrip>(R.id.axs)?.apply {
            setTabBackground(R.drawable.aay)
            setAllCaps(false)
            setOnTabClickListener(::onTabSelected)
        }
        refreshLayout = findViewById<CustomSwipeRefreshLayout>(R.id.d4i)?.apply {
            setCustomHeadview(RefreshHeaderMum4CustomSwipeLayout(context))
            enableTopProgressBar(false)
            // Keeping the top refreshing head is set here and again in stopRefreshing, so each
            // completed refresh restores it.
            setRefreshMode(2)
            setKeepTopRefreshingHead(true)
            setOnRefreshListener(refreshListener)
        }
        bannerText = findViewById(R.id.e14)
        headerView = findViewById(R.id.aud)
        bannerImage = findViewById<ImageView>(R.id.c8l).apply {
            setOnClickListener {
                onBannerClick(this, it)
            }
        }
        contentView = findViewById(R.id.a46)
        errorView = findViewById<ViewError>(R.id.e2n).apply {
            setOnClickListener { onRetryClick(it) }
        }
        loadingView = findViewById(R.id.e32)
        emptyView = findViewById(R.id.e2k)
        activityBanner = findViewById(R.id.e1)
        // bannerMaxHeight is read once here and reused in every onScrolled call.
        bannerMaxHeight = resources.getDimensionPixelOffset(R.dimen.a8m)
        voicePlayView = findViewById<VoicePlayView>(R.id.e7w)?.apply {
            setListener(object : VoicePlayView.Listener {
                override fun onResumeClick() {
                    this@HotFeedsActivity.voicePlayView?.resume()
                }

                override fun onPauseClick() {
                    this@HotFeedsActivity.voicePlayView?.pause()
                }

                // The close button goes through pauseVoicePlayer, the same path that onPause and
                // the close event use.
                override fun onCloseClick() {
                    pauseVoicePlayer()
                }
            })
        }
    }

    /**
     * Unregistration mirrors the guarded registration in onCreate, so the bus holds no reference
     * to this page after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
    }

    private fun onMoreAction(view: View) {
    }

    /**
     * Shared by onCreate and onScrollProgressChange, which attaches and detaches it again as the
     * header moves.
     */
    private val refreshListener = CustomSwipeRefreshLayout.OnRefreshListener { refreshCurrentFragment() }

    /**
     * Public so that the fragments can end the spinner. It returns early once the page is
     * destroyed and completes the refresh only if one is in progress.
     */
    fun stopRefreshing() {
        if (destroyed)
            return
        if (refreshLayout?.isRefreshing() == true) {
            refreshLayout?.refreshComplete()
        }
        refreshLayout?.setKeepTopRefreshingHead(true)
    }

    /**
     * A negative dy calls hideBanner and a positive dy calls showBanner. The slide distance is
     * first refreshed from the image's current height plus bannerMaxHeight.
     */
    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        bannerHeight = (bannerImage?.height ?: 0) + bannerMaxHeight
        when {
            dy < 0 -> hideBanner()
            dy > 0 -> showBanner()
        }
    }

    /**
     * Runs only from the resting state 0. It animates translationY from 0 down to bannerHeight
     * over 200 ms and marks the state 2 when done, so only hideBanner can act next.
     */
    fun showBanner() {
        val myBannerImage = bannerImage ?: return
        if (animState == stateShown) {
            animState = stateIdle
            val offsetAnimator = ValueAnimator.ofFloat(0F, bannerHeight.toFloat())
            offsetAnimator.duration = 200L
            offsetAnimator.interpolator = DecelerateInterpolator()
            offsetAnimator.addUpdateListener {
                updateBannerOffsetIn(myBannerImage, it)
            }
            offsetAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animState = stateHidden
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            offsetAnimator.start()
        }
    }

    /**
     * Runs only from state 2. It animates translationY from bannerHeight back to 0 over 500 ms and
     * returns the state to 0. Because of the three states, the two animations always alternate and
     * never overlap.
     */
    fun hideBanner() {
        val myBannerImage = bannerImage ?: return
        if (animState == stateHidden) {
            animState = stateIdle
            val offsetAnimator = ValueAnimator.ofFloat(bannerHeight.toFloat(), 0F)
            offsetAnimator.duration = 500L
            offsetAnimator.interpolator = DecelerateInterpolator()
            offsetAnimator.addUpdateListener {
                updateBannerOffsetOut(myBannerImage, it)
            }
            offsetAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animState = stateShown
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            offsetAnimator.start()
        }
    }

    private var lastScrollOffset: Float = -1f

    /**
     * Fragments ask with "normal" or "hot". Before feeds load, both return null. Any other key is
     * logged and also returns null.
     */
    override fun getInitData(which: String): HotFeedsSection? {
        return when (which) {
            "normal" -> {
                feeds?.normal
            }
            "hot" -> {
                feeds?.hot
            }
            else -> {
                LogManagerLite.getInstance().i(logTag, "getInitData $which is null")
                null
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: NetWorkBean) {
        netWorkBean = bean
    }

    override fun onPause() {
        super.onPause()
        pauseVoicePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Loads only while the adapter has no pages, so coming back to a filled page does not
        // refetch. A null adapter compares unequal to 0 and skips the load.
        if (pageAdapter?.count == 0) {
            showLoading()
            loadPager()
        }
    }

    /**
     * Until a network event arrives, the state is fetched once from NetworkStateManager and
     * cached.
     */
    override fun getCurrentNetWorkBean(): NetWorkBean? {
        if (netWorkBean == null) {
            netWorkBean = NetworkStateManager.getInstance().getNetWorkBean(this)
        }
        return netWorkBean
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: VoicePlayViewCloseEvent) {
        pauseVoicePlayer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: PubEvent?) {
        // Shows the publish dialog only if this instance started the publish (see onBannerClick)
        // and the page is not finishing. One dialog instance is created lazily and reused.
        if (CollectionPublishDialog.isFromPage(this@HotFeedsActivity.toString()) && !this.isFinishing) {
            bean?.let {
                if (publishDialog == null) {
                    publishDialog = CollectionPublishDialog(this@HotFeedsActivity)
                }
                publishDialog?.setPubId(bean.pubId)
                publishDialog?.show()
            }
        }
    }

    /**
     * The player is made visible before play is called, so a later stopVoice or pauseVoicePlayer,
     * which both check visibility, will act on it.
     */
    override fun playVoice(feed: BaseFocusFeed, sn: View?) {
        if (voicePlayView?.visibility != View.VISIBLE) {
            voicePlayView?.visibility = View.VISIBLE
        }
        voicePlayView?.play(feed, sn)
    }

    override fun stopVoice(feed: BaseFocusFeed) {
        if (voicePlayView?.visibility == View.VISIBLE) {
            voicePlayView?.stop(feed)
        }
    }
}
