/*
 * Shows the signed-in user's profile card: avatar, name, level, UID, follow counts, wallet
 * balances, the top contributors' avatars and an optional hint banner. It also sends taps on its
 * entries to activities, H5 pages or the host's Listener. Data can be handed in before the view
 * exists, either through setUserInfo or through the argument Bundle. onViewCreated finds the
 * views, points every clickable one at onClick, applies the message badges from the arguments and
 * then calls refresh, which draws through bindUserInfo. bindUserInfo both stores its inputs and
 * redraws, so a later refresh redraws with the last values passed in.
 */
package com.bralefen.profile.me.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.BaseFragment
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.env.AppEnvLite
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.me.AboutUsActivity
import com.bralefen.me.ChildModeSettingActivity
import com.bralefen.me.ModifyUserActivity
import com.bralefen.me.SettingActivity
import com.bralefen.mytask.MyAssignmentActivity
import com.bralefen.profile.me.MeBtnView
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.profile.views.FansCountributeView
import com.bralefen.profile.views.FansItemView
import com.bralefen.profile.views.PersonalInfoViewListenerImpl
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.ranklist.bean.RankGiftItemBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.views.UserLevelView
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean
import com.kailin.yohoo.R

/**
 * Acts as the single click listener for every tappable view it registers, so each new entry needs
 * both a setOnClickListener call in onViewCreated and a branch in onClick.
 */
class MyUserFragment : BaseFragment(), View.OnClickListener {
    private var coinText: TextView? = null
    private var xindongText: TextView? = null
    private var xsbText: TextView? = null
    private var walletBtn: MeBtnView? = null
    private var messageBtn: MeBtnView? = null
    private var userLevelBtn: MeBtnView? = null
    private var listener: Listener? = null
    private var user: AuchorBean? = null
    private var wallet: WalletBean? = null
    private var rankData: RankGiftDataBean? = null
    /**
     * A value of -1 or 0 means refresh shows no count badge, because refresh only draws the count
     * when it is positive.
     */
    private var unreadCount = -1
    /**
     * Only matters when unreadCount is not positive, because refresh lets a positive count take
     * precedence over the dot.
     */
    private var msgIndicatorState = false

    private var nameText: TextView? = null
    private var scoreIconView: ImageView? = null
    private var levelView: UserLevelView? = null
    private var avatarView: ImageView? = null
    private var uidIconView: ImageView? = null
    private var uidText: TextView? = null
    private var followingText: TextView? = null
    private var followerText: TextView? = null
    private var fansView: FansItemView? = null
    private var hintLayout: LinearLayout? = null
    private var hintContainer: ConstraintLayout? = null
    private var hintText: TextView? = null
    private var bannerBgView: ImageView? = null
    private var bannerIconView: ImageView? = null

    /**
     * Neither badge branch hides anything, so a badge that is already shown stays when the count
     * is zero and the indicator is off. The wallet badge always comes from the stored award count
     * for the current user id, not from the wallet field. A missing user falls back to the current
     * AuchorBean before drawing.
     */
    private fun refresh(){
        if (unreadCount > 0) {
            messageBtn?.updateBadge(MeBtnView.TYPE_COUNT, unreadCount)
        } else if (msgIndicatorState){
            messageBtn?.updateBadge(MeBtnView.TYPE_DOT, -1)
        }
        setWalletCount(PreferenceManager.getAwardCount(UserUtilsLite.getUserId()))
        if (user == null) {
            user = UserUtils.getCurrentAuchorBean()
        }
        bindUserInfo(this.user, wallet, rankData)
    }

    /**
     * Only stores values and draws nothing. The stored user, wallet, rank data and badge state
     * reach the screen when refresh runs at the end of onViewCreated, or when bindUserInfo is
     * called again.
     */
    fun setUserInfo(user: AuchorBean?, wallet: WalletBean?, rankData: RankGiftDataBean?, clubInfo: KnightGroupMyClubInfo?, medalList: AchievementMedalListBean?, clubSwitch: Boolean, unreadCount: Int, msgIndicatorState: Boolean){
        this.user = user
        this.wallet = wallet
        this.rankData = rankData
        this.unreadCount = unreadCount
        this.msgIndicatorState = msgIndicatorState
    }

