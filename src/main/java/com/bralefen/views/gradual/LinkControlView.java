package com.bralefen.views.gradual;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.views.listener.IDanmuLinkControlListener;

/**
 * The party room's link-mic bar in the chat area: the link button (showing whether the user's
 * application is pending), the button that takes the user off his seat, and for who may manage
 * the seats the manage button with a dot while applications wait. The mute mark shows whether
 * the user's audio is off.
 */
public class LinkControlView extends LinearLayout {
    private final TextView linkButton;
    private final TextView cutButton;
    private final TextView manageButton;
    private final View applyDot;
    private final TextView muteView;
    private IDanmuLinkControlListener listener;

    public LinkControlView(Context context) {
        this(context, null);
    }

    public LinkControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        linkButton = addButton("连麦");
        linkButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLinkButtonClick();
            }
        });
        cutButton = addButton("下麦");
        cutButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCutLink();
            }
        });
        manageButton = addButton("管理");
        manageButton.setVisibility(GONE);
        manageButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onManageLink();
            }
        });
        applyDot = new View(context);
        applyDot.setBackgroundColor(Color.RED);
        applyDot.setVisibility(GONE);
        addView(applyDot, new LayoutParams(12, 12));
        muteView = addButton("静音");
        muteView.setVisibility(GONE);
    }

    private TextView addButton(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(12, 6, 12, 6);
        addView(view);
        return view;
    }

    public void setListener(IDanmuLinkControlListener listener) {
        this.listener = listener;
    }

    /** The user's application is pending (text: what the link button says then; null: the default). */
    public void setApplyState(boolean applied, String text) {
        linkButton.setSelected(applied);
        linkButton.setText(applied ? (text != null ? text : "取消申请") : "连麦");
    }

    /** The manage button shows only for who may manage the seats. */
    public void setPermission(PRoomPermission permission) {
        boolean manage = PRoomPermission.canManageLink(permission);
        manageButton.setVisibility(manage ? VISIBLE : GONE);
        if (!manage) {
            applyDot.setVisibility(GONE);
        }
    }

    public void setApplyDotVisible(boolean visible) {
        applyDot.setVisibility(visible && manageButton.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setMuted(boolean muted) {
        muteView.setVisibility(muted ? VISIBLE : GONE);
    }

    public void reset() {
        setApplyState(false, null);
        applyDot.setVisibility(GONE);
        muteView.setVisibility(GONE);
        setVisibility(GONE);
    }
}
