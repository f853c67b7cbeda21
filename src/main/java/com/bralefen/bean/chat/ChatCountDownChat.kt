/*
 * Parses the "list" array of a message's extension JSON into TimerInfo entries and converts second
 * values to milliseconds. It keeps only entries whose action is "watch_current_live". An entry
 * that fails to parse is logged and skipped, and the result says whether any entry was kept.
 */
package com.bralefen.bean.chat

import android.text.TextUtils
import com.bralefen.countdown.info.TimerInfo
import org.json.JSONObject

/**
 * 倒计时消息处理
 */
class ChatCountDownChat : BaseChat() {

    var timerList: ArrayList<TimerInfo> = ArrayList()

    val TAG = "ChatCountDownChat"

    override fun parseExtends(type: Int, extendsObj: JSONObject?): Boolean {
        if (extendsObj != null) {

            val array = extendsObj.optJSONArray("list")
            // The list is cleared for each non-null extension object, so a reparse replaces the
            // old entries rather than appending to them. A null object leaves the old list in
            // place.
            timerList.clear()
            if (array != null && array.length() > 0) {
                val size = array.length()
                for (i in 0 until size) {
                    try {
                        val bean = array.getJSONObject(i)
                        if (bean != null) {
                            val timer = TimerInfo()
                            timer.timerId = bean.optString("count_down_id")
                            // Seconds become milliseconds here, so an exipre_time of 60 is stored
                            // as 60000.
                            timer.timeout = bean.optLong("exipre_time") * 1000
                            timer.lastUpdateTime = bean.optLong("target")
                            timer.countdownTime = bean.optLong("target") * 1000
                            timer.timerType = bean.optString("action")

                            // Entries with any other action are dropped. A list that holds only
                            // other actions leaves timerList empty, and the method returns false.
                            if (TextUtils.equals(timer.timerType, "watch_current_live")) {
                                timerList.add(timer)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // 解析全部条目后，存在有效条目时返回 true
                return timerList.isNotEmpty()
            }
        }
        return false
    }
}
