/*
 * Owns an Ogre engine surface and creates and destroys Ogre layers on it. create sizes the surface
 * from the Type, builds an OgreSurfaceTexture and initialises it with a listener that forwards
 * frame availability to the update-frame listener. createLayer maps each supported layer type to
 * an engine layer name. tryDestroy removes the widget from the engine only when the surface holds
 * no layers, and onDestroy destroys the tracked layers before releasing the surface.
 */
package com.bralefen.video_render.widget

import android.graphics.SurfaceTexture
import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.ogre.BaseOgreLayer
import com.bralefen.video_render.widget.ogre.OgreSurfaceTexture
import com.mediatools.ogre.base.MTOgreBaseLayer
import com.mediatools.ogre.base.MTOgreBaseListener
import com.openglesrender.EngineSurfaceTextureBaseSurface
import com.openglesrender.SourceBaseSurface
import com.openglesrender.SurfaceTextureBaseSurface

class OgreWidget(private var mZOrder: Int, private val type: Type) : BaseWidget(true,false,true) {

    private val tag = "OgreWidget"

    private var mEngineSurface: EngineSurfaceTextureBaseSurface? = null

    var mUpdateFrameListener: OgreWidgetUpdateFrameListener? = null
        private set

    private val width = 720
    private val height = 1280

    val engineSurface: EngineSurfaceTextureBaseSurface? get() = mEngineSurface

    /**
     * onDestroy empties this set and destroys each layer it held.
     */
    val mLayers = HashSet<BaseOgreLayer>()

    interface OgreWidgetUpdateFrameListener {
        fun onFrameUpdate()
    }

    enum class Type {
        PORTRAIT, LANDSCAPE, VIRTUAL_SQUARE
    }

    /**
     * 创建图层
     * @param layerType
     * @param config 配置文件
     */
    fun createLayer(layerType: BaseOgreLayer.LayerType, config: String, listener: MTOgreBaseListener?): MTOgreBaseLayer? {
        LivingLog.i(tag, "createLayer $layerType $engineSurface")
        // An unsupported type logs and returns null at once. A supported type with no engine
        // surface yields null and logs the error below.
        val result: MTOgreBaseLayer? = when (layerType) {
            //手势识别
            BaseOgreLayer.LayerType.LAYER_GESTURE -> {
                engineSurface?.createOgreBaseLayer("LAYER_GESTURE", config, listener)
            }
            //3D礼物
            BaseOgreLayer.LayerType.Layer_3D_GIFT -> {
                engineSurface?.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", config, listener)
            }
            //卡通渲染
            BaseOgreLayer.LayerType.Layer_CARTOON -> {
                engineSurface?.createOgreBaseLayer("LAYER_CARTOON", config, listener)
            }
            else -> {
                 Log.e(tag, "Notsupport create $layerType", NotImplementedError("log"))
                 return null
            }
         }
        LivingLog.i(tag, "$engineSurface createLayer = $result")
        if (result == null) {
             LivingLog.d(tag, "createLayer ERROR", Exception("log"))
        }
        return result
    }

    interface DestroyListener {
        fun onTryDestroyed(canDestory: Boolean)
    }

    fun tryDestroy(listener: DestroyListener) {
        // Posted as a task, then run on the render thread; the listener is called there with the
        // result.
        VideoRenderEngine.postTask {
            VideoRenderEngine.runOnRenderThread {
                LivingLog.i(tag, "tryDestroy $mEngineSurface ${mEngineSurface?.layersSize}")
                // True when there is no surface or its layer count is 0, and only the zero-layer
                // case removes the widget from the engine.
                var canDestory = engineSurface == null
                mEngineSurface?.let {
                    if (it.layersSize == 0) {
                        canDestory = true
                        VideoRenderEngine.removeWidget(this, true)
                    }
                }
                listener.onTryDestroyed(canDestory)
            }
        }
    }

    /**
     * 销毁图层
     */
    fun destroyLayer(layer: MTOgreBaseLayer) {
        LivingLog.i(tag, "createLayer $layer")
        // Does nothing once the surface has been released.
        mEngineSurface?.destroyOgreBaseLayer(layer)
    }


    override fun create(): Boolean {
        super.create()
        var surfaceWidth = width
        var surfaceHeight = height
        // For example, LANDSCAPE swaps the defaults to 1280x720, and VIRTUAL_SQUARE keeps the
        // height of 1280 but widens the surface to 1504.
        when (type) {
            Type.PORTRAIT -> {
                surfaceWidth = width
                surfaceHeight = height
            }
            Type.LANDSCAPE -> {
                surfaceWidth = height
                surfaceHeight = width
            }
            Type.VIRTUAL_SQUARE -> {
                surfaceWidth = 1504
                surfaceHeight = height
            }
        }
        mEngineSurface = OgreSurfaceTexture(surfaceWidth, surfaceHeight, VideoRenderEngine.engineRenderer)
        val ret = mEngineSurface?.init(null, object : SurfaceTextureBaseSurface.SurfaceTextureListener {
            override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture?) {
                LivingLog.i(tag, "onSurfaceTextureCreated")
            }

            override fun onSurfaceTextureUpdating(surfaceTexture: SurfaceTexture?) {
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
                LivingLog.i(tag, "onSurfaceTextureDestroyed")
                return true
            }

            override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
                mUpdateFrameListener?.onFrameUpdate()
            }
        })
        LivingLog.i(tag, "create = ${ret}")
        // A negative init code is only logged; create still reports true.
        if (ret!! < 0) {
            Log.e(tag, "init failed $ret")
        }
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return mEngineSurface
    }

    /**
     * Nulling the field after release makes later calls return early.
     */
    override fun releaseSurface() {
        if (mEngineSurface == null) {
            return
        }
        VideoRenderEngine.glRenderer.releaseBaseSurface(mEngineSurface)
        mEngineSurface = null
    }

    override fun onDestroy() {
        // The loop runs over a copy, so it is unaffected by any change that destroy makes to
        // mLayers, which is already empty by then.
        val tmp = HashSet(mLayers)
        mLayers.clear()
        tmp.forEach {
            it.destroy()
        }
        VideoRenderEngine.glRenderer.releaseBaseSurface(mEngineSurface)
        mEngineSurface = null
        super.onDestroy()
    }

    /**
     * Starts as the constructor value and changes only through setZOrder.
     */
    override fun getZOrder(): Int {
        return mZOrder
    }

    override fun setZOrder(zOrder: Int) {
        mZOrder = zOrder
    }
}
