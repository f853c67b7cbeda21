/*
 * Callback whose asyncExecute records a successful MediaPipe detection by storing 1 under
 * "mediapipe_3dfaceu", then releases the detector it was built with and logs the outcome.
 */
package com.bralefen.live.utils

import com.engine.logfile.LogManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.priorityqueue.task.AbsCallBack
import com.mediapipe.MPMediapipeDetect

class DetectSuccessTask(private val detect: MPMediapipeDetect) : AbsCallBack() {
    override fun asyncExecute() {
        PreferenceManagerLite.setInt("mediapipe_3dfaceu", 1)
        detect.release()
        LogManager.getInstance().i("mediapipe", "priMediapipeDetect detectSuccess")
    }
}
