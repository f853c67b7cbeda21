/*
 * Shows an ended lottery from the result given to setData. The dialog's onCreate runs on its first
 * show and reads the result once, so setData must come before that. It builds a prize line, then
 * one line per winner. A missing result gives an empty prize line and no winner rows.
 */
package com.bralefen.focuslottery;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.focuslottery.bean.LotteryResultBean;

/**
 * Shows an ended follow lottery: the prize and the winners' names.
 */
public class LotteryResultDialog extends Dialog {
    private LotteryResultBean result;

    public LotteryResultDialog(Activity activity) {
        super(activity);
    }

    public void setData(LotteryResultBean result) {
        this.result = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView prizeView = new TextView(getContext());
        prizeView.setText(result != null && !TextUtils.isEmpty(result.prize) ? result.prize : "");
        layout.addView(prizeView);
        if (result != null && result.winners != null) {
            for (AuchorBean winner : result.winners) {
                TextView nameView = new TextView(getContext());
                // A null winner still gets a row, left empty.
                nameView.setText(winner != null ? winner.getVerifiedName() : "");
                layout.addView(nameView);
            }
        }
        setContentView(layout);
    }
}
