package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.utils.DisplayUtils;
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
    /** The party room's link-mic bar and the tip that brings it back once collapsed. */
    public final LinkControlView linkControlView;
    public final TextView linkTipView;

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
        linkControlView = new LinkControlView(context);
        linkControlView.setVisibility(GONE);
        addView(linkControlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        linkTipView = new TextView(context);
        linkTipView.setId(com.kailin.yohoo.R.id.n9);
        linkTipView.setText("连麦");
        linkTipView.setVisibility(GONE);
        addView(linkTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Collapses the link-mic bar into its tip. */
    public void showLinkTip() {
        linkControlView.setVisibility(GONE);
        linkTipView.setVisibility(VISIBLE);
    }

    public void hideLinkTip() {
        linkTipView.setVisibility(GONE);
    }

    /** No party room: the link-mic bar and its tip are gone. */
    public void reset() {
        linkControlView.reset();
        linkTipView.setVisibility(GONE);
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
        linkControlView.setListener(listener);
    }

    /**
     * The room's H5 plugin lays out the chat: "show" hides or shows the chat list, "height" (dp,
     * when above 0) sets the chat area's height.
     */
    public void updateH5Data(org.json.JSONObject data) {
        recyclerView.setVisibility(data.optBoolean("show", true) ? VISIBLE : GONE);
        int height = data.optInt("height", 0);
        if (height > 0 && getLayoutParams() != null) {
            getLayoutParams().height = DisplayUtils.dip2px(height);
            requestLayout();
        }
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }
}
