package com.bralefen.views.emojiedit.hotword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The row of hot words above the room's bottom bar. It shows only when the callback lets it, and
 * tells the callback when it shows or hides and which word was tapped.
 */
public class OutlayHotWordView extends LinearLayout {

    public interface OutlayHotWordCallback {
        void onShowChanged(boolean isShow);

        boolean canShow();

        void onHotwordClick(@Nullable Hotword hotword);
    }

    private OutlayHotWordCallback callback;

    public OutlayHotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(OutlayHotWordCallback callback) {
        this.callback = callback;
    }

    /** Starts hidden; the words come later. */
    public void init() {
        removeAllViews();
        setVisibility(GONE);
        if (callback != null) {
            callback.onShowChanged(false);
        }
    }
}
