/*
 * Keeps the render graph for live video in one singleton. It owns the GL renderer, a worker
 * HandlerThread and a main-thread handler, and tracks the screen surfaces, the cached widgets and
 * the live widgets keyed by uid. Most widget and layout changes go first to the worker handler, in
 * call order, and from there to the renderer's queue through runOnRenderThread. A widget can feed
 * a screen surface, liveSurface and smallVideoSurface at the same time, depending on isLiveTarget
 * and isLocalTarget. Camera pause and resume, muting, publish mode and a 500 ms audio-volume poll
 * all work over a copy of the live widget map.
 */
package com.bralefen.video_render.engine

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.engine.logfile.LogManagerLite
import com.bralefen.cloudcontrol.config.RecordScreenConfig
import com.bralefen.editvideo.sdk.BaseProc
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.IVideoRenderRecorder
import com.bralefen.video_render.IWarningListener
import com.bralefen.video_render.RenderRecorderListener
import com.bralefen.video_render.SingleBaseGlRenderer
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import com.bralefen.video_render.recoder.VideoRenderRecorder
import com.bralefen.video_render.utils.RenderUtils
import com.bralefen.video_render.widget.IWidget
import com.bralefen.video_render.widget.LiveWidget
import com.openglesrender.BaseEngineRenderer
import com.openglesrender.BaseGLRenderer
import com.openglesrender.BaseRender
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 渲染引擎
 *
 */
object VideoRenderEngine {

    private const val TAG = "VideoRenderEngine"

    /**
     * The renderer instance is fetched with this object's hashCode() as its key; engineRenderer
     * uses the same key.
     */
    val glRenderer = SingleBaseGlRenderer.getInstance(hashCode())

    // 渲染工作线程
    private val workerThread: HandlerThread = HandlerThread("render_engine_worker")

    /**
     * Assigned in init once workerThread has started, because a HandlerThread has no looper before
     * start(); postTask, destroyScreenSurfaceTexture and the volume poll all post here.
     */
    lateinit var mHandler: Handler

    private val mainHandler = Handler(Looper.getMainLooper())

    // 短边
    private val shortSide: Int = RecordScreenConfig.getShortSide()

    // 长边, 取偶数
    private val longSide: Int = (shortSide * 16 / 9).let {
        if (it % 2 != 0) {
            it - 1
        } else {
            it
        }
    }

    /**
     * Only setLiveSurfaceTexture and setLiveVideoSize change the live size. setLiveSurfaceTexture
     * ignores sizes of 10 or less, so the last good size (360x640 at first) stays in use.
     */
    var liveWidth = 360
        private set
    var liveHeight = 640
        private set

    // 是否正在编码
    private var isLiveEncoding = false

    /**
     * Each iteration sees a snapshot, so the set can change while loops such as
     * setCachedWidgetsState or recycleNoTargetCachedWidgets walk over it.
     */
    private val cachedWidgets = CopyOnWriteArraySet<IWidget>()
    /**
     * A plain HashMap. Every access in this object (lookup, put, remove, copy) holds
     * synchronized(liveWidgets).
     */
    private val liveWidgets = HashMap<String, LiveWidget>()

    // 告警监听器
    private var warningListenerRef: WeakReference<IWarningListener>? = null

    /**
     * Added when a screen surface is created or recreated. It is removed one second after
     * destroyScreenSurfaceTexture, and until then broadcast loops still visit it.
     */
    val screenSurfaces = CopyOnWriteArraySet<TargetScreenSurface>()
    val liveSurface = TargetLiveSurface()
    val smallVideoSurface = TargetSmallVideoSurface()

    private var baseEngineRenderer: BaseEngineRenderer? = null
    private var hostInEngineRef: WeakReference<QHLiveCloudHostInEngine>? = null
    private var volumeRunnable: Runnable? = null
    private var recorderRef: WeakReference<VideoRenderRecorder>? = null
    /**
     * Written only under audioLock by setAudioVolumeIndication. collectAudioVolumes reads it under
     * the same lock.
     */
    var widgetSnapshot: Map<String, LiveWidget>? = null

    init {
        // BaseProc.init() runs only when RenderUtils reports that it is not yet initialized.
        if (!RenderUtils.isInitialized()) {
            BaseProc.init()
        }
        workerThread.name = "\u200bcom.bralefen.video_render.engine.VideoRenderEngine"
        workerThread.start()
        mHandler = Handler(workerThread.looper)
    }

    private val audioLock = "audioLock"

    /**
     * Every render-side change in this object goes through here. The block is handed to
     * glRenderer.queueEvent rather than run on the caller's thread.
     */
    fun runOnRenderThread(runnable: () -> Unit) {
        glRenderer.queueEvent { runnable() }
    }

