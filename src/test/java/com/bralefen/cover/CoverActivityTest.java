/*
 * Robolectric tests of the launch screen CoverActivity, run against a TestServer rule. On a first
 * start, agreeing to the privacy dialog must hand on to MainActivity and let base init run, while
 * declining must finish without going on. A cached cover must stay until it is skipped or tapped.
 * A signed-in user without a nickname must see the first-login page exactly once, and covers
 * fetched from the start-up settings must show on the next start. Each test moves the main
 * looper's clock by hand, because the screen posts its steps with delays.
 */
package com.bralefen.cover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.location.Location;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.main.MainActivity;
import com.bralefen.stub.TestServer;
import com.bralefen.user.InproveUserInfoActivity;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * The phone-state permission is granted before the activity is built, and setup() then runs
     * the activity through create, start and resume.
     */
    private CoverActivity startCover() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<CoverActivity> controller = Robolectric.buildActivity(CoverActivity.class).setup();
        return controller.get();
    }

    @Test
    public void agreeingToPrivacyHandsOnToMainActivity() throws Exception {
        // Base init (push, statistics, location) waits for the user's consent: its place fix shows it ran.
        System.setProperty("bralefen.location", "31.23,121.47,上海市,上海市,黄浦区,南京东路,2号");
        // The location permissions are granted so base init can take its fix once consent is
        // given.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CoverActivity cover = startCover();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows on the first start", dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.policy_agree).performClick();
        // Half a second of looper time lets the steps posted by the agree click run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(!PrivatePolicyManager.getInstance().isPolicyPending());
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cover.isFinishing());
        // The latitude is polled for because it may be set after the hand-off rather than within
        // it.
        TestServer.waitFor(() -> Location.getLatitude() == 31.23);
        assertEquals(31.23, Location.getLatitude(), 1e-9);
    }

    /**
     * With the policy agreed and a cover in its window on disk, the cover shows with its skip
     * button; skip hands on, a tap on the picture opens its target over MainActivity.
     */
    private CoverActivity startWithCachedCover() throws Exception {
        // Agreeing and marking a previous launch first mean the privacy dialog does not show and
        // the cover logic runs.
        PrivatePolicyManager.getInstance().agree();
        PreferenceManager.setLaunchedBefore(true);
        long now = System.currentTimeMillis() / 1000;
        // The window is in epoch seconds from a minute ago to a minute ahead, so with now at 1000
        // it spans 940 to 1060 and the cover is current; its md5 names the cached file.
        PreferenceManagerLite.setString("cover_list", "[{\"start\":" + (now - 60) + ",\"expire\":" + (now + 60)
                + ",\"md5\":\"c0ffee\",\"url\":\"http://127.0.0.1/cover-target\"}]");
        // Writing a file named by the md5 into the cover directory makes the cover count as
        // downloaded.
        File cover = new File(new CoverMultiManager().getCoverDir(), "c0ffee");
        Files.write(cover.toPath(), new byte[]{1});
        CoverActivity activity = startCover();
        // 200 ms of looper time lets the posted display step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void cachedCoverShowsAndSkipHandsOn() throws Exception {
        CoverActivity cover = startWithCachedCover();
        assertEquals(View.VISIBLE, cover.findViewById(R.id.d1w).getVisibility());
        // No activity has started yet, so the cover has not moved on by itself.
        assertNull("the cover stays until skipped", shadowOf(cover).getNextStartedActivity());

        // This click on the view checked above as visible must hand on to MainActivity at once.
        cover.findViewById(R.id.d1w).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheCoverOpensItsTargetOverMainActivity() throws Exception {
        CoverActivity cover = startWithCachedCover();

        // The click starts more than one activity, so they are collected below by class name and
        // their order does not matter.
        cover.findViewById(R.id.a5h).performClick();

        Map<String, Intent> started = new HashMap<>();
        // Each started intent is drained until none is left, keyed by its target class.
        for (Intent next; (next = shadowOf(cover).getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        assertTrue(started.containsKey(MainActivity.class.getName()));
        // The target URL stored with the cover must reach the in-app web page as its EXTRA_URL.
        assertEquals("http://127.0.0.1/cover-target",
                started.get(ActivityH5Inner.class.getName()).getStringExtra(ActivityH5Inner.EXTRA_URL));
        assertTrue(cover.isFinishing());
    }

    @Test
    public void decliningPrivacyFinishesWithoutGoingOn() {
        CoverActivity cover = startCover();
        // Four seconds of looper time let the delayed steps after declining run before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(cover.isFinishing());
        // Declining does not settle the policy; it stays pending.
        assertTrue(PrivatePolicyManager.getInstance().isPolicyPending());
        assertNull(shadowOf(cover).getNextStartedActivity());
    }

    /** A signed-in user without a nickname meets the first-login page once, though the timer and the user's refresh both go on. */
    @Test
    public void signedInStartOpensTheFirstLoginPageOnce() throws Exception {
        // Starting the server and signing in as 10002 gives the start a user whose refresh is
        // answered by the server.
        server.start();
        TestServer.logIn("10002");
        PrivatePolicyManager.getInstance().agree();
        PreferenceManager.setLaunchedBefore(true);
        CoverActivity cover = startCover();
        // The user's refresh answers from the server, then the timer ends (3 s).
        TestServer.waitFor(() -> shadowOf(cover).peekNextStartedActivity() != null);
        // After the first started activity appears, 4 s of looper time let the 3 s timer fire as
        // well, so a second hand-off would show up in the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        int pages = 0;
        // Every started activity is drained and only first-login pages are counted; exactly one
        // must appear.
        for (Intent next; (next = shadowOf(cover).getNextStartedActivity()) != null; ) {
            if (InproveUserInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    /** The start's settings bring the covers: a cover's picture is fetched into its cover file, and the next start shows it. */
    @Test
    public void aStoredCoverIsFetchedAndShownOnTheNextStart() throws Exception {
        server.start();
        PrivatePolicyManager.getInstance().agree();
        // Requesting the start-up settings under ControlManageHelper.KEYS brings the cover list
        // with them.
        ControlManager.getInstance().request(ControlManageHelper.KEYS, true, true);
        TestServer.waitFor(() -> new CoverMultiManager().getCurrentItem() != null);
        // The cover file's path comes from the current item, so the download is awaited by waiting
        // for the file to exist.
        File picture = new File(new CoverMultiManager().getCoverFile(new CoverMultiManager().getCurrentItem()));
        TestServer.waitFor(picture::exists);
        // The stored bytes must equal the served picture byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/covers/spring.png").toPath()), Files.readAllBytes(picture.toPath()));

        CoverActivity cover = startCover();
        ImageView image = cover.findViewById(R.id.a5h);
        // A second of looper time, then a real-time wait, lets the posted loading steps run until
        // the image view has a drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestServer.waitFor(() -> image.getDrawable() != null);
        assertNotNull("the cover shows its picture", image.getDrawable());
    }
}
