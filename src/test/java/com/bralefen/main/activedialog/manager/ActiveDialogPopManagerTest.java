/*
 * Feeds a type 376 push through PushMessage and follows it until an activity is started. The host
 * activity gets window focus and is registered as the top task, so the card may go up over it. A
 * hierarchy listener records the title and subtitle of each view added to its followLayout. A
 * polling loop advances the main looper's clock until the countdown starts ActivityJumpCenter, and
 * the TestServer rule serves the room list the card draws from.
 */
package com.bralefen.main.activedialog.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.push.PushMessage;
import com.bralefen.snackbar.PushBarHostActivity;
import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pop-layer push (type 376, "voice_guide_room") asks the server for the rooms offered to new
 * users and shows the enter-room guide card over the screen in front; when its countdown runs out
 * the first room opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveDialogPopManagerTest {
    /**
     * The stub server answers the room request that the push leads to.
     */
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void voiceGuideRoomPushShowsTheGuideCardAndItsCountdownOpensTheRoom() throws Exception {
        PushBarHostActivity activity = Robolectric.buildActivity(PushBarHostActivity.class).setup().get();
        // Window focus and the faked running task make PushBarHostActivity look like the screen in
        // front, where the card is placed.
        activity.onWindowFocusChanged(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, PushBarHostActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // What the card says when it goes up over the screen.
        List<String> shownTitles = new ArrayList<>();
        // Captures the card's texts at the moment it is attached, because the card is removed
        // again once the room opens, as the final child count of 0 shows.
        activity.followLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shownTitles.add(((TextView) child.findViewById(R.id.I)).getText() + " / "
                        + ((TextView) child.findViewById(R.id.H)).getText());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // The ext field is itself a JSON string nested inside extends, hence the doubled escaping.
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived("{\"type\":376,\"traceid\":\"pop-1\","
                + "\"time\":1700000000,\"userid\":\"10001\",\"extends\":{\"popType\":\"float\","
                + "\"popInfo\":{\"slotId\":\"s1\",\"uniqueId\":\"voice_guide_room\"},"
                + "\"ext\":\"{\\\"user_type\\\":\\\"new\\\",\\\"tag\\\":\\\"voice_guide\\\"}\"}}", 100);
        Intent opened = null;
        // Up to 60 rounds, each sleeping 100 ms for background work and advancing the looper clock
        // 200 ms so the countdown's delayed posts fire; that is at most about 12 s of looper time.
        for (int i = 0; i < 60 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        // A one-element list shows the card was added exactly once.
        assertEquals(Collections.singletonList("Mia invites you / 8 friends are chatting"), shownTitles);
        assertNotNull(opened);
        assertEquals(ActivityJumpCenter.class.getName(), opened.getComponent().getClassName());
        // f1001 is the room the stub data offers first.
        assertEquals("f1001", opened.getStringExtra("playtid"));
        assertEquals(0, activity.followLayout.getChildCount());
    }
}
