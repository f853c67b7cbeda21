package com.bralefen.h5plugin

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * The host's part in an HJWebView's loading: allowed addresses, page events and errors.
 */
interface HJWebViewClient {
    /** True when the host took the (allowed) address itself. */
    fun handleUrlLoading(view: WebView?, url: String): Boolean

    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?)

    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    fun onSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse)

    fun onLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
