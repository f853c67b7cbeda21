package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.H5WebDialog;

import java.util.LinkedHashMap;

import java.util.Map;

/**
 * Ways to open the app's pages.
 */
public class JumpUtils {

    /**
     * Opens an address in the in-app web page.
     */
    public static class H5Inner {
        private final String url;
        private boolean halfScreen;
        private float ratio;
        private boolean hwRatio;
        private int screenHeight;
        private String authorId;
        private String liveId;
        private boolean fullScreen = true;
        private boolean transparent;
        private boolean cancelable = true;
        private boolean showShare = true;
        private String rightText;
        private String rightUrl;
        private boolean showTopBar = true;
        private String jsFunction;
        private String userId;
        private int titleBarColor;
        private int titleTextColor;
        private String title;
        private boolean transparentStatusBar;

        protected H5Inner(String url) {
            this.url = url;
        }

        public static H5Inner create(String url) {
            return new H5Inner(url);
        }

        public void start(Context context) {
            Intent intent = ActivityH5Inner.createIntent(context, buildUrl(url, authorId, liveId, null, null, null, null, null, null, null), false);
            if (intent != null) {
                intent.putExtra("share", showShare);
                intent.putExtra("rightText", rightText);
                intent.putExtra("rightUrl", rightUrl);
                putPageExtras(intent);
                context.startActivity(intent);
            }
        }

        /**
         * Opens the address with params added to it (a scheme route reads them), as a page
         * builder with no other settings.
         */
        public void start(Context context, Map<String, String> params) {
            create(appendParams(url, params)).start(context);
        }

        /**
         * Opens the page from the application (a new task when no screen is in front).
         */
        public void start() {
            Activity front = BaseApplication.getInstance() == null ? null : BaseApplication.getInstance().getWeakCurrentActivity();
            if (front != null) {
                start(front);
                return;
            }
            Context app = com.bralefen.env.AppEnvLite.getContext();
            Intent intent = ActivityH5Inner.createIntent(app, buildUrl(url, authorId, liveId, null, null, null, null, null, null, null), false);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("share", showShare);
                intent.putExtra("rightText", rightText);
                intent.putExtra("rightUrl", rightUrl);
                putPageExtras(intent);
                app.startActivity(intent);
            }
        }

        /**
         * Opens the page from activity, which gets the page's result under requestCode.
         */
        public void startForResult(Activity activity, int requestCode) {
            if (activity == null) {
                return;
            }
            Intent intent = ActivityH5Inner.createIntent(activity, buildUrl(url, authorId, liveId, null, null, null, null, null, null, null), false);
            if (intent != null) {
                intent.putExtra("share", showShare);
                intent.putExtra("rightText", rightText);
                intent.putExtra("rightUrl", rightUrl);
                putPageExtras(intent);
                activity.startActivityForResult(intent, requestCode);
            }
        }

        /** The look and the bridge the page is opened with (top bar, its colours, JS entry, user). */
        private void putPageExtras(Intent intent) {
            intent.putExtra("from", from);
            intent.putExtra("source", source);
            intent.putExtra("hideTopbar", !showTopBar);
            intent.putExtra("jsFunction", jsFunction);
            intent.putExtra("userId", userId);
            intent.putExtra("titleBarColor", titleBarColor);
            intent.putExtra("titleTextColor", titleTextColor);
            intent.putExtra("title", title);
            intent.putExtra("transparentStatusBar", transparentStatusBar);
        }

        /** The page's title until the page names its own. */
        public void setTitle(String title) {
            this.title = title;
        }

        /** Whether the page draws under a transparent status bar. */
        public void setTransparentStatusBar(boolean transparentStatusBar) {
            this.transparentStatusBar = transparentStatusBar;
        }

        /** Whether the page shows its own top bar. */
        public void setShowTopBar(boolean showTopBar) {
            this.showTopBar = showTopBar;
        }

        /** The page's JS function called once it has loaded. */
        public void setJsFunction(String jsFunction) {
            this.jsFunction = jsFunction;
        }