    /**
     * Created lazily on first access, and only on SDK 21 or newer. Below that it stays null, so
     * callers must handle a null value.
     */
    val engineRenderer: BaseEngineRenderer?
        get() {
            val r = baseEngineRenderer
            if (r != null) return r
            if (Build.VERSION.SDK_INT >= 21) {
                baseEngineRenderer = BaseEngineRenderer.getInstance(hashCode(),
                        AppEnvLite.getContext().applicationContext, false)
            }
            return baseEngineRenderer
        }

    /**
     * @return 渲染帧率
     */
    val renderFrameRate: Int
        get() = if (VideoRenderSurfaceViewPlugin.IS_LOW_FRAME) 5 else 15

    /**
     * Passes the same state to every cached widget, in the snapshot order of the set.
     */
    fun setCachedWidgetsState(state: Boolean) {
        for (cachedWidget in cachedWidgets) {
            cachedWidget.onStateChanged(state)
        }
    }

    val hostInEngine: QHLiveCloudHostInEngine?
        get() = hostInEngineRef?.get()

    /**
     * 更新颜色和位置
     *
     * @param colors  颜色
     * @param points  位置
     */
    fun applyColorPoints(colors: IntArray, points: FloatArray, targetSurfaces: Array<TargetBaseSurface>) {
        // colors are split into 0..255 channel floats, three per color. For example, 0xFF8040
        // becomes 255, 128, 64.
        val newRgbs = FloatArray(colors.size * 3)
        for (index in colors.indices) {
            newRgbs.writeRgbColor(colors[index], index)
        }
        // Each point becomes two vertices of six floats (x, y, r, g, b, a): one at x = 1 and one
        // at x = -1, which spans the full clip-space width. y = 1 - point / 0.5, so point 0 maps
        // to 1, 0.5 maps to 0 and 1 maps to -1. The colors are scaled to 0..1 with alpha 1. The
        // color is looked up by point index, so points must not outnumber colors, or the newRgbs
        // read runs past its end.
        val newPoints = FloatArray(points.size * 12)
        for ((index, point) in points.withIndex()) {
            val i = index * 12

            newPoints[i + 0] = 1.0f
            newPoints[i + 1] = 1 - point / 0.5f
            newPoints[i + 2] = newRgbs[index * 3 + 0] / 255f
            newPoints[i + 3] = newRgbs[index * 3 + 1] / 255f
            newPoints[i + 4] = newRgbs[index * 3 + 2] / 255f
            newPoints[i + 5] = 1f

            newPoints[i + 6] = -1.0f
            newPoints[i + 7] = 1 - point / 0.5f
            newPoints[i + 8] = newRgbs[index * 3 + 0] / 255f
            newPoints[i + 9] = newRgbs[index * 3 + 1] / 255f
            newPoints[i + 10] = newRgbs[index * 3 + 2] / 255f
            newPoints[i + 11] = 1f
        }
        // The raw colors and the built vertex array are applied to the given surfaces on the
        // render queue.
        glRenderer?.queueEvent {
            for (surface in targetSurfaces) {
                surface.setColorPoints(colors, newPoints)
            }
        }
    }

    /**
     * Held weakly, so hostInEngine returns null once the engine is collected. Passing null clears
     * it.
     */
    fun setHostInEngine(hostInEngine: QHLiveCloudHostInEngine?) {
        if (hostInEngine == null) {
            hostInEngineRef = null
            return
        }
        hostInEngineRef = WeakReference(hostInEngine)
    }

    /**
     * 根据 uid 获取 Widget对象
     *
     * @param uid uid
     * @return Widget对象
     */
    fun getLiveWidgetByUid(uid: String?): LiveWidget? {
        // null and "" both return null without taking the lock.
        if (TextUtils.isEmpty(uid)) {
            return null
        }
        synchronized(liveWidgets) { return liveWidgets[uid] }
    }

    fun setLiveSurfaceTexture(surface: SurfaceTexture?, width: Int, height: Int, rotation: Int) {
        val preWidth: Int = liveWidth
        val preHeight: Int = liveHeight
        // The stored live size changes only for sizes above 10, but the buffer size and the
        // renderer below always get the width and height passed in.
        if (width > 10 && height > 10) {
            liveWidth = width
            liveHeight = height
        }
        // 填充预览或直播 刷新大小
        if (surface != null) {
            surface.setDefaultBufferSize(width, height)
            // Must read preWidth and preHeight from before the update. updateCameraLiveSize scales
            // custom viewports by the ratio between old and new size, and it does nothing when
            // they are equal.
            updateCameraLiveSize(preWidth, preHeight, width, height)
        }
        glRenderer.setLiveSurfaceTexture(surface, width, height, rotation)
    }

    val liveWidgetsCopy: Map<String, LiveWidget>
        /**
         * 获取直播间数据源
         *
         * @return 直播间数据源
         */
        get() {
            // A shallow copy made under the lock. Callers iterate it without holding the lock, and
            // the LiveWidget objects inside are still shared.
            synchronized(liveWidgets) { return HashMap(liveWidgets) }
        }

