package com.bralefen.byteeffect;

import android.app.Activity;

import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

/**
 * What the app does when the byte effect engine refuses its work (its effect package is out of
 * date): the user is told that the beauty effects are off.
 */
public final class ByteEffectConfig {
    private ByteEffectConfig() {
    }

    /** Tells the user on activity's screen; effectParams: the refused effect (not shown). */
    public static void showByteOutDate(Activity activity, Object effectParams) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.showToast(activity, activity.getString(R.string.byte_effect_out_date));
    }
}
