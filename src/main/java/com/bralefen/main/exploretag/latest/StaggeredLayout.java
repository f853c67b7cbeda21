package com.bralefen.main.exploretag.latest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.main.explore.activity.TagFlowLayout;

/**
 * A wall of tags in rows; the listener makes each tag's view and hears its taps.
 */
public class StaggeredLayout extends TagFlowLayout {
    public interface OnItemClickListener {
        TextView createTagView(int tagidx);

        void onTagClick(android.view.View view, String tagName, int idx);
    }

    private OnItemClickListener listener;

    public StaggeredLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
