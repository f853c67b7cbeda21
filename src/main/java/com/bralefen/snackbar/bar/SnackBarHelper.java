/*
 * Runs one shared object that drives two in-app banner features. A one-second timer drains queued
 * push messages into a SnackBarBean event. An enter-room guide counts five seconds down on the
 * main-thread handler. Lifecycle callbacks track the resumed activity and raise payment and
 * live-room disturb flags, and the guide only resumes while no flag is set and child mode is off.
 * saveEnterRoomGuideData arms the guide, onStartShow starts the ticks, each tick posts the seconds
 * left, and jumpToLive, setRoomId, release or onClear end it.
 */
package com.bralefen.snackbar.bar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.NewUserLiveData;
import com.bralefen.childmode.ChildModeState;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.profile.me.KotlinHelper;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.EnterRoomGuideSnackBarEvent;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.DialogPopOutHoleBean;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.snackbar.SnackBarBean;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each construction starts its own timer and registers another set of activity lifecycle
 * callbacks, so callers go through getInstance to share one object.
 */
public class SnackBarHelper {
    private static SnackBarHelper instance;

    public static String ONLY_DAY = "ONLY_DAY";
    /** How many live-room education tips were shown today (the player resets it daily). */
    public static final String KEY_TIPS_COUNT = "key_education_tips_count";

    /**
     * The same list object as newUserData.feeds, so clearing it on quit or clear also empties the
     * list inside that data object.
     */
    private List<BaseFeed> feeds;
    /**
     * Passed unchanged to the activity's showEnterRoomGuideSnackBar; set to null whenever the
     * guide is reset.
     */
    private DialogPopOutHoleBean dialogBean;
    private NewUserLiveData newUserData;
    // Seconds left on the enter-room guide countdown
    private int duration;

    private Timer timer;

    /**
     * Pending push messages; every method here that touches the queue locks on the class object.
     */
    public ArrayList<BasePushMessage> pushMessages;

    /**
     * Set on each resume and cleared only when that same activity is destroyed, so it still points
     * at an activity while it is paused.
     */
    private Activity resumedActivity;

    /**
     * Bound to the main looper, so ticks, changes to duration and the posted events all happen on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                LivingLog.a("SnackBarHelper", "pre duration: " + duration);
                // Decrement then clamp: starting from 5 the ticks post 4, 3, 2, 1, 0. A tick that
                // arrives with duration already 0 still posts 0.
                if (--duration < 0) {
                    duration = 0;
                }
                EventBusManager.getInstance().getEventBus().post(new EnterRoomGuideSnackBarEvent(duration));
                // Each tick schedules only the next one, so removing the pending message in
                // pauseCountdown stops the whole chain.
                if (duration != 0) {
                    scheduleCountdown();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the timer's background thread once a second; pollPushMessages keeps only the newest
     * message, so each post carries at most one.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ArrayList<BasePushMessage> pushMessages = pollPushMessages();
            // The shown pollPushMessages returns an empty list rather than null, so this check
            // just skips seconds with nothing queued.
            if (pushMessages == null || pushMessages.size() <= 0) return;
            SnackBarBean snackBarBean = new SnackBarBean();
            snackBarBean.snackbar = new ArrayList<>();
            snackBarBean.snackbar.addAll(pushMessages);
            EventBusManager.getInstance().getEventBus().post(snackBarBean);
            LivingLog.c("PushNotification", "snackBarBean.list.size====" + snackBarBean.snackbar.size());
            LivingLog.c("PushNotification", "TimerTask------发送通知");
        }
    };

    private void startTimer() {
        // First run is 1000 ms after creation, then every 1000 ms.
        timer = new ShadowTimer("\u200bcom.bralefen.snackbar.bar.SnackBarHelper");
        timer.schedule(timerTask, 1000, 1000);
    }

    private void scheduleCountdown() {
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    /**
     * Uses the same class lock as the push queue methods.
     */
    public static SnackBarHelper getInstance() {
        synchronized (SnackBarHelper.class) {
            if (instance == null) {
                instance = new SnackBarHelper();
            }
            return instance;
        }
    }

    public SnackBarHelper() {
        pushMessages = new ArrayList<>();
        startTimer();
        registerActivityLifecycle();
    }

