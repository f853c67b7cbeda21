package com.bralefen.manager;

/**
 * The app's settings beyond the base ones in PreferenceManagerLite.
 */
public class PreferenceManager extends PreferenceManagerLite {

    /** The live resolution chosen in the advanced settings: 360, 504 or 720 (0: none chosen). */
    public static int getResolution() {
        return getInt("live_resolution", 0);
    }

    public static void setResolution(int resolution) {
        setInt("live_resolution", resolution);
    }

    /** The party room's H5 plugin (link-mic and gift actions from its H5 page), off until set. */
    public static boolean isProomH5PluginEnabled() {
        return getBoolean("proom_h5_plugin", false);
    }

    // Switches of the advanced-settings screen, off until set.
    public static boolean isOptionAcqEnabled() {
        return getBoolean("option_acq", false);
    }

    public static void setOptionAcqEnabled(boolean enabled) {
        setBoolean("option_acq", enabled);
    }

    public static boolean isOptionAcpEnabled() {
        return getBoolean("option_acp", false);
    }

    public static void setOptionAcpEnabled(boolean enabled) {
        setBoolean("option_acp", enabled);
    }

    public static boolean isOptionD4eEnabled() {
        return getBoolean("option_d4e", false);
    }

    public static void setOptionD4eEnabled(boolean enabled) {
        setBoolean("option_d4e", enabled);
    }

    public static boolean isOptionD4dEnabled() {
        return getBoolean("option_d4d", false);
    }

    public static void setOptionD4dEnabled(boolean enabled) {
        setBoolean("option_d4d", enabled);
    }

    public static boolean isOptionBogEnabled() {
        return getBoolean("option_bog", false);
    }

    public static void setOptionBogEnabled(boolean enabled) {
        setBoolean("option_bog", enabled);
    }

    /** Low frame rate for the live render views (VideoRenderSurfaceViewPlugin.IS_LOW_FRAME). */
    public static boolean isLowFrameEnabled() {
        return getBoolean("low_frame", false);
    }

    public static void setLowFrameEnabled(boolean enabled) {
        setBoolean("low_frame", enabled);
    }

    /** The blacklist filter is on unless "black_list_pbr" is set. */
    public static boolean isBlackListSwitchOn() {
        return !getBoolean("black_list_pbr", false);
    }

    /** Whether the user chose the Messenger switch (the server's value no longer applies). */
    public static boolean isImMessengerSetByUser() {
        return getBoolean("im_messenger_by_user", false);
    }

    public static void setImMessengerSetByUser(boolean byUser) {
        setBoolean("im_messenger_by_user", byUser);
    }

    /**
     * The web page rules from the server: JSON {"black_list", "white_list", "schema_list"}.
     */
    public static String getWebViewSchemaConfig() {
        return getString("webview_schema_config", "");
    }

    /**
     * The user levels from the server: JSON {"max_level", "<level>": {"exp", "name"}}.
     */
    public static String getLevelConfig() {
        return getString("level_config", "");
    }

    public static boolean hasLaunchedBefore() {
        return getBoolean("launched_before", false);
    }

    public static void setLaunchedBefore(boolean launched) {
        setBoolean("launched_before", launched);
    }

    public static boolean getPrivateDialogState() {
        return getBoolean("private_dialog_state", false);
    }

    public static void setPrivateDialogState(boolean agreed) {
        setBoolean("private_dialog_state", agreed);
    }

    public static boolean hasCheckedUserInfo(String uid) {
        return getBoolean("user_info_checked_" + uid, false);
    }

    public static void setCheckedUserInfo(String uid) {
        setBoolean("user_info_checked_" + uid, true);
    }

    public static boolean isJiguangAuthEnabled() {
        return "1".equals(getString("jiguang_auth_switch", "0"));
    }

    /** The room's bottom bar stops prompting the user's points once they turned it off. */
    public static boolean isPointsPromptDisabled() {
        return getBoolean("points_prompt_disabled", false);
    }

    public static boolean isFirstLaunch() {
        return getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean first) {
        setBoolean("first_launch", first);
    }

    public static void recordFirstLaunchTime() {
        setLong("first_launch_time", System.currentTimeMillis());
    }

    public static long getFirstLaunchTime() {
        return getLong("first_launch_time", 0L);
    }

