package com.bralefen.proom

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.ViewGroup
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover
import com.bralefen.proom.virtualview.ProomBaseView
import com.bralefen.proom.virtualview.ProomBgLayoutView
import com.bralefen.proom.virtualview.ProomCommonViewGroup
import com.bralefen.proom.virtualview.ProomLeafView
import com.bralefen.proom.virtualview.ProomRootView
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds a party room's views from the layout JSON the room syncs (p_layout) and keeps them: the
 * views by id, the room's data (getDataCenter) they show, and who is followed. Taps on the views
 * go to the listener: a seat gives its user, a view with a "url" opens it, "action": "rank" the
 * ranks and "action": "link" a link-mic control.
 */
class ProomLayoutManager private constructor() : ProomSeatLocator {
    companion object {
        @JvmStatic
        fun newInstance(): ProomLayoutManager = ProomLayoutManager()

        /** Builds the layout json ("name": "root") into manager's views. */
        @JvmStatic
        fun parseLayout(context: Context, json: JSONObject, manager: ProomLayoutManager) {
            val props = ProomDyViewGroupProps(json)
            val root = ProomRootView(manager)
            root.bind(context, props, null)
            root.parseData(props.getData())
            addChildren(context, manager, props, root)
            json.optJSONObject("top")?.let { top ->
                val topProps = ProomDyViewGroupProps(top)
                val topView = ProomCommonViewGroup<ProomDyViewGroupProps>(manager)
                topView.bind(context, topProps, null)
                topView.parseData(topProps.getData())
                addChildren(context, manager, topProps, topView)
                root.setTopView(topView)
            }
            manager.rootView = root
        }

        private fun addChildren(context: Context, manager: ProomLayoutManager, props: ProomDyViewGroupProps, group: ProomCommonViewGroup<out ProomDyViewGroupProps>) {
            for (child in props.getChildren()) {
                createView(true, context, manager, child, group)
            }
        }

        /**
         * Builds the view of props (and its children) in parent; "bg" is a background filling its
         * parent, other groups are plain groups, the rest leaves (text, image, seat).
         */
        @JvmStatic
        fun createView(
            attach: Boolean,
            context: Context,
            manager: ProomLayoutManager,
            props: ProomDyBaseViewProps,
            parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomBaseView<*> {
            if (props is ProomDyViewGroupProps) {
                if (props.getName() == "bg") {
                    val bg = ProomBgLayoutView.create(context, manager, props)
                    if (attach && parent != null) {
                        parent.addChildView(bg)
                        bg.getView()?.let { (parent.getView() as? ViewGroup)?.addView(it) }
                    }
                    bg.addChildViews(context)
                    return bg
                }
                val group = ProomCommonViewGroup<ProomDyViewGroupProps>(manager)
                group.bind(context, props, if (attach) parent else null)
                group.parseData(props.getData())
                addChildren(context, manager, props, group)
                return group
            }
            val leaf = ProomLeafView(manager)
            leaf.bind(context, props, if (attach) parent else null)
            leaf.parseData(props.getData())
            return leaf
        }
    }

    private val dataCenter = ProomDataCenter()
    private val views = ConcurrentHashMap<String, ProomBaseView<*>>()
    private val followStates = HashMap<String, Boolean>()
    private var listener: ProomLayoutListener? = null
    private var permission: PRoomPermission? = null

    @Volatile
    private var rootView: ProomRootView? = null

    fun getDataCenter(): ProomDataCenter = dataCenter

    fun init() {
        clear()
        synchronized(followStates) { followStates.clear() }
    }

    fun setListener(listener: ProomLayoutListener?) {
        this.listener = listener
    }

    fun setPermission(permission: PRoomPermission?) {
        this.permission = permission
    }

    fun getRootView(): ProomRootView? = rootView

    fun registerView(id: String, view: ProomBaseView<*>) {
        views[id] = view
    }

    /** The seat view id as a video cover; null when there is no such seat. */
    override fun findVideoCover(viewId: String?): IProomVideoCover? {
        if (viewId.isNullOrEmpty()) {
            return null
        }
        return views[viewId] as? IProomVideoCover
    }

    fun onViewClick(id: String) {
        val view = views[id] ?: return
        val prop = view.layoutProps.getProp()
        val seatUser = dataCenter.getUsers().firstOrNull { it.getSeat() == id }
        when {
            seatUser != null -> listener?.onUserClick(seatUser)
            prop.optString("action") == "rank" -> listener?.showRanks(prop.optString("author"))
            prop.optString("action") == "link" && PRoomPermission.canManageLink(permission) ->
                listener?.onLinkControl(LinkControlBean().also {
                    it.action = prop.optString("link")
                    it.pos = id
                })
            prop.optString("url").isNotEmpty() -> listener?.openH5(prop.optString("url"))
        }
    }

    /** Lays the views out again, shows each view's changed data, and tells the listener where each seated user is now. */
    fun refresh() {
        val root = rootView ?: return
        root.refreshLayout()
        views.values.forEach { it.flushPendingUpdates() }
        for (user in dataCenter.getUsers()) {
            val rect = findVideoCover(user.getSeat())?.getCoverRect() ?: continue
            listener?.onUserRect(user, rect)
        }
    }

    /** The lowest edge of the root's children in the root (px). */
    fun getContentBottom(): Int {
        val root = rootView?.getView() as? ViewGroup ?: return 0
        var bottom = 0
        for (i in 0 until root.childCount) {
            bottom = maxOf(bottom, root.getChildAt(i).bottom)
        }
        return bottom
    }

    fun getContentHeight(): Int = rootView?.getView()?.height ?: 0

    /** An H5 page asks where views are: {"ids": [..]} gives {id: {x, y, w, h}} in window pixels. */
    fun handleLayoutRequest(activity: Activity, request: JSONObject): JSONObject {
        val answer = JSONObject()
        val ids = request.optJSONArray("ids") ?: return answer
        for (i in 0 until ids.length()) {
            val id = ids.optString(i)
            val view = views[id]?.getView() ?: continue
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val rect = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
            answer.put(id, JSONObject().put("x", rect.left).put("y", rect.top).put("w", rect.width()).put("h", rect.height()))
        }
        return answer
    }

    fun setFollowed(uid: String, followed: Boolean) {
        synchronized(followStates) { followStates[uid] = followed }
    }

    fun getFollowStates(): HashMap<String, Boolean> = synchronized(followStates) { HashMap(followStates) }

    /**
     * Drops the views of the current layout (before a new one is built); the data stays. The sync
     * worker clears off the main thread, so the root leaves the screen on the main thread.
     */
    fun clear() {
        rootView?.let { root -> ThreadUtils.runOnUiThread { root.removeFromParent() } }
        rootView = null
        views.clear()
        dataCenter.clearObservers()
    }

    fun release() {
        clear()
        dataCenter.clear()
        listener = null
    }
}
