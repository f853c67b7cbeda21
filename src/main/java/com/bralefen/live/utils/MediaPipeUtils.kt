/*
 * Runs a MediaPipe capability probe and stores its outcome in preferences. priMediapipeDetect acts
 * only on API level P or later and only while "mediapipe_3dfaceu" is still 0. Its coroutine
 * requires the dynamic loader, records a memory-based refine flag and checks a stored blacklist.
 * It then loads native libraries and starts a detector on a bundled bitmap. The state becomes 1 on
 * success, and 2 on detection failure, a blacklist match or a negative init result.
 */
package com.bralefen.live.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.DeviceUtils
import com.kailin.yohoo.R
import com.mediapipe.MPMediapipeDetect
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Written by priMediapipeDetect and read back by isRefineEnabled.
 */
val prefKey: String = "use_refine_3dfaceu"
private val minDeviceMemory = 6000000L

/**
 * Returns true until the probe has stored the memory check.
 */
fun isRefineEnabled() = PreferenceManagerLite.getBoolean(prefKey, true)

fun priMediapipeDetect(context: Context?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (PreferenceManagerLite.getInt("mediapipe_3dfaceu", 0) == 0) {
            GlobalScope.launch {
                try {
                    // Returning here leaves the state at 0, so a later call probes again.
                    if (!DynamicLoaderMgr.getInstance().isLoaded()) {
                        return@launch
                    }
                    // Also passed to initDetect as its last argument.
                    val isEnable = DeviceUtils.getTotalMemory() >= minDeviceMemory
                    PreferenceManagerLite.setBoolean(prefKey, isEnable)
                    val json = PreferenceManagerLite.getString("resources_for_3d_features")
                    if (!TextUtils.isEmpty(json)) {
                        val model = JSONObject(json)
                        // "all" blocks every device; any other value is a substring test, so a
                        // model "AB1" matches "AB12,CD3".
                        val black = model.optString("black")
                        if (!TextUtils.isEmpty(black)) {
                            if (TextUtils.equals(black, "all")) {
                                PreferenceManagerLite.setInt("mediapipe_3dfaceu", 2)
                                return@launch
                            } else if (black.contains(Build.MODEL)) {
                                PreferenceManagerLite.setInt("mediapipe_3dfaceu", 2)
                                return@launch
                            }
                        }
                    }
                    val detect = MPMediapipeDetect()
                    val bmp = BitmapFactory.decodeResource(AppEnvLite.getContext().resources, R.drawable.c59)
                    LogManager.getInstance().i("mediapipe", "priMediapipeDetect start")
                    // Loaded before initDetect runs.
                    System.loadLibrary("opencv_java3")
                    System.loadLibrary("mediapipe_jni")
                    val iErr =
                        detect.initDetect(context, DynamicLoaderMgr.getInstance().getLibraryPath(), bmp, true, 8000, isEnable) {
                            if (it) {
                                PreferenceManagerLite.setInt("mediapipe_3dfaceu", 1)
                                detect.release()
                                LogManager.getInstance().i("mediapipe", "priMediapipeDetect detectSuccess")
                            } else {
                                PreferenceManagerLite.setInt("mediapipe_3dfaceu", 2)
                                detect.release()
                                LogManager.getInstance().i("mediapipe", "priMediapipeDetect detectFailed")
                            }
                        }
                    // A negative return stores failure without waiting for the callback.
                    if (iErr < 0) {
                        PreferenceManagerLite.setInt("mediapipe_3dfaceu", 2)
                        detect.release()
                        LogManager.getInstance().i("mediapipe", "priMediapipeDetect iErr:${iErr}")
                    }
                } catch (e: java.lang.Exception) {
                    LogManager.getInstance().i("mediapipe", "priMediapipeDetect error ${e.message}")
                }
            }
        }
    }
}
