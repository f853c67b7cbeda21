package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's "nothing here" state: a message and a retry button (retryView), whose click the page
 * sets.
 */
public class ViewEmpty extends LinearLayout {
    public final TextView retryView;

    public ViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("暂无内容");
        addView(message);
        retryView = new TextView(context);
        retryView.setText("重试");
        addView(retryView);
    }
}
