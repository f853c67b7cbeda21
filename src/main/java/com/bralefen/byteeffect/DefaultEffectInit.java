package com.bralefen.byteeffect;

import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;

import java.util.Map;

/**
 * Puts the beauty values the user chose (panel values 0..100: smooth, whiten, sharpen, enlarge
 * eyes, filter) on a camera-effect widget when its camera starts. Nothing is applied while the
 * byte effect engine is switched off.
 */
public final class DefaultEffectInit {
    /** The beauty type of the byte effect engine. */
    public static final int BEAUTY_TYPE_BYTE = 1;

    private DefaultEffectInit() {
    }

    public static void initDefaultEffect(LiveCameraEffectWidget widget, TargetScreenSurface surface, float smooth,
                                         float whiten, float sharpen, float enlargeEyes, float filter) {
        initDefaultEffect(widget, surface, smooth, whiten, sharpen, enlargeEyes, filter, null);
    }

    /** The same with the single beauty parameters set so far (BeautyConstant's keys). */
    public static void initDefaultEffect(LiveCameraEffectWidget widget, TargetScreenSurface surface, float smooth,
                                         float whiten, float sharpen, float enlargeEyes, float filter,
                                         Map<String, Float> extra) {
        if (widget == null || surface == null || !ChooseBeautyView.isByteEffectEnabled()) {
            return;
        }
        widget.setBeauty(unit(smooth), unit(whiten), unit(sharpen), 0f, unit(enlargeEyes), extra, BEAUTY_TYPE_BYTE);
        widget.setFilter(0, "", unit(filter));
    }

    /** A panel value as the engine's 0..1 (values already in 0..1 stay). */
    private static float unit(float value) {
        float v = value > 1f ? value / 100f : value;
        return Math.max(0f, Math.min(1f, v));
    }
}
