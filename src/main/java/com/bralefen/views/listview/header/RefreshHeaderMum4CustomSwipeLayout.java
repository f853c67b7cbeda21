/*
 * Shows the pull-to-refresh head as a centred text line. Its string resource follows the refresh
 * state that CustomSwipeRefreshLayout reports through onStateChange.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.kailin.yohoo.R;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

/**
 * The pull-to-refresh head of a CustomSwipeRefreshLayout: a line telling the refresh state.
 */
public class RefreshHeaderMum4CustomSwipeLayout extends TextView implements CustomSwipeRefreshLayout.CustomSwipeRefreshHeadLayout {

    public RefreshHeaderMum4CustomSwipeLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels. At density 2.0 the padding is 32 px above and below, and the
        // cast truncates, so 1.5 gives 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // Starts on the pull text, the same text the default case sets.
        setText(R.string.refresh_head_pull);
    }

    @Override
    public void onStateChange(CustomSwipeRefreshLayout.State currentState, CustomSwipeRefreshLayout.State lastState) {
        // Only the current state is read and lastState is ignored. Any state other than ready,
        // refreshing or complete falls through to the pull text.
        switch (currentState.getRefreshState()) {
            case CustomSwipeRefreshLayout.State.STATE_READY:
                setText(R.string.refresh_head_release);
                break;
            case CustomSwipeRefreshLayout.State.STATE_REFRESHING:
                setText(R.string.refresh_head_refreshing);
                break;
            case CustomSwipeRefreshLayout.State.STATE_COMPLETE:
                setText(R.string.refresh_head_done);
                break;
            default:
                setText(R.string.refresh_head_pull);
        }
    }
}
