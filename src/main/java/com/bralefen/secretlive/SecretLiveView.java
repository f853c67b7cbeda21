package com.bralefen.secretlive;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;

/**
 * The panel over a private (secret) live. While the viewer is not authorized for the room
 * (privacy_info not authorized) it blocks the room; an authorized room is handed back with its
 * stream (sn, live id, channel, usign) through onPrivacyAuthorized. Close leaves the room.
 */
public class SecretLiveView extends FrameLayout {

    /** What the panel tells the live room. */
    public interface PrivacyLiveCallBack {
        void onPrivacyAuthorized(String sn, String liveId, String channel, String usign);

        void onCallLiveOver();

        void onRelayChanged(String relateId, String liveId, String channel);

        void onPrivacyResume();

        void onClose();

        void onPrivacyShow();
    }

    private PrivacyLiveCallBack callBack;
    private LiveFeed feed;
    private boolean watchMode;
    private boolean blocking;
    private final TextView hint;

    public SecretLiveView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setText("\u8fd9\u662f\u4e00\u573a\u79c1\u5bc6\u76f4\u64ad");
        box.addView(hint);
        Button close = new Button(context);
        close.setText("\u79bb\u5f00");
        close.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onClose();
            }
        });
        box.addView(close);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPrivacyLiveCallBack(PrivacyLiveCallBack callBack) {
        this.callBack = callBack;
    }

    /** Watching (true) or hosting the private live. */
    public void setWatchMode(boolean watchMode) {
        this.watchMode = watchMode;
    }

    /** Shows the panel for the room: blocking unless the viewer is authorized for it. */
    public void bindFeed(LiveFeed feed) {
        this.feed = feed;
        blocking = feed == null || feed.privacy_info == null || !feed.privacy_info.isAuthorized();
        if (callBack != null) {
            callBack.onPrivacyShow();
        }
        if (!blocking) {
            authorize();
        }
    }

    private void authorize() {
        if (callBack == null || feed == null) {
            return;
        }
        String channel = feed.relay != null ? feed.relay.channel : null;
        String usign = feed.relay != null ? feed.relay.getUsign() : null;
        callBack.onPrivacyAuthorized(feed.getSn(), feed.relateid, channel, usign);
    }

    /** The room's stream started: an authorized room resumes; a blocked one stays covered. */
    public void onLiveStart() {
        if (!blocking && callBack != null) {
            callBack.onPrivacyResume();
        }
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void release() {
        callBack = null;
        feed = null;
        removeAllViews();
    }
}
