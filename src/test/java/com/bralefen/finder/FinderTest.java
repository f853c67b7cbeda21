package com.bralefen.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.base.BaseApplication;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bytedance.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics: once the app's start has run Finder.init, the app's events reach the analytics SDK
 * with their parameters, unless the server switch turns Finder off.
 */
@RunWith(RobolectricTestRunner.class)
public class FinderTest {

    @Test
    public void eventsReachTheSdkWhileTheSwitchIsOn() throws Exception {
        final List<String> names = new ArrayList<>();
        final List<JSONObject> params = new ArrayList<>();
        AppLog.b((event, json) -> {
            names.add(event);
            params.add(json);
        });
        BaseApplication.getInstance().initBaseApplication();

        FinderEventsManager.reportFollowAnchor("10003", "3001", "search", null);
        PreferenceManagerLite.setInt("huoshan_finder_onoff", 0);
        FinderEventsManager.reportFollowAnchor("10001", "3002", "search", null);

        assertTrue(names.contains("follow_anchor"));
        int index = names.lastIndexOf("follow_anchor");
        assertEquals("10003", params.get(index).getString("anchor_id"));
        assertEquals("3001", params.get(index).getString("live_id"));
        // Switched off: the second follow is not sent.
        assertEquals(index, names.indexOf("follow_anchor"));
    }
}
