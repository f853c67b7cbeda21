/*
 * Shows a small dialog with a title over one button; tapping the button opens the tag editor for
 * the given uid and roomId, marked with the source "live_room_add_tag", then closes the dialog.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.utils.DisplayUtils;

/**
 * Offers to tag the room's author (an impression of them); the tag editor opens for the author
 * and the room.
 */
public class AddTagDialog extends Dialog {

    public AddTagDialog(Activity activity, String uid, String roomId) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 20 dp margin, converted to pixels, sits on all four sides of the content.
        int padding = DisplayUtils.dip2px(20);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(com.kailin.yohoo.R.string.live_add_tag_title);
        content.addView(title);
        Button add = new Button(activity);
        add.setText(com.kailin.yohoo.R.string.live_add_tag_button);
        add.setOnClickListener(v -> {
            // The editor starts from the activity the dialog was built with, before dismiss()
            // closes the dialog.
            SetMakingsTagsActivity.start(activity, uid, roomId, "live_room_add_tag");
            dismiss();
        });
        content.addView(add);
        setContentView(content);
    }
}
