package com.bralefen.live.effect;

import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.live.hd.ChooseBeautyView;

/**
 * Which beauty engine the camera effects use.
 */
public final class EffectConstant {
    /** The camera's own beauty, used while the byte effect engine is switched off. */
    public static final int BEAUTY_TYPE_NORMAL = 0;

    private EffectConstant() {
    }

    /** The beauty type handed with the beauty values: the byte effect engine's when it is on. */
    public static int getBeautyType() {
        return ChooseBeautyView.isByteEffectEnabled() ? DefaultEffectInit.BEAUTY_TYPE_BYTE : BEAUTY_TYPE_NORMAL;
    }
}
