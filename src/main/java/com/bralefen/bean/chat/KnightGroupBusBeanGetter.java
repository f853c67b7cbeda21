package com.bralefen.bean.chat;

/**
 * Anything that tells whether the room's knight-group entry is shown.
 */
public interface KnightGroupBusBeanGetter {
    boolean isDisplay();
}
