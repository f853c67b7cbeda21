/*
 * Fetches the user's collected proom list from the server in pages and hands each page to a
 * RecyclerListViewWrapper callback. refresh starts with no offset, removes one recommendation
 * entry from the first page and wraps the result. loadMore sends the offset saved from the
 * previous response. Whenever a page arrives with more false, loadHeadData requests recommendation
 * feeds, puts a title row at their head and delivers them through onLoadMoreFinished. The offset
 * field is the state all three requests share, and each response overwrites it.
 * ExploreFocusAndRecommend is a separate Parcelable holder for a followed list and a
 * recommendation list.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseStoreData;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.requests.RequestUtils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.CollectionUtils;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;
import com.qihoo.utils.NetworkUtils;

import java.util.List;

/**
 * Loads the collected proom list page by page, and once the server reports no more pages, appends
 * a recommendation list through onLoadMoreFinished.
 */
public class MyCollectProomDataLoader implements RecyclerListViewWrapper.RefreshListener<MyCollectProomDataLoader.ExploreFocusDataWrapper, FocusData> {
    
    
    /**
     * 我关注的页面数据wrapper
     */
    public static class ExploreFocusDataWrapper {
        /**
         * The wrapped page result. It may be null, and isEmpty2 allows for that.
         */
        private FocusData data;

        public ExploreFocusDataWrapper(FocusData data) {
            this.data = data;
        }

        /**
         * True when there is no data, no feed list, or a list of size zero, so a null result
         * counts as empty instead of throwing.
         */
        public boolean isEmpty2() {
            return (data == null || data.feeds == null || data.feeds.size() == 0) ? true : false;
        }

        public FocusData getData() {
            return data;
        }

        /**
         * Reads data directly, so unlike isEmpty2 it needs a non-null data.
         */
        public int getFollowings2() {
            return data.followings;
        }
    }
    
    /**
     * 关注和推荐的数据封装类
     */
    public static class ExploreFocusAndRecommend extends BaseStoreData {
        private boolean more;
        private String offset;
        private int followings;
        private int living;
        private String title;
        private List<LiveFeed> feeds;
        private List<LiveFeed> rec;

        public boolean isMore() {
            return more;
        }

        public String getOffset() {
            return offset;
        }

        public int getFollowings() {
            return followings;
        }

        public int getLiving() {
            return living;
        }

        public String getTitle() {
            return title;
        }

        public List<LiveFeed> getFeeds() {
            return feeds;
        }

        public List<LiveFeed> getRec() {
            return rec;
        }

