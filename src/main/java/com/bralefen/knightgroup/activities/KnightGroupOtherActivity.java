/*
 * Offers only a launcher that opens KnightGroupOtherActivity with the club id stored as an int
 * extra under "club_id".
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * Another knight group, given under "club_id".
 */
public class KnightGroupOtherActivity extends BaseActivity {
    public static void start(Context context, int clubId) {
        Intent intent = new Intent(context, KnightGroupOtherActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }
}
