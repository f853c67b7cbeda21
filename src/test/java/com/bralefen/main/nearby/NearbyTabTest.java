/*
 * Robolectric tests open MainActivity, switch to the nearby tab by clicking R.id.lq, and check its
 * list against the people and stored data of the TestServer rule. setUp stores a latitude and
 * longitude before the activity is built, so distances are measured from that place. Each test
 * first waits through names(4) for the list to fill. It then reaches rows through row, which lays
 * the list out so its view holders exist, and list, which lays out the whole window. Server
 * effects are read back through server.data(), and waitFor pumps the main looper between checks so
 * network callbacks reach the views.
 */
package com.bralefen.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The nearby tab from the bottom bar: the people near the stored location from the stub server,
 * the filter, "say hello" (free first, then paid: refused without the balance, taken from the
 * signed-in sender's), and the place fixed once location is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabTest {
    @Rule
    public final TestServer server = TestServer.started();
    /**
     * Built in setUp and already switched to the nearby tab there, so every test starts from this
     * state.
     */
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        // Stored before the activity is built, so the first request already carries this place.
        PreferenceManagerLite.setString("lat", "39.9042");
        PreferenceManagerLite.setString("lng", "116.4074");
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.lq).performClick();
    }

    @Test
    public void nearbyTabListsPeopleNearestFirst() {
        assertTrue(main.findViewById(R.id.lq).isSelected());
        // The location permission row leads, then the people by distance from the stored place.
        assertEquals(List.of("Mei", "Lin", "Bo"), names(4));
        // Row 0 is the location permission row, so row 2 is the second person, Lin.
        TextView distance = row(2).findViewById(R.id.distance);
        // The distance text must be digits, then m, then the online marker. The actual text is
        // passed as the message so that a failure shows it.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("\\d+m · 在线"));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.live_avatar).getVisibility());
    }

    @Test
    public void filterKeepsWomenOnline() {
        // Waits for the first load, so the filter acts on a filled list.
        names(4);
        main.findViewById(R.id.ai_).performClick();
        // The filter opens as a PopupWindow. By index, its content children are the gender group,
        // the online check box and the confirm view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        RadioGroup genders = (RadioGroup) ((android.view.ViewGroup) content).getChildAt(0);
        ((RadioButton) genders.getChildAt(2)).setChecked(true);
        ((CheckBox) ((android.view.ViewGroup) content).getChildAt(1)).setChecked(true);
        ((android.view.ViewGroup) content).getChildAt(2).performClick();

        // After filtering, the list holds three items and only one of them is a person row, since
        // names skips items without R.id.name.
        waitFor(() -> list().getAdapter().getItemCount() == 3);
        assertEquals(List.of("Lin"), names(2));
    }

    @Test
    public void paidHelloIsRefusedToAGuestAndTakenFromTheSignedInSender() throws IOException {
        names(4);
        // Row 1 is the first person, Mei, and user_action sends a greeting; the first greeting
        // from this sender is free.
        row(1).findViewById(R.id.user_action).performClick();
        waitFor(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));

        // The free greeting is used up: the next one costs 10 and the guest has no balance.
        row(1).findViewById(R.id.user_action).performClick();
        // String.valueOf turns a missing toast into the text "null", so the check returns false
        // instead of throwing while no toast has been shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足"));
        JsonObject data = server.data();
        // The server counts sent greetings per sender, keyed by user id or guest. The refused paid
        // greeting is not counted, so the guest stays at 1.
        assertEquals(1, data.getAsJsonObject("sayHello").getAsJsonObject("sent").get("guest").getAsInt());

        // Signed in, 10001 (balance 500) greets as itself: free, then paid from its balance.
        TestServer.logIn("10001");
        // After signing in, 10001 gets its own free greeting even though the guest already used
        // one on Mei.
        row(1).findViewById(R.id.user_action).performClick();
        waitFor(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        row(1).findViewById(R.id.user_action).performClick();
        // The paid success toast starts with the success text followed by the cost.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("打招呼成功，花费"));
        data = server.data();
        assertEquals(2, data.getAsJsonObject("sayHello").getAsJsonObject("sent").get("10001").getAsInt());
        // 500 before, minus the 10 the second greeting cost, leaves 490; the free greeting took
        // nothing.
        assertEquals(490, data.getAsJsonObject("users").getAsJsonObject("10001").get("balance").getAsInt());
    }

    @Test
    public void tapOpensTheLiveRoomOrTheProfile() {
        names(4);
        // Lin (row 2) is live in room 7001; Bo (row 3) is not live.
        row(2).findViewById(R.id.card).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityJumpCenter.class.getName(), live.getComponent().getClassName());
        // The live room id, 7001, goes to ActivityJumpCenter in the playtid extra.
        assertEquals("7001", live.getStringExtra("playtid"));

        row(3).findViewById(R.id.card).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        // A person who is not live opens PersonalActivity with the user id in the userid extra,
        // 10002 for Bo.
        assertEquals("10002", profile.getStringExtra("userid"));
    }

    @Test
    public void allowingLocationMeasuresFromTheNewFix() {
        names(4);
        // The device stands where Bo is: once 开启定位 is allowed, the list measures from there.
        PreferenceManagerLite.setString("bralefen.location", "39.93,116.42,北京市,北京市,朝阳区,建国路,1号");
        // The click asks for permission, and the request is read back from the activity's shadow
        // so the test can answer it.
        row(0).findViewById(R.id.location_permission_open).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // names(3).get(0) rereads the list each round until Bo leads. His distance is then 0m,
        // since the stored location is at his place.
        waitFor(() -> "Bo".equals(names(3).get(0)));
        assertEquals("0m · 在线", ((TextView) row(0).findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void allowingOnlyTheApproximateLocationMeasuresFromTheNewFix() {
        names(4);
        PreferenceManagerLite.setString("bralefen.location", "39.93,116.42,北京市,北京市,朝阳区,建国路,1号");
        row(0).findViewById(R.id.location_permission_open).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only the coarse permission is granted, so checkSelfPermission reports it as granted and
        // any other requested permission as denied. The list must still measure from the new
        // location.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = main.checkSelfPermission(request.requestedPermissions[i]);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        waitFor(() -> "Bo".equals(names(3).get(0)));
    }

    /** The people list, once the pager has made its page (null before). */
    private RecyclerView list() {
        // Measuring and laying out the window at 1080 by 1920 lets the pager create its page, so
        // rlw_list can be found. Before that page exists the view is missing and null is returned.
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerListViewWrapper<?, ?> wrapper = main.findViewById(R.id.rlw_list);
        return wrapper == null ? null : wrapper.getContentView();
    }

    /**
     * The list is laid out 4000 px tall so every row of these short lists is attached.
     * findViewHolderForAdapterPosition returns null for a row that is not attached, and reading
     * itemView then throws.
     */
    private View row(int position) {
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names on the person rows, once the list holds rows (footer included). */
    private List<String> names(int rows) {
        // Waits until the adapter holds at least that many items; the count includes the
        // permission row and the footer.
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() >= rows);
        List<String> names = new ArrayList<>();
        // Every item is read, and items without R.id.name, such as the permission row, are
        // skipped.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            TextView name = row(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Checks the condition first, then sleeps 10 ms and idles the main looper each round so posted
     * callbacks run. It throws an AssertionError after about 5 s or when the sleep is interrupted.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
