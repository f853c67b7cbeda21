/*
 * Configures a manager with a channel, app, uid and sign, a render rect and a listener, then
 * starts publishing to a room. It polls the main looper until the listener reports either a
 * started stream id or a failure. The success case expects the stream id proom_link_10001_1 from
 * the stub server and a joined engine. It then switches modes through muteVideoAndAudio and reads
 * the engine's local video mute flag. The failure case uses a channel the stub does not know and
 * expects neither a stream id nor an engine.
 */
package com.bralefen.proom.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import com.bralefen.stub.TestServer;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * A link publish gets its stream session from the stub server, joins the RTC channel as publisher,
 * and the mode chosen afterwards reaches the RTC engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkPublishManagerTest {
    @Rule
    public final TestServer server = TestServer.started();
    /**
     * Volatile so that writes made by listener callbacks on any thread are seen by the polling
     * loops on the test thread.
     */
    private volatile String startedSn;
    private volatile boolean snFailed;

    @Test
    public void publishJoinsTheChannelAndTheChosenModeApplies() throws Exception {
        LinkPublishManager manager = new LinkPublishManager();
        manager.setPublishConfig(new LinkPublishManager.LinkPublishConfig("proom_link", "bralefen", "10001", "sign-10001"));
        manager.setRenderInfo(new LinkPublishManager.PublishRenderInfo(1, new Rect(0, 0, 360, 640), false, "video"));
        manager.setListener(listener());

        // startPublish returns true in the failing case too, so success is judged from the
        // listener callbacks, not from this value.
        assertTrue(manager.startPublish("room-7"));
        for (int i = 0; i < 100 && startedSn == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The session id the stub server hands out for uid 10001 on channel proom_link.
        assertEquals("proom_link_10001_1", startedSn);
        // The manager must keep the same stream id that it passed to onPublishStarted.
        assertEquals(startedSn, manager.getPublishStreamId());
        assertTrue(manager.isJoined());
        assertNotNull(manager.getHostInEngine());

        // Mode "video" leaves local video unmuted, while switching to "audio" mutes it, as the
        // next two checks show.
        manager.muteVideoAndAudio(true, false, "pub", "video");
        assertFalse(manager.getHostInEngine().isLocalVideoMuted());
        manager.muteVideoAndAudio(false, false, "pub", "audio");
        assertTrue(manager.getHostInEngine().isLocalVideoMuted());
        manager.stopPublish();
    }

    @Test
    public void unknownChannelGetsNoSessionAndJoinsNothing() throws Exception {
        LinkPublishManager manager = new LinkPublishManager();
        manager.setPublishConfig(new LinkPublishManager.LinkPublishConfig("no_channel", "bralefen", "10001", "sign-10001"));
        manager.setListener(listener());

        assertTrue(manager.startPublish("room-7"));
        // Same polling budget as the success case, about five seconds, ending once onGetSnFailed
        // has run.
        for (int i = 0; i < 100 && !snFailed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(snFailed);
        // Without a session the manager holds no stream id and never creates an engine.
        assertEquals(null, manager.getPublishStreamId());
        assertEquals(null, manager.getHostInEngine());
    }

    private LinkPublishManager.LinkPublishListener listener() {
        return new LinkPublishManager.LinkPublishListener() {
            @Override
            public void onFirstFrameAvailable(String uid, String sn) {
            }

            @Override
            public void onPublishStarted(String sn) {
                startedSn = sn;
            }

            @Override
            public void onGetSnFailed() {
                snFailed = true;
            }

            @Override
            public boolean shouldPublish() {
                return true;
            }

            @Override
            public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] volumeInfo, int totalVolume) {
            }
        };
    }
}
