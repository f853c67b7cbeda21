/*
 * Robolectric tests that feed ChatFactory.createChat events built by one helper, which fixes the
 * action and room and varies only the JSON content. A comment of type 9 must become a ChatMsg
 * carrying its text, room, writer and style fields. A join of type 10 must become a ChatAudiences
 * with its user and member count. A payment of type 66 lacking a receiver must produce no bean.
 */
package com.bralefen.bean.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.push.bean.ChatEventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat-room messages become the chat beans the live room dispatches by type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFactoryTest {

    /**
     * Every event uses action 100 and room-1, so the assertions can expect that room from
     * getRelateid.
     */
    private static BaseChat chat(String content) {
        ChatEventMessage event = ChatEventMessage.obtain();
        event.action = 100;
        event.roomId = "room-1";
        event.content = content;
        return ChatFactory.createChat(event);
    }

    @Test
    public void commentBecomesChatLineWithItsWriterAndFlyStyle() {
        // Here extends.user is an object, and its yohoo_level is expected to land in the author's
        // level.
        BaseChat chat = chat("{\"type\":9,\"text\":\"hi\",\"extends\":{\"user\":{\"uid\":\"u7\",\"nickname\":\"Ann\","
                + "\"yohoo_level\":12},\"gift_level\":2,\"fly_color\":\"#ff0000\"}}");

        assertTrue(chat instanceof ChatMsg);
        ChatMsg msg = (ChatMsg) chat;
        assertEquals("hi", msg.text);
        assertEquals("room-1", msg.getRelateid());
        assertEquals("u7", msg.mAuthorBean.uid);
        assertEquals(12, msg.mAuthorBean.level);
        assertEquals(2, msg.giftLevel);
        assertEquals("#ff0000", msg.flyColor);
    }

    @Test
    public void joinCarriesUserAndCountAndPaymentWithoutReceiverIsDropped() {
        // Here extends.user is a bare uid string, not an object, yet it is expected in the author
        // bean's uid.
        BaseChat join = chat("{\"type\":10,\"extends\":{\"user\":\"u9\",\"total\":41}}");
        assertTrue(join instanceof ChatAudiences);
        assertEquals("u9", ((ChatAudiences) join).getAuchorBean().uid);
        assertEquals(41, ((ChatAudiences) join).getMemberCount());

        // Income updates read both users, so a payment naming only its sender is not delivered.
        assertNull(chat("{\"type\":66,\"extends\":{\"sender\":\"u1\"}}"));
    }
}
