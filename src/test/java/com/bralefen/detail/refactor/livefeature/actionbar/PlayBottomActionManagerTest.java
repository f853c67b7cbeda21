/*
 * Tests PlayBottomActionManager against a real PlayBottomView. A single Room object implements
 * both the bottom-action interface and the watch-more listener, and it appends tags to the shared
 * calls list. One list thus shows the order in which bar buttons, the separate IPlayBottomListener
 * and the sheet's tiles were reached. The first test clicks bar views, opens the sheet through the
 * manager, taps its task tile and then toggles the message dot. The second checks that turning the
 * clear-screen state off while recording leaves the bar invisible.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.kailin.yohoo.R;
import com.prinono.zego.PlayBottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's bottom bar: its buttons reach the room's actions, the "more" button opens the
 * watch-more sheet whose tiles reach the room's listener, and the room's switches mark the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBottomActionManagerTest {

    /**
     * Shared by Room and the anonymous IPlayBottomListener. JUnit makes a new test instance for
     * each test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Handlers the tests don't check are left empty, so a stray call to them adds nothing to
     * calls. Tile handlers log with a "tile:" prefix so a sheet tap can be told apart from a bar
     * tap.
     */
    private class Room implements IPlayBottomAction, WatchMoreDialog.OnWatchMoreClickListener {
        @Override public void onSpeakClick() { calls.add("speak"); }
        @Override public void onShareClick() { calls.add("share"); }
        @Override public void onShopClick() { calls.add("shop"); }
        /**
         * The source argument goes into the tag; the bar's gift path is expected to pass "bottom".
         */
        @Override public void onGiftClick(String from) { calls.add("gift:" + from); }
        @Override public void onMoreClick() { calls.add("more"); }
        @Override public void sendFastGift(FastGift gift) { calls.add("fastGift"); }
        @Override public void onCloseClick() { }
        @Override public void onEnlargeClick() { }
        @Override public void onReduceClick() { }
        @Override public void switchMode() { }
        @Override public void share(String channel) { }
        @Override public void startRecord() { }
        @Override public void showExternalGiftSequence() { }
        @Override public void onPrivateLetterClick() { calls.add("letter"); }
        @Override public void onFansUpdated(long fans) { }
        @Override public void onTaskClick() { calls.add("tile:task"); }
        @Override public void onSettingsClick() { calls.add("tile:settings"); }
        @Override public void onReportClick() { }
        @Override public void onButtonClick() { }
        @Override public void onFeedbackClick() { }
        @Override public void onMoreSettingClick() { }
        @Override public void onPersonalClick() { }
        @Override public void onRecordClick(boolean isRecord) { }
    }

    @Test
    public void buttonsReachRoomAndMoreOpensSheet() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayBottomView bottomView = new PlayBottomView(activity, null);
        PlayBottomActionManager manager = new PlayBottomActionManager(bottomView);
        Room room = new Room();
        // The room is handed to the manager twice, once for each interface it implements; the
        // listener is set separately.
        manager.setBottomAction(room);
        manager.setWatchMoreClickListener(room);
        manager.setListener(new IPlayBottomListener() {
            @Override public void onGiftClick() { calls.add("listener:gift"); }
            @Override public void onMessageClick() { }
            @Override public void onPanelVisibilityChanged(boolean isShown) { }
            @Override public void onGuideShown(boolean isShown) { }
            @Override public void onTaskShown(boolean isShown) { }
            @Override public Context getContext() { return activity; }
        });

        // The three taps must log four entries: speak, letter, then gift:bottom followed by
        // listener:gift. The gift path reaches the room's action first and the IPlayBottomListener
        // after it.
        bottomView.findViewById(R.id.mh).performClick();
        bottomView.findViewById(R.id.od).performClick();
        bottomView.findViewById(R.id.or).performClick();
        assertEquals("[speak, letter, gift:bottom, listener:gift]", calls.toString());

        // Clears the log so the next assertion sees only what the "more" button and the sheet
        // produce.
        calls.clear();
        bottomView.findViewById(R.id.oa).performClick();
        // Drains the main looper so the sheet is shown before ShadowDialog is asked for the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof WatchMoreDialog);
        assertTrue(manager.isWatchMoreShowing());
        ViewGroup grid = sheet.findViewById(R.id.e92);
        TextView taskTile = null;
        // Unlike the first-match helper in the sheet's own test, this loop keeps the last tile
        // whose label starts with 任务.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tile = (TextView) grid.getChildAt(i);
            if (tile.getText().toString().startsWith("任务")) {
                taskTile = tile;
            }
        }
        assertNotNull(taskTile);
        taskTile.performClick();
        // "more" is logged before the tile, so opening the sheet reaches the room's onMoreClick.
        // The task tile reaches the same Room through the listener passed to
        // setWatchMoreClickListener.
        assertEquals("[more, tile:task]", calls.toString());
        assertFalse(manager.isWatchMoreShowing());

        // A message for the user marks the message button until it is read.
        manager.setMessageDot(true);
        // The dot is observed through the view's foreground, which is non-null when set and null
        // when cleared.
        assertNotNull(bottomView.findViewById(R.id.od).getForeground());
        manager.setMessageDot(false);
        assertNull(bottomView.findViewById(R.id.od).getForeground());
    }

    @Test
    public void barStaysHiddenWhileRecordingWhenTheScreenIsRestored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayBottomView bottomView = new PlayBottomView(activity, null);
        PlayBottomActionManager manager = new PlayBottomActionManager(bottomView);
        // Recording is set first and clear-screen is turned off after it. The bar must end up
        // INVISIBLE rather than VISIBLE, so the later call doesn't override the recording state.
        manager.setRecording(true);
        manager.setClearScreen(false);
        assertEquals(View.INVISIBLE, bottomView.getVisibility());
    }
}