    /**
     * Null messages are dropped; duplicates are kept.
     */
    public void addPushMessage(BasePushMessage pushMessage) {
        if (pushMessage != null) {
            synchronized (SnackBarHelper.class) {
                if (pushMessages == null) {
                    pushMessages = new ArrayList<>();
                }
                pushMessages.add(pushMessage);
            }
        }
    }

    /**
     * Removes at most the first PushLiveBean whose mLiveid matches; other message types stay
     * queued, and the break stops the loop before an index shifts.
     */
    public void removePushMessage(String liveid) {
        if (TextUtils.isEmpty(liveid)) return;
        synchronized (SnackBarHelper.class) {
            if (pushMessages != null && pushMessages.size() > 0) {
                for (int i = 0; i < pushMessages.size(); i++) {
                    if (pushMessages.get(i) != null && pushMessages.get(i) instanceof PushLiveBean) {
                        PushLiveBean pushLiveBean = (PushLiveBean) pushMessages.get(i);
                        if (!TextUtils.isEmpty(pushLiveBean.mLiveid) && pushLiveBean.mLiveid.equals(liveid)) {
                            pushMessages.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void clearPushMessages() {
        synchronized (SnackBarHelper.class) {
            if (pushMessages != null && pushMessages.size() > 0) {
                pushMessages.clear();
            }
        }
    }

    /**
     * Takes only the latest pending push message and clears the queue.
     */
    public ArrayList<BasePushMessage> pollPushMessages() {
        // Example: a queue of A, B, C returns [C] and leaves the queue empty, so A and B are
        // dropped. An empty queue returns an empty list.
        ArrayList<BasePushMessage> pushMessages = new ArrayList<>();
        synchronized (SnackBarHelper.class) {
            if (this.pushMessages != null && this.pushMessages.size() > 0) {
                pushMessages.add(this.pushMessages.get(this.pushMessages.size() - 1));
                this.pushMessages.clear();
            }
        }
        return pushMessages;
    }

    private static final int MSG_COUNTDOWN = 100;

    /**
     * Scene keys into disturbStates.
     */
    public static int SCENE_PAYMENT = 1;
    public static int SCENE_WATCHES = 10;
    public static int SCENE_CHILD_MODE = 11;

    // Scenes in which the enter-room guide must not be shown
    private static volatile HashMap<Integer, Boolean> disturbStates = new HashMap<>();

    static {
        // Each known scene is seeded as not disturbing.
        disturbStates.put(SCENE_PAYMENT, false);
        disturbStates.put(SCENE_WATCHES, false);
        disturbStates.put(SCENE_CHILD_MODE, false);
    }

    /**
     * guideShowing is true between onStartShow and onClear. enterRoom, once true, makes
     * saveEnterRoomGuideData and jumpToLive return early until quitARoom or onClear resets it.
     */
    public boolean guideShowing, enterRoom;

    public DialogPopOutHoleBean.EnterRoomGuideListener listener;

    {
        enterRoom = false;
        // The instance initializer runs before the constructor body, so the listener exists before
        // the timer and the callbacks start.
        listener = new DialogPopOutHoleBean.EnterRoomGuideListener() {

            @Override
            public void onStartShow() {
                LivingLog.e("SnackBarHelper", "listener onStartShow()");
                guideShowing = true;
                // Removing any pending tick first keeps a single countdown chain running. Posting
                // right away shows the full count before the first tick lands.
                pauseCountdown();
                scheduleCountdown();
                EventBusManager.getInstance().getEventBus().post(new EnterRoomGuideSnackBarEvent(duration));
            }

            @Override
            public boolean isInDisturbMode() {
                return SnackBarHelper.this.isInDisturbMode();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void jumpToLive(@NonNull Context context, NewUserLiveData userData, boolean isClick) {
                LivingLog.e("SnackBarHelper", "listener jumpToLive isClick=" + isClick);
                SnackBarHelper.this.jumpToLive(context, userData, isClick);
            }

            @Override
            public void onClear() {
                LivingLog.e("SnackBarHelper", "listener onClear()");
                // Resets the same state as quitARoom but does not ask the activity to dismiss the
                // banner.
                guideShowing = false;

                handler.removeMessages(MSG_COUNTDOWN);
                duration = 0;
                if (feeds != null) {
                    feeds.clear();
                }
                dialogBean = null;
                newUserData = null;

                enterRoom = false;
            }
        };
    }

    /**
     * Only the two snackbar base activities can host the guide, and they get the seconds left so
     * the count continues. Any other activity pauses the countdown so the time is not spent off
     * screen.
     */
    public void continueShowGuideLiveDialog() {
        if (resumedActivity == null) {
            LivingLog.e("SnackBarHelper", "continueShowGuideLiveDialog() resumedActivity == null");
            return;
        }

        // In teenager mode the guide data is discarded rather than paused, so the guide does not
        // return later.
        if (PreferenceManagerLite.isChildMode()) {
            LivingLog.e("SnackBarHelper", "continueShowGuideLiveDialog() 在青少年模式，不展示");
            quitARoom();
            return;
        }

        if (resumedActivity instanceof SnackBarBaseFragmentActivity) {
            ((SnackBarBaseFragmentActivity) resumedActivity).showEnterRoomGuideSnackBar(dialogBean, duration, newUserData);
        } else if (resumedActivity instanceof SnackBarBaseActivity) {
            ((SnackBarBaseActivity) resumedActivity).showEnterRoomGuideSnackBar(dialogBean, duration, newUserData);
        } else {
            pauseCountdown();
        }
    }

    /**
     * Zeroing duration makes the resume checks fail, so the guide does not come back after a room
     * was entered.
     */
    public void enterRoomReset() {
        LivingLog.a("SnackBarHelper", "--enterARoom--duration reset");
        enterRoom = true;
        duration = 0;
        hideGuideLiveDialog();
    }

    /**
     * Only the first feed is used, and only when it is a LiveFeed. The enterRoom guard makes
     * repeated calls jump once. State is reset before the jump, so callbacks fired by the next
     * screen already see duration 0.
     */
    public void jumpToLive(Context context, NewUserLiveData data, boolean fromClick) {
        if (data == null) return;
        List<BaseFeed> feeds = data.feeds;
        if (feeds != null && feeds.size() > 0 && feeds.get(0) instanceof LiveFeed) {
            if (!enterRoom) {
                enterRoomReset();
                KotlinHelper.jumpToFeed(feeds.get(0), context, "voice_guide_room", "进房引导", -1, null, null);
            }
        }
    }

    /**
     * State 0 clears the child-mode flag and continues a guide with time left; state 1 sets the
     * flag and hides it; any other state is ignored.
     */
    public void onEventMainThread(ChildModeState notice) {
        if (notice == null) {
            return;
        }
        LivingLog.e("SnackBarHelper", "--onEventMainThread--ChildModeState:" + notice.getState());
        if (notice.getState() == 0) {
            getInstance().setDisturbState(SCENE_CHILD_MODE, false);
            if (isDurationRunning() && !isInDisturbMode()) {
                continueShowGuideLiveDialog();
                LivingLog.e("SnackBarHelper", "onActivityResumed 继续展示");
            }
        } else if (notice.getState() == 1) {
            getInstance().setDisturbState(SCENE_CHILD_MODE, true);
            hideGuideLiveDialog();
        }
    }

    /**
     * The countdown is paused before the null check, so it stops even when no activity is tracked.
     */
    public void hideGuideLiveDialog() {
        pauseCountdown();
        LivingLog.e("SnackBarHelper", "hideGuideLiveDialog() resumedActivity =" + resumedActivity);
        if (resumedActivity == null) {
            return;
        }
        if (resumedActivity instanceof SnackBarBaseFragmentActivity) {
            ((SnackBarBaseFragmentActivity) resumedActivity).dismissEnterRoomGuideSnackBar(false);
        } else if (resumedActivity instanceof SnackBarBaseActivity) {
            ((SnackBarBaseActivity) resumedActivity).dismissEnterRoomGuideSnackBar(false);
        }
    }

    /** The live room screen went away: the guide starts over. */
    public void release() {
        quitARoom();
    }

    /** The live room screen is back in front: a guide with time left goes on. */
    public void resume() {
        if (isDurationRunning() && !isInDisturbMode()) {
            continueShowGuideLiveDialog();
        }
    }

    /** A room was entered: the guide that leads into one is over. */
    public void setRoomId(String roomId) {
        // A null or empty id leaves the guide as it is.
        if (!TextUtils.isEmpty(roomId)) {
            enterRoomReset();
        }
    }

    public boolean isDurationRunning() {
        return duration > 0;
    }

    /**
     * True as soon as any scene flag is set.
     */
    public synchronized boolean isInDisturbMode() {
        for (Map.Entry<Integer, Boolean> entry : disturbStates.entrySet()) {
            if (entry.getValue()) {
                LivingLog.c("SnackBarHelper", "isInDisturbMode: true , scene key: " + entry.getKey());
                return true;
            }
        }
        LivingLog.a("SnackBarHelper", "isInDisturbMode: false");
        return false;
    }

    /**
     * Only going to the background acts here; returning relies on onActivityResumed to continue
     * the guide.
     */
    public void onAppBackgroundChanged(boolean isBackground) {
        if (isBackground) {
            LivingLog.e("SnackBarHelper", "应用退到后台，暂停倒计时");
            pauseCountdown();
        }
    }

    public void pauseCountdown() {
        handler.removeMessages(MSG_COUNTDOWN);
    }

    /**
     * Hides first, while data and activity are still set, then drops the guide data and allows a
     * new guide.
     */
    public void quitARoom() {
        LivingLog.a("SnackBarHelper", "quitARoom()");
        hideGuideLiveDialog();
        duration = 0;
        if (feeds != null) {
            feeds.clear();
        }
        enterRoom = false;

        dialogBean = null;
        newUserData = null;
    }

    /**
     * Returns false if a room was already entered, or if an activity is resumed while the app is
     * in a live room. Otherwise it arms 5 seconds and stores the data; the countdown itself starts
     * at onStartShow. newUserData must not be null, since its feeds are read.
     */
    public boolean saveEnterRoomGuideData(DialogPopOutHoleBean dialogBean, NewUserLiveData newUserData) {
        LivingLog.a("SnackBarHelper", "saveEnterRoomGuideData enterRoom: " + enterRoom);
        if (enterRoom) {
            return false;
        }

        if (resumedActivity != null && AppEnvLite.isInLiveRoom()) {
            LivingLog.a("SnackBarHelper", "saveEnterRoomGuideData 在看播，不保存数据");
            return false;
        }

        LivingLog.a("SnackBarHelper", "saveEnterRoomGuideData");
        duration = 5;
        this.dialogBean = dialogBean;
        this.newUserData = newUserData;
        this.feeds = newUserData.feeds;
        return true;
    }

    /**
     * An unchanged value returns after only logging.
     */
    public synchronized void setDisturbState(int scene, boolean state) {
        LivingLog.a("SnackBarHelper", "setDisturbState: key: " + scene + " , state: " + state);
        if (disturbStates.get(scene) == state) {
            return;
        }
        disturbStates.put(scene, state);
    }

    /**
     * Pause clears flags and hides the guide for every activity, and resume sets the tracked
     * activity and re-shows the guide. So the guide only shows on the activity in front.
     */
    public void registerActivityLifecycle() {
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                resumedActivity = activity;
                LivingLog.a("SnackBarHelper", "onActivityResumed: " + activity + ", duration:" + duration);

                // Payment activities are checked before the live-room state.
                if (activity instanceof PaymentActivity || activity instanceof PaymentDialogActivity) {
                    setDisturbState(SCENE_PAYMENT, true);
                } else if (AppEnvLite.isInLiveRoom()) {
                    setDisturbState(SCENE_WATCHES, true);
                }

                // Checked after the flags are updated, so resuming a payment screen does not bring
                // the guide back.
                if (isDurationRunning() && !isInDisturbMode()) {
                    continueShowGuideLiveDialog();
                    LivingLog.e("SnackBarHelper", "onActivityResumed 继续展示");
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                LivingLog.e("SnackBarHelper", "onActivityPaused: " + activity);
                if (activity instanceof PaymentActivity || activity instanceof PaymentDialogActivity) {
                    setDisturbState(SCENE_PAYMENT, false);
                } else if (AppEnvLite.isInLiveRoom()) {
                    setDisturbState(SCENE_WATCHES, false);
                }

                hideGuideLiveDialog();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Only the tracked activity is cleared, because a newer one may already have
                // resumed in its place.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }
}
