package com.bralefen.proom.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.stub.StubServer;
import com.engine.utils.JSONUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.BaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * A party-room seat: the room's link group applies through the stub server, the accept chat (as
 * the chat room delivers it) puts the user on mic, and the room's synced users then give him a
 * seat. The room's permission answer tells the owner from a viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ProomLinkGroupSeatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File dataFile;

    @Before
    public void startServer() throws IOException {
        dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        PreferenceManagerLite.setString("uid", "10001");
        // Going on mic publishes the seat, whose stream session the user's sign asks for.
        PreferenceManagerLite.setString("sign", "sign-10001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedLinkState() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        return data.getAsJsonObject("proomLinks").getAsJsonArray("links").toString();
    }

    /** The p_user sync value the room gets for p501, read through the sync endpoint. */
    private ProomUsers syncedUsers() throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(HttpConstant.Sync.URL).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String keys = "[{\"key\":\"p_user\",\"id\":\"p501\",\"v\":0}]";
        connection.getOutputStream().write(("data=" + java.net.URLEncoder.encode(keys, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject value = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("p_user");
        return JSONUtils.fromJson(ProomUsers.class, value.get("data").toString());
    }

    @Test
    public void applyingAndBeingAcceptedGivesTheUserASeat() throws Exception {
        ProomLinkGroup group = new ProomLinkGroup();
        group.setRoomInfo("p501", "5001", true);

        group.startLink("p501");
        waitFor(group::isInLink);
        assertTrue(group.isInLink());
        assertFalse(group.isOnMic());
        assertTrue(savedLinkState().contains("\"uid\":\"10001\"") && savedLinkState().contains("applied"));

        // The host's accept reaches the room as a chat of type 239 naming the user.
        ChatEventMessage event = new ChatEventMessage();
        event.action = 100;
        event.content = "{\"type\":239,\"extends\":{\"uid\":\"10001\"}}";
        BaseChat chat = ChatFactory.createChat(event);
        group.onAcceptChat((ChatProomMsgBean) chat);
        waitFor(group::isOnMic);
        assertTrue(group.isOnMic());
        assertTrue(savedLinkState().contains("connected"));

        ProomDataCenter center = new ProomDataCenter();
        center.updateUsers(true, syncedUsers());
        assertEquals("seat_0", center.getViewId("10002"));
        assertEquals("seat_1", center.getViewId("10001"));
    }

    @Test
    public void thePermissionAnswerTellsTheOwnerFromAViewer() throws Exception {
        final PRoomPermission[] permission = new PRoomPermission[1];
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                permission[0] = new PRoomPermission();
                permission[0].parse(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
            }
        };
        ProomNetUtils.getMyPermission("p501", listener);
        waitFor(() -> permission[0] != null);
        assertFalse(PRoomPermission.canSetting(permission[0]));
        assertFalse(PRoomPermission.canManageLink(permission[0]));

        permission[0] = null;
        PreferenceManagerLite.setString("uid", "10002");
        ProomNetUtils.getMyPermission("p501", listener);
        waitFor(() -> permission[0] != null);
        assertTrue(PRoomPermission.isOwner(permission[0]));
        assertTrue(PRoomPermission.canSetting(permission[0]));
        assertTrue(PRoomPermission.canManageLink(permission[0]));
    }
}
