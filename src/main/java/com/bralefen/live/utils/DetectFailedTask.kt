/*
 * Callback whose asyncExecute records a failed MediaPipe detection by storing 2 under
 * "mediapipe_3dfaceu" and logging the outcome.
 */
package com.bralefen.live.utils

import com.engine.logfile.LogManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.priorityqueue.task.AbsCallBack

class DetectFailedTask : AbsCallBack() {
    override fun asyncExecute() {
        PreferenceManagerLite.setInt("mediapipe_3dfaceu", 2)
        LogManager.getInstance().i("mediapipe", "priMediapipeDetect detectFailed")
    }
}
