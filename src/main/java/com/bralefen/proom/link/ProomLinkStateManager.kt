/*
 * Tracks one user's mic-link request in a live room as a three-state machine (IDLE, APPLIED,
 * CONNECTED) driven by server calls through ProomNetUtils. The caller first stores the room, user
 * and link ids through the setters, then calls prepareLink, applyLink, connectLink, cancelLink or
 * endLink. Each response callback updates the local state, keeps LinkStateGetter's linking flag in
 * step with it, shows toasts and reports to the single LinkStateListener. Per-operation busy flags
 * drop repeat calls while a request of the same kind is in flight. prepareLink and checkLinkStatus
 * share one of those flags.
 */
package com.bralefen.proom.link

import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean
import com.bralefen.env.AppEnvLite
import com.bralefen.live.layout.bean.LiveMicLayoutBean
import com.bralefen.mytask.view.LinkStateGetter
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

/**
 * 连麦状态管理器
 * 统一管理连麦的所有状态
 */
class ProomLinkStateManager {

    /**
     * LinkStateGetter.getInstance().setLinking(...) follows this state: true is passed only where CONNECTED is set,
     * false everywhere IDLE is set.
     */
    enum class LinkState {
        IDLE,         // 空闲状态
        APPLIED,      // 已申请
        CONNECTED     // 已连接
    }

    // 当前状态
    private var state: LinkState = LinkState.IDLE

    // 相关ID
    private var linkId: String? = null
    private var userId: String? = null
    private var roomId: String? = null

    // 防重复提交标志
    private var checking = false
    /**
     * Each busy flag is set just before its request and cleared as the first step of both
     * onResponse and onFailure; a response that never arrives leaves that operation blocked. The
     * checking flag above is shared by prepareLink and checkLinkStatus.
     */
    private var applying = false
    private var cancelling = false
    private var connecting = false

    /**
     * Holds one listener; a later setStateListener replaces the earlier one, and every callback is
     * skipped while it is null.
     */
    private var stateListener: LinkStateListener? = null

    /**
     * 状态变化监听器
     */
    interface LinkStateListener {
        fun onPrepared(bean: LinkPrepareBean)
        fun onPrepareFailed(errno: Int, msg: String)
        fun onApplied()
        fun onApplyFailed()
        fun onConnected()
        fun onConnectFailed()
        fun onCancelled()
        fun onCancelFailed()
        fun onLimitReached()
    }

    fun setStateListener(listener: LinkStateListener) {
        this.stateListener = listener
    }

    /**
     * Returns cancelLink's result, so true means a cancel request was sent, not that it succeeded;
     * it returns false in IDLE and CONNECTED without a request.
     */
    fun cancelIfApplied(): Boolean {
        return if (state == LinkState.APPLIED) {
            cancelLink()
        } else {
            false
        }
    }

    /**
     * Stored as given; this class clears it to an empty string rather than null, and every check
     * uses TextUtils.isEmpty, which treats both alike.
     */
    fun setLinkId(linkId: String?) {
        this.linkId = linkId
    }

    fun getLinkId(): String? = linkId

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getUserId(): String? = userId

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    fun getRoomId(): String? = roomId

    fun isApplied(): Boolean = state == LinkState.APPLIED

    fun isConnected(): Boolean = state == LinkState.CONNECTED

