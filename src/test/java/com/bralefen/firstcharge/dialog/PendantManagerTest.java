/*
 * Feeds PushBean objects of type 2003 straight into PushBean.parse and records what PendantManager
 * tells a listener. Each event is stored as "show " or "hide " plus the pendant's image. The
 * helper receive sets the push time and the window's start and end, then idles the main looper so
 * posted callbacks run before the asserts. The listener is added to the shared singleton, so it
 * hears every push that follows in the same test.
 */
package com.bralefen.firstcharge.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.push.PushPendantBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.staggeredfeed.views.pendant.RechargePendant;
import com.bralefen.staggeredfeed.views.pendant.RechargePendantReceiveListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A pendant push (type 2003) is shown to the feed while its time window holds, and hidden and
 * forgotten when the push itself falls outside it.
 */
@RunWith(RobolectricTestRunner.class)
public class PendantManagerTest {
    private final List<String> events = new ArrayList<>();
    private final RechargePendantReceiveListener listener = new RechargePendantReceiveListener() {
        @Override
        public void onPendantShow(RechargePendant pendant) {
            events.add("show " + pendant.getImage());
        }

        @Override
        public void onPendantHide(RechargePendant pendant) {
            events.add("hide " + pendant.getImage());
        }
    };

    /**
     * pushTime, start and end are in Unix seconds; the test derives them from
     * System.currentTimeMillis() / 1000.
     */
    private void receive(long pushTime, long start, long end) throws Exception {
        PushBean bean = new PushBean();
        bean.mType = 2003;
        bean.mTime = pushTime;
        bean.mBasePushMessage = new PushPendantBean();
        bean.parse(new JSONObject().put("display_img", "p.png").put("scheme", "bralefen://x")
                .put("from", "act").put("creatime", start).put("endtime", end));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pendantShowsInItsWindowOnly() throws Exception {
        PendantManager.getInstance().addListener(listener);
        long now = System.currentTimeMillis() / 1000;

        // The window runs from a minute ago to an hour ahead, and the push is sent now, so the
        // pendant shows.
        receive(now, now - 60, now + 3600);
        assertEquals("show p.png", events.get(events.size() - 1));

        // Same window, but the push is 7200 seconds old, before the window's start, so the pendant
        // hides.
        receive(now - 7200, now - 60, now + 3600);
        assertEquals("hide p.png", events.get(events.size() - 1));
        events.clear();
        // After the hide, the manager has let the pendant go, and a check reports a single hide.
        // Its image is null or empty: replace turns "hide null" into "hide ", so either form
        // passes.
        PendantManager.getInstance().checkPendant(false);
        assertEquals(1, events.size());
        assertEquals("hide ", events.get(0).replace("null", ""));
    }
}
