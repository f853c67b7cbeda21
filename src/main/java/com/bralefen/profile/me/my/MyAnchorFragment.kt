/*
 * Shows a streamer's personal "me" screen: a header, a picture wall, the top three rank avatars,
 * club/charm/coin cards, an achievement strip and a grid of entry buttons. The host pushes data in
 * with updateData, and it reaches the views only when refreshViews runs at the end of
 * onViewCreated. After that, bindProfile and the badge setters update views directly. Clicks are
 * routed through one onClick. Some actions are handed to the host's Listener, while others open an
 * in-app web page or an activity directly.
 */
package com.bralefen.profile.me.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.base.BaseFragment
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.mytask.MyAssignmentActivity
import com.bralefen.network.HttpConstant
import com.bralefen.profile.adapter.AchievementAdapter
import com.bralefen.profile.me.MeBtnView
import com.bralefen.profile.me.PersonalHeaderInfoViewMe
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.views.RoundedImageView
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean
import com.kailin.yohoo.R

/**
 * Fragment that also acts as the shared click listener for every entry view it wires up in
 * onViewCreated.
 */
class MyAnchorFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * The bundle may be null, in which case the fragment simply has no arguments.
         */
        fun newInstance(bundle: Bundle?): MyAnchorFragment {
            val fragment = MyAnchorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * View references stay null until onViewCreated assigns them, so every use goes through a safe
     * call and is a no-op before the view exists.
     */
    private var headerView: PersonalHeaderInfoViewMe? = null
    private var firstBtnView: MeBtnView? = null
    private var secondBtnView: MeBtnView? = null
    private var wallContainer: LinearLayout? = null
    private var wallImage1: SimpleDraweeView? = null
    private var wallImage2: SimpleDraweeView? = null
    private var wallImage3: SimpleDraweeView? = null
    private var wallHint1: TextView? = null
    private var wallHint2: TextView? = null
    private var wallTitle: TextView? = null
    private var achievementList: RecyclerView? = null
    private var rankAvatar1: RoundedImageView? = null
    private var rankAvatar2: RoundedImageView? = null
    private var rankAvatar3: RoundedImageView? = null
    private var clubCard: MyCardItemView? = null
    private var charmCard: MyCardItemView? = null
    private var peppercoinCard: MyCardItemView? = null
    /**
     * Data cached by updateData and read once by refreshViews. These fields are not re-read when
     * the fields change later.
     */
    private var anchor: AuchorBean? = null
    private var wallet: WalletBean? = null
    private var rankGift: RankGiftDataBean? = null
    private var clubInfo: KnightGroupMyClubInfo? = null
    private var achievementMedals: AchievementMedalListBean? = null
    /**
     * -1 is the initial value. Any value of zero or less means refreshViews shows no count badge
     * on the first button.
     */
    private var pendingCount: Int = -1
    private var hasBadge: Boolean = false
    /**
     * Null until setListener is called. Until then, listener-based clicks do nothing.
     */
    private var listener: Listener? = null

    /**
     * Only stores values and touches no view. Call it before the view is created so refreshViews
     * picks them up; later calls have no visible effect unless bindProfile is invoked.
     * hasAnchorTaskRight is not stored.
     */
    fun updateData(
        anchor: AuchorBean?,
        wallet: WalletBean?,
        rankGift: RankGiftDataBean?,
        clubInfo: KnightGroupMyClubInfo?,
        achievementMedals: AchievementMedalListBean?,
        hasAnchorTaskRight: Boolean,
        pendingTaskCount: Int,
        hasPointMallBadge: Boolean
    ) {
        this.anchor = anchor
        this.wallet = wallet
        this.rankGift = rankGift
        this.clubInfo = clubInfo
        this.achievementMedals = achievementMedals
        this.pendingCount = pendingTaskCount
        this.hasBadge = hasPointMallBadge
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * A count of zero or below hides the count badge instead of showing "0".
     */
    fun setFirstBtnCount(count: Int) {
        if (count > 0) {
            firstBtnView?.updateBadge(MeBtnView.TYPE_COUNT, count)
        } else {
            firstBtnView?.hideBadge(MeBtnView.TYPE_COUNT)
        }
    }

    /**
     * The dot badge carries no number, so -1 is passed as its count.
     */
    fun setFirstBtnBadge(show: Boolean) {
        if (show) {
            firstBtnView?.updateBadge(MeBtnView.TYPE_DOT, -1)
        } else {
            firstBtnView?.hideBadge(MeBtnView.TYPE_DOT)
        }
    }

    fun setSecondBtnCount(count: Int) {
        if (count > 0) {
            secondBtnView?.updateBadge(MeBtnView.TYPE_COUNT, count)
        } else {
            secondBtnView?.hideBadge(MeBtnView.TYPE_COUNT)
        }
    }

    /**
     * The int is shown as its plain decimal text, with no formatting.
     */
    fun setCharmCardText(text: Int) {
        charmCard?.setValueText(text.toString())
    }

    /**
     * Relies on all view references being assigned, which is why onViewCreated calls it last.
     */
    private fun refreshViews() {
        // A positive count wins over the dot. For example, pendingCount 3 with hasBadge true shows
        // a "3" badge. With the defaults (-1, false), the first button's badges are left
        // untouched, not hidden.
        if (this.pendingCount > 0) {
            this.firstBtnView?.updateBadge(MeBtnView.TYPE_COUNT, this.pendingCount)
        } else if (this.hasBadge) {
            this.firstBtnView?.updateBadge(MeBtnView.TYPE_DOT, -1)
        }
        // The second button's count comes from stored preferences for the current user, not from
        // the data given to updateData.
        val pendingTaskCount = PreferenceManager.getAnchorTaskCount(UserUtilsLite.getUserId())
        setSecondBtnCount(pendingTaskCount)
        bindProfile(
            this.anchor,
            this.wallet,
            this.rankGift,
            this.clubInfo,
            this.achievementMedals
        )
    }

    // Passes touches on the achievement list on to its container
    private fun forwardTouch(layout: LinearLayout, view: View, event: MotionEvent): Boolean {
        // Returns whatever the title layout's onTouchEvent returns, so whether the list consumes
        // the touch depends on that layout.
        return layout.onTouchEvent(event)
    }

    /**
     * Fills up to three avatars from the start of the rank list.
     */
    private fun bindRankAvatars(rankGift: RankGiftDataBean?) {
        val loader = FrescoImageLoader.getInstance()
        val placeholder = R.drawable.bq1
        // Every slot gets the placeholder first, so a shorter or missing list never leaves an
        // older avatar visible.
        rankAvatar1?.let { loader.loadResource(it, placeholder) }
        rankAvatar2?.let { loader.loadResource(it, placeholder) }
        rankAvatar3?.let { loader.loadResource(it, placeholder) }
        if (rankGift == null) {
            return
        }
        val rankList = rankGift.rank
        if (rankList == null) {
            return
        }
        // Each size check guards its own slot. For example, a list of 2 loads avatars 1 and 2, and
        // avatar 3 keeps the placeholder. A missing avatar URL is passed as an empty string.
        if (rankList.size>0) {
            rankAvatar1?.let {
                loader.loadImage(it, rankList.getOrNull(0)?.user?.avatar ?: "", "user_avatar")
            }
        }
        if (rankList.size>1) {
            rankAvatar2?.let {
                loader.loadImage(it, rankList.getOrNull(1)?.user?.avatar ?: "", "user_avatar")
            }
        }
        if (rankList.size>2) {
            rankAvatar3?.let {
                loader.loadImage(it, rankList.getOrNull(2)?.user?.avatar ?: "", "user_avatar")
            }
        }
    }

    /**
     * Switches between an empty-state layout and a three-image layout, based on how many wall
     * entries the anchor has.
     */
    private fun bindWall(anchor: AuchorBean) {
        // A null wall counts as size 0. So null, 0 or 1 entries all take the empty state.
        if ((anchor.wall?.size ?: 0) < 2) {
            // Empty state: the default image is in the first slot, the other two slots are hidden,
            // both hints are shown and the title is cleared.
            wallContainer?.setBackgroundResource(R.drawable.a6p)
            wallImage1?.let {
                FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUrl(R.drawable.bpy), "my")
            }
            wallImage2?.visibility = View.GONE
            wallImage3?.visibility = View.GONE
            wallHint1?.visibility = View.VISIBLE
            wallHint2?.visibility = View.VISIBLE
            wallTitle?.text = ""
            return
        }
        // All three slots are reset to the default image before real entries are loaded over them,
        // so unfilled slots never keep older pictures.
        wallImage1?.let {
            FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUrl(R.drawable.bpy), "my")
        }
        wallImage2?.let {
            FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUrl(R.drawable.bpy), "my")
        }
        wallImage3?.let {
            FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUrl(R.drawable.bpy), "my")
        }
        wallHint1?.visibility = View.GONE
        wallHint2?.visibility = View.GONE
        wallImage2?.visibility = View.VISIBLE
        wallImage3?.visibility = View.VISIBLE
        wallTitle?.text = StringUtils.getString(R.string.bn7)
        wallContainer?.setBackgroundResource(R.drawable.a6q)
        // The slots show wall entries at positions 1, 2 and 3. For example, a wall of size 3 fills
        // slots one and two, and slot three keeps the default image.
        wallImage1?.let {
            FrescoImageLoader.getInstance().loadImage(it, anchor.wall!![1], "my")
        }
        val size = anchor.wall!!.size
        if (size > 2) {
            wallImage2?.let {
                FrescoImageLoader.getInstance().loadImage(it, anchor.wall!![2], "my")
            }
        }
        if (size > 3) {
            wallImage3?.let {
                FrescoImageLoader.getInstance().loadImage(it, anchor.wall!![3], "my")
            }
        }
    }

    private fun openCharmLevel() {
        // Logs the analytics event before opening the charm-level page without a share option.
        EventAgentWrapper.onEvent(getActivity(), "meilidengji_mine")
        val h5 = JumpUtils.H5Inner.create(HttpConstant.CharmLevel.URL)
        h5.setShowShare(false)
        h5.start()
    }

    private fun openFlowCard() {
        // Opens a fixed web page with sharing off and a title from string resources.
        val h5 = JumpUtils.H5Inner.create("https://web.example/static/flowcard/index.html")
        h5.setShowShare(false)
        h5.setTitle(StringUtils.getString(R.string.brd))
        h5.start()
    }

    private fun openFmcpPage() {
        val h5 = JumpUtils.H5Inner.create("https://web.example/pagenew/fmcp/index.html")
        h5.setShowShare(false)
        h5.start()
    }

    private fun openContributeList() {
        // Passes the current user id and shows the page full screen with a transparent status bar.
        // The click event is logged after the page starts.
        val h5 = JumpUtils.H5Inner.create(StringUtils.getContributeListUrl(false, true))
        h5.setShowShare(false)
        h5.setUserId(UserUtilsLite.getUserId())
        h5.setFullScreen(true)
        h5.setTransparentStatusBar(true)
        h5.start()
        EventAgentWrapper.onEvent(getActivity(), "personal_contribute_list_click")
    }

    private fun openAddIdPage() {
        val h5 = JumpUtils.H5Inner.create(H5UrlConstants.addIdUrl)
        h5.setShowShare(false)
        h5.start()
    }

    private fun openHjzbqdzyPage() {
        val h5 = JumpUtils.H5Inner.create("https://web.example/pagenew/hjzbqdzy/index.html")
        h5.setShowShare(false)
        h5.start()
    }

    private fun openWhdccmjPage() {
        val h5 = JumpUtils.H5Inner.create("https://web.example/pagenew/whdccmj/index.html")
        h5.setShowShare(false)
        h5.start()
    }

    private fun openFamilyInvitePoster() {
        val h5 = JumpUtils.H5Inner.create(H5UrlConstants.familyInvitePosterUrl)
        h5.setShowShare(false)
        h5.start()
    }

    private fun openAnchorPage() {
        val h5 = JumpUtils.H5Inner.create(H5UrlConstants.anchorUrl)
        h5.setShowShare(false)
        h5.start()
    }

    private fun openAuthorRecordWall() {
        val h5 = JumpUtils.H5Inner.create("https://web.example/web/share/banner/2019/authorRecordWall/index.html?page=h5Full")
        h5.setShowShare(false)
        h5.start()
    }

    private fun openAssignment() {
        // The two extras select which task list the activity shows. The listener is told only
        // after the activity has been started.
        val intent = Intent(getActivity(), MyAssignmentActivity::class.java)
        intent.putExtra("task_type", 8)
        intent.putExtra("anchor_living_task", true)
        startActivity(intent)
        listener?.openTaskClick()
    }

    /**
     * Public, so the host can rebind without refreshViews. The header is bound even when anchor is
     * null, while the wall and cards keep their previous content in that case.
     */
    fun bindProfile(
        anchor: AuchorBean?,
        wallet: WalletBean?,
        rankGift: RankGiftDataBean?,
        clubInfo: KnightGroupMyClubInfo?,
        achievementMedals: AchievementMedalListBean?
    ) {
        headerView?.bindAuchor(anchor)
        // The achievement adapter is updated only when a medal list exists and the list already
        // has an AchievementAdapter. Otherwise, old medals stay.
        if (achievementMedals?.list != null && achievementList?.adapter is AchievementAdapter) {
            (achievementList?.adapter as AchievementAdapter).setData(achievementMedals.list)
        }
        bindRankAvatars(rankGift)
        if (anchor != null) {
            bindWall(anchor)
            val levels = anchor.levelPics
            if (levels != null) {
                clubCard?.setIconUrl(levels.clubIcon)
                // An empty or null charm icon URL falls back to a bundled drawable.
                charmCard?.setIconUrl(
                    levels.charmLevel?.takeIf { !TextUtils.isEmpty(it) }
                        ?: FrescoImageLoader.getResourceUrl(R.drawable.bq6)
                )
                peppercoinCard?.setIconUrl(levels.peppercoinIcon)
            }
            // Member count defaults to 0 when club info or its count is missing.
            clubCard?.setValueText("${anchor.clubinfo?.membernum ?: 0}\u4eba")
            charmCard?.setValueText(anchor.charmlevel.toString())
        }
        // The coin card value always comes from the wallet balance for the current user, read on
        // every bind, not from the wallet argument.
        val coins = WalletManager.getBalance(UserUtilsLite.getUserId())
        peppercoinCard?.setValueText(NumberUtils.formatNumber(coins))
    }

    override fun onClick(view: View?) {
        // Maps each clicked view id to an action. Unknown ids, and a null view, fall through to
        // the empty branch.
        when (view?.id) {
            R.id.bq9 -> {
                listener?.openDynamicClick()
                EventAgentWrapper.onEvent(getActivity(), "visitpicswall_mine")
            }
            com.qihoo.qchat.R.id.message -> listener?.openChatListClick()
            R.id.d76 -> openAssignment()
            R.id.bpe -> openFmcpPage()
            R.id.c0r -> listener?.openLocalVideoClick()
            R.id.afr -> listener?.openEquipmentPageClick()
            R.id.c18 -> listener?.openPaymentClick()
            R.id.c0p -> openFlowCard()
            R.id.c0i -> listener?.openBackpackClick()
            R.id.c0t -> openFamilyInvitePoster()
            R.id.c11 -> openAnchorPage()
            R.id.c0v -> openAddIdPage()
            R.id.bpi -> openContributeList()
            R.id.s0 -> listener?.openFansGroupClick()
            R.id.rz -> openCharmLevel()
            // The coin card logs its own event and then opens the same payment flow as the
            // recharge button.
            R.id.s1 -> {
                EventAgentWrapper.onEvent(getActivity(), "huajiaobi_mine")
                listener?.openPaymentClick()
            }
            R.id.bq3 -> listener?.openAchievementPageClick()
            R.id.bcn -> openWhdccmjPage()
            R.id.fk -> openHjzbqdzyPage()
            R.id.c13 -> openAuthorRecordWall()
            // Both shop entries lead to the same listener action.
            R.id.dze -> listener?.openShopClick()
            R.id.e0x -> listener?.openShopClick()
            R.id.bcv -> listener?.openHelpClick()
            R.id.ahr -> listener?.openLaboratoryClick()
            else -> {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment framework adds it.
        return inflater.inflate(R.layout.sb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = view.findViewById(R.id.bwo)
        headerView?.setInfoVisible(false)
        headerView?.setCompact(false)

        val currentAnchor = UserUtils.getCurrentAuchorBean()
        // The header is pre-filled with the stored anchor only for logged-in users. refreshViews
        // later rebinds it with the data from updateData.
        if (UserUtilsLite.isLogin()) {
            headerView?.bindAuchor(currentAnchor)
        }

        wallContainer = view.findViewById(R.id.bq9)
        wallContainer?.setOnClickListener(this)
        wallImage1 = view.findViewById(R.id.cus)
        wallImage2 = view.findViewById(R.id.cut)
        wallImage3 = view.findViewById(R.id.cuu)
        wallHint1 = view.findViewById(R.id.dvn)
        wallHint2 = view.findViewById(R.id.dvm)
        wallTitle = view.findViewById(R.id.dvo)

        firstBtnView = view.findViewById(com.qihoo.qchat.R.id.message)
        firstBtnView?.setOnClickListener(this)

        secondBtnView = view.findViewById(R.id.d76)
        secondBtnView?.setOnClickListener(this)

        view.findViewById<MeBtnView>(R.id.bpe).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c0r).setOnClickListener(this)

        val btnEquip = view.findViewById<MeBtnView>(R.id.afr)
        // Shown only when the stored flag equals exactly 1. When unset it defaults to 0, so the
        // button stays hidden.
        btnEquip.visibility = if (PreferenceManagerLite.getInt("my_equipment_switch", 0) == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        btnEquip.setOnClickListener(this)

        val btnRecharge = view.findViewById<MeBtnView>(R.id.c18)
        // Hidden if either recharge switch is off. The click listener is still attached, though it
        // cannot be tapped while gone.
        if (!PreferenceManager.isRechargeSwitchOn() || !PreferenceManager.isRechargeEntryVisible()) {
            btnRecharge.visibility = View.GONE
        }
        btnRecharge.setOnClickListener(this)

        view.findViewById<MeBtnView>(R.id.c0p).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c0i).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c0t).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c11).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c0v).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.bpi).setOnClickListener(this)

        rankAvatar1 = view.findViewById(R.id.cqm)
        rankAvatar2 = view.findViewById(R.id.cqn)
        rankAvatar3 = view.findViewById(R.id.cqo)

        clubCard = view.findViewById(R.id.s0)
        charmCard = view.findViewById(R.id.rz)
        peppercoinCard = view.findViewById(R.id.s1)
        clubCard?.setOnClickListener(this)
        charmCard?.setOnClickListener(this)
        peppercoinCard?.setOnClickListener(this)

        val titleView = view.findViewById<LinearLayout>(R.id.bq3)
        titleView.setOnClickListener(this)

        achievementList = view.findViewById(R.id.csf)
        // Touches on the horizontal medal strip are passed to the title layout, so the title's
        // behaviour also applies over the strip.
        achievementList?.setOnTouchListener { v, event -> forwardTouch(titleView, v, event) }
        val linearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        achievementList?.layoutManager = linearLayoutManager
        val adapter = AchievementAdapter(getContext(), 30, 30, 10)
        achievementList?.adapter = adapter

        val btnHomeShop = view.findViewById<MyFunctionItemView>(R.id.dze)
        // Unlike the equipment flag, this one defaults to 1, so the shop entry is visible unless
        // the flag is set to something else.
        btnHomeShop.visibility = if (PreferenceManagerLite.getInt("home_shop_switch", 1) == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        btnHomeShop.setOnClickListener(this)
        view.findViewById<MyFunctionItemView>(R.id.bcn).setOnClickListener(this)
        view.findViewById<MyFunctionItemView>(R.id.fk).setOnClickListener(this)
        view.findViewById<MyFunctionItemView>(R.id.c13).setOnClickListener(this)

        val btnStore = view.findViewById<MyFunctionItemView>(R.id.e0x)
        // When disabled, the entry is hidden and gets no click listener at all.
        if (LocalVideoManager.isDisabled()) {
            btnStore.visibility = View.GONE
        } else {
            btnStore.setOnClickListener(this)
        }
        view.findViewById<MyFunctionItemView>(R.id.bcv).setOnClickListener(this)
        view.findViewById<MyFunctionItemView>(R.id.ahr).setOnClickListener(this)

        // Runs last, so every view reference above is set before cached data is bound.
        refreshViews()
    }
}
