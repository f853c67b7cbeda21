/*
 * Loads the followed-feed list for a pager-driven recycler screen through the RefreshListener
 * contract. refresh either replays a short-lived static cache or requests the first page, and
 * loadMore continues from the offset and data source kept from the last response. Whenever a
 * response says there are no more pages, a separate recommend request is sent, and its feeds are
 * delivered as one more load-more page headed by a title row. The static cache is shared by every
 * instance and is emptied once a refresh has used it. The file also holds a parcelable combined
 * follow-and-recommend model with its JSON parser, and a thin wrapper handed to the refresh
 * callback.
 */
package com.bralefen.main.focus;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseStoreData;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.requests.RequestUtils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreFocusDataLoader implements RecyclerListViewWrapper.RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> {
    /**
     * One shared parser instance is used for every focus request, since createFocusRequest is
     * static.
     */
    private final static IParser<FocusData> parser = new FocusData.FocusDataParser();
    private static final long CACHE_INTERVAL = 1000 * 60 * 5; // 5分钟
    /**
     * Static, so a page stored by setCachedData from anywhere is picked up by the next refresh of
     * any loader instance.
     */
    private static FocusData cachedData;
    private static long cacheTime;
    /**
     * Pagination cursor taken from the latest response and sent back by loadMore; refresh resets
     * it to null before a network reload.
     */
    private String offset;
    /**
     * Data-source tag from the latest response, passed as the version argument of the next
     * load-more request.
     */
    private String dataSource;

    static void resetCache() {
        clearCache();
    }

    /**
     * Stamps the current time with the data so getValidCache can age it; passing null leaves
     * nothing usable in the cache.
     */
    public static final void setCachedData(FocusData data) {
        cachedData = data;
        cacheTime = System.currentTimeMillis();
    }

    /**
     * Returns the cache only while it is younger than CACHE_INTERVAL, e.g. stored at T and read at
     * T+120000 ms gives 120000 < 300000, so it is returned; at T+300000 it is not.
     */
    private static FocusData getValidCache() {
        long now = System.currentTimeMillis();
        long interval = now - cacheTime;
        // Requiring a positive interval rejects a read in the same millisecond as the store or a
        // clock moved backwards; after clearCache, cacheTime 0 makes the interval far larger than
        // the limit.
        if (interval > 0 && interval < CACHE_INTERVAL) {
            return cachedData;
        }
        return null;
    }

    public static ModelAdapterRequest<FocusData> createFocusRequest(String offset, boolean from_pull,String ver) {
        // Only offset, from_pull and ver vary per call; every other argument is fixed here.
        return RequestUtils.privacyFeedRequest(parser, "N", 40, offset, "N", 0, from_pull,ver);
    }

    /**
     * Runs after the followed feed reports no more pages, and every outcome reports through
     * onLoadMoreFinished with the final flag false, so no further paging follows the
     * recommendations.
     */
    private void loadRecommendFeeds(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback) {
        ModelAdapterRequest<FocusData> request = RequestUtils.recommendFeedsRequest();
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData response) {
                callback.onLoadMoreFinished(null, true, false);
            }

            @Override
            public void onResponse(FocusData response) {
                if (response == null) {
                    callback.onLoadMoreFinished(null, true, false);
                    return;
                }
                // Overwrites the cursor with the recommend response's values, so a later loadMore
                // pages from here.
                offset = response.offset;
                dataSource = response.data_source;
                List<BaseFeed> feeds = response.feeds;
                // The title row is inserted at index 0 only when there is at least one feed, so an
                // empty recommend list gets no header.
                if (feeds != null && feeds.size() > 0) {
                    TitleFeed title = new TitleFeed(response.title);
                    response.feeds.add(0,title);
                }
                callback.onLoadMoreFinished(response, true, false);
            }
        });
        HttpClient.addRequest(request);
    }


    private static void clearCache() {
        cachedData = null;
        cacheTime = 0;
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback) {
        // The stored data source is sent as the version argument so the server continues the same
        // listing.
        ModelAdapterRequest<FocusData> request = createFocusRequest(offset,true,dataSource);
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData response) {
                callback.onLoadMoreFinished(null, false, false);
            }

            @Override
            public void onResponse(FocusData response) {
                if (response == null) {
                    callback.onLoadMoreFinished(null, false, false);
                    return;
                }
                offset = response.offset;
                dataSource = response.data_source;
                // The page is delivered first, then recommendations are requested, so they arrive
                // as a following page.
                callback.onLoadMoreFinished(response, true, response.more);
                if (!response.more) {
                    loadRecommendFeeds(callback);
                }
            }
        });
        HttpClient.addRequest(request);
    }

    public String getOffset2(){
        return offset;
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback, boolean init) {
        // Cache path: the cursor is restored immediately so a loadMore issued during the 200 ms
        // delay already pages from the cached position.
        if (getValidCache() != null) {
            final FocusData cached = getValidCache();
            offset = cached.offset;
            dataSource = cached.data_source;
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onRefreshFinished(new ExploreFocusDataWrapper(cached), true, cached.more);
                    if (!cached.more) {
                        loadRecommendFeeds(callback);
                    }
                    // The cache is consumed after one use, so the next refresh goes to the
                    // network.
                    resetCache();
                    cachedData = null;
                }
            }, 200);
            return;
        }

        // Clearing the cursor makes the request start from the first page regardless of earlier
        // paging.
        offset = null;
        dataSource = "";

        ModelAdapterRequest<FocusData> request = createFocusRequest(null,init,"");
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData response) {
                callback.onRefreshFinished(null, false, false);
            }

            @Override
            public void onResponse(FocusData response) {
                if (response == null) {
                    callback.onRefreshFinished(null, false, false);
                    return;
                }
                offset = response.offset;
                dataSource = response.data_source;
                ExploreFocusDataWrapper wrapper = new ExploreFocusDataWrapper(response);
                // Pagination continues only while response.more is true; otherwise recommendations
                // are appended as the next page.
                callback.onRefreshFinished(wrapper, true, response.more);
                if (!response.more) {
                    loadRecommendFeeds(callback);
                }
            }

        });
        HttpClient.addRequest(request);
    }

    /**
     * Combined payload of followed live feeds and recommended feeds with counts and a cursor,
     * parcelable so it can be stored or passed between components.
     */
    public static class ExploreFocusAndRecommend extends BaseStoreData {
        private int followings;
        private int living;
        private String offset;
        private boolean more;
        private String title;
        private List<LiveFeed> feeds;
        private List<LiveFeed> rec;

        public ExploreFocusAndRecommend() {
        }

        public List<LiveFeed> getFeeds() {
            return feeds;
        }

        public int getFollowings() {
            return followings;
        }

        public int getLiving() {
            return living;
        }

        public String getOffset() {
            return offset;
        }

        public List<LiveFeed> getRec() {
            return rec;
        }

        public String getTitle() {
            return title;
        }

        /**
         * True only when both feed lists are empty or null as judged by CollectionUtils.isEmpty.
         */
        public boolean isEmpty() {
            return CollectionUtils.isEmpty(feeds) && CollectionUtils.isEmpty(rec);
        }

        public boolean isMore() {
            return more;
        }

        public void setFeeds(List<LiveFeed> feeds) {
            this.feeds = feeds;
        }

        public void setFollowings(int followings) {
            this.followings = followings;
        }

        public void setLiving(int living) {
            this.living = living;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setRec(List<LiveFeed> rec) {
            this.rec = rec;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static final Parcelable.Creator<ExploreFocusAndRecommend> CREATOR = new Parcelable.Creator<ExploreFocusAndRecommend>() {
            @Override
            public ExploreFocusAndRecommend createFromParcel(Parcel source) {
                return new ExploreFocusAndRecommend(source);
            }

            @Override
            public ExploreFocusAndRecommend[] newArray(int size) {
                return new ExploreFocusAndRecommend[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.followings);
            dest.writeInt(this.living);
            dest.writeString(this.offset);
            dest.writeByte(this.more ? (byte) 1 : (byte) 0);
            dest.writeString(this.title);
            dest.writeTypedList(this.feeds);
            dest.writeTypedList(this.rec);
        }

        protected ExploreFocusAndRecommend(Parcel in) {
            super(in);
            this.followings = in.readInt();
            this.living = in.readInt();
            this.offset = in.readString();
            this.more = in.readByte() != 0;
            this.title = in.readString();
            // Both lists come back as new lists built with LiveFeed.CREATOR.
            this.feeds = in.createTypedArrayList(LiveFeed.CREATOR);
            this.rec = in.createTypedArrayList(LiveFeed.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class ExploreFocusAndRecommendParser implements IParser<ExploreFocusAndRecommend> {
        @Override
        public ExploreFocusAndRecommend parse(JSONObject json) {
            ExploreFocusAndRecommend data = new ExploreFocusAndRecommend();
            data.followings = json.optInt("followings");
            data.living = json.optInt("living");
            data.offset = json.optString("offset");
            data.more = json.optBoolean("more");
            data.title = json.optString("title");
            JSONArray feeds = json.optJSONArray("feeds");
            if (feeds != null) {
                data.feeds = FeedBeanHelper.parseLiveFeeds(feeds);
            }
            JSONArray recs = json.optJSONArray("rec");
            if (recs != null) {
                data.rec = FeedBeanHelper.parseLiveFeeds(recs);
            }
            return data;
        }
    }

    /**
     * Wraps a FocusData for the refresh callback; getFollowings3 needs a non-null FocusData, while
     * isEmpty3 also treats a null one as empty.
     */
    public static class ExploreFocusDataWrapper {
        private FocusData focusData;

        public ExploreFocusDataWrapper(FocusData appointmentData) {
            this.focusData = appointmentData;
        }

        public FocusData getFocusData() {
            return focusData;
        }

        public int getFollowings3() {
            return focusData.followings;
        }

        public boolean isEmpty3() {
            return focusData == null || focusData.feeds == null || focusData.feeds.size() == 0;
        }
    }
}
