/*
 * Runs a shared tick source on its own handler thread. Each registered step in milliseconds drives
 * a message that reschedules itself. The message carries the time it was scheduled, so each tick
 * reports how much time actually passed. Callbacks are held weakly and pruned once collected. A
 * step whose list empties stops until something registers for it again.
 */
package com.bralefen.countdown

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.bralefen.network.HttpUtilsLite
import java.lang.ref.WeakReference

/**
 * 公共倒计时刷新
 */
class MineTimer : Handler.Callback {

    private var handler: Handler? = null

    /**
     * 回调列表
     */
    private val callbacks: HashMap<Int, ArrayList<WeakReference<MineTimeCallBack>>> = HashMap()

    companion object {
        private val instance = MineTimer()

        fun getInstance(): MineTimer {
            return instance
        }

    }

    init {
        // The looper is ready when start() returns, so a callback registered right after
        // getInstance() is not dropped by a null handler.
        val thread = HandlerThread("MineTimer")
        thread.start()
        handler = Handler(thread.looper, this@MineTimer)
    }


    private fun currentTime(): Long {
        return HttpUtilsLite.getCurrentTime()
    }

    /**
     * 订阅更新回调
     * @param step 更新间隔
     * @param start 首次更新时间
     */
    fun registerCallback(step: Int, start: Long, callBack: MineTimeCallBack) {
        // Posted so the map is only changed on the timer thread, which is the same thread that
        // reads it in handleMessage.
        handler?.post {
            val list = callbacks[step]
            if (list == null) {
                val callback = ArrayList<WeakReference<MineTimeCallBack>>()
                callback.add(WeakReference(callBack))
                callbacks[step] = callback

                if (handler != null) {
                    // The step doubles as message.what, and obj holds the scheduling time that
                    // handleMessage measures from. start delays only the first tick.
                    val msg = handler?.obtainMessage(step, currentTime())
                    handler?.sendMessageDelayed(msg!!, start)
                }
            } else {
                var found = false
                // Compared by identity with live referents. Cleared references are pruned on the next tick.
                for (index in list.size - 1 downTo 0) {
                    if (list[index].get() == callBack) {
                        found = true
                    }
                }
                if (!found) {
                    list.add(WeakReference(callBack))
                }
            }
        }
    }

    override fun handleMessage(message: Message): Boolean {
        val interval = message.what
        val list = callbacks[interval]
        if (list != null) {
            val timestamp = message.obj
            if (timestamp !is Long) {
                return false
            }
            val curTime = currentTime()
            // Time since scheduling: a message scheduled at 10000 and handled at 11020 gives 1020.
            // The next message carries curTime, so each tick measures from the previous one.
            val duration = currentTime() - timestamp

            // Callbacks run one after another on this thread, so slow work in one of them delays
            // every step.
            for (i in list.indices.reversed()) {
                val ref = list[i]
                if (ref != null) {
                    val callback = ref.get()
                    if (callback == null) {
                        list.removeAt(i)
                    } else {
                        callback.onTimeTick(curTime, duration)
                    }
                }
            }
            if (list.isEmpty()) {
                callbacks.remove(interval)
                // Returns without rescheduling, so this step stops. The next registerCallback for
                // it finds no list and starts it again.
                return false
            }
            if (handler != null) {
                val runMsg = handler?.obtainMessage(message.what, curTime)
                // Reschedules itself with the same interval while any callback is still alive.
                handler?.sendMessageDelayed(runMsg!!, message.what.toLong())
            }
        }

        return false
    }

    interface MineTimeCallBack {
        /**
         * @param timestamp 回调时间
         * @param duration 回调间隔
         */
        fun onTimeTick(timestamp: Long, duration: Long)
    }


}
