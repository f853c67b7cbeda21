package com.bralefen.snackbar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bralefen.bean.feed.NewUserLiveData;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.EnterRoomGuideSnackBarEvent;
import com.bralefen.snackbar.bar.EnterRoomSnackBar;
import com.bralefen.utils.LivingLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment screens' twin of SnackBarBaseActivity, on whose layer the push bar and the deep-link
 * back bar show: the enter-room guide card as these screens take it, and the status-bar mode.
 */
public class SnackBarBaseFragmentActivity extends SnackBarBaseActivity {
    /** How the screen draws under the status bar. */
    public enum ImmerseConfig {
        NONE, TRANSPARENT
    }

    /** Which of the top layer's parts a screen takes. */
    public static class SnackBarConfig {
        public final boolean enterRoomGuide;

        public SnackBarConfig(boolean enterRoomGuide) {
            this.enterRoomGuide = enterRoomGuide;
        }
    }

    public static final SnackBarConfig defaultConfig = new SnackBarConfig(true);

    protected SnackBarConfig snackBarConfig = defaultConfig;
    private ViewGroup followLayout;
    private EnterRoomSnackBar enterRoomSnackBar;

    public ImmerseConfig getImmerseConfig() {
        return ImmerseConfig.NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getImmerseConfig() == ImmerseConfig.TRANSPARENT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** The layer over the content, added on first use so screens that never show a card keep theirs. */
    private ViewGroup topLayer() {
        if (followLayout == null) {
            ViewGroup content = findViewById(android.R.id.content);
            if (content == null) {
                return null;
            }
            followLayout = new FrameLayout(this);
            content.addView(followLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return followLayout;
    }

    /**
     * Shows the new-user enter-room guide card over this screen.
     */
    public void showEnterRoomGuideSnackBar(DialogPopOutHoleBean bean, int duration, NewUserLiveData data) {
        LivingLog.info("SnackBarBaseFragmentActivity", "showEnterRoomGuideSnackBar duration:" + duration);
        if (snackBarConfig == null || !snackBarConfig.enterRoomGuide || topLayer() == null) {
            return;
        }
        enterRoomSnackBar = EnterRoomSnackBar.createSnackBar(getApplicationContext(), followLayout, data, duration, bean);
        if (enterRoomSnackBar != null) {
            enterRoomSnackBar.show();
            EventBusManager.getInstance().register(guideTicks);
        }
    }

    /** Follows the card's countdown while it is up; at 0 the card ends (it led into its room). */
    private final GuideTicks guideTicks = new GuideTicks();

    public class GuideTicks {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(EnterRoomGuideSnackBarEvent event) {
            if (enterRoomSnackBar == null) {
                EventBusManager.getInstance().unregister(this);
                return;
            }
            enterRoomSnackBar.updateCountDown(event.countDownTime);
            if (event.countDownTime == 0) {
                enterRoomSnackBar.dismiss(false);
                enterRoomSnackBar.release();
                enterRoomSnackBar = null;
                EventBusManager.getInstance().unregister(this);
            }
        }
    }

    public void dismissEnterRoomGuideSnackBar(boolean anim) {
        if (enterRoomSnackBar != null && enterRoomSnackBar.isShown()) {
            enterRoomSnackBar.dismiss(anim);
        }
    }

    @Override
    protected void onStop() {
        if (enterRoomSnackBar != null) {
            enterRoomSnackBar.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(guideTicks);
        if (enterRoomSnackBar != null) {
            enterRoomSnackBar.release();
            enterRoomSnackBar = null;
        }
        super.onDestroy();
    }
}
