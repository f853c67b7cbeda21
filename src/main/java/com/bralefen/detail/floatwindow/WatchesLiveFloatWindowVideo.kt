/*
 * A floating overlay view that, on each attach to a window, places the render engine's live
 * widgets on its own render surface, starts playback and then tells its listener it is ready. The
 * layout is inflated and wired only on the first attach; a SurfaceView-based renderer is used on
 * Android O and newer, and a TextureView-based one before that. The mute button keeps a muted flag
 * in step with LiveWidgetFactory and pushes it to remote audio streams listed in
 * WatchesLiveFloatWindowHelper and to local audio. On detach, releaseRender takes widgets off the
 * surface and resets the helper's shared state, and a one-time tip is hidden after a touch or a
 * timeout.
 */
package com.bralefen.detail.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.views.RenderSurfaceView
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.views.live.LiveLoadingView
import com.kailin.yohoo.R
import com.prinono.zego.bean.MemberSettingInfo

class WatchesLiveFloatWindowVideo(context: Context) : RelativeLayout(context) {

    /**
     * onFloatReady is called at the end of onAttachedToWindow, after widgets are placed and
     * playback has started, including when no target surface exists.
     */
    interface Listener {
        fun onFloatReady()
    }

    /**
     * Also serves as the first-attach guard: inflation and click wiring run once, while widget
     * placement below runs again on every attach.
     */
    var contentView: View? = null
        private set

    private var surfaceView: RenderSurfaceView? = null
    private var textureView: RenderTextureView? = null
    var container: RelativeLayout? = null
        private set

    var loadingView: LiveLoadingView? = null
        private set

    var listener: Listener? = null

    private var muteButton: ImageView? = null

    private var members: List<MemberSettingInfo>? = null

    /**
     * Starts false and is changed only by the mute button's click handler.
     */
    private var muted: Boolean = false

    val isMuted: Boolean
        get() = muted