    /**
     * 检查用户和房间有效性
     * @return true 表示有错误
     */
    private fun validateIds(): Boolean {
        // The result is inverted: true means an id is missing. A toast is shown as a side effect,
        // so callers need not show their own.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.arl)
            return true
        }
        return false
    }

    /**
     * 准备连麦
     * @return true 表示请求已发起或在进行中，false 表示校验失败
     */
    fun prepareLink(): Boolean {
        // Returns true while either prepareLink or checkLinkStatus is still pending, so the caller
        // cannot tell which request it is waiting on.
        if (checking) {
            return true
        }

        if (validateIds()) {
            return false
        }

        checking = true

        ProomNetUtils.linkPrepare(roomId, userId, object : ModelRequestListener<LinkPrepareBean> {
            override fun onResponse(bean: LinkPrepareBean?) {
                checking = false

                // Success needs a non-null bean, non-empty data and errno 0; any other response is
                // reported with errno -1 and a fixed message.
                if (bean != null && !TextUtils.isEmpty(bean.data) && bean.errno == 0) {
                    // 检查是否已申请但未连麦
                    if (bean.applied && !TextUtils.isEmpty(bean.linkid)) {
                        setLinkId(bean.linkid)
                    }
                    // applied true never moves the state to APPLIED here; only the link id is
                    // kept, so isApplied keeps its previous value.
                    if (!bean.applied) {
                        state = LinkState.IDLE
                        LinkStateGetter.getInstance().setLinking(false)
                    }

                    stateListener?.onPrepared(bean)
                } else {
                    state = LinkState.IDLE
                    LinkStateGetter.getInstance().setLinking(false)
                    stateListener?.onPrepareFailed(-1,
                        BaseApplication.getContext().getString(R.string.ao2))
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: LinkPrepareBean?) {
                checking = false
                state = LinkState.IDLE
                LinkStateGetter.getInstance().setLinking(false)

                // Uses the server's message when it has one; otherwise falls back to the fixed
                // resource string.
                if (TextUtils.isEmpty(msg)) {
                    stateListener?.onPrepareFailed(errno,
                        BaseApplication.getContext().getString(R.string.ao2))
                } else {
                    stateListener?.onPrepareFailed(errno, msg!!)
                }
            }

            // Only onResponse and onFailure carry logic in these listeners; every onAsyncResponse
            // is left empty.
            override fun onAsyncResponse(bean: LinkPrepareBean?) {
            }
        })

        return true
    }

    /**
     * 申请连麦
     */
    fun applyLink(
        applyPos: String,
        isApplyHost: Boolean,
        isAdmin: Boolean,
        mode: String,
        showSuccessToast: Boolean = false,
        position: Int = -1
    ) {
        // A second tap while the request is pending is dropped without a toast or callback.
        if (applying) {
            return
        }

        // Already applied: a hint is shown and no request is sent. Connected and idle states are
        // not blocked here.
        if (state == LinkState.APPLIED) {
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ann)
            return
        }

        if (validateIds()) {
            return
        }

        applying = true

        LogManager.getInstance().log("proom-new", "--linkApply--isApplyHost：${isApplyHost},isAdmin:${isAdmin},mode:${mode}")

        // position defaults to -1 and is passed through unchanged.
        ProomNetUtils.linkApply(
            roomId,
            userId,
            applyPos,
            isApplyHost,
            isAdmin,
            position,
            mode,
            object : ModelRequestListener<BaseBean> {
                override fun onResponse(bean: BaseBean?) {
                    LogManager.getInstance().log("proom-new", "linkApply onResponse, errno:${bean?.errno},data:${bean?.data}")
                    applying = false

                    if (bean != null && !TextUtils.isEmpty(bean.data) && bean.errno == 0) {
                        var success = false
                        try {
                            // A data string that is not a JSON object throws here; the catch logs
                            // it and success stays false, so the failure branch runs.
                            val jo = JSONObject(bean.data)
                            val linkId = jo.optString("linkid")
                            if (!TextUtils.isEmpty(linkId)) {
                                setLinkId(linkId)
                                // APPLIED still reports linking false; LinkStateGetter only turns
                                // true on connect or markConnected.
                                state = LinkState.APPLIED
                                LinkStateGetter.getInstance().setLinking(false)
                                success = true
                                // success is set before the listener runs, so if onApplied throws,
                                // the exception is only logged and no failure callback follows.
                                stateListener?.onApplied()
                            }
                        } catch (e: Exception) {
                            LogManager.getInstance().log("proom-new", "--onResponse--error：${e.message}")
                        }

                        // A valid response without a linkid, for example data {"linkid":""}, ends
                        // here with state IDLE and onApplyFailed.
                        if (!success) {
                            state = LinkState.IDLE
                            LinkStateGetter.getInstance().setLinking(false)
                            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.anp)
                            stateListener?.onApplyFailed()

                            if (bean.errno == 21000) {
                                stateListener?.onLimitReached()
                            }
                        } else if (showSuccessToast) {
                            ToastUtils.showToast(BaseApplication.getContext(), "申请成功，请稍后...")
                        }
                    } else {
                        state = LinkState.IDLE
                        LinkStateGetter.getInstance().setLinking(false)
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.anp)
                        stateListener?.onApplyFailed()

                        // errno 21000 also reports onLimitReached, after onApplyFailed.
                        if (bean != null && bean.errno == 21000) {
                            stateListener?.onLimitReached()
                        }
                    }
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: BaseBean?) {
                    // A network failure resets to IDLE even if an earlier application is still
                    // open on the server.
                    applying = false
                    state = LinkState.IDLE
                    LinkStateGetter.getInstance().setLinking(false)

                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.anp)
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), msg)
                    }

                    stateListener?.onApplyFailed()

                    // Here 21000 is read from the errno argument, not from the bean.
                    if (errno == 21000) {
                        stateListener?.onLimitReached()
                    }

                    LogManager.getInstance().log("proom-new", "linkApply failed, errno:$errno")
                }

                override fun onAsyncResponse(bean: BaseBean?) {
                }
            }
        )
    }

    /**
     * 取消连麦申请
     * @return true 表示请求已发起，false 表示校验失败
     */
    fun cancelLink(): Boolean {
        // A pending cancel returns false, the same value as a failed check, unlike prepareLink,
        // which returns true while busy.
        if (cancelling) {
            return false
        }

        // Needs the link id as well; it is filled by applyLink or by prepareLink when the server
        // reports an open application.
        if (validateIds() || TextUtils.isEmpty(linkId)) {
            return false
        }

        LogManager.getInstance().log("proom-new", "linkCancel start, linkId:$linkId")

        cancelling = true

        ProomNetUtils.linkCancel(
            roomId,
            linkId,
            object : ModelRequestListener<BaseBean> {
                override fun onResponse(bean: BaseBean?) {
                    cancelling = false

                    // Success checks only errno; data may be empty.
                    if (bean != null && bean.errno == 0) {
                        // 取消成功，重置所有状态
                        stateListener?.onCancelled()

                        state = LinkState.IDLE
                        LinkStateGetter.getInstance().setLinking(false)
                        setLinkId("")

                    } else {
                        // On failure the state and link id stay as they were, so cancelLink can be
                        // retried.
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.anx)
                        stateListener?.onCancelFailed()
                    }
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: BaseBean?) {
                    cancelling = false
                    // No toast on network failure, only the callback.
                    stateListener?.onCancelFailed()
                }

                override fun onAsyncResponse(bean: BaseBean?) {
                }
            }
        )

        return true
    }

    /**
     * 建立连麦连接
     */
    fun connectLink(sn: String?) {
        // Repeat calls while connecting are dropped without a callback.
        if (connecting) {
            return
        }

        // Only linkId and sn are checked: roomId, userId and the current state are not. A missing
        // value fails at once, calling onConnectFailed before the method returns.
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(sn)) {
            LogManager.getInstance().log("proom-new", "linkConnect:linkId:${linkId}:sn:${sn}")
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.aoz)
            stateListener?.onConnectFailed()
            return
        }

        LogManager.getInstance().log("proom-new", "linkConnect start, linkId:$linkId, sn:$sn")

        connecting = true

        ProomNetUtils.linkConnect(
            roomId,
            linkId,
            sn,
            object : ModelRequestListener<LiveMicLayoutBean> {
                override fun onResponse(response: LiveMicLayoutBean?) {
                    connecting = false

                    // A failed response leaves the state unchanged, so an APPLIED link stays
                    // APPLIED and can be connected again.
                    if (response != null && response.errno == 0) {
                        state = LinkState.CONNECTED
                        // One of the two places that set linking true; markConnected is the other.
                        LinkStateGetter.getInstance().setLinking(true)

                        stateListener?.onConnected()


                        LogManager.getInstance().log("proom-new", "linkConnect success")

                    } else {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ao6)
                        stateListener?.onConnectFailed()

                        // The limit callback follows onConnectFailed, as in applyLink.
                        if (response != null && response.errno == 21000) {
                            stateListener?.onLimitReached()
                        }
                        LogManager.getInstance().log("proom-new", "linkConnect failed, 1")
                    }
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: LiveMicLayoutBean?) {
                    connecting = false
                    stateListener?.onConnectFailed()
                    ToastUtils.showToast(AppEnvLite.getContext(), msg)
                    if (errno == 21000) {
                        stateListener?.onLimitReached()
                    }
                    try {
                        LogManager.getInstance().log("proom-new", "linkConnect failed errno = $errno,msg = $msg")
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAsyncResponse(response: LiveMicLayoutBean?) {
                }
            }
        )
    }

    /**
     * 结束连麦（异步）
     */
    fun endLink() {
        // 检查 linkId
        if (TextUtils.isEmpty(linkId)) {
            // With no link id nothing is sent and no callback or toast follows.
            return
        }

        LogManager.getInstance().log("proom-new", "linkEnd, linkId:$linkId")

        // There is no busy flag here, so each call sends another end request.
        ProomNetUtils.linkEnd(
            roomId,
            linkId,
            object : ModelRequestListener<BaseBean> {
                override fun onResponse(bean: BaseBean?) {

                    // Only a server success clears the local state through clearLink; a refused
                    // end keeps CONNECTED.
                    if (bean != null && bean.errno == 0) {
                        // 清除状态
                        clearLink()
                    } else {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.aok)
                    }
                }

                // The local state and link id stay as they were after a network error, so endLink
                // can be called again.
                override fun onFailure(error: HttpError?, errno: Int, msg: String?, bean: BaseBean?) {
                    // 网络失败不影响本地状态
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.aok)
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), msg)
                    }
                }

                override fun onAsyncResponse(bean: BaseBean?) {
                }
            }
        )
    }

    /**
     * 重置连麦状态（本地）
     */
    fun resetState() {
        // 重置状态
        linkId = ""
        // Unlike clearLink, this leaves the checking flag alone, so a pending prepare or status
        // check still blocks new ones.
        state = LinkState.IDLE
        LinkStateGetter.getInstance().setLinking(false)
    }

    /**
     * 标记连麦已连接
     */
    fun markConnected() {
        // Sets the state locally without a request and without calling the listener; no link id is
        // checked.
        state = LinkState.CONNECTED
        LinkStateGetter.getInstance().setLinking(true)
    }

    /**
     * 清除连麦状态
     */
    fun clearLink() {
        // Called by endLink on success, but it is public and can also be called directly.
        linkId = ""
        state = LinkState.IDLE
        LinkStateGetter.getInstance().setLinking(false)
        // 重置检查标志
        checking = false
    }

    /**
     * 检查连麦状态
     */
    fun checkLinkStatus() {
        // Shares the flag with prepareLink, so it returns silently while a prepare is pending.
        if (checking) {
            return
        }

        if (validateIds()) {
            return
        }

        checking = true

        ProomNetUtils.linkPrepare(
            roomId,
            userId,
            object : ModelRequestListener<LinkPrepareBean> {
                override fun onResponse(bean: LinkPrepareBean?) {
                    checking = false

                    // No listener method is called on any path of this check; it only corrects the
                    // local state.
                    if (bean != null && !TextUtils.isEmpty(bean.data) && bean.errno == 0) {
                        // 只有当真正需要清理时才重置状态
                        if (!bean.applied && bean.num <= 0) {
                            state = LinkState.IDLE
                            LinkStateGetter.getInstance().setLinking(false)
                        }
                    } else {
                        state = LinkState.IDLE
                        LinkStateGetter.getInstance().setLinking(false)
                    }
                }

                // A network failure resets to IDLE even if a link is active, unlike endLink, which
                // keeps the state on failure.
                override fun onFailure(error: HttpError, errno: Int, msg: String?, bean: LinkPrepareBean?) {
                    checking = false
                    state = LinkState.IDLE
                    LinkStateGetter.getInstance().setLinking(false)
                }

                override fun onAsyncResponse(bean: LinkPrepareBean?) {
                }
            }
        )
    }
}
