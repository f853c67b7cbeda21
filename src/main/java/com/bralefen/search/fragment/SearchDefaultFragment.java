/*
 * Shows the search page's default content before a query is typed: recent-search history, a
 * hot-search tag list and three horizontal feed rows (live, anchor and trump). Each section is
 * hidden when its data is missing. All views are looked up and wired once, on the first
 * onViewCreated, which then creates the SearchDefaultDataloader and calls retrySearch. The loader
 * answers through onDefaultDataLoaded, which binds each section and switches between the content,
 * empty, loading and error states. The loading flag stops a second request from starting while one
 * is running, and the retry views re-enter the same path. History actions are forwarded to an
 * ISearchHistoryListener set by the host.
 */
package com.bralefen.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.explore.activity.TagsHistoryView;
import com.bralefen.main.explore.activity.TagsSearchView;
import com.bralefen.main.exploretag.latest.StaggeredLayout;
import com.bralefen.main.exploretag.latest.TagWallLayout;
import com.bralefen.main.feed.stagged.component.FeedGridView;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.mytask.view.LinkStateGetter;
import com.bralefen.network.HttpConstant;
import com.bralefen.recommend.views.RankViewSwitcherContainer;
import com.bralefen.search.SearchActivity;
import com.bralefen.search.listener.ISearchHistoryListener;
import com.bralefen.search.manager.RecentSearchManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.topic.twocoloum.TwoColumnFeedActivity;
import com.bralefen.topic.twocoloum.TwoColumnFeedDialogActivity;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.kailin.yohoo.R;
import com.bralefen.network.HttpUtilsLite;

import java.util.List;

/**
 * Serves as the tag wall's StaggeredLayout item listener and as the dataloader's callback. Most
 * view fields stay null until the first onViewCreated assigns them, so methods that touch them
 * must not run before then.
 */
public class SearchDefaultFragment extends BaseFragment implements StaggeredLayout.OnItemClickListener, SearchDefaultDataloader.SearchDefaultDataloaderListener {
    private View rootView;
    private ScrollView scrollView;
    private ImageView closeButton;
    private TagWallLayout tagWallLayout;
    private ImageView showMoreButton;
    private TagsSearchView tagsSearchView;
    /**
     * Last hot-search feed received, kept so the show-more toggle can re-apply it to
     * tagsSearchView with a new line limit. It is null until a load returns at least one tag.
     */
    private TagsBannerFeed bannerFeed = null;
    private RankViewSwitcherContainer rankViewSwitcher;
    private LinearLayout liveTagContainer;
    private RelativeLayout liveTagLayout;
    private TextView liveTagTitle;
    private ImageView liveMoreButton;
    private LinearLayout trumpAnchorContainer;
    private RelativeLayout trumpAnchorLayout;
    private ImageView trumpMoreButton;
    private LinearLayout anchorTagContainer;
    private RelativeLayout anchorTagLayout;
    private ImageView anchorMoreButton;

    private ViewError errorView;
    private ViewLoading loadingView;
    private ViewEmpty emptyView;

    /**
     * Created at the end of the first onViewCreated, after every view is bound, because
     * retrySearch calls it right away.
     */
    private SearchDefaultDataloader dataloader;
    /**
     * Each bind method registers its feed list here under the same source key it gives to the
     * row's click listener.
     */
    private WatchesPagerManager watchesPagerManager = WatchesPagerManager.getInstance();
    /**
     * Title of the last live section bound, passed on to the live section's more page.
     */
    private String feedTitle;

