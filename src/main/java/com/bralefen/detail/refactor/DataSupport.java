package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.RequestTakeTag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's data from the server for the room being watched: its feed (room info). Each
 * answer goes to the listener the room set; after stop() or release() late answers are dropped,
 * and start() takes them again.
 */
public class DataSupport {

    public interface OnGetFeedInfoListener {
        void start();

        void onFailed(int errno, String relateid, boolean isFromWatchList);

        void onSuccess(BaseFocusFeed baseFocusFeed, String relateid, boolean isFromWatchList);
    }

    /** The room author's wallet (pocket) answer: json holds "account". */
    public interface OnGetPocketListener {
        void onFailed(int errno, String error, String relateid);

        void onSuccess(String roomid, JSONObject json);
    }

    /** The room's display config. */
    public interface OnLiveRoomConfigListener {
        void onFailed();

        void onSuccess(LiveRoomConfigBean liveRoomConfigBean);
    }

    /** The answers to taking a tag or a caption tag in the room. */
    public interface OnTakeTagListener {
        void onTakeTagError();

        void onTakeTag(String roomid, RequestTakeTag requestTakeTag);

        void onTakeCaptionTagError();

        void onTakeCaptionTag(String roomid, RequestTakeTag requestTakeTag);
    }

    /** The room's chat lines from before the viewer came in. */
    public interface OnGetHistoryMessagesListener {
        void onSuccess(String relateid, List<ChatMsg> resultList);
    }

    /**
     * The room data the live room asks for besides the feed: the author, whether the viewer
     * follows the author, the rooms recommended when the room ends, and the timed follow tips.
     * Each has a default, so a listener takes only what it shows.
     */
    public interface OnRoomDataListener {
        default void onAuthorInfo(String relateId, AuchorBean author) {
        }

        default void onFollowState(String uid, boolean followed) {
        }

        default void onRecommend(String relateId, List<LiveFeed> feeds) {
        }

        /** After some minutes in the room: linked (3 min) or not yet (10 min) with the author. */
        default void onAnchorTip(String uid, boolean linked) {
        }
    }

    /** The room's shop owner (the room sets it; nothing is asked of it yet). */
    public interface OnShopOwnerListener {
    }

    private OnGetFeedInfoListener onGetFeedInfoListener;
    private OnGetPocketListener onGetPocketListener;
    private OnLiveRoomConfigListener onLiveRoomConfigListener;
    private OnTakeTagListener onTakeTagListener;
    private OnGetHistoryMessagesListener onGetHistoryMessagesListener;
    private OnShopOwnerListener onShopOwnerListener;

    private OnRoomDataListener onRoomDataListener;

    public void setOnRoomDataListener(OnRoomDataListener listener) {
        onRoomDataListener = listener;
    }

