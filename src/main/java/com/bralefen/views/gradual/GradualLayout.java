package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.views.listener.IDanmuLinkControlListener;

/**
 * The room's chat area: the chat list, fading out at its top, above the bottom bar. A drag on the
 * list keeps the room pager still.
 */
public class GradualLayout extends FrameLayout {

    public interface GradualCallback {
        void onGradualChanged();
    }

    private final RecyclerView recyclerView;
    private View bottomView;
    private GradualCallback gradualCallback;
    private IDanmuLinkControlListener danmuLinkControlListener;
    private ScrollController scrollController;

    public GradualLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setStackFromEnd(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setOnTouchListener((v, event) -> {
            if (scrollController != null) {
                int action = event.getActionMasked();
                scrollController.setScrollEnabled(action == android.view.MotionEvent.ACTION_UP
                        || action == android.view.MotionEvent.ACTION_CANCEL);
            }
            return false;
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The bar below the chat; the chat's fade follows its height. */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
        if (bottomView != null) {
            bottomView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (b - t != ob - ot && gradualCallback != null) {
                    gradualCallback.onGradualChanged();
                }
            });
        }
    }

    public void setGradualCallback(GradualCallback callback) {
        this.gradualCallback = callback;
    }

    public void setDanmuLinkControlListener(IDanmuLinkControlListener listener) {
        this.danmuLinkControlListener = listener;
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }
}
