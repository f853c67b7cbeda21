/*
 * Sets a room id and theme on a PartyRoomDialog, then checks that the message embeds the theme and
 * that OK starts ActivityJumpCenter with that room and dismisses the dialog.
 */
package com.bralefen.detail.refactor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralefen.dispatch.ActivityJumpCenter;
import com.kailin.yohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The party-room rejoin question: it names the room's theme, and OK jumps to that room.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomDialogTest {

    @Test
    public void okJumpsToThePreviousRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PartyRoomDialog dialog = new PartyRoomDialog(activity);
        // Room id and theme are set before show; the expected text contains the theme "夜聊".
        dialog.showPreviousRoom("live42", "夜聊");
        dialog.show();
        assertEquals("您之前参与了夜聊主题派对房，是否继续加入？", ((TextView) dialog.findViewById(R.id.c8t)).getText().toString());

        // The OK button; the jump must carry the room id as playtid and party_room set to true.
        dialog.findViewById(R.id.c8u).performClick();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityJumpCenter.class.getName(), jump.getComponent().getClassName());
        assertEquals("live42", jump.getStringExtra("playtid"));
        assertTrue(jump.getBooleanExtra("party_room", false));
        assertFalse(dialog.isShowing());
    }
}
