/*
 * Builds the live room's more menu: a grid of tile models shown by WatchTopMoreMenuView, an
 * optional WatchMoreWanView panel below it, and a task red-point badge. initMenuItems creates the
 * tiles in a fixed order and keeps a reference to each one. The setters then change those models
 * in place or drop them from the list, and refresh the grid. Taps come back through
 * dispatchItemClick, which maps each tile type to a call on the OnWatchMoreClickListener.
 * adjustWindowHeight records the host Window and the panel height, so that showing or hiding the
 * panel can resize the dialog later.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bralefen.detail.Comment.block.CommentAreaBlockManager
import com.bralefen.detail.refactor.dialog.WatchTopMoreMenuView.WatchTopMoreItemModel
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.manager.PreferenceManager
import com.bralefen.mytask.view.LinkStateGetter
import com.bralefen.mytaskredpoint.MyTaskRedPointManager
import com.bralefen.proom.ProomStateGetter
import com.bralefen.search.SearchActivity
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R

class LiveMoreMenuView(context: Context?) : LinearLayout(context), BaseMoreMenuView {

    /**
     * Badge driven by setTaskRedPoint, separate from the task tile's own count.
     */
    private var taskCountView: TextView?
    private var topMoreView: WatchTopMoreMenuView
    /**
     * Set by setWanView; getWanView returns it, and hiding the panel calls its onHide.
     */
    private var wanView: WatchMoreWanView? = null
    private var clickListener: WatchMoreDialog.OnWatchMoreClickListener? = null
    private var linkCallback: WatchMoreDialog.LinkCallback? = null
    private var menuListener: LiveMoreMenuListener? = null
    /**
     * Rebuilt from scratch by initMenuItems; setItemVisible removes models from it by reference.
     */
    private val menuItems: ArrayList<WatchTopMoreItemModel> = ArrayList()
    /**
     * Each item field holds the model made by initMenuItems so setters can change or remove it;
     * all are null until then, which leaves the setters doing nothing but a refresh.
     */
    private var shareItem: WatchTopMoreItemModel? = null
    private var taskItem: WatchTopMoreItemModel? = null
    private var recordItem: WatchTopMoreItemModel? = null
    private var linkMicItem: WatchTopMoreItemModel? = null
    private var orderItem: WatchTopMoreItemModel? = null
    private var settingsItem: WatchTopMoreItemModel? = null
    private var minimizeItem: WatchTopMoreItemModel? = null
    private var shieldItem: WatchTopMoreItemModel? = null
    private var decorationItem: WatchTopMoreItemModel? = null
    private var searchItem: WatchTopMoreItemModel? = null
    /**
     * Passed to onRecordClick on a record tap; set by setRecordOrScreenshot.
     */
    private var recordOn = true
    /**
     * With no linkCallback, a true value makes the minimize tap show a toast instead of
     * minimizing.
     */
    private var linkMicOn = false
    /**
     * Both are saved by adjustWindowHeight so setWanPanelVisible can resize the same window later.
     */
    private var window: Window? = null
    private var panelHeight = 0
    private var authorId: String? = null
    private var liveId: String? = null

    init {
        if (context is Activity) {
            val activity = context
        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.ah5, this, true)
        taskCountView = contentView.findViewById(R.id.bza)
        topMoreView = contentView.findViewById(R.id.e92)
        // Taps on any tile go through dispatchItemClick with this view and the construction
        // context.
        topMoreView.setOnItemClickListener { view, itemModel ->
            dispatchItemClick(
                this@LiveMoreMenuView,
                context,
                view,
                itemModel
            )
        }
    }

    /** The room the menu is opened in; the tiles' statistics name it. */
    fun setFromParams(authorId: String?, liveId: String?) {
        this.authorId = authorId
        this.liveId = liveId
    }

    fun setLiveMenuListener(listener: LiveMoreMenuListener?) {
        menuListener = listener
    }

    override fun getWanView(): WatchMoreWanView? = wanView

    override fun setTaskItemVisible(visible: Boolean) {
        // Only false has an effect, removing the task tile; true just refreshes the grid.
        setItemVisible(2, visible)
    }

    /**
     * Swaps the link-mic tile between its two icons and records the flag the minimize tap checks.
     */
    override fun setLinkMicOn(isOn: Boolean) {
        linkMicOn = isOn
        if (isOn) {
            linkMicItem?.iconRes = R.drawable.ah4
        } else {
            linkMicItem?.iconRes = R.drawable.ah3
        }
        topMoreView.refresh()
    }

    override fun setOnWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?) {
        clickListener = listener
    }

    override fun setRecordDisabled(disabled: Boolean) {
        // Marks the record tile disabled in place; it stays in the list.
        setItemDisabled(3, disabled)
    }

    override fun setOrderManageVisible(visible: Boolean) {
        setItemVisible(7, visible)
    }

    /**
     * Window height is the sum of two fixed dimensions, the grid's current measured height and the
     * panel height, e.g. 40 + 60 + 200 + 300 = 600 px. The grid height is 0 until it has been laid
     * out. With a null window nothing is resized, but the height is still stored.
     */
    override fun adjustWindowHeight(height: Int, window: Window?) {
        panelHeight = height
        this.window = window

        val params = window?.attributes

        val bottomHeight = DisplayUtils.getDimensionPixelSize(context, R.dimen.a0r)
        val topHeight = DisplayUtils.getDimensionPixelSize(context, R.dimen.a0q)
        val menuHeight = topMoreView.height

        params?.height = bottomHeight + topHeight + menuHeight + height
        window?.attributes = params
    }

    /**
     * Each non-null call adds the panel view as a child of the panel container; null only clears
     * the stored reference.
     */
    override fun setWanView(wanView: WatchMoreWanView?) {
        this.wanView = wanView
        if (wanView == null) {
            return
        }
        val panelLayout = findViewById<RelativeLayout>(R.id.e8m)
        panelLayout?.addView(wanView)
    }

    override fun setLinkMicTip(tip: Boolean) {
        linkMicItem?.tip = tip
        topMoreView.refresh()
    }

    override fun setPlaceholderFlag(flag: Boolean) {
    }

    /**
     * Clears and rebuilds the whole list, so any tile removed earlier by a setter comes back; call
     * it before the visibility setters. Tile order: share, task, record, link mic, order
     * management, settings, minimize, shield, decoration, then search when it applies.
     */
    override fun initMenuItems() {
        menuItems.clear()
        shareItem = WatchTopMoreItemModel(
            1, R.drawable.bj2, "分享", false
        )
        menuItems.add(shareItem!!)

        taskItem = WatchTopMoreItemModel(
            2, R.drawable.cgz, "任务", false
        )
        menuItems.add(taskItem!!)

        recordItem = WatchTopMoreItemModel(
            3, R.drawable.ah5, "录屏", false
        )
        menuItems.add(recordItem!!)

        linkMicItem = WatchTopMoreItemModel(
            5, R.drawable.ah3, "连麦", false
        )
        menuItems.add(linkMicItem!!)

        orderItem = WatchTopMoreItemModel(
            7, R.drawable.bay, "麦序管理", false
        )
        menuItems.add(orderItem!!)

        settingsItem = WatchTopMoreItemModel(
            8, R.drawable.c04, "设置", false
        )
        menuItems.add(settingsItem!!)

        minimizeItem = WatchTopMoreItemModel(
            9, R.drawable.b7_, "最小化", false
        )
        menuItems.add(minimizeItem!!)

        shieldItem = WatchTopMoreItemModel(
            10, R.drawable.bbl, "屏蔽消息", false
        )
        // The shield icon starts in whichever of its two states matches whether any comment-area
        // block is active; updateShieldIcon repeats this check later.
        if (CommentAreaBlockManager.getInstance().hasAnyBlocked()) {
            shieldItem?.iconRes = R.drawable.bbm
        } else {
            shieldItem?.iconRes = R.drawable.bbl
        }
        menuItems.add(shieldItem!!)

        decorationItem = WatchTopMoreItemModel(
            12, R.drawable.bbn, "我的装扮", false
        )
        menuItems.add(decorationItem!!)

        // Search is added only while a proom is entered or showing and no link is in progress; its
        // taps open SearchActivity directly.
        if ((ProomStateGetter.getInstance().isInProom() || ProomStateGetter.getInstance().isProomShowing()) && !LinkStateGetter.isLinking()) {
            searchItem = WatchTopMoreItemModel(
                18, R.drawable.bbq, "搜索", false
            )
            menuItems.add(searchItem!!)
        }

        topMoreView.setItems(menuItems)
    }

    override fun setLinkCallback(linkCallback: WatchMoreDialog.LinkCallback?) {
        this.linkCallback = linkCallback
    }

    override fun setMinimizeVisible(visible: Boolean) {
        setItemVisible(9, visible)
    }

    override fun setTaskRedPoint(count: Int) {
        // Updates the separate badge view, not the task tile.
        MyTaskRedPointManager.updateRedPoint(count, taskCountView)
    }

    override fun refreshItemState(charged: Boolean) {
        setItemVisible(11, charged)
    }

    override fun setLinkMicVisible(visible: Boolean) {
        setItemVisible(5, visible)
    }

    /**
     * Recording wins over screenshot: with both true, the tile keeps its record icon and name. The
     * screenshot case relabels that same tile, since type 6 maps to the record tile. With both
     * false, the tile is removed.
     */
    override fun setRecordOrScreenshot(isRecording: Boolean, isScreenshot: Boolean) {
        recordOn = isRecording

        if (isRecording) {
            recordItem?.iconRes = R.drawable.ah5
            recordItem?.name = "录屏"
            setItemVisible(3, true)
        } else if (isScreenshot) {
            recordItem?.iconRes = R.drawable.ah6
            recordItem?.name = "截屏"
            setItemVisible(6, true)
        } else {
            setItemVisible(3, false)
            setItemVisible(6, false)
        }
    }

    override fun setSettingsVisible(visible: Boolean) {
        setItemVisible(8, visible)
    }

    override fun setPanelVisible(visible: Boolean) {
        setWanPanelVisible(visible)
    }

    override fun updateTaskCounts(count: Int) {
        // The count comes from the stored award count for the current user id.
        taskItem?.counts = PreferenceManager.getAwardCount(UserUtilsLite.getUserId())
        topMoreView.refresh()
    }

    override fun updateShieldIcon() {
        if (CommentAreaBlockManager.getInstance().hasAnyBlocked()) {
            shieldItem?.iconRes = R.drawable.bbm
        } else {
            shieldItem?.iconRes = R.drawable.bbl
        }
        topMoreView.refresh()
    }

    /**
     * After this, taps reach no listener; call it once the menu is finished with.
     */
    fun releaseOnDestroy() {
        menuListener = null
        clickListener = null
        linkCallback = null
        topMoreView.release()
    }

    /**
     * Maps a tile type to its model, with 3 and 6 both meaning the record tile. false removes the
     * model from the list, true changes nothing, and types with no branch, such as 11, 12 or 18,
     * are ignored; the grid is refreshed in every case.
     */
    private fun setItemVisible(type: Int, visible: Boolean) {
        when (type) {
            1 -> {
                if (!visible) {
                    shareItem?.let { menuItems.remove(it) }
                }
            }
            2 -> {
                if (!visible) {
                    taskItem?.let { menuItems.remove(it) }
                }
            }
            3,
            6 -> {
                if (!visible) {
                    recordItem?.let { menuItems.remove(it) }
                }
            }
            5 -> {
                if (!visible) {
                    linkMicItem?.let { menuItems.remove(it) }
                }
            }
            7 -> {
                if (!visible) {
                    orderItem?.let { menuItems.remove(it) }
                }
            }
            8 -> {
                if (!visible) {
                    settingsItem?.let { menuItems.remove(it) }
                }
            }
            9 -> {
                if (!visible) {
                    minimizeItem?.let { menuItems.remove(it) }
                }
            }
            10 -> {
                if (!visible) {
                    shieldItem?.let { menuItems.remove(it) }
                }
            }
        }

        topMoreView.refresh()
    }

    /**
     * Uses the same type mapping as setItemVisible; the flag is set on the model in place, so the
     * tile stays in the list.
     */
    private fun setItemDisabled(type: Int, disabled: Boolean) {
        when (type) {
            1 -> {
                shareItem?.isDisable = disabled
            }
            2 -> {
                taskItem?.isDisable = disabled
            }
            3,
            6 -> {
                recordItem?.isDisable = disabled
            }
            5 -> {
                linkMicItem?.isDisable = disabled
            }
            7 -> {
                orderItem?.isDisable = disabled
            }
            8 -> {
                settingsItem?.isDisable = disabled
            }
            9 -> {
                minimizeItem?.isDisable = disabled
            }
            10 -> {
                shieldItem?.isDisable = disabled
            }
        }

        topMoreView.refresh()
    }

    /**
     * Hiding resizes with a panel height of 0, then restores the saved height, because
     * adjustWindowHeight overwrites panelHeight; a later show reuses it. For example, after
     * adjustWindowHeight(300, w), hiding sizes the window without the 300 and showing adds it
     * back.
     */
    private fun setWanPanelVisible(visible: Boolean) {
        val panelLayout = findViewById<RelativeLayout>(R.id.e8m)
        if (visible) {
            panelLayout?.visibility = View.VISIBLE
            adjustWindowHeight(panelHeight, window)
        } else {
            panelLayout?.visibility = View.GONE
            val savedHeight = panelHeight
            adjustWindowHeight(0, window)
            panelHeight = savedHeight
            wanView?.onHide()
        }
    }

    fun setPlaceholderText(title: String?, description: String?) {
    }

    /**
     * Routes a tapped menu item to the click listener by its type.
     */
    private fun dispatchItemClick(
        menuView: LiveMoreMenuView,
        context: Context?,
        view: View,
        author: WatchTopMoreItemModel
    ) {
        // Types match the ids given in initMenuItems; type 18 opens SearchActivity only when a
        // context exists.
        when (author.type) {
            1 -> {
                menuView.clickListener?.onShareClick()
            }

            2 -> {
                menuView.clickListener?.onTaskClick()
            }

            3 -> {
                menuView.clickListener?.onRecordClick(menuView.recordOn)
            }

            5 -> {
                menuView.clickListener?.onLinkMicClick()
            }

            18 -> {
                context?.let {
                    val intent = Intent(it, SearchActivity::class.java)
                    it.startActivity(intent)
                }
            }

            7 -> {
                menuView.clickListener?.onOrderManageClick()
            }

            8 -> {
                menuView.clickListener?.onSettingsClick()
            }

            9 -> {
                EventAgentWrapper.onEvent(context, "live_zuixiaohua_button_click")
                // Without a link callback, a linked mic blocks minimizing with a toast; with a
                // callback, minimizing always goes ahead.
                if (menuView.linkCallback == null) {
                    if (menuView.linkMicOn) {
                        ToastUtils.showToast(view.context, StringUtils.getString(R.string.bbe))
                    } else {
                        menuView.clickListener?.onMinimizeClick()
                    }
                } else {
                    menuView.clickListener?.onMinimizeClick()
                }
            }

            10 -> {
                // Null room ids are sent as empty strings.
                val params = HashMap<String, String>()
                params["from"] = "audience"
                params["author"] = menuView.authorId ?: ""
                params["liveid"] = menuView.liveId ?: ""
                EventAgentWrapper.onEvent(context, "LivePage_ShieldingMessage", params)
                menuView.clickListener?.onShieldMessageClick()
            }

            11 -> {
                menuView.clickListener?.onOrderManageClick()
            }

            12 -> {
                menuView.clickListener?.onDecorationClick()
            }
        }
        // Runs after every tap, including types that have no branch above.
        menuView.menuListener?.onItemClick()
    }
}
