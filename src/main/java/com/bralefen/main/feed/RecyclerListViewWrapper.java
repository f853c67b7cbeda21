package com.bralefen.main.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * A paged list: a RecyclerView whose data comes from a RefreshListener in two kinds of pages, a
 * head page (refresh; type H) and following pages (load more; type F). The listener answers through
 * the RefreshCallback it is given (which hands on to onRefreshFinished/onLoadMoreFinished); the RefreshAdapter shows the data and a
 * footer that tells whether more is loading, failed (tap to retry) or ended.
 */
public class RecyclerListViewWrapper<H, F> extends FrameLayout implements AdapterLoadingView.Listener {

    /** Where a page's data comes from. */
    public interface RefreshListener<H, F> {
        /**
         * @param init true for a refresh the list starts itself (not a user's pull)
         */
        void refresh(RefreshCallback<H, F> callback, boolean init);

        void loadMore(RefreshCallback<H, F> callback);
    }

    /** How a RefreshListener hands its page back. */
    public interface RefreshCallback<H, F> {
        void onRefreshFinished(H data, boolean success, boolean hasMore);

        void onLoadMoreFinished(F data, boolean success, boolean hasMore);
    }

    /**
     * An adapter of data rows plus one footer row. Subclasses say how many data rows there are,
     * their types and views, and take in refreshed and appended pages.
     */
    public abstract static class RefreshAdapter<H, F> extends RecyclerView.Adapter<FeedViewHolder> {
        /** The footer's view type. */
        public static final int TYPE_LOADING = Integer.MIN_VALUE + 1;

        protected final Context mContext;
        /** The context the rows are made in (the same as mContext unless a subclass sets it). */
        protected Context context;
        private final AdapterLoadingView.Listener loadingListener;
        private int loadingState = AdapterLoadingView.STATE_NO_MORE;
        private boolean showFooter;

        public RefreshAdapter(AdapterLoadingView.Listener loadingListener, Context context) {
            this.loadingListener = loadingListener;
            this.mContext = context;
            this.context = context;
        }

        /** Takes one row's data out of the list; an adapter that can remove rows says how. */
        public void removeData(Object data) {
        }

        /**
         * Whether the footer row follows the data rows (and so whether the list can ask for
         * another page from it).
         */
        public void setLoadMoreEnabled(boolean enabled) {
            showFooter = enabled;
            notifyDataSetChanged();
        }

        public abstract int getDataCount();

        public abstract int getDataItemViewType(int position);

        protected abstract FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

        protected abstract void onBindDataViewHolder(FeedViewHolder holder, int position);

        /** Replaces the rows with a refreshed head page (null: the refresh failed). */
        protected abstract void refreshData(H data);

        /** Appends a following page. */
        protected abstract void appendData(F data);

        void setLoadingState(int state, boolean show) {
            loadingState = state;
            showFooter = show;
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return getDataCount() + (showFooter ? 1 : 0);
        }

        @Override
        public final int getItemViewType(int position) {
            return position >= getDataCount() ? TYPE_LOADING : getDataItemViewType(position);
        }