    fun setLiveVideoSize(width: Int, height: Int) {
        liveWidth = width
        liveHeight = height
        // liveWidth and liveHeight are read when the block runs, so with back-to-back calls every
        // queued block uses the latest size. Each live-target widget on a live screen gets a
        // viewport of the full live size at origin 0,0 on liveBaseSurface, and it keeps its
        // current display mode.
        runOnRenderThread {
            val screenSurfaceCopy = screenSurfaces.filter { it.isLive() }
            for (screenSurface in screenSurfaceCopy) {
                val widgets = screenSurface.getWidgets().filter { it.isLiveTarget() }
                val surfaces = widgets.mapNotNull { it.surface }
                surfaces.forEach {
                    it.getTargetRender(glRenderer.liveBaseSurface)
                        ?.let { render ->
                            val liveSurface = glRenderer.liveBaseSurface
                            it.setViewportOnTarget(liveSurface, render.displayMode, 0,
                                0, liveWidth, liveHeight)
                        }
                }
            }
        }
    }

    fun setInBackground(inBackground: Boolean) {
        // Works from a copy of the map, so widgets registered after this call are not touched.
        val widgetList = liveWidgetsCopy.map {
            it.value.getContainer()
        }
        for (item in widgetList) {
            item.setInBackground(inBackground)
        }
    }

    fun setScreenSurface(screen: TargetScreenSurface, surface: Any?) {
        LivingLog.d(TAG, "setScreenSurface $screen=$surface")
        glRenderer.setScreenSurface(screen.getScreenId(), surface)
        // Queued after glRenderer.setScreenSurface, so onSurfaceChanged runs on the render queue,
        // not on the caller's thread.
        runOnRenderThread {
            screen.onSurfaceChanged()
        }
    }

    fun setScreenSurfaceSize(screen: TargetScreenSurface, width: Int, height: Int) {
        LivingLog.d(TAG, "setScreenSurfaceSize $screen=$width -- $height")
        // The size is stored on the screen object first, because takeScreenshot and the layout
        // alignment read getWidth and getHeight from it.
        screen.setSize(width, height)
        glRenderer.setScreenSurfaceSize(screen.getScreenId(), width, height)
    }

    fun setWarningListener(listener: IWarningListener) {
        warningListenerRef = WeakReference(listener)
    }

    fun takeScreenshot(targetScreenSurface: TargetScreenSurface, listener: IScreenshotListener): Boolean {
        // Returns true at once; the result arrives only through listener. If the screen size is 0,
        // the listener is never called.
        runOnRenderThread {
            val width = targetScreenSurface.getWidth()
            val height = targetScreenSurface.getHeight()
            if (width == 0 || height == 0) {
                return@runOnRenderThread
            }
            // 短边缩放到720
            val exportRadio = 720
            val newWidth: Int
            val newHeight: Int
            // The short side is scaled to 720 and the aspect ratio is kept. For example, 1080x1920
            // gives newHeight = 1920 * 720 / 1080 = 1280 and newWidth 720.
            if (width > height) {
                newWidth = width * exportRadio / height
                newHeight = exportRadio
            } else {
                newHeight = height * exportRadio / width
                newWidth = exportRadio
            }
            val ret = glRenderer.getScreenshot(targetScreenSurface.getScreenId(), 0, newWidth, newHeight) { bitmap ->
                listener.onScreenshot(bitmap)
            }
            // A non-zero return from getScreenshot is reported as onScreenshot(null). Otherwise
            // the bitmap arrives through the callback.
            if (ret != 0) {
                listener.onScreenshot(null)
            }
        }
        return true
    }

    interface IScreenshotListener {
        fun onScreenshot(bitmap: Bitmap?)
    }

    fun stopLiveEncode() {
        // 停止编码
        isLiveEncoding = false
        glRenderer.queueEvent {
            glRenderer.closeLiveEncode()
        }
    }

    /**
     * With shortSide 720, horizontal gives 1280 and vertical gives 720. getSideForOrientation
     * returns the other value of the pair.
     */
    fun getOppositeSideLength(isHorizontal: Boolean): Int = if (isHorizontal) longSide else shortSide

    fun getSideForOrientation(isHorizontal: Boolean): Int = if (isHorizontal) shortSide else longSide

    /**
     * The recorder is held weakly, so this returns null once the last recorder from createRecorder
     * has been collected.
     */
    fun getRecorderListener(): RenderRecorderListener? = recorderRef?.get()

    fun getWarningListener(): IWarningListener? = warningListenerRef?.get()

    fun addCachedWidget(widget: IWidget) {
        LivingLog.d(TAG, "addCachedWidget ${widget.hashCode()} $widget")
        // The widget is posted to the worker thread, then queued to the render thread, so it joins
        // the cache in order with the other postTask-based calls.
        postTask {
            runOnRenderThread {
                cachedWidgets.add(widget)
            }
        }
    }

