package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;

/**
 * Opened from a room for a user who runs a knight group (fans club): shows the user's club next
 * to the anchor of the room ("nickname", "uid").
 */
public class KnightGroupBelongsDialogActivity extends BaseActivity {
    static final String EXTRA_NICKNAME = "nickname";
    static final String EXTRA_UID = "uid";
    static final String EXTRA_MEMBERS = "members";

    public static void start(Activity activity, String nickname, String uid, KnightGroupMyClubInfo info) {
        Intent intent = new Intent(activity, KnightGroupBelongsDialogActivity.class);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_UID, uid);
        if (info != null && info.clubInfo != null) {
            intent.putExtra(EXTRA_MEMBERS, info.clubInfo.membernum);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(getIntent().getStringExtra(EXTRA_NICKNAME) + "\n我的骑士团：" + getIntent().getIntExtra(EXTRA_MEMBERS, 0) + "人");
        setContentView(text);
    }
}
