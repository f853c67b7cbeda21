package com.bralefen.newimchat.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;

/**
 * The private chat over the live room, as a dialog at the bottom of the screen: with one user
 * (the card's or the anchor's "私信"), or the viewer's messages (show(count, ...), with the
 * unread count). Tapping the user's line opens the full chat page (ImChatActivity).
 */
public class ImChatDialog extends Dialog {
    private final Activity activity;
    private final AuchorBean author;
    private final TextView titleView;
    private int from;
    private int source;

    /** The chat with author; type, chatType and the flags are what the opener passes along. */
    public ImChatDialog(Activity activity, int type, AuchorBean author, int chatType, boolean showTaskPop,
                        boolean showGiftWall, int tab, boolean showChatEntrance) {
        this(activity, type, author, chatType, showTaskPop, showGiftWall, tab);
    }

    public ImChatDialog(Activity activity, int type, AuchorBean author, int chatType, boolean fromLive,
                        boolean landscape, int tab) {
        super(activity);
        this.activity = activity;
        this.author = author;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(author == null ? "私信" : (TextUtils.isEmpty(author.nickname) ? author.getUid() : author.nickname));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (author != null) {
            titleView.setOnClickListener(v -> openChatPage());
        }
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /** The viewer's messages over the room, width px wide; count is the unread number. */
    public static void show(long count, Activity activity, int width) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImChatDialog dialog = new ImChatDialog(activity, 1, null, 0, true, false, 0);
        if (count > 0) {
            dialog.titleView.setText("私信 (" + count + ")");
        }
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Where the dialog was opened from (the room's chat entrance: 3). */
    public void setFrom(int from) {
        this.from = from;
    }

    /** Which screen opened it (the user card: 4). */
    public void setSource(int source) {
        this.source = source;
    }

    private void openChatPage() {
        Intent intent = new Intent(activity, ImChatActivity.class);
        intent.putExtra("mAuchorBean", author);
        intent.putExtra("from", from);
        intent.putExtra("source", source);
        activity.startActivity(intent);
        dismiss();
    }
}
