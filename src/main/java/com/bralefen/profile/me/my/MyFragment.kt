/*
 * Builds a "my page" screen with two tabs, a user tab and an anchor tab, each hosted by a child
 * fragment in one container. MeFragmentDataLoader fetches profile, wallet, rank gift, club and
 * medal data. onDataLoaded caches these in fields, pushes them into whichever child fragments
 * exist and refreshes the title bar. A child fragment created later receives the cached values
 * when it is first added, so a tab opened after loading still starts with current data. Event bus
 * handlers, registered in onCreate and removed in onDestroy, reload user info or update the charm
 * level, and the child fragments call back through Listener to open activities and H5 pages.
 */
package com.bralefen.profile.me.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.engine.logfile.LogManagerLite
import com.bralefen.base.BaseFragment
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.childmode.ChildModePageView
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.laboratory.LaboratoryActivity
import com.bralefen.main.home.bean.TabEvent
import com.bralefen.main.message.chatlist.ChatSessionListActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.me.ChildModeSettingActivity
import com.bralefen.me.ModifyUserActivity
import com.bralefen.me.SettingActivity
import com.bralefen.me.bean.StarNumBean
import com.bralefen.mytask.MyTaskState
import com.bralefen.payment.PaymentActivity
import com.bralefen.profile.me.MeFragmentDataLoader
import com.bralefen.profile.me.MeFragmentHook
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.TextViewWithBlodFont
import com.bralefen.wallet.bean.WalletBean
import com.kailin.yohoo.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for the tab labels and the setting and edit buttons, and as the
 * Listener the child fragments use to report taps back to this fragment.
 */
class MyFragment : BaseFragment(),View.OnClickListener,Listener{


    /**
     * Starts at -1 until the arguments or setUnreadCount supply a count; showMsgIndicator only
     * acts while this is not above 0.
     */
    private var unReadCount: Int = -1
    /**
     * Taken from the arguments and handed to each child fragment when it is created.
     */
    private var msgIndicatorShown: Boolean = false
    /**
     * Created in onViewCreated, so calls made through ?. before then, from onResume, event
     * handlers or onActivityResult, do nothing.
     */
    private var dataLoader: MeFragmentDataLoader? = null
    /**
     * The child fragment currently shown; hideCurrentFragment hides it when the other tab is
     * switched in.
     */
    private var currentFragment: Fragment? = null

    private var titleLayout: RelativeLayout? = null
    private var dividerView: View? = null
    private var userTextView: TextView? = null
    private var liveTextView: TextView? = null
    private var rootLayout: LinearLayout? = null

    private var hintLayout: LinearLayout? = null

    /**
     * Becomes true on the first accepted onDataLoaded, or through setDataLoaded; until then
     * onResume skips updateTaskState.
     */
    private var dataLoadSuccess: Boolean = false
    private var anchorImageView: GoldBorderRoundedView? = null
    private var anchorNameView: TextViewWithBlodFont? = null

    /**
     * The last loaded values are kept in these fields so a child fragment created after loading
     * can be given them at once.
     */
    private var anchorBean: AuchorBean? = null
    private var walletBean: WalletBean? = null
    private var rankGiftDataBean: RankGiftDataBean? = null
    private var clubBean: KnightGroupMyClubInfo? = null
    private var achievementMedalListBean: AchievementMedalListBean? = null

    /**
     * Computed by updateTaskState, but only passed to a child fragment when that child is created.
     */
    private var showRedDot: Boolean = false

