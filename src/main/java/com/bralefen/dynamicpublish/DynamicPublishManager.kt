package com.bralefen.dynamicpublish

import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.env.AppEnvLite
import com.bralefen.main.home.bean.PubEvent
import com.bralefen.manager.EventBusManager
import com.bralefen.utils.ToastUtils

/**
 * The posts being sent from this device. A task is in the list from its submit until the server
 * has the post (then PubEvent tells the pages its id) or it failed.
 */
class DynamicPublishManager private constructor() {
    private val sending = LinkedHashSet<PublishTask>()

    /** Whether a post is on its way. */
    fun isPublishing(): Boolean = synchronized(sending) { sending.isNotEmpty() }

    fun submit(task: PublishTask) {
        synchronized(sending) { sending.add(task) }
        task.publish { pubId, error ->
            synchronized(sending) { sending.remove(task) }
            if (pubId != null) {
                EventBusManager.getInstance().bus.post(PubEvent(pubId))
            }
            if (!task.isSilent) {
                val context = AppEnvLite.getContext()
                ToastUtils.showToast(context, if (pubId != null) context.getString(R.string.publish_done)
                else context.getString(R.string.publish_failed, error ?: ""))
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = DynamicPublishManager()
    }
}
