package com.bralefen.focuslottery;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The past lottery winners of the user given under "userid".
 */
public class LotteryPastWinnerActivity extends BaseActivity {
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, LotteryPastWinnerActivity.class);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }
}
