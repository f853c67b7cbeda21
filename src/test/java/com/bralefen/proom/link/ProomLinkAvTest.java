package com.bralefen.proom.link;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.stub.TestServer;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.IWidget;
import com.engine.utils.JSONUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.openglesrender.BaseGLRenderer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Going on mic in party room p501, where Mei (10003) already sends her stream from a seat: once
 * the host accepts, the user's seat is published (its stream session comes from the live cloud
 * through the stub server) and the link connects with that stream; Mei's stream then plays over
 * her seat on the room's screen. Leaving the mic stops both.
 */
@RunWith(RobolectricTestRunner.class)
public class ProomLinkAvTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() throws IOException {
        server.start(data -> {
            JsonObject mei = new JsonObject();
            mei.addProperty("linkid", "link90");
            mei.addProperty("prid", "p501");
            mei.addProperty("uid", "10003");
            mei.addProperty("state", "connected");
            mei.addProperty("sn", "proom_link_10003_9");
            data.getAsJsonObject("proomLinks").getAsJsonArray("links").add(mei);
        });
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("sign", "sign-10001");
    }

    private String savedLinks() throws IOException {
        return server.data().getAsJsonObject("proomLinks").getAsJsonArray("links").toString();
    }

    /** The p_user sync value the room gets for p501, read through the sync endpoint. */
    static ProomUsers syncedUsers() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpConstant.Sync.URL).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        String keys = "[{\"key\":\"p_user\",\"id\":\"p501\",\"v\":0}]";
        connection.getOutputStream().write(("data=" + URLEncoder.encode(keys, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject value = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("p_user");
        return JSONUtils.fromJson(ProomUsers.class, value.get("data").toString());
    }

    private static boolean shows(TargetScreenSurface screen, String sn) {
        for (IWidget widget : new ArrayList<>(screen.getWidgets())) {
            if (widget instanceof H264Widget && sn.equals(((H264Widget) widget).getSn())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void goingOnMicPublishesAndPlaysTheOtherSeats() throws Exception {
        ProomDataCenter center = new ProomDataCenter();
        center.updateUsers(true, syncedUsers());
        TargetScreenSurface screen = VideoRenderEngine.INSTANCE.createScreenSurface("proom", new BaseGLRenderer.ScreenSurfaceListener() {
        });
        ProomLinkGroup group = new ProomLinkGroup();
        group.setScreenSurface(screen);
        group.setRoomInfo("p501", "5001", false);
        group.setDataCenter(center);

        group.startLink("p501");
        waitFor(group::isInLink);
        ChatEventMessage accept = new ChatEventMessage();
        accept.action = 100;
        accept.content = "{\"type\":239,\"extends\":{\"uid\":\"10001\"}}";
        group.onAcceptChat((ChatProomMsgBean) ChatFactory.createChat(accept));
        waitFor(group::isOnMic);

        // Published: the RTC engine runs, and the link went on mic with the session's stream.
        assertTrue(group.isOnMic());
        assertNotNull(group.getHostInEngine());
        String links = savedLinks();
        assertTrue(links, links.contains("\"uid\":\"10001\"") && links.contains("\"sn\":\"proom_link_10001_1\""));

        // Mei's seat is laid out: her stream plays there.
        group.updateUserRect(center.getUser("10003"), new Rect(100, 200, 300, 400));
        waitFor(() -> shows(screen, "proom_link_10003_9"));
        assertTrue(shows(screen, "proom_link_10003_9"));

        group.stopLink(false, null);
        waitFor(() -> !shows(screen, "proom_link_10003_9"));
        assertNull(group.getHostInEngine());
        assertTrue(!shows(screen, "proom_link_10003_9"));
    }
}
