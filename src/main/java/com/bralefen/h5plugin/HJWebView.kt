/*
 * Wraps an Android WebView so that page loading, the JavaScript bridge and teardown go through one
 * class. Calls to loadUrl, other than about:blank, pass a scheme check and an allow-list check
 * before loading, and in-page navigation is filtered the same way in WebViewClientImpl. H5 code
 * reaches native code through prompt() or by printing a JSON object to the console. Both are
 * handed to JSBridge, which dispatches JsMethod names to the single handler built in
 * registerJsMethods, and answers return through callbackJS on the UI thread. Construction runs
 * initWebView, which needs an Activity context, and the host lifecycle drives visibility notices
 * and the final release in onDestroy.
 */
package com.bralefen.h5plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.engine.logfile.LogManagerLite
import com.bralefen.YohooConfig
import com.bralefen.detail.view.ScrollController
import com.bralefen.dispatch.H5ChatPushManager
import com.bralefen.dispatch.H5ParamsManager
import com.bralefen.dispatch.H5RouteManager
import com.bralefen.dispatch.WebViewVisibilityManager
import com.bralefen.env.AppEnvLite
import com.bralefen.h5plugin.bean.CallShareData
import com.bralefen.h5plugin.bean.H5ChatPushEvent
import com.bralefen.h5plugin.bridge.CommonJsCall
import com.bralefen.h5plugin.bridge.DefaultJSCall
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpUtils
import com.bralefen.payment.MallPayManager
import com.bralefen.share.SharePopupMenu
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.CookieUtils
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.webview.bridge.IJSBridgeMethod
import com.bralefen.webview.bridge.IJSCallback
import com.bralefen.webview.bridge.JSBridge
import com.huajiaostates.WSUtil
import com.kailin.yohoo.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 *  <h1>HJWebView</h1>
 *  <p>封装和管理原始的WebView，对生命周期进行集中管理</p>
 */
open class HJWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), IJSCallback, LifecycleObserver {
    /**
     * Optional host hooks set by withWebViewClient; every WebViewClientImpl callback checks it for
     * null and keeps the default WebViewClient behaviour when it is absent.
     */
    private var hjWebViewClient: HJWebViewClient? = null
    /**
     * Host hooks for WebChromeClientImpl; each chrome callback tests it for null before
     * forwarding.
     */
    private var chromeClient: HJWebChromeClient? = null
    /**
     * Created in initWebView, fed by onJsPrompt and onConsoleMessage, and destroyed in onDestroy.
     */
    private var bridge: JSBridge? = null
    private var currentUrl: String? = null
    /**
     * Created in initWebView and consulted by handleLoadUrl, in-page navigation, prompt messages
     * and console messages; every one of these treats a null list as not allowed.
     */
    private var blackWhiteList: BlackWhiteList? = null
    private var paramsManager: H5ParamsManager? = null
    private var mallPayManager: MallPayManager? = null
    private var visibilityManager: WebViewVisibilityManager? = null
    private var routeManager: H5RouteManager? = null
    private var chatPushManager: H5ChatPushManager? = null

    /**
     * These three are handed to the route manager once in initManagers, so values assigned to
     * these fields afterwards do not reach that manager.
     */
    private var pluginRouteCallback: H5RouteManager.H5PluginRouteCallback? = null
    private var baseJsBridgeRouteCallback: H5RouteManager.BaseJsBridgeRouteCallback? = null
    private var innerRouteCallback: H5RouteManager.H5InnerRouteCallback? = null

    /**
     * 未在本类中处理的JS方法交由此监听处理
     */
    private var jsBridgeListener: JsBridgeListener? = null

    /**
     * 需要注入到h5的js interface
     */
    private val javaInterfaces: ArrayList<HJJavaInterface> = arrayListOf()

    /**
     * 默认的JavaScript调用支持
     */
    private val defaultJsCall = DefaultJSCall("HJWebView")

    /**
     * JavaScript 方法的 name 与 JavaScript 回调的 callback 对应 Map
     */
    private val jsCallbacks = hashMapOf<String, String>()

