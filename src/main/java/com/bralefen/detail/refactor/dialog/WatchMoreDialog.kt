/*
 * Hosts a LiveMoreMenuView as a full-width bottom sheet and forwards most public setters straight
 * to that view, which holds the menu items and their state. While showing, the dialog is
 * registered on the app's EventBus so QSTEventBusBean events update the task count. show registers
 * and dismiss unregisters, each behind an isRegistered check. The show flag last passed to
 * setQstCount decides whether those events reach the wan view's tip or the menu's red point.
 * onItemClick, the LiveMoreMenuListener callback, closes the dialog.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.manager.EventBusManager
import com.bralefen.mytaskredpoint.QSTEventBusBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.kailin.yohoo.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class WatchMoreDialog(context: Context, isProom: Boolean, authorId: String?, liveId: String?) : Dialog(context, R.style.f8), LiveMoreMenuListener {
    private var menuView: BaseMoreMenuView? = null
    private var clickListener: OnWatchMoreClickListener? = null

    private var qstTipShown: Boolean = false

    init {
        // The view is built in the constructor so every setter below can reach it; the casts rely
        // on it staying a LiveMoreMenuView.
        menuView = LiveMoreMenuView(context)

        (menuView as LiveMoreMenuView).setFromParams(authorId, liveId)
        (menuView as LiveMoreMenuView).setLiveMenuListener(this)

        // clickListener is still null at this point; the listener actually used arrives later
        // through setOnWatchMoreClickListener.
        menuView?.setOnWatchMoreClickListener(clickListener)
        setContentView(menuView as LiveMoreMenuView)
    }

    override fun onItemClick() {
        dismiss()
    }

    /**
     * This closes the dialog first, which also unregisters it from EventBus, then lets the menu
     * view release its own resources.
     */
    fun release() {
        dismiss()
        (menuView as LiveMoreMenuView).releaseOnDestroy()
    }

    fun setWanTab(statusBarHeight: Int) {
        menuView?.adjustWindowHeight(statusBarHeight, window)
    }

    fun resetItems() {
        menuView?.initMenuItems()
    }

    override fun dismiss() {
        // This marks the wan view as no longer shown and drops the EventBus subscription so events
        // stop reaching a hidden dialog. The check means a dismiss without a prior show, or a
        // second dismiss, skips unregistering.
        super.dismiss()
        menuView?.getWanView()?.setDialogShowing(false)
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    fun setMoreWatchEnabled(enabled: Boolean) {
        menuView?.setRecordDisabled(enabled)
    }

    fun setLinkCallback(callback: LinkCallback?) {
        menuView?.setLinkCallback(callback)
    }

    fun setOnWatchMoreClickListener(clickListener: OnWatchMoreClickListener?) {
        menuView?.setOnWatchMoreClickListener(clickListener)
    }

    fun setWanView(wanView: WatchMoreWanView?) {
        menuView?.setWanView(wanView)
    }

    /**
     * The menu's tiles call these. The room (LiveBase) handles the first nine; tiles whose handler
     * the room doesn't override do nothing.
     */
    interface OnWatchMoreClickListener {
        fun onTaskClick()
        fun onShareClick()
        fun onSettingsClick()
        fun onReportClick()
        fun onButtonClick()
        fun onFeedbackClick()
        fun onMoreSettingClick()
        fun onPersonalClick()
        fun onRecordClick(isRecord: Boolean)
        fun onLinkMicClick() {}
        fun onOrderManageClick() {}
        fun onMinimizeClick() {}
        fun onShieldMessageClick() {}
        fun onDecorationClick() {}
    }

    fun setMenuToggle(isOpen: Boolean) {
        menuView?.setLinkMicTip(isOpen)
    }

    fun setNormalStageVisible(isVisible: Boolean) {
        menuView?.setLinkMicVisible(isVisible)
    }

    fun setAutoWatchVisible(isVisible: Boolean) {
        var visibleForDevice = isVisible
        // always hidden on devices made by "360"
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("360")) {
            visibleForDevice = false
        }
        menuView?.setMinimizeVisible(visibleForDevice)
    }

    fun setMoreRedDot(hasRedPoint: Boolean) {
        menuView?.setOrderManageVisible(hasRedPoint)
    }

    fun setWatchMoreFlag(selected: Boolean) {
        menuView?.refreshItemState(selected)
    }

    fun setQstCount(count: Int, show: Boolean) {
        // The flag is remembered so later QSTEventBusBean events use the same target. After
        // setQstCount(3, true), an event with count 5 shows the tip and sets task count 5 on the
        // wan view. After setQstCount(3, false), the same event only sets the red point to 5.
        qstTipShown = show
        if (show) {
            LivingLog.debug("QSTEventBusBean", "2222222----showQSTTip11111--count===$count")
            menuView?.getWanView()?.showQstTip(count)
            menuView?.getWanView()?.setTaskCount(count)
        } else {
            LivingLog.debug("QSTEventBusBean", "2222222----showQSTTip22222--count===$count")
            menuView?.setTaskRedPoint(count)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs during the first show, so these window settings are in place before the dialog
        // first appears.
        window?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        val dialogWindow = window!!
        dialogWindow.attributes.let { params ->
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // Bottom gravity with wrap-content height makes the dialog sit at the screen's bottom
            // edge, sized to the menu.
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.ez
            // Writing the params back through the window applies them; editing the returned object
            // alone does not notify the window.
            dialogWindow.attributes = params
        }
        // The keyboard stays hidden on open, and if it does appear the window pans instead of
        // resizing.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Delivered on the main thread because it touches views. Ignored when logged out or for a null
     * bean. Before any setQstCount call the flag is false, so only the red point is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: QSTEventBusBean?) {
        if (bean != null && UserUtilsLite.isLogin()) {
            setQstCount(bean.count, qstTipShown)
            LivingLog.debug("QSTEventBusBean", "2222222-----bean.count" + bean.count)
        }
    }

    fun setTaskRedCount(count: Int) {
        menuView?.updateTaskCounts(count)
    }

    fun setTaskRedVisible(dotVisible: Boolean) {
        menuView?.setTaskItemVisible(dotVisible)
    }

    fun refreshLayout() {
        menuView?.updateShieldIcon()
    }

    override fun show() {
        super.show()
        // EventBus throws when the same subscriber registers twice, so repeated show calls check
        // first.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    interface LinkCallback

    fun setLinkStageVisible(open: Boolean) {
        menuView?.setLinkMicOn(open)
    }

    fun setRoomLocked(lock: Boolean) {
        menuView?.setPlaceholderFlag(lock)
    }

    /**
     * 设置设置入口的显示
     */
    fun setMenuChecked(settingsVisible: Boolean) {
        menuView?.setSettingsVisible(settingsVisible)
    }

    fun setStateItems(recordOff: Boolean, screenshotOff: Boolean) {
        menuView?.setRecordOrScreenshot(recordOff, screenshotOff)
    }

    fun setWanSwitch(expanded: Boolean) {
        menuView?.setPanelVisible(expanded)
    }

    fun onClickResult(success: Boolean) {}

    fun onClickPlaceholderItem(phIndex: Int) {}
}
