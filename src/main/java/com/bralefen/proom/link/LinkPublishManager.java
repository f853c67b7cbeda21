/*
 * Runs the local side of a link (co-hosting) session: it gets a stream id from a recorder session,
 * starts a worker thread that owns the host-in engine, joins a channel and shows the local camera
 * through an effect widget on the video render engine. startPublish or playLowLatency calls
 * requestSn. The result comes back through the handler to handleMessage, which calls joinPublish
 * or joinPreview. Those call initLinkSdk, which readies the worker, sets the role, registers the
 * engine callbacks and joins. onJoinChannelSuccess or onClientRoleChanged then calls
 * startPublishing, which places the widget. The worker, joinedChannel, lowLatencyMode,
 * publishStreamId and cameraEffectWidget are shared across these steps, and stopPublish followed
 * by the onLeaveChannel callback takes them down. setPublishConfig, setRenderInfo and
 * setScreenSurface must be called before starting, or no join or widget happens.
 */
package com.bralefen.proom.link;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.byteeffect.RenderItemInfoInit;
import com.bralefen.detail.refactor.OnLinkUpdateFrameListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.WidgetZorder;
import com.bralefen.live.layout.bean.FpsInfo;
import com.bralefen.live.utils.MediaPipeUtilsKt;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.video_render.widget.LiveWidgetListener;
import com.bralefen.video_render.widget.LiveWidgetUpdateFrameListener;
import com.kailin.yohoo.R;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LinkPublishManager implements WeakHandler.IHandler, LiveWidgetListener {
    /**
     * True on API 21 and above. It picks GPU capture for the worker and the LinkGL render type,
     * and it is the only case in which a SurfaceTexture from the worker is handed to the render
     * engine.
     */
    private static final boolean glEncodeSupported = Build.VERSION.SDK_INT >= 21;
    private CreateRecorderSession recorderSession;
    /**
     * Lets only one stream id request run at a time. requestSn clears it, and both result messages
     * (11 and 12) set it again.
     */
    private boolean canRequestSn = true;
    private LinkPublishConfig publishConfig;
    /*发布的流ID*/
    private String publishStreamId;
    /**
     * Becomes true only in onJoinChannelSuccess. joinChannel, resetAndStop and leave teardown
     * clear it, and startPublish in low-latency mode reads it to decide whether to switch role.
     */
    private boolean joinedChannel = false;
    /**
     * The remembered local audio mute. initLinkSdk unmutes the engine only while this is false,
     * and volume indications are dropped while it is true. stopPublish and micDownLowLatency put
     * it back to false.
     */
    private boolean audioMuted = false;
    private boolean hardwareEncode = true;
    private boolean frontCamera = true;
    private String joinRoomId;
    private TargetScreenSurface screenSurface;
    private WeakReference<Activity> activityRef;
    private LinkPublishListener listener;
    private OnLinkUpdateFrameListener frameUpdateListener;
    private boolean audioVolumeEnabled = true;
    private FpsInfo fpsInfo;
    /**
     * When set and a stream id is still held, onLeaveChannel rejoins the channel with the same
     * worker instead of shutting it down.
     */
    private boolean rejoinOnLeave = false;
    private PublishRenderInfo renderInfo;
    /**
     * Size used for the worker SurfaceTexture and the live video size. It starts at 360x640, and
     * setFpsInfo replaces it only with valid info.
     */
    private int renderWidth = 360;
    private int renderHeight = 640;
    /**
     * Only setFpsInfo writes this, together with fpsInfo. updateFpsInfo changes fpsInfo alone, so
     * applyPendingFpsInfo can bring back the last value given to setFpsInfo.
     */
    private FpsInfo targetFpsInfo;// 待应用的视频参数
    private LowLatencyCallback lowLatencyCallback;
    /**
     * Read only when the WorkerThread is constructed, so setConfigSize has an effect only if it is
     * called before the first ensureWorker.
     */
    private int configWidth;
    private int configHeight;

    /**
     * Receives the recorder session's result messages through handleMessage and also runs the
     * deferred work of onLeaveChannel.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Set by playLowLatency and cleared by reset and resetAndStop. It sends a successful stream id
     * to joinPreview instead of joinPublish and changes how the join, leave and role-change
     * callbacks behave.
     */
    private boolean lowLatencyMode = false;

    /**
     * Created lazily by ensureWorker and set to null after exit in onLeaveChannel, so every use
     * checks it for null first.
     */
    private WorkerThread worker;

    /**
     * Created on the first playVideoInPosition that has a live activity and reused after that.
     * stopPublish and micDownLowLatency remove it and set it to null.
     */
    LiveCameraEffectWidget cameraEffectWidget;

    public interface LinkPublishListener {
        void onFirstFrameAvailable(String uid, String sn);

        void onPublishStarted(String sn);

        /*
         * 获取 sn 失败
         * */
        void onGetSnFailed();

        /**
         * Asked only in low-latency mode when a join succeeds. If it returns false, or no listener
         * is set, the manager stays joined without publishing.
         */
        boolean shouldPublish();

        void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] volumeInfo, int totalVolume);
    }

    /**
     * Only creates an Ogre3DController and keeps no reference to it. Config, render info and
     * surface come later through the setters.
     */
    public LinkPublishManager() {
        new Ogre3DController();

    }

    /**
     * Callers pass their requestSn flag as joinChannel. It is true on the path from a received
     * stream id, so the channel is joined. It is false when the channel is already joined and only
     * the role changes, so only the encoder surface is re-attached at the current render size.
     */
    private void initLinkSdk(boolean joinChannel, boolean isPublish) {
        // The worker must be running before configEngine and getHostInEngine; without a worker,
        // configEngine skips silently.
        ensureWorker();
        // 1：推流角色，2：观看角色
        if (isPublish) {
            configEngine(1);
        } else {
            configEngine(2);
        }

        QHLiveCloudHostInEngine hostInEngine = worker.getHostInEngine();

        // Sends join, leave, error and volume events to callBackEvent. It is removed only in the
        // leave teardown inside onLeaveChannel.
        HostInCallback.getInstance().addCallBack(callBackEvent);

        VideoRenderEngine.INSTANCE.setHostInEngine(hostInEngine);

        // When audioMuted is true the engine's audio stream is not touched here, so whatever mute
        // state it already had stays in place.
        if (!audioMuted) {
            hostInEngine.muteLocalAudioStream(false);
        }

        LogManagerLite.getInstance().i("proom-new",": initLinkSdk: joinChannel: " + joinChannel + ",publish = " + isPublish);
        if (joinChannel) {
            joinChannel();
        } else {
            // On the joining path this surface hand-off happens later, in startPublishing, once
            // the join succeeds.
            if (glEncodeSupported) {
                if (worker != null) {
                    SurfaceTexture surfaceTexture = worker.getSurfaceTexture(renderWidth, renderHeight);
                    VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(surfaceTexture, renderWidth, renderHeight, 15);
                }
            }
        }
    }

    /**
     * Builds the worker only once, with GPU capture if glEncodeSupported and preview-frame capture
     * otherwise. If it is not ready it is started, and waitForReady blocks the calling thread
     * until the worker thread is ready.
     */
    private void ensureWorker() {
        if (worker == null) {
            LogManager.getInstance().i("proom-new", "pub,  mWorker init");
            worker = new WorkerThread(glEncodeSupported ? HostInConstant.VideoCapture.RECORD_GPU : HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME, false, configWidth, configHeight);
        }

        if (!worker.isReady()) {
            worker.start();
            /*等待worker的线程ready*/
            worker.waitForReady();
        }
    }

    /**
     * Needs a config whose four strings are all non-empty. The room id inside the config is not
     * checked.
     */
    private boolean hasValidConfig() {
        return publishConfig != null && publishConfig.isValid();
    }

    /**
     * Clears joinedChannel so it turns true again only through onJoinChannelSuccess. Uses
     * joinRoomId and the config uid, so publishConfig must not be null here.
     */
    private void joinChannel() {
        joinedChannel = false;
        if (worker != null) {
            worker.joinChannel(joinRoomId, publishConfig.uid, 1);
        }
    }

    /**
     * 开始推流
     */
    private void startPublishing() {
        // Runs after a join succeeds, or after a low-latency role change. It attaches the encoder
        // surface, reapplies the volume indication setting and places the widget with face-effect
        // reset, and only then reports the stream id to the listener.
        if (glEncodeSupported && worker != null) {
            SurfaceTexture surfaceTexture = worker.getSurfaceTexture(renderWidth, renderHeight);
            VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(surfaceTexture, renderWidth, renderHeight,15);
        }
        enableAudioVolume(audioVolumeEnabled);
        playVideoInPosition(true);
        if (listener != null) {
            listener.onPublishStarted(publishStreamId);
        }
    }


    /**
     * Called after worker.changeVideoInfo. It detaches the current source, asks for a new
     * SurfaceTexture at the new size and fps, and shares the engine with the render engine again.
     */
    private void applyVideoSource(FpsInfo info) {
        if (worker == null) {
            return;
        }
        worker.detachVideoSource();
        SurfaceTexture toast = worker.getSurfaceTexture(info.getWidth(), info.getHeight());
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(toast, info.getWidth(), info.getHeight(), info.getFps());
        VideoRenderEngine.INSTANCE.setHostInEngine(worker.getHostInEngine());

    }

    /**
     * Builds a RenderItemInfo from the config, the stream id and renderInfo. It needs renderInfo,
     * publishConfig and a live activity; otherwise nothing is shown, although the live video size
     * is already set before the activity check.
     */
    private void playVideoInPosition(boolean initFaceType) {
        if (renderInfo == null || publishConfig == null) {
            return;
        }
        boolean isHideVideo = renderInfo.hideVideo;
        String mode = renderInfo.mode;
        LogManager.getInstance().i("proom-new", "pub, playVideoInPos: uid=" + publishConfig.uid + " - publishStreamID=" + publishStreamId
                + ", pos=" + renderInfo.position
                + ", rect=" + renderInfo.rect + ", isHideVideo:" + isHideVideo + ",mode = " + mode);
        RenderItemInfo renderItemInfo = new RenderItemInfo();
        VideoRenderEngine.INSTANCE.setLiveVideoSize(renderWidth, renderHeight);
        renderItemInfo.frontCamera = frontCamera;
        if (glEncodeSupported) {
            renderItemInfo.renderType = RenderItemInfo.RenderType.LinkGL;
            RenderItemInfoInit.init(renderItemInfo);
        } else {
            renderItemInfo.renderType = RenderItemInfo.RenderType.LinkGuest;
        }
        // Only startPublishing passes true, which dismisses the face effect on a widget that is
        // being reused.
        if (initFaceType && cameraEffectWidget != null) {
            cameraEffectWidget.dismissFaceU();
        }

        renderItemInfo.channel = publishConfig.channelId;
        renderItemInfo.sn = publishStreamId;
        renderItemInfo.usign = "";
        renderItemInfo.uid = publishConfig.uid;
        renderItemInfo.roomID = publishConfig.roomId;
        // On API 21 and above, if the item is not already hard-decoding, the user's preference
        // decides. Below API 21 hard decoding is forced off.
        if (Build.VERSION.SDK_INT >= 21) {
            if (!renderItemInfo.isHardDecoding) {
                renderItemInfo.isHardDecoding = PreferenceManagerLite.isHardDecodeEnabled();
            }
        } else {
            renderItemInfo.isHardDecoding = false;
        }
        renderItemInfo.mediapipeModelPath = DynamicLoaderMgr.getInstance().getLibraryPath();
        renderItemInfo.disableAudio = LiveWidgetFactory.INSTANCE.isAudioDisabled();

        // "ar" gives 3 whatever hideVideo is. Other modes give 1 when video is hidden and 2 when
        // it is shown; for example, mode "video" with hideVideo true gives 1. These are the same
        // numbers muteVideoAndAudio passes to changeLinkPublishMode.
        if (TextUtils.equals(mode, "ar")) {
            renderItemInfo.modeType = 3;
        } else {
            if (isHideVideo) {
                renderItemInfo.modeType = 1;
            } else {
                renderItemInfo.modeType = 2;
            }
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The first call creates the widget, registers this class as its listener so
        // onFirstFrameAvailable reaches LinkPublishListener, and adds it at a copy of
        // renderInfo.rect with CLIP. Later calls only replace its render info, so the placement is
        // not re-applied.
        if (cameraEffectWidget == null) {
            cameraEffectWidget = LiveWidgetFactory.INSTANCE.createCameraEffectWidget(false, renderItemInfo, WidgetZorder.normal_video.ordinal(), activity);
            cameraEffectWidget.setLiveWidgetListener(this);
            VideoRenderEngine.INSTANCE.addWidgetOnScreen(cameraEffectWidget, screenSurface, new Rect(renderInfo.rect), DisplayMode.CLIP);
        } else {
            cameraEffectWidget.setRenderItemInfo(renderItemInfo);
        }
        // 左右镜像
        cameraEffectWidget.setLiveMirror(screenSurface, false);

        cameraEffectWidget.setSurfaceVisibility(screenSurface, !isHideVideo, true);

        // frameUpdateListener is read each time a frame arrives, so after reset clears it, frames
        // are simply not forwarded.
        cameraEffectWidget.setFrameUpdateListener(new LiveWidgetUpdateFrameListener() {
            @Override
            public void onUpdateFrame() {
                if (frameUpdateListener != null) {
                    frameUpdateListener.onUpdateFrame();
                }
            }
        });
        MediaPipeUtilsKt.priMediapipeDetect(getActivity());
    }

    /**
     * Does nothing while a request is pending. The session is created once and bound to handler,
     * so the answer arrives as message 11 or 12. A fresh LiveCloudConfig, with a new sid, is built
     * for every request.
     */
    private void requestSn() {
        if (canRequestSn) {
            canRequestSn = false;
            if (recorderSession == null) {
                recorderSession = new CreateRecorderSession(handler);
            }
            recorderSession.prepareSession(AppEnvLite.getContext(), publishConfig.createLiveCloudConfig(), joinRoomId);
        }
    }

    /**
     * With fpsInfo set, size, fps and rate go to the engine; otherwise the fixed value 38 and the
     * encode flag are used. Without a worker nothing is configured.
     */
    private void configEngine(final int role) {
        if (fpsInfo != null) {
            if (worker != null) {
                worker.configEngineEx(role, fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(), hardwareEncode);
            }
        } else {
            if (worker != null) {
                worker.configEngine(role, 38, hardwareEncode);
            }
        }
    }

    private void enableAudioVolume(boolean enabled) {
        if (worker != null) {
            worker.enableAudioVolumeIndication(enabled);
        }
    }

    public String getPublishStreamId() {
        return publishStreamId;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both result branches reopen the request gate, so a later startPublish or playLowLatency
        // can ask again.
        switch (msg.what) {
            // 获取 sn 成功
            case 11: {
                canRequestSn = true;
                // reset sets the session to null, so a stream id that arrives after reset is
                // ignored.
                if (recorderSession == null) {
                    return;
                }
                String sn = recorderSession.getSn();
                LogManager.getInstance().i("proom-new", "CreateRecorderSession.GET_CODE, " + "joinRoomId:" + joinRoomId + ", sn= " + sn);
                if (TextUtils.isEmpty(sn)) {
                    if (listener != null) {
                        listener.onGetSnFailed();
                    }
                } else {
                    // The stored id later becomes RenderItemInfo.sn and is passed to
                    // onPublishStarted. requestSn is true here, so the channel is actually joined.
                    this.publishStreamId = sn;
                    if (lowLatencyMode) {
                        joinPreview(true);
                    } else {
                        joinPublish(true);
                    }
                }
                break;
            }
            // 获取 sn 失败
            case 12: {
                LogManager.getInstance().i("proom-new", "CreateRecorderSession.GET_CODE_FAIL, " + "joinRoomId:" + joinRoomId);
                canRequestSn = true;
                if (listener != null) {
                    listener.onGetSnFailed();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the mode, the listeners and the session reference, but leaves the worker, the channel
     * and the widget as they are.
     */
    public void reset() {
        lowLatencyMode = false;
        listener = null;
        recorderSession = null;
        frameUpdateListener = null;
    }

    /**
     * Viewer role (2). The flag decides between joining the channel and only re-attaching the
     * surface.
     */
    public void joinPreview(boolean requestSn) {
        initLinkSdk(requestSn, false);
    }


    /**
     * Publisher role (1). The flag has the same meaning as in joinPreview.
     */
    public void joinPublish(boolean requestSn) {
        initLinkSdk(requestSn, true);
    }

    @Override
    public void onTargetFrame(byte[] data, int width, int height) {
        if (worker == null) {
            return;
        }
        worker.onFrameAvailable(data, width, height, 0, System.currentTimeMillis(), 1);
    }

    /**
     * 引擎不可用时暂停推流
     */
    public void stopInvalidPublish() {
        // Pauses only when there is no worker or no engine. In that case pausePublish can only
        // reset the camera and detach the surface.
        if (worker == null || worker.getHostInEngine() == null) {
            LogManager.getInstance().i("proom-new", "pub, stopInvalidPublish");
            pausePublish();
        }
    }

    /**
     * Clears the low-latency and joined flags before stopPublish, so a later startPublish takes
     * the normal stream-id path.
     */
    public void resetAndStop() {
        lowLatencyMode = false;
        joinedChannel = false;
        stopPublish();
    }

    /**
     * The mode overrides mute: "ar" and "video" force video on, "audio" forces it off, and any
     * other mode uses the mute argument. Nothing at all happens, audio included, when renderInfo
     * is null.
     */
    public void muteVideoAndAudio(boolean mute, boolean muteAudio, String from, String mode) {
        LogManager.getInstance().i("proom-new", "pub, muteVideoAndAudio" + ", muteVideo:" + mute + ", muteAudio:" + muteAudio + ", from:" + from + ", mode: " + mode + ",renderInfo != null?" + (renderInfo != null));
        if (renderInfo != null) {
            if (TextUtils.equals(mode, "ar")) {
                clearArEffect();
                VideoRenderEngine.INSTANCE.changeLinkPublishMode(false, 3);
                mute = false;
            } else if (TextUtils.equals(mode, "audio")) {
                mute = true;
                VideoRenderEngine.INSTANCE.changeLinkPublishMode(true, 1);
                // The widget's surface visibility changes only when changeVirtualLiveMode reports
                // success.
                if (cameraEffectWidget != null && cameraEffectWidget.changeVirtualLiveMode(1)) {
                    cameraEffectWidget.setSurfaceVisibility(screenSurface, false, false);
                }
            } else if (TextUtils.equals(mode, "video")) {
                mute = false;
                if (cameraEffectWidget != null && cameraEffectWidget.changeVirtualLiveMode(2)) {
                    cameraEffectWidget.setSurfaceVisibility(screenSurface, true, false);
                }
                VideoRenderEngine.INSTANCE.changeLinkPublishMode(false, 2);
            } else {
                VideoRenderEngine.INSTANCE.changeLinkPublishMode(mute, mute ? 1 : 2);
            }
            VideoRenderEngine.INSTANCE.setMuteLocalAudio(muteAudio);
            // Stored so that initLinkSdk, applyMuteState and the volume callback respect it later.
            audioMuted = muteAudio;
            // Saving the final mute into hideVideo means the next playVideoInPosition picks the
            // matching modeType and visibility.
            if (renderInfo != null && renderInfo.hideVideo != mute) {
                renderInfo.hideVideo = mute;
            }
        }
    }

    private void clearArEffect() {
    }

    /**
     * Only non-empty values replace the old ones, and nothing happens without a config. The new
     * values take effect at the next requestSn or joinChannel.
     */
    public void updateUserAndSign(String uid, String sign) {
        if (publishConfig != null) {
            if (!TextUtils.isEmpty(uid)) {
                publishConfig.uid = uid;
            }
            if (!TextUtils.isEmpty(sign)) {
                publishConfig.sign = sign;
            }
        }
    }

    public boolean startPublish(String roomId) {
        // In low-latency mode, if already joined it only switches the role to publisher, and
        // onClientRoleChanged then starts publishing. If not joined yet it does nothing but still
        // returns true.
        if (lowLatencyMode) {
            if (joinedChannel) {
                LogManager.getInstance().i("proom-new", "pub, startPublish" + ", joinRoomId: " + "低延时上麦");
                joinPublish(false);
            }
        } else {
            LogManager.getInstance().i("proom-new", "pub, startPublish" + ", joinRoomId:" + roomId + ", publishConfig= " + publishConfig + ", avoidRepeatGetSnDone:" + canRequestSn);
            // Returns false only for a bad config or an empty room. If a request is already
            // pending, requestSn skips it and true is still returned.
            if (!hasValidConfig() || TextUtils.isEmpty(roomId)) {
                return false;
            }
            this.joinRoomId = roomId;
            requestSn();
        }
        return true;
    }

    /**
     * Keeps the channel, the stream id and the widget. It mutes the engine's audio, stops preview
     * and detaches the surface, but does not change audioMuted.
     */
    public void pausePublish() {
        LogManager.getInstance().i("proom-new", "pub, pausePublish");
        if (cameraEffectWidget != null) {
            cameraEffectWidget.resetCamera();
        }
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(null, 0, 0,15);
        if (worker != null) {
            QHLiveCloudHostInEngine hostInEngine = worker.getHostInEngine();
            if (hostInEngine != null) {
                hostInEngine.muteLocalAudioStream(true);
                hostInEngine.stopPreview();
            }
        }
    }

    /**
     * Clearing the stream id first makes onLeaveChannel shut down instead of rejoining, even when
     * rejoinOnLeave is set. The worker itself exits later, inside that callback.
     */
    public void stopPublish() {
        LogManager.getInstance().i("proom-new", "pub, stopPublish");
        publishStreamId = null;
        audioMuted = false;
        if (cameraEffectWidget != null) {
            cameraEffectWidget.resetCamera();
            VideoRenderEngine.INSTANCE.removeWidget(cameraEffectWidget, true);
            LiveWidgetFactory.INSTANCE.removeEffectWidget(cameraEffectWidget);
            cameraEffectWidget = null;
        }
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(null, 0, 0, 15);
        VideoRenderEngine.INSTANCE.setHostInEngine(null);
        LogManager.getInstance().i("proom-new", "pub, stopPublish 2 " + (worker != null));
        if (worker != null) {
            QHLiveCloudHostInEngine hostInEngine = worker.getHostInEngine();
            if (hostInEngine != null) {
                hostInEngine.muteLocalAudioStream(true);
                hostInEngine.stopPreview();
            }
            LogManager.getInstance().i("proom-new", "pub, stopPublish 3 " + (publishConfig != null));
            if (publishConfig != null) {
                // Leaves only when a config exists; without one no leave callback follows and the
                // worker keeps running.
                worker.leaveChannel(publishConfig.channelId);
            }
        }
        if (recorderSession != null) {
            recorderSession.stopUserStats();
        }
    }

    public void toggleCamera() {
        // The flag feeds the next RenderItemInfo, while the widget switches cameras immediately.
        frontCamera = !frontCamera;
        if (cameraEffectWidget != null) {
            cameraEffectWidget.switchCamera(null);
        }
    }

    /**
     * Read only when the worker is created; see configWidth.
     */
    public void setConfigSize(int c_w, int c_h) {
        this.configWidth = c_w;
        this.configHeight = c_h;

    }

    /**
     * Sets both the current and the pending info. A valid 540x960 info gives a render size of
     * 540x960. Null or invalid info restores 360x640, though a non-null invalid info is still kept
     * and used by configEngine.
     */
    public void setFpsInfo(FpsInfo fpsInfo) {
        this.fpsInfo = fpsInfo;
        this.targetFpsInfo = fpsInfo;
        if (fpsInfo != null && fpsInfo.isValid()) {
            renderWidth = fpsInfo.getWidth();
            renderHeight = fpsInfo.getHeight();
        } else {
            // reset
            renderWidth = 360;
            renderHeight = 640;
        }
    }

    public void setLowLatencyCallback(LowLatencyCallback lowLatencyCallback) {
        this.lowLatencyCallback = lowLatencyCallback;
    }

    public void setRejoinOnLeave(boolean rejoinOnLeave) {
        this.rejoinOnLeave = rejoinOnLeave;
    }

    public void setPublishConfig(LinkPublishConfig publishConfig) {
        LogManager.getInstance().i("proom-new", "pub, setPublishConfig " + (publishConfig != null));

        this.publishConfig = publishConfig;
    }

    public boolean isJoined() {
        return joinedChannel;
    }

    public void setListener(LinkPublishListener listener) {
        this.listener = listener;
    }

    public void setRenderInfo(PublishRenderInfo renderInfo) {
        this.renderInfo = renderInfo;
    }

    /**
     * The activity is held weakly, and playVideoInPosition stops once it has been collected.
     */
    public void setScreenSurface(TargetScreenSurface screenSurface, Activity activity) {
        this.screenSurface = screenSurface;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Credentials for the link session. roomId is only copied into RenderItemInfo.
     */
    public static class LinkPublishConfig {
        private String channelId = "YOUR_CHANNEL_ID";
        private String businessId = "YOUR_BUSINESS_ID";
        private String uid;
        private String sign;
        private int roomId;

        public LinkPublishConfig(String channelId, String businessId, String uid, String sign) {
            this.channelId = channelId;
            this.businessId = businessId;
            this.uid = uid;
            this.sign = sign;

        }

        /**
         * Builds a new config on each call. The sid is the MD5 of the current millisecond time
         * joined with a random int, so each request gets a different sid. The sn is empty, and ts
         * is in seconds; for example, 12345 ms gives "12".
         */
        public LiveCloudConfig createLiveCloudConfig() {
            LiveCloudConfig liveCloudConfig = new LiveCloudConfig();
            liveCloudConfig.setCid(channelId);
            liveCloudConfig.setUid(uid);
            liveCloudConfig.setVer(AppEnvLite.getAppVersion());
            liveCloudConfig.setBid(businessId);
            String str_sid = String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt());
            String sid = MD5.encryptMD5(str_sid);
            liveCloudConfig.setSid(sid);
            liveCloudConfig.setMid(Utils.getDeviceId());
            liveCloudConfig.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
            liveCloudConfig.setSn("");
            liveCloudConfig.setSign(sign);
            liveCloudConfig.setTs(String.valueOf(System.currentTimeMillis() / 1000));
            return liveCloudConfig;

        }

        public boolean isValid() {
            return !TextUtils.isEmpty(channelId)
                    && !TextUtils.isEmpty(businessId)
                    && !TextUtils.isEmpty(uid)
                    && !TextUtils.isEmpty(sign);
        }

        /**
         * Returns this so the call can be chained after the constructor.
         */
        public LinkPublishConfig setRoomId(int roomID) {
            roomId = roomID;
            return this;
        }

        @Override
        public String toString() {
            return "channelId:" + channelId + ", businessId:" + businessId + ", userId:" + uid + ", uSign:" + sign;
        }

    }

    /**
     * rect places the widget when it is first created, hideVideo (stored from the emptyView
     * argument) is later rewritten by muteVideoAndAudio, and position is only logged.
     */
    public static class PublishRenderInfo {
        private int position;
        private Rect rect;
        private boolean hideVideo;
        private String mode;

        public PublishRenderInfo(int position, Rect rect, boolean emptyView, String mode) {
            this.position = position;
            this.rect = rect;
            this.hideVideo = emptyView;
            this.mode = mode;
        }
    }

    /**
     * Registered with HostInCallback in initLinkSdk and removed in each teardown branch of
     * onLeaveChannel.
     */
    private HostInCallBackEvent callBackEvent = new HostInCallBackEvent() {

        @Override
        public void onError(int err, int errorCode) {
            LogManager.getInstance()
                    .i("proom-new", "pub, mHostInCallBackEvent, onError, err:" + err + ", errorCode:" + errorCode);
            // Sends the error codes together with the room and the current stream id, which may be
            // null after stopPublish.
            WarningReportService.INSTANCE.reportLinkWarning(joinRoomId, getPublishStreamId(), err, errorCode, "onError", false, UserUtilsLite.getUserId());
        }

        @Override
        public void onJoinChannelSuccess(String s, String uid, int i) {
            joinedChannel = true;
            LogManager.getInstance().i("proom-new", "pub, onJoinChannelSuccess IS_SUPPORT_LINK_GL_ENCODE=" + glEncodeSupported);
            // In normal mode a successful join always starts publishing. In low-latency mode it
            // does so only when the listener asks to publish; otherwise the low-latency callback
            // hears that the join happened.
            if (lowLatencyMode && (listener == null || !listener.shouldPublish())) {
                LogManager.getInstance().i("proom-new", "pub, onJoinChannelSuccess " + "低延时，isLowLatency = " + lowLatencyMode);
                if (lowLatencyCallback != null) {
                    lowLatencyCallback.onLowLatencyJoined(true, joinRoomId);
                }
            } else {
                LogManager.getInstance().i("proom-new", "pub, onJoinChannelSuccess 上麦");
                startPublishing();
            }
        }

        @Override
        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats s) {
            // The work is posted to the handler with no delay instead of running inside the
            // callback. It has three outcomes: low-latency shutdown with notice, a rejoin, or
            // plain shutdown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lowLatencyMode) {
                        LogManagerLite.getInstance().i("proom-new", " onLeaveChannel");
                        if (worker != null) {
                            worker.exit(true);
                            worker = null;
                        }

                        HostInCallback.getInstance().removeCallBack(callBackEvent);
                        joinedChannel = false;
                        if (lowLatencyCallback != null) {
                            lowLatencyCallback.onLowLatencyLeft();
                        }
                    } else if (rejoinOnLeave) {
                        // An empty stream id means stopPublish has run, so the worker is shut down
                        // instead of rejoining.
                        if (TextUtils.isEmpty(publishStreamId)) {
                            if (worker != null) {
                                LogManager.getInstance().i("proom-new", "pub, onLeaveChannel 1 " + "mWorker = null");
                                worker.exit(true);
                                worker = null;
                            }
                            joinedChannel = false;
                            HostInCallback.getInstance().removeCallBack(callBackEvent);
                            LogManager.getInstance().i("proom-new", "pub, onLeaveChannelSuccess");
                        } else {
                            // Rejoins with the existing worker and registration; joinedChannel
                            // stays false until the join succeeds again.
                            joinChannel();
                        }
                    } else {
                        if (worker != null) {
                            LogManager.getInstance().i("proom-new", "pub, onLeaveChannel 2 " + "mWorker = null");
                            worker.exit(true);
                            worker = null;
                        }
                        joinedChannel = false;
                        HostInCallback.getInstance().removeCallBack(callBackEvent);
                        LogManager.getInstance().i("proom-new", "pub, onLeaveChannelSuccess");
                    }
                }
            }, 0);
        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {
            LivingLog.debug("network", "network---linkpublishmannage " + "-txQuality:" + i + ",rxQuality:" + i1);

        }


        @Override
        public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats s) {
            LivingLog.debug("network", "network---linkpublishmannage " + "-RemoteVideoStats:" + s);
        }

        @Override
        public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats s) {

        }

        @Override
        public void onConnectionLost(int reportId) {
            LogManager.getInstance().i("proom-new", "pub, HostInCallBackEvent onConnectionLost " + reportId);
            // Without a context neither the toast nor the warning report happens.
            if (AppEnvLite.getContext() == null) {
                return;
            }
            ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getResources().getString(R.string.link_connection_lost));
            WarningReportService.INSTANCE.reportLinkWarning(joinRoomId, getPublishStreamId(), -1, reportId, "onConnectionLost", false, UserUtilsLite.getUserId());

        }

        @Override
        public void onUserOffline(String s, int i) {
            LogManager.getInstance().i("proom-new", "pub, HostInCallBackEvent onUserOffline uid=" + s + " reason=" + i);
            WarningReportService.INSTANCE.reportLinkWarning(joinRoomId, getPublishStreamId(), -1, i, "onUserOffline", false, s);

        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            LogManagerLite.getInstance().i("proom-new", "onFirstRemoteVideoFrame uid=" + uid + " width=" + width + " height=" + height);
            // Tells the remote user's widget its real frame size; uids with no widget are ignored.
            LiveWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidgetByUid(uid);
            if (liveWidget == null) {
                return;
            }
            liveWidget.onSizeChanged(width, height);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            LogManager.getInstance().i("proom-new", "pub, onClientRoleChanged " + oldRole + " - " + newRole + " lowlatency:" + lowLatencyMode);
            // 2：观看角色
            if (lowLatencyMode && newRole != oldRole && newRole != 2) {
                startPublishing();
            }
        }


        @Override
        public void onAudioVolumeIndication(final QHLiveCloudEngineEventHandler.AudioVolumeInfo[] volumeInfo, final int totalVolume) {
            // Empty arrays and events while muted are dropped. The rest are delivered on the UI
            // thread, and the listener is read at that moment, so it may be null by then.
            if (volumeInfo != null && volumeInfo.length > 0 && !audioMuted) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAudioVolumeIndication(volumeInfo, totalVolume);
                        }
                    }
                });
            }
        }
    };

    /**
     * Among these widget callbacks, only onFirstFrameAvailable does anything; the others ignore
     * their input.
     */
    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onError(int reason, long userInfo) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onSeiMeta(String host, int version, long pts, byte[] seiBytes) {

    }

    @Override
    public void onInfo(int reason, long userInfo) {

    }

    @Override
    public void onFirstFrameAvailable(@Nullable String uid, @Nullable String sn, @NotNull RenderItemInfo.RenderType renderType) {
        LogManager.getInstance().i("proom-new", "onFirstFrameAvailable " + " uid:" + uid + " - sn:" + sn + " - renderType:" + renderType);
        // A local copy keeps the null check and the call on the same reference.
        LinkPublishListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onFirstFrameAvailable(uid, sn);

    }

    @Override
    public void onStreamStart(@Nullable String uid, @Nullable String sn) {

    }

    @Override
    public void onNetworkStatusChanged(@Nullable String uid, @Nullable String sn, int networkStatus) {

    }

    @Override
    public void onStreamStop(@Nullable String uid, @Nullable String sn) {

    }

    /**
     * Skips the change if the info is unchanged. Unlike setFpsInfo it leaves targetFpsInfo and the
     * render size alone, and info must not be null while a worker exists.
     */
    public void updateFpsInfo(FpsInfo info) {
        if (fpsInfo != null && fpsInfo.sameFpsInfo(info)) {
            return;
        }

        fpsInfo = info;
        if (worker != null) {
            worker.changeVideoInfo(fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(), hardwareEncode);
            applyVideoSource(fpsInfo);
        }
    }

    /**
     * Reapplies the value last given to setFpsInfo if updateFpsInfo changed it since. It does
     * nothing when no such value exists or it already matches.
     */
    public void applyPendingFpsInfo() {
        if (targetFpsInfo != null) {
            if (targetFpsInfo.sameFpsInfo(fpsInfo)) {
                return;
            }
            fpsInfo = targetFpsInfo;

            if (worker != null) {
                worker.changeVideoInfo(fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(), hardwareEncode);
                applyVideoSource(fpsInfo);
            }
        }
    }

    /**
     * Pushes the remembered audio mute to the render engine, for example after the widget or the
     * engine has been rebuilt.
     */
    public void applyMuteState() {
        VideoRenderEngine.INSTANCE.setMuteLocalAudio(audioMuted);
    }

    public boolean playLowLatency(final String joinRoomId) {
        // The mode is set even when false is returned. A new stream id is asked for only when none
        // is held, so a second call after a successful request returns true without joining again.
        lowLatencyMode = true;
        LogManager.getInstance().i("proom-new", "pub, playLowLatency, joinRoomId:" + joinRoomId + ", publishConfig= " + publishConfig
                + ", avoidRepeatGetSnDone:" + canRequestSn
                + " - publishStreamID:" + publishStreamId);

        if (hasValidConfig() && !TextUtils.isEmpty(joinRoomId)) {
            this.joinRoomId = joinRoomId;

            if (TextUtils.isEmpty(publishStreamId)) {
                requestSn();
            }
            return true;
        }
        return false;
    }

    /**
     * Switches to the viewer role without rejoining, which also re-attaches the surface on GL
     * devices, and then removes the widget and detaches the surface again. The stream id and the
     * channel stay in place.
     */
    public void micDownLowLatency() {
        joinPreview(false);
        audioMuted = false;
        if (cameraEffectWidget != null) {
            cameraEffectWidget.resetCamera();
            VideoRenderEngine.INSTANCE.removeWidget(cameraEffectWidget, true);
            LiveWidgetFactory.INSTANCE.removeEffectWidget(cameraEffectWidget);
            cameraEffectWidget = null;
        }
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(null, 0, 0, 15);
        LogManager.getInstance().i("proom-new", "pub, micDownLowLatency 2 ");
    }


    @Nullable
    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Returns null until ensureWorker has run, and again after the worker has exited in
     * onLeaveChannel.
     */
    public QHLiveCloudHostInEngine getHostInEngine() {
        if (worker == null) {
            return null;
        }
        return worker.getHostInEngine();
    }
}
