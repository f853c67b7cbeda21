package com.bralefen.detail.gift;

/**
 * A big gift handed from the overlay to the renderer that plays it (3D or layered animation).
 */
public class RenderGiftInfo {
}
