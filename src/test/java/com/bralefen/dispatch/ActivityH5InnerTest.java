/*
 * Runs ActivityH5Inner against the TestServer rule and plays the browser's side of the page's
 * bridge. The prompt helper hands a call string to the WebChromeClient's onJsPrompt, as the page's
 * prompt() would. The app's answer is then read as the shadow WebView's last evaluated JavaScript.
 * Each test logs in and stores a web-view config naming the server's host, then opens a page
 * through JumpUtils.H5Inner, which only queues a start intent. openRechargeRecords builds the
 * activity from that intent and returns the first child of R.id.dyq as the WebView.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.TestServer;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.kailin.yohoo.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-app web page loads the recharge records page from the stub server, and the bridge calls
 * a page makes are answered through its callbacks: getParameters, and preloadRes, which fetches
 * and unpacks a resource package from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5InnerTest {
    /**
     * The rule's server answers the page URL the test reads back, and the package URL in the
     * preload call.
     */
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws Exception {
        // 10001 is the uid the recharge records URL carries and the getParameters answer must
        // return.
        TestServer.logIn("10001");
        // The server's web page rules trust its own host.
        PreferenceManagerLite.setString("webview_schema_config", "{\"white_list\":[\"127.0.0.1\"]}");
    }

    private WebView openRechargeRecords() {
        // start() only queues the intent on the application's shadow; the activity is built from
        // that intent in the next steps.
        JumpUtils.H5Inner.create(StringUtils.getRechargeRecordUrl("10001", "4")).start();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityH5Inner activity = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
        // Idling lets posted work, such as the page load, run before the WebView is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) ((ViewGroup) activity.findViewById(R.id.dyq)).getChildAt(0);
    }

    /** The page's prompt(call), as the browser hands it to the app. */
    private static boolean prompt(WebView webView, String call) throws Exception {
        // JsPromptResult's constructor takes the hidden JsResult.ResultReceiver type, so one is
        // built reflectively around a proxy whose methods all return null. The app's answer is
        // read from the evaluated JavaScript, never from this result.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(ActivityH5InnerTest.class.getClassLoader(),
                new Class<?>[]{receiverType}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        // Returns onJsPrompt's boolean, which is true when the client handled the prompt itself.
        return shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), call, "", result);
    }

    @Test
    public void loadsServerPageAndAnswersBridgeCall() throws Exception {
        WebView webView = openRechargeRecords();
        ShadowWebView shadow = shadowOf(webView);
        String loaded = shadow.getLastLoadedUrl();
        // startsWith rather than equals leaves room for parameters appended after uid and type.
        assertTrue(loaded, loaded.startsWith(HttpConstant.PAY.RECHARGE_RECORDS + "?uid=10001&type=4"));

        String html;
        // The shadow WebView does not run the page, so the test fetches the HTML itself. The call
        // string is then taken from the page's script with the regex.
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("暂无充值记录"));
        Matcher call = Pattern.compile("var call = '(.*)';").matcher(html);
        assertTrue(call.find());
        assertTrue(prompt(webView, call.group(1)));

        // The answer must have the form onParams(JSON). The substring drops the 9 characters of
        // "onParams(" and the closing parenthesis before the JSON is parsed.
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onParams(") && answer.endsWith(")"));
        JSONObject params = new JSONObject(answer.substring("onParams(".length(), answer.length() - 1));
        assertEquals("10001", params.getString("uid"));
        assertEquals(0, params.getInt("errno"));

        // The same call logged by a frame of another host gets no answer.
        shadow.getWebChromeClient().onConsoleMessage(new ConsoleMessage(call.group(1).replace("onParams", "onOther"),
                "https://elsewhere.example/frame.js", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("onParams("));
    }

    @Test
    public void preloadCallUnpacksThePackageInsideItsFolder() throws Exception {
        WebView webView = openRechargeRecords();
        // The call names a folder and a sub-name; the package must be unpacked under
        // files/h5res/v1.
        String call = "{\"method\":\"preloadRes\",\"callback\":\"onPreload\",\"data\":{\"folderName\":\"h5res\","
                + "\"subfixName\":\"v1\",\"url\":\"" + HttpConstant.H5.PACKAGE + "?name=rank\"}}";
        assertTrue(prompt(webView, call));
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each round so a
        // result posted from a download thread reaches the WebView.
        for (int i = 0; i < 100 && !"onPreload({\"result\":1})".equals(shadowOf(webView).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("onPreload({\"result\":1})", shadowOf(webView).getLastEvaluatedJavascript());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The package's files land inside the named folder and sub-name, and no v1.zip is left
        // beside them.
        assertTrue(new File(files, "h5res/v1/js/rank.js").isFile());
        assertTrue(!new File(files, "h5res/v1.zip").exists());

        // A folder name leading out of the app's folder is refused before any download.
        assertTrue(prompt(webView, call.replace("h5res", "../h5res")));
        // Read straight after the prompt with no polling, so the -1 answer must be evaluated
        // before the prompt returns.
        assertEquals("onPreload({\"result\":-1})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theDistrictRankShareHandsItsPictureToOtherAppsThroughTheAppsProvider() throws Exception {
        WebView webView = openRechargeRecords();
        // This call uses the MyApp: prefix with a func and args form, unlike the method and
        // callback JSON above. Its return value is not asserted; the dialog is awaited instead.
        prompt(webView, "MyApp:{\"func\":\"callShare\",\"args\":[\"areaRank\",\"\",\"Host\",\"No. 1\",\"\"]}");
        TestServer.awaitTrue("share dialog", () -> ShadowDialog.getLatestDialog() instanceof LiveFinishShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the third child of the dialog's content root; which target that is follows the
        // dialog's layout order.
        root.getChildAt(2).performClick();

        // The started intent is a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The read-grant flag on the send intent lets the app picked in the chooser open the
        // content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider finds the picture behind the address.
        try (Cursor found = RuntimeEnvironment.getApplication().getContentResolver().query(picture, null, null, null, null)) {
            assertTrue(found.moveToFirst());
            assertTrue(found.getLong(found.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void aRoomPageOpensWithTheRoomsAuthorAndRoom() {
        // The setters add the author and live ids to the URL. contains checks them as adjacent
        // parameters, authorId first, then liveId.
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(StringUtils.getContributeListUrl(true, false));
        inner.setAuthorId("7");
        inner.setLiveId("5001");
        inner.start();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = intent.getStringExtra(ActivityH5Inner.EXTRA_URL);
        assertTrue(url, url.contains("authorId=7&liveId=5001"));
    }
}
