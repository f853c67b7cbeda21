/*
 * Runs the live room's bottom action bar. It sends taps on the bar's buttons to the bottom,
 * party-room and game action interfaces. It decides whether the fast gift button, the
 * gift-sequence view and the present animation are visible by combining its own flags with room
 * state read through LiveStateListener. It also builds the "watch more" dialog and keeps it up to
 * date. Badge counts come from preferences, a signed network request, the chat SDK and event bus
 * events, and every change to them goes through notifyMoreIndicator. setRoomId registers with the
 * event bus, and release or destroy resets the state and unregisters.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.bralefen.giftnew.manager.GiftView
import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.LogManager
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.bralefen.bean.TreasureBoxBean
import com.bralefen.bean.event.RefreshShareTreasureBoxDot
import com.bralefen.network.HttpConstant
import com.bralefen.detail.gift.model.list.GiftHalfBean
import com.bralefen.detail.refactor.LiveStateListener
import com.bralefen.detail.refactor.StateUtil
import com.bralefen.detail.refactor.dialog.WatchMoreDialog
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.env.AppEnvLite
import com.bralefen.main.message.data.PushDataManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.mytaskredpoint.QSTEventBusBean
import com.bralefen.mytaskredpoint.RedPointBean
import com.bralefen.mytaskredpoint.RedPointEventBus
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.priorityqueue.task.MsgWeakReCallBackTask
import com.bralefen.priorityqueue.use.PriorityQueueSource
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.kailin.yohoo.R
import com.prinono.zego.PlayBottomView
import com.qihoo.qchat.model.QChatCallback
import com.qihoo.qchatkit.agent.QChatKitAgent
import com.qihoo.qchatkit.bean.OpenGroupChatBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 直播底部按钮管理器，负责点击、弹窗协调等逻辑。
 */
