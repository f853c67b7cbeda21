/*
 * Builds the follow tab's list of collected rooms. onCreateView makes a RecyclerListViewWrapper
 * with CollectAdapter drawing the rows and MyCollectProomDataLoader as its refresh listener, and
 * onViewCreated starts the first load. CollectAdapter keeps every row's feed in one list:
 * refreshData replaces it and appendData extends it. Taps on feed cards come back through
 * LinearFeedListener to onFeedClick, which opens only live feeds. refresh does nothing until the
 * view has been created.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.EmptyFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.AdapterUtils;
import com.bralefen.main.feed.linear.LinearTitleLivingView;
import com.bralefen.main.feed.linear.LinearTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "房间" page of the follow tab: the public rooms the user collected (MyCollectProomDataLoader),
 * then recommended rooms under their title; its empty view when nothing is collected. A tap opens
 * the room.
 */
public class MyCollectProomListFragment extends BaseFragment implements LinearFeedListener {

    /**
     * Set in onCreateView, so it stays null before the view exists; refresh checks for that.
     */
    private RecyclerListViewWrapper<MyCollectProomDataLoader.ExploreFocusDataWrapper, FocusData> listWrapper;

    public static MyCollectProomListFragment newInstance() {
        return new MyCollectProomListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listWrapper = new RecyclerListViewWrapper<>(inflater.getContext());
        // The wrapper is also the adapter's loading listener, and the fragment is its feed
        // listener, so card taps reach onFeedClick.
        listWrapper.setAdapter(new CollectAdapter(listWrapper, inflater.getContext(), this));
        listWrapper.setRefreshListener(new MyCollectProomDataLoader());
        return listWrapper;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page as soon as the view exists, with both autoRefresh flags set to
        // true.
        listWrapper.autoRefresh(true, true);
    }

    /**
     * Reloads the page; selected: the user chose the page again (it goes back to its top).
     */
    public void refresh(boolean selected) {
        if (listWrapper != null) {
            // selected is passed as the first autoRefresh argument; the second is always true
            // here.
            listWrapper.autoRefresh(selected, true);
        }
    }

    @Override
    public void onFeedClick(BaseFocusFeed feed, View view, int position) {
        if (getActivity() != null && feed instanceof LiveFeed) {
            // A feed without an author passes a null author id to the jump.
            String authorId = feed.author != null ? feed.author.getUid() : null;
            ActivityJumpCenter.jumpToWatchLive(getActivity(), authorId, feed.relateid, "collect", "房间", null, position);
        }
    }

    /** The rooms and titles in order; the placeholder when the collection is empty. */
    private static class CollectAdapter extends RecyclerListViewWrapper.RefreshAdapter<MyCollectProomDataLoader.ExploreFocusDataWrapper, FocusData> {
        private final List<BaseFeed> items = new ArrayList<>();
        private final LinearFeedListener listener;
        private final LinearFeedStateManager states = new LinearFeedStateManager();

        CollectAdapter(AdapterLoadingView.Listener loadingListener, Context context, LinearFeedListener listener) {
            super(loadingListener, context);
            this.listener = listener;
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getDataItemViewType(int position) {
            // AdapterUtils gives each item its view type, and onCreateDataViewHolder then builds
            // the matching view.
            return AdapterUtils.getViewType(items.get(position));
        }

        @Override
        protected FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            // Types -2 and -4 get the two title views; these titles are then bound in
            // onBindDataViewHolder.
            if (viewType == -2) {
                return new FeedViewHolder(new LinearTitleView(context));
            }
            if (viewType == -4) {
                return new FeedViewHolder(new LinearTitleLivingView(context));
            }
            if (viewType == BaseFeed.TYPE_EMPTY) {
                View empty = new MyCollectProomEmptyView(context, null);
                // The empty view is created without its parent, so it needs RecyclerView layout
                // params: the full list width and the height of its content.
                empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FeedViewHolder(empty);
            }
            // Every other type goes to AdapterUtils with the fragment's listener, so those cards
            // report taps to onFeedClick.
            return AdapterUtils.createViewHolder(context, parent, viewType, listener);
        }

        @Override
        protected void onBindDataViewHolder(FeedViewHolder holder, int position) {
            BaseFeed feed = items.get(position);
            // Dispatches on the holder's view class, not on the view type; title rows must hold a
            // TitleFeed or the cast fails.
            if (holder.itemView instanceof LinearTitleView) {
                ((LinearTitleView) holder.itemView).setTitleFeed((TitleFeed) feed);
            } else if (holder.itemView instanceof LinearTitleLivingView) {
                ((LinearTitleLivingView) holder.itemView).setTitleFeed((TitleFeed) feed);
            } else {
                // Each card is bound with the state kept for its position.
                AdapterUtils.bindFeed(feed, holder, position, states.getState(position), null);
            }
        }

        @Override
        protected void refreshData(MyCollectProomDataLoader.ExploreFocusDataWrapper data) {
            items.clear();
            // States are kept by position, so they are cleared with the items; otherwise old
            // states would attach to the new feeds at the same positions.
            states.clear();
            // A null or empty result becomes a single EmptyFeed row, so the page shows its empty
            // view instead of a blank list.
            if (data == null || data.isEmpty2()) {
                items.add(new EmptyFeed());
            } else {
                items.addAll(data.getData().feeds);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void appendData(FocusData data) {
            // Null or empty pages are ignored. Otherwise the new rows start at the old size: with
            // 20 items and a page of 20, rows 20 to 39 are announced as inserted.
            if (data != null && data.feeds != null && !data.feeds.isEmpty()) {
                int start = items.size();
                items.addAll(data.feeds);
                notifyItemRangeInserted(start, data.feeds.size());
            }
        }
    }
}