    /**
     * mHandler runs on a single HandlerThread, so tasks run one at a time, in post order.
     */
    fun postTask(doTask: () -> Unit) {
        mHandler.post {
            doTask()
        }
    }

    fun setMuteLocalAudio(mute: Boolean) {
        LogManagerLite.getInstance().i(TAG, "setMute:mMuteLocalAudioStream:$mute")
        // Every registered container is muted first, then the host engine's local audio stream.
        // With no host engine, the logged result is null.
        val widgetList = liveWidgetsCopy.map {
            it.value.getContainer()
        }
        for (item in widgetList) {
            item.setMute(mute)
        }
        val mMuteLocalAudioStream = hostInEngine?.muteLocalAudioStream(mute)
        LogManagerLite.getInstance().i(TAG, "setMute:mMuteLocalAudioStream ret = :$mMuteLocalAudioStream")
    }

    fun putLiveWidget(uid: String, liveWidget: LiveWidget) {
        synchronized(liveWidgets) {
            liveWidgets[uid] = liveWidget
        }
    }

    /**
     * Stops the camera on every container, not only those with a camera renderItemInfo.
     */
    fun pauseCameras() {
        val widgetList = liveWidgetsCopy.map {
            it.value.getContainer()
        }
        for (item in widgetList) {
            item.stopCamera()
        }
        if (isLiveEncoding) {
            glRenderer.pauseLiveEncode()
        }
    }

    fun attachWidgetToScreen(screenSurface: TargetScreenSurface, widget: IWidget, layout: Rect, mode: DisplayMode) {
        // The layout is mirrored vertically within the screen height before it is added. Callers
        // run this on the render queue.
        screenSurface.addWidget(widget, alignRectToBottomOfHeight(layout, screenSurface.getHeight()), mode)
        // A widget that is both a live and a local target is added to both lists, and each list is
        // refreshed.
        if (widget.isLiveTarget()) {
            liveSurface.getWidgets().add(widget)
            liveSurface.refresh()
        }
        if (widget.isLocalTarget()) {
            smallVideoSurface.getWidgets().add(widget)
            smallVideoSurface.refresh()
        }
    }

    /** Whether the room's screen is laid out landscape (the room turned). */
    private var landscape = false

    val isLandscape: Boolean
        get() = landscape

    fun setLandscape(landscape: Boolean) {
        this.landscape = landscape
    }

    /**
     * Puts widget (the room's stream) on screenSurface over the whole render view, in mode; no
     * widget, nothing to put.
     */
    fun updateWidget(widget: IWidget?, screenSurface: TargetScreenSurface, renderView: android.view.View, mode: DisplayMode) {
        if (widget == null) {
            return
        }
        // The size is read from the view on the calling thread, when the call is made, not when
        // the queued task runs.
        val layout = Rect(0, 0, renderView.width, renderView.height)
        postTask {
            runOnRenderThread {
                attachWidgetToScreen(screenSurface, widget, layout, mode)
            }
        }
    }

    fun startCameras() {
        // 重新开启摄像头类型的数据源
        liveWidgetsCopy.map {
            it.value.getContainer()
        }.filter {
            it.renderItemInfo?.isCamera() ?: false
        }.forEach {
            it.start(0)
        }
        // Encoding is resumed on the main thread, and only if isLiveEncoding is still set when
        // that post runs.
        mainHandler.post {
            if (isLiveEncoding) {
                glRenderer.resumeLiveEncode()
            }
        }
    }

    /**
     * The watching screen came back to the foreground: the live widgets leave background mode
     * and the cameras run again.
     */
    fun onStart() {
        // Leaves background mode before the cameras start.
        setInBackground(false)
        startCameras()
    }

    /**
     * Pauses or resumes the camera widgets (and live encoding).
     */
    fun setPaused(paused: Boolean) {
        if (paused) {
            pauseCameras()
        } else {
            startCameras()
        }
    }

    /**
     * The surface is created on the render queue if the widget has none. A live target is added to
     * liveBaseSurface and a local target to localBaseSurface, each with the widget's own render
     * option. The widget is not added to cachedWidgets or to any screen surface.
     */
    fun addWidget(widget: IWidget) {
        LivingLog.logWithThrowable(TAG, "addWidget $widget", Exception("log"))
        postTask {
            runOnRenderThread {
                if (widget.surface == null) {
                    widget.create()
                }
                if (widget.isLiveTarget()) {
                    liveSurface.getWidgets().add(widget)
                    liveSurface.refresh()
                    // 直播帧入列
                    glRenderer.addBaseRender(widget.surface,
                            glRenderer.liveBaseSurface, widget.getRenderOption())
                }
                if (widget.isLocalTarget()) {
                    smallVideoSurface.getWidgets().add(widget)
                    smallVideoSurface.refresh()
                    // 小窗帧入列
                    glRenderer.addBaseRender(widget.surface,
                            glRenderer.localBaseSurface, widget.getRenderOption())
                }
            }

        }
    }

