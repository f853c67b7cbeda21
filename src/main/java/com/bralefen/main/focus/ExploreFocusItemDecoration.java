/*
 * Sets the spacing around items of the focus recycler list, choosing offsets by the kind of item
 * view. Loading and recommendation views get no spacing, grid items get mirrored side margins by
 * span index, and everything else gets uniform side padding with bottom spacing. Spacing values
 * come from dp conversions or dimension resources read once in the constructor.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.main.feed.stagged.component.FeedGridView;
import com.bralefen.utils.DisplayUtils;
import com.kailin.yohoo.R;

public class ExploreFocusItemDecoration extends RecyclerView.ItemDecoration {
    public static final int verticalSpacing = DisplayUtils.dip2px(10);

    private static final int verticalSpacingGrid = DisplayUtils.dip2px(2.5f);
    private static final int verticalSpacingFollowAndRecommend = DisplayUtils.dip2px(5);
    public int horizontalSpacing;
    private static final int horizontalSpacingFollow = DisplayUtils.dip2px(12);

    private int gridBottomSpacing = 0;
    private int gridLeftSpacing = 0;
    private int gridRightSpacing = 0;

    public ExploreFocusItemDecoration(Context context) {
        // Side padding for plain list items, read from a dimension resource.
        horizontalSpacing = DisplayUtils.getDimensionPixelSize(context, R.dimen.q0);
        gridBottomSpacing = context.getResources().getDimensionPixelOffset(R.dimen.v0);
        gridLeftSpacing = context.getResources().getDimensionPixelOffset(R.dimen.v4);
        gridRightSpacing = context.getResources().getDimensionPixelOffset(R.dimen.v1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder vh = parent.findContainingViewHolder(view);
        // Loading and recommendation views sit flush with no offsets.
        if ((view instanceof AdapterLoadingView) || (view instanceof RecommendFollowView)||view instanceof RecommendProomView) {
            outRect.set(0, 0, 0, 0);
        } else if (vh instanceof ExploreFocusAdapter.FocusFeedGridViewHolder||view instanceof FeedGridView) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams gl = (GridLayoutManager.LayoutParams) lp;
                int p = gl.getSpanIndex();
                // The first column gets left-side spacing outside and right-side spacing inside;
                // an item whose span index equals its span size, such as index 1 for span size 1,
                // gets the mirrored pair. Other span indexes get no offsets from this code.
                if (p == 0) {
                    outRect.set(gridLeftSpacing, 0, gridRightSpacing, gridBottomSpacing);
                } else if (p == gl.getSpanSize()) {
                    outRect.set(gridRightSpacing, 0, gridLeftSpacing, gridBottomSpacing);
                }
            }
        } else {
            // Remaining items get equal side padding and the fixed verticalSpacing below each
            // item.
            outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
