package com.bralefen.video_render.widget

import android.app.Activity
import android.graphics.Rect
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.camera.CameraSource
import com.openglesrender.BaseGLRenderer
import com.openglesrender.SourceBaseSurface

/**
 * A widget showing this device's camera (width x height, 720x1280 unless changed) with effects
 * over it: its frames come from the camera source through a LiveWidgetSurface; effect widgets
 * (FaceU, games, 3D) are added on top of it as sub widgets and go with it.
 */
abstract class LiveEffectWidget(
    private var renderItemInfo: RenderItemInfo,
    showInSmallVideo: Boolean,
    showInLiveStream: Boolean,
    zorder: Int
) : BaseWidget(showInLiveStream, showInSmallVideo, false) {
    private val tag = "LiveEffectWidget"

    open var isLand: Boolean = false

    private var width = 720
    private var height = 1280
    private val cameraSource = CameraSource(renderItemInfo)
    private var liveWidgetSurface: LiveWidgetSurface? = null
    private val subWidgets = LinkedHashMap<IWidget, TargetScreenSurface>()
    private var activity: Activity? = null

    init {
        setZOrder(zorder)
    }

    fun getWidth() = width

    fun setWidth(width: Int) {
        this.width = width
    }

    fun getHeight() = height

    fun setHeight(height: Int) {
        this.height = height
    }

    fun getRenderItemInfo() = renderItemInfo

    open fun setRenderItemInfo(info: RenderItemInfo) {
        renderItemInfo = info
    }

    /** The info is the camera's: marked so, keeping the beauty engine already chosen. */
    fun adjustRenderItemInfo(info: RenderItemInfo) {
        info.camera = true
        if (info.beautyType == -1) {
            info.beautyType = renderItemInfo.beautyType
        }
    }

    fun getCameraSource() = cameraSource

    fun getLiveWidgetSurface() = liveWidgetSurface

    /** The GL renderer the widget and its sub widgets draw with. */
    fun getRenderContext(): BaseGLRenderer = VideoRenderEngine.glRenderer

    open fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    open fun onByteEffectError(err: Int, effectParams: Any?) {
        LivingLog.e(tag, "byte effect error=$err params=$effectParams")
    }

    abstract fun onBlurStarted()

    abstract fun onBlurStoped()

    abstract fun setBeauty(
        smooth: Float,
        whiten: Float,
        redden: Float,
        liquifyFace: Float,
        liquifyEye: Float,
        extra: MutableMap<String, Float>?,
        beautyType: Int
    )

    /** Makes the camera's surface and starts the camera on it; false when it can't be made. */
    override fun create(): Boolean {
        if (liveWidgetSurface == null) {
            val surface = LiveWidgetSurface(object : LiveWidgetSurface.LiveWidgetSurfaceListener {
                override fun onFirstFrameAvailable() {
                    LivingLog.d(tag, "camera first frame uid=${renderItemInfo.uid}")
                }
            })
            surface.surfaceWidth = width
            surface.surfaceHeight = height
            surface.landMode = isLand
            if (surface.setup(cameraSource, renderItemInfo) < 0) {
                return false
            }
            liveWidgetSurface = surface
        }
        return super.create()
    }

    override fun getSurface(): SourceBaseSurface? = liveWidgetSurface

    /** Places the camera's picture at viewLayout on the screen. */
    open fun layoutSurface(targetScreenSurface: TargetScreenSurface, viewLayout: Rect, mode: DisplayMode) {
        targetScreenSurface.changeWidgetLayout(this, viewLayout, mode)
    }

    /** Draws the camera's surface on the screen before it shows. */
    open fun prepareSurface(targetScreenSurface: TargetScreenSurface) {
        val source = getSurface() ?: return
        val target = targetScreenSurface.baseSurface ?: return
        VideoRenderEngine.glRenderer.addBaseRender(source, target, renderOption)
    }

    /** Where the camera shows on the screen: its layout there, else the whole screen. */
    fun getViewLayout(targetScreenSurface: TargetScreenSurface): Rect =
        targetScreenSurface.getLayout(this) ?: targetScreenSurface.layout

    /** The sub widget is made, goes to the widget's targets and shows on the screen at layout. */
    fun addSubWidget(widget: IWidget, screen: TargetScreenSurface, layout: Rect, mode: DisplayMode) {
        synchronized(subWidgets) { subWidgets[widget] = screen }
        VideoRenderEngine.addWidget(widget)
        VideoRenderEngine.addWidgetOnScreen(widget, screen, layout, mode)
    }

    fun removeSubWidget(widget: IWidget, destroy: Boolean) {
        synchronized(subWidgets) { subWidgets.remove(widget) }
        VideoRenderEngine.removeWidget(widget, destroy)
    }

    fun releaseSubWidget(widget: IWidget) {
        removeSubWidget(widget, true)
    }

    override fun releaseSurface() {
        liveWidgetSurface?.let { VideoRenderEngine.glRenderer.releaseBaseSurface(it) }
        liveWidgetSurface = null
    }

    /** The sub widgets go with the widget; the camera stops. */
    override fun onDestroy() {
        val subs = synchronized(subWidgets) { ArrayList(subWidgets.keys) }
        subs.forEach { removeSubWidget(it, true) }
        cameraSource.stopCamera()
        releaseSurface()
        activity = null
        super.onDestroy()
    }
}