    fun addWidgetOnScreen(widget: IWidget, screenSurface: TargetScreenSurface,
                          layout: Rect, mode: DisplayMode) {
        LivingLog.logWithThrowable(TAG, "addWidget $widget $screenSurface $layout $mode", Exception("log"))
        postTask {
            runOnRenderThread {
                attachWidgetToScreen(screenSurface, widget, layout, mode)
            }
        }
    }

    /**
     * 层级变化时刷新各屏幕及直播、小窗数据源
     */
    fun onWidgetZorderChanged(widget: IWidget) {
        // The change goes to every screen surface, then to the live and small-video surfaces, in
        // that order.
        postTask {
            runOnRenderThread {
                screenSurfaces.forEach {
                    it.onWidgetZorderChanged(widget)
                }
                liveSurface.onWidgetZorderChanged(widget)
                smallVideoSurface.onWidgetZorderChanged(widget)
            }
        }
    }

    /**
     * Only cached widgets that are live targets are adjusted. Widgets with a custom layout have
     * their live viewport scaled by the size ratio; the rest get a full-size CLIP viewport at 0,0.
     * For example, going from 360x640 to 720x1280 doubles both axes, so the viewport (10, 20, 100,
     * 50) becomes (20, 40, 200, 100).
     */
    private fun updateCameraLiveSize(preWidth: Int, preHeight: Int, newWidth: Int, newHeight: Int) {
        LivingLog.d(TAG, "changeCameraLiveSurfaceSize old($preWidth-$preHeight) new($newWidth, $newHeight)")
        if (newWidth == preWidth && newHeight == preHeight) return
        runOnRenderThread {
            val cameraWidgets = cachedWidgets.filter { it.isLiveTarget() }
            cameraWidgets.forEach {
                it.surface?.let { source ->
                    if (it.hasCustomLayout()) {
                        source.getTargetRender(glRenderer.liveBaseSurface)?.let { baseRender ->
                            val widthRate = newWidth.toFloat() / preWidth.toFloat()
                            val heightRate = newHeight.toFloat() / preHeight.toFloat()

                            // The position is truncated, while width and height are rounded half
                            // up by adding 0.5, so a scaled size of 99.6 becomes 100.
                            val newViewportX = (baseRender.viewportX * widthRate).toInt()
                            val newViewportY = (baseRender.viewportY * heightRate).toInt()
                            val newViewportWidth = (baseRender.viewportWidth * widthRate + 0.5f).toInt()
                            val newViewportHeight = (baseRender.viewportHeight * heightRate + 0.5f).toInt()

                            source.setViewportOnTarget(glRenderer.liveBaseSurface, baseRender.displayMode,
                                newViewportX, newViewportY, newViewportWidth, newViewportHeight)
                        }
                    } else {
                        source.setViewportOnTarget(glRenderer.liveBaseSurface, BaseRender.DisplayMode.CLIP,
                            0, 0, newWidth, newHeight)
                    }
                }
            }
        }
    }

    /**
     * Takes only the low 24 bits; the alpha byte of color is ignored.
     */
    private fun FloatArray.writeRgbColor(color: Int, index: Int) {
        this[index * 3 + 0] = (((color shr 16) and 0xFF).toFloat())
        this[index * 3 + 1] = (((color shr 8) and 0xFF).toFloat())
        this[index * 3 + 2] = (((color shr 0) and 0xFF).toFloat())
    }

    /**
     * Flips the rect's origin: the new top is screenHeight minus the old bottom, and the size is
     * kept. For example, (0, 100, 200, 300) with height 1000 becomes (0, 700, 200, 900). The input
     * rect is not changed.
     */
    fun alignRectToBottom(layout: Rect, screenHeight: Int): Rect = Rect(layout).apply {
        offsetTo(left, screenHeight - bottom)
    }

    /**
     * Each call replaces the weak reference, so getRecorderListener tracks only the most recent
     * recorder.
     */
    fun createRecorder(isPlay: Boolean): IVideoRenderRecorder {
        val recorder = VideoRenderRecorder()
        recorderRef = WeakReference(recorder)
        recorder.setup(isPlay)
        return recorder
    }

    /**
     *
     * @param screenHeight 高度
     */
    fun alignRectToBottomOfHeight(layout: Rect, screenHeight: Int): Rect = Rect(layout).apply {
        // Same flip as alignRectToBottom. All the layout paths in this object use this one.
        offsetTo(left, screenHeight - bottom)
    }