    companion object {
        /**
         * onViewCreated reads the "msgIndicatorState" and "msgUnreadCount" keys from this Bundle
         * to set the message badge.
         */
        fun newInstance(params: Bundle?): MyUserFragment {
            val fragment = MyUserFragment()
            fragment.arguments = params
            return fragment
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Changes only the count badge and leaves the dot as it is. It does not update the unreadCount
     * field, so a later refresh still uses the stored count.
     */
    fun setMessageCount(count: Int) {
        if (count > 0) {
            messageBtn?.updateBadge(MeBtnView.TYPE_COUNT, count)
        } else {
            messageBtn?.hideBadge(MeBtnView.TYPE_COUNT)
        }
    }

    /**
     * Independent of the count badge, so the dot and the count can be shown or hidden separately.
     */
    fun setMessageIndicator(show: Boolean) {
        if (show) {
            messageBtn?.updateBadge(MeBtnView.TYPE_DOT, -1)
        } else {
            messageBtn?.hideBadge(MeBtnView.TYPE_DOT)
        }
    }

    /**
     * A count of 0 or below hides the badge. For example, 3 shows "3" and 0 removes it.
     */
    fun setWalletCount(count: Int) {
        if (count > 0) {
            walletBtn?.updateBadge(MeBtnView.TYPE_COUNT, count)
        } else {
            walletBtn?.hideBadge(MeBtnView.TYPE_COUNT)
        }
    }

    /**
     * Fields are overwritten before drawing, including with null. With a null user the profile
     * block is skipped, but the balances are still drawn. A null or empty rank list leaves the
     * previously shown contributor avatars in place.
     */
    fun bindUserInfo(user: AuchorBean?, wallet: WalletBean?, rankData: RankGiftDataBean?) {
        this.user = user
        this.wallet = wallet
        this.rankData = rankData

        user?.let { u ->
            u.getScoreInfoIcon().let { scoreIcon ->
                if (scoreIcon.isNullOrEmpty()){
                    // Hidden when the user has no score icon, so no stale or empty image is left
                    // in the header.
                    scoreIconView?.visibility = View.GONE
                } else {
                    scoreIconView?.visibility = View.VISIBLE
                    scoreIconView?.let { GlideImageLoader.getInstance().load(scoreIcon, it) }
                }
            }

            val title = u.yohoo_app_hint?.title ?: ""
            val icon = u.yohoo_app_hint?.icon_url ?: ""
            val bgUrl = u.yohoo_app_hint?.background_url ?: ""
            val url = u.yohoo_app_hint?.jump_url ?: ""

            // The banner needs a title, a background and a jump URL. The icon is optional and is
            // only hidden when empty.
            if (title.isNotEmpty() && bgUrl.isNotEmpty() && url.isNotEmpty()){
                hintContainer?.visibility = View.VISIBLE
                hintText?.text = title
                bannerBgView?.let { GlideImageLoader.getInstance().load(bgUrl, it) }
                bannerIconView?.visibility = if (icon.isEmpty()) View.GONE else View.VISIBLE
                bannerIconView?.let { GlideImageLoader.getInstance().load(icon, it) }
            } else {
                hintContainer?.visibility = View.GONE
            }

            // The card grows and changes background while the hint banner is shown
            val showHint = hintContainer?.visibility == View.VISIBLE
            // If the layout params are not LinearLayout.LayoutParams, the height, background and
            // padding all stay unchanged. With the banner shown the card is 76dp tall with 10dp
            // top padding; without it, the card is 66dp tall with 1dp top padding.
            val hintParams = hintLayout?.layoutParams as? LinearLayout.LayoutParams
            hintParams?.let { params ->
                params.height = if (showHint) DisplayUtils.dip2px(76f) else DisplayUtils.dip2px(66f)
                hintLayout?.layoutParams = params
                hintLayout?.setBackgroundResource(if (showHint) R.drawable.d5 else R.drawable.arq)
                hintLayout?.setPadding(DisplayUtils.dip2px(1f), DisplayUtils.dip2px(if (showHint) 10f else 1f), DisplayUtils.dip2px(1f), DisplayUtils.dip2px(1f))
            }

            avatarView?.let {
                // Rounds the avatar corners by 16dp and uses the same drawable both as the
                // placeholder and when loading fails.
                GlideImageLoader.getInstance().loadRoundImage(
                    u.getAvatarM(),
                    it,
                    DisplayUtils.dip2px(16f),
                    R.drawable.b3x,
                    R.drawable.b3x
                )
            }

            nameText?.text = u.getVerifiedName()
            levelView?.setLevel(u.level, u.isOfficial)

            u.getDisplayUid().let { uid ->
                if (uid.isNullOrEmpty()) {
                    uidIconView?.visibility = View.GONE
                    uidText?.text = "ID号:" + u.getUid()
                } else {
                    uidIconView?.visibility = View.VISIBLE
                    uidText?.text = " $uid"
                }
            }

            followingText?.text = NumberUtils.formatNumber(u.followings.toLong())
            followerText?.text = NumberUtils.formatNumber(u.followers.toLong())
        }

        // The coin balance is read from WalletManager for the current user id, not from the wallet
        // argument, so it is drawn even when wallet is null.
        val amount = WalletManager.getBalance(UserUtilsLite.getUserId())
        coinText?.text = NumberUtils.formatNumber(amount)
        xindongText?.text = NumberUtils.formatNumber(wallet?.account?.xindong ?: 0L)
        // xsb_balance is a string. It is parsed as a float, falling back to 0 when missing or
        // unparsable, and then truncated, so "12.9" shows as 12.
        xsbText?.text = NumberUtils.formatNumber(NumberUtils.parseFloat(wallet?.account?.xsb_balance ?: "0", 0f).toLong())

        rankData?.rank?.let {
            if (it.isNotEmpty()) {
                showFansAvatars(it)
            }
        }
    }

    /**
     * Takes the first three ranked entries before dropping those without an avatar. For example,
     * avatars "", "a", "b", "c" give only ["a", "b"], so fewer than three avatars can be shown.
     */
    private fun showFansAvatars(data: List<RankGiftItemBean>?) {
        if (data == null || data.isEmpty()) return
        val images = arrayListOf<String>()
        data.take(3).forEach { item ->
            item.user?.avatar?.let { url ->
                if (!TextUtils.isEmpty(url)) {
                    images.add(url)
                }
            }
        }
        fansView?.setAvatars(images)
    }

    /**
     * The ids handled here must match the views registered in onViewCreated. The early returns in
     * several branches stop the action when the child-mode check returns true.
     */
    override fun onClick(v: View?) {
        val infoListener = PersonalInfoViewListenerImpl()
        when (v?.id) {
            R.id.h7 -> openEditProfile()
            R.id.cis -> {
                val uid = user?.getUid()
                // Without a uid there is no contribution list to open, so the tap is ignored.
                if (uid.isNullOrEmpty()) return
                FansCountributeView.showContributeList(uid, activity)
            }
            R.id.bph -> {
                if (ChildModeDialogHelper.checkChildMode()) return
                infoListener.openFollowingList(user, context)
            }
            R.id.bpk -> {
                if (ChildModeDialogHelper.checkChildMode()) return
                infoListener.openFollowerList(user, context)
            }
            // Opens the current user's own personal page by user id, even before user has been
            // bound.
            R.id.c_s -> PersonalActivity.start(context, UserUtilsLite.getUserId(), "", 0)
            R.id.cr7 -> {
                // Both events are sent before the host opens payment, so they are counted even
                // when no listener is set.
                EventAgentWrapper.onEvent(activity, "huajiaodou_mine")
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "recharge_entry")
                listener?.openPaymentClick()
            }
            R.id.cr3 -> openWithdraw()
            R.id.bie -> openUserLevel()
            com.qihoo.qchat.R.id.message -> {
                listener?.openChatListClick()
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "my_news")
            }
            R.id.d76 -> openTask()
            R.id.c0o -> openFamily()
            R.id.afr -> {
                listener?.openEquipmentPageClick()
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "my_dressup")
            }

            R.id.c0j -> openBillPage()

            R.id.c0i -> {
                listener?.openBackpackClick()
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "my_knapsack")
            }
            R.id.e0x -> listener?.openShopClick()
            R.id.c15 -> openSettings()
            R.id.av -> {
                val intent = Intent(context, AboutUsActivity::class.java)
                context?.startActivity(intent)
            }
            // The copied value prefers display_uid over the raw uid, matching what the UID label
            // shows.
            R.id.diq -> {
                if (ChildModeDialogHelper.checkChildMode()) return
                var myUid = user?.getUid()
                if (!TextUtils.isEmpty(user?.display_uid)) {
                    myUid = user?.display_uid
                }
                if (myUid.isNullOrEmpty()) {
                    return
                }
                UserUtils.copyToClipboard(myUid, StringUtils.getString(R.string.bqh))
            }
            R.id.bq1 -> {
                // Reads the jump URL from the stored user at tap time, so it follows the latest
                // bindUserInfo rather than the value checked when the banner was drawn.
                val jumpUrl = user?.yohoo_app_hint?.jump_url
                if (jumpUrl.isNullOrEmpty()){
                    return
                }
                val innerJump = JumpUtils.H5Inner.create(jumpUrl)
                innerJump.setFlag(false)
                innerJump.start()
            }
            R.id.ahr -> listener?.openLaboratoryClick()
        }
    }

    private fun openUserLevel() {
        val innerJump = JumpUtils.H5Inner.create(H5UrlConstants.userLevelUrl)
        innerJump.setFlag(false)
        innerJump.start()
        EventAgentWrapper.onEvent(activity, "yonghudengji_mine")
    }

    /**
     * Starts the task activity first and then notifies the listener, so the host hears about the
     * tap even though the fragment has already navigated.
     */
    private fun openTask() {
        startActivity(Intent(activity, MyAssignmentActivity::class.java))
        listener?.openTaskClick()
        EventAgentWrapper.onEvent(activity, "my_task")
    }

    private fun openWithdraw() {
        EventAgentWrapper.onEvent(activity, "jinbi_mine")
        EventAgentWrapper.onEvent(activity, "withdrawal_entrance")
        val userUrl = H5UrlConstants.socialAccountUrl
        val innerJump = JumpUtils.H5Inner.create(userUrl)
        innerJump.setFlag(false)
        innerJump.start()
    }

    private fun openBillPage() {
        // The bill URL is built from the current user id together with the fixed argument "3"
        // passed to getRechargeRecordUrl.
        val innerJump = JumpUtils.H5Inner.create(StringUtils.getRechargeRecordUrl(UserUtilsLite.getUserId(), "3"))
        innerJump.setFlag(false)
        innerJump.start()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "my_bill")
    }

    private fun openFamily() {
        val innerJump = JumpUtils.H5Inner.create(H5UrlConstants.familyInvitePosterUrl)
        innerJump.setFlag(false)
        innerJump.start()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "my_family")
    }

    private fun openSettings() {
        // Child mode opens a different settings activity. Both analytics events are sent in either
        // case.
        if (PreferenceManagerLite.isChildMode()) {
            startActivity(Intent(activity, ChildModeSettingActivity::class.java))
        } else {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        EventAgentWrapper.onEvent(activity, "setting_enter")
        EventAgentWrapper.onEvent(activity, "me_set_click")
    }

    private fun openEditProfile() {
        // Returns before navigating or logging when the child-mode check returns true, so no edit
        // event is recorded then.
        if (ChildModeDialogHelper.checkChildMode()) return
        startActivity(Intent(context, ModifyUserActivity::class.java))
        EventAgentWrapper.onEvent(context, "edit_my_profile")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sd, container, false)
    }

    /**
     * Every view field stays null until this runs, and the setters above do nothing before then
     * because they use safe calls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        walletBtn = view.findViewById(R.id.d76)
        messageBtn = view.findViewById(com.qihoo.qchat.R.id.message)
        coinText = view.findViewById(R.id.dme)
        xindongText = view.findViewById(R.id.dw3)
        xsbText = view.findViewById(R.id.did)
        userLevelBtn = view.findViewById(R.id.bie)
        nameText = view.findViewById(R.id.c2x)
        scoreIconView = view.findViewById(R.id.fw)
        levelView = view.findViewById(R.id.dz5)
        avatarView = view.findViewById(R.id.h7)
        uidIconView = view.findViewById(R.id.dmj)
        uidText = view.findViewById(R.id.awq)
        followingText = view.findViewById(R.id.dk7)
        followerText = view.findViewById(R.id.djq)
        fansView = view.findViewById(R.id.cis)
        hintContainer = view.findViewById(R.id.bq1)
        hintText = view.findViewById(R.id.dow)
        bannerBgView = view.findViewById(R.id.b_h)
        bannerIconView = view.findViewById(R.id.b_i)
        hintLayout = view.findViewById(R.id.bq0)

        avatarView?.setOnClickListener(this@MyUserFragment)
        messageBtn?.setOnClickListener(this@MyUserFragment)
        walletBtn?.setOnClickListener(this@MyUserFragment)
        userLevelBtn?.setOnClickListener(this@MyUserFragment)
        followingText?.setOnClickListener(this@MyUserFragment)
        followerText?.setOnClickListener(this@MyUserFragment)
        fansView?.setOnClickListener(this@MyUserFragment)
        hintContainer?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.cr7)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.cr3)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.c0i)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.e0x)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.av)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.c15)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.ahr)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.c0j)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.c0o)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.bpk)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.bph)?.setOnClickListener(this@MyUserFragment)
        view.findViewById<View>(R.id.diq)?.setOnClickListener(this@MyUserFragment)
        // Top padding equal to the status bar height keeps the header content below the status
        // bar. The 55dp bottom padding leaves room beneath the card.
        view.findViewById<ConstraintLayout>(R.id.c_s)?.apply {
            setPadding(0, DisplayUtils.getStatusBarHeight(this@MyUserFragment.context), 0, DisplayUtils.dip2px(55f))
            setOnClickListener(this@MyUserFragment)
        }
        view.findViewById<MeBtnView>(R.id.afr).apply {
            // The equipment entry is shown only when the stored "my_equipment_switch" value is
            // exactly 1. When the value is missing the default is 0, which hides it.
            visibility = if (PreferenceManagerLite.getInt("my_equipment_switch", 0) == 1) View.VISIBLE else View.GONE
            setOnClickListener(this@MyUserFragment)
        }

        xsbText?.typeface = GlobalFunctionsLite.getTypeface()
        followerText?.typeface = GlobalFunctionsLite.getTypeface()
        coinText?.typeface = GlobalFunctionsLite.getTypeface()
        xindongText?.typeface = GlobalFunctionsLite.getTypeface()
        followingText?.typeface = GlobalFunctionsLite.getTypeface()

        arguments?.run {
            // Missing keys read as false and 0, so no badge is drawn from absent arguments. As in
            // refresh, a positive count wins over the dot, and these values are not copied into
            // the fields.
            val msgIndicatorState = arguments?.getBoolean("msgIndicatorState")
            val msgUnreadCount = arguments?.getInt("msgUnreadCount")
            msgUnreadCount?.run {
                if (this > 0) {
                    messageBtn?.updateBadge(MeBtnView.TYPE_COUNT, msgUnreadCount)
                } else if (msgIndicatorState == true) {
                    messageBtn?.updateBadge(MeBtnView.TYPE_DOT, -1)
                }
            }
        }
        // Must run after the view lookups above, because refresh draws into those views. Its
        // stored badge state can add to the badge set from the arguments.
        refresh()
    }
}
