package com.bralefen.detail.refactor;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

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

    private OnGetFeedInfoListener onGetFeedInfoListener;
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
    }

    /** The live room closes: no more answers, no listeners. */
    public void release() {
        stop();
        onGetFeedInfoListener = null;
    }
}
