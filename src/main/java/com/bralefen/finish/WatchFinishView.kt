/*
 * Shows the panel that covers a room once watching ends: the author's profile row with follow and
 * say-hello actions, the stream's heat and duration, and a three-column grid of either the
 * author's moments or recommended feeds. bindData is the entry point. It stores relateId and
 * author, clears old content, then asks for moments when relateId is non-empty and for focus feeds
 * otherwise. A failed or empty moments reply falls back to focus feeds. Follow requests go out
 * from toggleFollow, but the button changes only when onEventMainThread later gets a matching
 * result, which needs the view attached and so registered on the event bus.
 */
package com.bralefen.finish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.ReplayFeed
import com.bralefen.immerse.topInset
import com.bralefen.location.Location
import com.bralefen.main.MainActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.moment.MomentActivity
import com.bralefen.moment.bean.MomentBean
import com.bralefen.moment.bean.MomentItemBean
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TopBarView
import com.bralefen.views.UserLevelView
import com.kailin.yohoo.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WatchFinishView : RelativeLayout {
    /**
     * Set on detach and cleared on attach; onEventMainThread returns early while it is true.
     */
    private var detached: Boolean = false
    /**
     * Passed on to the adapter and to the moments page; an empty value makes bindData skip the
     * moments request and load focus feeds directly.
     */
    private var relateId: String = ""

    private var adapter: WatchFinishAdapter? = null
    var listener: Listener? = null
    /**
     * Applied only to the heat and duration text.
     */
    private val typeface = GlobalFunctionsLite.getTypeface()
    /**
     * Used both as the grid's span count and as the number of items shown per page, so the grid
     * shows at most three items at a time.
     */
    private val pageSize = 3

    /** avatar */
    private var avatarView: GoldBorderRoundedView? = null

    /** name */
    private var nameView: TextView? = null

    /** 性别年龄 */
    private var sexAgeView: SexAgeView? = null

    /** 主播等级 */
    private var hostLevelView: HostLevelView? = null

    /** 用户等级 */
    private var userLevelView: UserLevelView? = null

    /** 关注按钮 */
    private var followView: TextView? = null

    /** 热度 */
    private var heatView: TextView? = null

    /**
     * Shows one of two labels, picked in bindData by whether the feed is a replay or a live feed.
     */
    private var labelView: TextView? = null
    /** 时长 */
    private var timeView: TextView? = null

    /** feed的标题 */
    private var titleView: TextView? = null

    /** 更多动态 */
    private var moreView: TextView? = null

    /** loading view */
    private var loadingView: ImageView? = null
    /**
     * Taken from loadingView's drawable in the constructor; started in startLoading and stopped in
     * hideLoadingView.
     */
    private var animationDrawable: AnimationDrawable? = null

    /**
     * updateFollowButton and sendSayHello read this field rather than a parameter, so it must be
     * set before bindAuthor runs, as bindData and refreshAuthorInfo do.
     */
    private var author: AuchorBean? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Builds the whole layout once; the context must be non-null, since it is force-unwrapped
     * here.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        LayoutInflater.from(context).inflate(R.layout.ain, this, true)
        setBackgroundColor(context!!.resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
        // Top padding equals topInset(), so the top bar sits below that inset.
        setPadding(0, topInset(), 0, 0)

        val topBar = findViewById<TopBarView>(R.id.dft)!!
        topBar.backButton.visibility = View.GONE
        topBar.titleView.run {
            text = StringUtils.getString(R.string.cpm)
            setTextColor(context.resources?.getColor(com.qihoo.qchat.R.color.white) ?: 0)
        }
        topBar.titleView.setTextSize(18f)
        topBar.g.run {
            visibility = View.VISIBLE
            setImageResource(R.drawable.aw2)
            // Notifies listener first, then finishes the host only when the context is an
            // Activity; with any other context the panel stays.
            setOnClickListener {
                listener?.onClose()
                if (context is Activity) {
                    context.finish()
                }
            }
        }
        topBar.setBackgroundResource(com.qihoo.qchat.R.color.color_gray_333333)

        adapter = WatchFinishAdapter()
        val feedContainer = findViewById<RecyclerView>(R.id.cj0)!!
        feedContainer.adapter = adapter
        feedContainer.layoutManager = GridLayoutManager(context, pageSize, GridLayoutManager.VERTICAL, false)
        WatchFinishAdapter.GridItemDecoration().run {
            // The grid's height is fixed to the column width reported by the decoration instead of
            // being measured from its items.
            val containerHeight = getColumnWidth()

            feedContainer.layoutParams.height = containerHeight

            feedContainer.addItemDecoration(this)
        }

        val moreLiveView: TextView = findViewById<TextView>(R.id.dhh)!!
        moreLiveView.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("just_skipto_hot", true)
            MainActivity.startMainWithBundle(context, bundle)
        }
        val sayHelloView: TextView = findViewById<TextView>(R.id.dle)!!
        sayHelloView.setOnClickListener {
            sendSayHello()
        }

        avatarView = findViewById<GoldBorderRoundedView>(R.id.b2a)
        nameView = findViewById<TextView>(R.id.dpp)
        sexAgeView = findViewById<SexAgeView>(R.id.czn)
        userLevelView = findViewById<UserLevelView>(R.id.dz5)
        hostLevelView = findViewById<HostLevelView>(R.id.avt)
        followView = findViewById<TextView>(R.id.dk_)

        heatView = findViewById<TextView>(R.id.dvt)
        heatView?.setTypeface(typeface)
        labelView = findViewById<TextView>(R.id.dr5)
        timeView = findViewById<TextView>(R.id.dr8)
        timeView?.setTypeface(typeface)
        titleView = findViewById<TextView>(R.id.dk1)
        moreView = findViewById<TextView>(R.id.djw)

        loadingView = findViewById<ImageView>(R.id.b_f)


        // Hiding with INVISIBLE keeps their space in the layout; showMoments and showFocusFeeds
        // later make the more button visible only when this same check passes.
        if (!UserUtilsLite.canShowRecommend()) {
            feedContainer.visibility = View.INVISIBLE
            moreView?.visibility = View.INVISIBLE
            titleView?.visibility = View.INVISIBLE
        }
        // Requires the loading image's drawable to be an AnimationDrawable; the cast throws if it
        // is missing or of another type.
        animationDrawable = loadingView?.drawable as AnimationDrawable
    }

    private fun startLoading() {
        //loading
        animationDrawable?.start()
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Fills the profile row from author, or clears text and listeners and hides gender and levels
     * when it is null. The host level is set but kept hidden, and the user level shows only above
     * 0, so level 5 shows and level 0 is gone.
     */
    private fun bindAuthor(author: AuchorBean?) {
        author?.run {
            avatarView?.bindWithDefaults(this, avatar, verifiedType, tuHaoMedal)
            avatarView?.setOnClickListener {
                openProfile(uid)
            }
            nameView?.text = verifiedName
            sexAgeView?.setGenderAge(gender, 0)
            updateFollowButton()
            followView?.setOnClickListener {
                // Passes the author captured at bind time, not the field at click time.
                toggleFollow(author)
            }
            userLevelView?.setLevel(level)
            userLevelView?.visibility = if (level > 0) View.VISIBLE else View.GONE

            hostLevelView?.setLevel(charmlevel)
            hostLevelView?.visibility = View.GONE
        } ?: run {
            //clear author data
            avatarView?.bindWithDefaults(null, "", 0, 0)
            avatarView?.setOnClickListener(null)
            nameView?.text = ""
            sexAgeView?.visibility = View.GONE
            userLevelView?.visibility = View.GONE
            hostLevelView?.visibility = View.GONE
            followView?.isSelected = false
            // updateFollowButton recomputes isSelected from the author field, so the false set
            // above holds only when that field is null or not followed.
            updateFollowButton()
            followView?.setOnClickListener(null)
        }
    }

    /**
     * Selected state and text both follow author.followed; a null author counts as not followed.
     */
    private fun updateFollowButton() {
        followView?.run {
            isSelected = author?.followed ?: false
            text = StringUtils.getString(if (isSelected) R.string.a76 else R.string.dx)
        }
    }

    /**
     * Only sends the request; the button changes later in onEventMainThread. A logged-out user
     * goes to login instead, which needs the context to be an Activity because of the cast.
     */
    private fun toggleFollow(author: AuchorBean?) {
        if (UserUtilsLite.isLogin()) {
            author?.run {
                if (followed) {
                    UserNetHelper.unfollow(getUid().toString())
                } else {
                    UserNetHelper.follow(getUid().toString(), "0")
                }
            }
        } else {
            ActivityJumpUtils.jumpLoginActivity(context as Activity)
        }
    }


    private fun hideLoadingView() {
        loadingView?.visibility = View.GONE
        animationDrawable?.stop()
    }

    /**
     * Called from bindData or as the fallback of requestMoments; in the latter case the loading
     * animation started there is still running and is stopped here on either outcome.
     */
    private fun requestFocusFeeds() {
        val listener = object : ModelRequestListener<FocusData> {
            override fun onResponse(focusData: FocusData?) {
                hideLoadingView()
                if (focusData == null) {
                    // A null body goes to onFailure, which only hides the loading view and leaves
                    // the grid empty.
                    onFailure(null, 0, null, focusData)
                    return
                }
                val feeds = focusData.feeds

                showFocusFeeds(feeds)
            }

            override fun onFailure(error: HttpError?, errno: Int, s: String?, focusData: FocusData?) {
                hideLoadingView()
            }

            override fun onAsyncResponse(focusData: FocusData?) {

            }
        }
        val request = ModelAdapterRequest<FocusData>(0, HttpConstant.FEED.FOCUS_FEED, listener).apply {
            setParser(FocusData.FocusDataParser())
            // Asks for up to 9 feeds from offset 0 with the current location; with pageSize 3 that
            // is three pages for showFocusFeeds to cycle through.
            addGetParameter("num", "9")
            addGetParameter("name", "live")
            addGetParameter("offset", "" + 0)
            addGetParameter("province", Location.getProvince())
            addGetParameter("city", Location.getCity())
            addGetParameter("district", Location.getDistrict())
        }
        HttpClient.addRequest(request)
    }

    /**
     * A null body, a null list or an empty list is handled as a failure, and every failure falls
     * back to requestFocusFeeds, so the loading view is hidden by whichever reply finally shows
     * content.
     */
    private fun requestMoments() {
        startLoading()
        val listener = object : ModelRequestListener<MomentBean> {
            override fun onResponse(momentBean: MomentBean?) {
                if (momentBean == null) {
                    onFailure(null, 0, null, momentBean)
                    return
                }
                val moments = momentBean.list
                if (moments == null || moments.size <= 0) {
                    onFailure(null, 0, null, momentBean)
                    return
                }
                // Hidden only on a usable list; failure paths leave that to the focus feed reply.
                hideLoadingView()
                showMoments(moments)
            }

            override fun onFailure(error: HttpError?, errno: Int, s: String?, momentBean: MomentBean?) {
                requestFocusFeeds()
            }

            override fun onAsyncResponse(momentBean: MomentBean?) {

            }
        }
        val request = ModelRequest(HttpConstant.FEED.MOMENT_LIST, listener).apply {
            addGetParameter("relateid", relateId)
            addGetParameter("offset", "")
        }
        HttpClient.addRequest(request)
    }

    /**
     * Ignores an empty uid; opens the profile only from an Activity context and records a
     * "home_click" event with it.
     */
    private fun openProfile(uid: String) {
        if (TextUtils.isEmpty(uid)) return
        val activity = context
        if (activity != null && activity is Activity) {
            PersonalActivity.start(activity, uid, "", 0)
            EventAgentWrapper.onEvent(context, "home_click")
        }
    }

    /**
     * Runs before each new request so that results of the previous bind do not stay visible.
     */
    private fun clearContent() {
        titleView?.text = ""
        moreView?.visibility = View.GONE
        adapter?.clear()
    }

    private fun sendSayHello() {
        // Copying the mutable field to a local lets the null check smart-cast it.
        val author = author
        if (author == null) return
        val context = context ?: return
        // Nothing happens when the context is not an Activity.
        if (context is Activity) {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(context)
                return
            }

            // say hello
            val sayHelloDialog = SayHelloDialogManager(context, author.getUid())
            sayHelloDialog.show()
        }
    }

    /**
     * Reloads the current author's info by posting their uid; failures are ignored and the row
     * keeps its old data.
     */
    fun refreshAuthorInfo() {
        val listener = object : ModelRequestListener<AuchorBean> {
            override fun onFailure(error: HttpError, i: Int, s: String, bean: AuchorBean?) {
                // do nothing
            }

            override fun onResponse(bean: AuchorBean?) {
                // Accepts the reply only if its uid matches the author bound now, so a reply for
                // an author that a later bindData replaced is dropped.
                if (TextUtils.equals(bean?.getUid(), author?.getUid())) {
                    author = bean
                    bindAuthor(author)
                }
            }

            override fun onAsyncResponse(bean: AuchorBean?) {}
        }
        val request = ModelRequest(1, HttpConstant.Login.GET_USER_INFO, listener)
        request.addPostParameter("uid", author?.getUid())
        HttpClient.addRequest(request)
    }

    /**
     * Called for each finished stream; it resets the content area, starts the async requests and
     * fills the profile, heat and duration rows at once.
     */
    fun bindData(
        relateid: String, feed: BaseFocusFeed?,
        author: AuchorBean, liveDuration: Long?,
        heatText: String?, showLottie: Boolean
    ) {
        relateId = relateid
        this.author = author
        adapter?.relateId = relateid
        clearContent()
        if (!TextUtils.isEmpty(relateid)) {
            requestMoments()
        } else {
            requestFocusFeeds()
        }
        bindAuthor(author)
        var duration = 0L
        if (feed != null) {
            // A replay uses its own duration and highest heat; a live feed uses the caller's
            // liveDuration (0 if null) and heatText as given. Any other feed type runs neither
            // branch, so heat and label keep earlier values while duration stays 0.
            if (feed is ReplayFeed) {
                duration = feed.duration
                heatView?.text = NumberUtils.formatNumber(feed.highest_heat)
                labelView?.text = StringUtils.getString(R.string.bc4)
            } else if (feed is LiveFeed) {
                duration = liveDuration ?: 0L
                heatView?.text = heatText
                labelView?.text = StringUtils.getString(R.string.b00)
            }
        } else {
            labelView?.text = StringUtils.getString(R.string.bc4)
            heatView?.text = "0"
        }
        timeView?.text = TimeUtils.formatDuration(duration, ":")
        // INVISIBLE rather than GONE keeps the layout the same whether or not the animation shows.
        findViewById<LottieAnimationView>(R.id.bul)!!.visibility = if (showLottie) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.dst)!!.visibility = if (showLottie) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Checks first so repeated attaches never register twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.register(this)
        }
        detached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.unregister(this)
        }
        detached = true
    }

    /**
     * Type 3 is a follow result and type 4 an unfollow result; other types are ignored. Success
     * needs errno 0 and an event uid equal to the author's, so errno 0 for another uid still takes
     * the else branch and shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        if (detached) return
        when (userBean.type) {
            3 -> {
                //follow
                if (userBean.errno == 0 && TextUtils.equals(userBean.mUserId, author?.uid)) {
                    // The followed flag is changed locally and the button redrawn from it.
                    author?.followed = true
                    updateFollowButton()
                } else {
                    if (TextUtils.isEmpty(userBean.errmsg)) {
                        ToastUtils.showToastRes(context, R.string.ccf)
                    } else {
                        ToastUtils.showToast(context, userBean.errmsg)
                    }
                }
            }

            4 -> {
                //unfollow
                if (userBean.errno == 0 && TextUtils.equals(userBean.mUserId, author?.uid)) {
                    // Unfollow shows a toast on success too, while a successful follow shows none.
                    ToastUtils.showToastRes(context, R.string.cc_)
                    author?.followed = false
                    updateFollowButton()
                } else {
                    ToastUtils.showToastRes(context, R.string.ccf)
                }
            }
        }
    }

    /**
     * With 5 moments the more button reads "5个" and the grid gets the first 3; with 3 or fewer the
     * button is gone and its listener removed.
     */
    fun showMoments(moments: ArrayList<MomentItemBean>) {
        var size = moments.size
        titleView?.text = StringUtils.getString(R.string.b02)
        moreView?.let {
            if (size > pageSize) {
                if (UserUtilsLite.canShowRecommend()) {
                    it.visibility = View.VISIBLE
                }
                it.text = "${size}个"
                it.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, it.resources
                        .getDrawable(R.drawable.awa), null
                )

                // Opens the moments page for the same relateId, only when the clicked view's
                // context is an Activity.
                it.setOnClickListener { v->
                    val intent = Intent(v.context, MomentActivity::class.java)
                    intent.putExtra("relateid", relateId)
                    if (v.context is Activity) {
                        v.context.startActivity(intent)
                    }

                }
            } else {
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
        }
        if (size > pageSize) {
            size = pageSize
        }
        adapter?.setData(ArrayList(moments.subList(0, size)))
    }

    /**
     * The more button acts as a next-page control; index is captured by its listener and persists
     * across clicks.
     */
    fun showFocusFeeds(feeds: List<BaseFeed>) {
        val size = feeds.size
        var index = 0
        titleView?.text = if (size > 0) StringUtils.getString(R.string.ax6) else ""

        moreView?.let {
            if (size > 0) {
                if (size > pageSize) {
                    if (UserUtilsLite.canShowRecommend()) {
                        it.visibility = View.VISIBLE
                    }
                    it.text = StringUtils.getString(R.string.av9)
                    it.setCompoundDrawablesWithIntrinsicBounds(
                        it.resources.getDrawable(R.drawable.b6g),
                        null, null, null
                    )
                } else {
                    it.visibility = View.GONE
                }

                // show the next page of feeds, starting over after the last one
                it.setOnClickListener {
                    // With 7 feeds, clicks show items 0-3, 3-6, then 6-7, after which index
                    // returns to 0.
                    var last = index + pageSize
                    if (last > size) {
                        last = size

                    }
                    val feeds = feeds.subList(index, last)
                    adapter?.setData(ArrayList(feeds))

                    index = if (last >= size) 0 else last
                }
                // Shows the first page at once; performClick runs the listener even when the
                // button was set GONE for a list of pageSize or fewer, so short lists still fill
                // the grid.
                it.performClick()
            } else {
                // With no feeds the title is empty and the grid keeps what clearContent left, an
                // empty adapter when reached through bindData.
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
        }
    }


    /**
     * Hides the panel; the room shows again under it.
     */
    fun dismiss() {
        // Only changes visibility; pending requests and the event-bus registration stay until the
        // view is detached.
        visibility = View.GONE
    }

    /**
     * onClose runs from the top bar close button just before an Activity host is finished.
     */
    interface Listener {
        fun onClose()
    }
}
