/*
 * Builds three stacked, centred black text lines in code, without an XML layout, and setHostInfo
 * fills them in order: name, experience and text.
 */
package com.bralefen.districtrank.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A host's line on the district rank share image: name, experience and the rank text.
 */
public class DistrictHostInfoView extends LinearLayout {
    private final TextView nameView;
    private final TextView expView;
    private final TextView textView;

    public DistrictHostInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Converts 12dp to pixels. At a density of 3 this gives 36px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        nameView = addText(context, 18);
        expView = addText(context, 14);
        textView = addText(context, 14);
    }

    private TextView addText(Context context, int sp) {
        TextView view = new TextView(context);
        // setTextSize(float) takes sp, so the 18 and 14 sizes follow the user's font scale.
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        // Each line wraps its own text, and the parent's CENTER_HORIZONTAL gravity centres it
        // within the width.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setHostInfo(String nickname, String exp, String text) {
        nameView.setText(nickname);
        expView.setText(exp);
        textView.setText(text);
    }
}
