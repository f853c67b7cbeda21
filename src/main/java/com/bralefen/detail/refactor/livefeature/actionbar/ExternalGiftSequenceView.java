package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bottom bar's entry of a gift sequence run from outside the room. It runs only while shown.
 */
public class ExternalGiftSequenceView extends FrameLayout {
    private boolean running;

    public ExternalGiftSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the view's visibility: shown starts the sequence, hidden leaves it stopped. */
    public void refreshState() {
        running = getVisibility() == VISIBLE;
        setActivated(running);
    }

    public void stopSequence() {
        running = false;
        setActivated(false);
    }

}