        /** The user the page is about. */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        /** Colour resource of the top bar. */
        public void setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
        }

        /** Colour resource of the top bar's title. */
        public void setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
        }

        /** Whether the page offers sharing. */
        public void setShowShare(boolean showShare) {
            this.showShare = showShare;
        }

        /**
         * The flag callers set before start(): whether the page offers sharing (pages opened from
         * entries and banners pass false).
         */
        public void setFlag(boolean flag) {
            setShowShare(flag);
        }

        /** A text button at the top right that opens rightUrl. */
        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public void setRightUrl(String rightUrl) {
            this.rightUrl = rightUrl;
        }

        public void setHalfScreen(boolean halfScreen) {
            this.halfScreen = halfScreen;
        }

        /**
         * The page's height as a share of the screen height (or, with setHwRatio(true), of its
         * width).
         */
        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setHwRatio(boolean hwRatio) {
            this.hwRatio = hwRatio;
        }

        private boolean landscape;

        /** The screen is in landscape: a height given as a share of the width would not fit, so
         * the screen height is used. */
        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        private String from;
        private String source;

        /** Where the page was opened from, handed to it for its statistics. */
        public void setFrom(String from) {
            this.from = from;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTransparent(boolean transparent) {
            this.transparent = transparent;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        /**
         * Shows the page over the activity: a half-screen page at the bottom with its ratio's
         * height, else the full page.
         */
        public void show(Activity activity) {
            if (activity == null || TextUtils.isEmpty(url)) {
                return;
            }
            if (!halfScreen && fullScreen) {
                start(activity);
                return;
            }
            int height;
            if (hwRatio && !landscape) {
                height = Math.round(activity.getResources().getDisplayMetrics().widthPixels * ratio);
            } else {
                int screen = screenHeight > 0 ? screenHeight : activity.getResources().getDisplayMetrics().heightPixels;
                height = Math.round(screen * (ratio > 0 ? ratio : 0.5f));
            }
            String page = buildUrl(url, authorId, liveId, null, null, null, null, null, null, null);
            new H5WebDialog(activity, page, height, true, transparent, cancelable).show();
        }

        /**
         * Opens the address: a web address (http/https) in the inner H5 page, any other (an app
         * scheme) through jump(context, url).
         */
        public void jump(Context context) {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                start(context);
            } else {
                jump(context, url);
            }
        }

        /**
         * Offers to call the number of a tel: address.
         */
        public static void openTel(Context context, String url) {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                LivingLog.e("JumpUtils", "no app dials " + url);
            }
        }

        /**
         * Opens the address outside this page, through the system: an app-scheme address goes to
         * the app's dispatcher, any other to a browser.
         */
        public static void jump(Context context, String url) {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                LivingLog.e("JumpUtils", "no app opens " + url);
            }
        }

        /**
         * The address with the same parameters added as buildUrl adds them.
         */
        public static String appendParams(String url, Map<String, String> params) {
            return buildUrl(url, params);
        }

        /**
         * The address with the room parameters added (empty ones left out); extraKey=extraValue
         * and from are added too when given.
         */
        public static String buildUrl(String url, String authorId, String liveId, String proomId, String gift,
                                      String payForUid, String pkid, String extraKey, String extraValue, String from) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("authorId", authorId);
            params.put("liveId", liveId);
            params.put("proomId", proomId);
            params.put("gift", gift);
            params.put("pay_for_uid", payForUid);
            params.put("pkid", pkid);
            if (!TextUtils.isEmpty(extraKey)) {
                params.put(extraKey, extraValue);
            }
            params.put("from", from);
            return buildUrl(url, params);
        }

        /**
         * As buildUrl, for a page shown as a dialog; canReplace says whether another dialog may
         * take its place.
         */
        public static String buildDialogUrl(String url, String authorId, String liveId, String proomId, String gift,
                                            String payForUid, String pkid, String extraKey, String extraValue,
                                            String canReplace, String from) {
            String built = buildUrl(url, authorId, liveId, proomId, gift, payForUid, pkid, extraKey, extraValue, from);
            if (TextUtils.isEmpty(built) || TextUtils.isEmpty(canReplace)) {
                return built;
            }
            Map<String, String> params = new LinkedHashMap<>();
            params.put("canreplace", canReplace);
            return buildUrl(built, params);
        }

        /**
         * Adds each non-empty parameter to the address's query, encoded.
         */
        public static String buildUrl(String url, Map<String, String> params) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build().toString();
        }
    }

    /**
     * An H5 page shown as a dialog over the app's screens (the "subscript" pages of a room).
     */
    public static class SubscriptH5Inner extends H5Inner {
        protected SubscriptH5Inner(String url) {
            super(url);
        }

        public static H5Inner newInstance(String url) {
            return new SubscriptH5Inner(url);
        }
    }

    /**
     * An H5 page in a centred dialog over the screen in front.
     */
    public static class H5Dialog {
        private final String url;
        private boolean transparent = true;
        private String authorId;
        private String relateId;

        private H5Dialog(String url) {
            this.url = url;
        }

        public static H5Dialog forUrl(String url) {
            return new H5Dialog(url);
        }

        public void setTransparent(boolean transparent) {
            this.transparent = transparent;
        }

        /** The room's author, handed to the page as authorId. */
        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        /** The room, handed to the page as liveId. */
        public void setRelateId(String relateId) {
            this.relateId = relateId;
        }

        /**
         * Shows over the screen in front; with none (or no address) nothing shows.
         */
        public void show() {
            Activity activity = BaseApplication.getInstance() == null ? null
                    : BaseApplication.getInstance().getWeakCurrentActivity();
            if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
                return;
            }
            String page = H5Inner.buildUrl(url, authorId, relateId, null, null, null, null, null, null, null);
            new H5WebDialog(activity, page, 0, false, transparent, true).show();
        }
    }

    /**
     * An H5 page in a small centred dialog of a given size (dp).
     */
    public static class H5RoundDialog {
        private final String url;
        private int width;
        private int height;

        private H5RoundDialog(String url) {
            this.url = url;
        }

        public static H5RoundDialog create(String url) {
            return new H5RoundDialog(url);
        }

        public void setWidth(int widthDp) {
            this.width = widthDp;
        }

        public void setHeight(int heightDp) {
            this.height = heightDp;
        }

        /**
         * Shows over the screen in front; with none (or no address) nothing shows.
         */
        public void show() {
            Activity activity = BaseApplication.getInstance() == null ? null
                    : BaseApplication.getInstance().getWeakCurrentActivity();
            if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
                return;
            }
            H5WebDialog dialog = new H5WebDialog(activity, url, DisplayUtils.dpToPx(height), false, true, true);
            dialog.show();
            if (dialog.getWindow() != null && width > 0) {
                dialog.getWindow().setLayout(DisplayUtils.dpToPx(width), DisplayUtils.dpToPx(height));
            }
        }
    }
}
