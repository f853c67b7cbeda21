package com.bralefen.detail.refactor.livefeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.detail.RoomTests;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.stub.TestServer;
import com.bralefen.user.LoginActivity;
import com.bralefen.utils.ActivityJumpUtils;
import com.google.gson.JsonArray;
import com.kailin.yohoo.R;
import com.prinono.zego.PlayView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * A party room opened from search (public room p501, live 5001): the room's feed makes it a
 * public room, so WatchesListActivity gives it the LivePRoomNew module, which lays out the seats
 * from the server's room data (its owner Bo on the first seat) and shows the room's notice.
 * Collecting it or tapping 连麦 or Room as a guest leads to the login page; 连麦 asks a viewer whose
 * real name is not verified for it once. Its owner gets the seats' manage button; a viewer going on
 * mic shows on his seat, and 下麦 takes him off.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePRoomNewTest {
    @Rule
    public final TestServer server = new TestServer();

    /** The room is a party room of the data that search doesn't list among its public rooms. */
    @Before
    public void startServer() throws IOException {
        server.start(data -> data.getAsJsonObject("search").add("publicRooms", new JsonArray()));
    }

    /** RoomTests.waitFor, with the screen laid out before each look at it. */
    private static void waitFor(View root, BooleanSupplier done) {
        RoomTests.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return done.getAsBoolean();
        });
    }

    private static TextView shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void publicRoomShowsItsSeatsAndNoticeAndAGuestCollectingLogsIn() {
        PreferenceManagerLite.setString("uid", "");
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityJumpUtils.gotoPublicLivingRoomFromSearch(search, "5001", 0, "search");
        Intent intent = shadowOf(search).getNextStartedActivity();

        ActivityController<WatchesListActivity> room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
        WatchesListActivity activity = room.get();
        View root = activity.getWindow().getDecorView();
        // The owner (Bo, 10002) holds the first seat of the room's layout.
        waitFor(root, () -> shownText(root, "Bo") != null && activity.findViewById(R.id.proom_notice).getVisibility() == View.VISIBLE);
        assertNotNull(shownText(root, "Bo"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.proom_notice).getVisibility());

        // The stage header offers to collect the room; a guest is sent to log in.
        TextView collect = shownText(root, "收藏");
        assertNotNull(collect);
        collect.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // 连麦 (Link) and the Room button too send the guest to log in, not to real-name verification.
        shownText(root, "Link").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shownText(root, "Room").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        room.pause().stop().destroy();
    }

    /** Party room p501 (live 5001) opened from search, as its row there opens it. */
    private static ActivityController<WatchesListActivity> openFromSearch() {
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityJumpUtils.gotoPublicLivingRoomFromSearch(search, "5001", 0, "search");
        return Robolectric.buildActivity(WatchesListActivity.class, shadowOf(search).getNextStartedActivity()).setup();
    }

    @Test
    public void aSignedInViewerCollectsTheRoom() throws Exception {
        TestServer.logIn("10003");
        ActivityController<WatchesListActivity> room = openFromSearch();
        View root = room.get().getWindow().getDecorView();
        waitFor(root, () -> shownText(root, "收藏") != null);
        shownText(root, "收藏").performClick();

        // The server keeps the room among 10003's collected rooms, and the button goes.
        waitFor(root, () -> shownText(root, "收藏") == null);
        assertEquals(null, shownText(root, "收藏"));
        String data = new String(Files.readAllBytes(server.dataFile().toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(data, data.replaceAll("\\s", "").contains("\"10003\":[\"p501\"]"));

        // 连麦 asks 10003, whose real name is not verified, for it once.
        shownText(root, "Link").performClick();
        assertEquals(UnApplyRealNameActivity.class.getName(), shadowOf(room.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(room.get()).getNextStartedActivity());
        room.pause().stop().destroy();
    }

    /** The owner (Bo) gets the seat manager's button once the room's data has told its id. */
    @Test
    public void theOwnerGetsTheManageButton() {
        TestServer.logIn("10002");
        ActivityController<WatchesListActivity> room = openFromSearch();
        View root = room.get().getWindow().getDecorView();
        Predicate<View> manage = v -> v instanceof TextView && ((TextView) v).getText().toString().equals("管理")
                && v.getVisibility() == View.VISIBLE;
        waitFor(root, () -> RoomTests.find(root, manage) != null);
        assertNotNull(RoomTests.find(root, manage));
        room.pause().stop().destroy();
    }

    /** The owner (Bo), a guest in his room until he signs in there, gets the manage button without leaving. */
    @Test
    public void theOwnerSigningInInsideTheRoomGetsTheManageButton() {
        PreferenceManagerLite.setString("uid", "");
        ActivityController<WatchesListActivity> room = openFromSearch();
        View root = room.get().getWindow().getDecorView();
        waitFor(root, () -> shownText(root, "Bo") != null);
        ProomLinkGroup group = ((PlayView) RoomTests.find(root, v -> v instanceof PlayView)).proomLinkGroup;
        // The guest's role has come.
        waitFor(root, () -> ReflectionHelpers.getField(group, "permission") != null);
        TestServer.logIn("10002");
        room.pause().resume();

        Predicate<View> manage = v -> v instanceof TextView && ((TextView) v).getText().toString().equals("管理")
                && v.getVisibility() == View.VISIBLE;
        waitFor(root, () -> RoomTests.find(root, manage) != null);
        assertNotNull(RoomTests.find(root, manage));
        room.pause().stop().destroy();
    }

    /** The owner renames the room while its settings show and before the room's data has come. */
    @Test
    public void aNewNameBeforeTheRoomDataComesShowsInTheSettings() {
        TestServer.logIn("10002");
        ActivityController<WatchesListActivity> room = openFromSearch();
        RoomTests.waitFor(() -> ReflectionHelpers.getField(room.get(), "proomModule") != null);
        LivePRoomNew module = ReflectionHelpers.getField(room.get(), "proomModule");
        module.proomBean = null;
        module.onWatchMoreSettings();
        ReflectionHelpers.callInstanceMethod(room.get(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 10001),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("proom_nickname", "Night room")));
        assertNotNull(shownText(module.settingDialog.getWindow().getDecorView(), "Night room"));
        room.pause().stop().destroy();
    }

    /**
     * A viewer whom the host accepts goes on mic: the next sync puts him (Lin) on his seat; 下麦
     * ends his link on the server and his publishing.
     */
    @Test
    public void aViewerOnMicShowsOnHisSeatAndLeavesWithTheCutButton() throws Exception {
        TestServer.logIn("10001");
        PreferenceManagerLite.setString("sign", "sign-10001");
        PreferenceManagerLite.setBoolean("realname_status", true);
        ActivityController<WatchesListActivity> room = openFromSearch();
        View root = room.get().getWindow().getDecorView();
        waitFor(root, () -> shownText(root, "Bo") != null);
        assertNull(shownText(root, "Lin"));
        ProomLinkGroup group = ((PlayView) RoomTests.find(root, v -> v instanceof PlayView)).proomLinkGroup;
        group.startLink("p501");
        waitFor(root, group::isInLink);
        ChatEventMessage accept = new ChatEventMessage();
        accept.action = 100;
        accept.content = "{\"type\":239,\"extends\":{\"uid\":\"10001\"}}";
        group.onAcceptChat((ChatProomMsgBean) ChatFactory.createChat(accept));
        waitFor(root, () -> shownText(root, "Lin") != null);
        assertNotNull(shownText(root, "Lin"));
        assertTrue(server.data().getAsJsonObject("proomLinks").toString().contains("connected"));

        shownText(root, "下麦").performClick();
        waitFor(root, () -> !group.isOnMic());
        assertNull(group.getHostInEngine());
        assertFalse(server.data().getAsJsonObject("proomLinks").toString().contains("\"uid\":\"10001\""));
        room.pause().stop().destroy();
    }
}
