/*
 * A centred text row showing one of three list-footer messages. setState stores the state and
 * picks the matching text. The click handler reads that stored state, so a tap reaches the
 * listener only while the failure message is shown.
 */
package com.bralefen.main.feed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kailin.yohoo.R;

/**
 * The footer row of a list: "loading", "load failed, tap to retry" or "no more".
 */
public class AdapterLoadingView extends TextView {

    /** Told when the user taps a failed footer. */
    public interface Listener {
        void onLoadingRetry();
    }

    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_NO_MORE = 2;

    private int state = STATE_LOADING;

    public AdapterLoadingView(Context context, final Listener listener) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 12 density-independent pixels to pixels; at density 2 that gives 24 px above
        // and below the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_FAILED && listener != null) {
                    listener.onLoadingRetry();
                }
            }
        });
        // Puts the loading text on the view at once, since the field's starting value alone sets
        // no text.
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_FAILED:
                setText(R.string.list_load_failed_retry);
                break;
            case STATE_NO_MORE:
                setText(R.string.list_no_more);
                break;
            // Any value other than the two named states shows the loading text.
            default:
                setText(R.string.list_loading);
                break;
        }
    }

    public int getState() {
        return state;
    }
}