    fun recreateScreenSurfaceTexture(targetScreenSurface: TargetScreenSurface,
                                     screenSurfaceListener: BaseGLRenderer.ScreenSurfaceListener) {
        // Unlike createScreenSurfaceTexture, this does not call resetTimer. It always uses
        // renderFrameRate and keeps the caller's TargetScreenSurface object under a new screen id.
        glRenderer.SyncQueueEvent(0) {
            targetScreenSurface.setScreenId(glRenderer.newScreenSurface(renderFrameRate, screenSurfaceListener))
            targetScreenSurface.setBaseSurface(glRenderer.getScreenBaseSurface(targetScreenSurface.getScreenId()))
            screenSurfaces.add(targetScreenSurface)
        }
        LivingLog.d(TAG, "recreateScreenSurfaceTexture ${targetScreenSurface.getName()} $targetScreenSurface")
    }

    fun changeLinkPublishMode(muteLocal: Boolean, modeType: Int) {
        LogManagerLite.getInstance().i(TAG, "muteLocalVideoStream changeLinkPublishMode start mute: $muteLocal, modeType:$modeType")
        val widgetList = liveWidgetsCopy.map {
            it.value
        }
        // The publish mode goes to every registered LiveWidget itself, not its container. Then the
        // host engine's local video stream is muted or unmuted.
        widgetList.forEach {
            it.setPublishMode(modeType)
        }
        val mMuteLocalAudioStream = hostInEngine?.muteLocalVideoStream(muteLocal)
        LogManagerLite.getInstance().i(TAG, "muteLocalVideoStream changeLinkPublishMode ret:$mMuteLocalAudioStream")
    }

    fun changeWidgetLayout(widget: IWidget, layout: Rect, targetScreenSurface: TargetScreenSurface) {
        LivingLog.logWithThrowable(TAG, "changeWidgetLayout $widget $layout", Exception("log"))
        postTask {
            runOnRenderThread {
                // Skipped if the widget is not on that screen. The widget keeps its current
                // display mode for that screen, and the rect is flipped using the screen height
                // read when the task runs.
                if (targetScreenSurface.getWidgets().contains(widget)) {
                    val rect = alignRectToBottomOfHeight(layout, targetScreenSurface.getHeight())
                    targetScreenSurface.changeWidgetLayout(widget, rect, widget.getDisplayMode(targetScreenSurface))
                }
            }
        }
    }

    fun recycleNoTargetCachedWidgets(destroy: Boolean) {
        LivingLog.d(TAG, "recycleNoTargetCachedWidget $destroy")
        postTask {
            runOnRenderThread {
                // A cached widget counts as orphaned when no screen surface lists it. The filter
                // runs on the render queue, so screens added or removed by earlier queued tasks
                // are already counted.
                cachedWidgets.filter { widget ->
                    screenSurfaces.none {
                        it.getWidgets().contains(widget)
                    }
                }.forEach {
                    removeWidgetFrom(it, destroy)
                }
            }
        }
    }

    fun changeWidgetLayoutAndDisplayMode(widget: IWidget, layout: Rect,
                                         targetScreenSurface: TargetScreenSurface, mode: DisplayMode) {
        LivingLog.logWithThrowable(TAG, "changeWidgetLayoutAndDisplayMode $targetScreenSurface $widget $layout $mode", Exception("log"))
        postTask {
            runOnRenderThread {
                // Same as changeWidgetLayout, but the given mode replaces the widget's current
                // display mode.
                if (targetScreenSurface.getWidgets().contains(widget)) {
                    val rect = alignRectToBottomOfHeight(layout, targetScreenSurface.getHeight())
                    targetScreenSurface.changeWidgetLayout(widget, rect, mode)
                }
            }
        }
    }

    fun removeAllWidgets(screenSurface: TargetScreenSurface, isDestory: Boolean) {
        LivingLog.logWithThrowable(TAG, "removeAllWidget $isDestory", Exception("log"))
        postTask {
            runOnRenderThread {
                screenSurface.removeAllWidgets(isDestory)
            }
        }
    }

    fun removeAllWidgetsOnAllScreens(isDestory: Boolean) {
        LivingLog.logWithThrowable(TAG, "removeAllWidget $isDestory", Exception("log"))
        postTask {
            runOnRenderThread {
                // Passes isDestory to each screen's removeAllWidgets. The cache and the live and
                // small-video lists are left alone.
                screenSurfaces.forEach {
                    it.removeAllWidgets(isDestory)
                }
            }
        }
    }

    /**
     * Maps each of the five modes to the mode of the same name in the other enum;
     * toRenderDisplayMode maps them back.
     */
    fun fromRenderDisplayMode(mode: BaseRender.DisplayMode) = when (mode) {
        BaseRender.DisplayMode.FULL -> {
            DisplayMode.FULL
        }
        BaseRender.DisplayMode.CLIP -> {
            DisplayMode.CLIP
        }
        BaseRender.DisplayMode.FIT -> {
            DisplayMode.FIT
        }
        BaseRender.DisplayMode.LANDSCAPE -> {
            DisplayMode.LANDSCAPE
        }
        BaseRender.DisplayMode.PORTRAIT -> {
            DisplayMode.PORTRAIT
        }
        else -> TODO("displayMode=$mode")
    }

