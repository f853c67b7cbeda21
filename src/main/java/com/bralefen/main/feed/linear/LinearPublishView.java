/*
 * Shows one publishing post, bound by setPublishFeed, as a state text with a delete link beside
 * it. The link is visible only in state 3. A click on it hands the bound feed's pubId to the
 * listener from setDeletePublishListener.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.PublishFeed;
import com.bralefen.utils.DisplayUtils;

/**
 * The row of a post being published from this device: its progress, or its failure with a way to
 * take it out of the list.
 */
public class LinearPublishView extends LinearLayout {

    public interface DeletePublishListener {
        void onDelete(String pubId);
    }

    private final TextView stateView;
    private final TextView deleteView;
    private DeletePublishListener deleteListener;
    private PublishFeed feed;

    public LinearPublishView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int padding = DisplayUtils.dip2px(12);
        setPadding(padding, padding / 2, padding, padding / 2);
        stateView = new TextView(context);
        // Zero width with weight 1 gives the state text all the space the delete link leaves, so
        // the link sits at the right end.
        addView(stateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        deleteView = new TextView(context);
        deleteView.setText("删除");
        addView(deleteView);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the pubId of the feed bound last. Before any setPublishFeed, a click
                // does nothing.
                if (deleteListener != null && feed != null) {
                    deleteListener.onDelete(feed.pubId);
                }
            }
        });
    }

    public void setDeletePublishListener(DeletePublishListener listener) {
        this.deleteListener = listener;
    }

    public void setPublishFeed(PublishFeed feed) {
        this.feed = feed;
        // States 2 and 3 get fixed texts. Any other value shows the progress with a percent sign,
        // for example progress 40 gives "发布中 40%".
        switch (feed.state) {
            case 2:
                stateView.setText("发布成功");
                break;
            case 3:
                stateView.setText("发布失败");
                break;
            default:
                stateView.setText("发布中 " + feed.progress + "%");
                break;
        }
        deleteView.setVisibility(feed.state == 3 ? VISIBLE : GONE);
    }
}
