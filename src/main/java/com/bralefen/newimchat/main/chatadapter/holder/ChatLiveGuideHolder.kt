/*
 * Shows a profile card (MsgChatCardView) for the chat's anchor as a chat list row, and pauses that
 * card's voice when needed. The constructor inflates the row, finds the card and connects the
 * holder to two event sources: Activity lifecycle callbacks and the app EventBus. A pause reaches
 * cardView.pauseVoice() by either of two paths: an ImChatActivity pausing, or a posted
 * VoicePauseBean. When the holder's own activity is destroyed, it detaches from both sources,
 * using the same Activity-or-Application target it registered with.
 */
package com.bralefen.newimchat.main.chatadapter.holder

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.bralefen.imchat.bean.VoicePauseBean
import com.bralefen.imchat.model.MessageChatEntry
import com.bralefen.manager.EventBusManager
import com.bralefen.newimchat.main.ImChatActivity
import com.bralefen.newimchat.main.chatadapter.ChatAdapter
import com.bralefen.newimchat.main.view.MsgChatCardView
import com.kailin.yohoo.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatLiveGuideHolder(context: Context?, imShowType: Int, viewTag: Int) : ChatHolder(context, imShowType, viewTag), Application.ActivityLifecycleCallbacks {
    private var cardView: MsgChatCardView? = null

    init {
        convertView = LinearLayout.inflate(context, R.layout.hz, null)
        titleViewId = R.id.vl
        contentViewId = R.id.vm

        initView()
        // Activity.registerActivityLifecycleCallbacks exists only from API 29. On older devices
        // the callbacks are registered on the Application instead.
        if (Build.VERSION.SDK_INT >= 29) {
            registerLifecycle()
        } else if (context is Activity) {
            context.application.registerActivityLifecycleCallbacks(this)
        }
        // EventBus registration happens only for the chat screen, and the isRegistered check stops
        // the constructor and onActivityCreated from registering the same holder twice.
        if (context is ImChatActivity && !EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun registerLifecycle() {
        val activity = context
        if (activity is Activity) {
            activity.registerActivityLifecycleCallbacks(this)
        }
    }

    private fun initView() {
        cardView = convertView.findViewById<MsgChatCardView>(R.id.bzk)
    }

    /**
     * Ignores the position and returns the one view inflated in init.
     */
    override fun getView(i: Int): View {
        return convertView
    }


    /**
     * Only the click listener is attached to the row; the long-click listener passed in is not
     * used here.
     */
    override fun setClickListener(adapterOnclickListener: ChatAdapter.ChatAdapterOnclickListener, adapterOnLongclickListener: ChatAdapter.ChatAdapterOnLongclickListener) {
        convertView?.setOnClickListener(adapterOnclickListener)
    }

    /**
     * Returns without touching the card when the message or the inherited auchor is null, so the
     * card keeps whatever it showed before.
     */
    override fun bindData(messageChat: MessageChatEntry?, i: Int) {
        if (messageChat == null) {
            return
        }
        val auchorBean = auchor ?: return
        cardView?.bind(auchorBean, messageChat)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ImChatActivity && !EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    /**
     * Reacts to any ImChatActivity pausing, not only the holder's own; before API 29 the callbacks
     * come from the Application and so cover every activity.
     */
    override fun onActivityPaused(activity: Activity) {
        if (activity is ImChatActivity) {
            cardView?.pauseVoice()
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * The identity check limits cleanup to the activity this holder was built with, which matters
     * when the callbacks are app-wide. Unregistering mirrors init: on the Activity from API 29,
     * otherwise on the Application.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is ImChatActivity && activity === context) {
            if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().unregister(this)
            }
            if (Build.VERSION.SDK_INT >= 29) {
                activity.unregisterActivityLifecycleCallbacks(this)
            } else {
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

    /**
     * Runs on the main thread whatever thread posted the VoicePauseBean, so the card's views are
     * touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: VoicePauseBean) {
        cardView?.pauseVoice()
    }


}