    fun toRenderDisplayMode(mode: DisplayMode) = when (mode) {
        DisplayMode.FULL -> {
            BaseRender.DisplayMode.FULL
        }
        DisplayMode.CLIP -> {
            BaseRender.DisplayMode.CLIP
        }
        DisplayMode.FIT -> {
            BaseRender.DisplayMode.FIT
        }
        DisplayMode.LANDSCAPE -> {
            BaseRender.DisplayMode.LANDSCAPE
        }
        DisplayMode.PORTRAIT -> {
            BaseRender.DisplayMode.PORTRAIT
        }
        else -> TODO("displayMode=$mode")
    }

    /**
     * Runs release directly on the caller's thread, not through the render queue.
     */
    fun releaseTargetSurfaces(surfaces: Array<TargetBaseSurface>) {
        for (surface in surfaces) {
            surface.release()
        }
    }

    fun createScreenSurfaceTexture(tag: String, frameRate: Int, listener: BaseGLRenderer.ScreenSurfaceListener): TargetScreenSurface {
        val renderer = glRenderer
        // Resets the renderer timer before the new screen is registered. The screen id, base
        // surface and entry in screenSurfaces are all set inside the SyncQueueEvent block.
        renderer.resetTimer()
        val surface = TargetScreenSurface(tag)
        renderer.SyncQueueEvent(0) {
            surface.setScreenId(renderer.newScreenSurface(frameRate, listener))
            surface.setBaseSurface(renderer.getScreenBaseSurface(surface.getScreenId()))
            screenSurfaces.add(surface)
        }
        LivingLog.d(TAG, "createScreenSurfaceTexture $tag $surface")
        return surface
    }

    /**
     * Removes the widget from the cache on the render queue. With destroy set, it is also detached
     * from the live and small-video lists and released.
     */
    fun removeCachedWidget(widget: IWidget, destroy: Boolean) {
        LivingLog.d(TAG, "removeCachedWidget destroy=$destroy ${widget.hashCode()} $widget")
        postTask {
            runOnRenderThread {
                removeWidgetFrom(widget, destroy)
            }
        }
    }

    fun createScreenSurface(tag: String, listener: BaseGLRenderer.ScreenSurfaceListener): TargetScreenSurface {
        return createScreenSurfaceTexture(tag, renderFrameRate, listener)
    }

    /**
     * Removes the widget from the render graph only. The uid stays in liveWidgets until
     * unregisterLiveWidget is called.
     */
    fun removeLiveWidget(uid: String?, destroy: Boolean) {
        getLiveWidgetByUid(uid)?.let {
            removeWidget(it, destroy)
        }
    }

    fun unregisterLiveWidget(uid: String) {
        synchronized(liveWidgets) {
            liveWidgets.remove(uid)
        }
    }

    fun destroyScreenSurfaceTexture(screenSurface: TargetScreenSurface) {
        LivingLog.d(TAG, "destroyScreenSurfaceTexture $screenSurface")
        glRenderer.SyncQueueEvent(0) {
            // The GL screen is released only if a base surface was attached.
            screenSurface.getBaseSurface()?.let {
                glRenderer.releaseScreenSurface(screenSurface.getScreenId())
            }
        }
        // The object stays in screenSurfaces for about one more second. It is then removed through
        // the worker and render queues, so loops over screenSurfaces still see it during that
        // time.
        mHandler.postDelayed({
            runOnRenderThread {
                screenSurfaces.remove(screenSurface)
            }
        }, 1000L)
    }

    fun removeWidgetFromScreens(widget: IWidget, destroy: Boolean, onRemoved: () -> Unit) {
        var removed = false
        // removed becomes true as soon as any screen surface exists. Each screen gets the destroy
        // flag through its own removeWidget, whether or not it held the widget.
        for (surface in screenSurfaces) {
            surface.removeWidget(widget, destroy)
            removed = true
        }
        if (widget.isLocalTarget()) {
            smallVideoSurface.getWidgets().remove(widget)
        }
        if (widget.isLiveTarget()) {
            liveSurface.getWidgets().remove(widget)
        }
        // The widget is destroyed and released here only when destroy is set and no screen surface
        // exists at all.
        if (!removed && destroy) {
            widget.onDestroy()
            widget.releaseSurface()
            widget.release()
        }
        // Called on the render queue after the removal, including when nothing was removed.
        onRemoved.invoke()
    }