    /**
     * Offline fallback used by retrySearch. With stored recent searches it keeps the scroll view
     * visible but hides the tag wall and the live, anchor, trump and hot-search sections. With
     * none it shows the error view. All these layouts must already be bound.
     */
    private void updateHistoryVisibility() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        List<String> latestData = RecentSearchManager.getInstance().getRecentSearches();
        if (latestData != null && latestData.size() > 0) {
            errorView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            tagWallLayout.setVisibility(View.GONE);
            liveTagLayout.setVisibility(View.GONE);
            anchorTagLayout.setVisibility(View.GONE);
            trumpAnchorLayout.setVisibility(View.GONE);
            hotSearchLayout.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    private TagsHistoryView tagsHistoryView;
    private RelativeLayout historyLayout;
    private RelativeLayout hotSearchLayout;

    /**
     * Attached to the retry views of both the error and the empty state, so either one can restart
     * loading.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retrySearch();
        }
    };

    private View touchView = null;
    /**
     * Packs style and isTodayHotUser into the arguments bundle under those key names; setArguments
     * keeps them across fragment re-creation.
     */
    public static SearchDefaultFragment newInstance(String style,boolean isTodayHotUser){
        SearchDefaultFragment fragment = new SearchDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("style", style);
        bundle.putBoolean("isTodayHotUser", isTodayHotUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the loading view first, then either falls back to the offline layout with a toast or
     * starts one load. If a load is already running, it returns with the loading view showing and
     * leaves that load's callback to replace it.
     */
    private void retrySearch(){
        showLoading();
        if (!HttpUtilsLite.isNetworkAvailable(getActivity())) {
            updateHistoryVisibility();
            ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.p1));
            return;
        }

        if (loading) return;

        // Set before the request so a repeated retry during it is ignored; onDefaultDataLoaded
        // clears it on both of its exits.
        loading = true;
        dataloader.loadDefaultData();
    }

    /**
     * Each of the three state methods sets all four of the error, empty, loading and scroll views,
     * so calling one fully replaces the previous state.
     */
    private void showContent() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    private void showLoading() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the anchor row from scratch; removeAllViews drops cards from an earlier load so
     * repeated loads do not stack up. Unlike the live row, this list is not capped. It expects
     * data.feeds to be non-empty, which onDefaultDataLoaded checks before calling.
     */
    private void bindAnchorFeeds(FocusData data) {
        anchorTagLayout.setVisibility(View.VISIBLE);
        anchorTagContainer.removeAllViews();

        List<BaseFeed> anchorFeedData = data.feeds;
        // Each card gets a fixed width of screen width / 3.5, truncated to int. On a
        // 1080-pixel-wide screen that is 308 pixels, so about three and a half cards fit across.
        int width = (int) (DisplayUtils.getScreenWidth() / 3.5);
        FeedGridViewListenerImpl listener = new FeedGridViewListenerImpl("recommand_anchor_tag");

        for (BaseFeed feed : anchorFeedData) {
            FeedGridView anchorFeedView = new FeedGridView(getActivity());
            anchorFeedView.setFeed((BaseFocusFeed) feed,true);
            anchorFeedView.setListener(listener);
            anchorTagContainer.addView(anchorFeedView, new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The full list goes to the pager manager under the same key used for click tracking.
        watchesPagerManager.setFeeds("recommand_anchor_tag", anchorFeedData);
    }

    /**
     * One instance is shared by all cards in a row. Its source string picks the analytics tag and
     * is passed on to jumpFocuse.
     */
    private class FeedGridViewListenerImpl implements FeedGridView.Listener {

        private String source;

        public FeedGridViewListenerImpl(String source) {
            this.source = source;
        }

        @Override
        public void onFeedClick(View sender, BaseFocusFeed feed) {
            // Source keys map to analytics tags: live to guess_like, anchor to new_anchor, trump
            // to ace_anchor. Any other source logs nothing but still jumps.
            if (TextUtils.equals(source, "recommand_live_tag")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_recommand_records_click", "tag", "guess_like", "type", "living_enter");
            } else if (TextUtils.equals(source, "recommand_anchor_tag")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_recommand_records_click", "tag", "new_anchor", "type", "living_enter");
            } else if (TextUtils.equals(source, "trump_anchor_tag")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_recommand_records_click", "tag", "ace_anchor", "type", "living_enter");
            }
            ActivityJumpUtils.jumpFocuse(feed, getActivity(), "serach", source, -1, null);
        }

        /**
         * Card actions other than a click do nothing here.
         */
        @Override
        public void onFeedAction(View sender, BaseFocusFeed feed) {

        }
    }
    private void bindLiveFeeds(FocusData data) {
        liveTagLayout.setVisibility(View.VISIBLE);
        // The title is both shown and remembered in feedTitle for the more page.
        liveTagTitle.setText(feedTitle = data.title);
        liveTagContainer.removeAllViews();

        List<BaseFeed> liveData = data.feeds;

        // Caps the row at ten cards: a list of 14 keeps indices 0 to 9. subList is a view of
        // data.feeds, and this shortened view is what the pager manager receives.
        if (liveData != null && liveData.size() > 10) {
            liveData = liveData.subList(0, 10);
        }

        int width = (int) (DisplayUtils.getScreenWidth() / 3.5);
        FeedGridViewListenerImpl listener = new FeedGridViewListenerImpl("recommand_live_tag");
        for (BaseFeed baseFeed : liveData) {
            // Items that are not BaseFocusFeed are skipped instead of drawn, yet they stay in the
            // list handed to the pager manager.
            if (baseFeed instanceof BaseFocusFeed) {
                FeedGridView liveGridView = new FeedGridView(getActivity());
                liveGridView.setFeed((BaseFocusFeed) baseFeed, true);
                liveGridView.setListener(listener);
                liveTagContainer.addView(liveGridView, new LinearLayout.LayoutParams(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        watchesPagerManager.setFeeds("recommand_live_tag", liveData);
    }

    @Override
    public TextView createTagView(int tagidx) {
        TextView tv = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.x8, tagWallLayout.staggeredLayout, false);
        return tv;
    }

    @Override
    public void onStop(){
        super.onStop();
        if(rankViewSwitcher!=null){
            rankViewSwitcher.stopSwitch();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    public void startRankSwitcher() {
        if (rankViewSwitcher != null) {
            rankViewSwitcher.startSwitch();
        }
    }

    @Override
    public void onTagClick(View view, String tagName,int idx) {
        String jumpId = "tag_"+tagName;
        String banner = "banner_"+jumpId;
        ActivityJumpUtils.jumpTopicListCategoryActivity(getActivity(),tagName,jumpId,banner,false,false);
    }

    private ISearchHistoryListener searchHistoryListener = null;
    /**
     * Host callback for history clicks, deletes and clear-all; while it is null, those actions do
     * nothing.
     */
    public void setSearchHistoryListener(ISearchHistoryListener listener) {
        this.searchHistoryListener = listener;
    }

    /**
     * Can be called before the views exist, in which case it returns early. Otherwise it reads the
     * current recent-search list and shows the history block only when that list has at least one
     * entry.
     */
    public void refreshHistory() {
        if (tagsHistoryView == null || historyLayout == null) return;

        List<String> latestData = RecentSearchManager.getInstance().getRecentSearches();
        if (latestData != null && latestData.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            tagsHistoryView.setData(latestData);
            tagsHistoryView.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True from dataloader.loadDefaultData() until onDefaultDataLoaded finishes.
     */
    private boolean loading = false;

    @Override
    public void onDefaultDataLoaded(List<String> history,FocusData liveData,FocusData anchorData, TagsBannerFeed feed,FocusData trumpData) {
        // A load can finish after the fragment is gone. The flag is still cleared so later retries
        // are not blocked, and no view is touched.
        if (isFragmentDestroyed() || getActivity() == null)  {
            loading = false;
            return;
        }
        // The tag wall is hidden after every load.
        tagWallLayout.setVisibility(View.GONE);

        boolean hasLiveData = false;
        boolean hasAnchorData = false;
        boolean hasHotSearchData = false;
        boolean hasTrumpAnchorData = false;
        boolean hasHistoryData = false;

        // Each of the four sections is shown only with at least one item and hidden otherwise, so
        // content from an earlier load does not linger.
        if (liveData != null && liveData.feeds != null && liveData.feeds.size() > 0) {
            hasLiveData = true;
            bindLiveFeeds(liveData);
        } else {
            liveTagLayout.setVisibility(View.GONE);
        }
        if (anchorData != null && anchorData.feeds != null && anchorData.feeds.size() > 0) {
            hasAnchorData = true;
            bindAnchorFeeds(anchorData);
        } else {
            anchorTagLayout.setVisibility(View.GONE);
        }
        if (trumpData != null && trumpData.feeds != null && trumpData.feeds.size() > 0) {
            hasTrumpAnchorData = true;
            trumpAnchorLayout.setVisibility(View.VISIBLE);
            bindTrumpFeeds(trumpData);
        } else {
            trumpAnchorLayout.setVisibility(View.GONE);
        }
        if (feed != null  && feed.tags != null && feed.tags.size() > 0 ) {
            hasHotSearchData = true;
            hotSearchLayout.setVisibility(View.VISIBLE);
            bannerFeed = feed;
            tagsSearchView.setData(feed);
        } else {
            hotSearchLayout.setVisibility(View.GONE);
        }
        // Whether history exists is read from RecentSearchManager, not from the history argument.
        List<String> latestData = RecentSearchManager.getInstance().getRecentSearches();
        if (latestData != null && latestData.size() > 0) {
            hasHistoryData = true;
        }

        // One non-empty source is enough for content; for example, no feeds and no tags but one
        // stored search still gives showContent. Nothing at all shows the empty view with its
        // retry.
        if (hasLiveData || hasAnchorData || hasHotSearchData || hasTrumpAnchorData || hasHistoryData) {
            showContent();
        } else {
            showEmpty();
        }

        // Cleared last, after the views are updated.
        loading = false;
    }

    /**
     * Works like bindAnchorFeeds but for the trump row and its key, again with no cap on the
     * number of cards.
     */
    private void bindTrumpFeeds(FocusData data) {
        trumpAnchorLayout.setVisibility(View.VISIBLE);
        trumpAnchorContainer.removeAllViews();

        List<BaseFeed> anchorFeedData = data.feeds;
        int width = (int) (DisplayUtils.getScreenWidth() / 3.5);
        FeedGridViewListenerImpl listener = new FeedGridViewListenerImpl("trump_anchor_tag");

        for (BaseFeed feed : anchorFeedData) {
            FeedGridView anchorFeedView = new FeedGridView(getActivity());
            anchorFeedView.setFeed((BaseFocusFeed) feed,true);
            anchorFeedView.setListener(listener);
            trumpAnchorContainer.addView(anchorFeedView, new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        watchesPagerManager.setFeeds("trump_anchor_tag", anchorFeedData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached. A later onCreateView returns the same view tree, and
        // onViewCreated then finds scrollView set and skips rebinding.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.abr, container,false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * When true, the hot-search list is limited to three lines and the arrow is rotated 90
     * degrees. When false, it shows all lines with the arrow at 270. The value is persisted under
     * HOT_SEARCH_SHOW_MORE.
     */
    private boolean showMoreExpanded = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below runs once per fragment instance, on the first view creation, and logs
        // search_show at that time.
        if (scrollView == null) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_show");
            scrollView = (ScrollView) view.findViewById(R.id.c3p);
            errorView = (ViewError) view.findViewById(R.id.adc);
            loadingView = (ViewLoading) view.findViewById(R.id.brh);
            emptyView = (ViewEmpty) view.findViewById(R.id.acn);

            historyLayout = (RelativeLayout) view.findViewById(R.id.cls);
            closeButton = (ImageView) view.findViewById(R.id.cwc);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchHistoryListener != null) {
                        searchHistoryListener.onClearHistory();
                    }
                }
            });
            TextView titleView = (TextView) view.findViewById(R.id.dm7);
            tagWallLayout = (TagWallLayout) view.findViewById(R.id.d6n);
            tagWallLayout.staggeredLayout.setOnItemClickListener(this);
            tagsHistoryView = (TagsHistoryView) view.findViewById(R.id.cwd);
            // The history list is limited to two lines.
            tagsHistoryView.setMaxLines(2);
            tagsHistoryView.setListener(new TagsHistoryView.Listener() {
                @Override
                public void onTagClick(String keyword) {
                    if (searchHistoryListener != null) {
                        searchHistoryListener.onHistorySearch(keyword);
                    }
                }

                @Override
                public void onTagDelete(String keyword) {
                    if (searchHistoryListener != null) {
                        searchHistoryListener.onHistoryDelete(keyword);
                    }
                }
            });
            // Fills the history block now that tagsHistoryView and historyLayout are bound.
            refreshHistory();
            touchView = view.findViewById(R.id.e2i);
            // On touch down it hides the soft keyboard. Returning false leaves the event
            // unconsumed by this listener.
            touchView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            Utils.hideSoftInput(v.getContext(), v.getWindowToken());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            showMoreButton = (ImageView) view.findViewById(R.id.cwe);
            showMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips between the two states, re-applies bannerFeed with the new
                    // line limit, saves the new flag and hides the keyboard.
                    if (showMoreExpanded) {
                        showMoreButton.setRotation(270);
                        tagsSearchView.setMaxLines(Integer.MAX_VALUE);
                        tagsSearchView.setData(bannerFeed);
                        showMoreExpanded = false;
                    } else {
                        showMoreButton.setRotation(90);
                        tagsSearchView.setMaxLines(3);
                        tagsSearchView.setData(bannerFeed);
                        showMoreExpanded = true;
                    }
                    PreferenceManagerLite.setBoolean("HOT_SEARCH_SHOW_MORE", showMoreExpanded);
                    try {
                        Utils.hideSoftInput(v.getContext(), v.getWindowToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //榜单轮播
            rankViewSwitcher = (RankViewSwitcherContainer)view.findViewById(R.id.ciu);
            liveTagLayout = (RelativeLayout)view.findViewById(R.id.cj_);
            liveMoreButton = (ImageView)view.findViewById(R.id.bz7);
            liveMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_recommand_records_click", "tag", "guess_like", "type", "view_more");
                    Intent intent = new Intent(getActivity(),TwoColumnFeedActivity.class);
                    // While LinkStateGetter reports linking, the dialog variant of the two-column
                    // page opens instead.
                    if (LinkStateGetter.isLinking()) {
                        intent = new Intent(getActivity(),TwoColumnFeedDialogActivity.class);
                    }
                    // The live more page gets a feed name, the tag feed URL, a count of 30, the
                    // grid flag and the title from the last bindLiveFeeds.
                    intent.putExtra("feedName", "tag_yohoo");
                    intent.putExtra("url", HttpConstant.FEED.TAG_FEED);
                    intent.putExtra("num", 30);
                    intent.putExtra("isGrid", true);
                    intent.putExtra("feedTitle", feedTitle);
                    getActivity().startActivity(intent);
                }
            });
            liveTagContainer = (LinearLayout)view.findViewById(R.id.cja);
            liveTagTitle = (TextView)view.findViewById(R.id.bj3);
            anchorTagLayout = (RelativeLayout)view.findViewById(R.id.cj7);
            anchorMoreButton = (ImageView)view.findViewById(R.id.bz0);
            anchorMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_recommand_records_click", "tag", "new_anchor", "type", "view_more");
                    Intent intent = new Intent(getActivity(),TwoColumnFeedActivity.class);
                    if (LinkStateGetter.isLinking()) {
                        intent = new Intent(getActivity(),TwoColumnFeedDialogActivity.class);
                    }
                    // The anchor and trump more pages get only a feed name and a fixed title
                    // string.
                    intent.putExtra("feedName", "search_latest");
                    intent.putExtra("feedTitle",StringUtils.getString(R.string.bwg));
                    getActivity().startActivity(intent);
                }
            });
            anchorTagContainer = (LinearLayout)view.findViewById(R.id.cj8);
            trumpAnchorLayout = (RelativeLayout)view.findViewById(R.id.dgb);
            trumpMoreButton = (ImageView)view.findViewById(R.id.bzd);
            trumpMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_recommand_records_click", "tag", "ace_anchor", "type", "view_more");
                    Intent intent = new Intent(getActivity(),TwoColumnFeedActivity.class);
                    if (LinkStateGetter.isLinking()) {
                        intent = new Intent(getActivity(),TwoColumnFeedDialogActivity.class);
                    }
                    intent.putExtra("feedName", "search_trump_anchor");
                    intent.putExtra("feedTitle", StringUtils.getString(R.string.cfn));
                    getActivity().startActivity(intent);
                }
            });
            trumpAnchorContainer = (LinearLayout)view.findViewById(R.id.dgc);
            hotSearchLayout = (RelativeLayout)view.findViewById(R.id.cr5);
            tagsSearchView = (TagsSearchView) view.findViewById(R.id.cwf);
            // Restores the saved toggle, defaulting to true (three lines) when nothing is stored.
            // bannerFeed is still null here, since no load has answered yet.
            showMoreExpanded = PreferenceManagerLite.getBoolean("HOT_SEARCH_SHOW_MORE", showMoreExpanded);
            if (showMoreExpanded) {
                showMoreButton.setRotation(90);
                tagsSearchView.setMaxLines(3);
                tagsSearchView.setData(bannerFeed);
            } else {
                showMoreButton.setRotation(270);
                tagsSearchView.setMaxLines(Integer.MAX_VALUE);
                tagsSearchView.setData(bannerFeed);
            }
            tagsSearchView.setListener(new TagsSearchView.Listener() {
                @Override
                public void onTagCountMeasured(int realCount) {
                    // Shows the arrow only when more than three tags are counted: 3 hides it, 4
                    // shows it.
                    if (showMoreButton != null) {
                        if (realCount > 3) {
                            showMoreButton.setVisibility(View.VISIBLE);
                        } else {
                            showMoreButton.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onTagClick(int index, TagBannerItem keyword) {
                    if (keyword != null) {
                        String key = keyword.name;
                        // A tag with a URL opens that URL through JumpUtils.H5Inner and is added
                        // to recent searches, then the history block is refreshed. A tag without a
                        // URL is searched by the host, which getContext must return as a
                        // SearchActivity.
                        if (!TextUtils.isEmpty(keyword.url)) {
                            JumpUtils.H5Inner.create(keyword.url).start(getHostContext());
                            RecentSearchManager.getInstance().add(key);
                            refreshHistory();
                        } else {
                            ((SearchActivity) getContext()).searchKeyword(key);
                        }
                    }
                }
            });
            // Created before retrySearch, which uses it immediately.
            dataloader = new SearchDefaultDataloader(this);
            retrySearch();
            // Retry handlers are attached right after the first request starts.
            errorView.retryView.setOnClickListener(retryClickListener);
            emptyView.retryView.setOnClickListener(retryClickListener);
        }
    }
}
