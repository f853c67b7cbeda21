package com.bralefen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.topic.twocoloum.TwoColumnFeedActivity;
import com.bralefen.user.LoginActivity;
import com.bralefen.video.VideoFeedActivity;

/**
 * Opens the app's common pages.
 */
public class ActivityJumpUtils {
    public static void jumpLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /** Binding a mobile number: the login page, where the number is entered, opens for binding. */
    public static void gotoBindMobile(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("bind_mobile", true);
        context.startActivity(intent);
    }

    public static void jumpVideoFeedActivity(Context context, String tag) {
        Intent intent = new Intent(context, VideoFeedActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * Opens the live room (WatchesListActivity, by name) on the room liveId; tag and position
     * are the list the room was picked from, extras go along as "key_extra".
     */
    public static void jumpLiveActivity(Context context, String liveId, String from, String tag, int position, Bundle extras) {
        LiveFeed feed = new LiveFeed();
        feed.relateid = liveId;
        jumpFocuse(feed, context, from, tag, position, extras);
    }

    /**
     * Opens a public room found by search; position is its row in the results.
     */
    public static void gotoPublicLivingRoomFromSearch(Context context, String liveId, int position, String from) {
        jumpLiveActivity(context, liveId, from, "search", position, null);
    }

    /**
     * Opens the page of a feed item: the live room for a live, nothing for other kinds.
     */
    public static void jumpFocuse(BaseFeed feed, Context context, String from, String tag, int position, Bundle extras) {
        if (!(feed instanceof LiveFeed) || context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, "com.bralefen.detail.WatchesListActivity");
        intent.putExtra("focusinfo", (LiveFeed) feed);
        intent.putExtra("from", from);
        intent.putExtra("tag", tag);
        // The room pages from the feed's index among the rooms kept under tag, else from position.
        int index = WatchesPagerManager.getInstance().indexOf(tag, feed.relateid);
        intent.putExtra("position", index >= 0 ? index : position);
        if (extras != null) {
            intent.putExtra("key_extra", extras);
        }
        context.startActivity(intent);
    }

    /**
     * The personal page of the user uid.
     */
    public static void jumpPersonal(Context context, String uid) {
        PersonalActivity.start(context, uid, "", 0);
    }

    /**
     * Opens the feed of a tag (feedName jumpId) titled with the tag's name.
     */
    public static void jumpTopicListCategoryActivity(Context context, String tagName, String jumpId, String banner, boolean isGrid, boolean fromPush) {
        Intent intent = new Intent(context, TwoColumnFeedActivity.class);
        intent.putExtra("feedName", jumpId);
        intent.putExtra("feedTitle", tagName);
        intent.putExtra("banner", banner);
        intent.putExtra("isGrid", isGrid);
        context.startActivity(intent);
    }
}
