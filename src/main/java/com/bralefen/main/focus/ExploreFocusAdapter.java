/*
 * Shows one scrolling focus list that mixes server feeds, in-progress local publish rows, title
 * rows, an empty placeholder and recommend-follow rows, all in a single untyped list `items` whose
 * indexes are the adapter's data positions. refreshData rebuilds that list from the loader (a
 * title row first, then either the placeholder or the feeds), appendData adds further pages with
 * duplicates dropped, and setPublishFeeds puts publish rows at the front. View types come from
 * AdapterUtils, with a high-bit flag added for forwarded feeds that onCreateDataViewHolder strips
 * again. Vote and voice changes are pushed as partial rebinds with payload markers. Attach and
 * detach of each row feed display statistics under the adapter's tag, and horizontal rows report
 * under "horizon_tag".
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralefen.bean.EmptyFeed;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.PublishFeed;
import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.bean.feed.VoiceFeed;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.feeds.FocusFeedUpdateInterface;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedState;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.feeds.grid.FeedGridViewHolder;
import com.bralefen.feeds.grid.FeedGridViewHolderKt;
import com.bralefen.feeds.voice.LinearVoiceView;
import com.bralefen.feeds.vote.LinearVoteView;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.explore.activity.TagsBannerView;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.AdapterUtils;
import com.bralefen.main.feed.linear.LinearPublishView;
import com.bralefen.main.feed.linear.LinearTitleLivingView;
import com.bralefen.main.feed.linear.LinearTitleView;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.main.statistic.DisplayStatisticManagerImpl;
import com.bralefen.main.statistic.DisplayStatisticRouter;
import com.bralefen.me.FocusActivity;
import com.bralefen.staggeredfeed.BaseFeedItem;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseKt;
import com.bralefen.staggeredfeed.StaggeredFeedAdapterKt;
import com.bralefen.staggeredfeed.sub.feed.ShowConfig;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.CollectionUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.kailin.yohoo.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

public class ExploreFocusAdapter extends RecyclerListViewWrapper.RefreshAdapter<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> implements HorizonFocusAndRecommendView.OnHorizonItemViewAppear {
    /**
     * Payload markers for partial rebinds. These boxed objects are passed to notifyItemChanged and
     * matched back by identity in the payload overload of onBindViewHolder, which only acts on
     * Integer payloads.
     */
    private static final Object payloadVote = 0;
    private static final Object payloadVoiceUpdate = 1;
    private static final Object payloadVoiceFinish = 2;
    private List<PublishFeed> publishFeeds;
    /**
     * Holds rows of several kinds (TitleFeed, EmptyFeed, PublishFeed, BaseFeed,
     * RecommendFollowFeed), so every read checks the element's type before use.
     */
    private List items = new ArrayList();
    /**
     * Server feeds shown since the last refresh; appendData checks new pages against it to drop
     * duplicates, and refreshData clears it.
     */
    private List<BaseFeed> loadedFeeds = new ArrayList<>();
    private AdapterPublishListener publishListener;
    private Listener feedListener;
    private WatchesPagerManager watchesPagerManager = WatchesPagerManager.getInstance();
    private final String statisticTag;
    private DisplayStatisticRouter statisticRouter = DisplayStatisticRouter.getInstance();
    private int linePadding;
    /**
     * ORed into the view type of ForwardFeed rows so they get their own view type, e.g. base type
     * 5 becomes 0x0FF00005 and onCreateDataViewHolder subtracts the flag to get 5 back. A negative
     * base type already has these bits set, so ORing leaves it unchanged.
     */
    private int forwardFlag = 0x0FF00000;

    private LinearFeedStateManager feedStateManager;
    private LinearShowConfig showConfig;
    private EmptyFeed emptyFeed = null;
    /**
     * Rows marked local; removeFeed takes them out here and then calls removeTitles, and
     * resetLocalState clears the list.
     */
    private List<BaseFeed> localFeeds = new LinkedList<BaseFeed>();
    /**
     * The `added` flag of each title records whether it is currently in items, which removeTitles
     * relies on before removing it.
     */
    private TitleFeed publishTitle = new TitleFeed("新鲜发布", true);
    private TitleFeed liveTitle = new TitleFeed("直播");
    private final int gridType;

    public ExploreFocusAdapter(Context context, String tag, Listener clickListener, AdapterLoadingView.Listener loadingListener, LinearFeedStateManager stateManager, int gridType) {
        super(loadingListener, context);
        this.context = context;
        this.statisticTag = tag;
        this.feedListener = clickListener;
        UserUtilsLite.getUserId();
        this.feedStateManager = stateManager;
        // Bottom padding, in pixels, given to title rows in onBindDataViewHolder.
        this.linePadding = DisplayUtils.dip2px(5.0F);
        this.gridType = gridType;
        // Reporting starts here, so rows shown before startDisplayStatistic is called are still
        // counted under this tag.
        statisticRouter.startReport(tag);
    }

    /**
     * Index 1 puts the placeholder right after the title row that refreshData adds first; items
     * must already hold one row or the insert throws IndexOutOfBoundsException.
     */
    private void addEmptyFeed(EmptyFeed feed) {
        if (feed == null) {
            return;
        }
        items.add(1, feed);
    }

    /**
     * 没有本地发布时，删除新鲜发布和直播的title
     */
    private void removeTitles() {
        // Titles are only dropped once no local feeds are left, and one full refresh is issued
        // only if at least one title was actually removed.
        boolean removed = localFeeds.size() > 0;
        if (!removed) {
            boolean removeOne = false;
            if (liveTitle.added) {
                liveTitle.added = false;
                items.remove(liveTitle);
                removeOne = true;
            }
            if (publishTitle.added) {
                publishTitle.added = false;
                items.remove(publishTitle);
                removeOne = true;
            }
            if (removeOne) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from refreshData after items was cleared, so only the local bookkeeping needs
     * resetting here; publish rows must be supplied again through setPublishFeeds.
     */
    private void resetLocalState() {
        localFeeds.clear();
        publishFeeds = null;
        publishTitle.added = false;
        liveTitle.added = false;
    }

    /**
     * 插入推荐关注
     *
     * @param feed
     */
    public void addRecommendFeed(RecommendFollowFeed feed) {
        // Appended after every existing row, then a full refresh.
        items.add(feed);
        notifyDataSetChanged();
    }

    @Override
    public void removeData(Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof BaseFocusFeed) {
            BaseFocusFeed feed = (BaseFocusFeed) o;
            removeFeed(feed);
        }
    }

    /**
     * Matches on relateid and removes the first match only. For a local row the local list is
     * updated and the titles may go, which can add a full refresh after the single-item removal.
     */
    public void removeFeed(BaseFocusFeed feed) {
        if (items == null) {
            return;
        }
        if (feed == null || feed.relateid == null) {
            return;
        }
        BaseFocusFeed target = null;
        String relateid = feed.relateid;
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof BaseFocusFeed) {
                BaseFocusFeed f = (BaseFocusFeed) obj;
                if (f != null && relateid.equals(f.relateid)) {
                    target = f;
                    items.remove(i);
                    notifyItemRemoved(i);

                    if (target.local) {
                        localFeeds.remove(target);
                        removeTitles();
                    }
                    break;
                }
            }
        }

        // When the last row goes, a full refresh follows the item removal.
        if (items.size() == 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getDataItemViewType(int i) {
        Object obj = items.get(i);

        if (obj instanceof BaseFeed) {
            int type = AdapterUtils.getViewType(((BaseFeed) obj));
            if (obj instanceof ForwardFeed) {
                type |= forwardFlag;
            }

            return type;
        } else {
            return 7;
        }
    }

    /**
     * The matching row is marked with state 2 at once and removed from both lists one second
     * later; if no row matches, the delayed task does nothing.
     */
    public void removePublishById(String pubId) {
        if (TextUtils.isEmpty(pubId)) {
            return;
        }
        PublishFeed pf = null;
        for (int i = 0; i < publishFeeds.size(); i++) {
            PublishFeed _pf = publishFeeds.get(i);
            if (TextUtils.equals(_pf.pubId, pubId)) {
                pf = _pf;
                pf.state = 2;
                break;
            }
        }
        // The row's index in items is looked up again when the delayed removal runs.
        final PublishFeed _pf = pf;
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // publishFeeds is checked again because a refresh within that second sets it to
                // null.
                if (_pf != null && publishFeeds != null) {
                    _pf.deleted = true;
                    publishFeeds.remove(_pf);
                    int idx = items.indexOf(_pf);
                    if (idx >= 0) {
                        items.remove(idx);
                        notifyItemRemoved(idx);
                    }
                }
            }
        }, 1000L);
    }

    public List<BaseFeed> getBaseFeeds() {
        List<BaseFeed> result = new ArrayList<>();
        for (Object data : items) {
            if (data instanceof BaseFeed) {
                result.add((BaseFeed) data);
            }
        }
        return result;
    }

    /**
     * Walks back from pos to the nearest TitleFeed at or above it, e.g. items [Title "A", feed,
     * feed] with pos 2 gives "A"; an index out of range, or no title above it, gives "".
     */
    public String getTitleAt(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return "";
        }
        for (int i = pos; i >= 0; i--) {
            Object obj = items.get(i);
            if (obj instanceof TitleFeed) {
                return ((TitleFeed) obj).title;
            }
        }
        return "";
    }

    /**
     * Reads tjdot from a view implementing FocusFeedUpdateInterface, or from the feed bound to a
     * grid holder. Any exception, such as a holder with no feed bound yet, is swallowed and yields
     * null, so no statistic is reported.
     */
    public String getStatisticTag(FeedViewHolder holder) {
        View itemView = holder.itemView;
        String tjdot = null;
        try {
            if (itemView instanceof FocusFeedUpdateInterface) {
                tjdot = ((FocusFeedUpdateInterface) itemView).getFeed().tjdot;
                LivingLog.debug("DisplayStatisticManager", "tjdot:" + tjdot);
            } else if (holder instanceof FocusFeedGridViewHolder) {
                FocusFeedGridViewHolder livingHolder2 = (FocusFeedGridViewHolder) holder;
                tjdot = livingHolder2.focusFeed.tjdot;
            }
        } catch (Exception e) {

        }
        return tjdot;
    }

    @Override
    public void onViewAttachedToWindow(final FeedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        final View itemView = holder.itemView;
        // The attach time is recorded before the post, so the show record spans from attach to
        // when the posted task runs.
        holder.recordAttachTime();
        // The post defers the check to the view's message queue. Horizontal rows report through
        // their own onAppear, and other rows with a tjdot are reported as shown.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (itemView instanceof HorizonFocusAndRecommendView) {
                    ((HorizonFocusAndRecommendView) itemView).onAppear();
                } else {
                    String tjdot = getStatisticTag(holder);
                    if (!TextUtils.isEmpty(tjdot)) {
                        statisticRouter.onItemShow(statisticTag, new DisplayStatisticManagerImpl.ReportItem(holder.getAttachTime(), System.currentTimeMillis(), statisticTag, tjdot));
                    }
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(FeedViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        long endStatisticTime = System.currentTimeMillis();

        // The attach time serves as the id that pairs this detach with the row's earlier attach in
        // the router.
        long sid = holder.getAttachTime();
        statisticRouter.onViewDetached(sid, endStatisticTime, statisticTag, holder.itemView);
        String tjdot = getStatisticTag(holder);
        if (!TextUtils.isEmpty(tjdot)) {
            statisticRouter.addReportItem(new DisplayStatisticManagerImpl.ReportItem(holder.getAttachTime(), System.currentTimeMillis(), statisticTag, tjdot));
        }
    }

    /**
     * Each of these three controls applies to both the adapter tag and "horizon_tag", the tag
     * onItemViewAppear reports under.
     */
    public void startDisplayStatistic() {
        if (statisticRouter != null) {
            statisticRouter.startReport(statisticTag);
            statisticRouter.startReport("horizon_tag");
        }
    }

    public void setDisplayStatisticEnabled(boolean enabled) {
        if (statisticRouter != null) {
            statisticRouter.setEnabled(statisticTag, enabled);
            statisticRouter.setEnabled("horizon_tag", enabled);
        }
    }

    public void pauseDisplayStatistic() {
        if (statisticRouter != null) {
            statisticRouter.pause(statisticTag);
            statisticRouter.pause("horizon_tag");
        }
    }

    @Override
    protected FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int i) {
        if (i == 0) {
            ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.rb, parent, false);
            return new FocusFeedGridViewHolder(v);
        }

        // This test comes before the negative cases so a flagged forward type is always reduced to
        // its base type first.
        if (i >= forwardFlag) {
            i = i - forwardFlag;
        } else if (i == -1) {
            LinearPublishView v = new LinearPublishView(context);
            v.setDeletePublishListener(deleteListener);
            return new FeedViewHolder(v);
        } else if (i == -2) {
            LinearTitleView v = new LinearTitleView(context);
            return new FeedViewHolder(v);
        } else if (-4 == i) {
            LinearTitleLivingView v = new LinearTitleLivingView(context);
            v.setListener(new LinearTitleLivingView.Listener() {
                @Override
                public void onMoreClick() {
                    if (context == null) {
                        return;
                    }
                    // The living title's "more" action opens FocusActivity with defaultIndex 0.
                    Intent intent = new Intent(context, FocusActivity.class);
                    intent.putExtra("defaultIndex", 0);
                    context.startActivity(intent);
                }
            });
            return new FeedViewHolder(v);
        }
        return AdapterUtils.createViewHolder(context, parent, i, feedListener);
    }

    /**
     * Wraps a FeedGridViewHolder built on the inflated layout; a cover click reports the bound
     * feed, the view and the bound position, which stays -1 until bindFeed runs.
     */
    class FocusFeedGridViewHolder extends FeedViewHolder {
        FeedGridViewHolder gridHolder;

        FocusFeedGridViewHolder(ConstraintLayout itemView) {
            super(itemView);
            gridHolder = FeedGridViewHolderKt.feedGridView(itemView, false, this::configureBuilder);
        }

        private Unit configureBuilder(FeedGridViewHolder.Builder builder) {
            builder.setOnClick(this::onCoverClick);
            // null is returned to satisfy the Kotlin Unit return type of the builder callback.
            return null;
        }

        private Unit onCoverClick(View view) {
            if (clickListener != null) {
                clickListener.onFeedClick(focusFeed, view, position);
            }
            return null;
        }

        private int position = -1;
        private Listener clickListener;
        private BaseFocusFeed focusFeed;


        /**
         * Turns the focus feed into a staggered BaseFeedItem, builds its view model with
         * FOCUS_SHOWCONFIG and binds it, then styles the corner text views after binding.
         */
        public void bindFeed(BaseFocusFeed baseFocusFeed, Listener listener, int position) {
            this.position = position;
            this.clickListener = listener;
            this.focusFeed = baseFocusFeed;
            BaseFeedItem item = (BaseFeedItem) GetStaggeredLivesUseCaseKt.toFeedItem(baseFocusFeed);
            FeedGridViewHolder.FeedGridViewModel viewModel = StaggeredFeedAdapterKt.buildFeedGridViewModel(item, false, ShowConfig.FOCUS_SHOWCONFIG, true, 2);
            gridHolder.bind(viewModel, false);
            StaggeredFeedAdapterKt.applyTextStyle(gridHolder.getRightCornerTextView(), ShowConfig.FOCUS_SHOWCONFIG);
            StaggeredFeedAdapterKt.applyCityStyle(gridHolder.getLeftCornerTextAbove1View(), ShowConfig.FOCUS_SHOWCONFIG);
        }
    }


    @Override
    protected void onBindDataViewHolder(FeedViewHolder h, int i) {
        View v = h.itemView;

        Object obj = items.get(i);
        int type = getDataItemViewType(i);
        if (obj instanceof BaseFeed) {
            if (type == 0) {
                if (h instanceof FocusFeedGridViewHolder) {
                    FocusFeedGridViewHolder livingHolder = (FocusFeedGridViewHolder) h;
                    if (obj instanceof BaseFocusFeed) {
                        livingHolder.bindFeed((BaseFocusFeed) obj, feedListener, i);
                    }
                }
            } else if (type == -1) {
                ((LinearPublishView) v).setPublishFeed((PublishFeed) obj);
            } else if (type == -2) {
                ((LinearTitleView) v).setTitleFeed((TitleFeed) obj);
                // The left padding is zeroed and the bottom set to linePadding; top and right keep
                // their values.
                v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), linePadding);
            } else if (type == -4) {
                ((LinearTitleLivingView) v).setTitleFeed((TitleFeed) obj);
                v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), linePadding);
            } else if (type != 19) {
                // Each position's state comes from feedStateManager, which refreshData clears.
                LinearFeedState state = feedStateManager.getState(i);
                BaseFeed feed = (BaseFeed) obj;
                feed.fromWhere = "focus";
                AdapterUtils.bindFeed(feed, h, i, state, showConfig);
            }
        }
    }

    public void setPublishFeeds(List<PublishFeed> data) {
        // The placeholder is taken out first so the publish feeds can be inserted at the front. It
        // is put back right after the title that follows them.
        if (emptyFeed != null) {
            items.remove(emptyFeed);
        }
        // Recorded before the insert, and passed to the listener as whether the list was empty.
        boolean isEmpty = items.size() == 0;
        if (this.publishFeeds != null && this.publishFeeds.size() > 0) {
            items.removeAll(publishFeeds);
        }
        items.addAll(0, data);
        publishFeeds = data;
        if (items.size() > 0 && publishListener != null) {
            publishListener.onPublishVisibilityChanged(isEmpty);
        }
        if (emptyFeed != null) {
            // Example: items [Title, Empty] with two publish feeds becomes [Title], then [P1, P2,
            // Title], then [P1, P2, Title, Empty] with the placeholder at index 3.
            items.add(data.size() + 1, emptyFeed);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets state 3 on the matching row. The index within publishFeeds is used as the adapter
     * position because setPublishFeeds inserts those rows at the front of items.
     */
    public void markPublishFailed(String pubId) {
        if (publishFeeds == null) {
            return;
        }
        for (int i = 0; i < publishFeeds.size(); i++) {
            PublishFeed pf = publishFeeds.get(i);
            if (TextUtils.equals(pf.pubId, pubId)) {
                pf.state = 3;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same lookup and position as markPublishFailed, storing the new progress value p.
     */
    public void updatePublishProgress(String pubId, int p) {
        if (publishFeeds == null) {
            return;
        }
        for (int i = 0; i < publishFeeds.size(); i++) {
            PublishFeed pf = publishFeeds.get(i);
            if (TextUtils.equals(pf.pubId, pubId)) {
                pf.progress = p;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The null check comes first because removePublishById walks publishFeeds without checking it.
     */
    public void cancelPublish(String pubId) {
        if (publishFeeds == null) {
            return;
        }
        removePublishById(pubId);
    }

    public void setPublishListener(AdapterPublishListener publishListener) {
        this.publishListener = publishListener;
    }

    /**
     * Given to every LinearPublishView created in onCreateDataViewHolder, so a delete from the row
     * goes through the same delayed removal.
     */
    private LinearPublishView.DeletePublishListener deleteListener = new LinearPublishView.DeletePublishListener() {
        @Override
        public void onDelete(String pubId) {
            removePublishById(pubId);
        }
    };

    /**
     * onPublishVisibilityChanged gets whether the list was empty before publish rows were
     * inserted; onItemCountChanged gets the row count after a refresh, title and placeholder
     * included.
     */
    public interface AdapterPublishListener {
        void onPublishVisibilityChanged(boolean appeared);

        void onItemCountChanged(int count);
    }

    public interface Listener extends RecommendFollowView.Listener, LinearFeedListener, TagsBannerView.Listener {
    }

    /**
     * Does not stop at the first match, so an original row and a forwarded row with the same
     * relateid are both refreshed. The first voice entry must exist; a changeState of 3 sends the
     * finish payload, any other value the update payload.
     */
    public void notifyVoiceChanged(BaseFocusFeed focusFeed) {
        int count = getDataCount();
        for (int i = 0; i < count; i++) {
            Object data = items.get(i);
            if (data instanceof BaseFeed) {
                BaseFeed feed = (BaseFeed) data;
                if (TextUtils.equals(focusFeed.relateid, feed.relateid)) {
                    BaseFocusFeed realFeed;
                    if (feed instanceof ForwardFeed) {
                        realFeed = focusFeed.getRealFeed();
                    } else {
                        realFeed = focusFeed;
                    }
                    if (realFeed instanceof VoiceFeed) {
                        VoiceFeed voiceFeed = (VoiceFeed) realFeed;
                        int state = voiceFeed.voiceList.get(0).changeState;
                        if (state == 3) {
                            notifyItemChanged(i, payloadVoiceFinish);
                        } else {
                            notifyItemChanged(i, payloadVoiceUpdate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the first row whose relateid equals the vote id, unwrapping a forwarded row, by
     * copying options and people and turning voting off. The cast assumes the matching row holds a
     * VoteFeed.
     */
    public void updateVote(VoteResult result) {
        int count = getDataCount();
        for (int i = 0; i < count; i++) {
            Object data = items.get(i);
            if (data instanceof BaseFeed) {
                BaseFeed feed = (BaseFeed) data;
                if (TextUtils.equals(result.getVoteid(), feed.relateid)) {
                    VoteFeed target = null;
                    if (feed instanceof ForwardFeed) {
                        target = ((VoteFeed) ((ForwardFeed) feed).getRealFeed());
                    } else {
                        target = (VoteFeed) feed;
                    }
                    target.setOptions(result.getOptions());
                    target.setPeople(result.getPeople());
                    target.setCanvote(false);
                    notifyItemChanged(i, payloadVote);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemViewAppear(View view) {
        // Horizontal rows report appearance under "horizon_tag", separately from the adapter's own
        // tag.
        statisticRouter.onViewAppear("horizon_tag", view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                Object data = items.get(position);
                if (data instanceof BaseFeed) {
                    BaseFeed feed = (BaseFeed) data;
                    if (feed instanceof ForwardFeed) {
                        feed = ((ForwardFeed) feed).getRealFeed();
                    }
                    if (payload == payloadVote) {
                        if (feed instanceof ForwardFeed) {
                            feed = ((ForwardFeed) feed).getRealFeed();
                        }
                        ((LinearVoteView) holder.itemView).setVoteFeed((VoteFeed) feed);
                    } else {
                        if (payload == payloadVoiceUpdate) {
                            if (data instanceof BaseFocusFeed) {
                                View v = holder.itemView;
                                if (v instanceof LinearVoiceView) {
                                    ((LinearVoiceView) v).updatePlayState((BaseFocusFeed) data);
                                }
                            }
                        } else {
                            if (payload == payloadVoiceFinish) {
                                if (data instanceof BaseFocusFeed) {
                                    View v = holder.itemView;
                                    if (v instanceof LinearVoiceView) {
                                        ((LinearVoiceView) v).resetPlayState((BaseFocusFeed) data);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void appendData(final FocusData data) {
        if (data == null || CollectionUtils.isEmpty(data.feeds)) {
            return;
        }
        List<BaseFeed> feeds = data.feeds;
        List<BaseFeed> temps = new ArrayList<>();
        temps.addAll(feeds);
        FeedBeanHelper.removeDuplicates(loadedFeeds, temps);

        int size = temps.size();
        if (size > 0) {
            int count = getDataCount();
            watchesPagerManager.addFeeds(statisticTag, temps);
            loadedFeeds.addAll(temps);
            items.addAll(temps);
            notifyItemRangeInserted(count, size);
        }
    }

    @Override
    protected void refreshData(final ExploreFocusDataLoader.ExploreFocusDataWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        feedStateManager.clear();
        items.clear();
        loadedFeeds.clear();
        emptyFeed = null;
        resetLocalState();

        FocusData data = wrapper.getFocusData();
        if (data == null || CollectionUtils.isEmpty(data.feeds)) {
            TitleFeed title = new TitleFeed(StringUtilsLite.getString(R.string.ael), StringUtilsLite.getString(R.string.a6t));
            items.add(title);
            emptyFeed = new EmptyFeed();
            emptyFeed.setEmptyText(StringUtils.getString(R.string.a6w));
            addEmptyFeed(emptyFeed);
            setLoadMoreEnabled(false);
        } else {
            // With showLinkingEmpty on, a linking_num of zero or less shows the placeholder even
            // when feeds came back.
            if (showLinkingEmpty && data.linking_num <= 0) {
                TitleFeed title = new TitleFeed(StringUtilsLite.getString(R.string.ael), StringUtilsLite.getString(R.string.a6t));
                items.add(title);
                emptyFeed = new EmptyFeed();
                emptyFeed.setEmptyText(StringUtils.getString(R.string.a6w));
                addEmptyFeed(emptyFeed);
                setLoadMoreEnabled(false);
            } else {
                // The title text is formatted with linking_num.
                TitleFeed title = new TitleFeed(StringUtilsLite.getString(R.string.a6y, data.linking_num), StringUtilsLite.getString(R.string.a6t));
                items.add(title);
                List<BaseFeed> feeds = data.feeds;
                // setFeeds replaces this tag's feeds in the pager manager on refresh, whereas
                // appendData uses addFeeds.
                watchesPagerManager.setFeeds(statisticTag, feeds);
                loadedFeeds.addAll(feeds);
                items.addAll(feeds);
            }
        }
        notifyDataSetChanged();

        if (publishListener != null) {
            // In the placeholder branches this reports 2, one title and one placeholder.
            publishListener.onItemCountChanged(items.size());
        }
    }

    /**
     * Read only by refreshData, so a change takes effect at the next refresh.
     */
    private boolean showLinkingEmpty = false;

    public void setShowLinkingEmpty(boolean showLinkingEmpty) {
        this.showLinkingEmpty = showLinkingEmpty;
    }
}