    companion object{
        /**
         * The bundle supplies msgUnreadCount and msgIndicatorState to onViewCreated and is also
         * passed on as the arguments of both child fragments.
         */
        fun newInstance(bundle: Bundle?): MyFragment {
            val myFragment = MyFragment()
            myFragment.arguments = bundle
            return myFragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 is the request code used by openEquipmentPageClick; only a RESULT_OK return resets
        // the loaded data.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //从外显装备页返回，重新加载我的数据
            dataLoader?.resetData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so events can arrive before the view exists; the
        // handlers then reach nothing because they go through nullable fields.
        EventBusManager.getInstance().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        LivingLog.log("my_fragment", "ContentChanged userBean" + userBean.errno)
        // Only these user change types cause a reload of user info; every other type is just
        // logged.
        if (userBean.type == 3 || userBean.type == 4 || userBean.type == 6 || userBean.type == 25 || userBean.type == 36 || userBean.type == 40 || userBean.type == 43 || userBean.type == 28 || userBean.type == 29) {
            dataLoader?.loadUserInfo(UserUtilsLite.getUserId())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pushAnchorLevelUpBean: PushAnchorLevelUpBean) {
        // If the anchor tab has never been shown, anchorFragment is null and the level-up value is
        // dropped.
        anchorFragment?.setCharmCardText(pushAnchorLevelUpBean.charmlevel)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The task state is recomputed on resume only after a first successful load, while
        // refreshData runs on every resume whatever the load state.
        if (dataLoadSuccess) {
            updateTaskState()
        }
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeToLoadLayout = view.findViewById<View>(R.id.swipe_toLoad_layout) as SwipeToLoadLayout
        swipeToLoadLayout.setRefreshCompleteDelayDuration(5)
        // The loader is tied to the user id that is current when the view is created.
        dataLoader = MeFragmentDataLoader(UserUtilsLite.getUserId(), object : MeFragmentDataLoader.MeFragmentDataLoadListener {
            override fun onRefreshFinished() {
                swipeToLoadLayout.setRefreshing(false)
            }

            // The star count is ignored here.
            override fun onStarNumLoaded(starNumBean: StarNumBean?) {

            }

            override public fun onDataLoaded(auchorBean: AuchorBean?, walletBean_: WalletBean?, rankGiftDataBean_: RankGiftDataBean?, knightGroupMyClubInfo: KnightGroupMyClubInfo?, achievementMedalListBean_: AchievementMedalListBean?) {
                // Results that arrive when hostContext is null or isFinishing() reports true are
                // discarded entirely, including stopping the refresh spinner.
                if (hostContext != null && !isFinishing()) {
                    dataLoadSuccess = true
                    anchorBean = auchorBean
                    walletBean = walletBean_
                    rankGiftDataBean = rankGiftDataBean_
                    clubBean = knightGroupMyClubInfo
                    achievementMedalListBean = achievementMedalListBean_
                    // The task state is rebuilt on each load, so showRedDot and the reward counts
                    // pushed to the children follow the latest preferences.
                    updateTaskState()
                    // Only children that already exist are updated here; one created later gets
                    // the cached fields through setUserInfo or updateData.
                    userFragment?.bindUserInfo(auchorBean, walletBean_, rankGiftDataBean_)
                    anchorFragment?.bindProfile(auchorBean, walletBean_, rankGiftDataBean_, knightGroupMyClubInfo, achievementMedalListBean_)
                    swipeToLoadLayout.setRefreshing(false)
                    anchorImageView?.bindWithDefaults(auchorBean, null, 0, 0)
                    anchorNameView?.text = auchorBean?.verifiedName
                    // A TabEvent(4) is posted after every accepted load.
                    EventBusManager.getInstance().getBus().post(TabEvent(4))
                }
            }
        })
        // Pull-to-refresh reloads all three data groups; the spinner is stopped by
        // onRefreshFinished or by an accepted onDataLoaded.
        swipeToLoadLayout.setOnRefreshListener({ refreshData()})
        // The title avatar and name are first filled from the locally held anchor bean, so they
        // show before any network load returns.
        val auchorBean: AuchorBean? = UserUtils.getCurrentAuchorBean()
        anchorImageView = view.findViewById<View>(R.id.iv_title_avatar) as GoldBorderRoundedView?
        anchorImageView?.setBorderColor(0)
        anchorImageView?.bindWithDefaults(auchorBean, null, 0, 0)
        anchorNameView = view.findViewById<View>(R.id.tv_title_name) as TextViewWithBlodFont?
        anchorNameView?.text = auchorBean?.verifiedName
        titleLayout = view.findViewById<View>(R.id.rl_title) as RelativeLayout?
        titleLayout?.alpha = 0.0f
        dividerView = view.findViewById(R.id.title_divider)
        val pseudoTitleBar: View? = view.findViewById(R.id.status_bar_placeholder)
        pseudoTitleBar?.alpha = 0.0f
        // The placeholder is sized to the status bar height, so the title sits below the system
        // status bar.
        pseudoTitleBar?.layoutParams?.height = DisplayUtils.getStatusBarHeight(getContext())
        val scrollView = view.findViewById<View>(R.id.scroll_view) as ScrollView
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val curY = scrollView.scrollY
            // Alpha is the scroll offset divided by 57, so scrollY 0 gives 0, 28 gives about 0.49
            // and 57 gives full opacity.
            val alpha = curY / 57.0
            pseudoTitleBar?.alpha = alpha.toFloat()
            titleLayout?.alpha = alpha.toFloat()
            // The title only takes clicks once the page has scrolled, so at the top the invisible
            // title does not catch taps meant for content beneath it.
            if (curY != 0) titleLayout?.isClickable = true else titleLayout?.isClickable = false
            // Any scroll away from the top hides the hint layout if it is visible.
            if (curY > 0) hideHintLayout()
        }
        if (DeviceUtils.shouldDisableOverScroll()) {
            scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // In child mode both touch listeners return true and consume every touch, which blocks
        // scrolling and pull-to-refresh.
        if (PreferenceManagerLite.isChildMode()) {
            scrollView.setOnTouchListener { v, event -> true }
        }
        if (PreferenceManagerLite.isChildMode()) {
            swipeToLoadLayout.setOnTouchListener { v, event -> true }
            val childModePageView = ChildModePageView(context)
            childModePageView.setup()
            // The child mode page is pushed down by the title height plus the tab height, e.g. 48
            // plus 40 pixels gives a top margin of 88.
            val topMargin: Int = (DisplayUtils.getDimensionPixelSize(context, R.dimen.my_title_height) + DisplayUtils.getDimensionPixelSize(context, R.dimen.my_tab_height))
            (childModePageView.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin = topMargin
            (view as ViewGroup).addView(childModePageView)
        }
        // The hook is attached to the root view before the tabs are set up.
        fragmentHook.attach(view)
        rootLayout = view.findViewById<View>(R.id.ll_root) as LinearLayout?
        userTextView = view.findViewById<View>(R.id.tv_tab_user) as TextView?
        liveTextView = view.findViewById<View>(R.id.tv_tab_anchor) as TextView?
        userTextView?.setOnClickListener(this)
        liveTextView?.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_setting)?.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_edit_profile)?.setOnClickListener(this)
        // The message state is read before showUserTab so the first child fragment is created with
        // it.
        val bundle = arguments
        if (bundle != null) {
            unReadCount = bundle.getInt("msgUnreadCount")
            msgIndicatorShown = bundle.getBoolean("msgIndicatorState")
        }
        // The user tab is always the first tab shown after the view is created.
        showUserTab()
    }

    /**
     * -1 before any tab is shown, 0 for the user tab, 1 for the anchor tab; onClick uses it to
     * ignore taps on the active tab.
     */
    private var currentTab = -1

    /**
     * A fragment already registered under the tag, for example after the host is recreated, is
     * reused and shown with this listener set again; otherwise a new one is added and given the
     * cached data.
     */
    private fun showUserTab() {
        var transaction: FragmentTransaction? = fragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
        val fragment = fragmentManager?.findFragmentByTag("MyUserFragment") as MyUserFragment?
        userFragment = fragment
        if (fragment == null) {
            userFragment = MyUserFragment.newInstance(arguments)
            userFragment?.setListener(this)
            if (userFragment != null) {
                transaction?.add(R.id.fragment_container, userFragment!!, "MyUserFragment")
                userFragment?.setUserInfo(anchorBean, walletBean, rankGiftDataBean, clubBean, achievementMedalListBean,showRedDot,unReadCount,msgIndicatorShown)
            }
        } else {
            fragment.setListener(this)
            transaction?.show(fragment)
        }
        // The previous child is hidden in the same transaction; nothing is hidden when it is the
        // same fragment or when no tab was shown before.
        hideCurrentFragment(userFragment, transaction)
        currentFragment = userFragment as Fragment?
        transaction?.commitAllowingStateLoss()
        // The user tab uses dark, bold text for the active label, a light title background and a
        // visible divider.
        userTextView?.isSelected = true
        liveTextView?.isSelected = false
        userTextView?.getPaint()?.setFakeBoldText(true)
        liveTextView?.getPaint()?.setFakeBoldText(false)
        userTextView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
        liveTextView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_666666))
        rootLayout?.setBackgroundResource(R.drawable.bg_my_user)
        titleLayout?.setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.white))
        dividerView?.visibility = View.VISIBLE
        anchorNameView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
        currentTab = 0
    }

    /**
     * Mirrors showUserTab with the slide directions reversed, white labels, an anchor background,
     * a hidden divider, and it also hides the hint layout.
     */
    private fun showAnchorTab() {
        var transaction: FragmentTransaction? = fragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left)
        val fragment = fragmentManager?.findFragmentByTag("MyAnchorFragment") as MyAnchorFragment?
        anchorFragment = fragment
        if (fragment == null) {
            anchorFragment = MyAnchorFragment.newInstance(arguments)
            anchorFragment?.setListener(this)
            if (anchorFragment != null) {
                transaction?.add(R.id.fragment_container, anchorFragment!!, "MyAnchorFragment")
                anchorFragment?.updateData(anchorBean, walletBean, rankGiftDataBean, clubBean, achievementMedalListBean, showRedDot, unReadCount, msgIndicatorShown)
            }
        } else {
            fragment.setListener(this)
            transaction?.show(fragment)
        }
        hideCurrentFragment(anchorFragment, transaction)
        currentFragment = anchorFragment
        transaction?.commitAllowingStateLoss()
        userTextView?.isSelected = false
        liveTextView?.isSelected = true
        userTextView?.getPaint()?.setFakeBoldText(false)
        liveTextView?.getPaint()?.setFakeBoldText(true)
        userTextView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_ffffff))
        liveTextView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_ffffff))
        rootLayout?.setBackgroundResource(R.drawable.bg_my_anchor)
        titleLayout?.setBackgroundResource(R.drawable.bg_title_anchor)
        dividerView?.visibility = View.GONE
        anchorNameView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_ffffff))
        currentTab = 1
        hideHintLayout()
    }

    private fun hideHintLayout() {
        if (hintLayout?.visibility == View.VISIBLE) {
            hintLayout?.visibility = View.GONE
        }
    }

    /**
     * ft.hide is only called when a different fragment is currently shown and a transaction could
     * be started.
     */
    private fun hideCurrentFragment(fragment: Fragment?, ft: FragmentTransaction?) {
        val current = currentFragment
        if (current != null && current != fragment && ft != null) {
            ft.hide(current)
        }
    }

    /**
     * Each stays null until its tab has been shown once, so every update sent through it is
     * skipped until then.
     */
    private var anchorFragment: MyAnchorFragment? = null
    private var userFragment: MyUserFragment? = null

    /**
     * Both tab taps log the same event before checking the active tab, so a tap on the tab already
     * shown is still counted; the tab index is saved only after a switch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_tab_user -> {
                EventAgentWrapper.onEvent(activity, "switch_to_host_mine")
                if(currentTab == 0) return
                showUserTab()
                com.bralefen.manager.PreferenceManager.setMyPageTab(currentTab)
            }
            R.id.tv_tab_anchor -> {
                EventAgentWrapper.onEvent(activity, "switch_to_host_mine")
                if(currentTab == 1) return
                showAnchorTab()
                com.bralefen.manager.PreferenceManager.setMyPageTab(currentTab)
            }
            R.id.iv_setting -> openSettings()
            R.id.iv_edit_profile -> openEditProfile()
        }
    }

    private fun openEditProfile() {
        // Editing is blocked whenever checkChildMode returns true.
        if (!ChildModeDialogHelper.checkChildMode()) {
            startActivity(Intent(context, ModifyUserActivity::class.java))
            EventAgentWrapper.onEvent(context, "edit_my_profile")
        }
    }

    /**
     * Child mode opens a different settings screen, and both events are logged in either case.
     */
    private fun openSettings() {
        if (PreferenceManagerLite.isChildMode()) {
            startActivity(Intent(activity, ChildModeSettingActivity::class.java))
        } else {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        EventAgentWrapper.onEvent(activity, "setting_enter")
        EventAgentWrapper.onEvent(activity, "me_set_click")
    }


    /**
     * Unlike openEditProfile, this path does not consult ChildModeDialogHelper before opening the
     * edit screen.
     */
    override fun openEditProfileClick() {
        val intent = Intent(context, ModifyUserActivity::class.java)
        context?.startActivity(intent)
        EventAgentWrapper.onEvent(context, "edit_my_profile")
    }

    override fun openTaskClick() {
        EventAgentWrapper.onEvent(activity, "renwu_mine")
        // Reads the type chosen by updateTaskState; only the first-visit case changes anything,
        // clearing the first-visit flag.
        if ("fist_vist_my_task" == taskState.getType()) {
            com.bralefen.manager.PreferenceManager.setFirstVisitMyTask(false)
        } else if ("rewards_can_receive" == taskState.getType()) {
        } else if ("unSignined" == taskState.getType()) {
        }
        // The check-in view event is logged for the two states where the sign-in is not yet fully
        // done.
        if ("unSignined" == taskState.getType() || "unopenGift" == taskState.getType()) {
            EventAgentWrapper.onEvent(activity, "checkin_mycheck_view")
        }
    }

    override fun openPaymentClick() {
        val intent = Intent(activity, PaymentActivity::class.java)
        startActivity(intent)
    }

    /**
     * The local video screen opens only from onSuccess; a refused permission leaves the page
     * unchanged.
     */
    override fun openLocalVideoClick() {
        val permissionManager = PermissionManager()
        val callBack: PermissionManager.PermissionRequstCallBack = object : PermissionManager.PermissionRequstCallBack {
            override fun onSuccess() {
                LocalVideoManager.openLocalVideo(activity)
            }

            override fun onFail() {
            }
        }
        permissionManager.requestPermissions(activity, callBack)
    }

    override fun openEquipmentPageClick() {
        EventAgentWrapper.onEvent(activity, "waixianzhuangbei_mine")
        val inner: H5Inner = H5Inner.create(H5UrlConstants.newEquipPersonalUrl)
        inner.setShowTopBar(false)
        // The result comes back to onActivityResult under request code 1002, which reloads the
        // data.
        inner.startForResult(activity, 1002)
    }

    override fun openDynamicClick() {
        if (ChildModeDialogHelper.checkChildMode()) {
            return
        }
        EventAgentWrapper.onEvent(activity, "wodedongtai_mine")
        PersonalActivity.start(activity, UserUtilsLite.getUserId(), "", 0, 1)
    }

    override fun openFansGroupClick() {
        // The event is logged even when no activity is attached, but the fans group screen is only
        // started when one is.
        val activity = activity
        EventAgentWrapper.onEvent(getActivity(), "zhenaituan_mine")
        if (activity != null) {
            PersonalFansGroupActivity.start(UserUtilsLite.getUserId(), activity, 0)
        }
    }

    /**
     * All three loads are started together and their results come back through the listener set in
     * onViewCreated.
     */
    fun refreshData() {
        dataLoader?.loadBaseData()
        dataLoader?.loadUserInfo(UserUtilsLite.getUserId())
        dataLoader?.loadExtraData()
    }

    private val fragmentHook: MeFragmentHook = MeFragmentHook()
    private val taskState: MyTaskState = MyTaskState()
    /**
     * The task type is chosen in priority order: first visit, claimable rewards, not signed in,
     * signed in with gift unopened, signed in, then unknown. For example, with tasks enabled, the
     * first visit already done and an award count of 3, the type is rewards_can_receive even if
     * the user has not signed in.
     */
    fun updateTaskState() {
        val rewardCount: Int = com.bralefen.manager.PreferenceManager.getAwardCount(com.bralefen.user.UserUtilsLite.getUserId())
        val rewardCanReceive = rewardCount > 0
        if (com.bralefen.manager.PreferenceManager.isMyTaskEnabled() && com.bralefen.manager.PreferenceManager.isFirstVisitMyTask()) {
            taskState.setType("fist_vist_my_task")
        } else if (com.bralefen.manager.PreferenceManager.isMyTaskEnabled() && rewardCanReceive) {
            taskState.setType("rewards_can_receive")
        } else if (com.bralefen.manager.PreferenceManager.isSigninEnabled() && !com.bralefen.user.UserUtils.isSigninStatus()) {
            taskState.setType("unSignined")
        } else if (com.bralefen.manager.PreferenceManager.isSigninEnabled() && com.bralefen.user.UserUtils.isSigninStatus() && !com.bralefen.user.UserUtils.isSigninOpenGift()) {
            taskState.setType("unopenGift")
        } else if (com.bralefen.manager.PreferenceManager.isSigninEnabled() && com.bralefen.user.UserUtils.isSigninStatus()) {
            taskState.setType("Signined")
        } else {
            taskState.setType("unknown")
        }
        // showRedDot is stored for child fragments created later; existing children only receive
        // the reward count below.
        showRedDot = taskState.getIsShowRedDot()
        val rewardCountCanReceive: Int = com.bralefen.manager.PreferenceManager.getAwardCount(com.bralefen.user.UserUtilsLite.getUserId())
        userFragment?.setWalletCount(rewardCountCanReceive)
        anchorFragment?.setSecondBtnCount(rewardCountCanReceive)
    }

    /**
     * Lets callers set or clear the flag that gates updateTaskState in onResume.
     */
    fun setDataLoaded(isLoaded: Boolean) {
        dataLoadSuccess = isLoaded
    }

    override fun openRedBagPageClick() {
    }

    override fun openHelpClick() {
        val inner: H5Inner = H5Inner.create(H5UrlConstants.customerServicePageUrl)
        inner.setShowTopBar(false)
        inner.start()
        EventAgentWrapper.onEvent(activity, "help_enter")
    }

    override fun openShopClick() {
        val H5 = PreferenceManagerLite.getString("home_shop_link", "")
        // A stored home_shop_link is used when non-empty, otherwise the default USER_SHOP address
        // is opened.
        val url = if (TextUtils.isEmpty(H5)) H5UrlConstants.USER_SHOP else H5
        val inner = H5Inner.create(url)
        inner.setJsFunction("store")
        inner.setShowTopBar(false)
        inner.start()
        EventAgentWrapper.onEvent(activity, "me_user_level_enter")
    }

    override fun openAchievementPageClick() {
        EventAgentWrapper.onEvent(activity, "wodechengjiu_mine")
        val inner:H5Inner = H5Inner.create(H5UrlConstants.medalWallUrl)
        inner.setUserId(UserUtilsLite.getUserId())
        inner.setTitleBarColor(com.qihoo.qchat.R.color.color_gray_222222)
        inner.setTitleTextColor(com.qihoo.qchat.R.color.color_white_ffffff)
        inner.start()
    }

    override fun openBackpackClick() {
        EventAgentWrapper.onEvent(activity, "wodebeibao_mine")
        val inner: H5Inner = H5Inner.create(H5UrlConstants.myUpgradeUrl)
        inner.setShowTopBar(false)
        inner.start()
    }

    override fun openLaboratoryClick() {
        LaboratoryActivity.start(getActivity())
    }

    override fun openChatListClick() {
        EventAgentWrapper.onEvent(activity, "xiaoxi_mine")
        val i = Intent(activity, ChatSessionListActivity::class.java)
        context?.startActivity(i)
    }


    /**
     * The count is also kept so a child created later and showMsgIndicator can use it.
     */
    fun setUnreadCount(count: Int) {
        unReadCount = count
        userFragment?.setMessageCount(count)
        anchorFragment?.setFirstBtnCount(count)
    }


    fun showMsgIndicator(show: Boolean) {
        LogManagerLite.getInstance().i("redpoint", "showMsgIndicator---unReadCount==" + unReadCount.toString() + "-----show==" + show)
        // While a positive unread count exists, indicator requests are ignored and
        // msgIndicatorShown is left unchanged; a count of 0 or the initial -1 lets the request
        // through.
        if (unReadCount > 0) return
        msgIndicatorShown = show
        userFragment?.setMessageIndicator(show)
        anchorFragment?.setFirstBtnBadge(show)
    }

    /**
     * Sets the same counters that updateTaskState sets, without touching the stored task state or
     * showRedDot.
     */
    fun updateTabCount(count:Int){
        userFragment?.setWalletCount(count)
        anchorFragment?.setSecondBtnCount(count)
    }



}
