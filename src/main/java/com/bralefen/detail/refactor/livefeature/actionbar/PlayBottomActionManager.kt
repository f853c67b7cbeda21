package com.bralefen.detail.refactor.livefeature.actionbar

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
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

    private var bottomAction: IPlayBottomAction? = null
    private var proomAction: IPlayProomAction? = null
    private var gameAction: IPlayGameAction? = null
    private var bottomListener: IPlayBottomListener? = null
    private var watchMoreClickListener: WatchMoreDialog.OnWatchMoreClickListener? = null

    private var watchMoreDialog: WatchMoreDialog? = null
    private var watchMoreWanView: WatchMoreWanView? = null
    private var watchMoreDialogListener: WatchMoreDialogListener? = null
    private var relateId: String? = null

    private var fastGift: FastGift? = null

    private var giftSequenceOn: Boolean = false

    private var msgFlag: Boolean = false
    private var rightHidden: Boolean = false
    private var autoWatch: Boolean = false
    private var wanSwitch: Boolean = false
    private var moreWatchEnabled: Boolean = false

    private var giftModeActive: Boolean = false
    private var compactMode: Boolean = false
    private var externalSequenceActive: Boolean = false

    private var watchMoreFlag: Boolean = false

    private var msgIndicatorCount: Int = 0
    private var moreRedDot: Boolean = false
    private var qstCount: Int = 0
    private var taskAwardCount: Int = 0
    private var extraCount: Int = 0
    private var wanFlag: Boolean = false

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

    private val isPresentBusy = AtomicBoolean(false)
    private val isShoppingBusy = AtomicBoolean(false)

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

    fun setBottomListener(listener: IPlayBottomListener?) {
        bottomListener = listener
    }

    fun setWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?) {
        watchMoreClickListener = listener
    }

    fun setWatchMoreDialogListener(listener: WatchMoreDialogListener?) {
        watchMoreDialogListener = listener
    }

    fun setLiveStateListener(listener: LiveStateListener?) {
        liveStateListener = listener
    }

    fun setRelateId(relateId: String) {
        this.relateId = relateId
        registerEventBus()
    }

    fun setBottomVisible(visible: Boolean) {
        if (visible) {
            bottomView?.visibility = View.VISIBLE
        } else {
            bottomView?.visibility = View.INVISIBLE
            bottomListener?.onBottomHidden()
        }
    }

    fun setBottomLeft(visible: Boolean) {
        bottomView?.setBottomLeftVisible(visible)
    }

    fun setGiftSequenceOn(on: Boolean) {
        giftSequenceOn = on
        refreshWatchMoreDialog()
    }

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
        val compactVisible = if (giftModeActive) false else compactMode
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

    fun setDialogText(title: String?, subtitle: String?) {
        dialogTitle = title
        dialogSubtitle = subtitle
    }

    fun setMsgFlag(flag: Boolean) {
        msgFlag = flag
    }

    fun setMoreRedDot(show: Boolean) {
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

    private fun updateGiftSequenceVisible() {
        val giftRequired = liveStateListener?.isGiftRequired() == true
        val linkSupported = liveStateListener?.isLinkSupported() == true || liveStateListener?.isAppPerformed() == true
        val localPerformed = liveStateListener?.isLocalPerformed() == true
        val intercepted = liveStateListener?.isIntercepted() == true
        val skipMask = liveStateListener?.isSkipMask() == true
        val guidePlaying = liveStateListener?.isGuidePlaying() == true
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
                    val size = bottomView?.giftButtonCount ?: 0
                    val newBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false)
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
            subscriber.setReleateId(relateId)
            FrescoImageLoader.getInstance().loadBitmap(iconUrl, AppEnvLite.getContext(), subscriber, "gift")
        }
    }

    private fun updateGiftButtonVisible() {
        val giftRequired = liveStateListener?.isGiftRequired() == true
        val linkSupported = liveStateListener?.isLinking() == true
        val intercepted = liveStateListener?.isIntercepted() == true
        val compactRequested = liveStateListener?.isCompactRequested() == true
        val presentRunning = liveStateListener?.isGuidePlaying() == true
        val compactFinished = compactRequested && presentRunning

        bottomView?.setGiftButtonVisible(
            giftModeActive &&
                !giftRequired &&
                !linkSupported &&
                !intercepted &&
                !rightHidden &&
                !compactFinished
        )
        if (isGiftModeAllowed() && giftModeActive) {
            bottomView?.setPresentAnimating(false)
        }
    }

    fun notifyBottomListener(show: Boolean) {
        bottomListener?.onBottomShow(show)
    }

    fun notifyBottomDisplay(isOwner: Boolean) {
        bottomListener?.onBottomDisplay(isOwner)
    }

    fun refreshGiftState(
        playingVideo: Boolean,
        needPlaneEnter: Boolean
    ) {
        bottomView?.refreshGiftButton(
            playingVideo,
            needPlaneEnter,
            msgFlag,
            liveStateListener?.getLiveState()
        )
        updateGiftButtonVisible()
        updateGiftSequenceVisible()
    }

    fun notifyBottomListenerHidden() {
        bottomListener?.onTaskStateChanged(false)
    }

    fun updateGiftHalf(half: GiftHalfBean) {
        bottomView?.updateGiftButton(half)
    }

    fun updatePresentAnimating(animating: Boolean) {
        compactMode = animating
        val giftRequired = liveStateListener?.isGiftRequired() == true
        liveStateListener?.isCompactRequested()
        val intercepted = liveStateListener?.isIntercepted() == true
        val skipMask = liveStateListener?.isSkipMask() == true
        val guidePlaying = liveStateListener?.isGuidePlaying() == true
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

    fun showMsgIndicator(hide: Boolean) {
        LivingLog.debug("redpoint", "showMsgIndicator--$hide   ")
        bottomView?.hideRightView(hide)
        QChatKitAgent.asyncQueryDisturbUnReadCount(object : QChatCallback<Int>() {
            override fun onSuccess(data: Int?) {
                try {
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

    private fun showWatchMoreDialog() {
        liveStateListener?.isSkipMask()
        val notLinkerState = bottomListener == null

        if (notLinkerState) {
            return
        }

        liveStateListener?.isGiftRequired()
        val compactRequested = liveStateListener?.isCompactRequested() == true
        val skipMask = liveStateListener?.isSkipMask() == true
        val roomLocked = liveStateListener?.isRoomLocked() == true
        val inLinkStage = liveStateListener?.isInLinkStage() == true
        val intercepted = bottomView?.isHideControlActive() == true

        if (watchMoreDialog == null || watchMoreWanView == null) {
            val context = bottomListener!!.context
            watchMoreDialog = WatchMoreDialog(
                context,
                skipMask,
                dialogTitle,
                dialogSubtitle
            )
            watchMoreDialog?.setLinkCallback(linkCallback)
            watchMoreWanView = watchMoreDialogListener?.getWanView()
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
            watchMoreDialog?.setWanView(watchMoreDialogListener?.getWanView())
        }

        updateTaskIndicator()

        watchMoreDialog?.let { dialog ->
            dialog.setOnWatchMoreClickListener(getWatchMoreClickListener())
            dialog.resetItems()
            dialog.setAutoWatchVisible(autoWatch && !compactRequested)
            dialog.setTaskRedVisible(taskRedFlag)
            dialog.setWanSwitch(wanSwitch)
            dialog.setStateItems(
                stateFlag && !skipMask && !intercepted,
                showTaskFlag && !skipMask
            )
            dialog.setGiftSequenceVisible(giftSequenceOn && canWatchMore && !compactRequested)
            dialog.setMoreWatchEnabled(moreWatchEnabled)
            dialog.setRoomLocked(roomLocked)
            dialog.setLinkStageVisible(skipMask && inLinkStage)
            dialog.setNormalStageVisible(skipMask && !inLinkStage)
            dialog.setMoreRedDot(moreRedDot)
            dialog.setMsgCount(msgIndicatorCount)
            dialog.setQstCount(qstCount, giftSequenceOn && canWatchMore && !compactRequested)
            val taskRedCount = taskAwardCount + extraCount
            dialog.setTaskRedCount(taskRedCount)
            dialog.setWatchMoreFlag(isWatchMoreFlag())
            dialog.refreshLayout()
            dialog.setWanFlag(wanFlag)
            dialog.setWanEntranceFlag(wanFlag)
            dialog.show()

            getWatchMoreDialogListener()?.onDialogShown()
        }
    }

    fun updateTaskIndicator() {
        refreshTaskIndicators(true)
        val count = PreferenceManager.getAwardCount(UserUtilsLite.getUserId())
        LivingLog.v("updateTaskIndicator", String.format("getAwardCount count:%d", count))
    }

    fun getWatchMoreClickListener(): WatchMoreDialog.OnWatchMoreClickListener? = watchMoreClickListener

    fun getWatchMoreDialogListener(): WatchMoreDialogListener? = watchMoreDialogListener

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mh, R.id.mj -> bottomAction?.onChatClick()
            R.id.bd0 -> bottomAction?.onShareClick()
            R.id.bcz -> bottomAction?.onShoppingClick()
            R.id.p4 -> bottomAction?.onTreasureBoxClick()
            R.id.o5 -> bottomAction?.onLinkClick()
            R.id.akz -> bottomAction?.onPkClick()
            R.id.or, R.id.os -> {
                bottomAction?.onGiftClick()
                bottomListener?.onGiftPanelOpened()
            }
            R.id.od -> bottomAction?.onMessageClick()
            R.id.pr -> bottomAction?.onPointsClick()
            R.id.pw -> bottomAction?.onBuffClick()
            R.id.oa -> {
                bottomAction?.onMoreClick()
                showWatchMoreDialog()
            }
            R.id.ne -> bottomAction?.onFastGiftClick(fastGift)
            R.id.aft -> bottomAction?.onRechargeClick()
            R.id.mv -> gameAction?.onGameClick()
            R.id.ov -> proomAction?.onProomClick()
            R.id.ou -> proomAction?.onProomMenuClick(view)
            R.id.pq -> bottomAction?.onWanClick()
            else -> {}
        }
    }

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
        reset()
        EventBusManager.getInstance().getBus().post(TaskEventBean(TaskEventBean.TYPE_RELEASE))
    }

    fun reset() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TaskEventBean?) {
        val taskEvent = event ?: return
        when {
            taskEvent.type == TaskEventBean.TYPE_TASK_UPDATE -> {
                updateTaskIndicator()
                bottomListener?.onTaskStateChanged(taskRedFlag)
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventBus: QSTEventBusBean?) {
        if (eventBus == null) return
        if (UserUtilsLite.isLogin()) {
            qstCount = eventBus.count
        }
    }

    private fun notifyMoreIndicator(reason: String) {
        LogManager.getInstance().i("redpoint", "updateMoreIndicator--$reason")
        refreshWatchMoreDialog()
        val redPointEventBus = RedPointEventBus()
        redPointEventBus.type = 101
        EventBusManager.getInstance().getBus().post(redPointEventBus)
    }

    private fun refreshWatchMoreDialog() {
        if (watchMoreDialog?.isShowing != true) return
        watchMoreDialog?.let { dialog ->
            liveStateListener?.isGiftRequired()
            val compactRequested = liveStateListener?.isCompactRequested() == true
            val intercepted = liveStateListener?.isSkipMask() == true
            val skipMask = bottomView?.isHideControlActive() == true
            dialog.setAutoWatchVisible(autoWatch && !compactRequested)
            dialog.setTaskRedVisible(taskRedFlag)
            dialog.setWanSwitch(wanSwitch)
            dialog.setStateItems(
                stateFlag && !intercepted && !skipMask,
                showTaskFlag && !intercepted
            )
            dialog.setGiftSequenceVisible(giftSequenceOn && canWatchMore && !compactRequested)
            dialog.setMoreWatchEnabled(moreWatchEnabled)
            dialog.setMoreRedDot(moreRedDot)
            dialog.setMsgCount(msgIndicatorCount)
            dialog.setQstCount(qstCount, giftSequenceOn && canWatchMore && !compactRequested)
            val taskRedCount = taskAwardCount + extraCount
            dialog.setTaskRedCount(taskRedCount)
        }
    }

    fun refreshTaskIndicators(needRefresh: Boolean) {
        refreshTaskAwardCount()
        requestQstCount()
    }

    private fun refreshTaskAwardCount() {
        taskAwardCount = PreferenceManager.getAwardCount(UserUtilsLite.getUserId())
        notifyMoreIndicator("getGetAllTaskCount $taskAwardCount")
    }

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

    private fun isGiftModeAllowed(): Boolean = false
}
