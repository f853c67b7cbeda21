/*
 * Connects a live camera source to the GL render graph and keeps the camera effects that sit on
 * top of it: beauty settings, an auxiliary bitmap filter, a FaceU sub-widget, a game sub-widget,
 * gesture and ogre hooks, and the mirror flag. Callers set these through the public methods. Most
 * graph changes go through VideoRenderEngine.runOnRenderThread, and stored fields let
 * prepareSurface replay the beauty and filter settings onto a freshly prepared surface. create
 * registers the ogre listener and a per-frame listener, while onDestroy unregisters it, stops the
 * camera and brightness detection, and releases the filter bitmap surface. Camera-side calls go
 * through getCameraControl2, which may return null, so those calls then do nothing.
 */
package com.bralefen.video_render.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils

import com.engine.logfile.LogManagerLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.FaceUFaceInfo
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.base.BeautyProtectCallback
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.plugin.UseFaceUListener
import com.bralefen.video_render.widget.camera.BrightnessDetector
import com.bralefen.video_render.widget.ogre.GestureLayer
import com.mediatools.effect.MTActionManager
import com.mediatools.ogre.base.MTOgreBaseListener
import com.openglesrender.BaseFilterBaseRender
import com.openglesrender.BaseGLRenderer
import com.openglesrender.BaseRender
import com.openglesrender.BitmapBaseSurface
import com.openglesrender.FaceUBaseSurface
import com.openglesrender.FramebufferBaseSurface
import com.openglesrender.SourceBaseSurface
import com.openglesrender.ToffeeFilterBaseRender

/**
 * The isLand argument is used in init to swap the base width and height, so the stored size is
 * landscape when it is true.
 */
