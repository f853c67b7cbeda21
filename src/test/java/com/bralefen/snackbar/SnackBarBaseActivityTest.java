/*
 * Builds MainActivity the way the app launches it, names it as the top activity of the running
 * task, and feeds a pop-window push through PushMessage. The test then polls the main looper until
 * a TSnackbar layout appears in the screen's snackBarContainer. It checks the bar's texts, button
 * and background gradient, then that the button starts ActivityH5Inner with the scheme URL and
 * that the bar is gone a second later. The second test posts a SnackBarBean straight to the global
 * event bus without naming the screen as top task, and expects no bar.
 */
package com.bralefen.snackbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.PushMessage;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.TSnackbar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A pop-window push shows its bar over the screen in front (the main screen, through its fragment
 * base); a tap on its button opens its scheme and the bar goes. A screen not in front ignores the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SnackBarBaseActivityTest {

    /**
     * Wraps one parsed PushPopWindowBean in a SnackBarBean, the shape the second test posts on the
     * global bus; any key the JSON leaves out is left to the bean's own parse.
     */
    private static SnackBarBean bar(String json) throws Exception {
        PushPopWindowBean push = new PushPopWindowBean();
        push.parse(new JSONObject(json));
        SnackBarBean bean = new SnackBarBean();
        bean.snackbar = new ArrayList<>();
        bean.snackbar.add(push);
        return bean;
    }

    /** The main screen as the app opens it, its window focused (it joins the push bus then). */
    private static ActivityController<MainActivity> mainScreen() {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().windowFocusChanged(true);
    }

    /**
     * Replaces the task list of the ActivityManager shadow with a single task whose top activity
     * is the given screen. The second test skips this call, so there the screen is not reported as
     * in front.
     */
    private static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Scans only the direct children of snackBarContainer and returns the first TSnackbar layout
     * it finds, or null when none is attached; nested views are not searched.
     */
    private static TSnackbar.SnackbarLayout shownBar(SnackBarBaseActivity activity) {
        ViewGroup layer = activity.snackBarContainer;
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof TSnackbar.SnackbarLayout) {
                return (TSnackbar.SnackbarLayout) layer.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void popWindowPushShowsItsBarOnTheScreenInFrontAndATapOpensItsScheme() throws Exception {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity activity = controller.get();
        onTop(activity);

        // A pop-window push (type 274) as the long connection hands it over.
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived("{\"type\":274,\"traceid\":\"pw-1\","
                + "\"text\":\"Come and say hi\",\"time\":1700000000,\"userid\":\"10001\",\"extends\":{\"uid\":\"20002\","
                + "\"title\":\"Mia is live\",\"scheme\":\"http://127.0.0.1/room?id=5\",\"button_text\":\"Go\",\"duration\":5,"
                + "\"bg_start_color\":\"#FFFFFF\"}}", 100);
        TSnackbar.SnackbarLayout shown = null;
        // Real sleeps between looper drains let background work post back to the main thread; 50
        // rounds of 100 ms give about five seconds before shown stays null and assertNotNull
        // fails.
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shownBar(activity);
        }

        assertNotNull(shown);
        assertEquals("Mia is live", shown.getTitleView().getText().toString());
        assertEquals("Come and say hi", shown.getMessageView().getText().toString());
        assertEquals(View.VISIBLE, shown.getActionView().getVisibility());
        // Opaque white, asked for as the background, is not taken for a colour left out.
        assertArrayEquals(new int[]{Color.WHITE, Color.WHITE}, ((GradientDrawable) shown.getContentLayout().getBackground()).getColors());

        // The click must start the web screen with the scheme as EXTRA_URL. A one-second idle of
        // the main looper must then be enough for the bar to leave the container.
        shown.getActionView().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityH5Inner.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/room?id=5", opened.getStringExtra(ActivityH5Inner.EXTRA_URL));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shownBar(activity));
        // Pausing, stopping and destroying the screen ends its lifecycle before another test
        // builds a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void aScreenNotInFrontIgnoresTheBar() throws Exception {
        MainActivity activity = mainScreen().get();

        // onTop is not called here, so the task list does not name this screen. The bar is posted
        // and the looper drained once, and nothing may be added to the container.
        EventBusManager.getInstance().getGlobalBus().post(bar("{\"title\":\"Mia is live\",\"content\":\"hi\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shownBar(activity));
    }
}
