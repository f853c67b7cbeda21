package com.bralefen.views.emojiedit.liveflyscreenview;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONObject;

/**
 * The fly-screen comment ("飞屏") the user sends in a live room: its id and level, how many fly
 * cards or coins one costs, and its look. The kind comes from the cloud setting
 * "fly_comment_config" (a JSON object, read once per room); without it a plain level-0 fly that
 * costs one card or 100 coins is used.
 */
public class FlyCommentManager {
    static final String KEY_CONFIG = "fly_comment_config";
    static final String KEY_USE_BALANCE = "fly_comment_use_balance";
    private static final FlyCommentManager INSTANCE = new FlyCommentManager();

    /** One kind of fly-screen comment. */
    public static class FlyItem {
        public int flyid;
        public int level;
        public int cardCost = 1;
        public int coinCost = 100;
        public String color = "";
        public String icon = "";
        public String screenHead = "";
        public String screenBackground = "";
        public String flyType = "";
    }

    public interface FlyCommentListener {
        void onShow();

        void onCardCountChanged();
    }

    private FlyItem configured;
    private boolean loaded;
    private FlyCommentListener listener;

    public static FlyCommentManager getInstance() {
        return INSTANCE;
    }

    /** "Don't ask again": pay with coins when fly cards run short. */
    public static void setUseBalance(boolean useBalance) {
        PreferenceManagerLite.setBoolean(KEY_USE_BALANCE, useBalance);
    }

    public static boolean isSkipCardDialog() {
        return PreferenceManagerLite.getBoolean(KEY_USE_BALANCE, false);
    }

    public void setListener(FlyCommentListener listener) {
        this.listener = listener;
    }

    /** The configured fly, or null when the cloud setting names none. */
    public synchronized FlyItem getSelectedFly() {
        if (!loaded) {
            configured = parse(PreferenceManagerLite.getString(KEY_CONFIG, ""));
            loaded = true;
        }
        return configured;
    }

    private FlyItem current() {
        FlyItem item = getSelectedFly();
        return item != null ? item : new FlyItem();
    }

    public int getFlyId() {
        return current().flyid;
    }

    public int getFlyLevel() {
        return current().level;
    }

    public int getFlyCardCost() {
        return current().cardCost;
    }

    public int getFlyCoinCost() {
        return current().coinCost;
    }

    public String getFlyColor() {
        return current().color;
    }

    public String getFlyIcon() {
        return current().icon;
    }

    public String getScreenHead() {
        return current().screenHead;
    }

    public String getScreenBackground() {
        return current().screenBackground;
    }

    public String getFlyType() {
        return current().flyType;
    }

    /** Leaving the room: the setting is read again next time, the listener is dropped. */
    public synchronized void clear() {
        configured = null;
        loaded = false;
        listener = null;
    }

    static FlyItem parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            FlyItem item = new FlyItem();
            item.flyid = o.optInt("flyid");
            item.level = o.optInt("level");
            item.cardCost = o.optInt("card_cost", item.cardCost);
            item.coinCost = o.optInt("coin_cost", item.coinCost);
            item.color = o.optString("color");
            item.icon = o.optString("icon");
            item.screenHead = o.optString("screen_head");
            item.screenBackground = o.optString("screen_background");
            item.flyType = o.optString("fly_type");
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
