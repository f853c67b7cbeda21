package com.bralefen.proom.link;

import static com.bralefen.stub.TestServer.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.stub.TestServer;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.kailin.yohoo.R;
import com.openglesrender.BaseGLRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Going on mic in party room p501 with the camera effects' files in place: once the host accepts,
 * the camera preview shows; confirming it in its first mode (video) publishes the seat as visible
 * video (mode type 2) and connects the link, cancelling it withdraws the application.
 */
@RunWith(RobolectricTestRunner.class)
public class ProomLinkPreviewTest {
    @Rule
    public final TestServer server = TestServer.started();

    private final ProomLinkGroup group = new ProomLinkGroup();

    /** User 10001 in party room p501. */
    private void enterRoom() {
        TestServer.logIn("10001");
        PreferenceManagerLite.setString("sign", "sign-10001");
        PreferenceManagerLite.setInt("mediapipe_3dfaceu", 2);
        group.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        group.setScreenSurface(VideoRenderEngine.INSTANCE.createScreenSurface("proom", new BaseGLRenderer.ScreenSurfaceListener() {
        }));
        group.setRoomInfo("p501", "5001", false);
    }

    /** He applies for a seat and the host accepts. */
    private void applyAndGetAccepted() throws Exception {
        group.startLink("p501");
        awaitTrue(group::isInLink);
        ChatEventMessage accept = new ChatEventMessage();
        accept.action = 100;
        accept.content = "{\"type\":239,\"extends\":{\"uid\":\"10001\"}}";
        group.onAcceptChat((ChatProomMsgBean) ChatFactory.createChat(accept));
    }

    /** The user applies for a seat and the host accepts: the preview he gets. */
    private Dialog acceptedPreview() throws Exception {
        enterRoom();
        File libs = new File(DynamicLoaderMgr.getInstance().getLibraryPath());
        assertTrue(libs.mkdirs());
        for (String name : FilesWishList.Talk) {
            assertTrue(new File(libs, name).createNewFile());
        }
        applyAndGetAccepted();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PartyRoomCameraPreviewDialog && preview.isShowing());
        assertFalse(group.isOnMic());
        return preview;
    }

    @Test
    public void acceptedUserConfirmsThePreviewAndPublishesVideo() throws Exception {
        Dialog preview = acceptedPreview();
        preview.findViewById(R.id.q3).performClick();

        awaitTrue(group::isOnMic);
        assertFalse(preview.isShowing());
        assertEquals(2, LiveWidgetFactory.INSTANCE.getEffectWidget("10001").getRenderItemInfo().modeType);
    }

    /**
     * Without the camera effects' files he goes on mic in audio while they come from the server;
     * the next time he is accepted the preview shows (what it publishes: the test above).
     */
    @Test
    public void theEffectsFilesComeFromTheServerAndTheNextTimeThePreviewShows() throws Exception {
        enterRoom();
        applyAndGetAccepted();
        RoomTests.waitFor(group::isOnMic);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, LiveWidgetFactory.INSTANCE.getEffectWidget("10001").getRenderItemInfo().modeType);
        RoomTests.waitFor(() -> DynamicLoaderMgr.getInstance().isLoaded(Arrays.asList(FilesWishList.Talk)));

        group.cutLink();
        RoomTests.waitFor(() -> !group.isOnMic());
        // Off the mic, the published camera widget is released and no longer kept.
        assertNull(LiveWidgetFactory.INSTANCE.getEffectWidget("10001"));
        applyAndGetAccepted();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PartyRoomCameraPreviewDialog && preview.isShowing());
    }

    /** Cancelling the preview withdraws the application on the server. */
    @Test
    public void cancelledPreviewWithdrawsTheApplication() throws Exception {
        acceptedPreview().findViewById(R.id.b2z).performClick();

        awaitTrue(() -> !group.isInLink());
        assertFalse(group.isOnMic());
        assertFalse(server.data().getAsJsonObject("proomLinks").toString().contains("\"uid\":\"10001\""));
    }
}
