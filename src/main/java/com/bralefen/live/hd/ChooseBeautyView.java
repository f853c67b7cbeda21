package com.bralefen.live.hd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The beauty panel: one slider (0..100) per beauty value the camera effects use — 555 smooth,
 * 556 whiten, 557 enlarge eyes, 559 sharpen, 560 filter. The values are kept in the preferences,
 * so every camera effect reads the ones last chosen (getBeautyValue).
 */
public class ChooseBeautyView extends LinearLayout {
    public static final int[] KEYS = {555, 556, 557, 559, 560};
    private static final String PREFIX = "beauty_value_";
    private static final String KEY_BYTE_EFFECT = "beauty_byte_effect_enabled";
    private Handler handler;

    public ChooseBeautyView(Context context) {
        this(context, null);
    }

    public ChooseBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (final int key : KEYS) {
            SeekBar bar = new SeekBar(context);
            bar.setMax(100);
            bar.setProgress(Math.round(getBeautyValue(key)));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        setBeautyValue(key, progress);
                        if (handler != null) {
                            Message.obtain(handler, key, progress / 100f).sendToTarget();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(bar);
        }
    }

    /** Who applies a value the user sets: message what = the key, obj = the value as 0..1. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The sliders show the values kept now. */
    public void refresh() {
        for (int i = 0; i < KEYS.length; i++) {
            ((SeekBar) getChildAt(i)).setProgress(Math.round(getBeautyValue(KEYS[i])));
        }
    }

    /** The chosen value of key (0..100); 50 for smooth and whiten, 0 for the others by default. */
    public static float getBeautyValue(int key) {
        int def = (key == 555 || key == 556) ? 50 : 0;
        return PreferenceManagerLite.getInt(PREFIX + key, def);
    }

    public static void setBeautyValue(int key, int value) {
        PreferenceManagerLite.setInt(PREFIX + key, Math.max(0, Math.min(100, value)));
    }

    /** Whether the byte effect engine applies the values (off: the camera shows plain). */
    public static void setByteEffectEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean(KEY_BYTE_EFFECT, enabled);
    }

    public static boolean isByteEffectEnabled() {
        return PreferenceManagerLite.getBoolean(KEY_BYTE_EFFECT, true);
    }
}
