package com.bralefen.render

import android.app.Activity
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.widget.LiveCameraEffectWidget

/**
 * Makes the camera-effect widgets of the room and keeps them by user id, so the room finds the
 * widget of a user's stream again. Also holds whether the room's sound is off (silent) and whether
 * the room plays in the float window.
 */
object LiveWidgetFactory {
    private val effectWidgets = HashMap<String, LiveCameraEffectWidget>()
    private var silent = false
    private var floatWindowMode = false

    val isSilent: Boolean
        get() = silent

    fun setSilent(silent: Boolean) {
        this.silent = silent
    }

    fun isAudioDisabled(): Boolean = silent

    fun setFloatWindowMode(floatWindowMode: Boolean) {
        this.floatWindowMode = floatWindowMode
    }

    /** A new camera-effect widget for info's user (kept under info.uid), tied to activity. */
    fun createCameraEffectWidget(isLand: Boolean, info: RenderItemInfo, zorder: Int, activity: Activity?): LiveCameraEffectWidget {
        val widget = LiveCameraEffectWidget(isLand, info, false, true, zorder)
        if (activity != null) {
            widget.attachActivity(activity)
        }
        info.uid?.let { synchronized(effectWidgets) { effectWidgets[it] = widget } }
        return widget
    }

    /** The widget of uid's stream, made when there is none yet. */
    fun createWidget(uid: String?): LiveCameraEffectWidget {
        getEffectWidget(uid)?.let { return it }
        val info = RenderItemInfo()
        info.uid = uid
        return createCameraEffectWidget(false, info, 0, null)
    }

    fun getEffectWidget(uid: String?): LiveCameraEffectWidget? {
        if (uid == null) {
            return null
        }
        return synchronized(effectWidgets) { effectWidgets[uid] }
    }

    /** The widget is released: it is no longer kept (a newer widget of its user stays). */
    fun removeEffectWidget(widget: LiveCameraEffectWidget?) {
        synchronized(effectWidgets) { effectWidgets.values.remove(widget) }
    }

}
