/*
 * One page session owning a single CommonWebView, made lazily by buildWebView with the stored user
 * agent and wired to two private adapters that forward WebView events to the host's optional
 * SonicClient and SonicWebChromeClient. The bases of both host types do nothing or decline by
 * default. The JSBridge exists from construction, so methods and the preload call can be
 * registered before the view exists; buildWebView then makes the view the bridge's answer channel.
 * Bridge messages are run only when their source host equals that of the page currently loaded.
 * After onDestroy, loadUrl and goBack do nothing.
 */
package com.bralefen.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.JSBridge;

import java.util.Map;

/**
 * One page session: builds the page's CommonWebView and hands its events to the host's
 * SonicClient and SonicWebChromeClient. Bridge calls the page makes through prompt() or
 * console.log() (JSON text, see JSBridge) from its own host go to the registered methods; prompt texts starting
 * with "MyApp:" are the older calls and go to the chrome client.
 */
public class SonicWebView {
    /**
     * The starting address, fixed for the session; loadUrl takes its own argument and does not
     * change it.
     */
    private final String url;
    private final JSBridge bridge = new JSBridge();
    private String userAgent;
    private String defaultTitle;
    private CommonWebView webView;
    private SonicClient sonicClient;
    private SonicWebChromeClient chromeClient;

    SonicWebView(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Applied at once when the view exists, otherwise by buildWebView later; an empty agent leaves
     * the WebView's current one in place.
     */
    public SonicWebView setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (webView != null && !TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        return this;
    }

    public SonicWebView setJSBridgeMethod(Map<String, IJSBridgeMethod> methods) {
        bridge.registerMethods(methods);
        return this;
    }

    public SonicWebView setJSBridgeDefaultJSCall(DefaultJSCall defaultJSCall) {
        bridge.setPreloadJSCall(defaultJSCall);
        return this;
    }

    /**
     * The title given to the host while the page has none of its own.
     */
    public SonicWebView setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return this;
    }

    public void setSonicClient(SonicClient sonicClient) {
        // May be set before or after buildWebView: the adapters read the field on each event, and
        // null means default handling.
        this.sonicClient = sonicClient;
    }

    public void setSonicWebChromeClient(SonicWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public CommonWebView buildWebView(Context context) {
        // A second call returns the first view, even for another context, so the bridge and
        // clients stay bound to one view.
        if (webView != null) {
            return webView;
        }
        webView = new CommonWebView(context);
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        // Bridge answers reach the page through CommonWebView.callbackJS.
        bridge.registerCallback(webView);
        webView.setWebViewClient(new ClientImpl());
        webView.setWebChromeClient(new ChromeClientImpl());
        return webView;
    }

    public void loadUrl(String url) {
        // Ignored before buildWebView or for an empty address.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Goes one page back; false when there is no page to go back to.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // The bridge is destroyed even when no view was ever built.
        bridge.destroy();
        if (webView != null) {
            webView.stopLoading();
            // A plain client replaces the adapter and the chrome client is dropped, so late
            // WebView events no longer reach the host.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(null);
            webView.destroy();
            // Cleared so loadUrl and goBack do nothing afterwards.
            webView = null;
        }
    }

    /**
     * The page's load events, as the host sees them.
     */
    public static class SonicClient {
        public void onPageStarted(SonicWebView view, WebView webView, String url, Bitmap favicon) {
        }

        public void onPageFinished(SonicWebView view, WebView webView, String url) {
        }

        public void onReceivedError(SonicWebView view, WebView webView, int errorCode, String description, String failingUrl) {
        }

        public void onReceivedHttpError(SonicWebView view, WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

        public void onReceivedSslError(SonicWebView view, WebView webView, SslErrorHandler handler, SslError error) {
        }

        /**
         * @return true when the host took the address itself
         */
        public boolean shouldOverrideUrlLoading(SonicWebView view, WebView webView, String url) {
            // Default: the WebView loads the address itself.
            return false;
        }

        public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
            // Default false: the WebView does not treat the lost render process as handled, and
            // the system then ends the app process.
            return false;
        }

        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // null lets the WebView fetch the resource normally.
            return null;
        }
    }

