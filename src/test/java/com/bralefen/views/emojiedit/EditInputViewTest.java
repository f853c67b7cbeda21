/*
 * Drives one EditInputView inside a bare Robolectric activity and records a copy of every message
 * the view posts to a main-looper Handler. The send child is clicked twice: once freely, and once
 * after setWaitTime. The test depends on the view's layout, because both the send button and the
 * edit field are reached by child index in the first LinearLayout. For that reason init() and
 * showInput(false) run before those lookups.
 */
package com.bralefen.views.emojiedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat input: the send button hands the typed text to the room's handler (message 101,
 * which the room sends to the server); a text typed during the room's slow mode is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInputViewTest {

    @Test
    public void sendHandsTheTextToTheRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditInputView input = new EditInputView(activity);
        activity.setContentView(input, new ViewGroup.LayoutParams(600, 200));
        List<Message> sent = new ArrayList<>();
        input.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // once handleMessage returns, which would clear what and obj before the asserts
                // read them.
                sent.add(Message.obtain(msg));
            }
        }, null);
        input.init();
        input.showInput(false);
        View send = ((LinearLayout) input.getChildAt(0)).getChildAt(1);

        input.setText("你好");
        send.performClick();
        // The text reaches the handler through the main looper, so the looper must be drained
        // before the messages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(EditInputView.MSG_SEND, sent.get(0).what);
        assertEquals("你好", sent.get(0).obj);

        input.setWaitTime(10, "慢速模式");
        input.setText("再说一句");
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one message: the second text is held back after setWaitTime(10, ...), and the edit
        // field's error carries the hint passed to setWaitTime.
        assertEquals(1, sent.size());
        assertEquals("慢速模式", String.valueOf(((android.widget.EditText) ((LinearLayout) input.getChildAt(0)).getChildAt(0)).getError()));
    }
}
