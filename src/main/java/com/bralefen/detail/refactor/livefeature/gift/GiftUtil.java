package com.bralefen.detail.refactor.livefeature.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bralefen.env.AppEnvLite;

/**
 * The images the room floats up as heart effects: the red-packet one, or one named by a chat
 * bean (a drawable name of the app).
 */
public class GiftUtil {

    public static Drawable redPacketEffect() {
        return ContextCompat.getDrawable(AppEnvLite.getContext(), com.kailin.yohoo.R.drawable.live_effect_red_packet);
    }

    /** The drawable of that name; null when the app has none. */
    public static Drawable effectFromDrawable(String drawableId) {
        if (TextUtils.isEmpty(drawableId)) {
            return null;
        }
        Context context = AppEnvLite.getContext();
        int id = context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }
}
