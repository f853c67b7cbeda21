/*
 * Declares the contract of the watch page's more menu: showing, hiding and disabling tiles,
 * link-mic and record state, task counts, the embedded WatchMoreWanView panel and window sizing,
 * plus the listeners that receive tile clicks; LiveMoreMenuView implements it.
 */
package com.bralefen.detail.refactor.dialog

import android.view.Window

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView

interface BaseMoreMenuView {

    fun getWanView(): WatchMoreWanView?

    fun setTaskItemVisible(visible: Boolean)

    fun setLinkMicOn(isOn: Boolean)

    fun setOnWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?)

    fun setRecordDisabled(disabled: Boolean)

    fun setOrderManageVisible(visible: Boolean)

    /**
     * The height passed in is the panel's part; LiveMoreMenuView adds its own fixed parts to it.
     */
    fun adjustWindowHeight(height: Int, window: Window?)

    fun setWanView(wanView: WatchMoreWanView?)

    fun setLinkMicTip(tip: Boolean)

    fun setPlaceholderFlag(flag: Boolean)

    fun initMenuItems()

    fun setLinkCallback(linkCallback: WatchMoreDialog.LinkCallback?)

    fun setMinimizeVisible(visible: Boolean)

    fun setTaskRedPoint(count: Int)

    fun refreshItemState(charged: Boolean)

    fun setLinkMicVisible(visible: Boolean)

    fun setRecordOrScreenshot(isRecording: Boolean, isScreenshot: Boolean)

    fun setSettingsVisible(visible: Boolean)

    fun setPanelVisible(visible: Boolean)

    fun updateTaskCounts(count: Int)

    fun updateShieldIcon()
}
