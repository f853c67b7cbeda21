package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.kailin.yohoo.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-app web page loads the recharge records page from the stub server, and the bridge call
 * the page's script makes (getParameters) is answered through the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5InnerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        File dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("token", "t");
        // The server's web page rules trust its own host.
        PreferenceManagerLite.setString("webview_schema_config", "{\"white_list\":[\"127.0.0.1\"]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsServerPageAndAnswersBridgeCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JumpUtils.H5Inner.create(StringUtils.getRechargeRecordUrl("10001", "4")).start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityH5Inner activity = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.dyq)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        String loaded = shadow.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(HttpConstant.PAY.RECHARGE_RECORDS + "?uid=10001&type=4"));

        String html;
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("暂无充值记录"));
        Matcher call = Pattern.compile("var call = '(.*)';").matcher(html);
        assertTrue(call.find());

        // The page's prompt(call), as the browser hands it to the app.
        Object receiver = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Class.forName("android.webkit.JsResult$ResultReceiver")}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(Class.forName("android.webkit.JsResult$ResultReceiver"), receiver));
        assertTrue(shadow.getWebChromeClient().onJsPrompt(webView, loaded, call.group(1), "", result));

        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onParams(") && answer.endsWith(")"));
        JSONObject params = new JSONObject(answer.substring("onParams(".length(), answer.length() - 1));
        assertEquals("10001", params.getString("uid"));
        assertEquals(0, params.getInt("errno"));
    }
}
