/*
 * Shows a live stream in a draggable system overlay that floats above other apps, and tears it
 * down again. showFloatLive checks overlay permission, asking through a dialog and the settings
 * screen when it is missing. createFloatWindow then adds a FrameLayout root holding a
 * WatchesLiveFloatWindowVideo, sized from displayRect times scale and placed from saved right and
 * bottom margins. bindPlayView and startPlayback put the PlayView into the video's container and
 * point the live layout at the float surface, and layout rect changes flow back through
 * onDisplayRectChanged to resize the window. All state lives in this singleton's fields, and
 * closeFloatWindow clears it.
 */
package com.bralefen.detail.floatwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.SimpleWatchWrapper
import com.bralefen.detail.refactor.ModeDispatch
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.grpc.BehaviorHelper
import com.bralefen.live.layout.LiveLayoutListener
import com.bralefen.live.layout.LiveLayoutManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.minisizewatch.MinisizeWatchView
import com.bralefen.proom.LiveBackgroundManager
import com.bralefen.proom.ProomStateGetter
import com.bralefen.proom.bean.ProomUser
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Size
import com.bralefen.utils.StringUtils
import com.bralefen.video_render.engine.VideoRenderEngine
import com.kailin.yohoo.R
import com.prinono.zego.MultiSyncPull
import com.prinono.zego.PlayView
import com.prinono.zego.bean.MemberSettingInfo
import kotlin.math.abs
import kotlin.math.roundToInt
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * A process-wide singleton, so the overlay and its views outlive the activity that opened it; the
 * views are built from the application context, not the activity.
 */
@SuppressLint("StaticFieldLeak")
object WatchesLiveFloatWindowHelper {

    /**
     * Saved by showFloatLive together with showIntent; a tap on the window starts showIntent from
     * this activity, and closeFloatWindow clears both.
     */
    @SuppressLint("StaticFieldLeak")
    private var hostActivity: Activity? = null

    private var showIntent: Intent? = null

    /**
     * Supplies layoutManager, loadingView, dataSupport and chatPushSupport.
     * closeFloatWindow(false) stops dataSupport but keeps this wrapper and its chatPushSupport,
     * while closeFloatWindow(true) and reset() drop it.
     */
    var watchWrapper: SimpleWatchWrapper? = null

    var modeDispatch: ModeDispatch? = null

    /**
     * Set by bindPlayView; on close it is told the roomId, destroyed and removed from
     * containerLayout.
     */
    @SuppressLint("StaticFieldLeak")
    private var playView: PlayView? = null

    var backgroundManager: LiveBackgroundManager? = null

    var floatEnabled = false

    private var windowManager: WindowManager? = null
    /**
     * Because gravity is LEFT|BOTTOM, x counts from the screen's left edge and y counts upward
     * from its bottom edge.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Raw screen position of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * 是否移动
     */
    private var moved = false
    /**
     * Raw pointer position of the previous event; each ACTION_MOVE shifts the window by the
     * difference from it.
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * 是否首次显示
     */
    private var firstShow = true

    /**
     * Root view added to the WindowManager. It holds floatVideo and, in mini mode, minisizeView on
     * top of it.
     */
    @SuppressLint("StaticFieldLeak")
    private var windowRoot: FrameLayout? = null

    @SuppressLint("StaticFieldLeak")
    private var floatVideo: WatchesLiveFloatWindowVideo? = null

    @SuppressLint("StaticFieldLeak")
    private var minisizeView: MinisizeWatchView? = null

    /**
     * 像素
     */
    private val smallPadding = AppEnvLite.getContext().resources.getDimensionPixelOffset(R.dimen.a9l)

    /**
     * Found inside floatVideo once it reports ready and null before that, which makes addSubviews
     * wait for onFloatReady.
     */
    @SuppressLint("StaticFieldLeak")
    private var containerLayout: FrameLayout? = null

    var roomId: String? = null

    /**
     * 显示区域
     */
    var displayRect = Rect(0, 150, 1080, 1000)

    /**
     * 缩放比例
     */
    private var scale = 0.4f

    /** 视频宽高 */
    var videoSize = Size(1080, 1920)