    /**
     * Bound to the main looper so the delayed tip hide runs on the UI thread; its pending
     * callbacks are dropped in onDetachedFromWindow.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (contentView == null) {
        LayoutInflater.from(context).inflate(R.layout.ak0, this, true)
        contentView = findViewById(R.id.cmt)
        // The same version check is used in the targetSurface getter, so both must stay in step;
        // the translucent format lets the surface blend with what lies behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            surfaceView = contentView as RenderSurfaceView?
            surfaceView?.holder?.setFormat(PixelFormat.TRANSLUCENT)
        } else {
            textureView = contentView as RenderTextureView?
        }
        // Every layout change of the render view is reported to the helper.
        contentView!!.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            WatchesLiveFloatWindowHelper.notifyLayoutChanged()
        }

        container = findViewById(R.id.bnp)
        loadingView = findViewById(R.id.bno)
        muteButton = findViewById(R.id.c0d)
        muteButton?.setOnClickListener {
            // The flag is flipped first so that setSilent and every per-stream mute call below use
            // the new value.
            muted = !muted
            LiveWidgetFactory.setSilent(muted)
            // The icon follows LiveWidgetFactory.isSilent as read back after setting it, not the
            // local flag.
            if (LiveWidgetFactory.isSilent) {
                muteButton?.setImageResource(R.drawable.awh)
            } else {
                muteButton?.setImageResource(R.drawable.awd)
            }
            if (muted) {//切到静音
                // 设置所有用户都静音
                if (members?.isNotEmpty() == true) {
                    val size = WatchesLiveFloatWindowHelper.memberSettings?.size ?: 0
                    // Each member setting reapplies its own audio_forbid to its widget and sets
                    // its remote stream to the new muted state; null entries are skipped.
                    for (i in 0 until size) {
                        val member = WatchesLiveFloatWindowHelper.memberSettings?.get(i)
                        member?.let {
                            val liveWidget = VideoRenderEngine.getLiveWidgetByUid(member.uid)
                            liveWidget?.setAudioForbid(member.audio_forbid)
                            VideoRenderEngine.hostInEngine?.muteRemoteAudioStream(member.uid, muted)
                        }
                    }
                }
                if (WatchesLiveFloatWindowHelper.proomUsers?.isNotEmpty() == true) {
                    val size = WatchesLiveFloatWindowHelper.proomUsers?.size ?: 0
                    // Remote users are muted by userId; an empty or null list leaves the loop body
                    // unrun.
                    for (i in 0 until size) {
                        val proomUser = WatchesLiveFloatWindowHelper.proomUsers?.get(i)
                        proomUser?.let {
                            VideoRenderEngine.hostInEngine?.muteRemoteAudioStream(proomUser.userId, muted)
                        }
                    }
                }
                // When switching to mute, local audio is muted as well.
                VideoRenderEngine.setMuteLocalAudio(muted)
            } else {//切到有声
                // 设置所有用户都有声
                if (members?.isNotEmpty() == true) {
                    val size = WatchesLiveFloatWindowHelper.memberSettings?.size ?: 0
                    for (i in 0 until size) {
                        val member = WatchesLiveFloatWindowHelper.memberSettings?.get(i)
                        member?.let {
                            val liveWidget = VideoRenderEngine.getLiveWidgetByUid(member.uid)
                            liveWidget?.setAudioForbid(member.audio_forbid)
                            VideoRenderEngine.hostInEngine?.muteRemoteAudioStream(member.uid, muted)
                        }
                    }
                } else {
                    // In the unmute path, local audio is unmuted here only when there are no
                    // members.
                    VideoRenderEngine.setMuteLocalAudio(muted)
                }

                if (WatchesLiveFloatWindowHelper.proomUsers?.isNotEmpty() == true) {
                    val size = WatchesLiveFloatWindowHelper.proomUsers?.size ?: 0
                    for (i in 0 until size) {
                        val proomUser = WatchesLiveFloatWindowHelper.proomUsers?.get(i)
                        proomUser?.let {
                            VideoRenderEngine.hostInEngine?.muteRemoteAudioStream(proomUser.userId, muted)
                        }
                    }
                }
            }
        }
        }
        // The helper's watchWrapper receives the current surface even when it is null; each widget
        // from the engine's copy is placed with the surface's own layout in CLIP mode.
        val widgets = VideoRenderEngine.liveWidgetsCopy
        val targetScreenSurfaceCopy = targetSurface
        WatchesLiveFloatWindowHelper.watchWrapper?.targetScreenSurface = targetScreenSurfaceCopy
        if (targetScreenSurfaceCopy != null) {
            LivingLog.d("WatchesLiveFloatWindow", "init  widgets.size=${widgets.size}  layout=${targetScreenSurfaceCopy.layout}")
            for (liveWidget in widgets.values) {
                VideoRenderEngine.addWidgetOnScreen(liveWidget, targetScreenSurfaceCopy, targetScreenSurfaceCopy.layout, DisplayMode.CLIP)
            }
        }
        WatchesLiveFloatWindowHelper.startPlayback()
        listener?.onFloatReady()

        // The preference key is written by hideTip, so the tip appears at most until it is first
        // hidden.
        val shown = PreferenceManagerLite.getBoolean("watch_live_auto_float_tip_shown", false)
        if (!shown) {
            val tipView: TextView = findViewById(R.id.e95)
            tipView.visibility = VISIBLE

            tipView.setOnTouchListener { _, _ ->
                hideTip(tipView)
                // Returning false leaves the touch unconsumed.
                false
            }

            // If the user touched the tip first, hideTip runs again and repeats the same writes.
            handler.postDelayed({ hideTip(tipView) }, 4000)
        }
    }

    private fun hideTip(tipView: TextView) {
        tipView.visibility = View.GONE
        PreferenceManagerLite.setBoolean("watch_live_auto_float_tip_shown", true)
    }

    /**
     * releaseRender(false) still recycles widgets when the helper's floatEnabled is set.
     */
    override fun onDetachedFromWindow() {
        releaseRender(false)
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * recycle is isRecycle or floatEnabled. With false and floatEnabled true, widgets are removed
     * with recycling and cached no-target widgets are recycled; with both false, they are removed
     * and each widget left in the engine gets a null target surface. Resetting floatEnabled at the
     * end makes a later detach skip recycling unless it is asked for.
     */
    fun releaseRender(isRecycle: Boolean) {
        VideoRenderEngine.setHostInEngine(null)
        WatchesLiveFloatWindowHelper.proomUsers = null
        val recycle = isRecycle || WatchesLiveFloatWindowHelper.floatEnabled
        val surface = targetSurface
        // Without a surface, widgets are removed from all screens rather than from one.
        if (surface == null) {
            VideoRenderEngine.removeAllWidgetsOnAllScreens(recycle)
        } else {
            VideoRenderEngine.removeAllWidgets(surface, recycle)
        }
        if (recycle) {
            VideoRenderEngine.recycleNoTargetCachedWidgets(true)
        } else {
            val liveWidgets = VideoRenderEngine.liveWidgetsCopy.values
            for (liveWidget in liveWidgets) {
                liveWidget.setTargetSurface(null as TargetScreenSurface?)
            }
        }
        WatchesLiveFloatWindowHelper.floatEnabled = false
    }

    /**
     * Reads the surface from whichever render view the version check chose during the first
     * attach; it is null before that.
     */
    val targetSurface: TargetScreenSurface?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            surfaceView?.targetScreenSurface
        } else {
            textureView?.targetScreenSurface
        }


}
