package com.bralefen.gift.anim;

/**
 * Handed along with a gift effect to the renderer that plays it (the 3D or face engine), which
 * reports through it. The room's overlay only passes it on.
 */
public interface EffectAnimCallback {
}
