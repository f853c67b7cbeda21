/*
 * Declares the callbacks an HJWebView's host implements for browser events. Their names and
 * parameters mirror Android's WebChromeClient, so each one lines up with the framework callback of
 * the same name.
 */
package com.bralefen.h5plugin

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The host's part in an HJWebView's browser events: older "MyApp:" prompts, alerts, title, file
 * choosing, permissions.
 */
interface HJWebChromeClient {
    fun onCloseWindow(window: WebView)

    fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback)

    /**
     * If this Boolean is handed back to WebView as is, true means the host answers the prompt
     * itself and must call confirm or cancel on result.
     */
    fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean

    fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean

    fun onReceivedTitle(view: WebView, title: String)

    fun onPermissionRequest(request: PermissionRequest)

    fun onPermissionRequestCanceled(request: PermissionRequest)

    /**
     * If the result reaches WebView unchanged, returning true means the host must later call
     * filePathCallback, with null when the user cancels.
     */
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean

    /**
     * The three openFileChooser forms differ only by the optional accept type and capture hint.
     * Unlike the onShowFileChooser callback, uploadMsg may be null here.
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>?)

    fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?)

    fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?)
}
