/*
 * Runs a multi-party link session by fronting two collaborators: a play manager that renders
 * remote streams and a publish manager that captures and sends the local user's stream. Call start
 * first, since it hands both managers the target screen surface; until then face effects, widget
 * layout and aux filters do nothing. Callers drive publishing through startPublish, stopPublish,
 * joinRoom and related methods. Beauty, filter and face-effect changes arrive as messages on the
 * handler and go to the publisher's camera effect widget, while play-side events are forwarded to
 * the optional listener.
 */
package com.bralefen.proom.link

import android.app.Activity
import android.graphics.Rect
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.WeakHandler
import com.bralefen.byteeffect.DefaultEffectInit
import com.bralefen.detail.gift.model.GiftEffectModel
import com.bralefen.env.AppEnvLite
import com.bralefen.env.WidgetSubZorder
import com.bralefen.env.WidgetZorder
import com.bralefen.live.effect.ByteEffectViewManager
import com.bralefen.live.effect.EffectConstant
import com.bralefen.live.hd.BeautyConstant
import com.bralefen.live.hd.ChooseBeautyView
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.live.utils.FilterUtilsLite
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LiquifyManager
import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine
import java.io.File

class ProomLinkManager : WeakHandler.IHandler {

    /**
     * Set only by joinRoom and never cleared here; stopPublish reads it to choose between a full
     * stop and a low-latency mic-down.
     */
    private var joined = false
    /**
     * True from startPublish until stopPublish; the play manager reads it through its listener
     * callback.
     */
    var isPublishing = false
        private set
    private var targetScreenSurface: TargetScreenSurface? = null

    /**
     * Cached beauty levels, loaded by initBeautyKeys. Each message that changes one of them
     * resends all five, so they must always hold the last applied values.
     */
    private var smoothValue: Float = 0f
    private var whitenValue: Float = 0f
    private var ruddyValue: Float = 0f
    private var slimValue: Float = 0f
    private var eyeValue: Float = 0f

    /**
     * Messages posted here are handled in handleMessage.
     */
    val handler: WeakHandler = WeakHandler(this)

    var listener: ProomLinkManagerListener? = null


    /**
     * Forwards render and SEI events to listener and lets the play manager query this publishing
     * flag; listening state comes from the listener and is false when none is set.
     */
    private val linkPlayManager = LinkPlayManager(object : LinkPlayManager.LinkPlayListener {
        override fun onRenderItemChanged(uid: String?, streamId: String?, renderType: RenderItemInfo.RenderType) {
            listener?.onRenderItemChanged(uid, streamId, renderType)
        }

        override fun isPublishing(): Boolean {
            return this@ProomLinkManager.isPublishing
        }

        override fun isListening(): Boolean {
            return listener?.isListening() ?: false
        }

        override fun onSeiMeta(uid: String?, index: Int, keyFrame: Long, data: ByteArray?) {
            listener?.onSeiMeta(uid,index,keyFrame,data)
        }

    })

    private val linkPublishManager = LinkPublishManager()

    /**
     * Extra beauty parameters keyed by BeautyConstant key, filled by message 700 and sent with
     * every setBeauty call and the default effect init.
     */
    private var beautyParams: MutableMap<String, Float> = HashMap()