    /**
     * The page's browser-side events (dialogs, title, file choosing, permissions).
     */
    public static class SonicWebChromeClient {
        public void onCloseWindow(WebView window) {
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // false lets the WebView show its own dialog.
            return false;
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // false here also falls back to the WebView's own prompt dialog.
            return false;
        }

        public void onReceivedTitle(WebView view, String title) {
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        }

        public void onPermissionRequest(PermissionRequest request) {
        }

        public void onPermissionRequestCanceled(PermissionRequest request) {
        }
    }

    private class ClientImpl extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Super first, then the host, for the page-started, page-finished and error events.
            super.onPageStarted(view, url, favicon);
            if (sonicClient != null) {
                sonicClient.onPageStarted(SonicWebView.this, view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (sonicClient != null) {
                sonicClient.onPageFinished(SonicWebView.this, view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (sonicClient != null) {
                sonicClient.onReceivedError(SonicWebView.this, view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (sonicClient != null) {
                sonicClient.onReceivedHttpError(SonicWebView.this, view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The host hears the error before super's default handling, which cancels the request.
            if (sonicClient != null) {
                sonicClient.onReceivedSslError(SonicWebView.this, view, handler, error);
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a host client every address loads in the WebView.
            return sonicClient != null && sonicClient.shouldOverrideUrlLoading(SonicWebView.this, view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based callback is reduced to its url, so both forms reach the same host
            // method.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Without a host client this returns false, with the default outcome noted on the base
            // method.
            return sonicClient != null && sonicClient.onRenderProcessGone(view, detail);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = sonicClient == null ? null : sonicClient.shouldInterceptRequest(view, request);
            // A null from the host falls back to super, which lets the WebView load the resource
            // normally.
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }
    }

    private class ChromeClientImpl extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            if (chromeClient != null) {
                chromeClient.onCloseWindow(window);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return chromeClient != null && chromeClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The bridge route needs all four: a message, no "MyApp:" prefix, a prompt from the
            // page's host, and the bridge accepting it; otherwise the prompt goes to the host's
            // chrome client, e.g. JSON prompted by a frame from another host is not run.
            boolean handled = message != null && !message.startsWith("MyApp:") && fromPage(url) && bridge.handleJSCall(message);
            if (handled) {
                // The page's prompt() returns at once; answers come through callbacks.
                result.cancel();
            } else if (chromeClient != null) {
                // If the host does not handle it either, false lets the WebView show its own
                // prompt dialog.
                handled = chromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return handled;
        }

        /**
         * Whether a call comes from the page's own host, not from a frame or script of another.
         */
        private boolean fromPage(String address) {
            // Compared with the page loaded now, so after navigation the allowed host follows the
            // page, not the session's starting url.
            String page = webView == null ? null : webView.getUrl();
            // Only hosts are compared, not scheme or port, and two addresses that both lack a host
            // count as equal.
            return address != null && page != null && TextUtils.equals(Uri.parse(address).getHost(), Uri.parse(page).getHost());
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A null message becomes empty, and surrounding spaces are trimmed before the brace
            // check.
            String message = consoleMessage.message() == null ? "" : consoleMessage.message().trim();
            // Any console line shaped like a JSON object whose script (sourceId) comes from the
            // page's host goes to the bridge.
            if (message.startsWith("{") && message.endsWith("}") && fromPage(consoleMessage.sourceId())) {
                bridge.handleJSCall(message);
            }
            // super's default of false lets the WebView log the line as usual, bridge call or not.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (chromeClient != null) {
                // An empty title or one that is a raw http or https address counts as no title.
                boolean noTitle = TextUtils.isEmpty(title) || title.startsWith("http://") || title.startsWith("https://");
                // The default title is used only when one was set; otherwise the received value
                // passes through, even if empty.
                chromeClient.onReceivedTitle(view, noTitle && defaultTitle != null ? defaultTitle : title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Without a host client this returns false, leaving the request to the WebView's
            // default handling.
            return chromeClient != null && chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Forwarded only when a host client is set; otherwise this callback is not invoked
            // here.
            if (chromeClient != null) {
                chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Forwarded as is; without a host client the request is neither granted nor denied
            // here.
            if (chromeClient != null) {
                chromeClient.onPermissionRequest(request);
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (chromeClient != null) {
                chromeClient.onPermissionRequestCanceled(request);
            }
        }
    }
}