    public static boolean shouldShowOneShare() {
        return getBoolean("show_one_share", true);
    }

    public static void setShowOneShare(boolean show) {
        setBoolean("show_one_share", show);
    }

    public static int getAwardCount(String uid) {
        return getInt("award_count_" + uid, 0);
    }

    public static boolean isAwardDotEnabled() {
        return getBoolean("award_dot_enabled", true);
    }

    /**
     * Fetches the nearby tab's cloud setting ("nearby_setting") and keeps it in the preferences.
     */
    public static void loadNearbySetting() {
        com.bralefen.cloudcontrol.ControlManager.getInstance().request(new String[]{"nearby_setting"}, true, true);
    }

    /** The user level from which a room entrance flies across the screen, from the cloud settings. */
    public static int getFlyLevel() {
        return PreferenceManagerLite.getInt("fly_level", 20);
    }

    /** The most one WeChat payment may charge (yuan), from the cloud settings. */
    public static int getWxMaxOnceValue() {
        return PreferenceManagerLite.getInt("pay_wx_max_once", 3000);
    }

    /** The most one Alipay payment may charge (yuan), from the cloud settings. */
    public static int getAliMaxOnceValue() {
        return PreferenceManagerLite.getInt("pay_ali_max_once", 50000);
    }

    /** The balance above which one-click WeChat payment is not offered. */
    public static int getWechatPayLimit() {
        return PreferenceManagerLite.getInt("pay_wx_limit", 3000);
    }

    /** The balance above which one-click Alipay payment is not offered. */
    public static int getAlipayPayLimit() {
        return PreferenceManagerLite.getInt("pay_ali_limit", 50000);
    }

    /** Cloud switch of the "my tasks" entry of the "me" page. */
    public static boolean isMyTaskEnabled() {
        return getBoolean("my_task_enabled", true);
    }

    /** True until the user has opened "my tasks" once. */
    public static boolean isFirstVisitMyTask() {
        return getBoolean("first_visit_my_task", true);
    }

    public static void setFirstVisitMyTask(boolean first) {
        setBoolean("first_visit_my_task", first);
    }

    /** Cloud switch of the daily sign-in. */
    public static boolean isSigninEnabled() {
        return getBoolean("signin_enabled", true);
    }

    /** The tab of the "me" page last chosen: 0 user, 1 anchor. */
    public static void setMyPageTab(int tab) {
        setInt("my_page_tab", tab);
    }

    /** Cloud switch of in-app recharge. */
    public static boolean isRechargeSwitchOn() {
        return getBoolean("recharge_switch", true);
    }

    /** Whether the recharge entry is shown on the "me" page (cloud setting). */
    public static boolean isRechargeEntryVisible() {
        return getBoolean("recharge_entry_visible", true);
    }

    /** The anchor tasks of user uid waiting for their reward. */
    public static int getAnchorTaskCount(String uid) {
        return getInt("anchor_task_count_" + uid, 0);
    }

    /** A mission was finished (push 158); the task entry shows it. */
    public static void setMissionFinished(boolean finished) {
        setBoolean("mission_finished", finished);
    }

    public static void setTaskRedPoint(boolean show) {
        setBoolean("task_red_point", show);
    }

    /** The user whose own mission list the finished mission belongs to. */
    public static void setMissionUid(String uid) {
        setString("mission_uid", uid);
    }

    /** Where to rate the app (JSON of StoreSchemeInfo), from the rating push. */
    public static void setStoreSchemeInfo(String schemeInfo) {
        setString("store_scheme_info", schemeInfo);
    }

    /** The push that asked for the rating (JSON). */
    public static void setStorePushBean(String pushBean) {
        setString("store_push_bean", pushBean);
    }

    /** Cloud switch of the 3D (Ogre) gift effects in the live room. */
    public static boolean isOgreEnabled() {
        return getBoolean("ogre_enabled", false);
    }

    /**
     * Whether swiping to other rooms is locked in this author's room (cloud setting
     * "lock_scroll_<uid>_<relateid>").
     */
    public static boolean shouldLockScroll(String uid, String relateId) {
        return getBoolean("lock_scroll_" + uid + "_" + relateId, false);
    }

    /** How often the live room shows its heartbeat tip (ms; cloud setting, 5 minutes by default). */
    public static long getHeartbeatInterval() {
        return getLong("live_heartbeat_interval", 300000L);
    }

