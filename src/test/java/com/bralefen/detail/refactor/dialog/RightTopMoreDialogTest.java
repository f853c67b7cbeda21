/*
 * Loads the comment-area block list, then opens RightTopMoreDialog with a listener that records
 * each callback. The effect button is clicked first: it must set the static gift-effect flag,
 * store a blocked entry in preferences, and dismiss the dialog. The dialog is then reshown before
 * each of the three other buttons, and the recorded order is checked.
 */
package com.bralefen.detail.refactor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.manager.PreferenceManager;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The right-top panel: its buttons reach the room's listener, and the effect button blocks gift
 * effects and stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class RightTopMoreDialogTest {

    @Test
    public void buttonsReachListenerAndEffectToggleIsStored() throws Exception {
        // Clears and reloads the block list, polling up to 100 × 50 ms (about 5 s) until at least
        // six entries are present, then idles 400 ms of looper time so work posted during the load
        // runs.
        CommentAreaBlockManager manager = CommentAreaBlockManager.getInstance();
        manager.getBlockList().clear();
        manager.loadBlockList();
        for (int i = 0; i < 100 && manager.getBlockList().size() < 6; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        RightTopMoreDialog dialog = new RightTopMoreDialog(activity);
        dialog.setListener(new IRightTopMoreBtnListener() {
            @Override public void onSwitchClick() { calls.add("switch"); }
            @Override public void onCloseClick() { calls.add("close"); }
            @Override public void onShareClick() { calls.add("share"); }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView effect = dialog.findViewById(R.id.djh);
        // The label before toggling; after the toggle it reads "开启特效".
        assertEquals("屏蔽特效", effect.getText().toString());

        effect.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // giftEffectBlocked is static, and the stored list must contain a "blocked":true entry.
        assertTrue(CommentAreaBlockManager.giftEffectBlocked);
        assertTrue(PreferenceManager.getCommentAreaBlockList().contains("\"blocked\":true"));
        assertFalse(dialog.isShowing());

        dialog.show();
        // Reshowing the same dialog shows the flipped label.
        assertEquals("开启特效", effect.getText().toString());
        dialog.findViewById(R.id.dso).performClick();
        dialog.show();
        dialog.findViewById(R.id.dsn).performClick();
        dialog.show();
        dialog.findViewById(R.id.dsl).performClick();
        // The buttons were clicked in the order dso, dsn, dsl, so they map to share, switch and
        // close; each is reshown first because a click dismisses the dialog.
        assertEquals("[share, switch, close]", calls.toString());
    }
}
