/*
 * Opens GroupPlacardActivity with the extras a group chat passes and drives it through the edit,
 * publish and confirm steps on Robolectric. The first test writes a signed-in user into
 * PreferenceManagerLite before opening. Its publish goes through: the page finishes with
 * RESULT_OK, returns the new text and stores it in SPUser. The second test opens without that user
 * and expects the page still to finish but return no notice.
 */
package com.qihoo.qchatkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.detail.RoomTests;
import com.bralefen.manager.PreferenceManagerLite;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.common.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group notice page as a group chat opens it: the owner writes a notice and publishes it
 * through the IM kit.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPlacardActivityTest {

    /**
     * Searches the view tree through RoomTests.find for a TextView whose text equals the given
     * string. contentEquals compares characters, so the match works whatever CharSequence type the
     * view holds.
     */
    private static TextView findText(View view, String text) {
        return (TextView) RoomTests.find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * The user and the owner share uid 10001 and CAN_EDIT_PLACARD is true, so the page opens as
     * the owner with editing allowed. setup() takes the activity through create, start, resume and
     * visible.
     */
    private static ActivityController<GroupPlacardActivity> open(String placard) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPlacardActivity.class);
        intent.putExtra("key_intent_group_placard_content", placard);
        intent.putExtra("chat_id", 501L);
        intent.putExtra("user_id", 10001L);
        intent.putExtra("owner_id", 10001L);
        intent.putExtra(GroupPlacardActivity.CAN_EDIT_PLACARD, true);
        return Robolectric.buildActivity(GroupPlacardActivity.class, intent).setup();
    }

    @Test
    public void theOwnerPublishesANewNotice() {
        // Written before open(), so the values are already in place when the activity is created.
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("token", "t");
        PreferenceManagerLite.setString("nickname", "Lin");
        GroupPlacardActivity activity = open("").get();

        ((EditText) activity.findViewById(R.id.group_placard_edit)).setText("今晚八点开播");
        // txt_right does not publish at once: it opens a confirmation, which is the latest dialog
        // and holds the publish button.
        activity.findViewById(R.id.txt_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "发布").performClick();
        // The outcome of publishing is reached only after the main looper is drained, so the
        // finish and result are checked after that.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("今晚八点开播", shadowOf(activity).getResultIntent()
                .getStringExtra("key_intent_return_group_placard_content"));
        // Besides the result intent, the text is also stored under key_group_placard.
        assertEquals("今晚八点开播", SPUser.getValue(activity, "key_group_placard", ""));
    }

    @Test
    public void aSignedOutKitClosesThePageWithoutPublishing() {
        GroupPlacardActivity activity = open("旧公告").get();
        // The owner name comes from the kit, which knows no user while signed out.
        assertEquals("", ((TextView) activity.findViewById(R.id.group_placard_name)).getText().toString());

        // img_right is tapped before the edit field is filled, unlike in the first test, where the
        // page opened with an empty notice.
        activity.findViewById(R.id.img_right).performClick();
        ((EditText) activity.findViewById(R.id.group_placard_edit)).setText("新公告");
        activity.findViewById(R.id.txt_right).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Passes when there is no result intent at all, or one without the returned notice extra.
        assertFalse(shadowOf(activity).getResultIntent() != null
                && shadowOf(activity).getResultIntent().hasExtra("key_intent_return_group_placard_content"));
    }
}
