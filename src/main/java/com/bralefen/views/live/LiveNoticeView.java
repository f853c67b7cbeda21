package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The room's notice banner. It shows only while a notice is being shown.
 */
public class LiveNoticeView extends FrameLayout {
    private boolean showing;
    private TextView titleView;
    private TextView textView;

    public LiveNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a notice (a public announcement of the room): its title over its text. */
    public void setNotice(String title, String text) {
        if (titleView == null) {
            LinearLayout lines = new LinearLayout(getContext());
            lines.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(getContext());
            textView = new TextView(getContext());
            lines.addView(titleView);
            lines.addView(textView);
            addView(lines);
        }
        titleView.setText(title);
        textView.setText(text);
        setShowing(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(text));
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        setVisibility(showing ? VISIBLE : GONE);
    }
}