    /**
     * Sends CommonJsCall's answers through invokeCallback, so they take the same callbackJS route
     * as the handlers here; it is registered on the bridge in initWebView.
     */
    private val commonJsCall = CommonJsCall { callback, data ->
        invokeCallback(
            callback,
            data
        )
    }

    /**
     * interceptTouch用于声明是否需要拦截处理touch事件，默认不拦截，所有事件交给webview自行处理
     */
    private var interceptTouch: Boolean = false

    /**
     * 当前触摸序列是否交给WebView处理
     */
    private var touchScrolling: Boolean = false

    /**
     * 拦截触摸时用于切换外层滚动
     */
    private var scrollController: ScrollController? = null

    /**
     * 拦截触摸时，按下点落在这些Rect中的触摸事件交给WebView处理
     */
    private val excludedRects = ArrayList<Rect?>()

    /**
     * 触摸y坐标的偏移量
     */
    private var scrollOffsetY: Int = 0

    /**
     * 注入H5调用Native方法
     */
    @SuppressLint("JavascriptInterface")
    fun injectJavascriptInterfaces(view: WebView?) {
        // Called from onPageFinished for every finished page, adding each interface recorded by
        // withJavascriptInterface again; a null view makes the loop do nothing.
        for (hjji in javaInterfaces) {
            view?.addJavascriptInterface(hjji.getJavaScriptInterface(), hjji.getJavaScriptName())
        }
    }

    /**
     * 可由H5调用的Native方法
     * see registerJsMethods
     */
    enum class JsMethod {
        /**
         * Each constant's name is registered on the bridge as a method name, so renaming a
         * constant changes the name H5 has to call.
         */
        callShare,
        requestLogin,
        mallPay,
        getParameters,
        route,
        closePage,
        registerVisibilityChangeCallback,
        registerChatPushCallback
    }

    private fun handleLoadUrl(url: String?): Boolean? {
        if (!TextUtils.isEmpty(url)) {
            CookieUtils.syncCookie(
                context, url,
                currentUrl, HttpUtils.getHost(url)
            )

            // The !! holds because TextUtils.isEmpty returned false, which rules out null.
            if (!url!!.startsWith("https://") && !url.startsWith("http://") &&
                !YohooConfig.isSupportedScheme(url)
            ) {
                ToastUtils.showToast(
                    AppEnvLite.getContext(),
                    StringUtils.getString(R.string.url_not_supported)
                )
                return false
            }
            // A null list counts as not allowed and leads to the jump branch below.
            val viewList = blackWhiteList
            val viewResult = viewList != null && viewList.isAllowed(url)
            if (viewResult) {
                return true
            }
            //如果不匹配，直接跳转
            H5Inner.jump(AppEnvLite.getContext(), url)
            // After the jump the host Activity is closed, when the context is an Activity.
            finishActivity()
            return false
        }

        return false
    }

