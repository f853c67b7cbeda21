/*
 * Each show*Enter call formats "name action" and queues it. add starts the display at once only
 * when nothing is current. showNext takes the next entry, shows its text and posts itself again
 * after SHOW_MS, so the chain runs until the queue is empty and then hides the banner. clear
 * cancels the posted step and empties the queue. setEnterEnabled(false) clears and makes later
 * adds drop until reset.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.video_render.engine.TargetScreenSurface;

import java.util.LinkedList;

/**
 * The entrance banner of the room: when a notable user (mount, noble, invited, newbie) enters,
 * a banner with the name slides in; entrances wait in a queue and show one after another for
 * SHOW_MS each. A tap on the banner opens the user.
 */
public class TuhaoEnterView extends FrameLayout {
    /**
     * Milliseconds each entrance stays on the banner.
     */
    static final long SHOW_MS = 2500;

    public interface TuhaoEnterClickListener {
        void onUserClick(AuchorBean auchor);
    }

    private static final class Enter {
        final AuchorBean user;
        final String text;

        Enter(AuchorBean user, String text) {
            this.user = user;
            this.text = text;
        }
    }

    private final TextView banner;
    private final LinkedList<Enter> queue = new LinkedList<>();
    /**
     * A single Runnable instance lets removeCallbacks cancel exactly the pending step.
     */
    private final Runnable next = this::showNext;
    /**
     * A null value means idle; add relies on it to know whether to start the chain.
     */
    private Enter current;
    private TuhaoEnterClickListener clickListener;
    private TargetScreenSurface screenSurface;
    private View anchorView;
    private boolean enterEnabled = true;
    private boolean shown = true;

    public TuhaoEnterView(Context context) {
        this(context, null);
    }

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new TextView(context);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0x99FF8800);
        banner.setPadding(24, 8, 24, 8);
        banner.setVisibility(GONE);
        banner.setOnClickListener(v -> {
            // current is null once the queue runs dry or is cleared, so such a tap reports
            // nothing.
            if (clickListener != null && current != null) {
                clickListener.onUserClick(current.user);
            }
        });
        addView(banner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setClickListener(TuhaoEnterClickListener listener) {
        this.clickListener = listener;
    }

    /** The surface a mount's animation would play on. */
    public void setScreenSurface(TargetScreenSurface surface) {
        this.screenSurface = surface;
    }

    /** The view the banner lines up with. */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /** Whether entrances are shown at all. */
    public void setEnterEnabled(boolean enabled) {
        this.enterEnabled = enabled;
        // Turning entrances off drops what waits; turning them on again restores nothing.
        if (!enabled) {
            clear();
        }
    }

    public void setShow(boolean show) {
        this.shown = show;
        // INVISIBLE keeps the layout space, unlike GONE, and the queue keeps advancing while
        // hidden.
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void showMountEnter(AuchorBean user) {
        add(user, "驾临");
    }

    public void showInviteEnter(AuchorBean user, boolean self) {
        // Only the invite and mount texts depend on the arguments; the noble and newbie calls
        // ignore self.
        add(user, self ? "受邀来了" : "受邀进入直播间");
    }

    public void showNobleEnter(AuchorBean user, boolean self) {
        add(user, "贵族进入直播间");
    }

    public void showNewbieEnter(AuchorBean user, boolean self) {
        add(user, "新人来了");
    }

    private void add(AuchorBean user, String action) {
        // Null users, and any entrance while disabled, are dropped.
        if (user == null || !enterEnabled) {
            return;
        }
        queue.add(new Enter(user, user.getVerifiedName() + " " + action));
        // New entrances wait while one shows. For example, three added together show at 0 ms, 2500
        // ms and 5000 ms, and the banner hides at 7500 ms.
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        // Cancelling first means an early call cannot leave a second posted step that would skip
        // an entry.
        removeCallbacks(next);
        current = queue.poll();
        if (current == null) {
            // With the queue empty, current stays null, so the next add starts the chain again.
            banner.setVisibility(GONE);
            return;
        }
        banner.setText(current.text);
        banner.setVisibility(VISIBLE);
        postDelayed(next, SHOW_MS);
    }

    /** Drops the shown and waiting entrances. */
    public void clear() {
        queue.clear();
        removeCallbacks(next);
        current = null;
        banner.setVisibility(GONE);
    }

    public void reset() {
        clear();
        // Unlike release, reset also turns entrances back on.
        enterEnabled = true;
    }

    public void release() {
        clear();
    }

    public void destroy() {
        clear();
        // destroy also drops the listener and stored references after clearing.
        clickListener = null;
        screenSurface = null;
        anchorView = null;
    }
}