    /** Fetches the room's feed again for its author (FEED.FEED_INFO). */
    public void loadAuthorInfo(final String relateId) {
        final int requestGeneration = generation;
        ModelAdapterRequest<BaseFocusFeed> request = new ModelAdapterRequest<>(HttpConstant.FEED.FEED_INFO,
                new ModelRequestListener<BaseFocusFeed>() {
                    @Override
                    public void onAsyncResponse(BaseFocusFeed response) {
                    }

                    @Override
                    public void onResponse(BaseFocusFeed response) {
                        if (!isStale(requestGeneration) && onRoomDataListener != null && response instanceof LiveFeed) {
                            onRoomDataListener.onAuthorInfo(relateId, ((LiveFeed) response).author);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseFocusFeed response) {
                    }
                }, new BaseFocusFeed.FocusFeedParser());
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /** Whether the signed-in viewer follows uid, from the viewer's followings (USER.FOLLOWINGS). */
    public void loadFollowState(final String uid) {
        if (TextUtils.isEmpty(uid) || !UserUtilsLite.isLogin()) {
            return;
        }
        final int requestGeneration = generation;
        JsonRequest request = new JsonRequest(HttpConstant.USER.FOLLOWINGS, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (isStale(requestGeneration) || onRoomDataListener == null) {
                    return;
                }
                JSONObject data = response == null ? null : response.optJSONObject("data");
                JSONArray users = data == null ? null : data.optJSONArray("users");
                boolean followed = false;
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user != null && TextUtils.equals(uid, user.optString("uid"))) {
                        followed = true;
                        break;
                    }
                }
                onRoomDataListener.onFollowState(uid, followed);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
            }
        });
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    /** The rooms recommended when room relateId (of author uid) ends (FEED.RECOMMEND_FEED). */
    public void loadRecommend(final String relateId, String uid) {
        final int requestGeneration = generation;
        JsonRequest request = new JsonRequest(HttpConstant.FEED.RECOMMEND_FEED, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (isStale(requestGeneration) || onRoomDataListener == null) {
                    return;
                }
                JSONObject data = response == null ? null : response.optJSONObject("data");
                JSONArray feeds = data == null ? null : data.optJSONArray("feeds");
                List<LiveFeed> list = new ArrayList<>();
                for (int i = 0; feeds != null && i < feeds.length(); i++) {
                    BaseFocusFeed feed = BaseFocusFeed.parseBaseFocusFeed(feeds.optJSONObject(i));
                    if (feed instanceof LiveFeed && !TextUtils.equals(feed.relateid, relateId)) {
                        list.add((LiveFeed) feed);
                    }
                }
                onRoomDataListener.onRecommend(relateId, list);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                if (TextUtils.equals(lastRecommendRoom, relateId)) {
                    lastRecommendRoom = null;
                }
            }
        });
        request.addGetParameter("relateid", relateId);
        request.addGetParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /** Asks for the recommendation again (force: even when this room's answer came already). */
    public void requestRecommend(String relateId, boolean force) {
        if (force || !TextUtils.equals(lastRecommendRoom, relateId)) {
            lastRecommendRoom = relateId;
            loadRecommend(relateId, null);
        }
    }

    private String lastRecommendRoom;

    /** The viewer has watched the author's room for a while (linked: the first, shorter mark). */
    public void onAnchorLink(String uid) {
        if (!stopped && onRoomDataListener != null) {
            onRoomDataListener.onAnchorTip(uid, true);
        }
    }

    public void onAnchorNonLink(String uid) {
        if (!stopped && onRoomDataListener != null) {
            onRoomDataListener.onAnchorTip(uid, false);
        }
    }

    public void setOnGetPocketListener(OnGetPocketListener listener) {
        onGetPocketListener = listener;
    }

    public void setOnLiveRoomConfigListener(OnLiveRoomConfigListener listener) {
        onLiveRoomConfigListener = listener;
    }

    public void setOnTakeTagListener(OnTakeTagListener listener) {
        onTakeTagListener = listener;
    }

    public void setOnGetHistoryMessagesListener(OnGetHistoryMessagesListener listener) {
        onGetHistoryMessagesListener = listener;
    }

    public void setOnShopOwnerListener(OnShopOwnerListener listener) {
        onShopOwnerListener = listener;
    }
    private boolean stopped;
    /** Answers of an older request generation are stale. */
    private int generation;

    public void setOnGetFeedInfoListener(OnGetFeedInfoListener listener) {
        onGetFeedInfoListener = listener;
    }

    /**
     * Fetches the room's feed (FEED.FEED_INFO?relateid=); the listener hears start, then the
     * feed or the server's errno.
     */
    public void loadRoomInfo(final String relateId, final boolean isFromWatchList) {
        final int requestGeneration = generation;
        if (onGetFeedInfoListener != null) {
            onGetFeedInfoListener.start();
        }
        ModelAdapterRequest<BaseFocusFeed> request = new ModelAdapterRequest<>(HttpConstant.FEED.FEED_INFO,
                new ModelRequestListener<BaseFocusFeed>() {
                    @Override
                    public void onAsyncResponse(BaseFocusFeed response) {
                    }

                    @Override
                    public void onResponse(BaseFocusFeed response) {
                        if (isStale(requestGeneration) || onGetFeedInfoListener == null) {
                            return;
                        }
                        if (response == null) {
                            onGetFeedInfoListener.onFailed(-1, relateId, isFromWatchList);
                        } else {
                            onGetFeedInfoListener.onSuccess(response, relateId, isFromWatchList);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseFocusFeed response) {
                        if (!isStale(requestGeneration) && onGetFeedInfoListener != null) {
                            onGetFeedInfoListener.onFailed(errno, relateId, isFromWatchList);
                        }
                    }
                }, new BaseFocusFeed.FocusFeedParser());
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /** Fetches the room's info again (e.g. when the network comes back). */
    public void reload(String relateId, boolean isFromWatchList) {
        loadRoomInfo(relateId, isFromWatchList);
    }

    private boolean isStale(int requestGeneration) {
        return stopped || requestGeneration != generation;
    }

    /** Takes answers again (a room is entered). */
    public void start() {
        stopped = false;
    }

    /** The room is left: answers still on their way are dropped. */
    public void stop() {
        stopped = true;
        generation++;
        lastRecommendRoom = null;
    }

    /** The live room closes: no more answers, no listeners. */
    public void release() {
        stop();
        onGetFeedInfoListener = null;
        onGetPocketListener = null;
        onLiveRoomConfigListener = null;
        onTakeTagListener = null;
        onGetHistoryMessagesListener = null;
        onShopOwnerListener = null;
        onRoomDataListener = null;
    }
}
