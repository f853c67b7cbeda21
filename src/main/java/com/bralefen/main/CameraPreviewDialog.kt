/*
 * Bottom dialog that shows the front camera through a render-engine effect widget and applies
 * stored beauty and filter levels to it. onCreate loads the stored levels, wires the views and
 * gives the WeakHandler to the beauty picker. It then posts startPreview, which creates or reuses
 * the widget on the preview surface and pushes the levels. Picker changes arrive as handler
 * messages; handleMessage routes them by code to setters that clamp the value and resend the whole
 * set. onPause and onResume stop and restart the camera, and onDetachedFromWindow releases the
 * widget and the Ogre controller.
 */
package com.bralefen.main

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.view.TextureView
import android.view.View
import com.bralefen.base.WeakHandler
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.byteeffect.ByteEffectConfig
import com.bralefen.byteeffect.DefaultEffectInit
import com.bralefen.byteeffect.RenderItemInfoInit
import com.bralefen.env.WidgetZorder
import com.bralefen.live.effect.ByteEffectViewManager
import com.bralefen.live.effect.EffectConstant
import com.bralefen.live.hd.BeautyConstant
import com.bralefen.live.hd.ChooseBeautyView
import com.bralefen.live.utils.FilterUtilsLite
import com.bralefen.ogre.Ogre3DController
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.CloseCameraActivityBroadCastReceiver
import com.bralefen.utils.LivingLog
import com.bralefen.utils.QhvcSdkHelper
import com.bralefen.utils.Utils
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.video_render.widget.LiveCameraEffectWidget
import com.bralefen.video_render.widget.LiveCameraEffectWidgetListener
import com.bralefen.video_render.widget.LiveWidgetListener
import com.kailin.yohoo.R
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