    /** The VIP rooms of the cloud settings ("vip_list", a JSON array of {AnchorID}). */
    public static java.util.ArrayList<com.bralefen.bean.VipBean> getVipList() {
        String json = getString("vip_list", "");
        if (json == null || json.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        return new com.google.gson.Gson().fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.bralefen.bean.VipBean>>() {
                }.getType());
    }

    /** Whether the live room shrinks to the float window by itself on leaving (the user's switch). */
    public static boolean isMinisizeAutoEnabled() {
        return getBoolean("watch_live_auto_float", true);
    }

    /** Comment-area block-all switch of the live room (CommentAreaBlockManager). */
    public static boolean isCommentAreaBlockAll() {
        return getBoolean("comment_area_block_all", false);
    }

    public static void setCommentAreaBlockAll(boolean blockAll) {
        setBoolean("comment_area_block_all", blockAll);
    }

    /** Comment-area block categories as JSON (CommentAreaBlockManager); "" until first saved. */
    public static String getCommentAreaBlockList() {
        return getString("comment_area_block_list", "");
    }

    public static void setCommentAreaBlockList(String json) {
        setString("comment_area_block_list", json);
    }

    /** Whether leaving a live room by Back opens its float window (the user's switch). */
    public static boolean getFloatWindowSwitch() {
        return getBoolean("float_window_switch", true);
    }

    /** Whether speaking in a live room needs real-name verification (cloud setting). */
    /** Activity dialogs pushed while the room was minimised, kept as a JSON list to show later. */
    public static String getActiveDialogList() {
        return getString("live_active_dialog_list", "");
    }

    public static void setActiveDialogList(String json) {
        setString("live_active_dialog_list", json);
    }

    /** Paging to other rooms is switched off for this author's room (per author and room). */
    public static boolean isScrollDisabled(String uid, String roomId) {
        return getBoolean("scroll_disabled_" + uid + "_" + roomId, false);
    }

    public static boolean isRealNameRequired() {
        return getBoolean("realname_required", false);
    }

    /** Remembers that the user has opened the speak box (ends the speak red dot). */
    public static void setSpeakClicked(boolean clicked) {
        setBoolean("speak_clicked", clicked);
    }

    /** Whether the current user has seen the guess-like (more live) dialog today. */
    public static boolean isGuessLikeShown() {
        return isGuessLikeShown(com.bralefen.user.UserUtilsLite.getUserId());
    }

    public static boolean isGuessLikeShown(String uid) {
        return android.text.TextUtils.equals(guessLikeDay(), getString("guess_like_shown_day_" + uid, ""));
    }

    /** Marks (or clears) today's guess-like dialog as seen by the current user. */
    public static void setGuessLikeShown(boolean shown) {
        setString("guess_like_shown_day_" + com.bralefen.user.UserUtilsLite.getUserId(), shown ? guessLikeDay() : "");
    }

    private static String guessLikeDay() {
        return com.bralefen.utils.TimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
    }

    /** Whether the room draws its video in a texture view (cloud setting "render_view", on by default). */
    public static boolean isRenderViewEnabled() {
        return getBoolean("render_view", true);
    }

    /** When the room's education tips were last counted from zero. */
    public static long getEducationTipsTime() {
        return getLong("education_tips_time", 0L);
    }

    public static void updateEducationTipsTime() {
        setLong("education_tips_time", System.currentTimeMillis());
    }

    /** Whether the fly-screen card tip has been shown to the user. */
    public static boolean isFlyCardTipShown() {
        return getBoolean("fly_card_tip_shown", false);
    }

    /** A gift of at least this price sent by the user is snapshotted (cloud setting "snapshot_gift_amount"). */
    public static int getSnapshotGiftAmount() {
        return getInt("snapshot_gift_amount", 520);
    }

    /** A comment saved to be put into the room's input the next time (shown once). */
    public static String getPendingComment() {
        return getString("pending_comment", "");
    }

    public static void setPendingComment(String comment) {
        setString("pending_comment", comment);
    }

    /**
     * The signature shown for a user who has written none (set by the server's settings).
     */
    public static String getDefaultSignature() {
        return getString("default_signature", com.bralefen.utils.StringUtils.getString(com.kailin.yohoo.R.string.profile_card_default_signature));
    }
}
