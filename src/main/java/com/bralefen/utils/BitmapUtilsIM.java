package com.bralefen.utils;

import com.kailin.yohoo.R;

/**
 * Pictures that stand for numbers.
 */
public class BitmapUtilsIM {

    /**
     * The badge of a user level: one for levels under 10, one for 10-29, one from 30.
     */
    public static int O(int level) {
        if (level < 10) {
            return R.drawable.user_level_badge_low;
        }
        if (level < 30) {
            return R.drawable.user_level_badge_mid;
        }
        return R.drawable.user_level_badge_high;
    }
}
