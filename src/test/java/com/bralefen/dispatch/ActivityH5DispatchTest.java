/*
 * Drives ActivityH5Dispatch through Robolectric with ACTION_VIEW intents on the bralefen scheme.
 * For each route it checks which screen the dispatcher starts, with which extras, and that the
 * dispatcher finishes itself. The @Before method stores a signed-in user, agrees the privacy
 * policy and grants READ_PHONE_STATE, so every test starts past those gates unless it undoes one,
 * as guestGoesToLogin does with the token. The dispatch helper builds the activity and drains the
 * main looper. next then pops the oldest started intent from the activity's shadow and compares
 * its class.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.main.MainActivity;
import com.bralefen.main.hotfeedslist.HotFeedsActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.me.UserRecordVoiceSignActivity;
import com.bralefen.mytask.MyAssignmentActivity;
import com.bralefen.payment.FastPaymentActivity;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.privacy.PrivacyUpdateActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.replay.ReplayActivity;
import com.bralefen.user.LoginActivity;
import com.kailin.yohoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The scheme dispatcher opens the screen each route names, with its extras; the tab routes open
 * MainActivity's tab; guests go to the login page and an unknown route opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5DispatchTest {
    /**
     * Runs before every test, so each route below is dispatched for the same signed-in user with
     * the policy agreed and the permission held.
     */
    @Before
    public void signedInAndAgreed() {
        // The uid and token together make the stored user; guestGoesToLogin overwrites only the
        // token to turn this user into a guest.
        PreferenceManagerLite.setString("uid", "1001");
        PreferenceManagerLite.setString("token", "t");
        // The policy is agreed and the permission granted up front so that the routing itself, not
        // these prompts, decides what the dispatcher starts.
        PrivatePolicyManager.getInstance().agree();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards runs anything the
     * dispatcher posted, so a start made from a posted task is already queued when next reads it.
     */
    private ActivityH5Dispatch dispatch(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityH5Dispatch activity = Robolectric.buildActivity(ActivityH5Dispatch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each call pops the oldest start from this activity's shadow queue, so repeated calls see
     * starts in order. An empty queue gives null and a NullPointerException here; a different
     * class fails the assertion. The intent is returned so callers can check its extras.
     */
    private Intent next(ActivityH5Dispatch activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Resolves the intent through the package manager, so this checks the manifest's VIEW and
     * BROWSABLE filter for the scheme. The activity is never built here.
     */
    @Test
    public void registeredForTheScheme() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/wallet"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ActivityH5Dispatch.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    }

    @Test
    public void guestGoesToLogin() {
        // Only the token is cleared; the uid from setup stays, and the route must still be sent to
        // LoginActivity.
        PreferenceManagerLite.setString("token", "");
        ActivityH5Dispatch activity = dispatch("bralefen://bralefen.com/goto/wallet");
        next(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabRoutesOpenTheirTab() {
        // The focus intent is not checked for extras. Instead MainActivity is built from it and
        // its R.id.lu view must come up selected.
        ActivityH5Dispatch focusRoute = dispatch("bralefen://bralefen.com/goto/focus");
        Intent focus = next(focusRoute, MainActivity.class);
        assertTrue(focusRoute.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, focus).setup().get();
        assertTrue(main.findViewById(R.id.lu).isSelected());
        Intent nearby = next(dispatch("bralefen://bralefen.com/goto/nearby"), MainActivity.class);
        assertEquals("1", nearby.getStringExtra("tab_index"));
        // The square route's query passes through: tab_index is the string "0", and category lands
        // in a bundle extra keyed by that same "0".
        Intent square = next(dispatch("bralefen://bralefen.com/goto/square?category=game&subCategory=lol"), MainActivity.class);
        assertEquals("0", square.getStringExtra("tab_index"));
        assertEquals("game", square.getBundleExtra("0").getString("category"));
        // The from parameter is copied as a string extra beside selectSquareTab.
        Intent pushMain = next(dispatch("bralefen://bralefen.com/goto/pushmain?from=push"), MainActivity.class);
        assertEquals("true", pushMain.getStringExtra("selectSquareTab"));
        assertEquals("push", pushMain.getStringExtra("from"));
    }

    @Test
    public void hotfeedsOpensTheTagFeeds() {
        // All three query parameters, tag, markid and from, arrive under the same names as string
        // extras.
        ActivityH5Dispatch activity = dispatch("bralefen://bralefen.com/goto/hotfeeds?tag=music&markid=t2003&from=banner");
        Intent feeds = next(activity, HotFeedsActivity.class);
        assertEquals("music", feeds.getStringExtra("tag"));
        assertEquals("t2003", feeds.getStringExtra("markid"));
        assertEquals("banner", feeds.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownRouteOpensNothing() {
        // getNextStartedActivity returns null on an empty queue, so this proves nothing at all was
        // started, not merely some other screen.
        ActivityH5Dispatch activity = dispatch("bralefen://bralefen.com/goto/noSuchRoute?x=1");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoLoopWithAnUnknownTypeCloses() {
        // Only finishing is checked; a videoloop type the dispatcher does not handle must still
        // close the screen.
        ActivityH5Dispatch activity = dispatch("bralefen://bralefen.com/goto/videoloop?type=loop");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paymentRoutes() {
        // The wallet route keeps its parameter names as extras. fastPay renames its parameters
        // with an extra_ prefix, and its from=1 is not checked.
        Intent wallet = next(dispatch("bralefen://bralefen.com/goto/wallet?userid=1001&from=me"), PaymentActivity.class);
        assertEquals("1001", wallet.getStringExtra("userid"));
        assertEquals("me", wallet.getStringExtra("from"));
        Intent fast = next(dispatch("bralefen://bralefen.com/goto/fastPay?ts_id=ts100&price=10&from=1"), FastPaymentActivity.class);
        assertEquals("ts100", fast.getStringExtra("extra_ts_id"));
        assertEquals("10", fast.getStringExtra("extra_price"));
    }

    @Test
    public void webPageAndPrivacyRoutes() {
        // The page URL is encoded so that its own path and query stay one value of url. authorId
        // and tab, given beside it, must turn up as query parameters of the URL extra.
        ActivityH5Dispatch activity = dispatch("bralefen://bralefen.com/goto/inner?url=" + Uri.encode("http://127.0.0.1/h5/page") + "&authorId=7&tab=2");
        // From outside the app the page opens over MainActivity (a task stack of the two).
        Intent first = shadowOf(activity).getNextStartedActivity();
        // The two starts are read without assuming an order. The inner page is picked by class and
        // the other intent is taken as MainActivity.
        Intent second = shadowOf(activity).getNextStartedActivity();
        Intent inner = first.getComponent().getClassName().equals(ActivityH5Inner.class.getName()) ? first : second;
        Intent main = inner == first ? second : first;
        assertEquals(ActivityH5Inner.class.getName(), inner.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The URL extra is parsed back into a Uri so its path and added parameters can be checked
        // one by one.
        Uri page = Uri.parse(inner.getStringExtra("URL"));
        assertEquals("/h5/page", page.getPath());
        assertEquals("7", page.getQueryParameter("authorId"));
        assertEquals("2", page.getQueryParameter("tab"));
        // Only the target class is checked for privacyUpdate; the route has no parameters.
        next(dispatch("bralefen://bralefen.com/goto/privacyUpdate"), PrivacyUpdateActivity.class);
    }

    @Test
    public void profileRoutes() {
        // flag=1 must arrive as the int extra type, not a string. The default -1 makes a missing
        // or string-typed extra fail.
        Intent profile = next(dispatch("bralefen://bralefen.com/goto/profile?userid=42&flag=1"), PersonalActivity.class);
        assertEquals("42", profile.getStringExtra("userid"));
        assertEquals(1, profile.getIntExtra("type", -1));
        // A voice signature is stored first; the route is then expected to open the recording
        // screen with isSchema set to true.
        VoiceSignatureManager.setVoiceSignature(new VoiceSignatureBean());
        Intent voice = next(dispatch("bralefen://bralefen.com/goto/voiceSignature"), UserRecordVoiceSignActivity.class);
        assertTrue(voice.getBooleanExtra("isSchema", false));
    }

    @Test
    public void liveContentAndTaskRoutes() {
        // The live route goes to ActivityJumpCenter, not to a room screen, and liveid is renamed
        // to playtid.
        Intent live = next(dispatch("bralefen://bralefen.com/goto/live?liveid=9&userid=5"), ActivityJumpCenter.class);
        assertEquals("9", live.getStringExtra("playtid"));
        assertEquals("5", live.getStringExtra("userid"));
        Intent replay = next(dispatch("bralefen://bralefen.com/goto/replay?replayid=r1"), ReplayActivity.class);
        assertEquals("r1", replay.getStringExtra("replayid"));
        // mission_id and type arrive as int extras under new names. A missing extra would read as
        // the default 0 and fail.
        Intent mission = next(dispatch("bralefen://bralefen.com/goto/mission?mission_id=3&type=8"), MyAssignmentActivity.class);
        assertEquals(3, mission.getIntExtra("task_mission_id", 0));
        assertEquals(8, mission.getIntExtra("task_type", 0));
    }

    @Test
    public void shortPathOnlyCloses() {
        // Finished in onCreate, the screen is never resumed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto"));
        // The path ends at goto, so no route name is present at all. The test checks the screen is
        // finishing and that nothing was queued.
        ActivityH5Dispatch activity = Robolectric.buildActivity(ActivityH5Dispatch.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