    /**
     * A tap is an ACTION_UP less than 2dp away from ACTION_DOWN on both axes.
     */
    private val touchSlop = DisplayUtils.dip2px(2f)

    private val mainHandler = Handler(Looper.getMainLooper())

    var memberSettings: List<MemberSettingInfo>? = null
        private set

    var proomUsers: List<ProomUser>? = null

    /**
     * Fallbacks for the margins until a drag stores its own; defaultMarginBottom adds 2 px to the
     * dimension and truncates it to Int.
     */
    private val defaultMarginRight = DisplayUtils.dip2px(10f)
    private val defaultMarginBottom = (AppEnvLite.getContext().resources.getDimension(R.dimen.va) + 2).toInt()

    /**
     * Read from preferences on every access, so a position saved at the end of a drag applies to
     * the next layout.
     */
    private val bottomMargin: Int
        get() = PreferenceManagerLite.getInt(
            "watch_live_window_margin_bottom",
            defaultMarginBottom
        )

    private val rightMargin: Int
        get() = PreferenceManagerLite.getInt(
            "watch_live_window_margin_right",
            defaultMarginRight
        )

    val eventCodes = setOf(
        73,
        88,
        91,
        146,
        217,
        161,
        162,
        168,
        170,
        181,
        262,
        196,
        230,
        241,
        278,
        280,
        275
    )

