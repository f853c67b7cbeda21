package com.bralefen.detail;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.core.view.ViewCompat;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FeedFuncSwitchInfo;
import com.bralefen.bean.Relay;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.HjGT;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
		ActivityRotateHelper.RotateListener, NobleIdGlobalState.NobleIdStateListener,
		LiveLayoutManager.LayoutChangeListener, PersonalFansGroupFragment.EnvAware,
		CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
		GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
		LiveChannelDataLoader.ChannelLoadHelper {

	private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
	/**
	 * 记录下当次启动是不是还原通知那块的链接
	 */
	private boolean isDeepLinkBack = false;
	private int jumpMain = 0;
	private String channel;
	private String relayUsign;
	private boolean isPrivacy;
	public int tagPosition;
	LiveFeed liveFeed;
	private EditInputView inputView;
	private PlayView playView;
	private LiveLoadingView loadingView;
	String relateId;
	private AuchorBean author = new AuchorBean();
	private String sn;
	private String firstTab;
	private String secondTab;
	private String action;
	private String fromSource;
	private String transType = "";
	private long lastSwitchTime;
	private long startTime;
	private int gameStatus;
	private String pendingUid;
	private boolean fromMainActivity;
	private String subTag = "";

	/**
	 * 房间封面
	 */
	private String background;

	private RenderSurfaceView surfaceView;
	private RelativeLayout rootLayout;

	private Button button;
	public String chatBeanJson;

	private String clickText = "\u70b9\u51fb";

	private AtomicBoolean loadingFlag = new AtomicBoolean(false);
	private AtomicBoolean isAttached = new AtomicBoolean(false);

	public String exitFrom;
	public String exitSource;
	public String exitExtra1;
	public String exitExtra2;
	public String shareUrl;
	public boolean isAutoPlayEnabled;

	private DebugLookView debugLookView = null;

	private WeakHandler handler = new WeakHandler(this);

	private boolean isInBackground = false;
	private boolean hasVideoSize = false;
	private boolean isMuted = false;
	private boolean hasPaused = false;
	private boolean firstResume = true;
	private boolean isPending;
	private boolean isLoadingMore = false;

	private FaceuGameManager faceuGameManager;

	private String clickSource = "click";

	private Ogre3DController ogreController = new Ogre3DController();

	public String channelTag;

	public SecretLiveView secretLiveView;

	private MyTaskRedPointManager taskRedPointManager = null;

	private String liveTag;
	private String enterSource;

	private DispatchChannelInfo dispatchChannelInfo;
	private ActivityRotateHelper rotateHelper;
	private ProomLinkCompat proomLink = new ProomLinkCompat();
	ModeDispatch modeDispatch = new ModeDispatch();

	private VerticalViewPager viewPager;
	private WatchesPagerManager pagerManager;
	private WatchesListLoadMore loadMore;
	private int currentIndex;
	private int feedCount;
	private int currentPageIndex;
	private List<LiveFeed> feedList = new ArrayList<>();

	private Timer refreshTimer;
	private TimerTask refreshTask;

	private int retryCount = 0;
	private int activeIndex = -1;
	private long lastChangeTime = 0L;
	private int scrollState = 0;
	private int lastRotation;
	private String finderTag;

	private void initPlayView() {
		if (button != null) {
			button.setVisibility(View.GONE);
		}
		// viewPager is created in parseIntent, so that must have run first or these calls fail on
		// null.
		playView.setScrollController(viewPager);
		playView.setLoadingView(loadingView);
		playView.setOnLiveStateListener(liveStateListener);
		playView.setPlayGameCallback(faceuGameManager);
		playView.setOnCloseLiveClickListener(new PlayView.OnCloseLiveClickListener() {

			@Override
			public void onCloseClick() {
				closeLive();
			}

			@Override
			public void onCloseMessage(String message) {
				if (proomLink.handleCloseMessage(false, message)) {
					return;
				}
				if (TextUtils.isEmpty(message)) {
					return;
				}
				HjGT.open(getFragmentActivity(), message);
				finish();
			}
		});
		playView.setReferrer(channelTag);
		playView.bindScreen(getTargetScreenSurface(), null);
		playView.setRotateHelper(rotateHelper);

		ogreController.setRenderSurface(playView.getScreenSurface());

		proomLink.bindLinkView(playView.linkLayout);
		bindProomLinkGroup();

		// The guide is shown once. It is skipped for privacy feeds and for public-room feeds.
		if (!playView.guideView.hasShown() && !isPrivacy) {
			if (liveFeed == null || !liveFeed.isPRoom) {
				playView.guideView.show();
			}
		}

		// Orientation 2 at init puts both the play view and the dispatcher into landscape, and the
		// dispatcher into immersive mode as well.
		if (rotateHelper != null && rotateHelper.getOrientation() == 2) {
			playView.onLandscapeChanged(true);
			if (modeDispatch != null) {
				modeDispatch.setLandscape(true);
				modeDispatch.setImmersive(true);
			}
		}

		LivingLog.debug("dev-watch", "=========playview init-----------------");
		if (rootLayout != null) {
			// Inserting at index 1 pushes the child already at that index, such as the pager added
			// in parseIntent, above the play view.
			rootLayout.addView(playView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ViewCompat.requestApplyInsets(playView);
		}

		// In background the dispatcher goes immersive and rotation rules are reapplied. Otherwise
		// it leaves immersive mode only once the video size is known.
		if (isInBackground) {
			if (modeDispatch != null) {
				modeDispatch.setImmersive(true);
			}
			updateRotateLayout();
		} else if (hasVideoSize) {
			if (modeDispatch != null) {
				modeDispatch.setImmersive(false);
			}
		}
		inputView = (EditInputView) findViewById(com.kailin.yohoo.R.id.edit_input_view);
		if (inputView != null) {
			viewPager.registerTouchView(inputView);
			inputView.setViewPager(viewPager);
			inputView.setHandler(handler, null);
		}
		viewPager.registerTouchView(playView);
		if (author != null) {
			inputView.setLiveInfo(relateId, author.uid, UserUtilsLite.getUserId(), liveFeed == null ? "" : liveFeed.publicroom);
		}

		playView.setEditInputView(inputView);
		inputView.setKeyBroadCallBack(new LiveRoomKeyBroadCallBack() {
			private int lastHeight = -1;

			@Override
			public void keyBroadOnClick(View view) {

			}

			@Override
			public void onInputText(String s) {

			}

			@Override
			public void OnSoftKeyboardStateChangedForViewMeasure(boolean isShow, int height) {
				// lastHeight stays -1 until the first change is applied, so a hide with zero
				// height that arrives before any keyboard has shown is ignored.
				if (!isShow && height == 0 && lastHeight == -1) {
					return;
				}
				int extranHeight = 0;
				if ((inputView != null) && inputView.hasExtraPanel()) {
					extranHeight = getContextSelf().getResources().getDimensionPixelSize(
							com.kailin.yohoo.R.dimen.input_panel_height);
				}

				if (inputView != null) {
					inputView.onKeyboardStateChanged(isShow, height);
				}

				// in portrait the bottom bar height is taken off and the panel height added
				if (!isLandscape()) {
					// In portrait a nonzero keyboard height is reduced by a 45dp bar and increased
					// by the extra panel height, while zero stays zero. For example, 800px of
					// keyboard at density 3 with no panel gives 800 - 135 + 0 = 665px.
					height = height == 0 ? 0 : (height - DisplayUtils.dip2px(45.0F) + extranHeight);
				}

				final int targetHeight = height;
				// Animations run only when the adjusted height differs from the last applied one,
				// so repeated callbacks with the same height cost nothing.
				if (lastHeight != targetHeight) {

					lastHeight = targetHeight;
					if (playView != null) {

						playView.h5WatchGroup.notifyKeyboard(isShow ? "show" : "hide", 0, height);
						//面板动画高度变化
						playView.danmakuLayout.animate().translationY(-targetHeight).setInterpolator(new InterJ())
								.setDuration(300).start();
						// This listener is set on the danmaku view's animator and the translation
						// is restarted with it. The input layout is restored only when the
						// animation ends at height 0.
						playView.danmakuLayout.animate().setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								// The animation can end after the activity has begun finishing,
								// and then the input view is left alone.
								if (isFinishing())
									return;
								if (null != inputView && 0 == targetHeight) {
									inputView.restoreLayout(true);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}
						})
								.translationY(-targetHeight).setInterpolator(new InterJ())
								.setDuration(300).start();

						//点名动画高度变化
						playView.rollCallView.animate().translationY(-targetHeight).setInterpolator(new InterJ())
								.setDuration(300).start();
						// The fly views are moved only when exactly two are present. Any other
						// count leaves them where they are.
						if (null != playView.flyManager && null != playView.flyManager.views && playView.flyManager.views.size() == 2) {
							playView.flyManager.views.get(0).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
							playView.flyManager.views.get(1).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
						}
						//礼物动画高度变化
						if (null != playView.flyManager) {
							playView.giftGroup.onKeyboardChanged(isShow, targetHeight);
						}

						// The bottom bar shows only while the keyboard is fully hidden (adjusted
						// height 0) and is hidden for any other height.
						if (targetHeight == 0) {
							playView.bottomView.setVisibility(View.VISIBLE);
						} else {
							playView.bottomView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void OnSoftKeyboardStateChangedForOther(boolean isShow, int height) {
				// This applies the same first-hide rule as the measuring callback. Here the input
				// view is told of the raw height before the portrait adjustment.
				if (!isShow && height == 0 && lastHeight == -1) {
					return;
				}
				if (inputView != null) {
					inputView.onKeyboardStateChanged(isShow, height);
				}

				int extranHeight = 0;
				if ((inputView != null) && inputView.hasExtraPanel()) {
					extranHeight = getContextSelf().getResources().getDimensionPixelSize(
							com.kailin.yohoo.R.dimen.input_panel_height);
				}

				// in portrait the bottom bar height is taken off and the panel height added
				if (!isLandscape()) {
					// This uses the same portrait adjustment as the measuring callback. The bar is
					// taken off and the panel added, and zero stays zero.
					height = height == 0 ? 0 : (height - DisplayUtils.dip2px(45.0F) + extranHeight);
				}

				final int targetHeight = height;

				if (lastHeight != height) {
					lastHeight = height;
					if (playView != null) {
						playView.h5WatchGroup.notifyKeyboard(isShow ? "show" : "hide", 0, height);
						//面板动画高度变化
						playView.danmakuLayout.animate().translationY(-height).setInterpolator(new InterJ())
								.setDuration(300).start();
						playView.danmakuLayout.animate().setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								if (isFinishing())
									return;
								if (null != inputView && 0 == targetHeight) {
									inputView.restoreLayout(true);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}
						})
								.translationY(-height).setInterpolator(new InterJ())
								.setDuration(300).start();
						//点名动画高度变化
						playView.rollCallView.animate().translationY(-height).setInterpolator(new InterJ())
								.setDuration(300).start();
						if (null != playView.flyManager && null != playView.flyManager.views && playView.flyManager.views.size() == 2) {
							playView.flyManager.views.get(0).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
							playView.flyManager.views.get(1).animate().translationY(-targetHeight).setInterpolator(new InterJ())
									.setDuration(300).start();
						}
						//礼物动画高度变化
						if (null != playView.flyManager) {
							playView.giftGroup.onKeyboardChanged(isShow, targetHeight);
						}

						if (height == 0) {
							playView.bottomView.setVisibility(View.VISIBLE);
						} else {
							playView.bottomView.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onSwitchAccount() {
				// Switching account is allowed only when not in link mic and isCommentEnabled() is
				// false. Otherwise a toast is shown and nothing is started.
				if (!isInLinkMic() && !isCommentEnabled()) {
					AccountSwitchActivity.start(getFragmentActivity(), true);
				} else {
					ToastUtils.showToast(getFragmentActivity(), "\u4f60\u5f53\u524d\u5904\u4e8e\u8fde\u9ea6\u4e2d\uff0c\u4e0d\u53ef\u4ee5\u5207\u6362\u8d26\u53f7\u54e6~");
				}
			}
		});
	}

	/**
	 * Fields are nulled so this can run repeatedly. A cancelled Timer cannot be scheduled again,
	 * so a new one must be created.
	 */
	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	private void onProomInfoUpdated(PRoomBean bean) {
		if (bean == null) {
			return;
		}
		LiveStateBean stateBean = getLiveStateBean();
		if (stateBean == null) {
			return;
		}
		stateBean.onProomInfoChanged(bean);
	}

	private void updateRecordSwitch() {
		// liveFeed must be set, and when the feed has no switch info the record setting is left
		// unchanged.
		FeedFuncSwitchInfo funcSwitchInfo = liveFeed.funcSwitchInfo;
		if (funcSwitchInfo != null) {
			setRecordVideoEnabled(funcSwitchInfo.record_video);
		}
	}

	private void reportLiveRoomLeave() {
		FinderEventsManager.onLiveRoomLeave(buildCommonEventData(), getWatchDuration());
		// The tag is cleared after the leave event, so later event data carries a null finder tag.
		finderTag = null;
	}

	private void resetTimeOnTag(String tag) {
		// The change time is zeroed only while no index is active and the tag is non-empty.
		if (activeIndex == -1) {
			if (!TextUtils.isEmpty(tag)) {
				lastChangeTime = 0;
			}
		}
	}

	private void resumePlayer() {
		if (playView == null)
			return;
		// The sync pull is reset before it is started, so the resumed room begins with fresh sync
		// state.
		MultiSyncPull.Companion.getInstance().reset();
		MultiSyncPull.Companion.getInstance().start();
		playView.onRefresh(relateId);
		updatePlayState(false);
		if (!(modeDispatch == null || modeDispatch.getController() == null)) {
			modeDispatch.getController().resume();
		}
		if (taskRedPointManager != null) {
			taskRedPointManager.update(0);
		}
	}

	private LiveRoomCommonEventData buildCommonEventData() {
		// liveFeed must be non-null here, since every field of the event data is read from it.
		PRoomBean publicroominfo = liveFeed.publicroominfo;
		if (publicroominfo != null) {
			String prid = publicroominfo.prid;
		}
		return new LiveRoomCommonEventData(liveFeed.title, liveFeed.getAuthorId(), liveFeed.relateid,
				liveFeed.publicroom, firstTab, secondTab, gameStatus, pendingUid, clickText, liveFeed.live_cate,
				finderTag, liveFeed.image, liveFeed.tjdot, "public_room");
	}

	private void releasePlayerLayout() {
		// This is a no-op without a surface. The layout is cleared before the surface is released.
		if (surfaceView == null) {
			return;
		}
		if (getLayoutManager() != null && getLayoutManager().getPlayerLayout() != null) {
			getLayoutManager().getPlayerLayout().clear();
		}
		releaseSurface();
	}

	/**
	 * Returns false and finishes when the feed or its relateid is missing, or for a privacy feed
	 * without login. Any exception while parsing is only printed, and the method still returns
	 * true.
	 */
	private boolean parseIntent(Intent intent) {
		try {
			firstTab = intent.getStringExtra("firstTab");
			secondTab = intent.getStringExtra("secondTab");
			gameStatus = intent.getIntExtra("p", -1);

			Log.e("tab-log", "fristTab = " + firstTab + " - " + secondTab + " - " + gameStatus);

			LiveFeed feed = intent.getParcelableExtra("focusinfo");
			if (feed == null || TextUtils.isEmpty(feed.relateid)) {
				finish();
				return false;
			}
			pendingUid = feed.trace;
			relateId = feed.relateid;
			background = intent.getStringExtra("background");
			author = feed.author;
			sn = feed.getSn();
			channelTag = intent.getStringExtra("tag");
			tagPosition = intent.getIntExtra("tagposition", 0);
			currentIndex = intent.getIntExtra("position", 0);
			Relay relay = feed.relay;
			if (relay != null) {
				channel = relay.channel;
				relayUsign = relay.getUsign();
			}

			isPrivacy = feed.isPrivacy();

			fromSource = intent.getStringExtra("from");
			if (BaseDeepLinkManager.isDeepLink(fromSource)) {
				isDeepLinkBack = true;
			} else {
				isDeepLinkBack = false;
			}
			jumpMain = intent.getIntExtra("jumpmain", 0);
			transType = intent.getStringExtra("trans_type");
			chatBeanJson = intent.getStringExtra("strChatBean");
			subTag = intent.getStringExtra("subtag");
			fromMainActivity = intent.getBooleanExtra("isFromMainActivity", false);

			if (isPrivacy) {
				if (!UserUtilsLite.isLogin()) {
					jumpToLogin();
					finish();
					return false;
				}
				// For privacy feeds the channel tag is cleared, which forces the single-feed list
				// below and skips the exit fields.
				channelTag = "";
			}
			action = intent.getStringExtra("action");
			dispatchChannelInfo = intent.getParcelableExtra("key_is_dispatch_channel");
			liveFeed = feed;
			// Without a channel tag, or with subtag "nearby_xiehou", only this feed is paged.
			// Otherwise the cached feeds for the tag are used, and the intent position is kept as
			// the index.
			if (TextUtils.isEmpty(channelTag) || TextUtils.equals("nearby_xiehou", subTag)) {
				feedList.add(feed);
				currentIndex = 0;
			} else {

				loadMore = createLoadMore(channelTag);
				pagerManager = WatchesPagerManager.getInstance();
				List<LiveFeed> webFeeds = pagerManager.getFeeds(channelTag);
				if (webFeeds == null || webFeeds.size() == 0) {
					feedList.add(feed);
					currentIndex = 0;
				} else {
					feedList.addAll(webFeeds);
					if (dispatchChannelInfo != null) {
						dispatchChannelInfo.updateLiveList(webFeeds);
					}
				}
			}
			feedCount = feedList.size();

			rootLayout = (RelativeLayout) findViewById(com.kailin.yohoo.R.id.watches_root);
			viewPager = new VerticalViewPager(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setLandscape(rotateHelper != null ? rotateHelper.isLandscape() : false);
			rootLayout.addView(viewPager, 1);
			// This clamps the intent position to the last feed. feedCount is at least 1 here,
			// because every branch adds a feed.
			if (currentIndex >= feedCount) {
				currentIndex = feedCount - 1;
			}
			if (feedList != null && feedCount > 1) {
				// With more than one feed, pages are offset by one from the feed index, so feed 2
				// is page 3. With a single feed the pager is not moved.
				currentPageIndex = currentIndex + 1;
				viewPager.setCurrentItem(currentPageIndex);
			}
			viewPager.setOnPageChangeListener(pageChangeListener);

			// Exit fields are filled only for a positive tag position with a channel tag.
			// exitExtra2 is 1-based (index 0 gives "1"), and exitSource is the MD5 of timestamp,
			// relateId and user id, with "0" for no user.
			if (tagPosition > 0 && !TextUtils.isEmpty(channelTag)) {
				shareUrl = String.valueOf(System.currentTimeMillis());
				exitFrom = UserUtilsLite.getUserId();
				if (TextUtils.isEmpty(exitFrom)) {
					exitFrom = "0";
				}
				exitExtra2 = String.valueOf(currentIndex + 1);
				exitExtra1 = relateId;
				exitSource = SecurityUtils.md5(shareUrl + relateId + exitFrom);
			}
			Bundle extras = intent.getBundleExtra("key_extra");
			if (extras != null) {
				isAutoPlayEnabled = extras.getBoolean("key_reveive_invite", false);
			}

			if ("invite".equals(fromSource)) {
				liveFeed.setFromInvite(true);
				liveFeed.setInviteType(1);
				LivingLog.debug("AutoInvite", "WatchListActivity.getIntentData,feed from invite");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LivingLog.debug("WatchesActivity", "getIntentData,intentInfo:" + getIntentInfo());
		return true;
	}

	private void updateRotateLayout() {
		// Rotation is enabled only while isInBackground is set and the gift view is not showing.
		// In every other case it is disabled.
		if (rotateHelper != null) {
			if (isInBackground) {
				if (playView != null) {
					RelativeLayout giftGroup = playView.giftView;
					if (giftGroup != null && giftGroup.isShown()) {
						rotateHelper.disableRotation();
					} else {
						rotateHelper.enableRotation();
					}
				} else {
					rotateHelper.enableRotation();
				}
			} else {
				rotateHelper.disableRotation();
			}
		}

	}

	public String getRelateId() {
		return relateId;
	}

	@Override
	public boolean isLandscape() {
		// Without a rotate helper the activity reports portrait.
		if (rotateHelper != null) {
			return rotateHelper.isLandscape();
		}
		return false;
	}

	@Override
	public SnackBarBaseFragmentActivity.ImmerseConfig getImmerseConfig() {
		return SnackBarBaseFragmentActivity.ImmerseConfig.TRANSPARENT;
	}
}
