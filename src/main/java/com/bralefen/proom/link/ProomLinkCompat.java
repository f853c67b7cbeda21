package com.bralefen.proom.link;

import android.view.View;

import com.bralefen.proom.ProomStateGetter;

/**
 * The live room's side of a public-room mic link: whether the user is on the mic (from
 * ProomStateGetter), the link view it shows, and what back and close do while linked.
 */
public class ProomLinkCompat {
    private View linkView;
    private boolean stoppedInLink;
    private boolean reconnectPending;

    public void bindLinkView(View linkView) {
        this.linkView = linkView;
    }

    public boolean isInLink() {
        return ProomStateGetter.getInstance().isLinkMic();
    }

    /** On the mic with the link view shown. */
    public boolean isLinking() {
        return isInLink() && linkView != null && linkView.getVisibility() == View.VISIBLE;
    }

    /**
     * Back while on the mic stays in the room: onBlocked (if any) runs and true is returned.
     * force makes the check also apply when the link view is hidden.
     */
    public boolean interceptBack(boolean force, Runnable onBlocked) {
        if (!(force ? isInLink() : isLinking())) {
            return false;
        }
        if (onBlocked != null) {
            onBlocked.run();
        }
        return true;
    }

    public boolean handleBack(boolean force, Runnable onBlocked) {
        return interceptBack(force, onBlocked);
    }

    /**
     * A close message while on the mic ends the link first; true when it was consumed that way.
     */
    public boolean handleCloseMessage(boolean force, String message) {
        if (!isInLink()) {
            return false;
        }
        leaveLink();
        return !force;
    }

    public void onActivityStop() {
        stoppedInLink = isInLink();
    }

    /** Back in front: a link that was on when the screen stopped is reconnected. */
    public void restore(boolean wasStopped) {
        if (wasStopped && stoppedInLink) {
            reconnect(false);
        }
        stoppedInLink = false;
    }

    /** The account changed: the old account's link ends. */
    public void onSwitchAccount() {
        leaveLink();
    }

    public void reconnect(boolean force) {
        reconnectPending = force || isInLink();
        if (linkView != null && isInLink()) {
            linkView.setVisibility(View.VISIBLE);
        }
    }

    private void leaveLink() {
        ProomStateGetter.getInstance().setLinkMic(false);
        reconnectPending = false;
        if (linkView != null) {
            linkView.setVisibility(View.GONE);
        }
    }
}
