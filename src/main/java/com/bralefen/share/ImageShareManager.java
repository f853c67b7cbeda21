package com.bralefen.share;

import android.app.Activity;

/**
 * Shares one picture (a poster) through the share menu: the picture's address is what is shared.
 */
public class ImageShareManager {
    private final Activity activity;
    private String imageUrl;
    private String relateId;
    private String sharePage;

    public ImageShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param imageUrl the picture
     * @param localPath a copy on the device, if any
     * @param type      the kind of picture (4: VIP poster)
     */
    public void setImageUrl(String imageUrl, String localPath, int type) {
        this.imageUrl = imageUrl;
    }

    public void setShareParams(String relateId, String sharePage, String mediaType) {
        this.relateId = relateId;
        this.sharePage = sharePage;
    }

    public void share() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharePopupMenu menu = new SharePopupMenu(activity);
        menu.setShareInfo(relateId, imageUrl, "", "", imageUrl, sharePage);
        menu.show(true);
    }
}
