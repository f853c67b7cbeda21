/*
 * Shows the anchor level-up dialog activity for a PushAnchorLevelUpBean, either from a per-user
 * cached JSON string or from a handler message. showCachedDialog parses the cached string, shows
 * the dialog and then clears the key. handleMessage retries after three seconds while
 * CoverActivity is on top. One lazily created instance is shared.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.cover.CoverActivity
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class AnchorLevelDialogManager : WeakHandler.IHandler {
    /**
     * Joined with the user id, so each user has a separate cache key.
     */
    private val keyPrefix = "anchor_level_activity_dialog_"

    private val handler = WeakHandler(this)
    private val showMessageWhat = 0x100

    companion object {
        /**
         * Double-checked locking: volatile lets the unlocked first check see a fully built
         * instance.
         */
        @Volatile
        private var instance: AnchorLevelDialogManager? = null

        fun getInstance(): AnchorLevelDialogManager? {
            if (null == instance) {
                synchronized(AnchorLevelDialogManager::class.java) {
                    if (null == instance) {
                        instance = AnchorLevelDialogManager()
                    }
                }
            }
            return instance
        }
    }

    //检查并消费有缓存的弹屏
    fun showCachedDialog() {
        try {
            // A logged-out user gets no dialog, but the finally block still runs clearCache.
            if (!UserUtilsLite.isLogin()) {
                return
            }

            val jsonString = PreferenceManagerLite.getString("$keyPrefix${UserUtilsLite.getUserId()}", "")

            if (!TextUtils.isEmpty(jsonString)) {
                val bean = PushAnchorLevelUpBean()
                bean.parseField(JSONObject(jsonString))
                showDialog(bean)
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        } finally {
            // Runs after success, a JSON error or an early return, so a cached entry is consumed
            // at most once, even if it failed to parse.
            clearCache()
        }
    }

    fun clearCache() {
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            PreferenceManagerLite.remove("$keyPrefix${UserUtilsLite.getUserId()}")
        }

    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            showMessageWhat -> {
                val bean = msg?.obj as PushAnchorLevelUpBean
                if (TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), CoverActivity::class.java.name)) {
                    LogManager.getInstance().log("AnchorLevelDialogManager CoverActivity is showing then ClickDelay 3s")
                    //CoverActivity正在显示，则延迟三秒再处理
                    val msg = Message.obtain()
                    msg.obj = bean
                    msg.what = showMessageWhat
                    // Removing pending messages first keeps only one delayed retry queued, and
                    // each retry checks CoverActivity again.
                    handler.removeMessages(msg.what)
                    handler.sendMessageDelayed(msg, 3000)
                } else {
                    showDialog(bean)
                }
            }
        }
    }

    private fun showDialog(bean: PushAnchorLevelUpBean?) {
        if (null == bean) {
            return
        }
        var intent = Intent(BaseApplication.getContext(), LiveAnchorLevelUpDialogActivity::class.java)
        intent.putExtra("data", bean)
        // Needed because the application context, not an activity, starts the dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getContext().startActivity(intent)
    }
}