        @NonNull
        @Override
        public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOADING) {
                AdapterLoadingView view = new AdapterLoadingView(parent.getContext(), loadingListener);
                view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FeedViewHolder(view);
            }
            return onCreateDataViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
            if (holder.itemView instanceof AdapterLoadingView) {
                ((AdapterLoadingView) holder.itemView).setState(loadingState);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
                return;
            }
            onBindDataViewHolder(holder, position);
        }
    }

    private final RecyclerView recyclerView;
    private final RefreshCallback<H, F> callback = new RefreshCallback<H, F>() {
        @Override
        public void onRefreshFinished(H data, boolean success, boolean hasMore) {
            RecyclerListViewWrapper.this.onRefreshFinished(data, success, hasMore);
        }

        @Override
        public void onLoadMoreFinished(F data, boolean success, boolean hasMore) {
            RecyclerListViewWrapper.this.onLoadMoreFinished(data, success, hasMore);
        }
    };
    private RefreshAdapter<H, F> adapter;
    private RefreshListener<H, F> refreshListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean hasMore;
    private boolean hasError;
    private boolean refreshFailed;
    private boolean loadMoreFailed;
    private int requestGeneration;
    private final RefreshLayout refreshLayout;
    private EmptyView emptyView;

    public RecyclerListViewWrapper(Context context) {
        this(context, null);
    }

    public RecyclerListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout = new RefreshLayout(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this::startRefresh);
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getContentView() {
        return recyclerView;
    }

    /**
     * The list itself (the same as getContentView()).
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RefreshAdapter<H, F> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public RefreshAdapter<H, F> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setRefreshListener(RefreshListener<H, F> listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Reloads the head page as the user's own refresh. */
    public void startRefresh() {
        refresh(false);
    }

    /**
     * Reloads the head page on the list's own account.
     *
     * @param scrollToTop    shows the first row first
     * @param isUserVisible  whether the list is on screen (handed to the listener as init)
     */
    public void autoRefresh(boolean scrollToTop, boolean isUserVisible) {
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
        refresh(isUserVisible);
    }

    private void refresh(boolean init) {
        if (refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        loadingMore = false;
        requestGeneration++;
        refreshListener.refresh(newCallback(), init);
    }

    /** The head page's answer. */
    public void onRefreshFinished(H data, boolean success, boolean more) {
        refreshing = false;
        refreshFailed = !success;
        loadMoreFailed = false;
        refreshLayout.setRefreshing(false);
        if (adapter == null) {
            return;
        }
        if (success) {
            adapter.refreshData(data);
            hasMore = more;
        }
        adapter.setLoadingState(success ? (more ? AdapterLoadingView.STATE_LOADING : AdapterLoadingView.STATE_NO_MORE)
                : AdapterLoadingView.STATE_FAILED, adapter.getDataCount() > 0 || !success);
        if (emptyView != null) {
            emptyView.setVisibility(success && adapter.getDataCount() == 0 ? VISIBLE : GONE);
        }
        post(this::checkLoadMore);
    }

    /** A following page's answer. */
    public void onLoadMoreFinished(F data, boolean success, boolean more) {
        loadingMore = false;
        loadMoreFailed = !success;
        if (adapter == null) {
            return;
        }
        if (success) {
            adapter.appendData(data);
            hasMore = more;
        }
        adapter.setLoadingState(success ? (more ? AdapterLoadingView.STATE_LOADING : AdapterLoadingView.STATE_NO_MORE)
                : AdapterLoadingView.STATE_FAILED, true);
    }

    @Override
    public void onLoadingRetry() {
        if (adapter == null || adapter.getDataCount() == 0 || refreshFailed) {
            startRefresh();
            return;
        }
        loadMoreFailed = false;
        adapter.setLoadingState(AdapterLoadingView.STATE_LOADING, true);
        loadMore();
    }

    /** Asks for the next page when the last rows are on screen and there is more. */
    private void checkLoadMore() {
        if (!hasMore || refreshFailed || loadMoreFailed || refreshing || loadingMore || adapter == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        if (last >= adapter.getItemCount() - 2) {
            loadMore();
        }
    }

    /**
     * Sets the list up in one go: layout manager, adapter, page source and, when given, the item
     * decoration.
     */
    public void setup(RecyclerView.LayoutManager layoutManager, RefreshAdapter<H, F> adapter,
                      RefreshListener<H, F> listener, RecyclerView.ItemDecoration decoration) {
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        setRefreshListener(listener);
        if (decoration != null) {
            addItemDecoration(decoration);
        }
    }

    /**
     * The text shown over the list while a refreshed head page holds no rows (made on first use).
     */
    public EmptyView getEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyView(getContext());
            emptyView.setVisibility(GONE);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return emptyView;
    }

    /** Forgets the rows shown and any request in flight (the next refresh fills the list anew). */
    public void resetList() {
        resetState();
        if (adapter != null) {
            adapter.refreshData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /** Leaves offset pixels above the first row; rows scroll through that gap. */
    public void setTopOffset(int offset) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), offset, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
    }

    /** The pull-to-refresh container around the list. */
    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /** Forgets a refresh or page request in flight, so the next one is sent. */
    public void resetState() {
        refreshing = false;
        loadingMore = false;
        requestGeneration++;
        refreshLayout.setRefreshing(false);
    }

    /** Shows the footer's loading row. */
    public void showLoadingView() {
        if (adapter != null) {
            adapter.setLoadingState(AdapterLoadingView.STATE_LOADING, true);
        }
    }

    /** VIEW_STATE_CONTENT, or VIEW_STATE_EMPTY: the footer tells there is nothing (more). */
    public void setViewState(int state) {
        if (state == VIEW_STATE_EMPTY && adapter != null) {
            adapter.setLoadingState(AdapterLoadingView.STATE_NO_MORE, true);
        }
    }

    public boolean getCanLoadMore() {
        return hasMore;
    }

    /** Whether scrolling to the end asks for another page. */
    public void setCanLoadMore(boolean canLoadMore) {
        hasMore = canLoadMore;
    }

    public boolean getHasError() {
        return hasError;
    }

    /** The last page failed: the footer offers a retry. */
    public void setHasError(boolean hasError) {
        this.hasError = hasError;
        if (hasError && adapter != null) {
            adapter.setLoadingState(AdapterLoadingView.STATE_FAILED, true);
        }
    }

    public static final int VIEW_STATE_CONTENT = 1;
    public static final int VIEW_STATE_EMPTY = 2;

    /**
     * Pull-to-refresh around the list; a pull starts only while the checker (when set) allows it.
     */
    public static class RefreshLayout extends SwipeToLoadLayout {
        /** Says whether a pull may start a refresh now. */
        public interface RefreshEnableChecker {
            boolean canRefresh();
        }

        private RefreshEnableChecker checker;

        public RefreshLayout(Context context) {
            super(context);
        }

        public void setRefreshEnableChecker(RefreshEnableChecker checker) {
            this.checker = checker;
        }

        @Override
        public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
            if (checker != null && !checker.canRefresh()) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * A vertical list layout that asks its wrapper for the next page once a layout shows the last
     * rows, so a short first page goes on loading without a scroll.
     */
    public static class CleverLoadingLinearLayoutManagerStatic extends LinearLayoutManager {
        private final RecyclerListViewWrapper<?, ?> wrapper;

        public CleverLoadingLinearLayoutManagerStatic(RecyclerListViewWrapper<?, ?> wrapper, Context context) {
            super(context);
            this.wrapper = wrapper;
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            wrapper.post(wrapper::checkLoadMore);
        }
    }

    /**
     * The vertical staggered grid of the same kind: it asks its wrapper for the next page once a
     * layout shows the last rows.
     */
    public static class CleverLoadingStaggeredGridLayoutManagerStatic extends StaggeredGridLayoutManager {
        private final RecyclerListViewWrapper<?, ?> wrapper;

        public CleverLoadingStaggeredGridLayoutManagerStatic(RecyclerListViewWrapper<?, ?> wrapper, int spanCount) {
            super(spanCount, VERTICAL);
            this.wrapper = wrapper;
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            wrapper.post(wrapper::checkLoadMore);
        }
    }

    private void loadMore() {
        if (refreshListener == null || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        refreshListener.loadMore(newCallback());
    }

    private RefreshCallback<H, F> newCallback() {
        final int generation = requestGeneration;
        return new RefreshCallback<H, F>() {
            @Override
            public void onRefreshFinished(H data, boolean success, boolean hasMore) {
                if (generation == requestGeneration) {
                    callback.onRefreshFinished(data, success, hasMore);
                }
            }

            @Override
            public void onLoadMoreFinished(F data, boolean success, boolean hasMore) {
                if (generation == requestGeneration) {
                    callback.onLoadMoreFinished(data, success, hasMore);
                }
            }
        };
    }
}
