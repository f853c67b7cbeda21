package com.bralefen.me.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DisplayUtils;
import com.kailin.yohoo.R;

/**
 * The card shown in a room for a noble who is online as a mystery man: only the mystery name
 * (with its id) shows; the user's own card also shows who is behind it.
 */
public class LiveMysteryCardDialog extends Dialog {
    private boolean isSelf;
    private TextView nameView;
    private TextView selfView;

    public LiveMysteryCardDialog(Activity activity) {
        super(activity);
    }

    public void setIsSelf(boolean self) {
        isSelf = self;
    }

    public void initView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DisplayUtils.dip2px(20);
        root.setPadding(pad, pad, pad, pad);
        nameView = new TextView(getContext());
        nameView.setTextSize(18);
        selfView = new TextView(getContext());
        root.addView(nameView);
        root.addView(selfView);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Fills the card for user (whose mystery id is mysteryId) and shows it.
     */
    public void setData(AuchorBean user, String mysteryId) {
        String name = getContext().getString(R.string.profile_card_mystery_name);
        nameView.setText(TextUtils.isEmpty(mysteryId) ? name : name + " " + mysteryId);
        if (isSelf && user != null) {
            selfView.setText(user.nickname);
        } else {
            selfView.setText("");
        }
        show();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
