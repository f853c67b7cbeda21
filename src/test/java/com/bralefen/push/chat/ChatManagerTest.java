/*
 * Builds a real GradualLayout inside an activity and binds a ChatManager to anchor a1 and room r1.
 * It then adds one chat for r1 and one for r2 and checks that the list holds only the r1 line. The
 * main looper is idled and the list measured and laid out by hand before it is read, so that its
 * child views exist to inspect.
 */
package com.bralefen.push.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.views.gradual.GradualLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's chat area: a message pushed to the room shows as a line with its writer's name;
 * a message of another room does not.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    /**
     * Builds a type-9 chat through the same factory the push path uses, with room and text spliced
     * into the JSON unescaped, so text must not contain quotes.
     */
    private static BaseChat pushed(String room, String text) {
        ChatEventMessage event = new ChatEventMessage();
        event.content = "{\"type\":9,\"text\":\"" + text + "\",\"roomid\":\"" + room + "\",\"extends\":{"
                + "\"user\":{\"uid\":\"u1\",\"nickname\":\"Ann\",\"level\":3}}}";
        return ChatFactory.createChat(event);
    }

    @Test
    public void pushedChatOfTheRoomShowsInItsChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradualLayout layout = new GradualLayout(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // The fixed 600 by 800 size gives the list room to lay out its rows in the measure and
        // layout calls below.
        root.addView(layout, new ViewGroup.LayoutParams(600, 800));
        activity.setContentView(root);
        ChatManager manager = new ChatManager(activity, layout, false);
        AuchorBean author = new AuchorBean();
        author.uid = "a1";
        // Binding sets the room the manager accepts; the r2 chat below is dropped because its
        // roomid differs.
        manager.bind(author, "r1");

        manager.addChat(pushed("r1", "hello"));
        manager.addChat(pushed("r2", "elsewhere"));
        // Chats can reach the adapter through posted work, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = layout.getRecyclerView();
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);

        assertEquals(1, list.getAdapter().getItemCount());
        // The line joins the nickname and the text with a full-width colon.
        assertEquals("Ann：hello", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
