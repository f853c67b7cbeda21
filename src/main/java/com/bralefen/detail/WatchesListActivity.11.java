package com.bralefen.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import androidx.lifecycle.LifecycleOwner;
import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.autoinvite.InviteLive;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.bean.CommentBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 观看直播列表界面
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {
    LiveFeed liveFeed;
    private Button button;
    private EditInputView inputView;
    private String extraText;
    private String infoText;
    private String sourceText;
    private WatchesListLoadMore loadMore;
    public volatile boolean isRunning = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.instance.getWatchWrapper());
    private AuchorBean author = new AuchorBean();
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);
    ModeDispatch modeDispatch = new ModeDispatch();
    private boolean enabledFlag = true;
    private Set<String> channelSet = new HashSet<>();
    private int retryCount2 = 0;
    private List<LiveFeed> feedList = new ArrayList<>();

    public static class WatchIntent {
        private LiveFeed focusFeed;
        private String background;
        private int position;
        private String tag;
        private int tagPosition;
        private String from;
        private int jumpMain;
        private String firstTab;
        private String secondTab;
        private int exposurePosition;
        private String chatBean;
        private String transType;
        private DispatchChannelInfo dispatchChannelInfo;

        /**
         * Always uses the feed's cover image as the background.
         */
        public static Intent buildIntent(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition) {
            return buildIntentWithImage(context, liveFeed, from, position, tag, tagPosition, true);
        }

        public WatchIntent setFocusFeed(LiveFeed focusFeed) {
            this.focusFeed = focusFeed;
            return this;
        }

        public WatchIntent setBackground(String background) {
            this.background = background;
            return this;
        }

        public WatchIntent setDispatchChannelInfo(DispatchChannelInfo dispatchChannelInfo) {
            this.dispatchChannelInfo = dispatchChannelInfo;
            return this;
        }

        public WatchIntent setPosition(int position) {
            this.position = position;
            return this;
        }

        public WatchIntent setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public WatchIntent setTagPosition(int tagPosition) {
            this.tagPosition = tagPosition;
            return this;
        }

        public WatchIntent setFrom(String from) {
            this.from = from;
            return this;
        }

        public WatchIntent setFirstTab(String firstTab) {
            this.firstTab = firstTab;
            return this;
        }

        public WatchIntent setSecondTab(String secondTab) {
            this.secondTab = secondTab;
            return this;
        }

        public WatchIntent setExposurePosition(int exposurePosition) {
            this.exposurePosition = exposurePosition;
            return this;
        }

        public WatchIntent setJumpMain(int jumpMain) {
            this.jumpMain = jumpMain;
            return this;
        }

        public WatchIntent setChatBean(String strChatBean) {
            this.chatBean = strChatBean;
            return this;
        }

        public WatchIntent setTransType(String transType) {
            this.transType = transType;
            return this;
        }

        public static Intent buildIntentWithSource(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String strChatBean, boolean justCoverImage, int jumpMain) {
            // Empty trans type and tabs are passed, and an exposure position of -1 ends up as no
            // "p" extra in toIntent.
            return buildFullIntent(context, liveFeed, from, position, tag, tagPosition, strChatBean, justCoverImage, jumpMain, "", "", "", -1);
        }

        /**
         * @param justCoverImage 为 true 时用 feed 的封面图作为背景
         */
        public static Intent buildIntentWithImage(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, boolean justCoverImage) {
            // Chat bean is empty and jumpMain is 0 for this entry point.
            return buildIntentWithSource(context, liveFeed, from, position, tag, tagPosition, "", justCoverImage, 0);
        }

        public static Intent buildIntentWithTitles(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition,
                                                   boolean justCoverImage, String transType, String firstTab, String secondTab, int exposurePosition) {
            return buildFullIntent(context, liveFeed, from, position, tag, tagPosition, "", justCoverImage, 0, transType, firstTab, secondTab, exposurePosition);
        }

        public static Intent buildFullIntent(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String strChatBean,
                                             boolean justCoverImage, int jumpMain, String transType, String firstTab, String secondTab, int exposurePosition) {
            // liveFeed must not be null. It is dereferenced here when justCoverImage is true and
            // always in the log line below.
            String coverImage;
            if (justCoverImage) {
                coverImage = liveFeed.image;
            } else {
                coverImage = "";
            }

            WatchIntent w = new WatchIntent()
                    .setBackground(StringUtils.safeString(coverImage))
                    .setPosition(position)
                    .setTag(tag)
                    .setTagPosition(tagPosition)
                    .setFrom(from);

            w.setFirstTab(firstTab);
            w.setSecondTab(secondTab);
            w.setExposurePosition(exposurePosition);
            w.setJumpMain(jumpMain);
            w.setChatBean(strChatBean);
            w.setTransType(transType);
            w.setFocusFeed(liveFeed);
            Log.e("devlog", "home_room_click=position=" + position + " - tag=" + tag + " - tagPosition=" + tagPosition + " - from=" + from + " - jumpmain=" + jumpMain + " - trace=" + liveFeed.trace + " - firstbuttonname="
                    + firstTab + " - secondesource=" + secondTab + " - exposureposition=" + exposurePosition + " - pinlist=" + liveFeed.positionInList);
            return w.toIntent(context);
        }

        public Intent toIntent(Context context) {
            Intent intent = new Intent(context, WatchesListActivity.class);
            // In child mode the same extras go to WatchChildModeActivity instead, so any extra
            // added below must also be readable there.
            if (PreferenceManagerLite.isChildMode()) {
                intent = new Intent(context, WatchChildModeActivity.class);
            }
            // NEW_TASK lets this start from a non-activity context. CLEAR_TOP with SINGLE_TOP
            // reuses a running instance of the target and hands it the intent through onNewIntent
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("focusinfo", focusFeed);

            intent.putExtra("background", background);
            intent.putExtra("position", position);
            intent.putExtra("tag", tag);
            intent.putExtra("strChatBean", chatBean);
            intent.putExtra("tagposition", tagPosition);
            intent.putExtra("jumpmain", jumpMain);
            intent.putExtra("trans_type", transType);
            // Records whether the caller was MainActivity, based on the context passed to
            // toIntent.
            intent.putExtra("isFromMainActivity", (context instanceof MainActivity));
            // from, dispatch channel info, firstTab and secondTab are only written when present,
            // so readers see a missing extra rather than null or an empty string.
            if (from != null) {
                intent.putExtra("from", from);
            }
            intent.putExtra("time", System.currentTimeMillis());
            if (dispatchChannelInfo != null) {
                intent.putExtra("key_is_dispatch_channel", dispatchChannelInfo);
            }
            if (!TextUtils.isEmpty(firstTab)) {
                intent.putExtra("firstTab", firstTab);
            }
            if (!TextUtils.isEmpty(secondTab)) {
                intent.putExtra("secondTab", secondTab);
            }
            // The field itself is incremented, so each further toIntent call on the same builder
            // shifts it by one more. The default of -1 becomes 0 and no "p" extra is written; a
            // zero-based position of 4 is sent as "p" = 5.
            exposurePosition = exposurePosition + 1;
            if (exposurePosition > 0) {
                intent.putExtra("p", exposurePosition);
            }
            return intent;
        }
    }

    private VerticalViewPager viewPager;
    private int feedCount;
    private LiveLoadingView loadingView;
    private RenderSurfaceView surfaceView;

    private class InviteHelper {
        AutoInviteLiveData inviteLiveData = AutoInviteLiveData.instance;
        InviteLive inviteLive = inviteLiveData.getInviteLive();
        private LifecycleOwner lifecycleOwner;
        private String inviteLiveId;

        public InviteHelper(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
        }

        public void removeInvite(String liveId) {
            inviteLiveData.remove(liveId);
        }

        public void updateInvite(String liveId, int status) {
            inviteLiveData.update(liveId, status);
        }

        public void startObserve2() {
            String TAG = "AutoInvite";
            LivingLog.log(TAG, "live startObserve() called");
            inviteLive.observe(lifecycleOwner, this::handleAutoInvite);
        }

        private void handleAutoInvite(AutoInvite autoInviteInfo) {
            String tag = "AutoInvite";
            LivingLog.log(tag, "auatoInviteInfo reveived in watchlistActivity:" + autoInviteInfo);
            if (autoInviteInfo != null) {
                String liveId = autoInviteInfo.getLiveId();
                if (TextUtils.isEmpty(liveId)) {
                    return;
                }
                // An invite for the room being watched is consumed, and the list is left
                // unchanged.
                if (liveFeed != null && liveId.equals(liveFeed.relateid)) {
                    LivingLog.log(tag, "current in " + liveId + ",consume:" + autoInviteInfo);
                    inviteLiveData.consume(autoInviteInfo);
                    return;
                }

                // Invites for other rooms are only acted on while isRoomSwitching() returns true;
                // otherwise they are dropped.
                if (!isRoomSwitching()) {
                    LivingLog.log(tag, "not receive invite return");
                    return;
                }

                // 已在列表中：只更新邀请标记
                if (containsLive(liveId)) {
                    LivingLog.log(tag, "liveId: " + liveId + ",inviteId:" + inviteLiveId);
                    // The loop variable shadows the activity field liveFeed. The matching feed is
                    // flagged as invite type 2, and the feed added by the previous invite loses
                    // its flag. Feeds with a null relateid are skipped.
                    for (LiveFeed liveFeed : feedList) {
                        if (liveFeed.relateid == null) {
                            continue;
                        }
                        if (liveFeed.relateid.equals(liveId)) {
                            liveFeed.setFromInvite(true);
                            liveFeed.setInviteType(2);
                        } else if (liveFeed.relateid.equals(inviteLiveId)) {
                            liveFeed.setFromInvite(false);
                        }
                    }
                    return;
                }

                // Fetches the invited room's feed by relateid. The response is ignored once the
                // activity is finishing or when it is not a LiveFeed, and failures are dropped
                // without feedback.
                ModelRequestListener modelRequestListener = new ModelRequestListener<BaseFocusFeed>() {
                    @Override
                    public void onResponse(BaseFocusFeed baseFeed) {
                        if (baseFeed != null) {
                            if (checkFinishing()) {
                                return;
                            }
                            if (baseFeed instanceof LiveFeed) {
                                LiveFeed feed = (LiveFeed) baseFeed;
                                feed.setFromInvite(true);
                                feed.setInviteType(2);
                                addToNextIfNotExists(feed);
                            }
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseFocusFeed baseFeed) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, BaseFocusFeed response) {
                    }
                };

                HashMap<String, String> params = new HashMap<>();
                params.put("relateid", liveId);
                params.put("privacy", "Y");

                String url = HttpUtils.buildUrl(HttpConstant.FEED.FEED_INFO, params);

                HttpClient.send(new ModelAdapterRequest<BaseFocusFeed>(url, modelRequestListener, new BaseFocusFeed.FocusFeedParser()));
            } else {
                // A null invite clears fromInvite on every feed, but only after some invite has
                // been inserted. inviteLiveId itself keeps its value.
                if (inviteLiveId != null) {
                    LivingLog.log(tag, "inviteLiveId:" + inviteLiveId + ",make all invite false");
                    for (LiveFeed liveFeed : feedList) {
                        liveFeed.setFromInvite(false);
                    }
                }
            }
        }

        /**
         * Ids already in channelSet are never inserted again. If the previous invite's id is not
         * in channelSet, the new feed takes its slot instead of adding another entry, so at most
         * one such invite stays in the list.
         */
        private void addToNextIfNotExists(LiveFeed feed) {
            String tag = "AutoInvite";
            LivingLog.log(tag, "addToNextIfNotExists");
            if (feed == null || feed.relateid == null) {
                return;
            }
            if (channelSet.contains(feed.relateid)) {
                return;
            }
            if (inviteLiveId != null) {
                if (!channelSet.contains(inviteLiveId)) {//not watched
                    LivingLog.log(tag, "inviteLiveid is not null and not watched,try to replace with:" + feed.relateid);
                    replaceInvite(inviteLiveId, feed);
                    return;
                }
            }

            int nextIndex = viewPager.getNextIndex();
            // Insertion needs at least two feeds and a next index inside [0, size), so an invite
            // is never appended past the end. With 5 feeds and next index 2, the feed lands at 2,
            // the old item moves to 3, and feedCount becomes 6.
            if (feedList.size() > 1 && nextIndex >= 0 && nextIndex < feedList.size()) {
                feedList.add(nextIndex, feed);
                feedCount = feedList.size();
                pagerAdapter.notifyDataSetChanged();
                // Remembered so that the next invite can replace this entry or clear its flag.
                inviteLiveId = feed.relateid;
                LivingLog.log(tag, "add " + feed.relateid + " at " + nextIndex);
            }
        }

        /**
         * Replaces the first feed whose relateid equals targetLiveId. The list size is unchanged,
         * so feedCount stays correct. If nothing matches, nothing changes and inviteLiveId keeps
         * its old value.
         */
        private void replaceInvite(String targetLiveId, LiveFeed feed) {
            if (feed == null || feed.relateid == null) {
                return;
            }
            String tag = "AutoInvite";
            LivingLog.log(tag, "try to replace:" + feed.relateid);
            int size = feedList.size();
            for (int i = 0; i < size; i++) {
                LiveFeed targetFeed = feedList.get(i);
                if (targetLiveId.equals(targetFeed.relateid)) {
                    feedList.set(i, feed);
                    inviteLiveId = feed.relateid;
                    Log.d(tag, "replace " + feed.relateid + " at " + i);
                    return;
                }
            }
        }
    }

    /**
     * Handles the server result of sending a comment. On success the comment goes to the current
     * mode with author and knight spans. On failure the handling depends on errno, and only when
     * notifyOnFailure is set.
     */
    private class CommentTaskModelRequestListener implements ModelRequestListener<CommentBean> {
        private boolean notifyOnFailure;

        private ChatMsg chatMsg;
        private int requestCode;
        private String extraInfo;

        public CommentTaskModelRequestListener(boolean notifyOnFailure, ChatMsg chatMsg, int requestCode, String extraInfo) {
            this.notifyOnFailure = notifyOnFailure;
            this.chatMsg = chatMsg;
            this.requestCode = requestCode;
            this.extraInfo = extraInfo;
        }

        @Override
        public void onResponse(CommentBean response) {
            if (isFinishing()) {
                return;
            }
            SpanBean spanBean = new SpanBean();
            if (chatMsg.mAuthorBean != null) {
                spanBean.setData(66, chatMsg.mAuthorBean);
            }
            chatMsg.mAuthorBean.spanKnight = KnightBean.parseFromResponse(response.data);
            if (chatMsg.mAuthorBean != null && chatMsg.mAuthorBean.spanKnight != null) {
                spanBean.setData(67, chatMsg.mAuthorBean.spanKnight);
            }
            // The span wrapper is rebuilt here, so only the author and knight span set above is
            // attached to the message.
            chatMsg.mBaseSpannableImp = SpanArrayWrapperBuilder.build();
            chatMsg.mBaseSpannableImp.add(spanBean);
            if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                modeDispatch.getCurrentMode().addComment(chatMsg, requestCode, extraInfo);
            }
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, CommentBean response) {
            if (isFinishing()) {
                return;
            }
            // With notifyOnFailure false, every error is dropped silently: no dialog, no retry and
            // no toast.
            if (!notifyOnFailure) {
                return;
            }
            switch (errno) {
                // Shows a dialog whose OK button opens mobile binding. The unsent text is put back
                // into the input and the keyboard is reopened; the toast below still follows.
                case 1200: {
                    getContextSelf();
                    CustomDialogNew dialog = new CustomDialogNew(WatchesListActivity.this);
                    dialog.setTitleText(StringUtils.getString(com.kailin.yohoo.R.string.atk));
                    dialog.setContentText(StringUtils.getString(com.kailin.yohoo.R.string.atl));
                    dialog.setPositiveText(StringUtils.getString(com.kailin.yohoo.R.string.atn));
                    dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void Trigger(Object object) {
                        }

                        @Override
                        public void onCLickOk() {
                            getContextSelf();
                            ActivityJumpUtils.gotoBindMobile(WatchesListActivity.this);
                        }
                    });
                    dialog.show();
                    if (inputView != null) {
                        String text = ((BaseChat) chatMsg).text;
                        inputView.setInputText(text);
                        inputView.showSoftInput();
                    }
                    break;
                }
                case 1636: {
                    // The wait time from the response is applied only for request code 250.
                    if (requestCode == 250 && author != null) {
                        inputView.setWaitTime(response.waittime, author.uid);
                    }
                    break;
                }
                case 1638:
                    // This code resets the stored fly-free count to 0.
                    UserUtils.setFlyFreeNum(0);
                    break;
                case 1606:
                    // retryCount2 is shared by every message in this activity and is not reset
                    // here, so only the first three 1606 errors retry. Later ones fall through to
                    // the toast.
                    if (retryCount2 < 3) {
                        if (UserUtilsLite.isLogin()) {
                            // A logged-in user gets push re-initialised and the chat rejoined;
                            // otherwise the login page is opened.
                            PushInitManager.getInstance().initPushDefault();
                            if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                                watchWrapper.chatPushSupport.join(buildJoinParams());
                            }
                        } else {
                            getActivitySelf();
                            ActivityJumpUtils.jumpLoginActivity(WatchesListActivity.this);
                        }
                        retryCount2++;
                        // The comment is handed to the current mode without the spans onResponse
                        // would add. The early return skips the toast.
                        if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                            modeDispatch.getCurrentMode().addComment(chatMsg, requestCode, extraInfo);
                        }
                        return;
                    }
                    break;
                default:
                    if (author != null && inputView != null) {
                        // For other errors, -1 is passed as the wait time for the current author.
                        inputView.setWaitTime(-1, author.uid);
                    }
                    break;
            }
            // Every failure that reaches here shows the server message, or a fallback string when
            // it is empty.
            getActivitySelf();
            ToastUtils.showToast(WatchesListActivity.this, TextUtils.isEmpty(msg) ? StringUtils.getString(com.kailin.yohoo.R.string.atp) : msg);
        }

        @Override
        public void onAsyncResponse(CommentBean originResponse) {

        }
    }
}
