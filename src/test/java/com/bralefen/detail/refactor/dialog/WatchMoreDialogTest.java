/*
 * Checks the room's "more" sheet in one test: a Recorder stands in for the room's listener and
 * logs each handler call as a string tag, and tile finds a grid cell by the start of its label.
 * The test sets the listener and resets the items before show, taps tiles, and drains the main
 * looper. It then compares the logged order with what the sheet forwarded and checks that the
 * sheet closed.
 */
package com.bralefen.detail.refactor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's "more" sheet: it shows its tiles, a tap on a tile reaches the room's listener and
 * closes the sheet; a hidden tile is gone from the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchMoreDialogTest {

    /** Records which of the room's handlers the sheet called. */
    private static class Recorder implements WatchMoreDialog.OnWatchMoreClickListener {
        /**
         * Tags in call order. The test compares the list's toString, for example [record:true,
         * share], so a tag's exact spelling is part of the assertion.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onTaskClick() { calls.add("task"); }
        @Override public void onShareClick() { calls.add("share"); }
        @Override public void onSettingsClick() { calls.add("settings"); }
        @Override public void onReportClick() { calls.add("report"); }
        @Override public void onButtonClick() { calls.add("button"); }
        @Override public void onFeedbackClick() { calls.add("feedback"); }
        @Override public void onMoreSettingClick() { calls.add("moreSetting"); }
        @Override public void onPersonalClick() { calls.add("personal"); }
        /**
         * The boolean goes into the tag so the assertion can tell which value the record tile
         * passed.
         */
        @Override public void onRecordClick(boolean isRecord) { calls.add("record:" + isRecord); }
    }

    /**
     * Scans the grid's children and returns the first whose text starts with name, or null if none
     * does; the hidden-tile check relies on that null. Every child is cast to TextView, so a child
     * of another type would throw ClassCastException.
     */
    private static TextView tile(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView v = (TextView) grid.getChildAt(i);
            if (v.getText().toString().startsWith(name)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void tileTapReachesListenerAndClosesSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WatchMoreDialog dialog = new WatchMoreDialog(activity, false, "1001", "live1");
        Recorder recorder = new Recorder();
        dialog.setOnWatchMoreClickListener(recorder);
        dialog.resetItems();
        dialog.show();
        // Runs pending main-looper work so that show has taken effect before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        ViewGroup grid = dialog.findViewById(R.id.e92);
        assertNotNull(tile(grid, "分享"));
        tile(grid, "录屏").performClick();
        tile(grid, "分享").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected string pins both the order of the two taps and the true passed by the
        // record tile.
        assertEquals("[record:true, share]", recorder.calls.toString());
        assertFalse(dialog.isShowing());

        // Hiding the settings tile takes it out of the grid.
        dialog.setMenuChecked(false);
        // grid is the same group looked up before the taps, and tile ignores visibility. A null
        // here therefore means no child's label starts with 设置 any longer.
        assertEquals(null, tile(grid, "设置"));
    }
}
