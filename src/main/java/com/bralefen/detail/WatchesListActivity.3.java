package com.bralefen.detail;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.exitrecommend.ExitRecommendFragment;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.dialog.GuideFocusDialog;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.home.channels.hot.HotFeedUseCaseKt;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.proom.LiveBackgroundManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.snackbar.BaseActivityManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.Nullable;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
		ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener,
		LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware,
		CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
		GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
		LiveChannelDataLoader.ChannelLoadHelper {
	LiveFeed liveFeed;
	public boolean isAutoPlay;
	private String sn;
	private String background;
	private Timer audioModeTimer;
	private String channel;
	private TimerTask audioModeTask;
	private String relayUsign;
	private SeiManager seiManager;
	public String chatBeanJson;
	private boolean fromMainActivity;
	private long startTime;
	private PlayView playView;
	private long lastRealtime;
	private int currentPageIndex;
	private VerticalViewPager viewPager;
	private WatchesListLoadMore loadMore;
	private int feedCount;
	private int targetPageIndex;
	private boolean fullScreen;
	private String liveTag;
	private String pushFrom;
	private String pageId;
	private RenderSurfaceView surfaceView;
	public String exitExtra2;
	private EditInputView editInputView;
	public volatile boolean isRunning = false;
	private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper
			.instance.getWatchWrapper());
	private AuchorBean author = new AuchorBean();
	private boolean isStopped = false;
	private AtomicBoolean exiting = new AtomicBoolean(false);
	private WeakHandler handler = new WeakHandler(this);
	private boolean isMuted = false;
	private boolean isBlocked = false;
	private boolean isFocusShown = false;
	private ProomLinkCompat proomLink = new ProomLinkCompat();
	ModeDispatch modeDispatch = new ModeDispatch();
	private boolean isDeepLinkBack = false;
	private LiveFeed pendingFeed = new LiveFeed();
	private MyTaskRedPointManager taskRedPointManager = null;
	private String clickSource = "click";
	private H264Widget h264Widget = null;
	private AtomicBoolean started = new AtomicBoolean(false);

	private final MyTaskRedPointManager.TaskRedPointListener taskRedPointListener = new MyTaskRedPointManager.TaskRedPointListener() {

		@Override
		public void onRedPointChanged(int num) {
			if (playView != null && playView.bottomView != null) {
				playView.bottomView.showTaskRedPoint(num);
			}
		}
	};

	private long lastCheckTime = 0L;
	private String transType = "";
	private String enterSource = "";
	ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
	boolean hasNoticed = false;
	private int retryCount = 0;
	private int activeIndex = -1;
	private long lastChangeTime = 0L;
	private int slideDirection = 0;
	private boolean isSwitching = false;
	private List<LiveFeed> feedList = new ArrayList<>();
	private boolean blurEnabled = false;
	private String blurredBackground = null;
	boolean autoFloatPending = false;

	/**
	 * The background is silently skipped when the wrapper or its manager is missing.
	 */
	private void setBackgroundBitmap(final Bitmap bitmap) {
		if (watchWrapper == null) {
			return;
		}
		LiveBackgroundManager backgroundManager = watchWrapper.getBackgroundManager();
		if (backgroundManager == null) {
			return;
		}
		backgroundManager.setBackground(bitmap, getTargetScreenSurface());
	}

	private void bindProomLinkGroup() {
		// The room info listener and activity are bound only when the view has a link group.
		ProomLinkGroup group = playView.proomLinkGroup;
		if (group != null) {
			group.setRoomInfoListener(new ProomLinkGroup.ProomLinkRoomInfoListener() {
				@Override
				public void onLinkStreamChanged(@Nullable String currentChannel, @Nullable String currentSn) {
					onLinkStream(currentChannel, currentSn);
				}

				@Override
				public void clearBackground() {
					if (watchWrapper != null) {
						watchWrapper.getBackgroundManager().clearBackground();
					}
				}

				@Override
				public void setBackground(@Nullable Bitmap bitmap) {
					setBackgroundBitmap(bitmap);
				}

				@Override
				public String getSn() {
					return sn;
				}

				@Override
				public void attachWidget(@Nullable H264Widget olderWidget) {
					VideoRenderEngine.instance.updateWidget(olderWidget, getTargetScreenSurface(), surfaceView.getRenderView(),
							DisplayMode.FULL);
				}

				@Override
				public String getRelayUsign() {
					return relayUsign;
				}

				@Override
				public void onSlideStateChanged(boolean needSlide) {
					viewPager.setSlideState(needSlide);
				}

				@Override
				public String getChannel() {
					return channel;
				}

				@Override
				public void onSeiMeta(String channel, int type, long streamId, byte[] raw) {
					// Only the raw payload is parsed. Channel, type and stream id are ignored, and
					// nothing happens without a SeiManager.
					if (seiManager != null) {
						seiManager.parseSei(raw);
					}
				}
			});
			playView.proomLinkGroup.setActivity(this);
		}
	}

	private void startAudioModeTimer() {
		if (audioModeTimer == null) {
			audioModeTimer = new ShadowTimer("\u200bcom.bralefen.detail.WatchesListActivity");
		}
		if (audioModeTask == null) {
			audioModeTask = new TimerTask() {
				@Override
				public void run() {
					LivingLog.log("jdoe_videoState", "开启音频模式");
					if (!hasNoticed) {
						VideoRenderEngine.instance.setCachedWidgetsState(true);
					}
				}
			};
			// 300,000 ms is five minutes. The task is created and scheduled only while
			// audioModeTask is null, so repeated calls never stack a second run. Setting
			// hasNoticed before it fires keeps the cached widget state unchanged.
			audioModeTimer.schedule(audioModeTask, 300000L);
		}
	}

	private void resetVideoSize() {
		// This always resets to the portrait path.
		adjustVideoSize(false, fullScreen);
	}

	private boolean isNearbyFrom(String from) {
		return from != null && (TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())
				|| TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_NEW.name())
				|| TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_HOT.name()));
	}

	private void sendComment(String feedid, String toudi, String content,
	                         int type, ChatMsg chatMsg, boolean isPublicTarget, String songId, boolean hasReplace,
	                         int isHotword) {
		String subType;
		// Subtype "2" applies only to type 250 messages that had a replacement. Subtype is posted
		// only for type 250.
		if (type == 250 && hasReplace) {
			subType = "2";
		} else {
			subType = "1";
		}

		CommentTaskModelRequestListener l = new CommentTaskModelRequestListener(isPublicTarget, chatMsg, type, subType);
		HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.COMMENT, l);
		request.addPostParameter("liveid", feedid);
		request.addPostParameter("content", content);
		request.addPostParameter("hostuid", toudi);
		request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
		request.addPostParameter("level", String.valueOf(UserUtilsLite.getLevel()));

		if (!TextUtils.isEmpty(songId)) {
			request.addPostParameter("songid", songId);
		}

		String t = "公屏发言";
		if (type == 250) {
			t = "弹幕发言";
			request.addPostParameter("gift_platform", "3");
			// The selected fly item is used only together with a song id. Otherwise the manager's
			// default level and id are sent.
			if (!TextUtils.isEmpty(songId) && FlyCommentManager.getInstance().getSelectedFly() != null) {
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().level));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().flyid));
			} else {
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getFlyLevel()));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getFlyId()));
			}
			request.addPostParameter("subtype", subType);
		}
		request.addPostParameter("hotword", String.valueOf(isHotword));
		HttpClient.addRequest(request);
		// Tracking runs as soon as the request is queued, not when the server answers.
		FinderEventsManager.trackSpeak(buildCommonEventData(), t, getRoomIdCache());
	}

	private boolean isDynamicFrom(String from) {
		return from != null && (TextUtils.equals(from, Events.VideoFrom.NEARBY_DYNAMICS.name())
				|| TextUtils.equals(from, "home_me")
				|| TextUtils.equals(from, Events.VideoFrom.HOT_DYNAMIC.name()));
	}

	/**
	 * In landscape with full screen nothing changes. Portrait always refreshes the size.
	 * Orientation is not dispatched while exiting.
	 */
	private void adjustVideoSize(boolean isLandscape, boolean isFullScreen) {
		if (surfaceView == null) {
			return;
		}
		LivingLog.log("kfox-watch", "setVideoSize isLandscape=" + isLandscape + "  watchesView=" + playView);
		if (isLandscape) {
			if (!isFullScreen) {
				refreshVideoSize();
				if (!exiting.get()) {
					ModeDispatch dispatch = this.modeDispatch;
					if (dispatch != null) {
						dispatch.onOrientationChanged(true);
					}
				}
			}
		} else {
			refreshVideoSize();
			if (!exiting.get()) {
				ModeDispatch dispatch = this.modeDispatch;
				if (dispatch != null) {
					dispatch.onOrientationChanged(false);
				}
			}
		}
	}

	private boolean getIntervalRefresh() {
		// This is true only for a positive activeIndex, so the initial -1 gives false.
		return activeIndex > 0;
	}

	private boolean isAutoPlayEnabled() {
		return isAutoPlay;
	}

	private boolean isNormalLiveRoom() {
		LiveFeed feed = liveFeed;
		return feed != null && !feed.isPRoom && !isOwnRoom();
	}

	private List<LiveFeed> appendRelatedFeeds(List<? extends LiveFeed> list) {
		// Only feeds not already in feedList are appended. feedCount is kept equal to the list
		// size, and the adapter is refreshed only when something was added.
		List<LiveFeed> relations = HotFeedUseCaseKt.filterNewFeeds(feedList, list);
		if (relations.size() > 0) {
			feedList.addAll(relations);
			feedCount = feedList.size();
			pagerAdapter.notifyDataSetChanged();
		}
		LivingLog.log("WatchesActivity", "addLoadedToList() called with: liveFeeds = [" + list.size() + "]");
		LivingLog.log("WatchesActivity", "addLoadedToList() called after relateIds.size " + feedList.size() + " relatedIdCount:" + feedCount);
		return relations;
	}

	private boolean isBlurEnabled() {
		return blurEnabled;
	}

	private void showFocusGuideDialog() {
		// The flag is set before anything else, so the guide is offered at most once per activity,
		// even when no dialog ends up shown.
		isFocusShown = true;
		PRoomBean pRoomBean = getPRoomBean();
		String pRoomIcon = "";
		String pRoomId = "";
		String pRoomName = "";
		if (pRoomBean != null) {
			pRoomId = pRoomBean.prid == null ? "" : pRoomBean.prid;
			pRoomName = pRoomBean.prname == null ? "" : pRoomBean.prname;
		}
		// Without an author the dialog cannot be built, so the activity finishes instead.
		if (author == null) {
			finish();
		} else {
			if (!TextUtils.isEmpty(author.avatar)) {
				pRoomIcon = author.avatar;
			}
			GuideFocusDialog.Companion.GuideFocusProomInfo guideFocusProomInfo = new GuideFocusDialog.Companion.GuideFocusProomInfo(pRoomIcon, pRoomName, pRoomId);
			GuideFocusDialog.Companion.GuideFocusArgs guideFocusArgs = new GuideFocusDialog.Companion.GuideFocusArgs(isPRoomFeed(), author, guideFocusProomInfo);
			// Both confirm and cancel close the activity.
			GuideFocusDialog.Listener listener = new GuideFocusDialog.Listener() {
				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {
					finish();
				}
			};
			if (playView != null && isPRoomFeed()) {
				playView.showGuideFocusDialog(guideFocusArgs, listener);
			}
		}
	}

	private void loadBlurBackground() {
		final String url = background;
		// The URL is recorded before the load starts, so a repeat call while the load is running
		// is skipped. A failure resets it so a later call retries. A null background with nothing
		// loaded yet also returns here, because both values are null.
		if (TextUtils.equals(blurredBackground, url)) {
			return;
		}
		if (isBlurEnabled()) {
			blurredBackground = url;
			GlideImageLoader.Companion.getInstance().loadBitmap(url, this, new BlurTransformation(70), new CustomTarget<Bitmap>() {
				@Override
				public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
					blurredBackground = null;
				}

				@Override
				public void onResourceReady(@NonNull Bitmap bitmap,
				                            @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
					// The bitmap can arrive after the activity is finishing or destroyed. In that
					// case it is dropped.
					if (isFinishing()) {
						return;
					}
					if (WatchesListActivity.this.destroyed) {
						return;
					}
					blurredBackground = url;
					if (bitmap != null && surfaceView != null) {
						Bitmap.createBitmap(bitmap);
					}
				}

				@Override
				public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
				}
			});
		}
	}

	private boolean isLandscapeOrientation() {
		return getMinisizeMode() == 1;
	}

	private void showExitRecommend() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		// The tag lookup keeps a second recommendation fragment from stacking on top.
		if (supportFragmentManager.findFragmentByTag("ExitRecommendFragment") == null) {
			EventAgentWrapper.onEvent(this, "live_tuijian_show");
			LiveStateBean liveStateBean = getLiveStateBean();
			String proomId = liveStateBean != null ? liveStateBean.getProomId() : "";
			ExitRecommendFragment fragment = ExitRecommendFragment.newInstance(liveFeed.relateid, proomId);
			fragment.setListener(new ExitRecommendFragment.Listener() {
				@Override
				public void onExit() {
					finish();
				}
			});
			try {
				// Showing a dialog fragment after state is saved throws, so it is skipped then.
				// Other failures are logged rather than crashing the back press.
				if (!supportFragmentManager.isStateSaved()) {
					fragment.show(supportFragmentManager, "ExitRecommendFragment");
				}
			} catch (Exception e) {
				LogManager.getInstance().writeException("WatchesActivity", e);
			}
		}
		// This is recorded even when the fragment was already present or was not shown.
		exitRecommendManager.onShown();
	}

	private void putTransType(TreeMap<String, String> tag) {
		if (!TextUtils.isEmpty(transType)) {
			tag.put("trans_type", transType);
		}
	}

	private void playFeed(String relateId, BaseFocusFeed feed, AuchorBean preAuthor, boolean fixedClickSource) {
		PlayView view = playView;
		// Exit preparation runs only when PlayView accepted the switch.
		if (view != null && view.switchFeed(relateId, feed, preAuthor, fixedClickSource)) {
			prepareForExit();
		}
	}

	private void checkDisturbUnreadCount() {
		QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
			@Override
			public void onSuccess(Integer count) {
				// The result is handed to the main thread before the handler is used.
				ThreadUtils.runOnMain(new Runnable() {
					@Override
					public void run() {
						if (count.intValue() > 0) {
							// Any pending 1012 is dropped first, so only one message stays queued
							// however often counts arrive.
							handler.removeMessages(1012);
							handler.sendEmptyMessageDelayed(1012, 0L);
						}
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	private void handleBackPressed() {
		// Order matters here. The link layer may consume back first. Then PlayView decides whether
		// leaving is allowed. The focus guide wins over exit recommendations. Only then does the
		// activity shrink to the float window or finish.
		if (proomLink.interceptBack(true, null)) {
			return;
		}
		PlayView view = playView;
		boolean canExit;
		if (view != null) {
			canExit = view.onBackPressed(isFullScreenMode());
		} else {
			canExit = true;
		}
		// The deep link back bar is shown whether or not this press goes on to exit.
		if (isDeepLinkBack && BaseDeepLinkManager.isFromDeepLink() && !BaseDeepLinkManager.hasReturned()) {
			BaseActivityManager manager = this.baseActivityManager;
			if (manager != null) {
				manager.showBackBar();
			}
		}
		if (canExit && shouldShowFocusGuide()) {
			showFocusGuideDialog();
			return;
		}
		if (canExit && canShowExitRecommend()) {
			canExit = false;
			showExitRecommend();
		}
		if (canExit) {
			if (canMinisize(true)) {
				showFloatWindow(true, true);
			} else {
				finish();
			}
		}
	}

	private boolean isExitRecommendShowing() {
		return getSupportFragmentManager().findFragmentByTag("ExitRecommendFragment") != null;
	}

	private void scheduleSyncCompatCheck() {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day after the stored time. With nothing stored
		// the base is 0, so the first check always qualifies. The runnable then waits 60,000 ms,
		// one minute.
		long time = PreferenceManagerLite.getLong("SyncCompatDialog", 0L)
				+ 24 * 60 * 60 * 1000;
		if (System.currentTimeMillis() > time) {
			handler.postDelayed(syncDialogRunnable, 60000L);
		}
	}

	private boolean isOwnRoom() {
		// A missing author or uid counts as another user's room.
		return liveFeed != null && liveFeed.author != null && liveFeed.author.getUid() != null && UserUtilsLite.getUserId().equals(liveFeed.author.getUid());
	}

	private boolean isRefreshDue() {
		long currentTime = System.currentTimeMillis();
		// The allowed gap grows with activeIndex, at one second per step. At 3 a refresh is due
		// only after more than 3000 ms since the last one. At the initial -1 the limit is -1000
		// ms, so every call passes. lastChangeTime moves only when true is returned.
		if (currentTime - lastChangeTime > activeIndex * 1000) {
			lastChangeTime = currentTime;
			return true;
		}
		return false;
	}

	// Offer the follow guide only after 90 seconds of watching a room that is not followed yet
	private boolean shouldShowFocusGuide() {
		// Elapsed time is measured in whole seconds, from lastRealtime for PRoom feeds and from
		// startTime otherwise. 95,500 ms gives 95, which meets the 90 second threshold.
		int interval = (int) ((SystemClock.elapsedRealtime() - (isPRoomFeed() ? lastRealtime : startTime)) / 1000L);
		boolean isWatchTimeEnough = interval >= 90;
		// For a PRoom "followed" means the feed is collected. Otherwise it means the author is
		// followed.
		boolean isFollowed = isPRoomFeed() ? (liveFeed != null && liveFeed.collected) : (author != null && author.followed);
		return liveFeed != null && !this.isStopped && !isBlocked && !isFocusShown && isWatchTimeEnough && !isFollowed;
	}

	private Unit onLoadMoreResult(Either either) {
		// Left carries a Failure and right carries the loaded list.
		either.fold((Function1<Failure, Object>) failure -> onLoadMorePreFail(failure),
				(Function1<List, Object>) list -> onLoadMoreSucceeded(list));
		return null;
	}

	private void skipCurrentFeed(boolean replay) {
		// Removal only happens with more than one feed and no replay. Example: with [A, B, C] on
		// index 1 and slideDirection 1, B is removed, the index drops to 0 and the target becomes
		// 1, which is C.
		if (feedCount > 1 && !replay) {
			int size = feedList.size();
			int index = this.currentPageIndex;
			// This guards remove() against an index past the end of the list.
			if (size > index) {
				feedList.remove(index);
			}
			feedCount = feedList.size();
			pagerAdapter.notifyDataSetChanged();
			if (slideDirection == 1) {
				this.currentPageIndex--;
			} else if (slideDirection == 2) {
				refreshPage(this.currentPageIndex);
			}
			targetPageIndex = this.currentPageIndex + 1;
			viewPager.setCurrentItem(targetPageIndex, false);
		} else {
			// With a single feed or on replay, the current feed is played again with a fixed click
			// source.
			LiveFeed feed = liveFeed;
			playFeed(feed.relateid, feed, author, true);
		}
	}

	private Object onLoadMorePreFail(Failure failure) {
		ModeDispatch dispatch = this.modeDispatch;
		// On failure the waiting callback still gets an empty list and the current cursor. Null is
		// returned when it was notified, and Unit.INSTANCE when there was no callback or loader.
		if (dispatch != null && dispatch.getFeedCallback() != null && loadMore != null) {
			this.modeDispatch.getFeedCallback().onFeedsLoaded(new ArrayList<>(), loadMore.getCursor(), false);
			LivingLog.log("WatchesActivity", "tryLoadMore failed class:" + loadMore + ",failure:" + failure);
			return null;
		}
		return Unit.INSTANCE;
	}

	private void jumpToLogin() {
		ActivityJumpUtils.jumpLoginActivity(this);
	}

	private void init() {
		// Both global flags are reset on every init. A null feed turns both off.
		boolean isPartyRoom = liveFeed != null && liveFeed.isPartyRoom();
		ProomStateGetter.getInstance().setPartyRoom(isPartyRoom);
		boolean isPR = liveFeed != null && liveFeed.isPRLayout();
		ProomStateGetter.getInstance().setPRLayout(isPR);
		// An existing PlayView is reused, and only its layout is refreshed.
		if (playView != null) {
			updateWatchLayout(true);
		} else {
			getFragmentActivity();
			final PlayView playView = new PlayView(this);
			playView.setLayoutManager(getLayoutManager());
			playView.setNotice(chatBeanJson);
			playView.setGestureEnabled(fromMainActivity);
			playView.inflateLayout(new PlayView.InitListener() {
				@Override
				public void onInitFinished() {
					// Inflation reports back through the listener. If the activity is finishing by
					// then, the new view is torn down and never assigned, so playView stays null.
					if (isFinishing() || checkFinishing()) {
						LivingLog.log("asyncLayoutInflater", "ActivityFinish2");
						playView.resumeDanmakuAndGifts();
						playView.destroy();
						playView.removeAllViews();
						return;
					}
					WatchesListActivity.this.playView = playView;
					if (watchWrapper != null) {
						watchWrapper.playView = WatchesListActivity.this.playView;
					}
					initPlayView();
					updateWatchLayout(true);
					LivingLog.log("asyncLayoutInflater", "onInitFinish");
					// bottomView exists only after inflation, so the red point manager is created
					// here.
					taskRedPointManager = new MyTaskRedPointManager(playView.bottomView.getTaskEntryView(), playView.bottomView.getTaskRedPointView());
					taskRedPointManager.setListener(taskRedPointListener);
					taskRedPointManager.update(0);
				}
			});

			// The room tag is cleared only when a new PlayView is being built.
			UserUtilsLite.setLiveRoomTag("");
		}

	}
}
