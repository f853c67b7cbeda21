/*
 * Hosts one web page in a fragment and connects its scripts to native features such as sharing,
 * following, login, payment, WeChat auth, file picking and real-name verification. onCreate reads
 * the arguments and the URL's query parameters and adds a network parameter. It also loads black,
 * white and schema lists from preferences. onViewCreated builds a SonicWebView and the
 * CommonWebView inside it, installs the chrome and page clients, then calls loadPage. Pages call
 * in through "MyApp:" prompts or the bridge map from buildJsBridgeMethods, and get answers through
 * javascript: URLs or callBackJS. The host Listener gets finish and back requests, and event-bus
 * events trigger reloads or result callbacks.
 */
package com.bralefen.dispatch

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.rallavel.lib.asocial.auth.AuthListener
import com.rallavel.lib.asocial.auth.AuthManager
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.bralefen.YohooConfig
import com.bralefen.base.BaseApplication
import com.bralefen.base.BaseFragment
import com.bralefen.blacklist.BlackManager
import com.bralefen.districtrank.util.DistrictRankUtil
import com.bralefen.districtrank.view.DistrictHostInfoView
import com.bralefen.districtrank.view.LiveHostRankCallback
import com.bralefen.env.AppEnvLite
import com.bralefen.finish.LiveFinishShareDialog
import com.bralefen.h5plugin.BlackWhiteList
import com.bralefen.h5plugin.bridge.CommonJsCall
import com.bralefen.h5plugin.bridge.DefaultJSCall
import com.bralefen.imagepicker.gallery.GalleryActivity
import com.bralefen.main.activedialog.ActiveDialogActivity
import com.bralefen.main.exploretag.hot.active.FollowDialogManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.me.ModifyUserActivity
import com.bralefen.me.realname.UnApplyRealNameActivity
import com.bralefen.me.realname.ZhimaVerificationInputActivity
import com.bralefen.network.HttpUtils
import com.bralefen.network.service.warning.WarningReportService
import com.bralefen.payment.MallPayManager
import com.bralefen.payment.bean.ChargeResult
import com.bralefen.share.SharePopupMenu
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.CookieUtils
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.BitmapUtilsLite
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.utils.ViewUtils
import com.bralefen.views.TopBarView
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.webview.CommonWebView
import com.bralefen.webview.SonicHelper
import com.bralefen.webview.SonicWebView
import com.bralefen.webview.bridge.IJSBridgeMethod
import com.huajiaostates.WSUtil
import com.kailin.yohoo.R

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.json.JSONStringer

/**
 * Implements CommonJsCall.CommonJsCallListener so that mJsCall, which holds this fragment, can
 * hand bridge results back through callBackJS.
 */