        /**
         * True only when both feeds and rec are empty, so a holder that has recommendations alone
         * is not empty.
         */
        public boolean isEmpty() {
            return CollectionUtils.isEmpty(feeds) && CollectionUtils.isEmpty(rec);
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setFollowings(int followings) {
            this.followings = followings;
        }

        public void setLiving(int living) {
            this.living = living;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFeeds(List<LiveFeed> feeds) {
            this.feeds = feeds;
        }

        public void setRec(List<LiveFeed> rec) {
            this.rec = rec;
        }

        /**
         * The superclass state is written first, then the fields in an order the Parcel
         * constructor must read back exactly; more is written as a single byte, 1 for true and 0
         * for false.
         */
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

        public ExploreFocusAndRecommend() {
            super();
        }

        /**
         * Reads in the same order writeToParcel wrote. Changing one side without the other
         * misreads every later field.
         */
        protected ExploreFocusAndRecommend(Parcel in) {
            super(in);
            this.followings = in.readInt();
            this.living = in.readInt();
            this.offset = in.readString();
            this.more = in.readByte() != 0;
            this.title = in.readString();
            this.feeds = in.createTypedArrayList(LiveFeed.CREATOR);
            this.rec = in.createTypedArrayList(LiveFeed.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel uses this to rebuild instances from the byte stream, delegating to the protected
         * constructor.
         */
        public static final Parcelable.Creator<ExploreFocusAndRecommend> CREATOR =
                new Parcelable.Creator<ExploreFocusAndRecommend>() {
                    @Override
                    public ExploreFocusAndRecommend createFromParcel(Parcel source) {
                        return new ExploreFocusAndRecommend(source);
                    }

                    @Override
                    public ExploreFocusAndRecommend[] newArray(int size) {
                        return new ExploreFocusAndRecommend[size];
                    }
                };
    }

    /**
     * Shared paging cursor. It is null before the first page, is set from each response, and is
     * sent by the next loadMore.
     */
    private String offset;//抓取ID
    /**
     * One parser instance is reused for every collection request this loader creates.
     */
    private IParser<FocusData> parser = new FocusData.FocusDataParser();

    /**
     * 创建请求
     */
    private ModelAdapterRequest<FocusData> createRequest(String offset) {
        return ProomCollectRequest.createCollectRequest(parser, offset);
    }

    @Override
    public void refresh(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback,
                        boolean loadFromCacheFirst) {
        // Being offline only shows a toast. The request is still sent, and its result reaches the
        // listener as usual.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.cmy);
        }
        // Clearing the cursor first makes a refresh restart from the first page, even after
        // loadMore has advanced it.
        offset = null;
        ModelAdapterRequest<FocusData> request = createRequest(null);
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, FocusData data) {
                callback.onRefreshFinished(null, false, false);
            }

            @Override
            public void onResponse(FocusData result) {
                // A null result is reported the same way as a failure: no data and false for both
                // flags.
                if (result == null) {
                    callback.onRefreshFinished(null, false, false);
                    return;
                }
                MyCollectProomDataLoader.this.offset = result.offset;//本次与下次抓取ID
                if (result.feeds != null && result.feeds.size() > 0) {
                    // Only the first matching feed is removed. The break leaves the loop right
                    // after the removal, so the for-each iterator is not used again on the
                    // modified list.
                    for (BaseFeed feed : result.feeds) {
                        if (feed instanceof RecommendFollowFeed) {
                            RecommendFollowFeed recommendFollowFeed = (RecommendFollowFeed) feed;
                            if (recommendFollowFeed.getName().equals("为您推荐")) {//如果是推荐的数据，就移除掉
                                result.feeds.remove(recommendFollowFeed);
                                break;
                            }
                        }
                    }
                }
                ExploreFocusDataWrapper resultData = new ExploreFocusDataWrapper(result);
                // The wrapper, not the raw FocusData, goes to onRefreshFinished, while loadMore
                // passes FocusData directly. result.more tells the callback whether more pages
                // follow.
                callback.onRefreshFinished(resultData, true, result.more);
                // When the collected list is exhausted, the recommendation block follows. It
                // arrives as an onLoadMoreFinished after this onRefreshFinished.
                if (!result.more) {
                    loadHeadData(callback);
                }
            }

            @Override
            public void onAsyncResponse(FocusData result) {
            }
        });
        HttpClient.addRequest(request);
    }

    @Override
    public void loadMore(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback) {
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.cmy);
        }
        // Sends the cursor left by the last refresh, loadMore or recommendation response. Before
        // any of these it is null, and the request asks for the first page.
        ModelAdapterRequest<FocusData> request = createRequest(offset);
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, FocusData data) {
                callback.onLoadMoreFinished(null, false, false);
            }

            @Override
            public void onResponse(FocusData result) {
                if (result == null) {
                    callback.onLoadMoreFinished(null, false, false);
                    return;
                }
                MyCollectProomDataLoader.this.offset = result.offset;//本次与下次抓取ID
                // Pages after the first are passed on unchanged, with no recommendation filtering.
                callback.onLoadMoreFinished(result, true, result.more);
                // As in refresh, the last page starts the recommendation request, so the callback
                // receives two onLoadMoreFinished calls in a row.
                if (!result.more) {
                    loadHeadData(callback);
                }
            }

            @Override
            public void onAsyncResponse(FocusData result) {
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * 获取推荐的数据，加上标题后接在列表后面
     */
    private void loadHeadData(final RecyclerListViewWrapper.RefreshCallback<ExploreFocusDataWrapper, FocusData> callback) {
        // This request comes from RequestUtils instead of ProomCollectRequest and carries no
        // offset.
        ModelAdapterRequest<FocusData> request = RequestUtils.recommendFeedsRequest();
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, FocusData data) {
                // Unlike the page requests, a failure here passes true as the second argument and
                // false for more. The callback therefore gets the same flags as on success, only
                // without data.
                callback.onLoadMoreFinished(null, true, false);
            }

            @Override
            public void onResponse(FocusData result) {
                if (result == null) {
                    callback.onLoadMoreFinished(null, true, false);
                    return;
                }
                // The recommendation response's offset replaces the collection cursor, so a later
                // loadMore sends it.
                MyCollectProomDataLoader.this.offset = result.offset;
                // The title row goes in at index 0 only when there are feeds, so an empty
                // recommendation list gets no lone header.
                if (result.feeds != null && result.feeds.size() > 0) {
                    TitleFeed titleFeed = new TitleFeed(result.title);
                    result.feeds.add(0, titleFeed);
                }
                // more is always passed as false here, so the recommendation block is handled as
                // the final page.
                callback.onLoadMoreFinished(result, true, false);
            }

            @Override
            public void onAsyncResponse(FocusData result) {
            }
        });
        HttpClient.addRequest(request);
    }
}