class LiveCameraEffectWidget(
    isLand: Boolean,
    renderItemInfo: RenderItemInfo,
    showInSmallVideo: Boolean,
    showInLiveStream: Boolean,
    zorder: Int
) : LiveEffectWidget(renderItemInfo, showInSmallVideo, showInLiveStream, zorder) {
    /**
     * Updated by updateActivityRotation and read in setAuxFilter, which uses !isLand to size the
     * small-video viewport.
     */
    override var isLand: Boolean = isLand
    private val logTag = "LiveCameraEffectWidget"
    /**
     * Gets onGiftEnd when FaceU reports state 0 and onGiftError for every other state.
     */
    private var faceuGiftListener: FaceuGiftListener? = null
    /**
     * Last value given to setLiveMirror; it is passed again whenever a FaceU or game sub-widget is
     * attached, and it is handed to getGesture.
     */
    private var liveMirror = false
    private var ogreWidget: OgreWidget? = null
    private var gestureLayer: GestureLayer? = null
    private var faceUWidget: FaceUWidget? = null

    /**
     * Set by showFaceU and passed as the refine flag to getFacePointF when the FaceU surface asks
     * for face data.
     */
    private var faceUFlag = false

    /**
     * -1 means setBeauty has not been called yet; prepareSurface replays the five parameters and
     * extras only when this is not -1.
     */
    private var beautyType = -1
    private var beautyParam1 = 0f
    private var beautyParam2 = 0f
    private var beautyParam3 = 0f
    private var beautyParam4 = 0f
    private var beautyParam5 = 0f
    private var beautyExtras: MutableMap<String, Float>? = null
    private var gameWidget: GameWidget? = null

    /**
     * Holds the GL filter id of the current auxiliary filter (142, 204, or 0 for none), not the
     * 0/1 type that setAuxFilter takes.
     */
    private var auxFilterType = 0

    /**
     * Path of the bitmap last applied as auxiliary filter; setAuxFilter skips work when asked for
     * this same path again.
     */
    private var auxFilterPath = ""

    /**
     * Second source of the BaseFilterBaseRender; created or reused when a filter bitmap is
     * decoded, and released when the filter is removed or the widget is destroyed.
     */
    private var auxBitmapSurface: BitmapBaseSurface? = null
    private var beautyProtectCallback: BeautyProtectCallback? = null
    /**
     * changeVirtualLiveMode returns early when the requested mode equals this value; onDestroy
     * resets it to 0.
     */
    private var virtualLiveMode = 0

    private var effectListener: LiveCameraEffectWidgetListener? = null

    fun setEffectListener(listener: LiveCameraEffectWidgetListener?) {
        this.effectListener = listener
    }

    /**
     * When non-null, setAuxFilter rewires only the render from the camera surface to this
     * framebuffer, instead of the screen, live and small-video targets.
     */
    private var framebufferSurface: FramebufferBaseSurface? = null
    /**
     * Its currentTime is advanced on each draw as seconds since startTime.
     */
    private var toffeeFilterRender: ToffeeFilterBaseRender? = null

    /**
     * Millisecond base for the effect clock; with startTime 1000 and a current time of 3500 the
     * filter sees 2.5 seconds.
     */
    private var startTime = 0L

    /**
     * When set, getSurface returns it instead of the base surface, so mirroring and visibility act
     * on it.
     */
    private var outputSurface: FramebufferBaseSurface? = null
    private var actionManager: MTActionManager? = null

    init {
        LivingLog.d(
            logTag,
            "init isLand=$isLand width=${getWidth()} height=${getHeight()}"
        )
        // For example, a 720x1280 item becomes 1280x720 when constructed in landscape.
        if (isLand) {
            val tmp = getWidth()
            setWidth(getHeight())
            setHeight(tmp)
        }
        // Builds a draw hook whose requested rate of 15 is normalized by
        // BaseGLRenderer.getFrameRate; its runOnDraw drives actionManager and the toffee filter
        // clock.
        EffectsControler(this, 15)

        ArrayList<Long>()
        ArrayList<Long>()
    }

    /**
     * Stores the orientation for later viewport sizing in setAuxFilter and forwards the rotation
     * to the camera control, if one exists.
     */
    fun updateActivityRotation(isLand: Boolean, rotation: Int) {
        LivingLog.d(logTag, "setActivityRotation land=$isLand rotation=$rotation")
        this.isLand = isLand
        getCameraControl2()?.setActivityRotation(rotation)
    }

    /**
     * Stores the flag at once, then applies it on the render thread to the camera surface and to
     * the FaceU and game surfaces, for both the small-video and live targets. Because liveMirror
     * is read when the task runs, the latest value wins if several calls are queued.
     */
    fun setLiveMirror(target: TargetScreenSurface, mirror: Boolean) {
        this.liveMirror = mirror
        VideoRenderEngine.postTask {
            VideoRenderEngine.runOnRenderThread {
                // Before the surface exists nothing is applied, but the stored flag is used again
                // when showFaceU or getOrCreateGameWidget calls this method.
                val source = getSurface() ?: return@runOnRenderThread
                val smallVideoTarget = VideoRenderEngine.smallVideoSurface.getBaseSurface()
                val liveTarget = VideoRenderEngine.liveSurface.getBaseSurface()
                source.setMirroredOnTarget(
                    smallVideoTarget,
                    liveMirror
                )
                source.setMirroredOnTarget(
                    liveTarget,
                    liveMirror
                )
                faceUWidget?.getSurface()?.setMirroredOnTarget(
                    smallVideoTarget,
                    liveMirror
                )
                faceUWidget?.getSurface()?.setMirroredOnTarget(
                    liveTarget,
                    liveMirror
                )
                gameWidget?.getSurface()?.setMirroredOnTarget(
                    smallVideoTarget,
                    liveMirror
                )
                gameWidget?.getSurface()?.setMirroredOnTarget(
                    liveTarget,
                    liveMirror
                )
            }
        }
    }

    override fun setRenderItemInfo(info: RenderItemInfo) {
        // The info is adjusted before the base class stores it, and the camera source then gets
        // the same adjusted object.
        adjustRenderItemInfo(info)
        super.setRenderItemInfo(info)
        getCameraSource().setRenderInfo(info)
    }

    fun setFaceuGiftListener(listener: FaceuGiftListener?) {
        this.faceuGiftListener = listener
    }

    fun getFaceuGiftListener() = faceuGiftListener

    private fun fetchFuFace(): String? {
        val control = getCameraControl2()
        // Gives an empty string rather than null when there is no camera control, so the ogre
        // query still gets a string back.
        return if (control != null) control.getFuface() else ""
    }

    /**
     * Null when there is no camera control; the current mirror flag is passed so the gesture data
     * matches the mirrored picture.
     */
    private fun fetchGesture() = getCameraControl2()?.getGesture(liveMirror)

    fun setFaceFindFlag(flag: Boolean) {
        // setFaceFindFlag and setFaceFindMode both call setFaceFind, with different first
        // arguments, and do nothing without a camera control.
        getCameraControl2()?.setFaceFind(65536, flag)
    }

    fun setFaceFindMode(flag: Boolean) {
        getCameraControl2()?.setFaceFind(1048576, flag)
    }

    /**
     * Single-slot buffer reused by fillFaceInfo; it is created on first use so later calls fill
     * the same object.
     */
    private val faceInfos = arrayOfNulls<FaceUBaseSurface.FaceUFaceInfo>(1)

    /**
     * Returns false when there is no camera control or no face points are found. On success it
     * copies the first face's size, points, camera side and a new FaceAction into the caller's
     * object, and it still returns true when that object is null.
     */
    fun fillFaceInfo(faceUFaceInfo: FaceUFaceInfo?, refineRequired: Boolean): Boolean {
        val control = getCameraControl2()
        control ?: return false
        if (faceInfos[0] == null) {
            faceInfos[0] = FaceUBaseSurface.FaceUFaceInfo()
        }
        if (control.getFacePointF(faceInfos, refineRequired)) {
            faceUFaceInfo?.apply {
                mFaceDetHeight = faceInfos[0]!!.mFaceDetHeight
                mFaceDetWidth = faceInfos[0]!!.mFaceDetWidth
                mFacePoints = faceInfos[0]!!.mFacePoints
                mFrontCamera = faceInfos[0]!!.mFrontCamera
                faceAction = FaceUFaceInfo.FaceAction()
                faceAction.isMouthOpen = faceInfos[0]!!.mOpenMouth
                faceAction.isHeadLR = faceInfos[0]!!.isHeadLR
                faceAction.isHeadUD = faceInfos[0]!!.isHeadUD
                faceAction.isEyeBlink = faceInfos[0]!!.isEyeBlink
                faceAction.isEyebrowUp = faceInfos[0]!!.isEyebrowUp
            }

            return true
        }
        return false
    }

    /**
     * Both preview sizes are 0 when there is no camera control.
     */
    fun getCameraPreviewHeight() = getCameraControl2()?.getCameraPreviewHeight() ?: 0
    fun getCameraPreviewWidth() = getCameraControl2()?.getCameraPreviewWidth() ?: 0

    /**
     * Answers queries from the engine renderer: flags 20480 return the gesture string, 1073774592
     * return the FuFace string, and any other flags return an empty string. It is added in create
     * and removed in onDestroy, and onNotify always answers 0.
     */
    private val ogreListener = object : MTOgreBaseListener {
        override fun onRequireMessage(msg: String, flags: Int): String? {
            return when (flags) {
                20480 -> fetchGesture()
                1073774592 -> fetchFuFace()
                else -> ""
            }
        }

        override fun onNotify(id: Int, value: Int, desc: String): Int {
            return 0
        }
    }

    /**
     * Holds a reference to the widget and reads its actionManager, toffeeFilterRender and
     * startTime on each draw; setFrameRate normalizes the new rate the same way the constructor
     * does.
     */
    private class EffectsControler(cameraEffectWidget: LiveCameraEffectWidget, frameRate: Int) :
        BaseGLRenderer.RunOnDraw {
        private val widget = cameraEffectWidget
        private var frameRate = BaseGLRenderer.getFrameRate(frameRate)
        override fun frameRate(): Int {
            return frameRate
        }

        override fun runOnDraw() {
            widget.actionManager?.update()
            // For example, 1500 ms after startTime the filter's currentTime becomes 1.5f.
            widget.toffeeFilterRender?.currentTime =
                (System.currentTimeMillis() - widget.startTime) / 1000.0f
        }

        override fun setFrameRate(frameRate: Int) {
            this.frameRate = BaseGLRenderer.getFrameRate(frameRate)
        }

    }

    /**
     * The base class handles the error first, then the effect listener and then the live widget
     * listener are told, each only if set.
     */
    override fun onByteEffectError(err: Int, effectParams: Any?) {
        super.onByteEffectError(err, effectParams)
        effectListener?.onByteEffectError(err, effectParams)
        liveWidgetListener?.onByteEffectError(err, effectParams)
    }

    private var liveWidgetListener: LiveWidgetListener? = null
    private var frameUpdateListener: LiveWidgetUpdateFrameListener? = null

    /** Told of the camera's first frame (once per surface) and of beauty engine errors. */
    fun setLiveWidgetListener(listener: LiveWidgetListener?) {
        this.liveWidgetListener = listener
    }

    /** Told of every frame the camera draws. */
    fun setFrameUpdateListener(listener: LiveWidgetUpdateFrameListener?) {
        this.frameUpdateListener = listener
    }

    /**
     * Shows or hides the camera's picture on the screen target; withLiveStream does the same on
     * the live-stream target.
     */
    fun setSurfaceVisibility(target: TargetScreenSurface, visible: Boolean, withLiveStream: Boolean) {
        // Does nothing until the surface exists; the live-stream target is changed only when
        // withLiveStream is true and the live base surface exists.
        VideoRenderEngine.runOnRenderThread {
            val source = getSurface() ?: return@runOnRenderThread
            target.baseSurface?.let { source.setVisibleOnTarget(it, visible) }
            if (withLiveStream) {
                VideoRenderEngine.liveSurface.getBaseSurface()?.let { source.setVisibleOnTarget(it, visible) }
            }
        }
    }

    /**
     * The ogre listener and frame listener are installed only when the base create succeeds, and
     * the result of the base create is returned unchanged.
     */
    override fun create(): Boolean {
        LivingLog.d(logTag, "create isLand=$isLand  ${getRenderItemInfo()}")
        val success = super.create()
        if (success) {
            VideoRenderEngine.engineRenderer?.addListener(ogreListener)
            getLiveWidgetSurface()?.updateFrameListener = object : LiveWidgetSurface.LiveWidgetSurfaceUpdateFrameListener {
                // The first-frame flag belongs to this listener object, so each successful create
                // reports a first frame again. A null renderType is reported as LiveGL.
                private var first = true

                override fun onFrameUpdate() {
                    if (first) {
                        first = false
                        val info = getRenderItemInfo()
                        liveWidgetListener?.onFirstFrameAvailable(info.uid, info.sn, info.renderType ?: RenderItemInfo.RenderType.LiveGL)
                    }
                    frameUpdateListener?.onUpdateFrame()
                }
            }
        }
        return success
    }

    override fun getSurface(): SourceBaseSurface? {
        // outputSurface takes precedence whenever it is set.
        return outputSurface ?: super.getSurface()
    }

    override fun layoutSurface(
        targetScreenSurface: TargetScreenSurface,
        viewLayout: Rect,
        mode: DisplayMode
    ) {
        // After the base layout, the same rect goes to the camera's effect viewport; Rect(0, 100,
        // 720, 1380) gives x 0, y 100, width 720, height 1280, with the mode converted by
        // toRenderDisplayMode.
        super.layoutSurface(targetScreenSurface, viewLayout, mode)
        getCameraControl2()?.setEffectSurfaceViewport(
            VideoRenderEngine.toRenderDisplayMode(mode),
            viewLayout.left,
            viewLayout.top,
            viewLayout.width(),
            viewLayout.height()
        )
    }

    override fun onBlurStarted() {
        // Blur start and stop are passed on to beautyProtectCallback, and nothing happens when it
        // is null.
        beautyProtectCallback?.onBlurStarted()
    }

    override fun onBlurStoped() {
        beautyProtectCallback?.onBlurStoped()
    }

    /**
     * Returns false only when the mode equals the stored one; otherwise it stores the mode and
     * returns true whatever changeLiveMode answers. On the render thread, an accepted change
     * re-adjusts the camera source's render item info.
     */
    fun changeVirtualLiveMode(mode: Int): Boolean {
        if (virtualLiveMode == mode) return false
        virtualLiveMode = mode
        var modeChanged = false
        VideoRenderEngine.runOnRenderThread {
            if (getCameraSource().changeLiveMode(mode)) {
                modeChanged = true
            }
            if (modeChanged) {
                virtualLiveMode = mode
                getCameraSource().getRenderItemInfo()?.let {
                    adjustRenderItemInfo(it)
                }
            }
        }
        return true
    }

    /**
     * Closes the gesture layer if any and detaches the ogre sub-widget; with neither present it
     * only clears ogreWidget. onDestroy calls it.
     */
    fun closeGesture() {
        LivingLog.d(logTag, "closeGesture")
        gestureLayer?.let {
            if (gestureLayer == it) {
                it.close()
            }
        }
        ogreWidget?.let {
            removeSubWidget(it, true)
        }
        ogreWidget = null
    }

    /**
     * Creates the game widget only on the first call; later calls return the existing one and
     * ignore the new size, layout and z-order. The new surface gets the current mirror flag
     * through setLiveMirror.
     */
    fun getOrCreateGameWidget(
        screen: TargetScreenSurface,
        layout: Rect,
        displayMode: DisplayMode,
        width: Int,
        height: Int,
        zorder: Int
    ): GameWidget {
        if (gameWidget == null) {
            gameWidget = GameWidget(
                getRenderContext(),
                liveMirror,
                width,
                height
            )
            gameWidget!!.setZOrder(zorder)
            addSubWidget(gameWidget!!, screen, layout, displayMode)
            setLiveMirror(screen, liveMirror)
        }
        return gameWidget!!
    }

    /**
     * Does nothing when no game widget exists; otherwise the sub-widget is removed and the field
     * cleared so the next getOrCreateGameWidget builds a new one.
     */
    fun removeGameWidget() {
        if (gameWidget != null) {
            removeSubWidget(gameWidget!!, true)
            gameWidget = null
        }
    }

    /**
     * On the render thread, resets the liquify shader before releasing the FaceU sub-widget.
     * Without a FaceU widget, or without a camera control, nothing changes and the widget stays
     * attached.
     */
    fun dismissFaceU() {
        VideoRenderEngine.runOnRenderThread {
            if (faceUWidget == null) return@runOnRenderThread
            val control = getCameraControl2() ?: return@runOnRenderThread
            control.setLiquifyShader("")
            releaseSubWidget(faceUWidget!!)
            faceUWidget = null
        }
    }

    fun use3DFaceU(shaderPath: String?, articulatedPath: String?, enableFaceUVClamp: Boolean) {
        // The refine setting is given to the camera control before the 3D FaceU is opened.
        getCameraControl2()?.useRefine(enableFaceUVClamp)
        getCameraControl2()?.open3DFaceU(shaderPath,articulatedPath)
    }

    /**
     * Any state change first releases the current FaceU sub-widget. State 0 ends the gift; -1 and
     * every other state report a gift error and log the code.
     */
    private val faceUListener = object : FaceUBaseSurface.FaceUBaseSurfaceListener {
        override fun onFaceUStateChanged(surface: FaceUBaseSurface?, state: Int, errCode: Int) {
            faceUWidget?.let {
                releaseSubWidget(it)
                faceUWidget = null
            }
            when (state) {
                -1 -> {
                    faceuGiftListener?.onGiftError()
                    LogManagerLite.getInstance().d("FaceU show error=$errCode")
                }
                0 -> {
                    faceuGiftListener?.onGiftEnd()
                }
                else -> {
                    faceuGiftListener?.onGiftError()
                    LogManagerLite.getInstance().d("FaceU show error=$errCode")
                }
            }
        }

        override fun onGetFaceInfo(faceUFaceInfos: Array<FaceUBaseSurface.FaceUFaceInfo?>?, time: Long): Int {
            // Returns 0 only when face points were filled, using faceUFlag as the refine flag;
            // null input or no camera control gives -1.
            return if (faceUFaceInfos != null && getCameraControl2()?.getFacePointF(faceUFaceInfos, faceUFlag) == true) 0 else -1
        }

        override fun onGetFaceUInstructions(request: String?): String? {
            // Always answers null to instruction requests.
            return null
        }
    }

    fun setUseFaceUListener(listener: UseFaceUListener?) {
        getCameraControl2()?.setUseFaceUListener(listener)
    }

    /**
     * Sets faceUFlag before the render-thread work so face queries from the new surface use it.
     * Any current FaceU widget is released and replaced, and the new one is laid out with the
     * target's current view layout and display mode.
     */
    fun showFaceU(
        path: String,
        liquifyShader: String,
        faceuFlag: Boolean,
        ununiformedWidgetType: Int,
        targetScreenSurface: TargetScreenSurface,
        zorder: Int
    ) {
        this.faceUFlag = faceuFlag
        VideoRenderEngine.runOnRenderThread {
            faceUWidget?.let {
                releaseSubWidget(it)
                faceUWidget = null
            }
            // Without a camera control the old widget is already released and no new one is made.
            val control = getCameraControl2() ?: return@runOnRenderThread
            // The given widget type is used only when faceuFlag is true; otherwise type 0 is used.
            val widgetType = if (faceuFlag) ununiformedWidgetType else 0
            control.setLiquifyShader(liquifyShader)
            faceUWidget = FaceUWidget(getRenderContext(), control, path, widgetType, faceUListener)
            faceUWidget!!.setZOrder(zorder)
            addSubWidget(
                faceUWidget!!,
                targetScreenSurface,
                getViewLayout(targetScreenSurface),
                getDisplayMode(targetScreenSurface)
            )
            setLiveMirror(targetScreenSurface, liveMirror)
        }
    }

    /**
     * Stores every parameter so prepareSurface can replay them, forwards them to the camera
     * control, and records beautyType in the render item info on the render thread. The extras map
     * is kept as the same reference the caller passed.
     */
    override fun setBeauty(
        smooth: Float,
        whiten: Float,
        redden: Float,
        liquifyFace: Float,
        liquifyEye: Float,
        extra: MutableMap<String, Float>?,
        beautyType: Int
    ) {
        this.beautyParam1 = smooth
        this.beautyParam2 = whiten
        this.beautyParam3 = redden
        this.beautyParam4 = liquifyFace
        this.beautyParam5 = liquifyEye
        this.beautyExtras = extra
        this.beautyType = beautyType

        getCameraControl2()?.setBeauty(
            smooth,
            whiten,
            redden,
            liquifyFace,
            liquifyEye,
            extra,
            beautyType
        )
        VideoRenderEngine.runOnRenderThread {
            getRenderItemInfo().beautyType = beautyType
        }

    }

    /**
     * Started in prepareSurface once the live widget surface exists and stopped in onDestroy.
     */
    private var brightnessDetector = BrightnessDetector()

    /**
     * Reads and clears the stored filter so that setAuxFilter's same-path and same-type checks
     * compare against the reset values. Example: a stored 204 becomes type 1, and setAuxFilter
     * maps it back to 204, which differs from the reset 0 and so rebuilds the filter render. Any
     * other stored id becomes -1, which setAuxFilter maps to 0.
     */
    override fun prepareSurface(targetScreenSurface: TargetScreenSurface) {
        val path = auxFilterPath
        val type = auxFilterType
        auxFilterPath = ""
        auxFilterType = 0
        val intType = when (type) {
            142 -> 0
            204 -> 1
            else -> -1
        }

        //美颜
        if (beautyType != -1) {
            // Replays the last beauty settings, which also sends them to the camera control again.
            setBeauty(
                beautyParam1,
                beautyParam2,
                beautyParam3,
                beautyParam4,
                beautyParam5,
                beautyExtras,
                beautyType
            )
        }

        setAuxFilter(path, intType, targetScreenSurface)
        super.prepareSurface(targetScreenSurface)

        val surface = getLiveWidgetSurface()
        // Brightness detection starts only when the live widget surface exists after the base
        // preparation.
        if (surface != null) {
            brightnessDetector.start(
                surface,
                getCameraControl2(),
                targetScreenSurface
            )
        }
    }

    override fun attachActivity(activity: Activity) {
        super.attachActivity(activity)
        // The base class gets the activity first, then the camera control, if any.
        getCameraControl2()?.setActivity(activity)
    }

    /**
     * Order: gesture and ogre links are dropped, brightness detection stops and the camera is
     * stopped before the base teardown. The filter bitmap surface is released afterwards on the
     * render thread.
     */
    override fun onDestroy() {
        virtualLiveMode = 0
        closeGesture()
        VideoRenderEngine.engineRenderer?.removeListener(ogreListener)
        brightnessDetector.stop()
        resetCamera()
        super.onDestroy()
        VideoRenderEngine.runOnRenderThread {
            if (auxBitmapSurface != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(auxBitmapSurface)
                auxBitmapSurface = null
            }
        }
    }

    /**
     * Besides stopping the camera, clears the filter path and type so a later setAuxFilter with
     * the same path is not skipped; the bitmap surface itself is kept.
     */
    fun resetCamera() {
        getCameraSource().stopCamera()
        auxFilterType = 0
        auxFilterPath = ""
    }

    /**
     * Can be null; every caller in this class uses a null-safe call or returns early.
     */
    fun getCameraControl2() = getCameraSource().getCameraControl()

    fun switchCamera(switchCamemaListener: IBaseCameraControl.ISwitchCamemaListener?) {
        getCameraControl2()?.switchCamera(switchCamemaListener)
    }

    fun getAuxBitmapSurface() = auxBitmapSurface

    /**
     * Only swaps the reference; setAuxFilter and onDestroy release whichever surface is held when
     * they run.
     */
    fun setAuxBitmapSurface(auxBitmapSurface: BitmapBaseSurface?) {
        this.auxBitmapSurface = auxBitmapSurface
    }

    fun getGameWidget() = gameWidget

    /**
     * Only swaps the reference, without adding or removing a sub-widget.
     */
    fun setGameWidget(gameWidget: GameWidget?) {
        this.gameWidget = gameWidget
    }

    /**
     * type为0时使用142号滤镜，为1时使用204号滤镜；路径为空时移除滤镜
     */
    fun setAuxFilter(
        filePath: String?,
        type: Int,
        targetScreenSurface: TargetScreenSurface
    ): Boolean {
        // Returns false only for a null path; otherwise it returns true even when the
        // render-thread work stops early because there is no surface, the path is the same, or the
        // bitmap fails to decode.
        LivingLog.d(logTag, "setAuxFilter $filePath --  $type  --  $targetScreenSurface")
        filePath ?: return false
        VideoRenderEngine.runOnRenderThread {
            // Any type other than 0 or 1 maps to 0.
            val glFilterType = when (type) {
                0 -> 142
                1 -> 204
                else -> 0
            }
            // A call with the current path stops here even if the type differs, so a type change
            // alone needs a different path.
            if (filePath.compareTo(auxFilterPath) == 0) {
                //值相等，直接退出
                return@runOnRenderThread
            }
            val surface = getLiveWidgetSurface() ?: return@runOnRenderThread
            var displayMode: BaseRender.DisplayMode = BaseRender.DisplayMode.CLIP
            var viewportX = 0
            var viewportY = 0
            var viewportWidth = 0
            var viewportHeight = 0
            // With a framebuffer only the render into it is rebuilt; otherwise the screen, live
            // and small-video renders are rebuilt.
            if (framebufferSurface != null) {
                // The existing render's mode and viewport are captured so the replacement render
                // keeps the same placement; without an existing render nothing is rebuilt.
                val screenBaseRender = surface.getTargetRender(framebufferSurface)
                if (null != screenBaseRender) {
                    displayMode = screenBaseRender.getDisplayMode()
                    viewportX = screenBaseRender.getViewportX()
                    viewportY = screenBaseRender.getViewportY()
                    viewportWidth = screenBaseRender.getViewportWidth()
                    viewportHeight = screenBaseRender.getViewportHeight()
                }
                // Removal: the filter render is replaced by a plain one from the camera surface,
                // the bitmap surface is released, the state is reset and all three targets are
                // refreshed.
                if (TextUtils.isEmpty(filePath)) {
                    screenBaseRender?.run {
                        screenBaseRender.release()
                        VideoRenderEngine.glRenderer
                            .addBaseRender(surface, framebufferSurface, false)
                        surface.setViewportOnTarget(
                            framebufferSurface,
                            displayMode,
                            viewportX,
                            viewportY,
                            viewportWidth,
                            viewportHeight
                        )
                    }
                    if (auxBitmapSurface != null) {
                        VideoRenderEngine.glRenderer
                            .releaseBaseSurface(auxBitmapSurface)
                        auxBitmapSurface = null
                    }
                    auxFilterType = 0
                    auxFilterPath = ""
                    targetScreenSurface.refresh()
                    VideoRenderEngine.liveSurface.refresh()
                    VideoRenderEngine.smallVideoSurface.refresh()
                } else {

                    val bitmap: Bitmap? = BitmapFactory.decodeFile(filePath)
                    // A file that fails to decode leaves the previous filter and state unchanged.
                    if (bitmap == null || bitmap.isRecycled) return@runOnRenderThread
                    // The path is recorded before the type check, so a later call with this path
                    // is skipped even if no render was rebuilt.
                    auxFilterPath = filePath
                    if (auxBitmapSurface != null) {
                        auxBitmapSurface?.setBitmap(bitmap, true)
                    } else {
                        auxBitmapSurface = BitmapBaseSurface()
                        auxBitmapSurface?.init(bitmap, true)
                    }

                    // The render graph is rebuilt only when the filter id changes. For example,
                    // with 142 active and a new path for type 0, only the bitmap is swapped and no
                    // refresh is issued.
                    if (auxFilterType != glFilterType) {
                        auxFilterType = glFilterType
                        // The camera surface comes first and the filter bitmap second in the
                        // sources of the filter render.
                        val sources = arrayOf<SourceBaseSurface?>(surface, auxBitmapSurface)
                        screenBaseRender?.run {
                            screenBaseRender.release()
                            VideoRenderEngine.glRenderer.addBaseRender(
                                sources,
                                BaseFilterBaseRender(auxFilterType),
                                framebufferSurface,
                                false
                            )
                            surface.setViewportOnTarget(
                                framebufferSurface,
                                displayMode,
                                viewportX,
                                viewportY,
                                viewportWidth,
                                viewportHeight
                            )
                        }
                        targetScreenSurface.refresh()
                        VideoRenderEngine.liveSurface.refresh()
                        VideoRenderEngine.smallVideoSurface.refresh()
                    }
                }
            } else {
                // Without a screen base surface nothing changes.
                val target = targetScreenSurface.getBaseSurface() ?: return@runOnRenderThread
                val screenBaseRender = surface.getTargetRender(target)
                if (null != screenBaseRender) {
                    displayMode = screenBaseRender.getDisplayMode()
                    viewportX = screenBaseRender.getViewportX()
                    viewportY = screenBaseRender.getViewportY()
                    viewportWidth = screenBaseRender.getViewportWidth()
                    viewportHeight = screenBaseRender.getViewportHeight()
                }
                LivingLog.d(
                    logTag,
                    "setAuxFilter viewportWidth=${viewportWidth} viewportHeight=${viewportHeight} screenBaseRender=${screenBaseRender}"
                )
                val videoRenderEngine = VideoRenderEngine
                // q holds the small-video base surface and m the live base surface; their existing
                // renders are looked up so each target present can be rebuilt.
                val q = videoRenderEngine.smallVideoSurface.getBaseSurface()
                val m = videoRenderEngine.liveSurface.getBaseSurface()
                val screenBaseRender1 = surface.getTargetRender(m)
                val screenBaseRender2 = surface.getTargetRender(q)
                if (TextUtils.isEmpty(filePath)) {
                    screenBaseRender?.run {
                        screenBaseRender.release()
                        videoRenderEngine.glRenderer.addBaseRender(surface, target, false)
                        surface.setViewportOnTarget(
                            target,
                            displayMode,
                            viewportX,
                            viewportY,
                            viewportWidth,
                            viewportHeight
                        )
                        // Passing the surface's current visibility back applies it to the new
                        // render, so a hidden target stays hidden.
                        surface.setVisibleOnTarget(target, surface.isVisableOnTarget(target))
                    }
                    screenBaseRender1?.run {
                        screenBaseRender1.release()
                        videoRenderEngine.glRenderer.addBaseRender(surface, m, false)
                        // The live render always uses CLIP over the full live size, not the
                        // captured screen viewport.
                        surface.setViewportOnTarget(
                            m,
                            BaseRender.DisplayMode.CLIP,
                            0,
                            0,
                            videoRenderEngine.liveWidth,
                            videoRenderEngine.liveHeight
                        )
                        surface.setVisibleOnTarget(m, surface.isVisableOnTarget(m))
                    }
                    screenBaseRender2?.run {
                        screenBaseRender2.release()
                        videoRenderEngine.glRenderer.addBaseRender(surface, q, false)
                        // The small-video render uses FULL, with sizes from the engine for the
                        // opposite of isLand.
                        surface.setViewportOnTarget(
                            q,
                            BaseRender.DisplayMode.FULL,
                            0,
                            0,
                            videoRenderEngine.getOppositeSideLength(!isLand),
                            videoRenderEngine.getSideForOrientation(!isLand)
                        )
                        surface.setVisibleOnTarget(q, surface.isVisableOnTarget(q))
                    }
                    if (auxBitmapSurface != null) {
                        videoRenderEngine.glRenderer.releaseBaseSurface(auxBitmapSurface)
                        auxBitmapSurface = null
                    }
                    auxFilterType = 0
                    auxFilterPath = ""
                    targetScreenSurface.refresh()
                    videoRenderEngine.liveSurface.refresh()
                    videoRenderEngine.smallVideoSurface.refresh()
                } else {
                    val bitmap: Bitmap? = BitmapFactory.decodeFile(filePath)
                    // On decode failure this branch does nothing, leaving the current filter and
                    // path in place.
                    if (bitmap != null && !bitmap.isRecycled) {
                        auxFilterPath = filePath
                        if (auxBitmapSurface != null) {
                            auxBitmapSurface?.setBitmap(bitmap, true)
                        } else {
                            auxBitmapSurface = BitmapBaseSurface()
                            auxBitmapSurface?.init(bitmap, true)
                        }

                        // Same rule as the framebuffer branch: only a changed filter id rebuilds
                        // the screen, live and small-video renders, each only if the camera
                        // surface already draws to that target.
                        if (auxFilterType != glFilterType) {
                            auxFilterType = glFilterType
                            val sources = arrayOf<SourceBaseSurface?>(surface, auxBitmapSurface)
                            screenBaseRender?.run {
                                screenBaseRender.release()
                                videoRenderEngine.glRenderer.addBaseRender(
                                    sources,
                                    BaseFilterBaseRender(auxFilterType),
                                    target,
                                    false
                                )
                                surface.setViewportOnTarget(
                                    target,
                                    displayMode,
                                    viewportX,
                                    viewportY,
                                    viewportWidth,
                                    viewportHeight
                                )
                                surface.setVisibleOnTarget(target, surface.isVisableOnTarget(target))
                            }
                            screenBaseRender1?.run {
                                screenBaseRender1.release()
                                videoRenderEngine.glRenderer.addBaseRender(
                                    sources,
                                    BaseFilterBaseRender(auxFilterType),
                                    m,
                                    false
                                )
                                surface.setViewportOnTarget(
                                    m,
                                    BaseRender.DisplayMode.CLIP,
                                    0,
                                    0,
                                    videoRenderEngine.liveWidth,
                                    videoRenderEngine.liveHeight
                                )
                                surface.setVisibleOnTarget(m, surface.isVisableOnTarget(m))
                            }
                            screenBaseRender2?.run {
                                screenBaseRender2.release()
                                videoRenderEngine.glRenderer.addBaseRender(
                                    sources,
                                    BaseFilterBaseRender(auxFilterType),
                                    q,
                                    false
                                )
                                surface.setViewportOnTarget(
                                    q,
                                    BaseRender.DisplayMode.FULL,
                                    0,
                                    0,
                                    videoRenderEngine.getOppositeSideLength(!isLand),
                                    videoRenderEngine.getSideForOrientation(!isLand)
                                )
                                surface.setVisibleOnTarget(q, surface.isVisableOnTarget(q))
                            }
                            targetScreenSurface.refresh()
                            videoRenderEngine.liveSurface.refresh()
                            videoRenderEngine.smallVideoSurface.refresh()
                        }
                    }
                }
            }
        }
        return true
    }

    fun setFilter(type: Int, path: String, value: Float) {
        // Forwarded straight to the camera control; nothing is stored, so prepareSurface does not
        // replay it.
        getCameraControl2()?.setFilter(type, path, value)
    }
}
