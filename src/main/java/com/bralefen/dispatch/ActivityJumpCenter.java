package com.bralefen.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.LiveFeed;

/**
 * The way into a live room: opened with the room's "playtid" (and "from", "userid", "action").
 */
public class ActivityJumpCenter extends BaseActivity {
    public static final String EXTRA_PUSH_SUGGEST = "push_suggest";

    /**
     * Opens the room "playtid" (or, for a push suggestion, the "liveid" of its params) names in the
     * live room, handed its feed as search hands one, with this screen's other extras ("from",
     * "action", "subtag", ...), and closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String liveId = getIntent().getStringExtra("playtid");
        String pushSuggest = getIntent().getStringExtra(EXTRA_PUSH_SUGGEST);
        if (TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(pushSuggest)) {
            liveId = Uri.parse("?" + pushSuggest).getQueryParameter("liveid");
        }
        if (!TextUtils.isEmpty(liveId)) {
            LiveFeed feed = new LiveFeed();
            feed.relateid = liveId;
            startActivity(new Intent(getIntent()).setClassName(this, "com.bralefen.detail.WatchesListActivity")
                    .putExtra("focusinfo", feed));
        }
        finish();
    }

    /**
     * Opens the live room liveId; from names the place it was opened from.
     */
    public static void jumpToLive(Context context, String liveId, String from) {
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.putExtra("playtid", liveId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Opens the live room liveId of the anchor authorId from a list: from is the source, fromName
     * its readable name, action an extra action and position the row tapped.
     */
    public static void jumpToWatchLive(Context context, String authorId, String liveId, String from,
                                       String fromName, String action, int position) {
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.putExtra("playtid", liveId);
        intent.putExtra("userid", authorId);
        intent.putExtra("from", from);
        intent.putExtra("from_name", fromName);
        intent.putExtra("action", action);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Opens the rooms a push suggested; params is the scheme's query text.
     */
    public static void openPushSuggest(Context context, String params) {
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.putExtra(EXTRA_PUSH_SUGGEST, params);
        context.startActivity(intent);
    }
}