class PlayBottomActionManager(
    private val bottomView: PlayBottomView?
) : View.OnClickListener {

    /**
     * Receivers of button taps, set through the setters below and cleared in destroy; a tap whose
     * receiver is null does nothing.
     */
    private var bottomAction: IPlayBottomAction? = null
    private var proomAction: IPlayProomAction? = null
    private var gameAction: IPlayGameAction? = null
    private var bottomListener: IPlayBottomListener? = null
    private var watchMoreClickListener: WatchMoreDialog.OnWatchMoreClickListener? = null

    /**
     * Built on the first showWatchMoreDialog and reused after that; destroy releases it and clears
     * the reference.
     */
    private var watchMoreDialog: WatchMoreDialog? = null
    private var watchMoreWanView: WatchMoreWanView? = null
    private var watchMoreDialogListener: WatchMoreDialogListener? = null
    /**
     * Current room id. Gift icon loads capture it when they start and compare it when they finish,
     * so a bitmap from an earlier room is dropped; release sets it to null.
     */
    private var relateId: String? = null

    /**
     * Last gift accepted by updateFastGift; the fast gift button sends it only when it is
     * non-null.
     */
    private var fastGift: FastGift? = null

    private var giftSequenceOn: Boolean = false

    private var msgFlag: Boolean = false
    private var rightHidden: Boolean = false
    private var autoWatch: Boolean = false
    private var wanSwitch: Boolean = false
    private var moreWatchEnabled: Boolean = false

    /**
     * True while an accepted fast gift is shown. The gift-mode layouts hide compact content while
     * it is set, and setRightHidden, a rejected fast gift and release clear it.
     */
    private var giftModeActive: Boolean = false
    /**
     * Holds the raw value last passed to updatePresentAnimating, even when the animation itself
     * was kept hidden, so later layout calls can still use it.
     */
    private var compactMode: Boolean = false
    /**
     * True only after updateExternalGiftSequence received a non-null, valid bean.
     */
    private var externalSequenceActive: Boolean = false

    private var watchMoreFlag: Boolean = false

    /**
     * Sum of the chat SDK's disturb unread count and the push unread count, written by
     * showMsgIndicator.
     */
    private var msgIndicatorCount: Int = 0
    private var moreRedDot: Boolean = false
    /**
     * Written by the count request, by QSTEventBusBean events and to 0 on one specific request
     * failure; shown in the dialog only under the conditions given to setQstCount.
     */
    private var qstCount: Int = 0
    /**
     * taskAwardCount plus extraCount is the task red count handed to the dialog.
     */
    private var taskAwardCount: Int = 0
    private var extraCount: Int = 0
    private var wanFlag: Boolean = false

    /**
     * Starts from StateUtil.isSupported(). setRightHidden(true) forces it to false and only
     * release restores it.
     */
    private var stateFlag = StateUtil.isSupported()
    private var showTaskFlag = true
    private var retainFlag = true
    private var guideFlag = true
    private var taskRedFlag = true
    private var canWatchMore = true
    private var liveStateListener: LiveStateListener? = null
    private var dialogTitle: String? = ""
    private var dialogSubtitle: String? = ""

    private var linkCallback: WatchMoreDialog.LinkCallback? = null

    /**
     * updateFastGift rejects a gift while either of these is true.
     */
    private val isPresentBusy = AtomicBoolean(false)
    private val isShoppingBusy = AtomicBoolean(false)

    /**
     * Binds this class as the click handler for the bar's buttons. While the present view is shown
     * the gift sequence is hidden; when it hides, the full visibility check runs again.
     */
    init {
        bottomView?.bindClickListeners(this)
        bottomView?.setShoppingListener(object : PlayBottomView.ShoppingShowListener {
            override fun onPresentShown() {
                bottomView?.setGiftSequenceVisible(false)
            }

            override fun onPresentHidden() {
                updateGiftSequenceVisible()
            }
        })
    }

    fun setBottomAction(action: IPlayBottomAction?) {
        bottomAction = action
    }

    fun setProomAction(action: IPlayProomAction?) {
        proomAction = action
    }

    fun setGameAction(action: IPlayGameAction?) {
        gameAction = action
    }

    fun setListener(listener: IPlayBottomListener?) {
        bottomListener = listener
    }

    fun setWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?) {
        watchMoreClickListener = listener
    }

    fun setActionListener(listener: WatchMoreDialogListener?) {
        watchMoreDialogListener = listener
    }

    fun setLiveStateListener(listener: LiveStateListener?) {
        liveStateListener = listener
    }

    /**
     * Also registers for event bus events; the register helper checks first, so calling this for a
     * new room does not register twice.
     */
    fun setRoomId(relateId: String) {
        this.relateId = relateId
        registerEventBus()
    }

    /**
     * Hiding uses INVISIBLE so the bar keeps its layout space, and only hiding notifies the
     * listener.
     */
    fun setVisible(visible: Boolean) {
        if (visible) {
            bottomView?.visibility = View.VISIBLE
        } else {
            bottomView?.visibility = View.INVISIBLE
            bottomListener?.onPanelVisibilityChanged(false)
        }
    }

    fun setBottomLeft(visible: Boolean) {
        bottomView?.setBottomLeftVisible(visible)
    }

    fun setGiftSequenceOn(on: Boolean) {
        giftSequenceOn = on
        refreshWatchMoreDialog()
    }

    /**
     * Hiding the right side clears stateFlag, giftModeActive and compactMode; showing it again
     * restores none of them.
     */
    fun setRightHidden(hidden: Boolean) {
        rightHidden = hidden
        if (rightHidden) {
            stateFlag = false
            giftModeActive = false
            compactMode = false
        }
    }

    fun setAutoWatch(openAutoWatch: Boolean) {
        autoWatch = openAutoWatch
    }

    fun setWanFlag(wanDrawable: Boolean) {
        wanFlag = wanDrawable
    }

    fun setWanSwitch(open: Boolean) {
        wanSwitch = open
    }

    fun setMoreWatchEnabled(enabled: Boolean) {
        moreWatchEnabled = enabled
    }

    fun setFrameBackground(landscape: Boolean) {
        bottomView?.setFrameBackground(landscape)
    }

    /**
     * Pushes the current flags into the playback layout, then refreshes the task counts, which
     * also starts a count request.
     */
    fun applyLivePlayback(useMiniWindow: Boolean) {
        bottomView?.applyLivePlaybackLayout(
            useMiniWindow,
            stateFlag,
            showTaskFlag,
            retainFlag,
            guideFlag,
            compactMode
        )
        updateTaskIndicator()
    }

    fun applyGiftMode(portrait: Boolean) {
        // Gift mode wins over compact mode, e.g. giftModeActive=true with compactMode=true gives
        // compactVisible=false.
        val compactVisible = if (giftModeActive) false else compactMode
        // isGiftModeAllowed returns false, so blocked is false and the last argument equals
        // externalSequenceActive.
        val blocked = isGiftModeAllowed() && giftModeActive
        bottomView?.applyGiftModeLayout(
            portrait,
            stateFlag,
            showTaskFlag,
            giftModeActive,
            retainFlag,
            guideFlag,
            compactVisible,
            externalSequenceActive && !blocked
        )
        updateTaskIndicator()
    }

    /**
     * Same flag mapping as applyGiftMode, but the sequence flag is passed without the blocked
     * check.
     */
    fun applyGiftModeWide(landscape: Boolean) {
        val giftActive = giftModeActive
        val compactVisible = if (giftActive) false else compactMode
        bottomView?.applyGiftModeWideLayout(
            landscape,
            stateFlag,
            showTaskFlag,
            giftActive,
            retainFlag,
            guideFlag,
            compactVisible,
            externalSequenceActive
        )
        updateTaskIndicator()
    }

    fun applyCompactLayout(landscape: Boolean, giftMode: Boolean) {
        bottomView?.applyCompactLayout(landscape, giftMode, giftModeActive)
    }

    fun applyWideCompactLayout(landscape: Boolean, giftMode: Boolean) {
        bottomView?.applyWideCompactLayout(landscape, giftMode, giftModeActive)
    }

    fun setAuthor(title: String?, subtitle: String?) {
        dialogTitle = title
        dialogSubtitle = subtitle
    }

    fun setMsgFlag(flag: Boolean) {
        msgFlag = flag
    }

    fun setWatchMoreRedDot(show: Boolean) {
        moreRedDot = show
        LivingLog.debug("QSTEventBusBean", "updateMoreIndicator--111")
        refreshWatchMoreDialog()
    }

    fun setUnusedFlag(include: Boolean) {}

    fun setWatchMoreFlag(flag: Boolean) {
        watchMoreFlag = flag
    }

    fun setBuffText(text: String) {
        bottomView?.setBuffText(text)
    }

    /**
     * A null or invalid bean clears the flag and hides the view at once. A valid bean only sets
     * the flag, and the full check can still keep the view hidden.
     */
    fun updateExternalGiftSequence(bean: ExternalGiftSequenceBean?) {
        if (bean == null) {
            externalSequenceActive = false
            bottomView?.setGiftSequenceVisible(false)
        } else if (!bean.isValid()) {
            externalSequenceActive = false
            bottomView?.setGiftSequenceVisible(false)
        } else {
            externalSequenceActive = true
            updateGiftSequenceVisible()
        }
    }

    /**
     * Each listener query compares with true, so a null listener counts every room state as
     * absent. Example: an active sequence in PK mode stays hidden, while the same sequence with no
     * special state and no running present animation shows.
     */
    private fun updateGiftSequenceVisible() {
        val giftRequired = liveStateListener?.isSpecialMode() == true
        val linkSupported = liveStateListener?.isPkMode() == true || liveStateListener?.isGameMode() == true
        val localPerformed = liveStateListener?.isRecording() == true
        val intercepted = liveStateListener?.isClearScreen() == true
        val skipMask = liveStateListener?.isPRoom() == true
        val guidePlaying = liveStateListener?.isActivityHidden() == true
        val presentRunning = bottomView?.isPresentAnimating() == true
        val blocked = (isGiftModeAllowed() && giftModeActive)

        bottomView?.setGiftSequenceVisible(
            externalSequenceActive &&
                !giftRequired &&
                !linkSupported &&
                !intercepted &&
                !guidePlaying &&
                !presentRunning &&
                !localPerformed &&
                !skipMask &&
                !blocked
        )
    }

    /**
     * An accepted gift does not show the button at once: it appears only after its icon bitmap
     * arrives. A rejected gift hides the button immediately.
     */
    fun updateFastGift(gift: FastGift) {
        if (gift.isValid() && !isPresentBusy.get() && !isShoppingBusy.get()) {
            fastGift = gift
            giftModeActive = true
            updateFastGiftIcon(gift.image)
        } else {
            giftModeActive = false
            bottomView?.setGiftButtonVisible(false)
        }
    }

    /**
     * Nothing loads when the view has no gift icon view.
     */
    private fun updateFastGiftIcon(iconUrl: String?) {
        bottomView?.giftIcon?.let {
            val subscriber = object : BaseBitmapDataSubscriber() {
                private var releateId: String? = null

                fun setReleateId(id: String?) {
                    releateId = id
                }

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap == null || bitmap.isRecycled) {
                        return
                    }
                    // The bitmap is scaled to a square whose side is the view's giftButtonCount,
                    // without filtering.
                    val size = bottomView?.giftButtonCount ?: 0
                    val newBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false)
                    // Both the visibility update and the icon change are handed to
                    // ThreadUtils.execute.
                    ThreadUtils.execute {
                        // Skip the icon if the room changed while it was loading
                        if (TextUtils.equals(releateId, relateId)) {
                            updateGiftButtonVisible()
                            bottomView?.giftIcon?.setImageBitmap(newBitmap)
                        }
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
            }
            // Stores the room id as it is when the load starts, which the room-change check
            // compares against.
            subscriber.setReleateId(relateId)
            FrescoImageLoader.getInstance().loadBitmap(iconUrl, AppEnvLite.getContext(), subscriber, "gift")
        }
    }

    /**
     * Shown only while a fast gift is active, the right side is not hidden and no special mode,
     * host link or clear screen applies. Simple UI hides it only together with activity-hidden,
     * e.g. simple UI alone leaves it visible.
     */
    private fun updateGiftButtonVisible() {
        val giftRequired = liveStateListener?.isSpecialMode() == true
        val linkSupported = liveStateListener?.isHostLinked() == true
        val intercepted = liveStateListener?.isClearScreen() == true
        val compactRequested = liveStateListener?.isSimpleUI() == true
        val presentRunning = liveStateListener?.isActivityHidden() == true
        val compactFinished = compactRequested && presentRunning

        bottomView?.setGiftButtonVisible(
            giftModeActive &&
                !giftRequired &&
                !linkSupported &&
                !intercepted &&
                !rightHidden &&
                !compactFinished
        )
        // The condition is false because isGiftModeAllowed returns false.
        if (isGiftModeAllowed() && giftModeActive) {
            bottomView?.setPresentAnimating(false)
        }
    }

    fun notifyBottomListener(show: Boolean) {
        bottomListener?.onPanelVisibilityChanged(show)
    }

    fun notifyBottomDisplay(isOwner: Boolean) {
        bottomListener?.onGuideShown(isOwner)
    }

    /**
     * Refreshes the gift button with msgFlag and the listener's half bean, then reruns both
     * visibility checks so they reflect the latest room state.
     */
    fun updateBuffState(
        playingVideo: Boolean,
        needPlaneEnter: Boolean
    ) {
        bottomView?.refreshGiftButton(
            playingVideo,
            needPlaneEnter,
            msgFlag,
            liveStateListener?.getGiftHalfBean()
        )
        updateGiftButtonVisible()
        updateGiftSequenceVisible()
    }

    fun notifyBottomListenerHidden() {
        bottomListener?.onTaskShown(false)
    }

    fun updateGiftButton(half: GiftHalfBean) {
        bottomView?.updateGiftButton(half)
    }

    fun updatePresentAnimating(animating: Boolean) {
        compactMode = animating
        val giftRequired = liveStateListener?.isSpecialMode() == true
        liveStateListener?.isSimpleUI()
        val intercepted = liveStateListener?.isClearScreen() == true
        val skipMask = liveStateListener?.isPRoom() == true
        val guidePlaying = liveStateListener?.isActivityHidden() == true
        // The gate passes animating unchanged because the gift-mode check is false; the animation
        // then shows only if no special mode, clear screen, hidden right side, party room or
        // hidden activity applies.
        val gate = if (isGiftModeAllowed() && giftModeActive) false else animating
        bottomView?.setPresentAnimating(
            gate &&
                !giftRequired &&
                !intercepted &&
                !rightHidden &&
                !skipMask &&
                !guidePlaying
        )
    }

    /**
     * Hides or shows the right view at once, then works in two asynchronous steps: the chat SDK
     * returns the disturb unread count, and a priority queue task loads the push unread count. The
     * two are added, e.g. 3 plus 2 gives 5, and the badge refresh follows. An SDK error leaves the
     * count as it was.
     */
    fun showMsgIndicator(hide: Boolean) {
        LivingLog.debug("redpoint", "showMsgIndicator--$hide   ")
        bottomView?.hideRightView(hide)
        QChatKitAgent.asyncQueryDisturbUnReadCount(object : QChatCallback<Int>() {
            override fun onSuccess(data: Int?) {
                try {
                    // A null result counts as 0.
                    val unread = data?.let { data as Int } ?: 0
                    PriorityQueueSource.add(object : MsgWeakReCallBackTask(bottomView) {
                        override fun onLoaded(o: Any?) {
                            updateUnreadCount((o as Number).toInt())
                        }

                        override fun onFailed(o: Any?) {
                            handleFailure((o as Number).toInt())
                        }

                        override fun loadData(): Int {
                            return PushDataManager.getInstance().getUnreadCount().toInt()
                        }

                        private fun updateUnreadCount(normalUnread: Int) {
                            msgIndicatorCount = normalUnread + unread
                            notifyMoreIndicator("showMsgIndicator $msgIndicatorCount")
                        }

                        private fun handleFailure(friendUnread: Int) {
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(errno: Int, errmsg: String) {}
        })
    }

    fun dismissWatchMore() {
        if (watchMoreDialog?.isShowing == true) {
            watchMoreDialog?.dismiss()
        }
    }

    fun isWatchMoreShowing(): Boolean {
        return watchMoreDialog?.isShowing == true
    }

    fun isWatchMoreFlag(): Boolean = watchMoreFlag

    fun refreshPoints() {
        bottomView?.updatePointsText()
    }

    /**
     * Needs bottomListener for the dialog's context, so nothing happens without one.
     */
    private fun showWatchMoreDialog() {
        liveStateListener?.isPRoom()
        val notLinkerState = bottomListener == null

        if (notLinkerState) {
            return
        }

        liveStateListener?.isSpecialMode()
        val compactRequested = liveStateListener?.isSimpleUI() == true
        val skipMask = liveStateListener?.isPRoom() == true
        val roomLocked = liveStateListener?.isMultiPk() == true
        val inLinkStage = liveStateListener?.isHostLinked() == true
        val intercepted = bottomView?.isHideControlActive() == true

        // Built only once, so the party-room value at first creation stays in the dialog's
        // constructor. Later calls only reapply the settings below.
        if (watchMoreDialog == null || watchMoreWanView == null) {
            val context = bottomListener!!.context
            watchMoreDialog = WatchMoreDialog(
                context,
                skipMask,
                dialogTitle,
                dialogSubtitle
            )
            watchMoreDialog?.setLinkCallback(linkCallback)
            // The callback lets the wan view dismiss the dialog, switch its tab and ask whether it
            // is showing.
            watchMoreWanView = watchMoreDialogListener?.getWatchMoreWanView()
            watchMoreWanView?.setDialogCallback(object : WatchMoreWanView.DialogCallback {
                override fun dismissDialog() {
                    watchMoreDialog?.dismiss()
                }

                override fun setTab(wanFlag: Int) {
                    watchMoreDialog?.setWanTab(wanFlag)
                }

                override fun isDialogShowing(): Boolean {
                    return watchMoreDialog?.isShowing ?: false
                }
            })
            watchMoreDialog?.setWanView(watchMoreDialogListener?.getWatchMoreWanView())
        }

        // Starts a count refresh before showing. The request answers later and refreshes the
        // dialog through notifyMoreIndicator only if it is still open.
        updateTaskIndicator()

        watchMoreDialog?.let { dialog ->
            dialog.setOnWatchMoreClickListener(getWatchMoreClickListener())
            // Every show resets the items and reapplies all flags, so changes made while the
            // dialog was closed take effect here.
            dialog.resetItems()
            dialog.setAutoWatchVisible(autoWatch && !compactRequested)
            dialog.setTaskRedVisible(taskRedFlag)
            dialog.setWanSwitch(wanSwitch)
            // The state item needs the state flag, no party room and no active hide control; the
            // task item needs the task flag and no party room.
            dialog.setStateItems(
                stateFlag && !skipMask && !intercepted,
                showTaskFlag && !skipMask
            )
            dialog.setMoreWatchEnabled(moreWatchEnabled)
            dialog.setRoomLocked(roomLocked)
            // In a party room exactly one of the link and normal stage items shows, chosen by host
            // link; outside a party room neither shows.
            dialog.setLinkStageVisible(skipMask && inLinkStage)
            dialog.setNormalStageVisible(skipMask && !inLinkStage)
            dialog.setMoreRedDot(moreRedDot)
            dialog.setQstCount(qstCount, giftSequenceOn && canWatchMore && !compactRequested)
            // Example: 2 awards plus an extraCount of 0 shows 2.
            val taskRedCount = taskAwardCount + extraCount
            dialog.setTaskRedCount(taskRedCount)
            dialog.setWatchMoreFlag(isWatchMoreFlag())
            dialog.setMenuChecked(settingEnabled)
            dialog.refreshLayout()
            dialog.show()

            // After the dialog shows, the listener is told to show the wan content.
            getWatchMoreDialogListener()?.showWatchMoreWan()
        }
    }

    /**
     * Refreshes the stored award count and starts the count request; the award count read here is
     * only logged.
     */
    fun updateTaskIndicator() {
        refreshTaskIndicators(true)
        val count = PreferenceManager.getAwardCount(UserUtilsLite.getUserId())
        LivingLog.v("updateTaskIndicator", String.format("getAwardCount count:%d", count))
    }

    fun getWatchMoreClickListener(): WatchMoreDialog.OnWatchMoreClickListener? = watchMoreClickListener

    fun getWatchMoreDialogListener(): WatchMoreDialogListener? = watchMoreDialogListener

    /**
     * Both speak ids go to onSpeakClick. A gift tap notifies both the action and the listener. The
     * more button calls its action and then opens the dialog. The fast gift id sends only when a
     * gift is held, and the party-room menu receives the tapped view.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mh, R.id.mj -> bottomAction?.onSpeakClick()
            R.id.bd0 -> bottomAction?.onShareClick()
            R.id.bcz -> bottomAction?.onShopClick()
            R.id.p4 -> bottomAction?.onTreasureBoxClick()
            R.id.o5 -> bottomAction?.onLinkClick()
            R.id.akz -> bottomAction?.onPkClick()
            R.id.or, R.id.os -> {
                bottomAction?.onGiftClick("bottom")
                bottomListener?.onGiftClick()
            }
            R.id.od -> bottomAction?.onPrivateLetterClick()
            R.id.pr -> bottomAction?.onPointsClick()
            R.id.pw -> bottomAction?.onBuffClick()
            R.id.oa -> {
                bottomAction?.onMoreClick()
                showWatchMoreDialog()
            }
            R.id.ne -> fastGift?.let { bottomAction?.sendFastGift(it) }
            R.id.aft -> bottomAction?.onRechargeClick()
            R.id.mv -> gameAction?.onGameClick()
            R.id.ov -> proomAction?.onProomClick()
            R.id.ou -> proomAction?.onProomMenuClick(view)
            R.id.pq -> bottomAction?.onWanClick()
            else -> {}
        }
    }

    /**
     * Drops every callback and the dialog, resets state through release, and then posts a release
     * task event. This instance is already unregistered by then, so it does not receive that event
     * itself.
     */
    fun destroy() {
        bottomView?.bindClickListeners(null)
        bottomAction = null
        proomAction = null
        gameAction = null
        bottomListener = null
        watchMoreClickListener = null
        watchMoreDialog?.release()
        watchMoreDialog = null
        watchMoreDialogListener = null
        liveStateListener = null
        release()
        EventBusManager.getInstance().getBus().post(TaskEventBean(TaskEventBean.TYPE_RELEASE))
    }

    /**
     * Restores every flag to its starting value and clears the room id, so icon loads still
     * running for the old room fail the room check. Counts and the button-state fields further
     * down are not reset. A later setRoomId registers with the event bus again.
     */
    fun release() {
        rightHidden = false
        retainFlag = true
        guideFlag = true
        canWatchMore = true
        giftSequenceOn = false
        taskRedFlag = true
        stateFlag = StateUtil.isSupported()
        showTaskFlag = true
        autoWatch = false
        wanSwitch = false
        moreWatchEnabled = false
        msgFlag = false
        moreRedDot = false
        giftModeActive = false
        compactMode = false
        externalSequenceActive = false
        relateId = null
        fastGift = null
        bottomView?.release()
        unregisterEventBus()
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so this checks first.
     */
    private fun registerEventBus() {
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
    }

    /**
     * A task update refreshes the counts and tells the listener whether the task red dot is on; a
     * refresh only refreshes counts. Null events and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TaskEventBean?) {
        val taskEvent = event ?: return
        when {
            taskEvent.type == TaskEventBean.TYPE_TASK_UPDATE -> {
                updateTaskIndicator()
                bottomListener?.onTaskShown(taskRedFlag)
            }
            taskEvent.type == TaskEventBean.TYPE_REFRESH -> updateTaskIndicator()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: OpenGroupChatBean) {
        bottomAction?.openGroupChat(bean.groupId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: TreasureBoxBean) {
        bottomView?.hideGiftFrameIfShown()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshShareTreasureBoxDot) {
        bottomView?.updateTreasureBox()
    }

    /**
     * Stored only for logged-in users and without a dialog refresh; the value shows on the next
     * show or refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBus: QSTEventBusBean?) {
        if (eventBus == null) return
        if (UserUtilsLite.isLogin()) {
            qstCount = eventBus.count
        }
    }

    /**
     * Refreshes the dialog if it is open and posts a red point event of type 101 for other
     * subscribers.
     */
    private fun notifyMoreIndicator(reason: String) {
        LogManager.getInstance().i("redpoint", "updateMoreIndicator--$reason")
        refreshWatchMoreDialog()
        val redPointEventBus = RedPointEventBus()
        redPointEventBus.type = 101
        EventBusManager.getInstance().getBus().post(redPointEventBus)
    }

    private fun refreshWatchMoreDialog() {
        // Works only while the dialog is showing. It reapplies the subset of showWatchMoreDialog's
        // settings that can change while it is open, with the same combinations: the state item
        // needs neither party room nor hide control.
        if (watchMoreDialog?.isShowing != true) return
        watchMoreDialog?.let { dialog ->
            liveStateListener?.isSpecialMode()
            val compactRequested = liveStateListener?.isSimpleUI() == true
            val intercepted = liveStateListener?.isPRoom() == true
            val skipMask = bottomView?.isHideControlActive() == true
            dialog.setAutoWatchVisible(autoWatch && !compactRequested)
            dialog.setTaskRedVisible(taskRedFlag)
            dialog.setWanSwitch(wanSwitch)
            dialog.setStateItems(
                stateFlag && !intercepted && !skipMask,
                showTaskFlag && !intercepted
            )
            dialog.setMoreWatchEnabled(moreWatchEnabled)
            dialog.setMoreRedDot(moreRedDot)
            dialog.setQstCount(qstCount, giftSequenceOn && canWatchMore && !compactRequested)
            val taskRedCount = taskAwardCount + extraCount
            dialog.setTaskRedCount(taskRedCount)
        }
    }

    /**
     * Each of the two steps ends in notifyMoreIndicator.
     */
    fun refreshTaskIndicators(needRefresh: Boolean) {
        refreshTaskAwardCount()
        requestQstCount()
    }

    private fun refreshTaskAwardCount() {
        // Read synchronously from preferences for the current user id.
        taskAwardCount = PreferenceManager.getAwardCount(UserUtilsLite.getUserId())
        notifyMoreIndicator("getGetAllTaskCount $taskAwardCount")
    }

    /**
     * Signed POST to the count URL, with the token added as a security parameter. On errno 2212
     * the count is set to 0 and the badges refresh; any other failure keeps the old count.
     */
    private fun requestQstCount() {
        val listener = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, message: String?, extra: JSONObject?) {
                if (errno == 2212) {
                    LivingLog.debug("QSTEventBusBean", "errno===2212")
                    qstCount = 0
                    notifyMoreIndicator("getQSTCount-errno2212")
                }
            }

            override fun onResponse(json: JSONObject?) {
                if (json == null) return
                LivingLog.debug("QSTEventBusBean", "骑士团--response===$json")
                try {
                    RedPointBean()
                    // optInt gives 0 when "data" is missing or not a number, so a response without
                    // it clears the count.
                    val count = json.optInt("data")
                    json.optInt("tips")
                    qstCount = count
                    notifyMoreIndicator("getQSTCount $qstCount")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val params = HashMap<String, String>()
        params["f"] = "android_new"
        val url = HttpUtils.buildUrl(HttpConstant.KnightGroup.COUNT_URL, params)
        val request = SecurityPostJsonRequest(url, listener)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        LivingLog.debug("caceNumber", "骑士团--token===<hidden>")
        HttpClient.addRequest(request)
    }

    /**
     * Always false, so every check that ANDs it with giftModeActive is false.
     */
    private fun isGiftModeAllowed(): Boolean = false

    // The bar's buttons as the room (PlayView, LiveBase, LivePRoomNew) switches them.

    private var giftPanel: View? = null
    /**
     * The gift button's dot shows while either this or giftNewTips is set.
     */
    private var giftRedDot = false
    private var giftNewTips = false
    /**
     * Set by the first onSpeakClicked and never cleared, so the speak dot stays off for the life
     * of this instance.
     */
    private var speakClicked = false
    /**
     * Stored for the next dialog show as well as applied to an existing dialog right away.
     */
    private var settingEnabled = true
    private var anchor = false
    /**
     * recordingOn and screenCleared together decide visibility; either one keeps the bar
     * invisible.
     */
    private var recordingOn = false
    private var screenCleared = false

    /** A red dot in the button's top corner (its foreground). */
    private fun setButtonDot(id: Int, show: Boolean) {
        // A missing view is ignored. Gravity is set even when the dot is removed.
        val button = bottomView?.findViewById<View>(id) ?: return
        button.foreground = if (show) ContextCompat.getDrawable(button.context, R.drawable.wtm_dot) else null
        button.foregroundGravity = Gravity.TOP or Gravity.END
    }

    private fun setButtonVisible(id: Int, visible: Boolean) {
        bottomView?.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A disabled button is dimmed and takes no taps. */
    private fun setButtonEnabled(id: Int, enabled: Boolean) {
        bottomView?.findViewById<View>(id)?.let {
            it.isEnabled = enabled
            // Disabled buttons are drawn at 40% opacity.
            it.alpha = if (enabled) 1f else 0.4f
        }
    }

    /**
     * Same button that onClick routes to onPrivateLetterClick.
     */
    fun setMessageDot(show: Boolean) = setButtonDot(R.id.od, show)

    /**
     * One of the two ids onClick routes to onSpeakClick.
     */
    fun setFlyCardDot(show: Boolean) = setButtonDot(R.id.mj, show)

    /** The speak button's dot, until the user has tapped it once. */
    fun setSpeakRedDot(show: Boolean) = setButtonDot(R.id.mh, show && !speakClicked)

    fun onSpeakClicked() {
        speakClicked = true
        setSpeakRedDot(false)
    }

    fun setGiftRedDot(show: Boolean) {
        giftRedDot = show
        // Example: giftRedDot false and giftNewTips true still shows the dot; it clears only when
        // both are false.
        setButtonDot(R.id.or, giftRedDot || giftNewTips)
    }

    /** New gifts in the panel: marked on the gift button like its badge. */
    fun showGiftNewTips(show: Boolean) {
        giftNewTips = show
        setButtonDot(R.id.or, giftRedDot || giftNewTips)
    }

    fun hideTaskRedDot() {
        // The cleared flag also reaches the dialog and the listener on task update events, until
        // release sets it back to true.
        taskRedFlag = false
        bottomView?.setTaskRedPoint(0)
        refreshWatchMoreDialog()
    }

    fun setMicEnabled(enabled: Boolean) = setButtonEnabled(R.id.ou, enabled)

    fun setLinkEnabled(enabled: Boolean) = setButtonEnabled(R.id.o5, enabled)

    fun setPkEnabled(enabled: Boolean) = setButtonEnabled(R.id.akz, enabled)

    /**
     * Hides with GONE rather than dimming, unlike the other enable setters.
     */
    fun setRechargeEnabled(enabled: Boolean) = setButtonVisible(R.id.aft, enabled)

    fun setShopVisible(visible: Boolean) = setButtonVisible(R.id.bcz, visible)

    /** A voice room has no video to PK with. */
    fun setAudioMode(audio: Boolean) = setButtonVisible(R.id.akz, !audio)

    /** While recording or with the screen cleared, the bar stays out of the picture. */
    fun setRecording(recording: Boolean) {
        recordingOn = recording
        // Sets visibility directly, so it and setVisible overwrite each other; the last call wins.
        // Example: recording off but screen cleared keeps the bar INVISIBLE.
        bottomView?.visibility = if (recordingOn || screenCleared) View.INVISIBLE else View.VISIBLE
    }

    fun setClearScreen(clear: Boolean) {
        screenCleared = clear
        bottomView?.visibility = if (recordingOn || screenCleared) View.INVISIBLE else View.VISIBLE
    }

    /** The settings tile of the "more" sheet. */
    fun setSettingEnabled(enabled: Boolean) {
        settingEnabled = enabled
        watchMoreDialog?.setMenuChecked(enabled)
    }

    /** In a party room the anchor also gets the seats button; both get the room button. */
    fun setAnchor(isAnchor: Boolean) {
        // The room button is always made visible. The menu button, which setMicEnabled dims and
        // onClick sends to onProomMenuClick, follows the anchor flag.
        anchor = isAnchor
        setButtonVisible(R.id.ov, true)
        setButtonVisible(R.id.ou, anchor)
    }

    fun showAnchorActions(landscape: Boolean, show: Boolean) {
        setFrameBackground(landscape)
        setAnchor(show)
    }

    /**
     * Passing show=true hides the anchor-only menu button.
     */
    fun showAudienceActions(landscape: Boolean, show: Boolean) {
        setFrameBackground(landscape)
        setAnchor(!show)
    }

    /** The panel the gift button opens (the room's gift view). */
    fun setGiftPanel(panel: View?) {
        giftPanel = panel
    }

    /**
     * True when the gift panel is visible or the watch-more dialog is showing.
     */
    fun isPanelShowing(): Boolean = giftPanel?.visibility == View.VISIBLE || isWatchMoreShowing()

    fun dismissPanels() {
        (giftPanel as? GiftView)?.hide(false)
        dismissWatchMore()
    }

    /** Re-reads the task counts and the points text. */
    fun refresh() {
        updateTaskIndicator()
        refreshPoints()
    }
}
