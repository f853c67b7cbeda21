package com.bralefen.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * HJWebView loads only allowed addresses (others leave the page) and answers a page's bridge
 * calls through their callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HJWebViewTest {

    private static JsPromptResult promptResult() throws Exception {
        // JsPromptResult can't be built directly here. Its hidden ResultReceiver interface is
        // found by name and implemented by a proxy that answers every call with null. The proxy is
        // then passed to the constructor by reflection.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(HJWebViewTest.class.getClassLoader(),
                new Class<?>[]{receiverType}, (p, m, a) -> null);
        return ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
    }

    @Test
    public void loadsAllowedPagesAndAnswersBridgeCalls() throws Exception {
        // uid and token stand for a logged-in user; the getParameters answer is expected to echo
        // this uid.
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("token", "t");
        PreferenceManagerLite.setString("webview_schema_config", "{\"white_list\":[\"127.0.0.1\"]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebView webView = new HJWebView(activity);

        String page = HttpConstant.PAY.RECHARGE_RECORDS + "?uid=10001";
        webView.loadUrl(page);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        String call = "{\"method\":\"getParameters\",\"callback\":\"onParams\",\"data\":{}}";
        // onJsPrompt must report the call as handled. The answer comes later, so the main looper
        // is idled before it is read.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, page, call, "", promptResult()));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onParams("));
        // Strips the callback name and the closing parenthesis, so onParams({...}) leaves just the
        // JSON object.
        JSONObject params = new JSONObject(answer.substring("onParams(".length(), answer.length() - 1));
        assertEquals("10001", params.getString("uid"));
        assertFalse(params.getBoolean("primaryFlag"));

        // A call logged by a script from an address off the white list (a frame in the page) is not run.
        String other = "{\"method\":\"getParameters\",\"callback\":\"onOther\",\"data\":{}}";
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(other, "https://elsewhere.example/frame.js", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
        // The last script is still the earlier onParams answer, so the off-list console call
        // produced no answer.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onParams("));

        // An address off the server's white list is not loaded here; the page closes.
        webView.loadUrl("https://elsewhere.example/page");
        // The last loaded address stays the earlier page, and the hosting activity is finishing.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageThatAsksIsToldWhenItIsHidden() throws Exception {
        PreferenceManagerLite.setString("webview_schema_config", "{\"white_list\":[\"127.0.0.1\"]}");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HJWebView webView = new HJWebView(controller.get());
        String page = HttpConstant.PAY.RECHARGE_RECORDS + "?uid=10001";
        webView.loadUrl(page);

        String call = "{\"method\":\"registerVisibilityChangeCallback\",\"callback\":\"onShown\",\"data\":{}}";
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, page, call, "", promptResult()));
        // Pausing the activity is what fires the registered callback, with visibility hidden.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onShown({\"visibility\":\"hidden\"})", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
