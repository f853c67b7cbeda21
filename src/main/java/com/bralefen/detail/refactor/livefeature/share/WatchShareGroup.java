package com.bralefen.detail.refactor.livefeature.share;

import android.app.Activity;

import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.share.SharePopupMenu;
import com.prinono.zego.NobleInvisibleHelper;

/**
 * The room's share menu: opens the share channels for the room and tells the overlay when the
 * menu shows and closes.
 */
public class WatchShareGroup {
    private Activity activity;
    private SharePopupMenu menu;
    private SharePopupMenu.ShareDismissListener listener;
    private boolean bottomSheet;
    private boolean showBlacklist;
    private boolean fullScreen;
    private WatchShareGroupListener groupListener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WatchShareGroupListener listener) {
        this.groupListener = listener;
    }

    /** Told when an action here ends the viewer's noble invisibility. */
    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    private void exitInvisible() {
        if (invisibleCallBack != null && NobleInvisibleHelper.isInvisible()) {
            invisibleCallBack.onExitInvisible();
        }
    }

    public void setBottomSheet(boolean bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    /** Whether the menu offers blacklisting the anchor (the "more" entry) or only sharing. */
    public void setShowBlacklist(boolean showBlacklist) {
        this.showBlacklist = showBlacklist;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void showShare(SharePopupMenu.ShareDismissListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.listener = listener;
        if (menu == null) {
            menu = new SharePopupMenu(activity);
            LiveFeed feed = groupListener != null ? groupListener.getLiveFeed() : null;
            if (feed != null) {
                menu.setShareInfo(feed.relateid, null, feed.title, "", null, "live");
            }
        }
        exitInvisible();
        // A bottom sheet closes with a tap outside; the full-screen menu does not.
        menu.show(bottomSheet || !fullScreen);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Shares a red packet of room feedId: a world red packet shares its title, a share red
     * packet the room.
     */
    public void showRedPacketShare(boolean landscape, String feedId, WorldRedPacketItemBean worldRedPacket,
                                   RenqiRedPacketInfo renqiRedPacket, boolean isAudio, SharePopupMenu.ShareDismissListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        menu = new SharePopupMenu(activity);
        String title = worldRedPacket != null && worldRedPacket.title != null ? worldRedPacket.title : "";
        String relateId = worldRedPacket != null && worldRedPacket.relateid != null ? worldRedPacket.relateid : feedId;
        menu.setShareInfo(relateId, null, title, "", null, "live_redpacket");
        this.fullScreen = landscape;
        showShare(listener);
        menu = null;
    }

    /** The menu went away: the listener is told once. */
    public void dismiss() {
        SharePopupMenu.ShareDismissListener l = listener;
        listener = null;
        if (l != null) {
            l.onDismiss();
        }
    }

    public void close() {
        dismiss();
        menu = null;
    }

    public void destroy() {
        close();
        activity = null;
    }
}
