/*
 * Shares a page's link through a dialog of three channels: WeChat friends, WeChat moments, or the
 * clipboard. setShareInfo() and setMiniProgram() fill the fields, and show() passes them to the
 * static shareTo() when an item is tapped. shareTo() can also be called directly with a channel
 * name. Each failure and each finished copy is posted on the default event bus.
 */
package com.bralefen.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.manager.EventBusManager;
import com.rallavel.lib.asocial.constant.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The share menu of a page: WeChat friends, WeChat moments, or copying the link. Each share's
 * outcome is posted as a ShareResaultEventBusModel (errorCode 0 = done).
 */
public class SharePopupMenu {
    /**
     * Told when a share menu of the room closes.
     */
    public interface ShareDismissListener {
        void onDismiss();

        void onShow();
    }

    /**
     * CHANNELS and CHANNEL_NAMES are paired by index: tapping the second item (which = 1) shares
     * to "circle". Both arrays must keep the same order and length.
     */
    private static final String[] CHANNELS = {"weixin", "circle", "copy"};
    private static final String[] CHANNEL_NAMES = {"微信好友", "朋友圈", "复制链接"};

    private final Context context;
    private String relateId;
    private String url;
    private String title;
    private String description;
    private String imageUrl;
    private String sharePage;
    /**
     * Stays null until setMiniProgram is called; while it is empty, friends get a plain web page.
     */
    private String wxUname;
    private String wxPath;
    private int wxType;

    public SharePopupMenu(Context context) {
        this.context = context;
    }

    public void setShareInfo(String relateId, String url, String title, String description, String imageUrl, String sharePage) {
        this.relateId = relateId;
        this.url = url;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.sharePage = sharePage;
    }

    /**
     * A WeChat mini program to share to friends instead of the link (user name, path, type).
     */
    public void setMiniProgram(String wxUname, String wxPath, int wxType) {
        this.wxUname = wxUname;
        this.wxPath = wxPath;
        this.wxType = wxType;
    }

    /**
     * @param cancelable whether tapping outside closes the menu
     */
    public void show(boolean cancelable) {
        if (context == null) {
            return;
        }
        // The lambda reads the fields when the item is tapped, not when the menu is shown, and it
        // passes an empty extra.
        new AlertDialog.Builder(context)
                .setItems(CHANNEL_NAMES, (dialog, which) -> shareTo(context, relateId, url, title, description,
                        imageUrl, CHANNELS[which], sharePage, wxUname, wxPath, wxType, ""))
                .setCancelable(cancelable)
                .show();
    }

    /**
     * Shares straight to one channel: "weixin", "circle" or "copy"; others are answered as not
     * supported.
     */
    public static void shareTo(Context context, String relateId, String url, String title, String description,
                               String imageUrl, String shareTo, String sharePage, String wxUname, String wxPath,
                               int wxType, String extra) {
        if (context == null) {
            return;
        }
        // Channel names are compared ignoring case, so "Copy" or "WEIXIN" also match.
        if ("copy".equalsIgnoreCase(shareTo)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service or an empty url, -1 is posted and nothing is copied.
            if (clipboard == null || TextUtils.isEmpty(url)) {
                postResult(-1, "nothing to copy");
                return;
            }
            // The title becomes the clip's label and the url is the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            postResult(0, "");
        } else if ("weixin".equalsIgnoreCase(shareTo) || "circle".equalsIgnoreCase(shareTo)) {
            // A new API handle is made on each call, using the app id from Config.
            IWXAPI api = WXAPIFactory.createWXAPI(context, Config.wxAppId, false);
            if (!api.isWXAppInstalled()) {
                postResult(-1, "WeChat is not installed");
                return;
            }
            boolean timeline = "circle".equalsIgnoreCase(shareTo);
            WXMediaMessage message;
            // A mini program goes only to friends, and only when a user name is set. Moments
            // always get the web page; e.g. "circle" with wxUname set still sends the url as a
            // page.
            if (!timeline && !TextUtils.isEmpty(wxUname)) {
                WXMiniProgramObject program = new WXMiniProgramObject();
                program.webpageUrl = url;
                program.userName = wxUname;
                program.path = wxPath;
                program.miniprogramType = wxType;
                message = new WXMediaMessage(program);
            } else {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = url;
                message = new WXMediaMessage(page);
            }
            message.title = title;
            message.description = description;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The time stamp gives each request a different transaction.
            req.transaction = "share" + System.currentTimeMillis();
            req.message = message;
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // Only a refused send posts a result here; an accepted send posts nothing from this
            // method.
            if (!api.sendReq(req)) {
                postResult(-1, "WeChat did not take the share");
            }
        } else {
            postResult(-1, "unsupported share channel: " + shareTo);
        }
    }

    /**
     * Code 0 means done and -1 means failed; the message describes the failure.
     */
    private static void postResult(int code, String msg) {
        EventBusManager.getInstance().getDefaultBus().post(new ShareResaultEventBusModel(code, msg));
    }
}