    private fun removeWidgetFrom(widget: IWidget, destroy: Boolean) {
        // The widget always leaves the cache. Detaching from the live and small-video lists and
        // the destroy and release steps happen only when destroy is true.
        cachedWidgets.remove(widget)
        if (destroy) {
            if (widget.isLiveTarget()) {
                liveSurface.getWidgets().remove(widget)
            }
            if (widget.isLocalTarget()) {
                smallVideoSurface.getWidgets().remove(widget)
            }
            widget.onDestroy()
            LivingLog.d(TAG, "removeWidget $destroy ${widget.surface} ")
            widget.releaseSurface()
            widget.release()
        }
    }

    fun removeWidget(widget: IWidget?, destroy: Boolean = true) {
        // The default is destroy = true, with no completion callback.
        removeWidget(widget, destroy) {}
    }

    fun removeWidget(widget: IWidget?, destroy: Boolean, onRemoved: () -> Unit) {
        LivingLog.logWithThrowable(TAG, "removeWidget $destroy $widget", Exception("log"))
        // A null widget is logged and ignored, and onRemoved is never called.
        widget ?: return
        postTask {
            runOnRenderThread {
                removeWidgetFromScreens(widget, destroy, onRemoved)
            }
        }
    }

    fun setAudioVolumeIndication(active: Boolean, listener: IVideoAudioVolumeListener?) {
        synchronized(audioLock) {
            // The snapshot is taken when indication is switched on or off. Widgets registered
            // later are neither enabled nor polled until this is called again.
            widgetSnapshot = liveWidgetsCopy
            widgetSnapshot?.values?.forEach { widget ->
                widget.getContainer().enableAudioVolumeIndication(active)
            }

            if (active) {
                // The Runnable, and with it the listener, is created only when none exists. Later
                // calls while it is active cancel the pending poll and post it again, but they
                // keep the first listener. Only one poll is ever pending.
                if (volumeRunnable == null) {
                    volumeRunnable = Runnable {
                        collectAudioVolumes(listener)
                    }
                } else {
                    mHandler.removeCallbacks(volumeRunnable!!)
                }
                // 500ms更新一次
                mHandler.postDelayed(volumeRunnable!!, 500)
            } else {
                // Turning the poll off cancels the pending run and clears the Runnable. A poll
                // already on its way to the main thread then finds volumeRunnable null and does
                // not post again.
                if (volumeRunnable != null) {
                    mHandler.removeCallbacks(volumeRunnable!!)
                    volumeRunnable = null
                }
                widgetSnapshot = null
            }
        }
    }

    private fun collectAudioVolumes(listener: IVideoAudioVolumeListener?) {
        val volumes = mutableListOf<IVideoAudioVolumeListener.AudioVolumeInfo>()
        // synchronized save
        synchronized(audioLock) {
            // Runs on the worker thread. Negative volumes are skipped, as are containers without a
            // renderItemInfo, so only uids with a known volume are reported.
            widgetSnapshot?.values?.forEach { widget ->
                val volume = widget.getContainer().audioVolumeIndication
                if (volume < 0) return@forEach
                val renderItemInfo = widget.getContainer().renderItemInfo ?: return@forEach
                volumes.add(IVideoAudioVolumeListener.AudioVolumeInfo(renderItemInfo.uid, volume))
            }
        }
        // invoke in main handler
        mainHandler.post {
            // With a null listener nothing is delivered and the next poll is never posted, so
            // polling stops after the first run.
            listener?.apply {
                if (volumes.size > 0) {
                    onAudioVolumeIndication(volumes.toTypedArray())
                }
                // 每500ms轮询一次
                if (volumeRunnable != null) {
                    // The next poll is posted from the main thread after delivery, even when the
                    // list was empty. The period is 500 ms plus the time spent on the main thread.
                    mHandler.postDelayed(volumeRunnable!!, 500)
                }
            }
        }
    }

    fun renewSurface(widget: IWidget) {
        LivingLog.e(TAG, "renewSurface $widget")
        postTask {
            runOnRenderThread {
                // Works only for widgets that are in the live widget map; other widgets just get
                // an error log.
                if (liveWidgetsCopy.containsValue(widget)) {
                    var isCreate = false
                    // isCreate starts false and turns true after the first screen whose
                    // renewWidget returns true. Every later screen gets true.
                    screenSurfaces.forEach {
                        val ret = it.renewWidget(widget, isCreate)
                        if (ret) {
                            isCreate = true
                        }
                    }
                    if (widget.isLocalTarget()) {
                        smallVideoSurface.refresh()
                    }
                    if (widget.isLiveTarget()) {
                        liveSurface.refresh()
                    }
                    // If no screen reported success, the widget's surface is released.
                    if (!isCreate) {
                        widget.releaseSurface()
                    }
                } else {
                    Log.e(TAG, "renewSurface failed. $widget not in liveWidgets. ")
                }
            }
        }
    }

    /**
     * Exposes the worker thread behind mHandler; mainThreadHandler posts to the main looper.
     */
    val workThread: HandlerThread
        get() = workerThread
    val mainThreadHandler: Handler
        get() = mainHandler
}