    /**
     * about:blank skips every check, so it can always be loaded. Other urls load only when
     * handleLoadUrl returns true, and only those loads are counted in the WebViewLoadTimes
     * statistic.
     */
    override fun loadUrl(url: String) {
        if (url.startsWith("about:blank")) {
            super.loadUrl(url)
            return
        }
        if (handleLoadUrl(url) == true) {
            super.loadUrl(url)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "WebViewLoadTimes", "loadUrl", url)
        }
    }

    /**
     * 执行JavaScript回调
     * 可根据value是否为空，执行带参数的回调还是无参数回调
     */
    @SuppressLint("WrongConstant")
    private fun evaluateCallback(
        callback: String,
        value: String?,
        view: HJWebView,
        valueCallback: ValueCallback<String>?
    ) {
        // An empty callback name makes this a no-op. A non-null value is placed as the argument
        // text unchanged: callback onPay with value {"code":0} runs onPay({"code":0}). Above
        // KITKAT, meaning API 20 and up, evaluateJavascript is used and its result reaches
        // valueCallback; otherwise, and whenever value is null, the script goes through loadUrl
        // and valueCallback is never invoked.
        if (!TextUtils.isEmpty(callback)) {
            if (value != null) {
                val version = Build.VERSION.SDK_INT
                if (version > Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("$callback($value)", valueCallback)
                } else {
                    // loadUrl here is this class's override, so a javascript: url passes through
                    // handleLoadUrl's scheme and allow-list checks before anything runs; the same
                    // holds for the no-argument call below.
                    view.loadUrl("javascript:$callback($value)")
                }
            } else {
                view.loadUrl("javascript:$callback()")
            }
        }
    }

    /**
     * 关闭页面
     */
    private fun finishActivity() {
        // Only an Activity context is finished; with any other context closePage and the redirect
        // paths leave the page open.
        val activity = context
        if (activity is Activity) {
            activity.finish()
        }
    }

    /**
     * 初始化WebView的各种配置
     */
    private fun initWebView() {
        // The same isRegistered guard is used in onCreate and onAttachedToWindow, so the view is
        // registered once however many of these run.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this@HJWebView)) {
            EventBusManager.getInstance().getEventBus().register(this@HJWebView)
        }
        blackWhiteList = BlackWhiteList()
        bridge = JSBridge()
        // defaultJsCall becomes the preload call, this view becomes the target for callbackJS, and
        // then the JsMethod handlers and the CommonJsCall methods are registered.
        bridge?.apply {
            setPreloadJSCall(defaultJsCall)
            registerCallback(this@HJWebView)
            registerJsMethods()
            commonJsCall.register(this)
        }

        settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true// 设定边界超过 viewPort 的 html 内容
            allowFileAccess = true
            domStorageEnabled = true
            if (Build.VERSION.SDK_INT >= 21) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            allowContentAccess = true
            databaseEnabled = true
            saveFormData = false
            useWideViewPort = true
            setSupportZoom(true)
            textZoom = 100
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            // The user agent is replaced entirely by the string from HttpUtils.
            userAgentString = HttpUtils.getUserAgent()
            if (Build.VERSION.SDK_INT >= 17) {
                mediaPlaybackRequiresUserGesture = false//使video无需用户手动点击即可播放
            }
            domStorageEnabled = true
            databaseEnabled = true
        }

        isFocusableInTouchMode = true
        isDrawingCacheEnabled = false
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        // Fully transparent, so the parent's background shows until the page paints.
        setBackgroundColor(0x00000000)
        webChromeClient = WebChromeClientImpl()
        webViewClient = WebViewClientImpl()
        // initManagers runs after both clients are set. Lifecycle hooks are added only for a
        // ComponentActivity host; with any other host the teardown in onDestroy runs only through
        // releaseResources.
        initManagers()
        (context as? ComponentActivity)?.lifecycle?.addObserver(this)
    }

    /**
     * 注册一系列JavaScript监听方法
     */
    private fun registerJsMethods() {
        // One handler serves every registered name. It first stores the callback under the method
        // name, replacing any earlier one for that name, then switches on the name. A null data
        // skips the share call itself but still updates callShareData.
        val method = IJSBridgeMethod { method, callback, data ->
            jsCallbacks[method] = callback

            when (method) {
                JsMethod.callShare.name -> {
                    EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5")
                    data?.apply {
                        val relateId = data.optString("relateId")
                        val shareUrl = data.optString("url")
                        val webTitle = data.optString("title")
                        val description = data.optString("desc")
                        val picUrl = data.optString("imageUrl")
                        val channel = data.optString("shareTo")
                        val sharePage = data.optString("sharePage")
                        val wxuname = data.optString("wxUname")
                        val path = data.optString("wxPath")
                        val wxtype = data.optInt("wxType")
                        // An empty shareTo or "all" in any letter case opens the menu with every
                        // channel; any other value shares straight to that channel.
                        if (TextUtils.isEmpty(channel) || "all".equals(channel, true)) {
                            val sharePopupMenu = SharePopupMenu(context)
                            sharePopupMenu.setShareInfo(
                                relateId,
                                shareUrl,
                                webTitle,
                                description,
                                picUrl,
                                sharePage
                            )
                            sharePopupMenu.setMiniProgram(wxuname, path, wxtype)
                            sharePopupMenu.show(true)
                        } else {
                            SharePopupMenu.shareTo(
                                context, relateId, shareUrl, webTitle, description,
                                picUrl, channel, sharePage, wxuname, path, wxtype, ""
                            )
                        }
                    }
                    // With no callback the stored share data is cleared; otherwise it is replaced
                    // by a new object holding this callback and the request data, read back later
                    // through getCallShareData.
                    if (TextUtils.isEmpty(callback)) {
                        setCallShareData(null)
                    } else {
                        setCallShareData(CallShareData())
                        getCallShareData()!!.callback = callback
                        getCallShareData()!!.data = data
                    }
                }
                JsMethod.requestLogin.name -> {
                    val activity = context
                    if (activity is Activity) {
                        ActivityJumpUtils.jumpLoginActivity(activity)
                    }
                }
                JsMethod.mallPay.name -> {
                    mallPayManager?.pay(data, callback)
                }
                JsMethod.getParameters.name -> {
                    // Null room flags are sent as false.
                    val status = H5ParamsManager.RoomStatus()
                    status.primaryFlag = roomPrimaryFlag ?: false
                    status.secondaryFlag = roomSecondaryFlag ?: false
                    paramsManager?.getParameters(callback, data, status)
                }
                JsMethod.route.name -> {
                    // scene comes from params; a missing key gives null and the router receives a
                    // null scene.
                    val scene = params?.get("scene") as String?
                    routeManager?.route(scene, method, callback, data)
                }
                JsMethod.closePage.name -> {
                    finishActivity()
                }
                JsMethod.registerVisibilityChangeCallback.name -> {
                    visibilityManager?.registerCallback(callback)
                }
                JsMethod.registerChatPushCallback.name -> {
                    chatPushManager?.registerCallback(callback, data)
                }
                else -> {
                    jsBridgeListener?.onCall(
                        method,
                        callback,
                        data
                    )
                }
            }
        }

        // Every JsMethod name maps to the same handler, so exposing a new method takes a new
        // constant plus a matching when branch.
        JsMethod.values().forEach {
            bridge?.registerMethod(it.name, method)
        }
    }

    /**
     * Target of commonJsCall; forwards to callbackJS unchanged.
     */
    private fun invokeCallback(callback: String, data: JSONObject?) {
        callbackJS(callback, data)
    }

    /**
     * 初始化相关的Manager
     */
    private fun initManagers() {
        // The cast throws ClassCastException when context is not an Activity, so the view has to
        // be created with an Activity context. The route manager receives the three route
        // callbacks as they are at this moment.
        mallPayManager = MallPayManager(context as Activity, MallPayManager.FROM.H5, this)
        paramsManager = H5ParamsManager(this)
        visibilityManager = WebViewVisibilityManager(this)
        val routeManager = H5RouteManager(this)
        routeManager.setPluginRouteCallback(pluginRouteCallback)
        routeManager.setBaseJsBridgeRouteCallback(baseJsBridgeRouteCallback)
        routeManager.setInnerRouteCallback(innerRouteCallback)
        this.routeManager = routeManager
        chatPushManager =
            H5ChatPushManager().apply {
                this.attachWebView(this@HJWebView)
            }
    }

    /**
     * Returns true when any non-null rect contains the point, edges included; null entries are
     * skipped and an empty list gives false. For a rect with left 0, top 0, right 100 and bottom
     * 50, the point (100, 50) is inside and (101, 50) is not.
     */
    private fun isPointInExcludedRect(x: Float, y: Float): Boolean {
        if (excludedRects.size > 0) {
            val iterator: Iterator<Rect?> = excludedRects.iterator()
            var rect: Rect?
            do {
                if (!iterator.hasNext()) {
                    return false
                }
                rect = iterator.next()
            } while (rect == null || x > rect.right ||
                x < rect.left ||
                y > rect.bottom ||
                y < rect.top
            )
            return true
        } else {
            return false
        }
    }

    /**
     * With interception on, a gesture reaches the WebView only if its ACTION_DOWN falls inside an
     * excluded rect. That down disables outer scrolling, and the rest of the gesture is passed on
     * until ACTION_UP clears touchScrolling. Gestures starting elsewhere return false and never
     * reach the WebView. Every ACTION_UP re-enables outer scrolling, whichever branch the gesture
     * took.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!interceptTouch) {
            return super.dispatchTouchEvent(ev)
        }
        val action = ev.action
        val rawX = ev.rawX
        // Raw screen coordinates are tested against the rects after subtracting scrollOffsetY:
        // with an offset of 200, a touch at screen y 260 is tested as y 60.
        val rawY = ev.rawY - scrollOffsetY
        var handled = false
        if (action == MotionEvent.ACTION_DOWN) {
            if (isPointInExcludedRect(rawX, rawY)) {
                touchScrolling = true
                scrollController?.setScrollEnabled(false)
            }
        } else if (action == MotionEvent.ACTION_UP) {
            scrollController?.setScrollEnabled(true)
        }
        if (touchScrolling) {
            // The flag is cleared after the check, so the UP event itself is still dispatched to
            // the WebView below.
            if (action == MotionEvent.ACTION_UP) {
                touchScrolling = false
            }
            handled = super.dispatchTouchEvent(ev)
        }
        return handled
    }

    /**
     * Registers with EventBus when the host is created, only if not already registered.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this@HJWebView)) {
            EventBusManager.getInstance().getEventBus().register(this@HJWebView)
        }
    }

    /**
     * 所有WebView的资源均在onDestroy()中进行Release
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // EventBus is unregistered first, so no push event reaches the chat push manager while it
        // is torn down. Then the managers and bridge are destroyed, loading stops, JavaScript is
        // disabled, the view leaves its parent and finally WebView.destroy runs. An exception
        // stops the rest of the sequence and is only printed.
        try {
            if (EventBusManager.getInstance().getEventBus().isRegistered(this@HJWebView)) {
                EventBusManager.getInstance().getEventBus().unregister(this@HJWebView)
            }
            chatPushManager?.destroy()
            routeManager?.destroy()
            mallPayManager?.destroy()
            paramsManager?.destroy()
            jsBridgeListener = null
            javaInterfaces.clear()
            bridge?.destroy()
            stopLoading()
            settings.javaScriptEnabled = false
            clearView()
            removeAllViews()
            val parent = this.parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
            visibility = GONE
            // destroy comes last because the WebView may not be used after it, so every step that
            // touches the view is placed before.
            destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 释放本对象持有的所有资源
     */
    fun releaseResources() {
        // Same teardown as ON_DESTROY, for hosts that are not a ComponentActivity or that need an
        // earlier release.
        onDestroy()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun onHidden() {
        // ON_PAUSE and ON_RESUME of the host become "hidden" and "visible" notices for the
        // callback H5 registered through registerVisibilityChangeCallback.
        visibilityManager?.notifyVisibility("hidden")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private fun onVisible() {
        visibilityManager?.notifyVisibility("visible")
    }

    /**
     * Adds the interface now and also records it, so onPageFinished adds it again for each later
     * page; the record is cleared in onDestroy.
     */
    @SuppressLint("JavascriptInterface")
    fun withJavascriptInterface(javaScriptInterface: Any, javaScriptName: String): HJWebView {
        javaInterfaces.add(HJJavaInterface(javaScriptInterface, javaScriptName))
        addJavascriptInterface(javaScriptInterface, javaScriptName)
        return this
    }

    fun withWebViewClient(hjWebViewClient: HJWebViewClient): HJWebView {
        this.hjWebViewClient = hjWebViewClient
        return this
    }

    fun attachTo(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): HJWebView {
        parent.addView(this, layoutParams)
        return this
    }

    inner class WebViewClientImpl : WebViewClient() {
        /**
         * tel: links go to H5Inner.openTel and are consumed. Any url the allow-list rejects, or
         * that is not http or https, goes to H5Inner.jump and is consumed, and the Activity is
         * finished when finishOnOverride is true. Allowed web urls get a network parameter
         * appended and are offered to hjWebViewClient; if it declines, the default decision lets
         * WebView load the original url without that parameter.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return try {
                if (url != null && url.startsWith("tel:")) {
                    H5Inner.openTel(AppEnvLite.getContext(), url)
                    true
                } else {
                    val viewList = blackWhiteList
                    val viewResult = viewList != null && viewList.isAllowed(url)
                    val isHttps = url != null && url.startsWith("https://")
                    val isHttp = url != null && url.startsWith("http://")
                    if (!viewResult || !(isHttps || isHttp)) {
                        H5Inner.jump(AppEnvLite.getContext(), url)
                        if (finishOnOverride == true) {
                            finishActivity()
                        }
                        true
                    } else {
                        val urlString: String
                        val map: MutableMap<String, String> = HashMap()
                        // The network type from WSUtil is added under the key network through
                        // H5Inner.appendParams; this extended url is seen only by hjWebViewClient.
                        val str = WSUtil.getNetWorkType(AppEnvLite.getContext())
                        map["network"] = str
                        urlString = H5Inner.appendParams(url, map)
                        if (hjWebViewClient?.handleUrlLoading(view, urlString) == true) {
                            true
                        } else {
                            super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception falls back to the default decision instead of propagating into
                // WebView.
                e.printStackTrace()
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            hjWebViewClient?.onRenderProcessGone(view, detail)

            return super.onRenderProcessGone(view, detail)
        }

        /**
         * 此接口用于代理资源请求
         */
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // A non-null response from the host replaces the network load; null lets WebView fetch
            // the resource itself.
            val response = hjWebViewClient?.shouldInterceptRequest(view, request)

            return if (response != null) {
                response
            } else {
                super.shouldInterceptRequest(view, request)
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // super runs first, and the default WebViewClient cancels the load, so the host hook
            // is called after that cancel.
            super.onReceivedSslError(view, handler, error)
            hjWebViewClient?.onSslError(view, handler, error)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            hjWebViewClient?.onPageStarted(view, url, favicon)
        }

        @SuppressLint("WrongConstant")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hjWebViewClient?.onPageFinished(view, url)
            // Interfaces are re-added after each finished page, after the host's onPageFinished
            // hook has run.
            injectJavascriptInterfaces(view)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            hjWebViewClient?.onHttpError(view, request, errorResponse)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            hjWebViewClient?.onLoadError(view, errorCode, description, failingUrl)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            return super.shouldInterceptRequest(view, url)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }
    }

    /**
     * A null result gives a callback with no arguments; otherwise the JSON text becomes the single
     * argument.
     */
    override fun callbackJS(callback: String, result: JSONObject?) {
        callbackJSWithResult(callback, result?.toString(), null)
    }

    fun callbackJSWithResult(
        callback: String,
        result: String?,
        valueCallback: ValueCallback<String>?
    ) {
        LogManagerLite.getInstance().i(
            "HJWebView",
            "callbackJSWithResultCallBack--callback:$callback ,result:$result ,valueCallback:$valueCallback"
        )
        // Logs the call, then posts evaluation to the UI thread, since WebView methods must be
        // called there.
        ThreadUtils.runOnUiThread { evaluateCallback(callback, result, this@HJWebView, valueCallback) }
    }

    inner class WebChromeClientImpl : WebChromeClient() {
        override fun onCloseWindow(window: WebView) {
            chromeClient?.onCloseWindow(window)
            super.onCloseWindow(window)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            chromeClient?.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {
            // Messages starting with "MyApp:" go only to chromeClient, and a true answer from it
            // ends handling here. Every other message from a page the allow-list admits is handed
            // to the bridge. In all remaining cases the prompt result is cancelled and true
            // returned, so the page never sees a default prompt dialog.
            if (message.startsWith("MyApp:")) {
                if (chromeClient?.onJsPrompt(view, url, message, defaultValue, result) == true) {
                    return true
                }
            } else if (blackWhiteList?.isAllowed(url) == true) {
                bridge?.handleJSCall(message)
            }
            result.cancel()
            return true
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // With no chromeClient the default alert handling runs; otherwise the client handles
            // it and true is returned whatever it does.
            val client = chromeClient ?: return super.onJsAlert(view, url, message, result)
            client.onJsAlert(view, url, message, result)
            return true
        }

        override fun onJsConfirm(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            return super.onJsConfirm(view, url, message, result)
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // 去掉消息首尾的空白字符
            val chars = consoleMessage.message()
            // Trims characters whose code is at or below a space from both ends: st walks forward
            // to the first non-blank, then len walks back. For "  {a} " st stops at 2 and len at
            // 4, giving "{a}"; an empty or all-blank message gives "".
            var len = chars.length - 1
            var st = 0
            var off = 0
            while (st <= len) {
                val char = if (off == 0) chars[st] else chars[len]
                if (off == 0) {
                    if (char.code <= ' '.code) {
                        st++
                    } else {
                        off++
                    }
                } else {
                    if (char.code <= ' '.code) {
                        len--
                    } else {
                        break
                    }
                }
            }
            val console = chars.subSequence(st, len + 1).toString()
            bridge?.let {
                // Only a trimmed message that begins with { and ends with }, from a source the
                // allow-list admits, is handed to the bridge; the message still goes on to the
                // default console handling.
                if (!TextUtils.isEmpty(console) && console.startsWith("{") && console.endsWith("}")
                    && blackWhiteList?.isAllowed(consoleMessage.sourceId()) == true) {
                    it.handleJSCall(console)
                }
            }
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            chromeClient?.onReceivedTitle(view, title)
            super.onReceivedTitle(view, title)
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            super.onPermissionRequest(request)
            chromeClient?.onPermissionRequest(request)
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest) {
            super.onPermissionRequestCanceled(request)
            chromeClient?.onPermissionRequestCanceled(request)
        }

        @JavascriptInterface
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Without chromeClient false is returned, telling WebView that no chooser was opened.
            return chromeClient?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
        }

        @JavascriptInterface
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
            chromeClient?.openFileChooser(uploadMsg, acceptType)
        }

        @JavascriptInterface
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
            chromeClient?.openFileChooser(uploadMsg)
        }

        @JavascriptInterface
        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            chromeClient?.openFileChooser(uploadMsg, acceptType, capture)
        }
    }

    /**
     * Registration follows attach and detach, guarded by isRegistered so the view is never
     * registered twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this@HJWebView)) {
            EventBusManager.getInstance().getEventBus().register(this@HJWebView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this@HJWebView)) {
            EventBusManager.getInstance().getEventBus().unregister(this@HJWebView)
        }
    }

    /**
     * Open, so subclasses can return other share data; the callShare handler sets it through
     * setCallShareData.
     */
    open fun getCallShareData(): CallShareData? {
        return callShareData
    }

    private var callShareData: CallShareData? = null
    private var roomPrimaryFlag: Boolean? = false
    private var roomSecondaryFlag: Boolean? = false
    /**
     * Read in shouldOverrideUrlLoading; only true finishes the Activity after a redirect.
     */
    private var finishOnOverride: Boolean? = false
    /**
     * Read by the route handler for its scene key.
     */
    private var params: HashMap<String, Any>? = HashMap()

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(data: H5ChatPushEvent) {
        chatPushManager?.onPushEvent(data.type, data.json)
    }

    open fun setCallShareData(data: CallShareData?) {
        callShareData = data
    }

    /**
     * Must stay after all property declarations: Kotlin runs initializers in textual order, so
     * initWebView finds javaInterfaces, defaultJsCall, commonJsCall and jsCallbacks already built;
     * placed above them, it would find them null.
     */
    init {
        initWebView()
    }
}
