package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;

/**
 * The app-wide parts a screen's top-bar layer shows besides push bars: the bar leading back to the
 * partner app that opened this one by deep link, and share-award notices.
 */
public class BaseActivityManager {
    private static final String TAG = "BaseActivityManager";

    private Activity activity;
    private ViewGroup container;
    private TextView backBar;

    public BaseActivityManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /** A share award shows on the screen in front only, and only while its bars are on. */
    public void onGlobalShareAwards(GlobalShareAwardsEventBean event, boolean isTop, boolean snackBarEnabled) {
        if (event == null || !isTop || !snackBarEnabled || activity == null || TextUtils.isEmpty(event.text)) {
            return;
        }
        ToastUtils.showToast(activity, event.text);
    }

    public void onEventMainThread(DeepLinkEventBusBean event) {
        showBackBar();
    }

    public void onResume(boolean snackBarEnabled, boolean contentAdded) {
        if (contentAdded && BaseDeepLinkManager.isFromDeepLink()) {
            showBackBar();
        } else {
            hideBackBar();
        }
    }

    /**
     * Shows "back to <partner>" at the left edge while the app was opened by a partner's deep link
     * that gave a back url; a tap opens that url and the bar goes.
     */
    public void showBackBar() {
        if (activity == null || container == null || !BaseDeepLinkManager.isFromDeepLink()
                || TextUtils.isEmpty(BaseDeepLinkManager.backUrl)) {
            return;
        }
        if (backBar == null) {
            backBar = new TextView(activity);
            backBar.setTextColor(0xFFFFFFFF);
            backBar.setTextSize(12);
            int pad = DisplayUtils.dip2px(8);
            backBar.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x99000000);
            bg.setCornerRadii(new float[]{0, 0, pad * 2, pad * 2, pad * 2, pad * 2, 0, 0});
            backBar.setBackground(bg);
            backBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        String name = TextUtils.isEmpty(BaseDeepLinkManager.btnName) ? BaseDeepLinkManager.from : BaseDeepLinkManager.btnName;
        backBar.setText("< " + name);
        if (backBar.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            container.addView(backBar, params);
        }
        backBar.setVisibility(View.VISIBLE);
    }

    private void hideBackBar() {
        if (backBar != null) {
            backBar.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseDeepLinkManager.backUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LivingLog.e(TAG, "back to partner: " + e);
        }
        // Once the user went back, the bar is not offered again.
        BaseDeepLinkManager.from = "";
        hideBackBar();
    }

    /** In landscape the bar would cover the player: it shows again in portrait. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideBackBar();
        } else if (BaseDeepLinkManager.isFromDeepLink()) {
            showBackBar();
        }
    }

    public void onDestroy() {
        if (backBar != null && backBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) backBar.getParent()).removeView(backBar);
        }
        backBar = null;
        container = null;
        activity = null;
    }
}
