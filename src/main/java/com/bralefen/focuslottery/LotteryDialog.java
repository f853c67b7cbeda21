package com.bralefen.focuslottery;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;

/**
 * The author's follow lottery: whose it is and the seconds left until it draws, kept up to date
 * while shown.
 */
public class LotteryDialog extends Dialog {
    private final TextView textView;
    private AuchorBean author;

    public LotteryDialog(Activity activity) {
        super(activity);
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(24);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
    }

    public void show(Activity activity, String roomId, AuchorBean author, long freeDiamond, String tjdot) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.author = author;
        updateTime(freeDiamond);
        show();
    }

    /** Seconds left until the draw. */
    public void updateTime(long freeDiamond) {
        String name = author != null ? author.getVerifiedName() : "";
        textView.setText(StringUtils.getString(com.kailin.yohoo.R.string.live_lottery_time, name, freeDiamond));
    }
}
