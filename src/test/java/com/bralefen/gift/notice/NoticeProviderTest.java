/*
 * Feeds BaseChat objects into a NoticeProvider and records each Notice its consumer shows. The
 * provider shows the first notice at once and holds the rest until next is called while it is
 * visible. While hidden it shows nothing until setVisible(true).
 */
package com.bralefen.gift.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.gift.schedule.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's notice bar queue: one notice at a time, held while hidden, chats without text dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeProviderTest {

    private static BaseChat chat(int type, String text) {
        BaseChat chat = new BaseChat();
        chat.type = type;
        chat.text = text;
        chat.roomId = "r1";
        return chat;
    }

    @Test
    public void showsNoticesOneAfterAnotherAndWaitsWhileHidden() {
        NoticeProvider provider = new NoticeProvider();
        final List<Notice> shown = new ArrayList<>();
        provider.setConsumer(new Provider.Consumer<Notice>() {
            @Override
            public void show(Notice item) {
                shown.add(item);
            }
        });

        provider.add(chat(73, "first"));
        // Empty text is dropped, so the next notice shown is the type 134 chat's.
        provider.add(chat(80, ""));
        provider.add(chat(134, "second"));
        assertEquals(1, shown.size());
        assertEquals("first", shown.get(0).text);

        provider.setVisible(false);
        // Calling next while hidden shows nothing, and the queued notice waits.
        provider.next();
        assertEquals(1, shown.size());

        provider.setVisible(true);
        // Becoming visible shows the waiting notice without another call to next.
        assertEquals(2, shown.size());
        assertEquals("second", shown.get(1).text);
        assertEquals(134, shown.get(1).type);

        // The queue is now empty, so next shows nothing more.
        provider.next();
        assertEquals(2, shown.size());
        // convert also gives null for a chat whose text is null.
        assertTrue(provider.convert(chat(73, null)) == null);
    }
}
