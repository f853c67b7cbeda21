/*
 * Hosts a snackbar layer over every activity that extends it. Each setContentView call inflates a
 * container, stacks it above the page content and hands it to a BaseActivityManager, which also
 * receives the resume, configuration and destroy callbacks. The activity joins the global event
 * bus on its first window focus change and leaves it in onDestroy. Bus events then drive what
 * appears in the container: push snackbars, a countdown-driven enter-room guide card, or a focus
 * dialog for logged-out users. The SnackBarBean handler acts only while this activity is top of
 * its task and snackbars are enabled; that flag is fixed at construction from the static listener
 * or, lacking one, from preferences.
 */
package com.bralefen.snackbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseActivity;
import com.bralefen.basecomponent.R;
import com.bralefen.bean.event.SwitchAccountEvent;
import com.bralefen.bean.feed.NewUserLiveData;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.EnterRoomGuideSnackBarEvent;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.EnterRoomSnackBar;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ColorUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseActivity extends BaseActivity {
	/** Stands for a push colour left out or unreadable; a push asking for a fully clear colour would show nothing anyway. */
	private static final int NO_COLOR = Color.TRANSPARENT;
	/**
	 * Set to true once the snackbar container has been attached to android.R.id.content. onResume
	 * passes it to the manager, so it stays false when the content view could not be found.
	 */
	private boolean contentAdded = false;
	/**
	 * Starts true and is cleared on the first window focus change, so the bus registration in
	 * onWindowFocusChanged runs once per instance even though focus changes repeat.
	 */
	private boolean pendingRegister = true;
	protected BaseActivityManager baseActivityManager;
	/**
	 * The push snackbar last built by showPushSnackBar. The account-switch handler dismisses it,
	 * and the click listeners dismiss it after opening the scheme.
	 */
	private TSnackbar snackbar;

	/**
	 * Shared by every instance. It supplies the context for task lookups, the enabled flag read in
	 * the constructor, and the confirm action of the focus dialog.
	 */
	static SnackBarActivityListener listener;
	/**
	 * Gates the SnackBarBean handler and is forwarded to the manager. It is read once at
	 * construction, so a listener set later only affects activities created afterwards, unless
	 * setSnackBarEnabled is called.
	 */
	private boolean snackBarEnabled=false;

	/**
	 * The listener, when present, decides the flag; otherwise snackbars are on unless the stored
	 * preference marks them closed.
	 */
	public SnackBarBaseActivity() {
		if(listener!=null){
			snackBarEnabled=listener.isSnackBarEnabled();
		}else {
			snackBarEnabled=!PreferenceManagerLite.isSnackBarClosed();
		}
	}

	public static SnackBarActivityListener getListener() {
		return listener;
	}

	public static void setListener(SnackBarActivityListener listener) {
		SnackBarBaseActivity.listener = listener;
	}

	/**
	 * The inflated generic_base_activity_snackbar layout, rebuilt on each setContentView call and
	 * added as the last child of the content view so it draws above the page layout.
	 */
	public ViewGroup snackBarContainer;

	/**
	 * 从activity的view层级内获取ContentView
	 * 
	 * @param mActivity
	 *            Context
	 * @return ContentView
	 */
	private static ViewGroup getContentView(Activity mActivity) {
		return (ViewGroup) mActivity.findViewById(android.R.id.content);
	}

	/**
	 * Asks ActivityManager for one running task and returns its info, or null when the list is
	 * null or empty. The static listener must already be set, since its context supplies the
	 * system service.
	 */
	public static RunningTaskInfo getTopTaskInfo() {
		@SuppressWarnings("static-access")
		ActivityManager am = (ActivityManager) listener.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTask = am.getRunningTasks(1);
		if (runningTask != null && !runningTask.isEmpty()) {
			return runningTask.get(0);
		}
		return null;
	}

	@SuppressLint("NewApi")
	public boolean isTaskTopActivity(RunningTaskInfo info, String packageName,
			String className) {
		// Stays false when info is null, so a failed task lookup counts as not on top.
		boolean isTop = false;
		if (info != null) {
			ComponentName cn = info.topActivity;
			isTop = cn.getPackageName().equals(packageName)
					&& cn.getClassName().equals(className);
		}
		return isTop;
	}

	/**
	 * Compares the top task's activity with this instance's package and canonical class name; a
	 * match also writes a debug log with the simple and full names.
	 */
	private boolean isCurrentActivityOnTop() {
		RunningTaskInfo info = getTopTaskInfo();
		if (isTaskTopActivity(info, this.getPackageName(), this.getClass()
				.getCanonicalName())) {
			LivingLog.debug("zs", this.getPackageName() + "  \n     SimpleName===="
					+ this.getClass().getSimpleName() + "\n     name==="
					+ this.getClass().getName());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		intent = ActivityUtils.processIntent(intent);
		super.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only on API level 26 exactly, and only for translucent or floating activities, the
		// orientation is adjusted before super.onCreate and the result is written to the log file.
		if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O) {
			if (ActivityUtils.isTranslucentOrFloating(this)) {
				boolean needFix = ActivityUtils.fixOrientation(this);
				LogManagerLite.getInstance().write(toString(), "fixOrientation", 59, Build.VERSION.CODENAME, String.valueOf(needFix));
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		// Stops the guide card and empties followLayout so no card view is left behind when the
		// activity comes back; the card field itself stays set.
		if (enterRoomSnackBar != null ){
			enterRoomSnackBar.onStop();
		}
		if(followLayout!=null&&followLayout.getChildCount()>0){
			followLayout.removeAllViews();
		}
		super.onStop();
	}

	/**
	 * Calls super first so the page layout is already in place, then appends the snackbar
	 * container after it. The manager is built only once, keeping the container passed on the
	 * first call.
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		snackBarContainer = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.generic_base_activity_snackbar, null);
		followLayout = (ViewGroup) snackBarContainer
				.findViewById(R.id.fl_enter_room_indicate);
		if (getContentView(this) != null) {
			// Using the current child count as the index places the container last, on top in
			// drawing order.
			int index = getContentView(this).getChildCount();
			getContentView(this).addView(snackBarContainer, index);
			contentAdded = true;
		}
		if (baseActivityManager == null && snackBarContainer != null) {
			baseActivityManager = new BaseActivityManager(this,
					snackBarContainer);
		}
	}

	/**
	 * Same steps as the layout-ID overload, for a view supplied directly.
	 */
	public void setContentView(View view) {
		super.setContentView(view);
		snackBarContainer = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.generic_base_activity_snackbar, null);
		followLayout = (ViewGroup) snackBarContainer
				.findViewById(R.id.fl_enter_room_indicate);
		if (getContentView(this) != null) {
			int index = getContentView(this).getChildCount();
			getContentView(this).addView(snackBarContainer, index);
			contentAdded = true;
		}
		if (baseActivityManager == null && snackBarContainer != null) {
			baseActivityManager = new BaseActivityManager(this,
					snackBarContainer);
		}
	}

	/**
	 * Forwards the award event together with the top-of-task check and the enabled flag; what is
	 * shown is left to the manager.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GlobalShareAwardsEventBean event) {
		if(baseActivityManager != null) {
			baseActivityManager.onGlobalShareAwards(event, isCurrentActivityOnTop(),snackBarEnabled);
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeepLinkEventBusBean event) {
		if (baseActivityManager != null) {
			baseActivityManager.onEventMainThread(event);
		}
	}

	private EnterRoomSnackBar enterRoomSnackBar;
	/**
	 * The fl_enter_room_indicate frame inside the snackbar container. It stays null until
	 * setContentView runs, and both the guide card and the push snackbar refuse to show without
	 * it.
	 */
	public ViewGroup followLayout;
	/**
	 * 显示关注引导卡片
	 */
	public void showEnterRoomGuideSnackBar(DialogPopOutHoleBean bean, int duration, final NewUserLiveData data){
		LivingLog.info("SnackBarBaseActivity","showEnterRoomGuideSnackBar duration:" + duration + ",followLayout:" + followLayout);
		// Without followLayout the card has nowhere to attach, so the call is dropped.
		if(this.followLayout == null) {
			return;
		}
		// The card is hosted in followLayout but built with the application context.
		// createSnackBar may return null, in which case nothing is shown.
		enterRoomSnackBar = EnterRoomSnackBar.createSnackBar(getApplicationContext(), followLayout, data, duration,bean);
		if (enterRoomSnackBar != null) {
				enterRoomSnackBar.show();
		}
	}

	/**
	 * 隐藏关注引导卡片
	 */
	public void dismissEnterRoomGuideSnackBar(boolean anim) {
		// Only a card that is currently shown is dismissed, and followLayout is then emptied of
		// its views.
		if (enterRoomSnackBar != null && enterRoomSnackBar.isShown()){
			enterRoomSnackBar.dismiss(anim);
			if(followLayout!=null&&followLayout.getChildCount()>0){
				followLayout.removeAllViews();
			}
		}
	}

	/**
	 * 关注引导卡片计时广播
	 * @param event
     */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EnterRoomGuideSnackBarEvent event) {
		LivingLog.info("SnackBarBaseActivity","EnterRoomGuideSnackBarEvent: " +event.countDownTime );
		// Each tick updates the card's countdown. At 0 the card is dismissed without animation,
		// released and the field cleared, so later ticks and onStop skip it. For example, ticks 3,
		// 2 and 1 update the text, and tick 0 tears the card down.
		if (enterRoomSnackBar != null) {
			enterRoomSnackBar.updateCountDown(event.countDownTime);
			if (event.countDownTime == 0) {
				enterRoomSnackBar.dismiss(false);
				enterRoomSnackBar.release();
				enterRoomSnackBar = null;
			}
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SnackBarBean snackBarBean) {
		LivingLog.debug("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
		// Checks run in order: the event must be non-null and this activity must be top of its
		// task, then snackbars must be enabled.
		if (snackBarBean != null && isCurrentActivityOnTop()) {
			if (!snackBarEnabled) {
				return;
			}
			// A guide-card request wins when both beans are present and its listener reports it
			// has not yet been shown. It is displayed with duration 5 and the push list is
			// ignored.
			if(snackBarBean.newUserWatchLiveNewBean!=null&&snackBarBean.newUserLiveData!=null&&snackBarBean.newUserWatchLiveNewBean.listener!=null&&!snackBarBean.newUserWatchLiveNewBean.listener.hasShown()){
				showEnterRoomGuideSnackBar(snackBarBean.newUserWatchLiveNewBean, 5, snackBarBean.newUserLiveData);
				return;
			}
			// While a guide card is showing, push snackbars and the focus dialog are both skipped.
			if (enterRoomSnackBar != null && enterRoomSnackBar.isShowing()) {
				return;
			}
			// Only the first message of the list is used, and only when it is a PushPopWindowBean;
			// other types are ignored.
			if (snackBarBean.snackbar != null && snackBarBean.snackbar.size() > 0) {
				LivingLog.debug("PushNotification", "bean.snackbar.size()===" + snackBarBean.snackbar.size());
				final BasePushMessage basePushMessage = snackBarBean.snackbar.get(0);
				if (basePushMessage==null){
					return;
				}
				if (basePushMessage instanceof PushPopWindowBean){
					final PushPopWindowBean pushBean = (PushPopWindowBean) basePushMessage;
					LivingLog.debug("PushNotification", "bean.snackbar.size()===" + snackBarBean.snackbar.size());
					showPushSnackBar(pushBean);
				}
			} else if(snackBarBean.focusDialogBean!=null && !UserUtilsLite.isLogin()){
				CustomDialogNew dn = new CustomDialogNew(this);
				dn.setTitleText(snackBarBean.focusDialogBean.msgTitle);
				dn.setContentText(snackBarBean.focusDialogBean.msg);
				dn.setCanceledOnTouchOutside(true);
				dn.setConfirmText(StringUtilsLite.getString(R.string.focus_dialog_ok));
				dn.setCancelText(StringUtilsLite.getString(R.string.focus_dialog_cancel));
				dn.setDismissListener(new CustomDialogNew.DismissListener() {
					@Override
					public void Trigger(Object r) {
					}

					@Override
					public void onCLickOk() {
						// Uses the static listener as it stands when OK is pressed, not as it was
						// when the dialog was built.
						listener.onFocusDialogConfirm(SnackBarBaseActivity.this);
					}

					@Override
					public void onClickCancel() {
					}
				});
				dn.show();
			}

		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {

		// Mirrors onCreate: on API 26, translucent or floating activities drop every orientation
		// request, so super is never reached for them.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			if (ActivityUtils.isTranslucentOrFloating(this)) {
				//如果会出现兼容性问题 下面的方法就不要被调用
				return;
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SwitchAccountEvent event) {
		// Dismisses only the push snackbar; an enter-room guide card is left alone.
		if (snackbar != null && snackbar.isShown()){
			snackbar.dismiss();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		if (baseActivityManager != null) {
			// Runs after super.onResume and passes the current enabled flag, so a value changed by
			// setSnackBarEnabled takes effect here.
			baseActivityManager.onResume(snackBarEnabled, contentAdded);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void showPushSnackBar(final PushPopWindowBean pushBean){
		// The snackbar is made in snackBarContainer, yet followLayout is also required, so a
		// missing container or frame makes this a no-op.
		if (pushBean==null||snackBarContainer==null||followLayout==null){
			return;
		}
		// Duration comes from the bean's dismiss timeout, and subTitle serves as the initial text
		// before setTitle and setSubTitle run.
		this.snackbar = TSnackbar.make(getApplicationContext(),
				snackBarContainer, pushBean.subTitle,
				pushBean.getDismissTimeout());
		TSnackbar.SnackbarLayout mSnkLayout = (TSnackbar.SnackbarLayout) snackbar
				.getView();
		// A non-empty image URL takes precedence; otherwise the bundled imageRes is used.
		if(!TextUtils.isEmpty(pushBean.image)) {
			snackbar.setImageUrl(pushBean.image);
		}else {
			snackbar.setImageResource(pushBean.imageRes);
		}
		// Empty action text hides the action view entirely rather than showing a blank button.
		if (!TextUtils.isEmpty(pushBean.actionViewText)) {
			mSnkLayout.getActionView().setVisibility(View.VISIBLE);
			mSnkLayout.getActionView().setText(pushBean.actionViewText);
		} else {
			mSnkLayout.getActionView().setVisibility(View.GONE);
		}
		snackbar.setTitle(pushBean.title);
		snackbar.setSubTitle(pushBean.subTitle);
		// Tapping the whole layout does the same as tapping the action view: open the scheme
		// through H5Inner, dismiss, and record click events, with extra events for msgId 2 and
		// 201. An empty scheme makes the tap do nothing, not even dismiss.
		mSnkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(pushBean.scheme)){
					return;
				}
				JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pushBean.scheme);
				inner.setFullScreen(false);
				inner.setFrom(ActivityUtils.FROM);
				inner.setSource(ActivityUtils.SOURCE);
				inner.start(SnackBarBaseActivity.this);
				snackbar.dismiss();
				EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
				if (pushBean.msgId == 2) {
					EventAgentWrapper.onEvent(getApplicationContext(), "loveanchor_live_push_click");
				}else if (pushBean.msgId == 201){
					EventAgentWrapper.onEvent(getApplicationContext(),"RemindPopup_EnterBoxPage");
				}
			}
		});
		mSnkLayout.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(pushBean.scheme)){
					return;
				}
				JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pushBean.scheme);
				inner.setFullScreen(false);
				inner.setFrom(ActivityUtils.FROM);
				inner.setSource(ActivityUtils.SOURCE);
				inner.start(SnackBarBaseActivity.this);
				snackbar.dismiss();
				EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
				if (pushBean.msgId == 2) {
					EventAgentWrapper.onEvent(getApplicationContext(), "loveanchor_live_push_click");
				}else if (pushBean.msgId == 201){
					EventAgentWrapper.onEvent(getApplicationContext(),"RemindPopup_EnterBoxPage");
				}
			}
		});

		LivingLog.debug("PushNotification", "只有一个通知");
		EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
		// Any exception while styling is logged and swallowed, so the snackbar still shows with
		// its layout's default look.
		try {
			// setBackground needs API 16, so older devices fall back to the solid colours in the
			// else branch.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				try {
					int[] colors=null;
					int startColor = ColorUtil.parseColor(pushBean.getBgStartColor(), NO_COLOR);
					int endColor = ColorUtil.parseColor(pushBean.getBgEndColor(), NO_COLOR);
					// NO_COLOR means unset. A lone color is copied to the other end, so
					// one given color gives a flat fill; with neither set the default background
					// stays.
					if (startColor!=NO_COLOR&&endColor==NO_COLOR){
						endColor = startColor;
					}else if (startColor==NO_COLOR&&endColor!=NO_COLOR){
						startColor = endColor;
					}
					if (!(startColor==NO_COLOR&&endColor==NO_COLOR)){
						colors = new int[]{startColor, endColor};
					}
					if (colors!=null){
						// When both colours parse, this gives a left-to-right gradient with 10dp
						// corners. It is applied only when the content layout exists.
						GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT/*方向*/, colors);
						mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						mDrawable.setCornerRadius(DisplayUtils.dip2px(10));
						if (((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout()!=null){
							((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout().setBackground(mDrawable);
						}
					}
				}catch (Exception e){
					LivingLog.debug("SnackBarBaseFragmentActivity","---showSnackbar---error:" + e.getMessage());
				}
				try {
					int[] actioncolors = null;
					int actionViewStartColor = ColorUtil.parseColor(pushBean.getActionViewStartColor(), NO_COLOR);
					int actionViewEndColor = ColorUtil.parseColor(pushBean.getActionViewEndColor(), NO_COLOR);
					if (actionViewStartColor != NO_COLOR && actionViewEndColor == NO_COLOR) {
						actionViewEndColor = actionViewStartColor;
					} else if (actionViewStartColor == NO_COLOR && actionViewEndColor != NO_COLOR) {
						actionViewStartColor = actionViewEndColor;
					}
					if (!(actionViewStartColor == NO_COLOR && actionViewEndColor == NO_COLOR)) {
						actioncolors = new int[]{actionViewStartColor, actionViewEndColor};
					}
					if (actioncolors!=null){
						// The action button follows the same start/end filling rule but with 15dp
						// corners. The no-argument GradientDrawable keeps its default
						// top-to-bottom orientation rather than left-to-right.
						GradientDrawable actionDrawable = new GradientDrawable();
						actionDrawable.setColors(actioncolors);
						actionDrawable.setCornerRadius(DisplayUtils.dip2px(15));
						if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()!=null){
							((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setBackground(actionDrawable);
						}

					}
				}catch (Exception e){
					LivingLog.debug("SnackBarBaseFragmentActivity","---showSnackbar---error:" + e.getMessage());
				}
			}else{
				// Below API 16 only the start colours are used, as solid backgrounds; an end
				// colour alone has no effect here.
				int startColor = ColorUtil.parseColor(pushBean.getBgStartColor(), NO_COLOR);
				if (((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout()!=null &&startColor!=NO_COLOR){
					((TSnackbar.SnackbarLayout) snackbar.getView()).getContentLayout().setBackgroundColor(startColor);
				}
				int actionViewStartColor = ColorUtil.parseColor(pushBean.getActionViewStartColor(), NO_COLOR);
				if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()!=null && actionViewStartColor!=NO_COLOR){
					((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setBackgroundColor(actionViewStartColor);
				}
			}
			// Text colors are applied on every API level; NO_COLOR leaves the layout's own color.
			int actionviewtextcolor = ColorUtil.parseColor(pushBean.actionViewTextColor, NO_COLOR);
			if (((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView()!=null &&actionviewtextcolor!=NO_COLOR){
				((TSnackbar.SnackbarLayout) snackbar.getView()).getActionView().setTextColor(actionviewtextcolor);
			}
			int titleColor = ColorUtil.parseColor(pushBean.titleColor, NO_COLOR);
			if (((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView()!=null &&titleColor!=NO_COLOR){
				((TSnackbar.SnackbarLayout) snackbar.getView()).getTitleView().setTextColor(titleColor);
			}
			int contentColor = ColorUtil.parseColor(pushBean.contentColor, NO_COLOR);
			if (((TSnackbar.SnackbarLayout) snackbar.getView()).getMessageView()!=null &&contentColor!=NO_COLOR){
				((TSnackbar.SnackbarLayout) snackbar.getView()).getMessageView().setTextColor(contentColor);
			}
		}catch (Exception e){
			LivingLog.debug("SnackBarBaseFragmentActivity","---showSnackbar---error:" + e.getMessage());
		}
		// 消息条的动画显示
		snackbar.show();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before teardown so bus events stop reaching the activity. The check also
		// covers an activity destroyed before its first focus change, which never registered.
		if (EventBusManager.getInstance().getGlobalBus().isRegistered(this)) {
			EventBusManager.getInstance().getGlobalBus().unregister(this);
		}
		// Only a showing card is dismissed here, without animation; a card that is not showing
		// keeps its reference.
		if (enterRoomSnackBar != null && enterRoomSnackBar.isShowing()) {
			enterRoomSnackBar.dismiss(false);
			enterRoomSnackBar = null;
		}
		super.onDestroy();
		// The manager is torn down after super.onDestroy has run.
		if (baseActivityManager != null) {
			baseActivityManager.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (baseActivityManager != null) {
			// Forwarded after the framework has handled the change.
			baseActivityManager.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Registration waits for the first focus change, gained or lost, so bus events posted
		// before that are not delivered to this activity.
		if (pendingRegister) {
			pendingRegister = false;
			if (!EventBusManager.getInstance().getGlobalBus().isRegistered(this)) {
				EventBusManager.getInstance().getGlobalBus().register(this);
			}
		}
	}

	/**
	 * Overrides the value chosen in the constructor for this instance only. It affects later
	 * SnackBarBean events and the flag passed at the next onResume.
	 */
	public void setSnackBarEnabled(boolean snackBarEnabled) {
		this.snackBarEnabled = snackBarEnabled;
	}
}
