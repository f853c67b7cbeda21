/*
 * Hands packets to a ChatroomHelper, takes the service-start intent it issues and replays it into
 * a Robolectric-built BusinessHJReceiver. Each test checks where a packet ends up: the push
 * database, the notification manager or the event bus. The test instance subscribes to the event
 * bus for chats and IM messages and collects them in a list guarded by its own monitor, since the
 * handlers and the polling test thread both touch it. Setup order matters: the subscriber
 * registers and push init runs before the service is created and the helper built.
 */
package com.bralefen.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroom.CRLogger;
import com.bralefen.comm.im.AccountInfo;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.core.DefaultClientConfig;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Packets handed to the receiver service by the long-connection SDK reach their routes: a push is
 * stored once and notified, a chat-room message and an IM message reach the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessHJReceiverTest {
    /**
     * Every chat and IM event the bus delivers, in arrival order; it is read and written only
     * under its own monitor.
     */
    private final List<Object> events = new ArrayList<>();
    private ServiceController<BusinessHJReceiver> service;
    private ChatroomHelper sdk;

    /**
     * Both handlers take the list's lock because the bus can call them off the test thread while
     * the waits read the list.
     */
    @Subscribe
    public void onChat(BaseChat chat) {
        synchronized (events) {
            events.add(chat);
        }
    }

    @Subscribe
    public void onIm(ImMsgReceiver.ImMessage message) {
        synchronized (events) {
            events.add(message);
        }
    }

    @Before
    public void setUp() {
        // Registered before init so that no event posted during setup is missed; tearDown
        // unregisters so the instance is not kept across tests.
        EventBusManager.getInstance().getEventBus().register(this);
        // After the user's consent the app starts push, its own long connection among it.
        BaseApplication.getInstance().initBaseApplication();
        // The service is created but not started; each delivery starts it with the intent the
        // helper issued.
        service = Robolectric.buildService(BusinessHJReceiver.class).create();
        // The account uid 10001 matches the userid of the push used below; the helper's logger is
        // a no-op lambda.
        sdk = new ChatroomHelper(RuntimeEnvironment.getApplication(), new AccountInfo("10001", "t", null),
                DefaultClientConfig.CONFIG, "device", (tag, log) -> { });
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getEventBus().unregister(this);
    }

    /** The SDK delivers the packet; the service gets the start intent the SDK sent. */
    private void deliver(String infoType, String content) {
        // The infoType string picks the route (push, chatroom or im), and the content travels as
        // UTF-8 bytes.
        sdk.deliver(new MsgPacket(2080, 1, infoType, content.getBytes(StandardCharsets.UTF_8)));
        // getNextStartedService removes the intent from the queue, so each delivery consumes its
        // own start; if the helper started nothing, the assertion below fails here.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        // Runs the service's command handling on the intent the helper sent.
        service.withIntent(started).startCommand(0, 1);
    }

    /**
     * Waits about five seconds at most and returns without failing, so each caller asserts again
     * afterwards.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Counts rows with the given trace id, which measures how many times a push was stored.
     */
    private long stored(String traceId) {
        return DbManager.getInstance().count(PushBean.class, WhereBuilder.b("mTraceid", "=", traceId));
    }

    @Test
    public void pushIsStoredOnceAndNotified() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String push = "{\"type\":24,\"traceid\":\"tr-1\",\"text\":\"commented on your feed\",\"time\":1700000000,"
                + "\"userid\":\"10001\",\"extends\":{\"uid\":\"20002\"}}";

        deliver("push", push);
        // Storing and notifying can finish at different moments, so the wait covers both.
        waitFor(() -> stored("tr-1") == 1 && !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(1, stored("tr-1"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("commented on your feed", shadowOf(n).getContentText().toString());
        // A tap opens the message list the comment push is about.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The notification's tap intent carries a deep link into the private message list.
        assertTrue(tap.getDataString().startsWith("bralefen://bralefen.com/goto/privateList?"));

        // The same push again, with the same trace id.
        deliver("push", push);
        // There is nothing new to wait for, so a fixed pause and a looper idle give the duplicate
        // time to be processed before the checks that nothing changed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored("tr-1"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void chatRoomAndImPacketsReachTheEventBus() throws Exception {
        // The body is a JSON string nested inside the packet's JSON, hence the double escaping;
        // the chat's text comes from that body and its roomId from the outer packet.
        deliver("chatroom", "{\"opcode\":100,\"roomid\":\"r1\",\"sender\":\"20002\",\"level\":3,"
                + "\"body\":\"{\\\"type\\\":9,\\\"text\\\":\\\"hello room\\\"}\"}");
        deliver("im", "{\"sender\":\"20002\",\"msg\":\"hi\"}");
        // Two events are awaited, but their order is not fixed, so each kind is looked up by type.
        waitFor(() -> {
            synchronized (events) {
                return events.size() >= 2;
            }
        });
        synchronized (events) {
            BaseChat chat = (BaseChat) events.stream().filter(e -> e instanceof BaseChat).findFirst().get();
            assertEquals("hello room", chat.text);
            assertEquals("r1", chat.roomId);
            assertTrue(events.stream().anyMatch(e -> e instanceof ImMsgReceiver.ImMessage));
        }
    }
}
