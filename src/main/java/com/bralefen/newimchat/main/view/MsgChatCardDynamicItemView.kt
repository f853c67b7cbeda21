/*
 * One square tile in the profile card's feed row. bind either shows an invite placeholder that
 * sends an invite on tap, or loads the feed item's avatar with rounded corners. The parent adds
 * each tile after bind and applyLayout. A tap goes to sendInvite, which posts the stored uid
 * through HttpClient and reports the outcome as a toast.
 */
package com.bralefen.newimchat.main.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.imchat.bean.MsgChatCardFeedInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.kailin.yohoo.R
import org.json.JSONObject

class MsgChatCardDynamicItemView : RelativeLayout {

    private var avatarView: ImageView? = null
    /**
     * Copied from the feed item in bind; chooses between invite mode and avatar mode.
     */
    private var invitable = false
    private var inviteeUid: String? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ahc, this, true)
        avatarView = findViewById(R.id.az0)
    }

    /**
     * Does nothing when no uid was bound. On failure the server message is toasted only if it is
     * non-empty; on success the same fixed toast is always shown.
     */
    fun sendInvite() {
        if (TextUtils.isEmpty(inviteeUid)) {
            return
        }
        val requestListener: JsonRequestListener = object : JsonRequestListener {
            override fun onFailure(httpError: HttpError?, i: Int, s: String?, jsonObject: JSONObject?) {
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(context, s)
                }
            }

            override fun onResponse(jsonObject: JSONObject) {
                ToastUtils.showToast(context, "已成功邀请Ta发布更多动态")

            }
        }
        val request = JsonRequest(1, HttpConstant.ChatMsg.INVITE_FEED, requestListener)
        request.addPostParameter("invitee_uid", inviteeUid)
        HttpClient.addRequest(request)
    }

    /**
     * Gives a fixed 54 by 54 dp tile with a 10 dp left gap, converted to pixels by DisplayUtils,
     * and returns this so the caller can chain it into addView.
     */
    fun applyLayout(): MsgChatCardDynamicItemView {
        val layoutParams = LinearLayout.LayoutParams(DisplayUtils.dip2px(54f), DisplayUtils.dip2px(54f))
        layoutParams.leftMargin = DisplayUtils.dip2px(10f)
        setLayoutParams(layoutParams)
        return this
    }

    fun isInvitable(): Boolean {
        return invitable
    }

    fun bind(uid: String?, messageChat: MsgChatCardFeedInfo) {
        inviteeUid = uid
        invitable = messageChat.isInvitable()

        avatarView?.let {
            if (isInvitable()) {
                it.setImageResource(R.drawable.atm)
                // The listener goes on the tile itself, because let does not change this; tiles in
                // avatar mode get no click listener from bind.
                setOnClickListener {
                    sendInvite()
                }
            } else {
                GlideImageLoader.getInstance().loadCornerImage(
                    messageChat.avatarUrl(), it,
                    8f,
                    8f,
                    8f,
                    8f
                )
            }
        }
    }
}