class H5InnerFragment : BaseFragment(), CommonJsCall.CommonJsCallListener {
    private var mContainer: ViewGroup? = null
    private var mTopBarView: TopBarView? = null
    private var mImageBack: ImageView? = null
    /**
     * Sonic wrapper created in onViewCreated. Navigation such as loadUrl and goBack goes through
     * it, and webView holds the view it built. onDestroy releases it and sets it to null.
     */
    private var mWebView: SonicWebView? = null
    /**
     * The view built by mWebView. It receives script callbacks, reloads and background changes,
     * and is the view the payment, visibility and parameter managers work on.
     */
    var webView: CommonWebView? = null
        private set
    private var mLayoutContent: LinearLayout? = null
    private var mViewLoading: ViewLoading? = null
    private var mViewError: ViewError? = null
    private var mSharePopupMenu: SharePopupMenu? = null
    private var mMallPayManager: MallPayManager? = null
    private var mZhimaUrl: String? = null
    /**
     * Pending callback from onShowFileChooser. onActivityResult answers it with the picked file's
     * Uri, or null on cancel, then clears it.
     */
    var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    private var mVisibilityManager: WebViewVisibilityManager? = null
    private var mParamsManager: H5ParamsManager? = null
    /**
     * Pending single-Uri callback from the openFileChooser overloads. onActivityResult serves it
     * before filePathCallback when both are set.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    private var mAuthManager: AuthManager? = null
    private var mAuthListener: LRAuthListener? = null
    private var mListener: Listener? = null
    /**
     * True when the arguments ask for it or the URL has notitle=true. It hides the top bar in
     * onViewCreated and again when the page reports PageLoaded.
     */
    private var hideTopbar = false
    /**
     * From the handle_close_event argument. When true, any CloseActivityEvent finishes the page;
     * when false, only one whose isForceClose() is true does.
     */
    private var close = false
    private var mIsSupportDialog = false
    private var hide_topbar_with_backbutton = false
    private var isTranparent = false
    /**
     * Page URL. onCreate trims it and adds the network parameter. shouldOverrideUrlLoading
     * replaces it with each trusted link the web view goes on to load, so later reloads and error
     * handling use the newest address.
     */
    var url = ""
    private var image = ""
    private var rightUrl = ""
    var rightText = ""
    var hasShare = true
    override var title = ""
    /**
     * From the backFinish argument. onBackPressed keeps the user in this fragment only when the
     * web history stepped back and this is false.
     */
    private var backFinish = true
    /**
     * Token handed to CookieUtils.syncCookie each time cookies are synced.
     */
    private var h5Token = ""
    private var mRightTextColor = ""
    private var mShareTitle = ""
    private var mShareDesc = ""
    private var mShareImg = ""
    private var mShareUrl = ""
    /**
     * Share target read from the shareTo query parameter. onShareClick turns an empty value into
     * "all", and showShareMenu treats "all" as a request to open the popup.
     */
    private var mShareTo = ""
    private var mShare_page = ""
    private var mFromWhere = ""
    private var wx_uname = ""
    private var wx_path = ""
    /**
     * Maps a page URL to a path fragment registered by the "forceFinish" prompt. isBackFinish
     * looks up the current URL here to decide whether Back should leave the fragment directly.
     */
    private val backFinishMap: MutableMap<String, String?> = HashMap()
    /**
     * Maps a page URL to the title the web view reported for it. onBackPressed and onPageStarted
     * use it to put back the title of a page being returned to.
     */
    private val mTitleHashMap: MutableMap<String, String> = HashMap()
    /**
     * Main-thread handler used to defer the district rank capture. onDestroy drops all of its
     * pending messages.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Bridge dispatcher. buildJsBridgeMethods registers the same method map with it that it hands
     * to the Sonic view.
     */
    private val mJsCall = CommonJsCall(this)
    /**
     * Bridge "callShare". A null payload does nothing. Missing keys become empty strings through
     * optString, and wxType becomes 0 through optInt, so a payload with only "url" still opens the
     * full share popup.
     */
    private val mShareMethod: IJSBridgeMethod = IJSBridgeMethod { s, s2, jsonObject -> jsonObject?.let {
        val relateId = it.optString("relateId")
        val url = it.optString("url")
        val title = it.optString("title")
        val description = it.optString("desc")
        val imageUrl = it.optString("imageUrl")
        val shareTo = it.optString("shareTo")
        val sharePage = it.optString("sharePage")
        val wxUname = it.optString("wxUname")
        val wxPath = it.optString("wxPath")
        val wxType = it.optInt("wxType")
        showShareMenu(
            relateId,
            url,
            title,
            description,
            imageUrl,
            shareTo,
            sharePage,
            wxUname,
            wxPath,
            wxType
        )
    } }
    private val mLoginMethod: IJSBridgeMethod = IJSBridgeMethod { s, s2, jsonObject -> goLogin() }
    /**
     * Bridge "mallPay". Forwards the payload and the bridge's second argument to MallPayManager.
     * Nothing happens before the manager exists or after onDestroy has cleared it.
     */
    private val mPayMethod: IJSBridgeMethod = IJSBridgeMethod { s, s2, jsonObject -> jsonObject?.let{
        mMallPayManager?.pay(it, s2)
    } }
    /**
     * Bridge "registerVisibilityChangeCallback". The manager later reports "visible" from onResume
     * and "hidden" from onPause.
     */
    private val mVisibilityMethod: IJSBridgeMethod = IJSBridgeMethod { s, s2, jsonObject -> mVisibilityManager?.registerCallback(s2) }
    /**
     * Bridge "getParameters". The request and payload are handed to H5ParamsManager, which works
     * on the same webView.
     */
    private val mParamsMethod: IJSBridgeMethod = IJSBridgeMethod { s, s2, jsonObject -> mParamsManager?.getParameters(s2, jsonObject) }
    /**
     * Chrome client for alerts, the "MyApp:" prompt command channel, title tracking and file
     * choosers. It is attached to the Sonic view in onViewCreated.
     */
    private var sonicWebChromeClient: SonicWebView.SonicWebChromeClient = object : SonicWebView.SonicWebChromeClient() {
        override fun onCloseWindow(window: WebView) {
            LivingLog.debug("BaseFragment", "onCloseWindow")
            onBackPressed()
        }

        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            // When the page is no longer valid, the alert counts as handled and no dialog is
            // shown.
            if (isPageInvalid) {
                return true
            }
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(StringUtils.getString(R.string.dq))
                .setMessage(message)
                .setPositiveButton(StringUtils.getString(R.string.nb), null)
            builder.setCancelable(false)
            builder.setIcon(R.drawable.ajm)
            builder.create().show()
            // The result is confirmed right after the dialog is shown, so the page's alert()
            // returns at once instead of waiting for the button.
            result.confirm()
            return true
        }

        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {
            // Command channel. A prompt whose text is "MyApp:" followed by JSON such as
            // {"func":"follow","args":["123",0]} is parsed and sent to a native action, here
            // followUser("123", 0). Other prompt texts are just confirmed.
            if (message.startsWith("MyApp:") && !TextUtils.isEmpty(message)) {
                // Drops the six characters of "MyApp:" and keeps the JSON that follows.
                val prefix = message.substring(6, message.length)
                if (!TextUtils.isEmpty(prefix)) {
                    try {
                        val jsonObject = JSONObject(prefix)
                        if (!jsonObject.isNull("func")) {
                            val func = jsonObject.getString("func")
                            if (!TextUtils.isEmpty(func) && func == "callShare") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    // callShare needs at least five args: relateId, url, title,
                                    // description and imageUrl. Shorter arrays are ignored.
                                    if (args.length() >= 5) {
                                        val type = args.getString(0)
                                        // A first arg of "areaRank" selects the rank-card path.
                                        // Because args[0] is also passed as relateId,
                                        // showDistrictRankView's own "areaRank" check passes.
                                        // args[1] is then used as the image URL for the card
                                        // capture.
                                        if (!TextUtils.isEmpty(type) && TextUtils.equals(
                                                "areaRank",
                                                type
                                            )
                                        ) {
                                            val relateId = args.getString(0)
                                            val url = args.getString(1)
                                            val title = args.getString(2)
                                            val description = args.getString(3)
                                            val imageUrl = args.getString(4)
                                            showDistrictRankView(
                                                relateId,
                                                url,
                                                title,
                                                description,
                                                imageUrl
                                            )
                                        } else {
                                            // Arguments 5 to 7 are optional mini-program fields,
                                            // defaulting to "" and 0. The share target is fixed to
                                            // "all", so this path always opens the popup menu.
                                            val wxUname = args.optString(5)
                                            val wxPath = args.optString(6)
                                            val wxType = args.optInt(7)
                                            val relateId = args.getString(0)
                                            val url = args.getString(1)
                                            val title = args.getString(2)
                                            val description = args.getString(3)
                                            val imageUrl = args.getString(4)
                                            showShareMenu(
                                                relateId,
                                                url,
                                                title,
                                                description,
                                                imageUrl,
                                                "all",
                                                mShare_page,
                                                wxUname,
                                                wxPath,
                                                wxType
                                            )
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "callShareTo") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    // callShareTo needs at least six args, with args[5] as the
                                    // share target. For example, ["", "u", "t", "d", "i", "all"]
                                    // still opens the popup, and any other target shares directly.
                                    if (args.length() >= 6) {
                                        val wxUname = args.optString(6)
                                        val wxPath = args.optString(7)
                                        val wxType = args.optInt(8)
                                        showShareMenu(
                                            args.getString(0),
                                            args.getString(1),
                                            args.getString(2),
                                            args.getString(3),
                                            args.getString(4),
                                            args.getString(5),
                                            mShare_page,
                                            wxUname,
                                            wxPath,
                                            wxType
                                        )
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "follow") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    // follow takes a uid and an int. followUser treats 0 as follow
                                    // and any other value as unfollow.
                                    if (args.length() >= 2) {
                                        val uid = args.getString(0)
                                        val follow = args.getInt(1)
                                        followUser(uid, follow)
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "login") {
                                goLogin()
                            } else if (!TextUtils.isEmpty(func) && func == "zhima") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    if (args.length() >= 1) {
                                        // The URL is kept until the verification activity returns
                                        // with request code 101 and RESULT_OK. onActivityResult
                                        // then opens it and finishes this page.
                                        mZhimaUrl = args.getString(0)
                                        openRealNameVerification()
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "forceFinish") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    if (args.length() >= 1) {
                                        val mForceFinishPagePath =
                                            args.getString(0)
                                        if (webView != null) {
                                            val currentUrl: String = if (!TextUtils.isEmpty(
                                                        webView?.url
                                                    )
                                            ) {
                                                webView?.url ?: ""
                                            } else {
                                                ""
                                            }
                                            if (!TextUtils.isEmpty(
                                                    currentUrl
                                                )
                                            ) {
                                                backFinishMap[currentUrl] =
                                                    mForceFinishPagePath
                                            }
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "reloadUrl") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    if (args.length() >= 1) {
                                        // Opens the URL in a new inner page and finishes this one,
                                        // instead of reloading in place.
                                        val reloadUrl = args.getString(0)
                                        LivingLog.info("h5debug", "reloadUrl=$reloadUrl")
                                        openUrl(reloadUrl, false, true)
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "showMyIncome") {
                                // Turns the top bar's right button into a link to the current
                                // user's record URL, opened without share, and makes it visible.
                                val str = StringUtils.getString(R.string.dr)
                                val recordUrl = StringUtils.getTixianRecordUrl(UserUtilsLite.getUserId())
                                setTopBarTitle(str, recordUrl, false)
                                if (mTopBarView != null) {
                                    mTopBarView?.rightView?.visibility = View.VISIBLE
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "PageLoaded") {
                                LivingLog.info("GNM673", "ActivityH5Inner PageLoaded")
                                // Hiding waits for the page's own signal, so the bar stays usable
                                // until the page reports it has loaded.
                                if (mTopBarView != null && hideTopbar) {
                                    mTopBarView?.visibility = View.GONE
                                }
                                if (mImageBack != null && hideTopbar) {
                                    mImageBack?.visibility = View.GONE
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "activeFollow") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    if (args.length() >= 1) {
                                        val uid = args.getString(0)
                                        if (!TextUtils.isEmpty(uid)) {
                                            // Shows the follow dialog and posts a UserBean of type
                                            // 48 for the uid. activeFollowCancel below posts type
                                            // 49 without the dialog. An empty uid does nothing.
                                            FollowDialogManager.getInstance()
                                                .showDialog(activity, 1, uid)
                                            val userBean = UserBean(48)
                                            userBean.mUserId = uid
                                            EventBusManager.getInstance().getDefaultBus().post(userBean)
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "auth") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    // Only the "wx" channel starts an auth flow. Any other value
                                    // is ignored.
                                    if (args.length() >= 1 && TextUtils.equals(
                                            "wx",
                                            args.getString(0)
                                        )
                                    ) {
                                        startWeixinAuth()
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "activeFollowCancel") {
                                if (!jsonObject.isNull("args")) {
                                    val args = jsonObject.getJSONArray("args")
                                    if (args.length() >= 1) {
                                        val uid = args.getString(0)
                                        if (!TextUtils.isEmpty(uid)) {
                                            val userBean = UserBean(49)
                                            userBean.mUserId = uid
                                            EventBusManager.getInstance().getDefaultBus().post(userBean)
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(func) && func == "modifyUser") {
                                val mUserInfo =
                                    Intent(activity, ModifyUserActivity::class.java)
                                // Request code 2 makes onActivityResult reload the web view after
                                // the user-edit screen returns, whatever its result.
                                startActivityForResult(mUserInfo, 2)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Every prompt is confirmed and reported as handled, so the system never shows its own
            // prompt dialog and the page gets a confirm with no entered value.
            result.confirm()
            return true
        }

        // Caches the title per URL, with a null URL stored under "". For pages opened from "noble"
        // the page's title wins and the argument title is the fallback. Otherwise the argument
        // title wins whenever it is non-empty.
        override fun onReceivedTitle(view: WebView, title: String) {
            LivingLog.debug("BaseFragment", "onReceivedTitle: title=$title")
            val url = view.url
            mTitleHashMap[url ?: ""] = title
            if (TextUtils.equals(mFromWhere, "noble")) {
                if (!TextUtils.isEmpty(title)) {
                    mTopBarView?.titleView?.text = title
                } else {
                    mTopBarView?.titleView?.text = this@H5InnerFragment.title
                }
            } else {
                if (!TextUtils.isEmpty(this@H5InnerFragment.title)) {
                    mTopBarView?.titleView?.text = this@H5InnerFragment.title
                } else {
                    mTopBarView?.titleView?.text = title
                }
            }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri?>?>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            // A chooser still waiting gets null first, so its request is closed before the new
            // callback replaces it.
            if (this@H5InnerFragment.filePathCallback != null) {
                this@H5InnerFragment.filePathCallback?.onReceiveValue(null)
            }
            this@H5InnerFragment.filePathCallback = filePathCallback
            val intent = Intent(activity, GalleryActivity::class.java)
            // Request code 1 is answered in onActivityResult, which passes back the first picked
            // image.
            startActivityForResult(intent, 1)
            return true
        }

        // The older single-Uri overloads pass empty strings down to the three-argument version,
        // which stores the callback and opens the gallery.
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            openFileChooser(uploadMsg, "")
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
            openFileChooser(uploadMsg, acceptType, "")
        }

        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            uploadMessage = uploadMsg
            val intent = Intent(
                activity,
                GalleryActivity::class.java
            )
            startActivityForResult(intent, 1)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // don't have implementation currently
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest) {
            // don't have implementation currently
        }
    }
    /**
     * Lock for the double-checked lazy creation in getAuthManager.
     */
    private val mAuthLock = Any()

    init {
        // A fragment has no context before onAttach, so at construction this usually leaves
        // mAuthListener null. startWeixinAuth creates it when needed.
        context?.let {
            mAuthListener = LRAuthListener(it)
        }
    }

    private fun goLogin() {
        ActivityJumpUtils.jumpLoginActivity(activity)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onTitleTextClick(view: View) {
        onBackPressed()
    }

    private fun onShareClick(view: View) {
        // Empty share fields get fallbacks. For example, with no share query parameters and a
        // title bar reading "Events", the title and description become "Events". The image becomes
        // the image argument or a saved app icon, the URL becomes the trimmed page URL, and the
        // target becomes "all".
        if (TextUtils.isEmpty(mShareTitle)) {
            mShareTitle =
                if (mTopBarView?.titleView != null) mTopBarView?.titleView?.text.toString() else StringUtils.getString(com.qihoo.login.R.string.app_name)
        }
        if (TextUtils.isEmpty(mShareDesc)) {
            mShareDesc = mShareTitle
        }
        if (TextUtils.isEmpty(mShareImg)) {
            if (TextUtils.isEmpty(image)) {
                val path = FileUtilsLite.getShareIconFile()
                // The icon drawable is written to the share icon file. Its path is used only if
                // the file exists after saving, so mShareImg may stay empty.
                val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ajm)
                BitmapUtilsLite.saveBitmap(bitmap, path)
                if (path != null && path.exists()) {
                    mShareImg = path.absolutePath
                }
            }else{
                mShareImg = image
            }
        }
        if (TextUtils.isEmpty(mShareUrl)) {
            mShareUrl = url
        }
        if (!TextUtils.isEmpty(mShareUrl)) {
            // This trim strips every character up to the space, control characters included, from
            // both ends.
            mShareUrl = mShareUrl.trim { it <= ' ' }
        }
        if (TextUtils.isEmpty(mShareTo)) {
            mShareTo = "all"
        }
        showShareMenu(
            "",
            mShareUrl,
            mShareTitle,
            mShareDesc,
            mShareImg,
            mShareTo,
            mShare_page,
            wx_uname,
            wx_path,
            0
        )
    }

    private fun onBackPressed() {
        // A registered back-finish path wins, and the listener is told to close without the web
        // history being touched.
        if (isBackFinish) {
            mListener?.onBackRequested(isBackFinish)
            return
        }
        // The fragment stays only when goBack reports success and backFinish is false. It then
        // puts back the cached title of the page now shown and removes that entry. Otherwise the
        // host decides what Back does.
        if (mWebView != null && mWebView?.goBack() == true && !backFinish) {
            try {
                val currentUrl = webView?.url
                val title = mTitleHashMap[currentUrl]
                if (!TextUtils.isEmpty(title)) {
                    mTopBarView?.titleView?.text = title
                    mTitleHashMap.remove(currentUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mListener?.onBackRequested(isBackFinish)
        }
    }

    /**
     * Opens the right-button URL in a new inner page without finishing this one.
     */
    private fun onTitleClick(url: String, hasshare: Boolean, view: View) {
        openUrl(url, hasshare, false)
    }

    private fun openRealNameVerification() {
        // Goes to the verification input screen, whose result comes back with code 101, when
        // isAvailable approves the package manager. Otherwise it starts UnApplyRealNameActivity.
        if (ZhimaVerificationInputActivity.isAvailable(activity?.packageManager)) {
            val intent = Intent(activity, ZhimaVerificationInputActivity::class.java)
            startActivityForResult(intent, 101)
        } else {
            UnApplyRealNameActivity.start(activity)
        }
    }

    private fun getWXUserInfo(accessToken: String, openId: String) {
        // Builds the userinfo request from the token and openid and runs WxUserInfoTask on the IO
        // worker. The task is given this fragment along with the URL, openid and token.
        val url = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                accessToken +
                "&openid=" +
                openId
        val task = WxUserInfoTask(url, this@H5InnerFragment, openId, accessToken)
        JobWorker.submit_IO(task)
    }

    /**
     * Domain suffixes that isTrustedUrl refuses before any other check. Null until
     * parseWebViewBlackWhiteSchemaList finds a black_list array.
     */
    private var blackList: List<String>? = null
    /**
     * Entries that make a host trusted through BlackWhiteList.hostMatches. findWhiteListMatch also
     * uses them to pick the cookie domain.
     */
    private var whiteList: List<String>? = null
    /**
     * URL prefixes that isSchemaUrl treats as app schemes, in addition to YohooConfig.isAppScheme.
     */
    private var schemaList: List<String>? = null
    /**
     * Reads the stored JSON with optional black_list, white_list and schema_list arrays. Absent
     * arrays leave their list unchanged. A parse failure leaves any list not yet assigned at its
     * earlier value, null on first use.
     */
    private fun parseWebViewBlackWhiteSchemaList() {
        val allowedSources = PreferenceManager.getWebViewSchemaConfig()
        if (!TextUtils.isEmpty(allowedSources)) {
            try {
                val jsonObject = JSONObject(allowedSources)
                val bl = jsonObject.optJSONArray("black_list")
                if (bl != null) {
                    blackList = (JSONUtils.fromJson(
                        bl.toString(),
                        object : TypeToken<List<String>>() {}.type
                    ) as List<String>)
                }
                val wl = jsonObject.optJSONArray("white_list")
                if (wl != null) {
                    whiteList = (JSONUtils.fromJson(
                        wl.toString(),
                        object : TypeToken<List<String>>() {}.type
                    ) as List<String>)
                }
                val sl = jsonObject.optJSONArray("schema_list")
                if (sl != null) {
                    schemaList = (JSONUtils.fromJson(
                        sl.toString(),
                        object : TypeToken<List<String>>() {}.type
                    ) as List<String>)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun extractDomain(url: String): String? {
        val host = Uri.parse(url).host
        if (TextUtils.isEmpty(host)) {
            return null
        }
        val urlPattern = "[a-zA-Z0-9\\-_]+(\\.[a-zA-Z0-9\\-_]+)+" //匹配域名正则表达式
        val pattern = Pattern.compile(urlPattern)
        val matcher = pattern.matcher(host!!)
        return if (matcher.matches()) {
            matcher.group(0)
        } else null
    }

    private fun isTrustedUrl(url: String?): Boolean {
        try {
            if (url == null) {
                return false
            }
            val origin = extractDomain(url) ?: return false
            if (isBlackListed(origin)) {
                return false
            }
            return if (isWhiteListed(origin)) {
                true
            } else origin.endsWith(".360.cn") || origin.endsWith(".360.com") || origin.endsWith(
                ".so.com"
            ) || origin.endsWith(".360kan.com") || origin.endsWith(".360pay.cn") || origin.endsWith(
                ".alipay.com"
            ) || origin == "streamhost.example" || origin.endsWith(".streamhost.example") || origin.endsWith(".tvhost.example")
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Starts a new inner H5 page for the URL with the given share flag and, when finishSelf is
     * set, finishes this one. An empty URL does nothing.
     */
    private fun openUrl(url: String, showShare: Boolean, finishSelf: Boolean) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = JumpUtils.H5Inner.create(url)
        intent.setShowShare(showShare)
        intent.start()
        if (finishSelf) {
            finishPage()
        }
    }

    /**
     * Plain suffix match on the extracted domain. For example, an entry "h.example" matches
     * "x.h.example". A null or empty list blocks nothing.
     */
    private fun isBlackListed(domain: String): Boolean {
        if (blackList != null) {
            if (blackList!!.isNotEmpty()) {
                for (item in blackList!!) {
                    if (domain.endsWith(item)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun isWhiteListed(domain: String): Boolean {
        if (whiteList != null) {
            if (whiteList!!.isNotEmpty()) {
                for (item in whiteList!!) {
                    if (BlackWhiteList.hostMatches(domain, item)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Unlike isWhiteListed, this uses a substring match and returns the first matching entry,
     * which syncCookies passes to CookieUtils. Null when the URL is empty, has no domain, or
     * nothing matches.
     */
    private fun findWhiteListMatch(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val domain = extractDomain(url!!)
        if (domain != null) {
            if (whiteList != null) {
                if (whiteList!!.isNotEmpty()) {
                    for (item in whiteList!!) {
                        if (domain.contains(item)) {
                            return item
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * True for the app's own schemes or any URL that starts with a schema_list entry. loadPage and
     * shouldOverrideUrlLoading hand such URLs to other activities instead of the web view.
     */
    private fun isSchemaUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        if (YohooConfig.isAppScheme(url)) {
            return true
        } else if (schemaList != null) {
            for (item in schemaList!!) {
                if (url.startsWith(item)) {
                    return true
                }
            }
        }
        return false
    }

    private fun syncCookies(url: String) {
        val matchUrl = findWhiteListMatch(url)
        CookieUtils.syncCookie(activity, url, h5Token, matchUrl)
    }

    /**
     * The listener is created here if init ran without a context. Auth completion then leads to
     * getWXUserInfo through LRAuthListener.
     */
    private fun startWeixinAuth() {
        if (mAuthListener == null) {
            context?.let {
                mAuthListener = LRAuthListener(it)
            }
        }
        getAuthManager()?.auth(AuthManager.AuthChannel.WEIXIN, mAuthListener)
    }

    /**
     * Only relateId "areaRank" is handled. A DistrictHostInfoView is added to the container below
     * a top margin. The capture and removal run on a later main-thread message rather than inside
     * this call.
     */
    private fun showDistrictRankView(relateId: String, avatar: String, title: String, description: String, imageUrl: String) {
        LivingLog.debug("BaseFragment", "relateId:$relateId" +"avatar:$avatar"+ "nickname:$title"+"exp:$description"+"text:$imageUrl")
        if (TextUtils.isEmpty(relateId)  || !TextUtils.equals(
                "areaRank",
                relateId
            )) {
            return
        }
        //展示房间内信息
        val h5InnerContainer = mContainer ?: return
        val hostInfoView = DistrictHostInfoView(context)
        hostInfoView.setHostInfo(title, description, imageUrl)
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.hf), 0, 0)
        h5InnerContainer.addView(hostInfoView, layoutParams)
        mHandler.post { refreshDistrictView(hostInfoView, avatar, h5InnerContainer) }
    }

    /**
     * Cookies are synced first, then the URL is routed. App-scheme URLs go to JumpUtils and this
     * page finishes. Trusted http(s) URLs load here. Untrusted http(s) URLs open in a new inner
     * page and this one finishes. Anything else gets a toast and is reported with the original url
     * as the referrer.
     */
    private fun loadPage(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        syncCookies(url!!)
        if (isSchemaUrl(url)) {
            JumpUtils.H5Inner.jump(AppEnvLite.getContext(), url)
            finishPage()
            return
        }
        if (url.startsWith("https://") || url.startsWith("http://")) {
            if (isTrustedUrl(url)) {
                mWebView?.loadUrl(url)
            } else {
                JumpUtils.H5Inner.jump(AppEnvLite.getContext(), url)
                finishPage()
            }
        } else {
            ToastUtils.showToast(
                getActivity(),
                StringUtils.getString(R.string.crq)
            )
            UserHttpManager.reportInvalidUrl(this.url, url)
        }
    }

    /**
     * Sets the right button's text, its color (mRightTextColor if it parses, else the default),
     * and a click that opens url. An empty title or url leaves the button as it was.
     */
    private fun setTopBarTitle(title: String, url: String, showshare: Boolean) {
        mTopBarView?.let {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                return@let
            }
            it.rightView?.text = title
            if (TextUtils.isEmpty(mRightTextColor)) {
                it.rightView?.setTextColor(resources.getColor(R.color.a5d))
            } else {
                try {
                    it.rightView?.setTextColor(Color.parseColor(mRightTextColor))
                } catch (e: Exception) {
                    it.rightView?.setTextColor(resources.getColor(R.color.a5d))
                }
            }

            it.rightView?.setOnClickListener { v ->
                onTitleClick(url, showshare, v)
            }

        }

    }

    /**
     * Adds the current network type as the "network" parameter, so both the first load and later
     * links tell the page how the device is connected.
     */
    private fun appendNetworkParam(url: String): String {
        return JumpUtils.H5Inner.appendParams(
            url,
            mutableMapOf("network" to WSUtil.getNetWorkType(getActivity()))
        )
    }

    /**
     * Sends a success result to the page's appAuthCallback: a JSON object with errno "0", an empty
     * errorMsg, openid, token, nickname and headimgurl. The JSON goes through
     * StringUtils.replaceSingleQuot before it is placed inside single quotes in the javascript:
     * URL.
     */
    fun sendAuthResult(
        openid: String,
        token: String,
        nickname: String,
        headimgurl: String
    ) {
        val result = StringBuilder()
        try {
            val js = JSONStringer()
            js.`object`()
            js.key("errno")
            js.value("0")
            js.key("errorMsg")
            js.value("")
            js.key("openid")
            js.value(openid)
            js.key("token")
            js.value(token)
            js.key("nickname")
            js.value(nickname)
            js.key("headimgurl")
            js.value(headimgurl)
            js.endObject()
            result.append(js.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val appCallback = StringUtils.replaceSingleQuot(result.toString())
        webView?.loadUrl("javascript:appAuthCallback('$appCallback')")
    }

    /**
     * The argument comes from support_dialog and isTranparent from the transparent query
     * parameter. In dialog mode the top bar is hidden and the web view cleared. Otherwise the web
     * view stays transparent when isTranparent is set and is white when it is not.
     */
    private fun applyBackground(transparent: Boolean) {
        if (transparent) {
            if (isTranparent) {
                mContainer?.setBackgroundResource(R.drawable.aeb)
                mLayoutContent?.setBackgroundResource(R.drawable.aeb)
            } else {
                mContainer?.setBackgroundResource(R.drawable.ahq)
            }
            if (mTopBarView != null) {
                mTopBarView?.visibility = View.GONE
            }
            webView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        } else {
            if (context != null) {
                webView?.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            }
            if (isTranparent) {
                webView?.setBackgroundResource(com.qihoo.qchat.R.color.color_transparent)
                mContainer?.setBackgroundResource(R.drawable.aeb)
                mLayoutContent?.setBackgroundResource(R.drawable.aeb)
            } else {
                webView?.setBackgroundResource(com.qihoo.qchat.R.color.white)
                mContainer?.setBackgroundResource(R.drawable.ahq)
            }
        }
    }

    /**
     * Posts a ChargeResult on the default bus before asking the host to finish. Every path that
     * ends this page, including routing elsewhere and closing on events, goes through here.
     */
    private fun finishPage() {
        EventBusManager.getInstance().getDefaultBus().post(ChargeResult())
        mListener?.onFinish()
    }

    /**
     * Creates the AuthManager at most once, guarded by mAuthLock. A second check inside the lock
     * stops two threads from both creating one.
     */
    private fun getAuthManager(): AuthManager? {
        if (mAuthManager == null) {
            synchronized(mAuthLock) {
                if (mAuthManager == null) {
                    mAuthManager = AuthManager(context)
                }
            }
        }
        return mAuthManager
    }

    /**
     * Holds the context weakly, so a completion after that context is gone is ignored. Only
     * onComplete does anything, starting the user-info fetch. Errors and cancel are ignored.
     */
    inner class LRAuthListener(activity: Context) : AuthListener {
        private var contextRef: WeakReference<Context> = WeakReference(activity)
        override fun onComplete(
            openid: String,
            token: String,
            channel: AuthManager.AuthChannel
        ) {
            if (contextRef.get() == null) {
                return
            }
            try {
                getWXUserInfo(token, openid)
            } catch (e: java.lang.Exception) {
            }
        }

        override fun onError(errCode: String, errMsg: String, channel: AuthManager.AuthChannel) {}
        override fun onCancel() {}

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity becomes the listener only if it implements Listener. Otherwise finish
        // and back requests go nowhere.
        mListener = context as? Listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Missing arguments default to "" or false, so a bundle without "URL" leads to the
            // empty-URL toast and finishPage below.
            url = bundle.getString("URL", "")
            image = bundle.getString("image", "")
            rightUrl = bundle.getString("rightUrl","")
            rightText = bundle.getString("rightText","")
            hasShare = bundle.getBoolean("share")
            title = bundle.getString("title", "")
            backFinish = bundle.getBoolean("backFinish")
            setFrom(bundle.getInt("from"))
            hideTopbar = bundle.getBoolean("hideTopbar")
            h5Token = bundle.getString("h5token", "")
            close = bundle.getBoolean("handle_close_event", false)
            mRightTextColor = bundle.getString("rightTextColor", "")
            mIsSupportDialog = bundle.getBoolean("support_dialog")
            hide_topbar_with_backbutton = bundle.getBoolean("force_hide_topbar")
        }
        if (!TextUtils.isEmpty(url)) {
            url = url.trim()
            val uri = Uri.parse(url)
            mShareTitle = uri.getQueryParameter("shareTitle") ?: ""
            mShareDesc = uri.getQueryParameter("shareContent") ?: ""
            mShareImg = uri.getQueryParameter("shareImage") ?: ""
            mShareUrl = uri.getQueryParameter("shareLinkurl") ?: ""
            mShareTo = uri.getQueryParameter("shareTo") ?: ""
            mShare_page = uri.getQueryParameter("sharePage") ?: ""
            mFromWhere = uri.getQueryParameter("fromWhere") ?: ""
            wx_uname = uri.getQueryParameter("wxUname") ?: ""
            wx_path = uri.getQueryParameter("wxPath") ?: ""
            isTranparent = uri.getBooleanQueryParameter("transparent", false)
            // The query can only turn hideTopbar on. It never clears a true value from the
            // arguments.
            if (!hideTopbar) hideTopbar =
                "true".equals(uri.getQueryParameter("notitle"), ignoreCase = true)
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(
                getActivity(),
                StringUtils.getString(R.string.crn)
            )
            finishPage()
        } else {
            // The network parameter and the list parsing happen only for a non-empty URL. An empty
            // one leaves the lists null and asks the host to finish.
            url = appendNetworkParam(url)
            parseWebViewBlackWhiteSchemaList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.s5, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        mContainer = view.findViewById(R.id.atj)
        mLayoutContent = view.findViewById(R.id.ati)
        mTopBarView = view.findViewById(R.id.d4)
        mViewError = view.findViewById(R.id.e2)
        mImageBack = view.findViewById(R.id.hx)
        mViewLoading = view.findViewById(R.id.e3)
        mImageBack?.setOnClickListener{v -> onBackClick(v)}
        mTopBarView?.setBackgroundResource(com.qihoo.qchat.R.color.white)
        mTopBarView?.findViewById<TextView>(R.id.dew)?.setOnClickListener{v -> onTitleTextClick(v)}
        mTopBarView?.titleView?.text = title
        // The right button starts hidden whenever sharing is on but any share field is still
        // missing from the query. setTopBarTitle can later give it a different text and click
        // target.
        val onShare = isShareInfoMissing
        if (mTopBarView != null) {
            mTopBarView?.rightView?.visibility =
                if (onShare) View.GONE else View.VISIBLE
        }

        if (TextUtils.isEmpty(mRightTextColor)) {
            mTopBarView?.rightView?.setTextColor(resources.getColor(R.color.a5d))
        } else {
            try {
                mTopBarView?.rightView?.setTextColor(Color.parseColor(mRightTextColor))
            } catch (e: Exception) {
                mTopBarView?.rightView?.setTextColor(resources.getColor(R.color.a5d))
            }
        }
        // With the top bar hidden, the floating back image stays visible unless force_hide_topbar
        // was passed.
        if (hideTopbar) {
            if (mTopBarView != null) {
                mTopBarView?.visibility = View.GONE
            }
            if (mImageBack != null) {
                mImageBack?.visibility = if (hide_topbar_with_backbutton) View.GONE else View.VISIBLE
            }
        }
        // With sharing on, the right button shows the share icon and opens onShareClick, which
        // fills in any missing share fields.
        if (hasShare) {
            mTopBarView?.rightView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.xo,
                0,
                0,
                0
            )
            mTopBarView?.rightView?.setOnClickListener { v ->
                onShareClick(v)
            }
        }
        // Cookies are synced before the Sonic session is built for this URL, so the first request
        // can carry them.
        syncCookies(url)
        val mSonicWebViewContainer = view.findViewById<RelativeLayout>(R.id.dyq)
        mWebView = SonicHelper.getInstance(context)
            .setUserAgent(HttpUtils.getUserAgent())
            .buildSonic(url)
        // If no Sonic view could be built, none of the clients or managers are set up and no page
        // is loaded.
        if (mWebView != null) {
            mWebView?.setUserAgent(HttpUtils.getUserAgent())
                ?.setJSBridgeMethod(buildJsBridgeMethods())
                ?.setJSBridgeDefaultJSCall(DefaultJSCall("H5Inner"))
                ?.setDefaultTitle(StringUtils.getString(R.string.dn))
            webView = mWebView?.buildWebView(context)
            ViewUtils.setupWebView(webView)
            // Applied after setupWebView, so the background chosen here is what the page is drawn
            // over.
            applyBackground(mIsSupportDialog)
            mSonicWebViewContainer.addView(
                webView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mWebView?.setSonicWebChromeClient(sonicWebChromeClient)
            // The payment, visibility and parameter managers all work on the same webView. Their
            // bridge methods are no-ops until this point.
            mMallPayManager = MallPayManager(activity, MallPayManager.FROM.H5, webView)
            mVisibilityManager = WebViewVisibilityManager(webView)
            mParamsManager = H5ParamsManager(webView)
            mWebView?.setSonicClient(object : SonicWebView.SonicClient() {
                override fun onPageFinished(view: SonicWebView?, wvb: WebView?, url: String?) {
                    LivingLog.debug("BaseFragment", "onPageFinished ")
                    mViewLoading?.visibility = View.GONE
                }

                override fun onPageStarted(
                    view: SonicWebView?,
                    wvb: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    // Each new page shows the loading view, hides any earlier error, and puts back
                    // the title cached for that URL if there is one.
                    mViewLoading?.visibility = View.VISIBLE
                    mViewError?.visibility = View.GONE
                    val currentUrl = url
                    val title = mTitleHashMap[currentUrl]
                    if (!TextUtils.isEmpty(title)) {
                        mTopBarView?.titleView?.text = title
                    }
                }

                override fun onReceivedError(
                    view: SonicWebView,
                    webView: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    LivingLog.debug("BaseFragment", "onReceivedError code=$errorCode,desc=$description")
                    // Timeout, connect and host-lookup errors show the error view with a retry
                    // button. Any other error opens the fragment's url in an outside viewer
                    // through ACTION_VIEW. Both paths then hide the loading view, show the top bar
                    // and report the error.
                    if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                        ToastUtils.showToast(activity, StringUtils.getString(R.string.dt))
                        mViewError?.visibility = View.VISIBLE
                        mViewError?.retryView?.setOnClickListener { v -> onReloadClick(v) }
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this@H5InnerFragment.url))
                        startActivity(intent)
                        ToastUtils.showToast(
                            activity,
                            StringUtils.getString(R.string.ds)
                        )
                    }
                    mViewLoading?.visibility = View.GONE
                    if (mTopBarView != null) {
                        LivingLog.debug("BaseFragment", "reshow topbar")
                        mTopBarView?.visibility = View.VISIBLE
                    }
                    this@H5InnerFragment.webView?.onReceivedError()
                    WarningReportService.reportError(
                        "BaseFragment",
                        failingUrl,
                        errorCode,
                        description,
                        webView.url
                    )
                }

                private fun onReloadClick(v: View) {
                    // Retry shows the title again and reloads the current page, which shows the
                    // loading view again through onPageStarted.
                    mTopBarView?.titleView?.visibility = View.VISIBLE
                    this@H5InnerFragment.webView?.reload()
                }

                override fun onReceivedHttpError(
                    view: SonicWebView?,
                    webview: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // Reports the request URL, status code, reason phrase and page URL. The
                    // request and response are read only on Lollipop and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val report = WarningReportService
                        val urlStr: String = request!!.url.toString()
                        val errorCode = errorResponse!!.statusCode
                        val description = errorResponse.reasonPhrase
                        val originUrl = webview?.url
                        report.reportError("BaseFragment", urlStr, errorCode, description, originUrl)
                    }
                }

                override fun onReceivedSslError(
                    view: SonicWebView?,
                    webview: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // Records the failing URL and error text with code -1, since SslError has no
                    // numeric code here.
                    if (handler != null && error != null) {
                        val urlStr = error.url
                        val errorCode = -1
                        val description = error.toString()
                        val originUrl = webview?.url
                        WarningReportService.reportError(
                            ActiveDialogActivity.TAG,
                            urlStr,
                            errorCode,
                            description,
                            originUrl
                        )
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: SonicWebView?,
                    wvb: WebView?,
                    url: String?
                ): Boolean {
                    LivingLog.debug("BaseFragment", "shouldOverrideUrlLoading url = $url")
                    // An empty URL is consumed so the web view does not load it.
                    if (TextUtils.isEmpty(url)) {
                        return true
                    }
                    // App-scheme links are opened with ACTION_VIEW and always consumed. If no
                    // activity handles them, the link is silently dropped.
                    if (isSchemaUrl(url ?: "")) {
                        val intent = Intent("android.intent.action.VIEW")
                        intent.data = Uri.parse(url)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        return true
                    }
                    val newUrl = JumpUtils.H5Inner.appendParams(
                        url,
                        mutableMapOf("network" to WSUtil.getNetWorkType(context))
                    )
                    if (newUrl.startsWith("https://") || newUrl.startsWith("http://")) {
                        if (isTrustedUrl(newUrl)) {
                            this@H5InnerFragment.url = newUrl
                            return false
                        } else {
                            JumpUtils.H5Inner.jump(AppEnvLite.getContext(), newUrl)
                            finishPage()
                            return true
                        }
                    } else if (!newUrl.startsWith("mailto:")) {
                        // Other schemes get a toast and are reported with the current url. mailto:
                        // links are consumed without a toast.
                        ToastUtils.showToast(
                            context,
                            StringUtils.getString(R.string.crq)
                        )
                        UserHttpManager.reportInvalidUrl(this@H5InnerFragment.url, newUrl)
                    }
                    return true
                }

                override fun onRenderProcessGone(wv: WebView?, detail: RenderProcessGoneDetail?) : Boolean{
                    return false
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return null
                }
            })
            // The right button gets the argument's text and URL. With share on, a new inner page
            // opened from it also shows share.
            setTopBarTitle(rightText, rightUrl, hasShare)
            loadPage(url)
        }
    }

    /**
     * True only when sharing is on and any of the title, description, image or URL is still empty.
     */
    private val isShareInfoMissing: Boolean
        get() = hasShare && (TextUtils.isEmpty(mShareTitle) || TextUtils.isEmpty(mShareDesc) || TextUtils.isEmpty(
            mShareImg
        ) || TextUtils.isEmpty(mShareUrl))
    private val isBackFinish: Boolean
        get() {
            var back_finish = false
            if (webView != null) {
                val currentUrl = webView?.url
                val finishKey = backFinishMap[currentUrl]
                LivingLog.info("h5debug", "currentUrl=$currentUrl,path=$finishKey")
                if (currentUrl != null && !TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(
                        finishKey
                    )
                ) {
                    back_finish = currentUrl.contains(finishKey!!)
                }
            }
            LivingLog.info("h5debug", "isBackFinish=$back_finish")
            return back_finish
        }

    /**
     * Logs the share click. An empty or "all" target, in any case, opens the popup with the share
     * info and mini-program fields. Any other target shares directly through
     * SharePopupMenu.shareTo.
     */
    private fun showShareMenu(
        relateId: String?,
        url: String?,
        title: String?,
        description: String?,
        imageUrl: String?,
        shareTo: String?,
        sharePage: String?,
        wuname: String?,
        wpath: String?,
        wtype: Int
    ) {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5")
        if (TextUtils.isEmpty(shareTo) || "all".equals(shareTo, ignoreCase = true)) {
            mSharePopupMenu = SharePopupMenu(activity)
            mSharePopupMenu?.setShareInfo(
                relateId,
                url,
                title,
                description,
                imageUrl,
                sharePage
            )
            mSharePopupMenu?.setMiniProgram(
                wuname,
                wpath,
                wtype
            )
            mSharePopupMenu?.show(true)
        } else {
            SharePopupMenu.shareTo(
                getActivity(),
                relateId,
                url,
                title,
                description,
                imageUrl,
                shareTo,
                sharePage,
                wuname,
                wpath,
                wtype,
                ""
            )
        }
    }

    private fun followUser(uid: String?, follow: Int) { // follow 0 关注  1 取消关注
        // An empty uid gets a toast whose text depends on the direction, and nothing is sent.
        if (TextUtils.isEmpty(uid)) {
            if (follow == 0) {
                ToastUtils.showToast(
                    context,
                    StringUtils.getString(R.string.dl)
                )
            } else {
                ToastUtils.showToast(
                    context,
                    StringUtils.getString(R.string.dk)
                )
            }
            return
        }
        // Following a blacklisted user is refused with a toast, but unfollowing still goes ahead.
        if (BlackManager.getInstance().isInBlacklist(uid)) {
            if (follow == 0) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ajx))
                return
            }
        }
        if (follow == 0) {
            UserNetHelper.follow(uid, null)
        } else {
            UserNetHelper.unfollow(uid)
        }
    }

    /**
     * Turns on the view's drawing cache and builds the share image from a copy of it. On success
     * it shows an image-only share dialog. An invalid or empty bitmap, or any throwable, shows a
     * failure toast instead.
     */
    private fun captureDistrictView(v: DistrictHostInfoView, imgurl: String) {
        v.isDrawingCacheEnabled = true
        var bmp = v.drawingCache
        if (BitmapUtilsLite.isBitmapValid(bmp) && bmp!!.width > 0 && bmp.height > 0) {
                try {
                    // createBitmap makes a separate copy, so the share image does not use the
                    // view's own cache bitmap.
                    bmp = Bitmap.createBitmap(bmp)
                    DistrictRankUtil.createShareImage(
                        context,
                        imgurl,
                        bmp,
                        object : LiveHostRankCallback {
                            override fun onSuccess(path: String, tips: String) {
                                LivingLog.debug("BaseFragment", "showShareMenu:分享图片")

                                val liveFinishShareDialog =
                                    LiveFinishShareDialog(activity)
                                liveFinishShareDialog.setShareImage(
                                    path,
                                    StringUtils.getString(R.string.ax0)
                                )
                                liveFinishShareDialog.setImageOnly(true)
                                liveFinishShareDialog.show()
                                liveFinishShareDialog.setTitleText(StringUtils.getString(R.string.ax2))
                            }

                            override fun onFailed() {}
                        })
                } catch (e: Throwable) {
                    ToastUtils.showToastRes(activity, R.string.ax1)
                }
        } else {
                ToastUtils.showToastRes(activity, R.string.ax1)
        }
    }

    private fun refreshDistrictView(
        districtHostInfoView: DistrictHostInfoView,
        imgurl: String,
        container: ViewGroup
    ) {
        // The card is captured first and only then removed from the container, since capturing
        // needs the view.
        captureDistrictView(districtHostInfoView, imgurl)
        container.removeView(districtHostInfoView)
    }

    /**
     * Sends the result to the page's followResult with errorCode, errorMsg, uid and followType. If
     * building the JSON fails, the bare errorMsg, or "" for null, is sent instead.
     */
    private fun sendFollowResult(
        errorno: Int,
        errorMsg: String?,
        uid: String?,
        follow: Int
    ) {
        var msg = errorMsg
        try {
            val stringer = JSONStringer()
            stringer.`object`()
            stringer.key("errorCode")
            stringer.value(errorno)
            stringer.key("errorMsg")
            stringer.value(errorMsg)
            stringer.key("uid")
            stringer.value(uid)
            stringer.key("followType")
            stringer.value(follow)
            stringer.endObject()
            msg = stringer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val followMsg = StringUtils.replaceSingleQuot(msg ?: "")
        webView?.loadUrl("javascript:followResult('$followMsg')")
    }

    fun setFrom(from: Int) {}
    /**
     * Without a web view or a callback id the result is dropped and only logged. Otherwise the
     * payload goes to the page's callback through CommonWebView.callbackJS.
     */
    override fun callBackJS(callbackId: String?, jo: JSONObject?) {
        if (webView == null || TextUtils.isEmpty(callbackId)) {
            LogManager.getInstance().writeCodeLog(
                "H5InnerFragment",
                "callBackJS",
                1476,
                "BaseFragment",
                " call back js  webview is null:" + (webView == null) + " call back is null" + TextUtils.isEmpty(
                    callbackId
                )
            )
            return
        }
        webView?.callbackJS(callbackId, jo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Code 101 with RESULT_OK opens the stored verification URL in a new page and finishes
            // this one. Code 1 answers the file chooser. Code 2 reloads the page.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(mZhimaUrl)) {
                    openUrl(mZhimaUrl ?: "", false, true)
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    val bundle = data.getBundleExtra("pics")
                    if (bundle != null) {
                        val list = bundle.getSerializable("pics_array")
                        if (list != null) {
                            // The gallery returns its paths in "pics_array" inside the "pics"
                            // bundle. Only the first path is passed back to the page.
                            val array = list as ArrayList<*>?
                            if (array!!.size > 0) {
                                val path = array[0] as String
                                if (!TextUtils.isEmpty(path)) {
                                    // From Android Q on, the Uri comes from FileProvider with the
                                    // authority applicationId + ".fileProvider". Older versions
                                    // use Utils.getUriForFile.
                                    val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getApplicationId() + ".fileProvider", File(path))
                                    } else {
                                        Utils.getUriForFile(context, File(path))
                                    }
                                    // Only one pending callback is answered, the single-Uri one
                                    // first, and it is cleared after its one use.
                                    if (uploadMessage != null) {
                                        uploadMessage?.onReceiveValue(uri)
                                        uploadMessage = null
                                    } else if (filePathCallback != null) {
                                        val uris = arrayOf(uri)
                                        filePathCallback?.onReceiveValue(uris)
                                        filePathCallback = null
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // No result data means the pick was cancelled. The pending callback gets null
                    // so the page's chooser closes.
                    if (uploadMessage != null) {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    } else if (filePathCallback != null) {
                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    }
                }
            } else if (requestCode == 2) {    // reload
                webView?.reload()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Implemented by the host activity. onFinish ends the page, and onBackRequested receives the
     * isBackFinish value at the moment Back was handled.
     */
    interface Listener {
        fun onFinish()
        fun onBackRequested(isBackFinish: Boolean)
    }

    /**
     * Posting this event makes the fragment run loadPage and reload its web view.
     */
    class BackRefreshEvent

    /**
     * Releases the payment manager and the Sonic view, then clears pending handler messages so a
     * deferred district capture does not run after destruction.
     */
    override fun onDestroy() {
        if (mMallPayManager != null) {
            mMallPayManager?.destroy()
            mMallPayManager = null
        }
        if (mWebView != null) {
            mWebView?.onDestroy()
            mWebView = null
        }
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        if (isPageInvalid) {
            return
        }
        // Types 1 and 15 load the page again and reload. Types 3 and 4 report a follow or unfollow
        // result to the page as followType 0 or 1, with "success" when errno is 0. Other types are
        // ignored.
        when (userBean.type) {
            1, 15 -> {
                loadPage(url)
                webView?.reload()
            }
            3 -> if (userBean.errno != 0) {
                sendFollowResult(userBean.errno, userBean.errmsg, userBean.mUserId, 0)
            } else {
                sendFollowResult(userBean.errno, "success", userBean.mUserId, 0)
            }
            4 -> if (userBean.errno != 0) {
                sendFollowResult(userBean.errno, userBean.errmsg, userBean.mUserId, 1)
            } else {
                sendFollowResult(userBean.errno, "success", userBean.mUserId, 1)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(mShareResaultEventBusModel: ShareResaultEventBusModel?) {
        // The share outcome is sent to the page's appShareCallback as {"errno":..., "errmsg":...}.
        // If building the JSON fails, the bare errorMsg is sent instead.
        if (isPageInvalid || mShareResaultEventBusModel == null) {
            return
        }
        var msg = mShareResaultEventBusModel.errorMsg
        try {
            val stringer = JSONStringer()
            stringer.`object`()
            stringer.key("errno")
            stringer.value(mShareResaultEventBusModel.errorCode)
            stringer.key("errmsg")
            stringer.value(mShareResaultEventBusModel.errorMsg)
            stringer.endObject()
            msg = stringer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LivingLog.info("share", "分享结果回调$msg")
        val shareMsg = StringUtils.replaceSingleQuot(msg)
        webView?.loadUrl("javascript:appShareCallback('$shareMsg')")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(closeEvent: CloseActivityEvent?) {
        // With handle_close_event set, any close event finishes the page. Otherwise only a forced
        // one does, and only while the page is still valid.
        val shouldClose = if (!close) {
            closeEvent!!.isForceClose()
        } else true
        if (!isPageInvalid && closeEvent != null && shouldClose) {
            finishPage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(back: BackRefreshEvent) {
        // Runs loadPage for the stored url, then reloads the web view. Nothing happens before the
        // web view exists.
        if (webView != null) {
            loadPage(url)
            webView?.reload()
        }
    }

    override fun onPause() {
        super.onPause()
        CookieManager.getInstance().getCookie(".streamhost.example/")
        // Tells pages that registered through the visibility bridge that they are now hidden.
        mVisibilityManager?.notifyVisibility("hidden")
    }

    override fun onResume() {
        super.onResume()
        // Registers on the main bus at most once, then syncs cookies again so the page uses the
        // latest login state, and reports "visible".
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this)
        }
        syncCookies(url)
        mVisibilityManager?.notifyVisibility("visible")
    }

    /**
     * Maps the page-facing names callShare, requestLogin, mallPay,
     * registerVisibilityChangeCallback and getParameters to their handlers. The same map is
     * registered with mJsCall and returned for the Sonic view.
     */
    protected fun buildJsBridgeMethods(): HashMap<String, IJSBridgeMethod> {
        val jsMethodHashMap: HashMap<String, IJSBridgeMethod> = HashMap()
        jsMethodHashMap["callShare"] = mShareMethod
        jsMethodHashMap["requestLogin"] = mLoginMethod
        jsMethodHashMap["mallPay"] = mPayMethod
        jsMethodHashMap["registerVisibilityChangeCallback"] = mVisibilityMethod
        jsMethodHashMap["getParameters"] = mParamsMethod
        mJsCall.register(jsMethodHashMap)
        return jsMethodHashMap
    }
}
