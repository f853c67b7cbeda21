/*
 * Checks the hot-word row against the stub TestServer rule, with a callback that records each show
 * or hide and each tapped word in order. load() fetches asynchronously, so waitFor polls until the
 * row has children. canShow starts false, so a load alone leaves the row GONE until the flag is
 * set and show() is called. After release(), a second load for another room fills the row again.
 * The final list fixes the whole order: a hide and a show around the first room, the tapped word,
 * then a hide and a show for the second room.
 */
package com.bralefen.views.emojiedit.hotword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.stub.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The room's hot-word row loads the room's words from the server (others get the default words),
 * shows them only when its callback allows, and a tap hands the word to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class OutlayHotWordViewTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * Sleeps in 10 ms steps and drains the main looper each round, because the answer is posted
     * back from another thread. It gives up after five seconds without failing and leaves the
     * asserts that follow to report the timeout.
     */
    private static void waitFor(OutlayHotWordView view) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5_000; view.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheRoomsWordsAndHandsATappedWordOn() throws Exception {
        OutlayHotWordView view = new OutlayHotWordView(RuntimeEnvironment.getApplication(), null);
        // A single-element array, so the anonymous callback can read a flag the test changes
        // later; inner classes capture only effectively final locals.
        final boolean[] allowed = {false};
        final List<String> calls = new ArrayList<>();
        view.setCallback(new OutlayHotWordView.OutlayHotWordCallback() {
            @Override
            public void onShowChanged(boolean isShow) {
                calls.add("shown " + isShow);
            }

            @Override
            public boolean canShow() {
                return allowed[0];
            }

            @Override
            public void onHotwordClick(Hotword hotword) {
                calls.add("word " + hotword.getWord());
            }
        });
        view.init();

        view.load("10001", "f1001");
        waitFor(view);
        // Room f1001 gives three words, and the row stays GONE because canShow() still answers
        // false.
        assertEquals(3, view.getChildCount());
        assertEquals(View.GONE, view.getVisibility());

        allowed[0] = true;
        view.show();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Child 1 is the second word, which the final call list expects to be Lovely voice.
        view.getChildAt(1).performClick();

        view.release();
        view.load("10003", "f1003");
        waitFor(view);
        // Room f1003 has no words of its own, so the default list is shown, starting with Hello!
        assertEquals("Hello!", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("[shown false, shown true, word Lovely voice, shown false, shown true]", calls.toString());
    }
}