    /**
     * When off, restores restoreId if given; when on, shows showFaceEffId; a null or empty id
     * clears the effect in either case. The effect path is the files directory path followed by
     * "faceeff", a separator and the id.
     */
    private fun applyFaceUGift(isOn: Boolean, showFaceEffId: String?, isFaceUGift: Boolean, restoreId: String?, giftEffectModel: GiftEffectModel?, extraVal: Int) {
        LogManager.getInstance().d("proom-new faceU, b_on_off:$isOn, str_id:$showFaceEffId, b_is_faceugift:$isFaceUGift, str_id_restore_when_off:$restoreId")
        if (!isOn) {
            if (!TextUtils.isEmpty(restoreId)) {
                val faceEffPath =
                    GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()) + "faceeff" + File.separator + restoreId
                applyFaceEffectPath(faceEffPath, giftEffectModel, extraVal)
            } else {
                clearFaceEffect()
            }
        } else {
            if (!TextUtils.isEmpty(showFaceEffId)) {
                val faceEffPath =
                    GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()) + "faceeff" + File.separator + showFaceEffId
                applyFaceEffectPath(faceEffPath, giftEffectModel, extraVal)
            } else {
                clearFaceEffect()
            }
        }
    }

    private fun clearFaceEffect(): Int {
        linkPublishManager.cameraEffectWidget?.dismissFaceU()
        return 0
    }

    /**
     * Returns 0 without showing anything when start has not set a surface or the publisher has no
     * camera effect widget.
     */
    private fun applyFaceEffectPath(path: String, giftEffectModel: GiftEffectModel?, extraVal: Int): Int {
        val surface = targetScreenSurface?:return 0
        val widget = linkPublishManager.cameraEffectWidget?:return 0
        val liquify_path = LiquifyManager.getLiquifyString(path)
        widget.showFaceU(path,liquify_path, false, extraVal, surface, WidgetSubZorder.FaceU.ordinal)
        return 0
    }

    /**
     * Stores the surface, reloads cached beauty values and gives the surface to both managers.
     */
    fun start(videoTargetScreenSurface: TargetScreenSurface,activity : Activity?) {
        this.targetScreenSurface = videoTargetScreenSurface
        initBeautyKeys()
        linkPlayManager.setScreenSurface(videoTargetScreenSurface)
        linkPublishManager.setScreenSurface(videoTargetScreenSurface,activity)
    }

    /**
     * An id with no render widget returns early. The z order is offset by normal_video's ordinal,
     * so zorder 2 becomes that ordinal plus 2, and the layout change is skipped until start sets a
     * surface.
     */
    fun layoutWidget(id: String?, rect: Rect, zorder: Int) {
        val manager = VideoRenderEngine
        val base = manager.getLiveWidgetByUid(id)?:return
        base.setZOrder(zorder+WidgetZorder.normal_video.ordinal)
        targetScreenSurface?.let { manager.changeWidgetLayout(base, rect, it) }
    }

    /**
     * The render info is set before startPublish so the publisher has it when publishing begins.
     */
    fun startPublish(joinRoomId: String, publishRenderInfo: LinkPublishManager.PublishRenderInfo) {
        this.isPublishing = true
        linkPublishManager.setRenderInfo(publishRenderInfo)
        linkPublishManager.startPublish(joinRoomId)
    }

    fun clearPublish() {
        linkPublishManager.stopInvalidPublish()
    }

    /**
     * After joinRoom, clear=true does a full stop and clear=false only a low-latency mic-down;
     * before joinRoom it always does a full stop. FPS info is reset to null in every case.
     */
    fun stopPublish(clear:Boolean) {
        this.isPublishing = false
        if(joined) {
            if (clear)
                linkPublishManager.stopPublish()
            else
                linkPublishManager.micDownLowLatency()
        }else
            linkPublishManager.stopPublish()
        linkPublishManager.setFpsInfo(null)

    }

    fun pausePublish() {
        linkPublishManager.resetAndStop()
    }

    fun resumePublish() {
        linkPublishManager.toggleCamera()
    }

    fun setPublishUrls(amsUrl: String?, sdkUrl: String?) {
        linkPublishManager.updateUserAndSign(amsUrl, sdkUrl)
    }

    /**
     * Acts only for the current user's uid. Valid data becomes a new FpsInfo of width, height, fps
     * and rate, while null or invalid data falls back to the pending FPS info.
     */
    fun onDyStreamChanged(uid: String?, data: ProomDyStreamBean?) {
        if (TextUtils.equals(UserUtilsLite.getUserId(), uid)) {
            if (data != null && data.isValid()) {
                val info = FpsInfo(data.width, data.height, data.fps, data.rate)
                linkPublishManager.updateFpsInfo(info)
            } else
                linkPublishManager.applyPendingFpsInfo()
        }
    }

    fun getEngine(): QHLiveCloudHostInEngine? {
        return linkPublishManager.getHostInEngine()
    }

    /**
     * Uses the same codes as handleMessage's beauty branches; only the eye value is passed through
     * convertBeautyValue.
     */
    fun initBeautyKeys() {
        smoothValue = ChooseBeautyView.getBeautyValue(555)
        whitenValue = ChooseBeautyView.getBeautyValue(556)
        ruddyValue = ChooseBeautyView.getBeautyValue(559)
        slimValue = ChooseBeautyView.getBeautyValue(557)
        eyeValue = ByteEffectViewManager.convertBeautyValue(ChooseBeautyView.getBeautyValue(560))
    }

    /**
     * Only stores configuration; nothing starts here.
     */
    fun startLink(roomInfo: LinkPlayManager.LinkRoomInfo, publishConfig: LinkPublishManager.LinkPublishConfig) {
        linkPlayManager.setRoomInfo(roomInfo)
        linkPublishManager.setPublishConfig(publishConfig)
    }

    /**
     * A null message or an unknown code does nothing. Code 9813 clears the face effect because it
     * passes no restore id, and 9812 shows the effect named by msg.obj. Beauty codes 555 to 560
     * require a Float in msg.obj, store it in the matching cached field and resend all five
     * values.
     */
    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        val what = msg.what
        when (what) {
            9813 -> applyFaceUGift(false, "", false, null, null, 0)
            9812 -> applyFaceUGift(true, msg.obj as String,false,null,null,0)
            560 -> {
                eyeValue = msg.obj as Float
                linkPublishManager.cameraEffectWidget?.setBeauty(
                    smoothValue,
                    whitenValue,
                    ruddyValue,
                    slimValue,
                    eyeValue,
                    beautyParams,
                    EffectConstant.getBeautyType()
                )
            }
            559 -> {
                ruddyValue = msg.obj as Float
                linkPublishManager.cameraEffectWidget?.setBeauty(
                    smoothValue,
                    whitenValue,
                    ruddyValue,
                    slimValue,
                    eyeValue,
                    beautyParams,
                    EffectConstant.getBeautyType()
                )
            }
            557 -> {
                slimValue = msg.obj as Float
                linkPublishManager.cameraEffectWidget?.setBeauty(
                    smoothValue,
                    whitenValue,
                    ruddyValue,
                    slimValue,
                    eyeValue,
                    beautyParams,
                    EffectConstant.getBeautyType()
                )
            }
            556 -> {
                whitenValue = msg.obj as Float
                linkPublishManager.cameraEffectWidget?.setBeauty(
                    smoothValue,
                    whitenValue,
                    ruddyValue,
                    slimValue,
                    eyeValue,
                    beautyParams,
                    EffectConstant.getBeautyType()
                )
            }
            555 -> {
                smoothValue = msg.obj as Float
                linkPublishManager.cameraEffectWidget?.setBeauty(
                    smoothValue,
                    whitenValue,
                    ruddyValue,
                    slimValue,
                    eyeValue,
                    beautyParams,
                    EffectConstant.getBeautyType()
                )
            }
            // Reloads the cached values from stored settings before applying the default effect,
            // and only when a camera effect widget exists.
            800 -> {
                if (linkPublishManager.cameraEffectWidget != null) {
                    initBeautyKeys()
                    DefaultEffectInit.initDefaultEffect(
                        linkPublishManager.cameraEffectWidget,
                        targetScreenSurface,
                        smoothValue,
                        whitenValue,
                        ruddyValue,
                        slimValue,
                        eyeValue,
                        beautyParams
                    )
                }
            }
            // Codes 666 and 668 resolve msg.obj to a filter path and pass arg1 along; nothing
            // happens without a surface.
            666, 668 -> {
                targetScreenSurface?.let { surface ->
                    linkPublishManager.cameraEffectWidget?.setAuxFilter(
                        FilterUtilsLite.getFilterPath(msg.obj as String),
                        msg.arg1,
                        surface
                    )
                }
            }
            // Needs the filter strength in the data bundle; without a bundle the filter is not
            // set.
            667 -> {
                if (linkPublishManager.cameraEffectWidget != null) {
                    msg.data?.let {
                        linkPublishManager.cameraEffectWidget?.setFilter(
                            1,
                            msg.obj as String,
                            it.getFloat("byte_effect_filter_value")
                        )
                    }
                }
            }
            // stores a single beauty parameter by key and reapplies all values
            700 -> if (linkPublishManager.cameraEffectWidget != null) {
                // Unlike the other beauty codes, this call passes a fixed beauty type of 1.
                beautyParams[BeautyConstant.getBytedBeautyKey(msg.arg1)] = msg.obj as Float
                linkPublishManager.cameraEffectWidget?.setBeauty(
                    smoothValue, whitenValue, ruddyValue, slimValue, eyeValue, beautyParams,
                    1
                )
            }
        }
    }

    /**
     * Reports the publisher's joined state, not this class's joined flag.
     */
    fun isPublishActive() : Boolean{
        return linkPublishManager.isJoined()
    }

    fun updatePublish(videoMute: Boolean, audioMute: Boolean, mode: String?) {
        linkPublishManager.muteVideoAndAudio(videoMute, audioMute, "pub", mode)
    }

    /**
     * Resets the publisher before releasing the player.
     */
    fun release() {
        linkPublishManager.reset()
        linkPlayManager.release()
    }

    /**
     * Pauses only when the publisher has a non-empty stream id.
     */
    fun stopPublishing(){
        if(!TextUtils.isEmpty(linkPublishManager.getPublishStreamId()))
            linkPublishManager.pausePublish()
    }

    /**
     * Setting joined here changes what later stopPublish calls do.
     */
    fun joinRoom(joinRoomId: String) {
        joined = true
        linkPublishManager.playLowLatency(joinRoomId)
    }

    fun updateStream(
        type: Int,
        sn: String,
        usign: String,
        uid: String,
        layout: Rect,
        videoMute: Boolean,
        audioMute: Boolean,
        mode: String
    ) {
        // The local user's own stream only changes publish mute state, tagged "play"; other users
        // go to the play manager, which receives neither audioMute nor mode.
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            linkPublishManager.muteVideoAndAudio(videoMute, audioMute, "play", mode)
        } else {
            linkPlayManager.updateStream(type, sn, usign, uid, layout, videoMute)
        }
    }

    fun removeStream(uid: String) {
        linkPlayManager.removeStream(uid)
    }

    /**
     * With a non-empty publish stream id, tells the publisher joinPublish(false), reapplies its
     * mute state and returns true; otherwise it does nothing and returns false.
     */
    fun stopLinkPlay(): Boolean {
        if(!TextUtils.isEmpty(linkPublishManager.getPublishStreamId())) {
            linkPublishManager.joinPublish(false)
            linkPublishManager.applyMuteState()
            return true
        }
        return false
    }

    fun setFpsInfo(fpsInfo: FpsInfo){
        linkPublishManager.setFpsInfo(fpsInfo)
    }

    fun setLowLatencyCallback(callback : LowLatencyCallback?){
        linkPublishManager.setLowLatencyCallback(callback)
    }

    /**
     * The hanging flag is passed as the publisher's rejoin-on-leave setting.
     */
    fun setPublishMuted(hanging : Boolean){
        linkPublishManager.setRejoinOnLeave(hanging)
    }

    fun setVolumeListener(isStart: Boolean, listener: IVideoAudioVolumeListener?) {
        linkPlayManager.setVolumeListener(isStart, listener)
    }

    fun setSize(width : Int,height : Int){
        linkPublishManager.setConfigSize(width, height)
    }

    fun setPublishListener(publishListener: LinkPublishManager.LinkPublishListener) {
        linkPublishManager.setListener(publishListener)
    }
}
