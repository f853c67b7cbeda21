/*
 * Drives a party-room link group and the permission request against the stub server, checking both
 * the group's own flags and the link state the server stored. The seat test must run its steps in
 * order: startLink has to leave the user in the link before the accept chat is fed in. The stored
 * state reads connected only after isOnMic turns true, and only then does the seat lookup run. The
 * permission test reuses one listener whose single-slot array is cleared between requests, so each
 * wait sees only the newest answer.
 */
package com.bralefen.proom.link;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.lidroid.xutils.BaseBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * A party-room seat: the room's link group applies through the stub server, the accept chat (as
 * the chat room delivers it) puts the user on mic, and the room's synced users then give him a
 * seat. The room's permission answer tells the owner from a viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ProomLinkGroupSeatTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws IOException {
        // Each test starts as user 10001; the permission test later switches to 10002 to get the
        // owner's answer.
        PreferenceManagerLite.setString("uid", "10001");
        // Going on mic publishes the seat, whose stream session the user's sign asks for.
        PreferenceManagerLite.setString("sign", "sign-10001");
    }

    /**
     * Returns the stored links array as raw JSON text, so the assertions match substrings such as
     * the uid pair or a state word instead of parsed fields.
     */
    private String savedLinkState() throws IOException {
        JsonObject data = server.data();
        return data.getAsJsonObject("proomLinks").getAsJsonArray("links").toString();
    }

    @Test
    public void applyingAndBeingAcceptedGivesTheUserASeat() throws Exception {
        ProomLinkGroup group = new ProomLinkGroup();
        group.setRoomInfo("p501", "5001", true);

        group.startLink("p501");
        // startLink completes asynchronously, so the test polls the group's flag; the assertTrue
        // after the wait fails if the wait ended without the flag set.
        waitFor(group::isInLink);
        assertTrue(group.isInLink());
        // Applying alone puts the user in the link but not on mic; going on mic needs the accept
        // below.
        assertFalse(group.isOnMic());
        assertTrue(savedLinkState().contains("\"uid\":\"10001\"") && savedLinkState().contains("applied"));

        // The host's accept reaches the room as a chat of type 239 naming the user.
        ChatEventMessage event = new ChatEventMessage();
        event.action = 100;
        event.content = "{\"type\":239,\"extends\":{\"uid\":\"10001\"}}";
        BaseChat chat = ChatFactory.createChat(event);
        // The factory's result is cast to ChatProomMsgBean, so the content's type must make the
        // factory build that class, or the cast throws.
        group.onAcceptChat((ChatProomMsgBean) chat);
        waitFor(group::isOnMic);
        assertTrue(group.isOnMic());
        assertTrue(savedLinkState().contains("connected"));

        ProomDataCenter center = new ProomDataCenter();
        // Seats come from the AV test's synced user list, not from this group: 10002 holds seat_0
        // and the accepted user 10001 holds seat_1.
        center.updateUsers(true, ProomLinkAvTest.syncedUsers());
        assertEquals("seat_0", center.getViewId("10002"));
        assertEquals("seat_1", center.getViewId("10001"));
    }

    @Test
    public void thePermissionAnswerTellsTheOwnerFromAViewer() throws Exception {
        // A one-element array lets the anonymous listener hand its parsed answer back; null means
        // no answer yet, which is what each wait polls for.
        final PRoomPermission[] permission = new PRoomPermission[1];
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                // Only a successful response fills the slot; onFailure leaves it null, so a failed
                // request ends the wait with nothing parsed.
                permission[0] = new PRoomPermission();
                permission[0].parse(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
            }
        };
        ProomNetUtils.getMyPermission("p501", listener);
        waitFor(() -> permission[0] != null);
        // As 10001 the answer grants neither settings nor link management.
        assertFalse(PRoomPermission.canSetting(permission[0]));
        assertFalse(PRoomPermission.canManageLink(permission[0]));

        // Clearing the slot before the second request keeps the first answer from satisfying the
        // next wait.
        permission[0] = null;
        // Switching the uid preference changes who the request is made as; as 10002 the same room
        // answers as its owner.
        PreferenceManagerLite.setString("uid", "10002");
        ProomNetUtils.getMyPermission("p501", listener);
        waitFor(() -> permission[0] != null);
        assertTrue(PRoomPermission.isOwner(permission[0]));
        assertTrue(PRoomPermission.canSetting(permission[0]));
        assertTrue(PRoomPermission.canManageLink(permission[0]));
    }
}
