package com.bralefen.main.focus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.feeds.mvvm.LinearListenerFactoriesKt;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * The "关注" page of the follow tab: the rooms of the people the user follows (ExploreFocusDataLoader,
 * 40 a page), then recommended rooms under their title; a placeholder when the user follows no
 * one live. Live rooms show as two-column cells, the other rows span the width.
 */
public class SubFocusFragment extends BaseFragment implements ExploreFocusAdapter.Listener {
    static final String STATISTIC_TAG = "focus";

    private RecyclerListViewWrapper<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> listWrapper;
    private ExploreFocusAdapter adapter;

    public static SubFocusFragment newInstance() {
        return new SubFocusFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listWrapper = new RecyclerListViewWrapper<>(inflater.getContext());
        adapter = new ExploreFocusAdapter(inflater.getContext(), STATISTIC_TAG, this, listWrapper,
                new LinearFeedStateManager(), 2);
        GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Live cells take one column; titles, placeholder, other posts and the footer both.
                return adapter.getItemViewType(position) == 0 ? 1 : 2;
            }
        });
        listWrapper.setLayoutManager(layoutManager);
        listWrapper.addItemDecoration(new ExploreFocusItemDecoration(inflater.getContext()));
        listWrapper.setAdapter(adapter);
        listWrapper.setRefreshListener(new ExploreFocusDataLoader());
        return listWrapper;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listWrapper.autoRefresh(true, true);
    }

    /**
     * Reloads the page; selected: the user chose the page again (it goes back to its top).
     */
    public void refresh(boolean selected) {
        if (listWrapper != null) {
            listWrapper.autoRefresh(selected, true);
        }
    }

    /** The follow page is brought forward (a post is being published): shows it from its top. */
    public void onShowFollowPage() {
        refresh(true);
    }

    @Override
    public void onFeedClick(BaseFocusFeed feed, View view, int position) {
        if (getActivity() == null || feed == null) {
            return;
        }
        if (feed instanceof LiveFeed) {
            // The room pages through the list the adapter keeps under the same tag.
            ActivityJumpUtils.jumpFocuse(feed, getActivity(), STATISTIC_TAG, STATISTIC_TAG, position, null);
        } else {
            // A post of another kind goes where the app registered for its kind (configFeeds).
            LinearFeedListener listener = LinearListenerFactoriesKt.linearFeedListenerOf(feed);
            if (listener != null) {
                listener.onFeedClick(feed, view, position);
            }
        }
    }
}
