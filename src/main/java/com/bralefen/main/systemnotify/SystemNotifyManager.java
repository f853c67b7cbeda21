package com.bralefen.main.systemnotify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;

/**
 * The bar that asks the user to switch the app's system notifications on: a reason, "开启" (opens
 * the system's notification settings of the app) and a close button. Once closed it is not shown
 * again.
 */
public class SystemNotifyManager {
    private static final String KEY_CLOSED = "system_notify_bar_closed";

    private final Activity activity;
    private final ViewGroup container;
    private View bar;

    public SystemNotifyManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /** Whether the bar may be shown (the user hasn't closed it). */
    public static boolean isEnabled() {
        return !PreferenceManagerLite.getBoolean(KEY_CLOSED, false);
    }

    /**
     * Shows the bar at the bottom of the container with the reason text; from tells which page
     * asks (1: the follow page).
     */
    public void show(String text, int from) {
        if (bar != null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = DisplayUtils.dip2px(12);
        layout.setPadding(padding, padding, padding, padding);
        TextView reason = new TextView(activity);
        reason.setTextColor(Color.WHITE);
        reason.setText(text);
        layout.addView(reason, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView open = new TextView(activity);
        open.setTextColor(Color.WHITE);
        open.setText("开启");
        open.setPadding(padding, 0, padding, 0);
        open.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
            dismiss();
        });
        layout.addView(open);
        TextView close = new TextView(activity);
        close.setTextColor(Color.WHITE);
        close.setText("×");
        close.setOnClickListener(v -> {
            PreferenceManagerLite.setBoolean(KEY_CLOSED, true);
            dismiss();
        });
        layout.addView(close);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(layout, params);
        bar = layout;
    }

    private void dismiss() {
        if (bar != null) {
            container.removeView(bar);
            bar = null;
        }
    }
}