abstract class CameraPreviewDialog(context: Activity,
                               themeResId: Int) : BottomShowDialog(context, themeResId),
        WeakHandler.IHandler, ICameraPreviewDialog {

    /**
     * The base getter throws AbstractMethodError, so any subclass that reads this must override
     * it.
     */
    protected open val previewOrientation: Int
        get() = throw AbstractMethodError()

    protected var beautyView: ChooseBeautyView? = null
        private set
    private var callback: CameraPreviewCallback? = null
    /**
     * Delivers posted work and messages to handleMessage; onCreate passes it to the beauty view.
     */
    private val handler = WeakHandler(this)
    var displayHeight: Int = 0
    /**
     * Cached levels: every setBeauty call sends all five together, so each setter changes one and
     * resends the other four as cached.
     */
    private var smoothLevel: Float = 0.toFloat()
    private var whitenLevel: Float = 0.toFloat()
    private var sharpenLevel: Float = 0.toFloat()
    private var enlargeEyesLevel: Float = 0.toFloat()
    private var filterIntensity: Float = 0.toFloat()
    var ready = false
    var displayWidth: Int = 0
    private val ogreController = Ogre3DController()
    var previewView: RenderTextureView? = null
    /**
     * Set by onPause and cleared by onResume, so the camera restarts only after a pause.
     */
    private val paused = AtomicBoolean(false)
    var effectWidget: LiveCameraEffectWidget? = null
        private set
    /**
     * Extra beauty values keyed by BeautyConstant keys. Message 700 fills it, and every setBeauty
     * and default-effect call passes it along.
     */
    private var beautyParams: MutableMap<String, Float>

    init {
        QhvcSdkHelper.getInstance().init()
        beautyParams = HashMap()
    }

    /**
     * measuredWidth is 0 until layout has run, so a missing or unmeasured view gives 720. The
     * value sizes the widget's first layout rect in startPreview.
     */
    protected open val previewWidth: Int
        get() {
            var previewWidth = 0
            val tempView = findViewById<TextureView?>(R.id.camera_preview)
            if (tempView != null) {
                previewWidth = tempView.measuredWidth
            }
            if (previewWidth == 0) {
                previewWidth = 720
            }
            LivingLog.debug("CameraPreviewDialog", "getPreviewWidth = $previewWidth")
            return previewWidth
        }

    /**
     * Same fallback as the width: before layout, startPreview's rect is 720 x 1280.
     */
    protected open val previewHeight: Int
        get() {
            var previewHeight = 0
            val tempView = findViewById<TextureView?>(R.id.camera_preview)
            if (tempView != null) {
                previewHeight = tempView.measuredHeight
            }
            if (previewHeight == 0) {
                previewHeight = 1280
            }
            LivingLog.debug("CameraPreviewDialog", "getPreviewHeight = $previewHeight")
            return previewHeight
        }

    /** The preview's gravity in the subclass's layout (-1: as the layout places it). */
    protected abstract fun getPreviewGravity(): Int

    /**
     * Compact values are only stored here; the getters below expose them to subclasses.
     */
    private var compactMode = false
    private var compactWidth = 0
    private var compactHeight = 0

    /** Compact mode (short screens): the subclass sizes its preview by the compact width and height. */
    fun isCompactMode() = compactMode

    fun setCompactMode(compact: Boolean) {
        compactMode = compact
    }

    fun getCompactWidth() = compactWidth

    fun setCompactWidth(width: Int) {
        compactWidth = width
    }

    fun getCompactHeight() = compactHeight

    fun setCompactHeight(height: Int) {
        compactHeight = height
    }

    /** The subclass's own preview view, on which the camera shows (instead of camera_preview). */
    fun setRenderView(view: RenderTextureView?) {
        // A non-null view is activated before being stored, and null clears previewView. onCreate
        // later overwrites this with the layout's camera_preview.
        previewView = view?.also { it.setActive(true) }
    }

    /**
     * Audio mode turns the camera off and hides its preview; leaving it starts the camera again.
     * ar is false from every caller.
     */
    fun setAudioMode(audio: Boolean, ar: Boolean) {
        previewView?.visibility = if (audio) View.INVISIBLE else View.VISIBLE
        // Before startPreview has created the widget, only the visibility change takes effect.
        if (audio) effectWidget?.resetCamera() else effectWidget?.getCameraSource()?.start(0)
    }

    open fun getPreviewCallback(): CameraPreviewCallback? {
        return callback
    }

    override fun setPreviewCallback(callback: CameraPreviewCallback?) {
        this.callback = callback
    }

    /**
     * Loads the stored values for codes 555 to 560 and passes the filter value through
     * toFilterIntensity. Unlike the setters, it neither clamps nor pushes to the widget; it is
     * called from onCreate, on effect errors and for message 800.
     */
    private fun readBeautyValues() {
        smoothLevel = ChooseBeautyView.getBeautyValue(555)
        whitenLevel = ChooseBeautyView.getBeautyValue(556)
        sharpenLevel = ChooseBeautyView.getBeautyValue(559)
        enlargeEyesLevel = ChooseBeautyView.getBeautyValue(557)
        var filterValue = ChooseBeautyView.getBeautyValue(560)
        filterValue = ByteEffectViewManager.toFilterIntensity(filterValue)
        filterIntensity = filterValue
    }

    /**
     * Posts through the handler, so startPreview runs on a later turn of its looper instead of
     * inside the caller.
     */
    fun startPreviewDeferred(delay: Boolean, force: Boolean) {
        handler.post {
            startPreview()
        }
    }

    /**
     * Returns without effect if there is no owner activity or previewView has no target surface
     * yet.
     */
    private fun startPreview() {
        if (ownerActivity == null) {
            return
        }
        val surface = previewView?.getTargetScreenSurface() ?: return
        val info = RenderItemInfo()
        info.frontCamera = true
        info.uid = UserUtilsLite.getUserId()
        info.renderType = RenderItemInfo.RenderType.LiveGL
        RenderItemInfoInit.init(info)
        val layoutRect = Rect(0, 0, previewWidth, previewHeight)
        // The first call creates the widget and adds it to the engine in CLIP mode. Later calls
        // only swap the render info, so the widget is never added twice.
        if (effectWidget == null) {
            val isLandscape = Utils.isLandscape(activity)
            effectWidget = LiveWidgetFactory.createCameraEffectWidget(
                    isLandscape, info, WidgetZorder.main_video.ordinal, activity)?.also { it.attachActivity(activity) }

            // Throws if the factory returned null.
            VideoRenderEngine.addWidgetOnScreen(effectWidget!!, surface,
                    layoutRect, DisplayMode.CLIP)
        } else {
            effectWidget?.setRenderItemInfo(info)
        }
        effectWidget?.setLiveMirror(surface, false)
        // Each call goes through a clamping setter that resends all five cached levels. After the
        // fifth call the widget holds every stored value, including the filter value mapped by
        // toFilterIntensity.
        applyBeautyParam(559, ChooseBeautyView.getBeautyValue(559))
        applyBeautyParam(557, ChooseBeautyView.getBeautyValue(557))
        applyBeautyParam(560, ByteEffectViewManager.toFilterIntensity(ChooseBeautyView.getBeautyValue(560)))
        applyBeautyParam(556, ChooseBeautyView.getBeautyValue(556))
        applyBeautyParam(555, ChooseBeautyView.getBeautyValue(555))
        effectWidget!!.setLiveWidgetListener(object : LiveWidgetListener {
            // Once frames flow, mirroring and the default effect are applied again with the cached
            // levels. This is skipped if previewView has since been cleared.
            override fun onFirstFrameAvailable(uid: String?, streamId: String?, renderType: RenderItemInfo.RenderType) {
                LivingLog.debug("CameraPreviewDialog", "onFirstFrameAvailable  camera_preview=$previewView")
                if (previewView == null) {
                    return
                }
                effectWidget?.setLiveMirror(previewView!!.getTargetScreenSurface(), false)
                DefaultEffectInit.initDefaultEffect(effectWidget, previewView!!.getTargetScreenSurface(), smoothLevel, whitenLevel, sharpenLevel,
                        enlargeEyesLevel, filterIntensity)
            }

            override fun onSeiMeta(uid: String?, handle: Int, type: Long, bytes: ByteArray?) {}

            override fun onStreamStart(uid: String?, streamId: String?) {}

            override fun onSizeChanged(width: Int, height: Int) {}

            override fun onInfo(what: Int, extra: Long) {}

            override fun onCompletion() {}

            override fun onTargetFrame(data: ByteArray?, width: Int, height: Int) {}

            override fun onNetworkStatusChanged(uid: String?, streamId: String?, code: Int) {}

            override fun onError(what: Int, extra: Long) {}

            override fun onStreamStop(uid: String?, streamId: String?) {}
        })
        effectWidget?.setEffectListener(object : LiveCameraEffectWidgetListener{
            // On an effect error the byte effect is switched off in the picker and a notice is
            // shown. The stored values are then read again, without pushing them to the widget.
            override fun onByteEffectError(err: Int, effectParams: Any?) {
                ChooseBeautyView.setByteEffectEnabled(false)
                ByteEffectConfig.showByteOutDate(ownerActivity, effectParams)
                readBeautyValues()
            }
        })
        // Passes null when there is no preview view.
        ogreController.setRenderSurface(previewView?.getTargetScreenSurface())
    }

    /**
     * Codes match those in readBeautyValues and the handler messages; any other key is ignored.
     */
    private fun applyBeautyParam(key: Int, `val`: Float) {
        when (key) {
            555 -> setSmoothLevel(`val`)
            556 -> setWhitenLevel(`val`)
            559 -> setSharpenLevel(`val`)
            557 -> setEnlargeEyesLevel(`val`)
            560 -> setFilterIntensity(`val`)
        }
    }

    /**
     * No-op without a widget. Clearing the field makes the next startPreview build a fresh widget.
     */
    private fun releaseEffectWidget() {
        if (effectWidget == null) {
            return
        }
        effectWidget?.resetCamera()
        VideoRenderEngine.removeWidget(effectWidget, true)
        LiveWidgetFactory.removeEffectWidget(effectWidget)
        effectWidget?.setEffectListener(null)
        effectWidget?.setLiveWidgetListener(null)
        effectWidget = null
    }

    /**
     * Only stops the camera; the widget stays registered until the dialog leaves the window.
     */
    override fun dismiss() {
        if (effectWidget != null) {
            effectWidget?.resetCamera()
        }
        super.dismiss()
    }

    /**
     * Messages are dropped once released is true or when no message is given.
     */
    override fun handleMessage(msg: Message?) {
        if (released) {
            return
        }
        if (msg == null) {
            return
        }
        when (msg.what) {
            // For 555 to 560, msg.obj must be a Float or the cast throws.
            555 -> applyBeautyParam(555, msg.obj as Float)
            556 -> applyBeautyParam(556, msg.obj as Float)
            559 -> applyBeautyParam(559, msg.obj as Float)
            557 -> applyBeautyParam(557, msg.obj as Float)
            560 -> applyBeautyParam(560, msg.obj as Float)
            // obj names the filter, which FilterUtilsLite turns into a path; arg1 is passed
            // through. Nothing happens without a surface or a widget.
            666, 668 -> {
                val local = previewView?.getTargetScreenSurface()
                if (local == null || effectWidget == null) {
                    return
                }
                effectWidget?.setAuxFilter(FilterUtilsLite.getFilterPath(msg.obj as String),
                        msg.arg1,
                        local)
            }
            // The filter strength comes from the message bundle under "byte_effect_filter_value".
            667 -> {
                if (effectWidget == null) {
                    return
                }
                val data = msg.data ?: return
                val filterValue = data.getFloat("byte_effect_filter_value")
                effectWidget?.setFilter(1, msg.obj as String, filterValue)
            }
            700 -> {
                if (effectWidget == null) {
                    return
                }
                // Stores the value under the key derived from arg1, then pushes with effect type 1
                // instead of EffectConstant.getBeautyType().
                beautyParams[BeautyConstant.getBytedBeautyKey(msg.arg1)] = msg.obj as Float
                // The cached levels are resent unchanged; only the map entry differs.
                effectWidget?.setBeauty(smoothLevel,
                        whitenLevel,
                        sharpenLevel,
                        enlargeEyesLevel,
                        filterIntensity,
                        beautyParams, 1)
            }
            // Reloads the stored values and reapplies the default effect with the current extra
            // map. Both the widget and previewView are required.
            800 -> {
                if (effectWidget == null || previewView == null) {
                    return
                }
                readBeautyValues()
                DefaultEffectInit.initDefaultEffect(effectWidget, previewView!!.getTargetScreenSurface(), smoothLevel,
                        whitenLevel, sharpenLevel,
                        enlargeEyesLevel, filterIntensity, beautyParams)
            }
            else -> {
            }
        }
    }

    /**
     * Values below 0.05 or above 1 become 0: 0.03 gives 0, 1.2 gives 0, 0.5 stays 0.5. Then all
     * five levels go out with EffectConstant's beauty type, and the setters below follow the same
     * rule.
     */
    private fun setSmoothLevel(smoothLevel: Float) {
        var filterSmoothLevel = smoothLevel
        if (filterSmoothLevel < 0.05f || filterSmoothLevel > 1f) {
            filterSmoothLevel = 0.0f
        }
        this.smoothLevel = filterSmoothLevel
        effectWidget?.setBeauty(this.smoothLevel,
                whitenLevel,
                sharpenLevel,
                enlargeEyesLevel,
                filterIntensity,
                beautyParams, EffectConstant.getBeautyType())
    }

    /**
     * On the startPreview path the value has already been mapped by toFilterIntensity before this
     * clamp.
     */
    private fun setFilterIntensity(filterIntensity: Float) {
        var filterIntensity = filterIntensity
        if (filterIntensity < 0.05f || filterIntensity > 1f) {
            filterIntensity = 0.0f
        }
        this.filterIntensity = filterIntensity
        effectWidget?.setBeauty(smoothLevel,
                whitenLevel,
                sharpenLevel,
                enlargeEyesLevel,
                this.filterIntensity,
                beautyParams, EffectConstant.getBeautyType())
    }

    /**
     * Same 0.05 to 1 rule as setSmoothLevel; the eye level replaces the fourth argument.
     */
    private fun setEnlargeEyesLevel(enlargeEyesLevel: Float) {
        var enlargeEyesLevel = enlargeEyesLevel
        if (enlargeEyesLevel < 0.05f || enlargeEyesLevel > 1f) {
            enlargeEyesLevel = 0.0f
        }
        this.enlargeEyesLevel = enlargeEyesLevel
        effectWidget?.setBeauty(smoothLevel,
                whitenLevel,
                sharpenLevel,
                this.enlargeEyesLevel,
                filterIntensity,
                beautyParams, EffectConstant.getBeautyType())
    }

    /**
     * Same clamp; only the whiten argument changes.
     */
    private fun setWhitenLevel(whitenLevel: Float) {
        var whitenLevel = whitenLevel
        if (whitenLevel < 0.05f || whitenLevel > 1f) {
            whitenLevel = 0.0f
        }
        this.whitenLevel = whitenLevel
        effectWidget?.setBeauty(smoothLevel,
                this.whitenLevel,
                sharpenLevel,
                enlargeEyesLevel,
                filterIntensity,
                beautyParams, EffectConstant.getBeautyType())
    }

    /**
     * Same clamp; only the sharpen argument changes.
     */
    private fun setSharpenLevel(sharpenLevel: Float) {
        var sharpenLevel = sharpenLevel
        if (sharpenLevel < 0.05f || sharpenLevel > 1f) {
            sharpenLevel = 0.0f
        }
        this.sharpenLevel = sharpenLevel
        effectWidget?.setBeauty(smoothLevel,
                whitenLevel,
                this.sharpenLevel,
                enlargeEyesLevel,
                filterIntensity,
                beautyParams, EffectConstant.getBeautyType())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Close and outside-area clicks dismiss. Clicks on the preview and back view are consumed
     * without any action.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.close_button -> {
                dismiss()
            }
            R.id.camera_preview -> {
            }
            R.id.back_view -> {
            }
            R.id.outside_area -> dismiss()
        }
    }

    /**
     * The stored levels are read before the deferred startPreview, so its setters resend real
     * values for the other four levels. The receiver name includes hashCode, so each dialog
     * instance registers under its own name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readBeautyValues()
        CloseCameraActivityBroadCastReceiver.register(ownerActivity, "CameraPreviewDialog" + hashCode())
        this.findViewById<View>(R.id.close_button).setOnClickListener(this)
        this.findViewById<View>(R.id.outside_area).setOnClickListener(this)
        val backView = this.findViewById<View>(R.id.back_view)
        backView.setOnClickListener(this)
        // This replaces any view set earlier through setRenderView. If the layout view is not a
        // RenderTextureView, the cast throws.
        previewView = this.findViewById<View>(R.id.camera_preview) as RenderTextureView?
        previewView?.setOnClickListener(this)
        // Keeps the widget sized to the view: left 0, right 1080, top 0, bottom 1920 gives a 1080
        // x 1920 rect in CLIP mode. This is skipped before the widget exists.
        previewView?.addOnLayoutChangeListener { view, left, top, right, bottom, _, _, _, _ ->
            val layoutRect = Rect(0, 0, right - left, bottom
                    - top)
            val widget = effectWidget
            if (widget != null) {
                val surface = previewView?.getTargetScreenSurface()
                if (surface != null) {
                    VideoRenderEngine.changeWidgetLayoutAndDisplayMode(widget,
                            layoutRect, surface, DisplayMode.CLIP)
                }
            }
        }
        beautyView = this.findViewById<View>(R.id.choose_beauty_view) as ChooseBeautyView?
        beautyView?.setHandler(handler)
        startPreviewDeferred(false, false)
    }

    /**
     * Releases the widget here rather than in dismiss, and also shuts down the Ogre controller.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseEffectWidget()
        ogreController.onDestroy()
    }

    /**
     * Sets the flag even when no widget exists, so the next onResume still restarts the Ogre
     * controller.
     */
    override fun onPause() {
        if (effectWidget != null) {
            effectWidget?.resetCamera()
        }
        paused.set(true)
    }

    /**
     * A resume without an earlier pause does nothing. Otherwise it restarts the camera source (if
     * a widget exists) and the Ogre controller, then clears the flag.
     */
    override fun onResume() {
        if (paused.get()) {
            if (effectWidget != null) {
                val container = effectWidget?.getCameraSource()
                container?.start(0)
            }
            ogreController.onStart()
            paused.set(false)
        }

    }

    override fun setupDialog(context: Context?) {
        super.setupDialog(context)
        // Touching outside the dialog cancels it.
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        super.show()
    }
}
