package com.bralefen.snackbar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.NewUserLiveData;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.snackbar.bar.EnterRoomSnackBar;
import com.bralefen.utils.LivingLog;

/**
 * The fragment screens' twin of SnackBarBaseActivity: the layer over the screen's content that holds
 * the enter-room guide card and the deep-link back bar, and the screen's status-bar mode.
 */
public class SnackBarBaseFragmentActivity extends BaseActivity {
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
    protected BaseActivityManager baseActivityManager;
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

    @Override
    protected void onResume() {
        super.onResume();
        // The back bar is only wanted while the app was opened by a partner's deep link.
        if (baseActivityManager == null && BaseDeepLinkManager.isFromDeepLink() && topLayer() != null) {
            baseActivityManager = new BaseActivityManager(this, followLayout);
        }
        if (baseActivityManager != null) {
            baseActivityManager.onResume(true, true);
        }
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
        if (enterRoomSnackBar != null) {
            enterRoomSnackBar.release();
            enterRoomSnackBar = null;
        }
        if (baseActivityManager != null) {
            baseActivityManager.onDestroy();
        }
        super.onDestroy();
    }
}
