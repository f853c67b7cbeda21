package com.bralefen.detail.refactor.livefeature.recorder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The recorder's panel over the room: the recording time, and in landscape the wide bar.
 */
public class RecorderView extends FrameLayout {
    private final TextView timeText;
    private boolean landscape;

    public RecorderView(Context context) {
        this(context, null);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setSeconds(int seconds) {
        timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Leaves the landscape bar (audio rooms have no video to record wide). */
    public void closeLandscape() {
        landscape = false;
    }
}
