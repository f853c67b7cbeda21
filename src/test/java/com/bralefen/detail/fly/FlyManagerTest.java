/*
 * Runs a FlyManager with one recording row under Robolectric's paused main looper, so no time
 * passes until the test idles it. Three comments are queued at once: the first starts at once and
 * the other two wait. After 30 simulated seconds, the recorded order and strictly rising start
 * times show they ran one by one, the level-3 comment before the level-1 one. The static block
 * flag is then set, and a further comment must not reach the row.
 */
package com.bralefen.detail.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.push.bean.ChatEventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fly-screen banners: comments from the room's messages slide across a row one after another, the
 * waiting ones by gift level (high first); the fly-screen block drops them.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyManagerTest {

    /**
     * Builds a type-9 chat event with the given text and gift_level, and casts ChatFactory's
     * result to ChatMsg, which throws if the factory returns another type for it. The text goes
     * into the JSON unescaped, so it must not contain quotes.
     */
    private static ChatMsg comment(String text, int giftLevel) {
        ChatEventMessage event = new ChatEventMessage();
        event.content = "{\"type\":9,\"text\":\"" + text + "\",\"roomid\":\"r1\",\"extends\":{\"gift_level\":"
                + giftLevel + ",\"user\":{\"uid\":\"u1\",\"nickname\":\"Ann\",\"level\":3}}}";
        return (ChatMsg) ChatFactory.createChat(event);
    }

    /** A row that notes each item it starts, with the clock time. */
    private static class RecordingRow extends FlyView {
        /**
         * Parallel lists: index i of shown and times both describe the i-th item the row started.
         */
        final List<String> shown = new ArrayList<>();
        final List<Long> times = new ArrayList<>();

        RecordingRow(Activity activity) {
            super(activity);
        }

        /**
         * Records first, then delegates, so the row still runs the item and moves through its
         * states as usual.
         */
        @Override
        public void show(FlyItem item) {
            shown.add(item.text);
            times.add(SystemClock.uptimeMillis());
            super.show(item);
        }
    }

    @Test
    public void bannersShowOneAfterAnotherByLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingRow row = new RecordingRow(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        FlyManager manager = new FlyManager(Collections.singletonList(row));
        // Runs anything already posted to the main looper before comments arrive.
        shadowOf(Looper.getMainLooper()).idle();

        manager.addComment(comment("first", 1));
        manager.addComment(comment("low", 1));
        manager.addComment(comment("high", 3));
        // No looper time has passed yet, so only "first" has started; "low" and "high" are still
        // waiting while the row is busy.
        assertEquals(FlyView.STATE_RUNNING, row.getState());
        assertEquals("[first]", row.shown.toString());
        // Robolectric's SystemClock follows this simulated clock, so each later start records a
        // larger uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The waiting ones follow as the one before has moved on, the high level first.
        assertEquals("[first, high, low]", row.shown.toString());
        // Strictly rising times show each item started only after the one before it had moved on,
        // not all at once.
        assertTrue(row.times.get(1) > row.times.get(0) && row.times.get(2) > row.times.get(1));
        assertEquals(FlyView.STATE_IDLE, row.getState());

        // The flag is static, so the finally resets it and it cannot leak into later tests run in
        // the same JVM.
        CommentAreaBlockManager.flyScreenEffectBlocked = true;
        try {
            manager.addComment(comment("blocked", 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Still three after 5 simulated seconds: the blocked comment never started.
            assertEquals(3, row.shown.size());
        } finally {
            CommentAreaBlockManager.flyScreenEffectBlocked = false;
        }
    }
}