    /**
     * Returns true only when the window exists after the call. When permission is missing it shows
     * the dialog and returns false, and the settings screen result comes back to the activity
     * under request code 60000. Below Android 6.0, only the MIUI.isMiui() branch checks
     * permission; every other device creates the window directly.
     */
    fun showFloatLive(
        activity: Activity, showIntent: Intent, mini: Boolean,
        listener: WatchesLiveFloatWindowPermissionListener
    ): Boolean {
        this.hostActivity = activity
        this.showIntent = showIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0+
            if (Settings.canDrawOverlays(activity.applicationContext)) {
                createFloatWindow(activity.applicationContext, mini)
                return isShowing()
            } else { //若没有权限，提示获取.
                // 弹窗说明相关事宜
                showPermissionDialog(activity, listener) {
                    openOverlayPermission(activity)
                }
            }
        } else {
            if (MIUI.isMiui()) {
                // 6.0减去仅miui处理   其他的android设备直接显示悬浮窗无其他操作
                if (hasOverlayPermission(activity.applicationContext)) {
                    createFloatWindow(activity.applicationContext, mini)
                    return isShowing()
                } else {
                    //若没有权限，提示获取.
                    showPermissionDialog(activity, listener) {
                        MIUI.openPermissionSettings(activity)
                    }
                }
            } else {
                createFloatWindow(activity.applicationContext, mini)
                return isShowing()
            }
        }
        return false
    }

    /**
     * With MEIZU.isMeizu() true the settings intent carries no package URI; otherwise the
     * "package:" URI opens the settings page for this app's own package.
     */
    private fun openOverlayPermission(activity: Activity) {
        if (MEIZU.isMeizu()) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            activity.startActivityForResult(intent, 60000)
        } else {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.applicationContext!!.packageName)
            )
            activity.startActivityForResult(intent, 60000)
        }
    }

    /**
     * Touching outside does not close the dialog, so the user has to press a button. OK reports
     * onConfirm and then runs function to open the settings. Cancel switches off the
     * "watch_live_auto_float" preference and reports onCancel.
     */
    private fun showPermissionDialog(
        activity: Activity,
        listener: WatchesLiveFloatWindowPermissionListener, function: () -> Unit
    ) {
        val customDialogNew = CustomDialogNew(activity)
        customDialogNew.setTitleText(StringUtils.getString(R.string.cri))
        customDialogNew.setContentText(StringUtils.getString(R.string.crg))
        customDialogNew.showNegativeButton(true)
        customDialogNew.setCanceledOnTouchOutside(false)
        customDialogNew.setConfirmText(StringUtils.getString(R.string.crh))
        customDialogNew.setCancelText(StringUtils.getString(R.string.crf))
        customDialogNew.setDismissListener(object : CustomDialogNew.DismissListener {
            override fun Trigger(o: Any?) {
                LivingLog.debug("WatchesLiveFloatWindowHelper", "Trigger")
            }

            override fun onCLickOk() {
                LivingLog.debug("WatchesLiveFloatWindowHelper", "onCLickOk")
                listener.onConfirm()
                function.invoke()
            }

            override fun onClickCancel() {
                LivingLog.debug("WatchesLiveFloatWindowHelper", "onClickCancel")
                PreferenceManagerLite.setBoolean("watch_live_auto_float", false)
                listener.onCancel()
            }

        })
        customDialogNew.show()
    }

    /**
     * Does nothing if floatVideo already exists, so at most one window is open at a time. It
     * registers on the event bus before building the views; any exception undoes that registration
     * and clears the view fields, which leaves isShowing() false. firstShow becomes false only on
     * success.
     */
    private fun createFloatWindow(context: Context, mini: Boolean) {
        if (floatVideo != null) {
            return
        }
        EventBusManager.getInstance().register(this)
        try {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            layoutParams = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                layoutParams!!.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            layoutParams!!.format = PixelFormat.RGBA_8888
            // The overlay never takes key focus, keeps the screen on while shown, and is laid out
            // in full-screen coordinates.
            layoutParams!!.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            layoutParams!!.gravity = Gravity.LEFT or Gravity.BOTTOM
            // Recomputes scale before sizing. With the default displayRect of 1080x850, the ratio
            // 0.79 is below 1.6, so scale is 0.4 and the window is 432x340.
            updateScale(displayRect)
            val screenWidth = getScreenWidth(context)
            val screenHeight = getScreenHeight(context)
            // Mini mode uses a fixed 180x45dp bar, and minisizeView stays non-null for it, which
            // later stops onDisplayRectChanged from resizing the window.
            if (mini) {
                layoutParams!!.width = DisplayUtils.dp2px(180f)
                layoutParams!!.height = DisplayUtils.dp2px(45f)
            } else {
                layoutParams!!.width = (displayRect.width() * scale).roundToInt()
                layoutParams!!.height = (displayRect.height() * scale).roundToInt()
            }
            // Right-aligns the window. With screen width 1080, width 432 and a right margin of 30,
            // x = 618.
            layoutParams!!.x = screenWidth - layoutParams!!.width - rightMargin
            layoutParams!!.y = bottomMargin
            LivingLog.debug(
                "WatchesLiveFloatWindowHelper",
                "screen_height=$screenHeight  bottom=$defaultMarginBottom  height=${layoutParams!!.height}"
            )
            // firstShow is true on the first run and after every close, so a fresh root is added;
            // otherwise the existing root is only laid out again.
            if (firstShow) {
                windowRoot = FrameLayout(context)
                windowManager!!.addView(windowRoot, layoutParams)
                floatVideo = WatchesLiveFloatWindowVideo(context)
                windowRoot!!.addView(floatVideo)
                if (mini) {
                    minisizeView = MinisizeWatchView(context, null)
                    windowRoot!!.addView(minisizeView)
                    // In mini mode the video stays in the tree but is hidden (GONE) behind the
                    // disabled mini view.
                    minisizeView!!.isEnabled = false

                    floatVideo!!.visibility = View.GONE
                }
            } else {
                windowManager!!.updateViewLayout(windowRoot, layoutParams)
            }
            windowRoot!!.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            // All dragging and tapping is handled on the root, so child views are not needed for
            // touch.
            windowRoot!!.setOnTouchListener { _, event ->
                onTouch(event, context)
            }
            // Once the video is ready, it finds the container, re-applies the current displayRect
            // to size the window and scale the content, then paints the background onto the target
            // surface when there is one.
            floatVideo?.listener = object : WatchesLiveFloatWindowVideo.Listener {
                override fun onFloatReady() {
                    if (floatVideo == null) {
                        return
                    }
                    containerLayout = floatVideo!!.findViewById<FrameLayout>(com.qihoo.qchat.R.id.container)
                    onDisplayRectChanged(displayRect)
                    scaleContainer(containerLayout!!)
                    if (floatVideo?.targetSurface != null) {
                        backgroundManager?.updateBackground(floatVideo?.targetSurface, displayRect)
                    }
                }
            }

            // Posted so it runs after the views added above, finding the close button and the
            // container inside floatVideo.
            mainHandler.post {
                initContainer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            EventBusManager.getInstance().unregister(this)
            windowRoot = null
            floatVideo = null
            minisizeView = null
            return
        }
        firstShow = false
        PreferenceManagerLite.setBoolean("watch_live_auto_float_permission_ok", true)
    }

    private fun initContainer() {
        floatVideo!!.findViewById<View>(R.id.a1q).setOnClickListener { onCloseClicked(it) }

        containerLayout = floatVideo!!.findViewById<FrameLayout>(com.qihoo.qchat.R.id.container)
        scaleContainer(containerLayout!!)
    }

    private fun onCloseClicked(view: View?) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "close_small_window_button")
        // The close button always resets, so the wrapper and chat push are torn down as well.
        closeFloatWindow(true)
    }

    /**
     * Leaves scale unchanged for an empty or inverted rect. Height/width at or above 1.6 uses
     * 0.23, e.g. 1080x1920 gives 1.78, so the window becomes 248x442; wider shapes use 0.4.
     */
    private fun updateScale(rect: Rect) {
        val height = rect.height()
        val width = rect.width()
        if (height < 1) {
            return
        }
        if (width < 1) {
            return
        }

        //竖屏
        scale = if ((height.toFloat() / width.toFloat()) >= (16f / 10f)) {
            0.23f
        } else {
            0.4f
        }
    }

    /**
     * Returns the moved flag, which is false after ACTION_DOWN and after a tap, and true after a
     * drag.
     */
    private fun onTouch(event: MotionEvent, context: Context): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                lastX = event.rawX
                lastY = event.rawY
                downX = event.rawX
                downY = event.rawY
                LivingLog.debug(
                    "WatchesLiveFloatWindowHelper",
                    "onTouch ACTION_DOWN lastX=$lastX lastY=$lastY"
                )
            }

            MotionEvent.ACTION_UP -> {
                val x = event.rawX
                val y = event.rawY
                // A tap closes without reset and then starts the saved intent. The intent and
                // activity are copied first because closeFloatWindow sets both fields to null.
                if (abs(x - downX) < touchSlop && abs(y - downY) < touchSlop) {
                    moved = false
                    val intent = showIntent
                    val activity = hostActivity
                    closeFloatWindow(false)
                    LivingLog.debug(
                        "WatchesLiveFloatWindowHelper",
                        "touch activity=$activity  intent=$intent"
                    )

                    if (intent != null && activity != null) {
                        activity.startActivity(intent)
                    }
                } else {
                    // Saves the right margin as screenWidth - x - width, the same formula that
                    // placed the window, together with the bottom offset y. This way the next
                    // layout reopens the window where the drag left it.
                    moved = true
                    val screenWidth = getScreenWidth(context)
                    val layoutParams = layoutParams!!
                    val rightMargin1 = screenWidth - layoutParams.x
                    PreferenceManagerLite.setInt(
                        "watch_live_window_margin_right",
                        rightMargin1 - layoutParams.width
                    )
                    PreferenceManagerLite.setInt(
                        "watch_live_window_margin_bottom",
                        layoutParams.y
                    )
                }
            }

            MotionEvent.ACTION_MOVE -> {
                moved = true
                val rawX = event.rawX
                val rawY = event.rawY
                layoutParams!!.x += (rawX - lastX).toInt()
                // Subtracted because y is measured from the bottom: dragging down raises rawY,
                // which must lower the offset.
                layoutParams!!.y -= (rawY - lastY).toInt()
                windowRoot?.let {
                    val X = layoutParams!!.x
                    val y = layoutParams!!.y
                    val width = layoutParams!!.width
                    val height = layoutParams!!.height
                    LivingLog.debug(
                        "WatchesLiveFloatWindowHelper",
                        "onTouch ACTION_MOVE X=$X Y=$y width=$width height=$height"
                    )
                    windowManager!!.updateViewLayout(it, layoutParams)
                }
                lastX = rawX
                lastY = rawY
            }

            else -> {}
        }
        return moved
    }

    /**
     * Stores the rect even in mini mode, but only resizes the window when minisizeView is null.
     * smallPadding is added to both sides of each dimension, and the window is again right-aligned
     * at the saved bottom offset.
     */
    private fun onDisplayRectChanged(rect: Rect) {
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "onDisplayRectChanged old=$displayRect  new=$rect"
        )
        this.displayRect = rect
        // 迷你窗模式 不支持缩放
        if (minisizeView == null) {
            val context = AppEnvLite.getContext()
            val screenWidth = getScreenWidth(context)
            val screenHeight = getScreenHeight(AppEnvLite.getContext())
            updateScale(rect)
            var x = screenWidth
            layoutParams!!.width =
                (displayRect.width() * scale).roundToInt() + smallPadding + smallPadding
            layoutParams!!.height =
                (displayRect.height() * scale).roundToInt() + smallPadding + smallPadding
            layoutParams!!.x = x - layoutParams!!.width - rightMargin
            layoutParams!!.y = bottomMargin
            windowManager!!.updateViewLayout(windowRoot, layoutParams)

            // Rescaling and resizing the render views only happen once the container has been
            // found.
            containerLayout?.let {
                scaleContainer(it)
                applyRenderSize(floatVideo?.contentView)
                applyRenderSize(playView)
            }
        }
    }

    /**
     * Sizes the container to the full displayRect, then scales it by scale around its top-left
     * corner and shifts it by -left*scale and -top*scale so the rect's corner sits at the window
     * origin. With rect (0,150,…) and scale 0.4, translationY is -60. floatVideo's own container
     * gets the same size and is shifted by +left and +top.
     */
    private fun scaleContainer(container: ViewGroup) {
        val layoutParams = container.layoutParams
        layoutParams.width = displayRect.width()
        layoutParams.height = displayRect.height()
        container.translationX = 0 - displayRect.left * scale
        container.translationY = 0 - displayRect.top * scale
        container.pivotX = 0f
        container.pivotY = 0f
        container.scaleX = scale
        container.scaleY = scale

        floatVideo?.container?.also {
            val pLayoutParams = it.layoutParams
            pLayoutParams.width = layoutParams.width
            pLayoutParams.height = layoutParams.height
            it.translationX = displayRect.left.toFloat()
            it.translationY = displayRect.top.toFloat()
        }
    }

    /**
     * Gives the render view the full video size; a view that has no layout params yet is skipped.
     */
    private fun applyRenderSize(view: View?) {
        if (view == null) {
            return
        }
        val layoutParams1 = view.layoutParams ?: return
        layoutParams1.width = videoSize.width
        layoutParams1.height = videoSize.height
        view.layoutParams = layoutParams1
    }

    /**
     * Re-applies the current layout. While a proom is showing, it resets and refreshes the link
     * seats. It hides the host focus, background and bottom views of the PlayView, which are not
     * wanted in the small window, and repaints the background. The link group's screen surface is
     * set 100 ms later.
     */
    private fun refreshLayout(layoutManager: LiveLayoutManager?) {
        layoutManager?.currentLayout?.applyLayout()
        if (ProomStateGetter.getInstance().isProomShowing() == true) {
            playView?.proomLinkGroup?.onLinkLayoutReset()
            playView?.proomLinkGroup?.refreshSeats()
        }

        playView?.hostFocusView?.visibility = View.GONE
        playView?.backgroundImage?.visibility = View.GONE
        playView?.bottomView?.visibility = View.GONE

        if (floatVideo?.targetSurface != null) {
            watchWrapper?.backgroundManager?.updateBackground(floatVideo?.targetSurface, displayRect)
        }

        mainHandler.postDelayed({
            updateSurfaces()
        }, 100)
    }

    private fun updateSurfaces() {
        val surface = floatVideo?.targetSurface ?: return
        playView?.proomLinkGroup?.setScreenSurface(surface)
    }

    /**
     * True from a successful createFloatWindow until closeFloatWindow clears floatVideo.
     */
    fun isShowing(): Boolean {
        return floatVideo != null
    }

    /**
     * Hiding also mutes local audio; show() brings the mute setting back from floatVideo.isMuted.
     */
    fun hide() {
        if (windowRoot == null) return
        windowRoot!!.visibility = View.INVISIBLE
        VideoRenderEngine.setMuteLocalAudio(true)
    }

    fun show() {
        if (windowRoot == null) return
        windowRoot!!.visibility = View.VISIBLE
        VideoRenderEngine.setMuteLocalAudio(floatVideo != null && floatVideo!!.isMuted)
    }

    /**
     * Steps run in this order: leave float mode, unmute, stop receiving events, hide the root and
     * unbind the layout listener, so no further rect changes arrive. Next the render is released,
     * and the PlayView is destroyed before the root leaves the WindowManager; removal errors are
     * only printed. Finally every view field is cleared, and firstShow is set back to true so the
     * next open adds a new root.
     */
    private fun closeFloatWindow(reset: Boolean) {
        LiveWidgetFactory.setFloatWindowMode(false)
        VideoRenderEngine.setMuteLocalAudio(false)
        EventBusManager.getInstance().unregister(this)
        windowRoot?.visibility = View.INVISIBLE
        watchWrapper?.layoutManager?.currentLayout?.layoutDatas?.bindLayoutListener(null)
        watchWrapper?.playView = null
        BehaviorHelper.exitPage("floating_live_room")
        floatVideo?.releaseRender(reset)
        if (windowManager != null && windowRoot != null) {
            playView?.also {
                it.onRoomChanged(roomId)
                it.destroy()
                containerLayout?.removeView(playView)
            }
            try {
                windowManager!!.removeView(windowRoot)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            windowRoot = null
            firstShow = true
        }
        backgroundManager = null
        minisizeView = null
        windowManager = null
        playView = null
        containerLayout = null
        floatVideo = null
        windowRoot = null
        modeDispatch?.release()
        modeDispatch = null

        // Chat push is torn down only on reset; dataSupport and the loading view are always
        // dropped.
        if (reset) {
            watchWrapper?.chatPushSupport?.stop()
            watchWrapper?.chatPushSupport?.removeListeners()
            watchWrapper?.chatPushSupport?.destroy()
            watchWrapper?.chatPushSupport = null
        }
        watchWrapper?.dataSupport?.stop()
        watchWrapper?.dataSupport?.release()
        watchWrapper?.dataSupport = null

        watchWrapper?.loadingView = null
        if (reset) {
            watchWrapper = null
        }
        hostActivity = null
        showIntent = null
        MultiSyncPull.instance.stopSync()
        MultiSyncPull.instance.clearListeners()
    }

    /**
     * dismiss and reset both close with reset only when a window is open; reset also drops
     * watchWrapper when no window is open.
     */
    fun dismiss() {
        if (floatVideo != null) {
            closeFloatWindow(true)
        }
    }

    fun reset() {
        if (floatVideo != null) {
            closeFloatWindow(true)
        }
        watchWrapper = null
    }

    private fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    private fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Does nothing unless showIntent carries a LiveFeed under "focusinfo". It shows the cover and
     * loading view and passes that view to the wrapper, so a state 2 event can hide it. It then
     * aims the current layout at the float's target surface and binds a listener so later rect
     * changes resize the window.
     */
    fun startPlayback() {
        val feed = showIntent?.getParcelableExtra<LiveFeed>("focusinfo")
        if (feed == null) {
            return
        }
        floatVideo?.loadingView
            ?.setCoverImage(feed.image)
        floatVideo?.loadingView
            ?.showLoading(false)

        watchWrapper?.loadingView = floatVideo?.loadingView

        val layoutManager = watchWrapper?.layoutManager
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "start  layout=$layoutManager  render=${floatVideo?.contentView}"
        )
        layoutManager?.also { layout ->
            val renderer = floatVideo?.targetSurface ?: return@also
            playView?.updateScreenSurface(renderer)
            layout.currentLayout.layoutDatas?.targetScreenSurface = renderer
            layout.currentLayout.applyLayout()
        }
        watchWrapper?.layoutManager?.currentLayout?.layoutDatas?.bindLayoutListener(object : LiveLayoutListener {
            override fun onLayoutRectChanged(rect: Rect) {
                onDisplayRectChanged(rect)
            }
        })

        // Syncs straight away when the layout's rect already differs from the one the window was
        // sized for.
        if (displayRect != watchWrapper?.layoutManager?.currentLayout?.rect) {
            watchWrapper?.layoutManager?.currentLayout?.rect?.also {
                onDisplayRectChanged(it)
            }
        }

        notifyLayoutChanged()
    }

    /**
     * If the container is not ready yet, the view is added later from onFloatReady.
     */
    fun bindPlayView(view: PlayView) {
        playView = view
        addSubviews(view)
    }

    /**
     * When the container is missing, this replaces floatVideo's listener with one that scales the
     * container and calls this method again. That replacement listener does not call
     * onDisplayRectChanged.
     */
    private fun addSubviews(view: View) {
        val container = containerLayout
        if (container == null) {
            floatVideo?.listener = object : WatchesLiveFloatWindowVideo.Listener {
                override fun onFloatReady() {
                    if (floatVideo == null) {
                        return
                    }
                    containerLayout = floatVideo!!.findViewById<FrameLayout>(com.qihoo.qchat.R.id.container)
                    scaleContainer(containerLayout!!)
                    if (floatVideo?.targetSurface != null) {
                        backgroundManager?.updateBackground(floatVideo?.targetSurface, displayRect)
                    }
                    addSubviews(view) // 递归添加
                }
            }
            return
        }
        container.isEnabled = false
        view.isEnabled = false
        val layoutParams = RelativeLayout.LayoutParams(videoSize.width, videoSize.height)
        // Inserts the view just below the container's last child; for an empty container the index
        // is -1, which appends it.
        container.addView(view, container.childCount - 1, layoutParams)
        scaleContainer(container)
        applyRenderSize(floatVideo!!.contentView)
    }

    // 布局变化
    fun notifyLayoutChanged() {
        val layoutManager = watchWrapper?.layoutManager
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "onLayoutChanged  layout=$layoutManager  render=${floatVideo?.contentView}"
        )
        // Posted to the main thread, so refreshLayout runs after the current message has finished.
        mainHandler.post {
            refreshLayout(layoutManager)
        }
    }

    /**
     * Ignored when no window is open. States 0 and 4 close with reset. State 1 binds the info and
     * moves the mini view to state 2. State 2 also hides the loading view. States 5 and 6 hide and
     * show the window, and 7 and 8 mute and restore audio. Other states do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEventMainThread(info: MinisizeWatchInfo) {
        if (floatVideo == null) {
            return
        }
        val state = info.state
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "MinisizeWatchInfo state " + MinisizeWatchInfo.stateName(state)
        )
        when (state) {
            0, 4 -> closeFloatWindow(true)

            1 -> {
                minisizeView?.bindInfo(info)
                minisizeView?.updateState(2)
            }

            2 -> {
                watchWrapper?.loadingView?.hideLoading()
                minisizeView?.updateState(state)
            }

            3 -> minisizeView?.updateState(state)

            5 -> {
                hide()
            }

            6 -> show()

            7 -> {
                VideoRenderEngine.setMuteLocalAudio(true)
            }
            8 -> {
                VideoRenderEngine.setMuteLocalAudio(floatVideo != null && floatVideo!!.isMuted)
            }

            else -> {}
        }
    }

    /**
     * Uses the app context. From Android 6.0 on it asks Settings; before that only the
     * MIUI.isMiui() branch checks the app op, and every other device counts as allowed.
     */
    fun canDrawOverlays(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(AppEnvLite.getContext())
        } else if (MIUI.isMiui()) {
            val context: Context = AppEnvLite.getContext()
            return hasOverlayPermission(context)
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun hasOverlayOp(context: Context): Boolean {
        return try {
            val appOpsManager =
                context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // 24 即 OP_SYSTEM_ALERT_WINDOW
            val invokeMethod =
                AppOpsManager::class.java.getMethod(
                    "checkOp",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                ).invoke(
                    appOpsManager,
                    24,
                    Binder.getCallingUid(),
                    context.applicationContext.packageName
                )
            invokeMethod as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /**
     * From Android 6.0 it asks Settings, from 4.4 it checks the app op, and below 4.4 it returns
     * false.
     */
    fun hasOverlayPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hasOverlayOp(context)
        } else {
            false
        }
    }

}
