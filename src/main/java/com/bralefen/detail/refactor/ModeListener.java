package com.bralefen.detail.refactor;

/**
 * Told when the live room switches its display mode (LiveBase.switchMode).
 */
public interface ModeListener {
    void onModeChanged(boolean mode);
}
