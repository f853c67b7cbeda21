/*
 * Wraps a SurfaceTexture-backed render surface that a video render item draws into, and reports
 * when its first frame arrives. setup stores the item and info, initialises the base surface with
 * the inner listener and arms a three-second timeout message on a main-looper handler. When the
 * texture is created, the listener sizes it from the item's video dimensions, then attaches and
 * starts the item. A frame cancels the timeout and notifies the first-frame listener once per
 * waiting period. Per-target visibility is recorded next to the base-class call so it can be
 * queried later.
 */
package com.bralefen.video_render.widget

import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.bralefen.base.WeakHandler
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IVideoRenderItem
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.VideoRenderEngine
import com.openglesrender.BaseRender
import com.openglesrender.BaseSurface
import com.openglesrender.SurfaceTextureBaseSurface

/**
 * 播放单元
 */
class LiveWidgetSurface(val listener: LiveWidgetSurfaceListener) : SurfaceTextureBaseSurface(), WeakHandler.IHandler {
    private val tag = "LiveWidgetSurface"

    private var renderItem: IVideoRenderItem? = null
    private var renderItemInfo: RenderItemInfo? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())
    /**
     * Message code for the first-frame timeout; setup arms it, any frame removes it, and
     * destroying the texture clears all handler messages.
     */
    private val timeoutMsg = 6
    private val timeoutMillis = 3000L
    private var startTime = 0L
    /**
     * Cleared by the first frame after setup or texture creation; resetWaitingFirstFrame sets it
     * again so the next frame is reported anew.
     */
    private var waitingFirstFrame = true //等待第一帧，默认true

    /**
     * Defaults of 720x1280, overwritten by setSurfaceSize and by the item's video size when that
     * size is positive.
     */
    var surfaceWidth = 720
    var surfaceHeight = 1280
    var landMode = false  //是否横屏模式
    /**
     * 是否可见，key为目标surface
     */
    private val visibilityMap = HashMap<BaseSurface?, Boolean>(3)

    /**
     * 更新画面
     */
    var updateFrameListener: LiveWidgetSurfaceUpdateFrameListener? = null

    private val surfaceTextureListener = object : SurfaceTextureListener {
        // Every frame removes a pending timeout, but the first-frame callback runs only while
        // waiting and only once setup has stored an info.
        override fun onFrameAvailable(surfaceTexture : SurfaceTexture) {
            handler.removeMessages(timeoutMsg)
            if (waitingFirstFrame && renderItemInfo != null) {
                waitingFirstFrame = false
                listener.onFirstFrameAvailable()
            }
            updateFrameListener?.onFrameUpdate()
        }

        // If setup never supplied an item or info, the surface releases itself on the render
        // thread instead of being used.
        override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture) {
            this@LiveWidgetSurface.surfaceTexture = surfaceTexture
            LivingLog.i(tag, "onSurfaceTextureCreated mSurfaceTextureListener=$this this=$this@LiveWidgetSurface")
            if (renderItem == null && renderItemInfo == null) {
                LivingLog.i(tag, "onSurfaceTextureCreated mRenderItem == null && mRenderItemInfo == null release. this=$this@LiveWidgetSurface")
                VideoRenderEngine.runOnRenderThread {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(this@LiveWidgetSurface)
                }
                return
            }
            waitingFirstFrame = true

            renderItem?.let {
                val width = it.videoWidth
                val height = it.videoHeight
                // Only positive sizes replace the current ones, so an item reporting 0x0 keeps
                // 720x1280.
                if (width > 0 && height > 0) {
                    surfaceWidth = width
                    surfaceHeight = height
                }
            }

            // Posted to the main looper; the buffer size is applied only while the texture still
            // exists, errors are swallowed, and the item is told the size either way.
            handler.post {
                if (this@LiveWidgetSurface.surfaceTexture != null && surfaceWidth > 0 && surfaceHeight > 0) {
                    try {
                        this@LiveWidgetSurface.surfaceTexture?.setDefaultBufferSize(surfaceWidth, surfaceHeight)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                renderItem?.onSurfaceTextureSizeChanged(surfaceWidth, surfaceHeight)
            }
            // The base surface size is set on the render thread, which also updates surfaceWidth
            // and surfaceHeight through the override below.
            VideoRenderEngine.runOnRenderThread {
                setSurfaceSize(surfaceWidth, surfaceHeight)
            }
            try {
                renderItem?.apply {
                    setRenderInfo(this@LiveWidgetSurface.renderItemInfo)
                    attach(surfaceTexture, surfaceWidth, surfaceHeight)
                    cameraControl
                    setLandMode(landMode)
                    // The item gets the info, is attached to this texture at the current size,
                    // receives the landscape flag and is started; any exception here is only
                    // printed.
                    start(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            // Drops the pending timeout and any posted size update, so neither runs against a
            // texture that is gone.
            handler.removeCallbacksAndMessages(null)
            // With an item, detach is left to handle the texture; without one, the texture is
            // released here.
            if (renderItem != null) {
                renderItem?.detach(surfaceTexture)
            } else {
                surfaceTexture.release()
            }
            this@LiveWidgetSurface.surfaceTexture = null
            return false
        }

        override fun onSurfaceTextureUpdating(surfaceTexture: SurfaceTexture) {

        }
    }

    /**
     * Warns only when at least timeoutMillis have passed since setup, a warning listener exists
     * and the info has a non-empty sn; a message delivered at 2999 ms does nothing.
     */
    private fun checkFirstFrameTimeout() {
        try {
            val timeMillis = System.currentTimeMillis() - startTime
            if (timeMillis < timeoutMillis) {
                return
            }
            val listener = VideoRenderEngine.getWarningListener() ?: return
            val sn = renderItemInfo?.sn
            if (TextUtils.isEmpty(sn)) {
                return
            }
            listener.onPlayerFirstFrameTimeout(sn)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg?.what == timeoutMsg) {
            checkFirstFrameTimeout()
        }
    }

    /**
     * Targets never passed to setVisibleOnTarget count as visible.
     */
    fun isVisableOnTarget(target: BaseSurface?): Boolean {
        return try {
            visibilityMap[target] ?: true
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Returns -1 if the item or info is null or the base init fails, otherwise 0. Item and info
     * are stored before init, so they stay set after a failed init.
     */
    fun setup(item: IVideoRenderItem?, info: RenderItemInfo?) : Int {
        if (item == null || info == null) {
            LivingLog.e(tag,"init error.  item=$item  info=$info")
            return -1
        }
        renderItem = item
        renderItemInfo = info
        waitingFirstFrame = true
        if (super.init(null, surfaceTextureListener) < 0) {
            return -1
        }
        setSurfaceSize(surfaceWidth, surfaceHeight)

        startTime = System.currentTimeMillis()
        // Any earlier timeout is removed first, so repeated setup calls leave a single pending
        // message timed from the latest start.
        handler.removeMessages(timeoutMsg)
        handler.sendEmptyMessageDelayed(timeoutMsg, timeoutMillis)
        return 0
    }

    override fun release() {
        super.release()
    }

    /**
     * Records the size, applies it to the texture if one exists, then passes it to the base class;
     * the log carries a stack trace to show the caller.
     */
    override fun setSurfaceSize(width: Int, height: Int): Int {
        LivingLog.d(
            tag,
            "setSurfaceSize w=$width h=$height mSurfaceTexture=$surfaceTexture tid=" + Thread.currentThread().id,
            Exception("log")
        )
        surfaceWidth = width
        surfaceHeight = height
        surfaceTexture?.setDefaultBufferSize(width, height)
        return super.setSurfaceSize(width, height)
    }

    override fun setViewportOnTarget(
        targetSurface: BaseSurface?,
        displayMode: BaseRender.DisplayMode,
        viewportX: Int,
        viewportY: Int,
        viewportWidth: Int,
        viewportHeight: Int
    ): Int {
        // A null target gets -1 without reaching the base class.
        if (targetSurface == null) {
            return -1
        }
        return super.setViewportOnTarget(
            targetSurface,
            displayMode,
            viewportX,
            viewportY,
            viewportWidth,
            viewportHeight
        )
    }

    override fun setVisibleOnTarget(targetSurface: BaseSurface?, visible: Boolean): Int {
        if (targetSurface == null) {
            Log.e(tag, "setVisibleOnTarget targetSurface=null", NullPointerException("log"))
            return -1
        }
        // The map stores the requested visibility whatever code the base class returned.
        val ret = super.setVisibleOnTarget(targetSurface, visible)
        try { //map put 异常时保证不崩溃
            visibilityMap[targetSurface] = visible
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    fun resetWaitingFirstFrame() {
        waitingFirstFrame = true
    }

    interface LiveWidgetSurfaceListener {
        fun onFirstFrameAvailable()
    }

    interface LiveWidgetSurfaceUpdateFrameListener {
        fun onFrameUpdate()
    }
}
