package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The host's head in an audio-only room; it pulses while the host speaks.
 */
public class AudioLiveHeadView extends FrameLayout {
    private boolean speaking;

    public AudioLiveHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pulse: a little larger while speaking. */
    public void setSpeaking(boolean speaking) {
        if (this.speaking == speaking) {
            return;
        }
        this.speaking = speaking;
        animate().scaleX(speaking ? 1.08F : 1.0F).scaleY(speaking ? 1.08F : 1.0F).setDuration(200L).start();
    }
}
