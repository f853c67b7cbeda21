package com.bralefen.main.feed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kailin.yohoo.R;

/**
 * The text a RecyclerListViewWrapper shows while its list is empty, with an icon above it when
 * asked for.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** View.VISIBLE shows the icon above the text; any other value leaves the text alone. */
    public void setIconVisibility(int visibility) {
        setCompoundDrawablesWithIntrinsicBounds(0, visibility == View.VISIBLE ? R.drawable.empty_view_icon : 0, 0, 0);
    }
}
