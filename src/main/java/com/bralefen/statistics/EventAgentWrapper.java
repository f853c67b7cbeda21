package com.bralefen.statistics;

import android.content.Context;
import android.net.Uri;

import com.qihoo.sdk.report.QHStatAgent;

/**
 * Sends the app's events to the statistics service.
 */
public class EventAgentWrapper {
    public static void onEvent(Context context, String event) {
        QHStatAgent.onEvent(context, event, "");
    }

    public static void onEvent(Context context, String event, String key, String value) {
        QHStatAgent.onEvent(context, event, key + "=" + value);
    }

    public static void onEvent(Context context, String event, String key1, String value1, String key2, String value2) {
        QHStatAgent.onEvent(context, event, key1 + "=" + value1 + "&" + key2 + "=" + value2);
    }

    /**
     * A search submitted from the search box: who searched and the keyword.
     */
    /** A share button was tapped on the page from. */
    /** A fly-screen item tapped in a room: where (type), the room, its author and the viewer. */
    public static void onFlyViewClick(Context context, int type, String relateId, String authorId, String uid) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("relateid", relateId);
        params.put("author", authorId);
        params.put("uid", uid);
        onEvent(context, "fly_view_click", params);
    }

    /** A shared short video on the fly screen tapped: the room, its author, the sharer, the video. */
    public static void onPlayRecordFlyClick(Context context, String relateId, String authorId, String sharerId, String videoId) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("relateid", relateId);
        params.put("author", authorId);
        params.put("sharer", sharerId);
        params.put("videoid", videoId);
        onEvent(context, "play_record_fly_click", params);
    }

    public static void onShareButtonClick(Context context, String from) {
        onEvent(context, "share_button_click", "from", from);
    }

    /** A live of a channel list tapped: its position and the list's tab. */
    public static void onLiveTabClick(Context context, int position, String tabName) {
        onEvent(context, "live_tab_click", "position", String.valueOf(position), "tag", tabName);
    }

    public static void onSearchClickEvent(Context context, String uid, String keyword) {
        QHStatAgent.onEvent(context, "search_click", "uid=" + uid + "&keyword=" + keyword);
    }

    public static void onEvent(Context context, String event, java.util.Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        QHStatAgent.onEvent(context, event, sb.toString());
    }

    /** A push event (1 arrived, 3 clicked) of a message type, by its trace id. */
    public static void onPushEvent(Context context, String traceId, int event, String msgType) {
        QHStatAgent.onEvent(context, "push_event", "event=" + event + "&type=" + msgType + "&traceid=" + traceId);
    }

    /** A push reached the app through its own channel. */
    public static void onReceiveNotification(Context context, int msgType, String traceId) {
        QHStatAgent.onEvent(context, "push_receive", "type=" + msgType + "&traceid=" + traceId);
    }

    public static void onUriJump(Context context, Uri uri) {
        QHStatAgent.onEvent(context, "uri_jump", String.valueOf(uri));
    }

    /**
     * A tapped system notification: its channel, message type, trace id, cast id and content.
     */
    public static void onClientPushClick(Context context, String channel, String msgType, String traceId,
                                         String castId, String content) {
        QHStatAgent.onEvent(context, "push_click", "channel=" + channel + "&type=" + msgType
                + "&traceid=" + traceId + "&castid=" + castId + "&content=" + content);
    }

    public static void onPayment(Context context, Events.PaymentChannel channel, Events.PaymentStatus status) {
        QHStatAgent.onEvent(context, "payment", "channel=" + channel + "&status=" + status);
    }

    /**
     * A tap on one way to recharge (wx, ali, tmall, official, kefu).
     */
    public static void onReChargeClick(Context context, String way, String uid) {
        QHStatAgent.onEvent(context, "recharge_click", "way=" + way + "&uid=" + uid);
    }

    /** A swipe in the live room from one room to the next. */
    public static void onWatchListScrollEvent(Context context, String fromRelateId, String toRelateId) {
        QHStatAgent.onEvent(context, "watch_list_scroll", "from=" + fromRelateId + "&to=" + toRelateId);
    }

    /** A swipe to a room, with its distance from the viewer. */
    public static void slideLivingroom(Context context, double distance, String relateId) {
        QHStatAgent.onEvent(context, "slide_livingroom", "distance=" + distance + "&relateid=" + relateId);
    }

    /** A room of a tag's list was opened. */
    public static void superTagLiveClick(Context context, String tag, String relateId, String authorId, boolean isJump) {
        QHStatAgent.onEvent(context, "super_tag_live_click", "tag=" + tag + "&relateid=" + relateId
                + "&author=" + authorId + "&jump=" + isJump);
    }

    /** A page came to the front. */
    public static void onPagestart(Context context, String page) {
        QHStatAgent.onEvent(context, "page_start", "page=" + page);
    }

    /** A room started playing: where it was opened from, the room, its author and the viewer. */
    public static void onLivePlayEvent(Context context, String from, String relateId, String authorId, String uid,
                                       int index, String background, String channel) {
        QHStatAgent.onEvent(context, "live_play", "from=" + from + "&relateid=" + relateId + "&author=" + authorId
                + "&uid=" + uid + "&index=" + index + "&background=" + background + "&channel=" + channel);
    }

    /** As above, for a room of a tag's list at tagPosition. */
    public static void onLivePlayEvent(Context context, String from, String relateId, String authorId, String uid,
                                       int index, String background, String channel, String tag, int tagPosition) {
        QHStatAgent.onEvent(context, "live_play", "from=" + from + "&relateid=" + relateId + "&author=" + authorId
                + "&uid=" + uid + "&index=" + index + "&background=" + background + "&channel=" + channel
                + "&tag=" + tag + "&tagpos=" + tagPosition);
    }

    /** The viewer left a room opened from a tag's list. */
    public static void onLiveFromExitEvent(Context context, String time, String from, String extra1, String extra2,
                                           String tagPosition, String tag, String platform, String exitId) {
        QHStatAgent.onEvent(context, "live_from_exit", "time=" + time + "&from=" + from + "&extra1=" + extra1
                + "&extra2=" + extra2 + "&tagpos=" + tagPosition + "&tag=" + tag + "&platform=" + platform
                + "&id=" + exitId);
    }

    /** How long a room was watched (start and duration in seconds). */
    public static void onLivingWatchTimeEvent(Context context, String from, long start, long duration, String relateId,
                                              String tag, int tagPosition, String authorId, int index, String tagName,
                                              String tjdot, boolean giftSequence) {
        QHStatAgent.onEvent(context, "living_watch_time", "from=" + from + "&start=" + start + "&duration=" + duration
                + "&relateid=" + relateId + "&tag=" + tag + "&tagpos=" + tagPosition + "&author=" + authorId
                + "&index=" + index + "&tagname=" + tagName + "&tjdot=" + tjdot + "&giftseq=" + giftSequence);
    }

    /** How long a voice room was watched, with its layout and public room. */
    public static void onProomWatchTimeEvent(Context context, String from, long start, long duration, String relateId,
                                             String tag, int tagPosition, String authorId, int index, String layout,
                                             boolean isPublicRoom, String id, String publicRoomId, String tjdot) {
        QHStatAgent.onEvent(context, "proom_watch_time", "from=" + from + "&start=" + start + "&duration=" + duration
                + "&relateid=" + relateId + "&tag=" + tag + "&tagpos=" + tagPosition + "&author=" + authorId
                + "&index=" + index + "&layout=" + layout + "&public=" + isPublicRoom + "&id=" + id
                + "&prid=" + publicRoomId + "&tjdot=" + tjdot);
    }

    /** A room snapshot was shared: the picture and the room. */
    public static void onSnapshotClick(Context context, String path, String roomId) {
        onEvent(context, "snapshot_click", "path", path, "relateid", roomId);
    }

    /** A gift sent in a room went through: which, its price, to whom, in which room. */
    public static void onGiftSendSucess(Context context, String giftId, int amount, String relateId, String receiverUid,
                                        String roomId, int topOffset, String tjdot) {
        QHStatAgent.onEvent(context, "gift_send_success", "giftid=" + giftId + "&amount=" + amount + "&relateid=" + relateId
                + "&receiver=" + receiverUid + "&roomid=" + roomId + "&top=" + topOffset + "&tjdot=" + tjdot);
    }

    /** A room manager silenced (blocked the comments of) touid in room roomId. */
    public static void onRecordCommentsBlock(Context context, String roomId, String uid, String touid) {
        onEvent(context, "comments_block", "rid", roomId, "touid", touid);
    }

    /** The add-tag button was tapped on the page from. */
    public static void onTagButtonClick(Context context, String from) {
        onEvent(context, "tag_button_click", "from", from);
    }

    /** A feed of a tag banner's page was tapped. */
    public static void onTagBannerItemClick(Context context) {
        onEvent(context, "tag_banner_item_click");
    }
}
