package com.bralefen.live.guesslike;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "Guess you like": the other live rooms of the channel the current room was opened from, in a
 * panel at the bottom of the screen. The room shows it by itself or from the "more live" button;
 * while the user drags the list the room does not auto-dismiss it.
 */
public class LiveGusseDialog extends Dialog {
    public static final String EVENT_MORE_LIVE = "live_more_live_click";
    public static final String EVENT_PROOM_MORE_LIVE = "proom_more_live_click";

    private final String roomId;
    private final DispatchChannelInfo channelInfo;
    private final LiveChannelDataLoader.ChannelLoadHelper loadHelper;
    private final List<LiveFeed> feeds = new ArrayList<>();
    private LinearLayout listLayout;
    private boolean dragging;
    private boolean more;

    public LiveGusseDialog(Activity activity, String roomId, DispatchChannelInfo channelInfo,
                           LiveChannelDataLoader.ChannelLoadHelper loadHelper) {
        super(activity);
        this.roomId = roomId;
        this.channelInfo = channelInfo;
        this.loadHelper = loadHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScrollView scrollView = new ScrollView(getContext());
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                dragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
                return false;
            }
        });
        setContentView(scrollView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        fillList();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Takes the channel's rooms loaded so far; with none, the activity is asked to refresh the
     * channel (its rooms arrive through appendFeeds).
     */
    public void loadData() {
        if (channelInfo != null) {
            setFeeds(channelInfo.getDispatchFeeds(), channelInfo.getMore());
        }
        if (feeds.isEmpty() && loadHelper != null) {
            loadHelper.onRefresh();
        }
    }

    /** The channel's full room list after a page was added; over: the channel has no more. */
    public void appendFeeds(List<LiveFeed> feedList, boolean more, boolean over) {
        setFeeds(feedList, more && !over);
    }

    private void setFeeds(List<LiveFeed> feedList, boolean hasMore) {
        feeds.clear();
        if (feedList != null) {
            for (LiveFeed feed : feedList) {
                // The room being watched is not suggested again.
                if (feed != null && !TextUtils.equals(feed.relateid, roomId)) {
                    feeds.add(feed);
                }
            }
        }
        more = hasMore;
        fillList();
    }

    private void fillList() {
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        for (LiveFeed feed : feeds) {
            TextView item = new TextView(getContext());
            String name = feed.author != null ? feed.author.getVerifiedName() : "";
            item.setText(TextUtils.isEmpty(feed.title) ? name : name + "  " + feed.title);
            listLayout.addView(item);
        }
        TextView footerView = new TextView(getContext());
        footerView.setText(more ? "…" : "");
        listLayout.addView(footerView);
    }
}
