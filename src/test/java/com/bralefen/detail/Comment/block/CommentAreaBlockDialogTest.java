/*
 * Robolectric test of comment-area blocking. CommentAreaBlockManager loads its six default
 * categories, and these are stored to preferences. The dialog's row switches and its block-all
 * switch then change what isBlocked and isBlockAll report, and a reload from the stored list
 * restores the same state. The helpers wait for the manager's background load and lay the dialog's
 * list out so its rows exist.
 */
package com.bralefen.detail.Comment.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.manager.PreferenceManager;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Comment-area blocking: the dialog's switches change what the manager reports as blocked and are
 * stored, so a reload from the stored list keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentAreaBlockDialogTest {

    /**
     * The in-memory list is cleared first, so the wait below can tell a fresh load from the old
     * contents.
     */
    private static void loadAndWait(CommentAreaBlockManager manager) throws InterruptedException {
        manager.getBlockList().clear();
        manager.loadBlockList();
        // Polls in real time for the six categories, up to 100 × 50 ms, which is 5 s.
        for (int i = 0; i < 100 && manager.getBlockList().size() < 6; i++) {
            Thread.sleep(50);
        }
        // The first load stores its defaults from a main-thread post made on the IO thread.
        for (int i = 0; i < 100; i++) {
            // Each round sleeps, then runs 400 ms of looper time so the main-thread post can
            // execute, and the loop ends once the stored list is non-empty.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            if (!PreferenceManager.getCommentAreaBlockList().isEmpty()) {
                break;
            }
        }
    }

    private static Switch rowSwitch(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so measuring and laying it out
        // at 1000 × 2000 px binds the rows; without this, findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.b63);
    }

    @Test
    public void switchesBlockMessageTypesAndAreStored() throws Exception {
        CommentAreaBlockManager manager = CommentAreaBlockManager.getInstance();
        loadAndWait(manager);
        // The load must yield exactly the six default categories.
        assertEquals(6, manager.getBlockList().size());
        assertTrue(PreferenceManager.getCommentAreaBlockList().contains("屏蔽聊天消息"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentAreaBlockDialog dialog = new CommentAreaBlockDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.ck9);
        Switch blockAll = dialog.findViewById(R.id.f4);

        // Row 1 is the chat category (type 9).
        rowSwitch(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Blocking the chat row blocks type 9 only, and type 30 stays allowed.
        assertTrue(manager.isBlocked(9));
        assertFalse(manager.isBlocked(30));

        // Block-all blocks every row; clearing one row then clears block-all only.
        blockAll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(manager.isBlockAll());
        // With block-all on, even type 12345, which no row names, counts as blocked.
        assertTrue(manager.isBlocked(12345));
        rowSwitch(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Unchecking one row turns block-all off but leaves the other rows blocked, so type 9 is
        // freed, type 30 stays blocked and the fly-screen flag stays set.
        assertFalse(blockAll.isChecked());
        assertFalse(manager.isBlockAll());
        assertFalse(manager.isBlocked(9));
        assertTrue(manager.isBlocked(30));
        assertTrue(CommentAreaBlockManager.flyScreenEffectBlocked);

        // A fresh load reads the stored list back.
        loadAndWait(manager);
        // After the reload, the stored row state comes back without block-all.
        assertTrue(manager.isBlocked(30));
        assertFalse(manager.isBlocked(9));
        assertFalse(manager.isBlockAll());
    }
}
