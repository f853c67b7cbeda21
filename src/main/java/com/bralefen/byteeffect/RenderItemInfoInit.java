package com.bralefen.byteeffect;

import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.video_render.RenderItemInfo;

/**
 * Readies the render info of this device's camera: it is the camera, and its beauty engine is the
 * byte effect one while the user has that switched on (else none, 0).
 */
public final class RenderItemInfoInit {
    /** The byte effect engine's beauty type (as DefaultEffectInit.BEAUTY_TYPE_BYTE). */
    private static final int BEAUTY_TYPE_BYTE = 1;

    private RenderItemInfoInit() {
    }

    public static void init(RenderItemInfo info) {
        info.camera = true;
        info.beautyType = ChooseBeautyView.isByteEffectEnabled() ? BEAUTY_TYPE_BYTE : 0;
    }
}
