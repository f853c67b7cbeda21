/*
 * Keeps the signed-in user's profile, privacy options and account flags in the app's key-value
 * preferences, and reads them back with fixed defaults when a key is absent. A server profile bean
 * enters through saveUserBean, which writes it field by field; most strings are written only when
 * non-empty and most counters only when non-zero, so a partial bean leaves earlier values in
 * place. clearUserPrefs removes the same keys on sign-out, and getCurrentAuchorBean rebuilds a
 * bean from the stored values. Hidden-privilege maps are stored as JSON and also mirrored into
 * boolean flags by "Y" checks. A static cache of the parsed list ids is dropped by both save and
 * clear, so the next read parses the preferences again.
 */
package com.bralefen.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.MedalBean;
import com.bralefen.bean.NobleBean;
import com.bralefen.bean.ScoreInfo;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.WallDetail;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.userhelper.R;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.youke.YoukeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Almost everything here is static. Helpers called without a qualifier and not defined here, such
 * as getUserId, isLogin or getAvatar, resolve to the superclass. Only the mobile region and code
 * accessors need the singleton from getInstance.
 */
public class UserUtils extends UserUtilsLite {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static UserUtils instance;
    /**
     * Parsed form of the "list_id" preference. Null means it has not been loaded yet or that
     * nothing usable was stored. saveUserBean and clearUserPrefs set it back to null after
     * changing that key, so a stale list is never returned after either call.
     */
    private static List<String> listIdCache;

    /**
     * buildProfileUrl fills %s with the uid. For example, uid "123" gives SERVER followed by
     * "/l/profile?uid=123".
     */
    public static final String profileUrlFormat = HttpConstant.SERVER + "/l/profile?uid=%s";

    /**
     * The key names below are shared by the setters, saveUserBean and clearUserPrefs. Changing a
     * value leaves any data saved under the old name unread and never removed.
     */
    private static String defaultTagsKey = "user_default_tags";
    private static String liveTagKey = "user_tag_live";
    private static String occupationTagKey = "user_tag_occupation";
    private static String makingsTagKey = "user_tag_makings_list";
    private static String welfareKey = "user_walfare";
    private static String bindMobileKey = "user_bind_mobile";
    private static String authorTaskLimitKey = "open_author_task_limit";
    private static String authorTaskFinishKey = "open_author_task_finish";

    private static String mbRegionKey = "mbregion";
    private static String mbCodeKey = "mbcode";
    private static String signinStatusKey = "signin_status";
    private static String signinOpenGiftKey = "signin_opengift";
    private static String signinTotalDaysKey = "signin_totaldays";
    private static String sinceRegKey = "sinceReg";

    /**
     * The stored key is this name plus "_" and the current user id, so each account keeps its own
     * count.
     */
    private static String flyFreeNumKey = "fly_free_num";
    private static String equipmentsKey = "equipments";
    private static String modifyGenderKey = "is_modify_gender";
    private static String nobleIdKey = "noble_id";
    private static String mysteryIdKey = "mystery_id";
    private static String mysteryOnlineKey = "mystery_online";
    /**
     * The public keys are also read or written by code outside this class, so their values must
     * stay in step with that code.
     */
    public static String pengpengFollowKey = "option_pengpeng_follow";

    private static String hiddenPrivilegeKey = "hidden_privilege";
    public static String switchNoticeKey = "switch_notice";
    public static String hiddenOnlineStatusKey = "option_hidden_online_status";
    public static String scoreInfoTypeKey = "score_info_type";
    public static String scoreInfoIconKey = "score_info_icon";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UserUtils() {
    }

    /**
     * Never returns null; a missing or empty string gives an empty list. "a;b;c" reads back as [a,
     * b, c]. String.split drops trailing empty parts but keeps inner ones, so "a;;b" gives [a, "",
     * b].
     */
    public static List<String> getMakingsTags() {
        List<String> tags = new ArrayList<>();
        String tagStr = PreferenceManagerLite.getString(makingsTagKey);
        if (!TextUtils.isEmpty(tagStr)) {
            String[] array = tagStr.split(";");
            tags.addAll(Arrays.asList(array));
        }
        return tags;
    }

    // Stores at most the first three tags, joined by ';'
    public static void setMakingsTags(List<String> tags) {
        // Traces: [a, b, c, d] is stored as "a;b;c"; [a] is stored as "a"; a null or empty list
        // removes the key, after which getMakingsTags returns an empty list.
        if (tags != null && !tags.isEmpty()) {
            int size = tags.size();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 3; i++) {
                if (i >= size) {
                    break;
                }
                buffer.append(tags.get(i));
                // i < 2 stops a separator after the third tag, and i < size - 1 stops one after
                // the last tag when there are fewer than three. The result therefore never ends in
                // ';'. A tag that itself contains ';' comes back from getMakingsTags as several
                // tags.
                if (i < 2 && i < size - 1) {
                    buffer.append(";");
                }
            }
            PreferenceManagerLite.setString(makingsTagKey, buffer.toString());
        } else {
            PreferenceManagerLite.remove(makingsTagKey);
        }
    }

    public static void setOccupationTag(String str) {
        PreferenceManagerLite.setString(occupationTagKey, str);
    }

    public static String getOccupationTag() {
        return PreferenceManagerLite.getString(occupationTagKey);
    }

    public static void setHideCredentials(boolean isHide) {
        PreferenceManagerLite.setBoolean("hide_credentials", isHide);
    }

    public static void setHideRealname(boolean isHide) {
        PreferenceManagerLite.setBoolean("hide_realname", isHide);
    }

    /**
     * Written from the profile options in saveUserBean. When the key is absent, for example after
     * clearUserPrefs, it reads as false.
     */
    public static boolean isLinkPkRejected() {
        return PreferenceManagerLite.getBoolean("reject_linkpk", false);
    }

    public static boolean isOrderPkRejected() {
        // Stored as an int rather than a boolean. Only the value 1 counts as rejected; 0, a
        // missing key and any other number all read as false.
        int reject = PreferenceManagerLite.getInt("reject_orderpk", 0);
        return reject == 1 ? true : false;
    }

    public static boolean isSayHiRejected() {
        return PreferenceManagerLite.getBoolean("rejectSayHi", false);
    }

    public static void setSayHiRejected(boolean isReject) {
        PreferenceManagerLite.setBoolean("rejectSayHi", isReject);
    }

    public static void setLiveHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_live", isHidden);
    }

    public static boolean isLiveHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_live", false);
    }

    /** The user's points, as the server last gave them. */
    public static int getPoints() {
        return PreferenceManagerLite.getInt("user_points", 0);
    }

    public static void setFeedHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_feed", isHidden);
    }

    public static boolean isFeedHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_feed", false);
    }

    public static void setNearbyHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_nearby", isHidden);
    }

    public static boolean isNearbyHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_nearby", false);
    }

    public static void setUserHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_user", isHidden);
    }

    public static boolean isUserHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_user", false);
    }

    public static void setFollowingsStrangerHidden(boolean following_stranger) {
        PreferenceManagerLite.setBoolean("option_hidden_followings_stranger", following_stranger);
    }

    public static boolean isFollowingsStrangerHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_followings_stranger", false);
    }

    public static void setGiftRankHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_gift_rank", isHidden);
    }

    public static boolean isGiftRankHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_gift_rank", false);
    }

    /**
     * saveUserBean overwrites this flag on every save. It takes the value from the profile options
     * and then from the hidden-privilege map, or removes the key when there is no map.
     */
    public static void setMysteryManEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_mystery_man", enabled);
    }

    /** The hidden-privilege option of entering rooms invisibly (nobles only). */
    public static final String OPTION_INVISIBLE = "option_invisible";

    /**
     * The noble has chosen to enter rooms invisibly: its hidden privileges say "Y" for the
     * invisible option (any letter case), like the other profile options.
     */
    public static boolean isNobleInvisible() {
        // The stored JSON is parsed again on every call. Null comes back when nothing is stored,
        // and the method then returns false.
        HiddenPrivilegeBean privilege = getHiddenPrivilege();
        return privilege != null && privilege.hidden_profiles != null
                && "Y".equalsIgnoreCase(privilege.hidden_profiles.get(OPTION_INVISIBLE));
    }

    /**
     * The default is true, and it also applies when saveUserBean removed the key because the bean
     * had no hidden privilege. When a map is present, this reads true only if that map held "Y"
     * for option_mystery_man.
     */
    public static boolean isMysteryManEnabled() {
        return PreferenceManagerLite.getBoolean("option_mystery_man", true);
    }

    public static void setMobileBound(boolean hasMobile) {
        PreferenceManagerLite.setBoolean("hasmb", hasMobile);
    }

    public static boolean isMobileBound() {
        // A "mobile" source counts as bound whatever the "hasmb" flag says. The flag is consulted
        // only for other sources.
        if (TextUtils.equals(getSource(), "mobile")) {
            return true;
        }
        return PreferenceManagerLite.getBoolean("hasmb", false);
    }

    public static boolean hasPass() {
        return PreferenceManagerLite.getBoolean("haspass", false);
    }

    public static void setHasPass(boolean hasPass) {
        PreferenceManagerLite.setBoolean("haspass", hasPass);
    }

    /**
     * saveUserBean overwrites this flag with the hidden-privilege value, or removes it when there
     * is none. A value set here lasts only until the next save.
     */
    public static void setRoomAccessHidden(boolean privilege) {
        PreferenceManagerLite.setBoolean("option_hidden_room_access", privilege);
    }

    public static boolean isRoomAccessHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_room_access", false);
    }

    public static void setSendAmountHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_send_amount", isHidden);
    }

    /**
     * saveUserBean writes this key twice: first from the profile options, then from the
     * hidden-privilege map. The second write wins. When the bean has no map, the key is removed,
     * so this reads false. Example: map value "y" gives true, whatever the profile option said.
     */
    public static boolean isSendAmountHiddenFlag() {
        return PreferenceManagerLite.getBoolean("option_hidden_send_amount", false);
    }

    public static void setReceiverAmountHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_receiver_amount", isHidden);
    }

    public static boolean isReceiverAmountHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_receiver_amount", false);
    }

    public static void setReceiverAmountXsbHidden(boolean isHidden) {
        PreferenceManagerLite.setBoolean("option_hidden_receiver_amount_xsb", isHidden);
    }

    public static boolean isReceiverAmountXsbHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_receiver_amount_xsb", false);
    }

    public static void setTotalRankHidden(boolean hidden) {
        PreferenceManagerLite.setBoolean("option_hidden_total_rank", hidden);
    }

    public static boolean isTotalRankHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_total_rank", false);
    }

    public static void setHiddenOnlineStatus(boolean hidden) {
        PreferenceManagerLite.setBoolean(hiddenOnlineStatusKey, hidden);
    }

    public static boolean isHiddenOnlineStatus() {
        return PreferenceManagerLite.getBoolean(hiddenOnlineStatusKey, false);
    }

    public static String getTalentVerifiedDisplay() {
        // Falls back to a string resource when the key was never written. The same resource is the
        // reference value in isUserIdValid.
        return PreferenceManagerLite.getStringOrDefault("talent_verified_display", StringUtilsLite.getString(R.string.default_talent_display));
    }

    public static void setTalentVerifiedDisplay(String display) {
        PreferenceManagerLite.setString("talent_verified_display", display);
    }

    public static String getTalentVerifiedUrl() {
        // Falls back to a fixed page address until saveUserBean stores the talent_verification
        // url.
        return PreferenceManagerLite.getStringOrDefault("talent_verified_url", "http://talent.example/static/html/author/index.html");
    }

    public static void setTalentVerifiedUrl(String url) {
        PreferenceManagerLite.setString("talent_verified_url", url);
    }

    public static String getIdenSource() {
        // saveUserBean writes this key on every save, as an empty string when the bean's
        // iden_source is null, so both cases read as "".
        return PreferenceManagerLite.getStringOrDefault("iden_source", "");
    }

    public static boolean isSoundEnabled() {
        return PreferenceManagerLite.getBoolean("setting_sound", true);
    }

    public static void setSoundEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("setting_sound", enabled);
    }

    public static int getHiddenGuardRank() {
        // An int option, not a boolean. saveUserBean copies it from the profile options, and it
        // reads 0 when absent.
        return PreferenceManagerLite.getInt("option_hidden_guard_rank", 0);
    }

    public static void setHiddenGuardRank(int optionHiddenGuardRank) {
        PreferenceManagerLite.setInt("option_hidden_guard_rank", optionHiddenGuardRank);
    }

    public static boolean isYohooFansContributesRankHidden() {
        return PreferenceManagerLite.getBoolean("option_hidden_yohoo_fans_contributes_rank", false);
    }

    public static void setYohooFansContributesRankHidden(boolean hidden) {
        PreferenceManagerLite.setBoolean("option_hidden_yohoo_fans_contributes_rank", hidden);
    }

    public static String getLastSource() {
        // saveUserBean writes this key together with "source". clearUserPrefs never removes it, so
        // it keeps the last sign-in source across a sign-out, even when "source" itself is
        // removed.
        return PreferenceManagerLite.getString("LAST_SOURCE");
    }

    /**
     * An empty or null value is ignored and the earlier value kept. saveUserBean, however, writes
     * this key directly without that check.
     */
    public void setMbRegion(String mbRegion) {
        if (!TextUtils.isEmpty(mbRegion)) {
            PreferenceManagerLite.setString(mbRegionKey, mbRegion);
        }
    }

    public void setMbCode(String mbCode) {
        if (!TextUtils.isEmpty(mbCode)) {
            PreferenceManagerLite.setString(mbCodeKey, mbCode);
        }
    }

    public String getMbRegion() {
        // An empty stored value falls back to the library default. This also covers the empty
        // value that saveUserBean can write when the bean's mbregion is missing.
        String mbRegion = PreferenceManagerLite.getString(mbRegionKey);
        if (TextUtils.isEmpty(mbRegion)) {
            return StringUtilsLite.getDefaultMbRegion();
        }
        return mbRegion;
    }

    public String getMbCode() {
        // Same fallback as getMbRegion, but for the mobile code key.
        String mbCode = PreferenceManagerLite.getString(mbCodeKey);
        if (TextUtils.isEmpty(mbCode)) {
            return StringUtilsLite.getDefaultMbCode();
        }
        return mbCode;
    }

    /**
     * Locks twice, once through the method's static synchronization and once on UserUtils.class.
     * Both are the same monitor, so the nested lock is re-entrant and harmless. Every call returns
     * the same object.
     */
    public static synchronized UserUtils getInstance() {
        UserUtils userUtils;
        synchronized (UserUtils.class) {
            if (instance == null) {
                instance = new UserUtils();
            }
            userUtils = instance;
        }
        return userUtils;
    }

    /**
     * An openingPageStatus of 0 also removes haspass, source and phone_number; any other value
     * keeps them. Keys built with the uid as a suffix, such as the fly-screen, live-guide and
     * game-center entries, are handled only where shown. The fly-screen and live-guide entries
     * stay behind and are read again if the same uid signs in.
     */
    public static void clearUserPrefs(int openingPageStatus) {
        // getUserId() is read here, before "uid" is removed below. If this line ran after that
        // removal, the game-center key would be built from the cleared uid and the real entry
        // would stay behind.
        PreferenceManagerLite.remove(getUserId() + "show_game_center");
        PreferenceManagerLite.remove("option_hidden_send_amount");
        PreferenceManagerLite.remove("fake_uid");
        PreferenceManagerLite.remove("my_map_option");
        PreferenceManagerLite.remove("uid");
        PreferenceManagerLite.remove("display_uid");
        PreferenceManagerLite.remove("token");
        PreferenceManagerLite.remove("token_signature");
        PreferenceManagerLite.remove("nickname");
        PreferenceManagerLite.remove("avatar");
        PreferenceManagerLite.remove("avatar_m");
        PreferenceManagerLite.remove("avatar_1");
        PreferenceManagerLite.remove("avatar_o");
        PreferenceManagerLite.remove("signature");
        PreferenceManagerLite.remove("lives");
        PreferenceManagerLite.remove("praises");
        PreferenceManagerLite.remove("followings");
        PreferenceManagerLite.remove("followers");
        PreferenceManagerLite.remove("watches");
        PreferenceManagerLite.remove("hasmb");
        PreferenceManagerLite.remove("isnew");
        PreferenceManagerLite.remove("newbie");
        PreferenceManagerLite.remove("verifiedtype");
        PreferenceManagerLite.remove("realname");
        PreferenceManagerLite.remove("credentials");
        PreferenceManagerLite.remove("gender");
        PreferenceManagerLite.remove("location");
        PreferenceManagerLite.remove("astro");
        PreferenceManagerLite.remove("birthday");
        // Keeping these three keys for a non-zero status lets hasPass, getSource and the stored
        // phone number outlive the session.
        if (openingPageStatus == 0) {
            PreferenceManagerLite.remove("haspass");
            PreferenceManagerLite.remove("source");
            PreferenceManagerLite.remove("phone_number");
        }
        PreferenceManagerLite.remove("charm_hide_receiver");
        PreferenceManagerLite.remove("charm_hide_total_rank");
        PreferenceManagerLite.remove("verified");
        PreferenceManagerLite.remove("verifiedtype");
        PreferenceManagerLite.remove("realname");
        PreferenceManagerLite.remove("credentials");
        PreferenceManagerLite.remove("option_message");
        PreferenceManagerLite.remove(switchNoticeKey);
        PreferenceManagerLite.remove("reject_linkpk");
        PreferenceManagerLite.remove("option_mystery_man");
        PreferenceManagerLite.remove("option_notice");
        PreferenceManagerLite.remove("option_reply");
        PreferenceManagerLite.remove("option_dnd");
        PreferenceManagerLite.remove("option_follow");
        PreferenceManagerLite.remove("option_sixin");
        PreferenceManagerLite.remove("top_banner_silence");
        PreferenceManagerLite.remove("option_mention");
        PreferenceManagerLite.remove("option_followed_sixin");
        PreferenceManagerLite.remove("option_check_device");
        PreferenceManagerLite.remove("option_student");
        PreferenceManagerLite.remove("verified");
        PreferenceManagerLite.remove("verifiedresultstatus");
        PreferenceManagerLite.remove("verifiedresulturl");
        PreferenceManagerLite.remove("vs_status");
        PreferenceManagerLite.remove("vs_school");
        PreferenceManagerLite.remove("vs_verified");
        PreferenceManagerLite.remove("level");
        PreferenceManagerLite.remove("exp");
        PreferenceManagerLite.remove("charm_linked");
        PreferenceManagerLite.remove("charmlevel");
        PreferenceManagerLite.remove("tuhao_medal");
        PreferenceManagerLite.remove("qrcode");
        YoukeHelper.removeYoukeInfo(YoukeHelper.getYoukeInfo());
        PreferenceManagerLite.remove("option_group_message_notice");
        PreferenceManagerLite.remove("realname_status");
        PreferenceManagerLite.remove("realname_adult");
        PreferenceManagerLite.remove(defaultTagsKey);
        PreferenceManagerLite.remove(liveTagKey);
        PreferenceManagerLite.remove(makingsTagKey);
        PreferenceManagerLite.remove(occupationTagKey);
        PreferenceManagerLite.remove("authorlevel");
        PreferenceManagerLite.remove("authorexp");
        PreferenceManagerLite.remove("is_author_task");
        PreferenceManagerLite.remove("option_hidden_nearby");
        PreferenceManagerLite.remove("allowLink");
        PreferenceManagerLite.remove(bindMobileKey);
        PreferenceManagerLite.remove(authorTaskLimitKey);
        PreferenceManagerLite.remove(authorTaskFinishKey);
        PreferenceManagerLite.remove(mbRegionKey);
        PreferenceManagerLite.remove(mbCodeKey);
        PreferenceManagerLite.remove(welfareKey);
        PreferenceManagerLite.remove(sinceRegKey);
        PreferenceManagerLite.remove(signinStatusKey);
        PreferenceManagerLite.remove(signinOpenGiftKey);
        PreferenceManagerLite.remove(signinTotalDaysKey);
        PreferenceManagerLite.remove(equipmentsKey);
        PreferenceManagerLite.remove(hiddenPrivilegeKey);
        PreferenceManagerLite.remove("option_hidden_room_access");
        PreferenceManagerLite.remove("option_hidden_gift_rank");
        PreferenceManagerLite.remove("option_hidden_followings");
        PreferenceManagerLite.remove("option_hidden_followings_stranger");
        PreferenceManagerLite.remove(pengpengFollowKey);
        PreferenceManagerLite.remove("option_mystery_man");
        PreferenceManagerLite.remove(modifyGenderKey);
        PreferenceManagerLite.remove(nobleIdKey);
        PreferenceManagerLite.remove(mysteryIdKey);
        PreferenceManagerLite.remove("noble_invisible_dialog_not_show_again");
        PreferenceManagerLite.remove(scoreInfoTypeKey);
        PreferenceManagerLite.remove(scoreInfoIconKey);
        // The key and the cache are cleared together. Without the cache reset, getListIds would go
        // on returning the signed-out user's list.
        PreferenceManagerLite.remove("list_id");
        listIdCache = null;
    }

    /**
     * This and the getters below return their default only while the key is absent, that is before
     * the first saveUserBean whose bean has profiles, or after clearUserPrefs. Follow, dnd, reply,
     * message, sixin, mention, top-banner and student default to true; notice defaults to false.
     */
    public static boolean isFollowEnabled() {
        return PreferenceManagerLite.getBoolean("option_follow", true);
    }

    public static void setFollowEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_follow", enabled);
    }

    public static boolean isDndEnabled() {
        return PreferenceManagerLite.getBoolean("option_dnd", true);
    }

    public static void setDndEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_dnd", enabled);
    }

    public static boolean isNoticeEnabled() {
        return PreferenceManagerLite.getBoolean("option_notice", false);
    }

    public static void setNoticeEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_notice", enabled);
    }

    public static boolean isReplyEnabled() {
        return PreferenceManagerLite.getBoolean("option_reply", true);
    }

    public static void setReplyEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_reply", enabled);
    }

    public static boolean isMessageEnabled() {
        return PreferenceManagerLite.getBoolean("option_message", true);
    }

    public static void setMessageEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_message", enabled);
    }

    public static boolean isSiXinEnabled() {
        return PreferenceManagerLite.getBoolean("option_sixin", true);
    }

    public static void setSiXinEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_sixin", enabled);
    }

    public static boolean isTopBannerSilenced() {
        return PreferenceManagerLite.getBoolean("top_banner_silence", true);
    }

    public static boolean isDeviceChecked() {
        return PreferenceManagerLite.getBoolean("option_check_device", false);
    }

    public static void setDeviceChecked(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_check_device", enabled);
    }

    public static void setTopBannerSilence(boolean enabled) {
        PreferenceManagerLite.setBoolean("top_banner_silence", enabled);
    }

    public static boolean isMentionEnabled() {
        return PreferenceManagerLite.getBoolean("option_mention", true);
    }

    public static void setMentionEnabled(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_mention", enabled);
    }

    public static boolean isFollowedBySiXin() {
        return PreferenceManagerLite.getBoolean("option_followed_sixin", false);
    }

    public static void setFollowedBySiXin(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_followed_sixin", enabled);
    }

    /**
     * saveUserBean fills this key from the bean's isShowSchool() rather than from its profile map.
     */
    public static boolean isStudent() {
        return PreferenceManagerLite.getBoolean("option_student", true);
    }

    public static void setStudent(boolean enabled) {
        PreferenceManagerLite.setBoolean("option_student", enabled);
    }

    /**
     * Written only when the bean carries a verifiedresult, so a bean without one keeps the earlier
     * status and url.
     */
    public static int getVerifiedResultStatus() {
        return PreferenceManagerLite.getInt("verifiedresultstatus", 0);
    }

    public static void setVerifiedResultStatus(int status) {
        PreferenceManagerLite.setInt("verifiedresultstatus", status);
    }

    public static String getVerifiedResultUrl() {
        return PreferenceManagerLite.getString("verifiedresulturl");
    }

    /**
     * True exactly when the last saved vs_status was 2. saveUserBean rewrites this flag on every
     * save.
     */
    public static boolean isVsVerified() {
        return PreferenceManagerLite.getBoolean("vs_verified", false);
    }

    public static int getVsStatus() {
        return PreferenceManagerLite.getInt("vs_status", 0);
    }

    public static boolean isSigninStatus() {
        return PreferenceManagerLite.getBoolean(signinStatusKey, false);
    }

    /**
     * Defaults to true. The signin keys change only when the saved bean has a signin block.
     */
    public static boolean isSigninOpenGift() {
        return PreferenceManagerLite.getBoolean(signinOpenGiftKey, true);
    }

    public static int getFlyFreeNum() {
        // Example: user id "42" reads the key "fly_free_num_42". The id is read at call time, so
        // the count follows whichever user is signed in.
        return PreferenceManagerLite.getInt(flyFreeNumKey + "_" + getUserId(), 0);
    }

    public static void setFlyFreeNum(int count) {
        PreferenceManagerLite.setInt(flyFreeNumKey + "_" + getUserId(), count);
    }

    /**
     * Empty or null content leaves the clipboard untouched and shows the copy_empty toast.
     * Otherwise the clip is set, and the caller's toast text is shown if it is non-empty; if not,
     * the copy_success resource is shown.
     */
    public static void copyToClipboard(String content, String manualToast) {
        if (!TextUtils.isEmpty(content)) {
            ClipboardManager cmb = (ClipboardManager) AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(StringUtilsLite.getString(R.string.copy_label), content));
            if (!TextUtils.isEmpty(manualToast)) {
                ToastUtils.showToast(AppEnvLite.getContext(), manualToast);
            } else {
                ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.copy_success);
            }
        } else {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.copy_empty);
        }
    }

    @Nullable
    public static AuchorBean getCurrentAuchorBean() {
        AuchorMeBean being = null;
        if (isLogin()) {
            being = new AuchorMeBean();
            being.uid = getUserId();
            being.display_uid = getDisplayUid();
            being.nickname = getNickname();
            being.avatar = getAvatar();
            being.avatar_m = getAvatarMedium();
            being.avatar_l = getAvatarLarge();
            being.signature = getSignature();
            being.vs_status = getVsStatus();
            being.equipments = getEquipments();
            being.hidden_privilege = getHiddenPrivilege();
            // Set to true on every call, with no stored value behind it.
            being.vehicle_enable = true;
            being.newbiew = isNewbie();
            being.show_live_guide = getShowLiveGuide();
            // The noble block is attached only when a noble id is stored. Its mystery_online comes
            // from the option_mystery_man flag, which defaults to true.
            if (!TextUtils.isEmpty(getNobleId())) {
                NobleBean noble = new NobleBean();
                noble.id = getNobleId();
                noble.mystery_online = UserUtils.isMysteryManEnabled();
                noble.mystery_id = getMysteryId();
                being.noble = noble;
            }
            if (UserUtils.isVerified()) {
                being.verifiedinfo = new VerifiedBean();
                being.verifiedinfo.type = UserUtils.getVerifiedInfoType();
                being.verifiedinfo.credentials = UserUtils.getVerifiedCredentials();
                being.verifiedinfo.realname = UserUtils.getVerifiedRealname();
            }
            // Example: a stored value of 3 gives a one-item medal list holding MedalBean("tuhao",
            // "3"). A value of 0 or below leaves medal unset.
            int tuhaoMedal = UserUtils.getTuHaoMedal();
            if (tuhaoMedal > 0) {
                ArrayList<MedalBean> beans = new ArrayList<>();
                MedalBean bean = new MedalBean("tuhao", String.valueOf(tuhaoMedal));
                beans.add(bean);
                being.medal = beans;
            }
            being.is_modify_gender = UserUtils.isModifyGender();
            String score_icon = UserUtils.getScoreInfoIcon();
            // score_info is built only when an icon is stored. Its type then falls back to 1 if
            // the type key is missing.
            if (!TextUtils.isEmpty(score_icon)) {
                ScoreInfo score_info = new ScoreInfo();
                score_info.icon = UserUtils.getScoreInfoIcon();
                score_info.type = UserUtils.getScoreInfoType();
                being.score_info = score_info;
            }
        }
        return being;
    }

    public static String buildProfileUrl(String uid) {
        return String.format(profileUrlFormat, uid);
    }

    /**
     * info must not be null, because its fields are read at once. Most strings are written only
     * when non-empty and most counters only when non-zero, so such fields keep earlier values.
     * Booleans, level, exp and several status fields are written on every save, so zero or false
     * does overwrite them.
     */
    public static void saveUserBean(AuchorMeBean info) {
        // display_uid is removed first, so a bean without one clears the old value. The other
        // string fields that follow keep theirs instead.
        PreferenceManagerLite.remove("display_uid");
        if (!TextUtils.isEmpty(info.display_uid)) {
            PreferenceManagerLite.setString("display_uid", info.display_uid);
        }
        if (!TextUtils.isEmpty(info.fake_uid)) {
            PreferenceManagerLite.setString("fake_uid", info.fake_uid);
        }
        if (!TextUtils.isEmpty(info.token)) {
            PreferenceManagerLite.setString("token", info.token);
        }
        if (!TextUtils.isEmpty(info.sign)) {
            setSign(info.sign);
        }
        if (!TextUtils.isEmpty(info.nickname)) {
            PreferenceManagerLite.setString("nickname", info.nickname);
        }
        if (!TextUtils.isEmpty(info.avatar)) {
            PreferenceManagerLite.setString("avatar", info.avatar);
        }
        if (!TextUtils.isEmpty(info.avatar_l)) {
            PreferenceManagerLite.setString("avatar_1", info.avatar_l);
        }
        if (!TextUtils.isEmpty(info.avatar_o)) {
            PreferenceManagerLite.setString("avatar_o", info.avatar_o);
        }
        if (!TextUtils.isEmpty(info.signature)) {
            PreferenceManagerLite.setString("signature", info.signature);
        }
        if (info.lives != 0) {
            PreferenceManagerLite.setInt("lives", info.lives);
        }
        if (info.praises != 0) {
            PreferenceManagerLite.setLong("praises", info.praises);
        }
        if (info.followings != 0) {
            PreferenceManagerLite.setInt("followings", info.followings);
        }
        if (info.followers != 0) {
            PreferenceManagerLite.setInt("followers", info.followers);
        }
        if (info.watches != 0) {
            PreferenceManagerLite.setInt("watches", info.watches);
        }
        // LAST_SOURCE is written alongside source so it can outlive clearUserPrefs, which leaves
        // that key alone.
        if (!TextUtils.isEmpty(info.source)) {
            PreferenceManagerLite.setString("source", info.source);
            PreferenceManagerLite.setString("LAST_SOURCE", info.source);
        }
        if (!TextUtils.isEmpty(info.qrcode)) {
            PreferenceManagerLite.setString("qrcode", info.qrcode);
        }
        if (info.since_reg != 0) {
            PreferenceManagerLite.setLong(sinceRegKey, info.since_reg);
        }
        // These values are written unconditionally, so false in the bean overwrites an earlier
        // true.
        setRealnameStatus(info.iscert);
        setRealnameAdult(info.isadult);
        PreferenceManagerLite.setBoolean("verified", info.verified);
        PreferenceManagerLite.setBoolean("haspass", info.haspass);
        PreferenceManagerLite.setBoolean("charm_hide_receiver", !info.charm_hide_receiver);
        PreferenceManagerLite.setBoolean("charm_hide_total_rank", info.charm_hide_total_rank);

        setYohooFansContributesRankHidden(info.hidden_yohoo_fans_contributes_rank);

        PreferenceManagerLite.setBoolean("verified", info.verified);

        // The whole option block runs only when profiles is present. A bean without profiles
        // leaves every stored option unchanged.
        if (info.profiles != null) {
            PreferenceManagerLite.setBoolean("option_follow", info.profiles.getOptionFollow());
            PreferenceManagerLite.setBoolean("option_dnd", info.profiles.getOptionDnd());
            PreferenceManagerLite.setBoolean("option_notice", info.profiles.getOptionNotice());
            PreferenceManagerLite.setBoolean("option_reply", info.profiles.getOptionReply());
            PreferenceManagerLite.setBoolean("option_message", info.profiles.getOptionOfficial());
            PreferenceManagerLite.setBoolean("reject_linkpk", info.profiles.getRejectLinkPk());
            PreferenceManagerLite.setInt("option_hidden_guard_rank", info.profiles.getOptionHiddenGuardRank());
            PreferenceManagerLite.setBoolean("option_sixin", info.profiles.getOptionSiXin());
            PreferenceManagerLite.setBoolean("top_banner_silence", info.profiles.getOptionBanner());
            PreferenceManagerLite.setBoolean("option_check_device", info.profiles.getCheckDevice());
            PreferenceManagerLite.setString("timezone", info.profiles.timezone);
            PreferenceManagerLite.setBoolean("option_followed_sixin", info.profiles.getOptionFollowedSiXin());
            PreferenceManagerLite.setBoolean("option_student", info.isShowSchool());
            PreferenceManagerLite.setBoolean("option_hidden_nearby", info.profiles.getOptionHiddenNearby());
            PreferenceManagerLite.setBoolean("allowLink", info.profiles.getAllowLink());
            PreferenceManagerLite.setBoolean(hiddenOnlineStatusKey, info.profiles.getOptionHiddenOnlineStatus());
            PreferenceManagerLite.setBoolean(switchNoticeKey, info.profiles.getSwitchNotice());
            PreferenceManagerLite.setBoolean("option_mystery_man", info.profiles.getOptionMysteryMan());
            setSendAmountHidden(info.profiles.getOptionHiddenGiveBeans());
            setLiveHidden(info.profiles.getOptionHiddenNearbyLive());
            setFeedHidden(info.profiles.getOptionHiddenNearbyFeed());
            setUserHidden(info.profiles.getOptionHiddenNearbyUser());
            setUseRecommendValue(info.profiles.getOptionUseRecommend());
            PreferenceManagerLite.setBoolean(pengpengFollowKey, info.profiles.getOptionPengpengFollow());
            setReceiverAmountHidden(info.profiles.getOptionHiddenGetGold());
            setReceiverAmountXsbHidden(info.profiles.getOptionHiddenGetValue());
            setTotalRankHidden(info.profiles.getOptionHiddenTotalTank());
            setSayHiRejected(info.profiles.getRejectSayHello());
            PreferenceManagerLite.setString("cpa_code", info.profiles.cpa_code);
        }
        // Both branches write the type and name. Without verifiedinfo, credentials becomes "" and
        // official becomes false, so old credentials do not linger.
        if (info.verifiedinfo != null) {
            PreferenceManagerLite.setInt("verifiedtype", info.getVerifiedType());
            PreferenceManagerLite.setString("realname", info.getVerifiedName());
            PreferenceManagerLite.setString("credentials", info.getVerifiedDes());
            PreferenceManagerLite.setBoolean("official", info.isOfficial());
        } else {
            PreferenceManagerLite.setInt("verifiedtype", info.getVerifiedType());
            PreferenceManagerLite.setString("realname", info.getVerifiedName());
            PreferenceManagerLite.setString("credentials", "");
            PreferenceManagerLite.setBoolean("official", false);
        }
        if (info.talent_verification != null) {
            setTalentVerifiedUrl(info.talent_verification.url);
            setTalentVerifiedDisplay(info.talent_verification.display);
        }

        if (!TextUtils.isEmpty(info.gender)) {
            PreferenceManagerLite.setString("gender", info.gender);
        }
        if (!TextUtils.isEmpty(info.astro)) {
            PreferenceManagerLite.setString("astro", info.astro);
        }
        if (!TextUtils.isEmpty(info.birthday)) {
            PreferenceManagerLite.setString("birthday", info.birthday);
        }
        if (!TextUtils.isEmpty(info.location)) {
            PreferenceManagerLite.setString("location", info.location);
        }
        // Level and exp are written even when zero. The tuhao medal changes only when the bean has
        // a medal list.
        setLevel(info.level);
        if (info.medal != null) {
            setTuHaoMedal(info.getTuHaoMedal());
        }
        setExp(info.exp);

        if (info.verifiedresult != null) {
            PreferenceManagerLite.setInt("verifiedresultstatus", info.verifiedresult.status);
            PreferenceManagerLite.setString("verifiedresulturl", info.verifiedresult.url);
        }
        if (!TextUtils.isEmpty(info.usign)) {
            setUsign(info.usign);
        }
        // vs_status 2 sets vs_verified and keeps vs_school if it is non-empty. Any other status
        // clears both; for example status 1 with a school still stores "".
        if (info.vs_status == 2) {
            PreferenceManagerLite.setBoolean("vs_verified", true);
        } else {
            PreferenceManagerLite.setBoolean("vs_verified", false);
        }
        PreferenceManagerLite.setInt("vs_status", info.vs_status);
        if (info.vs_status == 2 && !TextUtils.isEmpty(info.vs_school)) {
            PreferenceManagerLite.setString("vs_school", info.vs_school);
        } else {
            PreferenceManagerLite.setString("vs_school", "");
        }

        if (info.iden_source != null) {
            PreferenceManagerLite.setString("iden_source", info.iden_source);
        } else {
            PreferenceManagerLite.setString("iden_source", "");
        }

        // The three tag keys are removed first, so the bean's tags replace the stored set instead
        // of merging with it. Only the first live tag, the first occupation tag and up to three
        // makings tags are kept.
        PreferenceManagerLite.remove(liveTagKey);
        PreferenceManagerLite.remove(makingsTagKey);
        PreferenceManagerLite.remove(occupationTagKey);
        if (info.tags != null) {
            if (info.tags.live != null && info.tags.live.size() > 0) {
                PreferenceManagerLite.setString(liveTagKey, info.tags.live.get(0));
            }
            if (info.tags.makings != null && info.tags.makings.size() > 0) {
                setMakingsTags(info.tags.makings);
            }
            if (info.tags.occupation != null && info.tags.occupation.size() > 0) {
                PreferenceManagerLite.setString(occupationTagKey, info.tags.occupation.get(0));
            }
        }

        // Zero means "not sent" for these counters, so earlier author level, author exp and charm
        // level values survive a bean that omits them.
        if (info.authorlevel != 0) {
            setAuthorLevel(info.authorlevel);
        }
        if (info.authorexp != 0) {
            setAuthorExp(info.authorexp);
        }

        setCharmLinked(info.charm_linked);
        if (info.charmlevel != 0) {
            setCharmLevel(info.charmlevel);
        }
        setAuthorTask(info.is_author_task);
        PreferenceManagerLite.setInt(welfareKey, info.is_welfare);
        if (info.open_author_task != null) {
            PreferenceManagerLite.setInt(authorTaskLimitKey, info.open_author_task.limit);
            PreferenceManagerLite.setInt(authorTaskFinishKey, info.open_author_task.finish);
        }
        // Written unconditionally, so an empty value here is covered by the fallback in
        // getMbRegion and getMbCode.
        PreferenceManagerLite.setString(mbRegionKey, info.mbregion);
        PreferenceManagerLite.setString(mbCodeKey, info.mbcode);

        if (info.signin != null) {
            PreferenceManagerLite.setBoolean(signinStatusKey, info.signin.status);
            PreferenceManagerLite.setBoolean(signinOpenGiftKey, info.signin.openGift);
            PreferenceManagerLite.setInt(signinTotalDaysKey, info.signin.totaldays);
        }
        // Equipments are kept only when the bean's appname matches this app's name and equipments
        // is present. Otherwise the key is removed and getEquipments returns null. An empty JSON
        // result leaves the old value in place.
        if (TextUtils.equals(AppEnvLite.getAppName(), info.appname) && info.equipments != null) {
            String equipmentsString = JSONUtils.toJson(info.equipments);
            if (!TextUtils.isEmpty(equipmentsString)) {
                PreferenceManagerLite.setString(equipmentsKey, equipmentsString);
            }
        } else {
            PreferenceManagerLite.remove(equipmentsKey);
        }
        // With a map, the JSON is stored and seven flags are recomputed from it. This overrides
        // the values written from profiles earlier in this method. Without a map, all eight keys
        // are removed, so their getters fall back to their defaults.
        if (info.hidden_privilege != null) {
            String hiddenPrivilegeString = JSONUtils.toJson(info.hidden_privilege);
            if (!TextUtils.isEmpty(hiddenPrivilegeString)) {
                PreferenceManagerLite.setString(hiddenPrivilegeKey, hiddenPrivilegeString);
            }
            PreferenceManagerLite.setBoolean("option_hidden_room_access", isRoomAccessHiddenInProfiles(info.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_hidden_gift_rank", isGiftRankHiddenInProfiles(info.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_hidden_followings", isFollowingsHidden(info.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_hidden_followings_stranger", isFollowingsStrangerHiddenInProfiles(info.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_mystery_man", isMysteryMan(info.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_hidden_send_amount", isSendAmountHidden(info.hidden_privilege.hidden_profiles));
            // This flag records whether the key is present at all, whatever its value. Example:
            // {"option_hidden_send_amount": "N"} stores false for the flag and true for ishow.
            PreferenceManagerLite.setBoolean("option_hidden_send_amount_ishow", hasSendAmountKey(info.hidden_privilege.hidden_profiles));
        } else {
            PreferenceManagerLite.remove(hiddenPrivilegeKey);
            PreferenceManagerLite.remove("option_hidden_room_access");
            PreferenceManagerLite.remove("option_hidden_gift_rank");
            PreferenceManagerLite.remove("option_hidden_followings");
            PreferenceManagerLite.remove("option_hidden_followings_stranger");
            PreferenceManagerLite.remove("option_mystery_man");
            PreferenceManagerLite.remove("option_hidden_send_amount");
            PreferenceManagerLite.remove("option_hidden_send_amount_ishow");
        }
        PreferenceManagerLite.setBoolean(modifyGenderKey, info.is_modify_gender);
        // Without a noble, the three keys are removed, so getNobleId returns what the preference
        // layer gives for a missing key. getCurrentAuchorBean then skips the noble block when that
        // value is empty.
        if (info.noble != null) {
            PreferenceManagerLite.setString(nobleIdKey, info.noble.id);
            PreferenceManagerLite.setString(mysteryIdKey, info.noble.mystery_id);
            PreferenceManagerLite.setBoolean(mysteryOnlineKey, info.noble.mystery_online);
        } else {
            PreferenceManagerLite.remove(nobleIdKey);
            PreferenceManagerLite.remove(mysteryIdKey);
            PreferenceManagerLite.remove(mysteryOnlineKey);
        }
        // Written only when present; a bean without score_info leaves the stored type and icon
        // untouched.
        if (info.score_info != null) {
            PreferenceManagerLite.setInt(scoreInfoTypeKey, info.score_info.type);
            PreferenceManagerLite.setString(scoreInfoIconKey, info.score_info.icon);
        }
        // A null or empty list removes the key, so getListIds returns null afterwards.
        if (info.list_id != null && !info.list_id.isEmpty()) {
            PreferenceManagerLite.setString("list_id", JSONUtils.toJson(info.list_id));
        } else {
            PreferenceManagerLite.remove("list_id");
        }
        // The wall and its details are replaced only by non-empty lists; an empty or missing list
        // keeps the stored one.
        if (info.wall != null && !info.wall.isEmpty()) {
            setPicWall(info.wall);
        }
        if (info.wallDetail != null && !info.wallDetail.isEmpty()) {
            setWallDetails(info.wallDetail);
        }
        // The cache is reset after list_id has been rewritten, so the next getListIds call parses
        // the new value.
        listIdCache = null;

        // Called last, after every preference above has been written from the same bean.
        VoiceSignatureManager.updateFromUser(info);
    }

    public static int getTuHaoMedal() {
        return PreferenceManagerLite.getInt("tuhao_medal", 0);
    }

    public static void setTuHaoMedal(int value) {
        PreferenceManagerLite.setInt("tuhao_medal", value);
    }

    public static int getAuthorTask() {
        return PreferenceManagerLite.getInt("is_author_task", 0);
    }

    public static void setAuthorTask(int author_task) {
        PreferenceManagerLite.setInt("is_author_task", author_task);
    }

    public static int getAuthorLevel() {
        return PreferenceManagerLite.getInt("authorlevel", 0);
    }

    public static void setAuthorLevel(int level) {
        PreferenceManagerLite.setInt("authorlevel", level);
    }

    public static int getScoreInfoType() {
        // Defaults to 1 when no score info has been saved.
        return PreferenceManagerLite.getInt(scoreInfoTypeKey, 1);
    }

    public static String getScoreInfoIcon() {
        // Returns null rather than an empty string when the key is absent. getCurrentAuchorBean
        // relies on that to skip score_info.
        return PreferenceManagerLite.getStringOrDefault(scoreInfoIconKey, null);
    }

    public static void setAuthorExp(long exp) {
        PreferenceManagerLite.setLong("authorexp", exp);
    }

    /** Whether pop windows pushed by the server (type 274) may show: the user's switch, on by default. */
    public static boolean canShowPopWindow() {
        return PreferenceManagerLite.getBoolean("pop_window_enabled", true);
    }

    public static void setAuthorTaskFinish(int finish) {
        PreferenceManagerLite.setInt(authorTaskFinishKey, finish);
    }

    public static void setAuthorTaskLimit(int limit) {
        PreferenceManagerLite.setInt(authorTaskLimitKey, limit);
    }

    public static void setCharmLevel(int charmlevel) {
        PreferenceManagerLite.setInt("charmlevel", charmlevel);
    }

    public static boolean isUserIdValid() {
        // Valid only when the display uid is non-empty and differs from the default talent display
        // resource string.
        String uid = getDisplayUid();
        return !TextUtils.isEmpty(uid) && !StringUtilsLite.getString(R.string.default_talent_display).equals(uid);
    }

    public static void setAstro(String astro) {
        PreferenceManagerLite.setString("astro", astro);
    }

    public static void setGender(String gender) {
        PreferenceManagerLite.setString("gender", gender);
    }

    public static void setNickname(String nickname) {
        PreferenceManagerLite.setString("nickname", nickname);
    }

    public static void setPhoneNumber(String code) {
        PreferenceManagerLite.setString("phone_number", code);
    }

    public static void setSource(String source) {
        PreferenceManagerLite.setString("source", source);
    }

    public static void setAvatar(String url) {
        PreferenceManagerLite.setString("avatar", url);
    }

    public static void setPicWall(List<String> url) {
        PreferenceManagerLite.setString("pic_wall", JSONUtils.toJson(url));
    }

    public static void setWallDetails(List<WallDetail> wallDetails) {
        PreferenceManagerLite.setString("pic_wall_detail", JSONUtils.toJson(wallDetails));
    }

    public static List<WallDetail> getWallDetails() {
        // Null when the key was never written. Otherwise the result is whatever
        // JSONUtils.fromJsonArray gives for the stored text.
        String details = PreferenceManagerLite.getString("pic_wall_detail");
        if (details != null) {
            return JSONUtils.fromJsonArray(WallDetail[].class, details);
        }
        return null;
    }

    public static void setAvatarLarge(String url) {
        PreferenceManagerLite.setString("avatar_1", url);
    }

    public static void setAvatarMedium(String url) {
        PreferenceManagerLite.setString("avatar_m", url);
    }

    public static void setAvatarOriginal(String url) {
        PreferenceManagerLite.setString("avatar_o", url);
    }

    public static void setBirthday(String birthday) {
        PreferenceManagerLite.setString("birthday", birthday);
    }

    public static String getBirthday() {
        return PreferenceManagerLite.getString("birthday");
    }

    public static void setCharmLinked(boolean isLinked) {
        PreferenceManagerLite.setBoolean("charm_linked", isLinked);
    }

    public static void setExp(long exp) {
        PreferenceManagerLite.setLong("exp", exp);
    }

    public static void setLevel(int level) {
        PreferenceManagerLite.setInt("level", level);
    }

    public static void setLocation(String location) {
        PreferenceManagerLite.setString("location", location);
    }

    public static boolean isNew() {
        return PreferenceManagerLite.getBoolean("isnew", false);
    }

    public static void setNew(boolean isnew) {
        PreferenceManagerLite.setBoolean("isnew", isnew);
    }

    public static void setNewbie(boolean newbie) {
        PreferenceManagerLite.setBoolean("newbie", newbie);
    }

    public static void setSignature(String signature) {
        PreferenceManagerLite.setString("signature", signature);
    }

    public static boolean isRealnameAdult() {
        // Defaults to true until saveUserBean writes the bean's isadult value.
        return PreferenceManagerLite.getBoolean("realname_adult", true);
    }

    public static void setRealnameAdult(boolean status) {
        PreferenceManagerLite.setBoolean("realname_adult", status);
    }

    public static void setRealnameStatus(boolean status) {
        PreferenceManagerLite.setBoolean("realname_status", status);
    }

    public static String getSource() {
        return PreferenceManagerLite.getString("source");
    }

    /**
     * Like the checks below, this is true only for a non-null map whose value for the key equals
     * "Y" ignoring case. "y" gives true; "N", a missing key or a null map give false.
     */
    public static boolean isMysteryMan(HashMap<String, String> option) {
        return (option != null && "Y".equalsIgnoreCase(option.get("option_mystery_man")));
    }

    public static boolean isGiftRankHiddenInProfiles(HashMap<String, String> option) {
        return (option != null && "Y".equalsIgnoreCase(option.get("option_hidden_gift_rank")));
    }

    public static boolean isFollowingsHidden(HashMap<String, String> option) {
        return (option != null && "Y".equalsIgnoreCase(option.get("option_hidden_followings")));
    }

    public static boolean isFollowingsStrangerHiddenInProfiles(HashMap<String, String> option) {
        return (option != null && "Y".equalsIgnoreCase(option.get("option_hidden_followings_stranger")));
    }

    public static boolean isRoomAccessHiddenInProfiles(HashMap<String, String> option) {
        return (option != null && "Y".equalsIgnoreCase(option.get("option_hidden_room_access")));
    }

    public static boolean isSendAmountHidden(HashMap<String, String> option) {
        return (option != null && "Y".equalsIgnoreCase(option.get("option_hidden_send_amount")));
    }

    /**
     * Tests only whether the key is present, whatever its value. The loop gives the same answer as
     * containsKey on the map.
     */
    public static boolean hasSendAmountKey(HashMap<String, String> option) {
        if (option != null) {
            Set<String> keySet = option.keySet();
            for (String key : keySet) {
                if ("option_hidden_send_amount".equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getShowLiveGuide() {
        // The key carries the current user id, so each account on the device has its own value. It
        // reads 0 until set.
        int isShow = PreferenceManagerLite.getInt("show_live_guide_" + getUserId(), 0);
        return isShow;
    }

    public static void setShowLiveGuide(int value) {
        PreferenceManagerLite.setInt("show_live_guide_" + getUserId(), value);
    }

    public static EquipmentsBean getEquipments() {
        // Parsed again on every call. Null when nothing is stored or after saveUserBean removed
        // the key for another app name.
        String equipmentsString = PreferenceManagerLite.getString(equipmentsKey);
        if (!TextUtils.isEmpty(equipmentsString)) {
            return JSONUtils.fromJson(EquipmentsBean.class, equipmentsString);
        }
        return null;
    }

    public static HiddenPrivilegeBean getHiddenPrivilege() {
        String hiddenPrivilegeString = PreferenceManagerLite.getString(hiddenPrivilegeKey);
        if (!TextUtils.isEmpty(hiddenPrivilegeString)) {
            return JSONUtils.fromJson(HiddenPrivilegeBean.class, hiddenPrivilegeString);
        }
        return null;
    }

    public static boolean isModifyGender() {
        return PreferenceManagerLite.getBoolean(modifyGenderKey, false);
    }

    /**
     * Sets the flag to false rather than removing it. The next saveUserBean overwrites it again
     * from is_modify_gender.
     */
    public static void resetModifyGender() {
        PreferenceManagerLite.setBoolean(modifyGenderKey, false);
    }

    // Another user's profile is hidden from non-fans when the stranger-followings privilege is set
    public static boolean shouldHideProfile(AuchorBean feedAuthorBean) {
        if (feedAuthorBean == null) {
            return false;
        }

        if (TextUtils.equals(feedAuthorBean.getUid(), getUserId())) {
            return false;
        }
        if (feedAuthorBean.hidden_privilege == null) {
            return false;
        }

        if (!feedAuthorBean.isfaned && isFollowingsStrangerHiddenInProfiles(feedAuthorBean.hidden_privilege.hidden_profiles)) {
            return true;
        }
        return false;
    }

    public static String getNobleId() {
        return PreferenceManagerLite.getString(nobleIdKey);
    }

    public static String getMysteryId() {
        return PreferenceManagerLite.getString(mysteryIdKey);
    }

    public static boolean isSwitchNoticeOn() {
        // Defaults to true. saveUserBean overwrites it whenever the bean has profiles, and
        // clearUserPrefs removes it.
        return PreferenceManagerLite.getBoolean(switchNoticeKey, true);
    }

    public static List<String> getListIds() {
        // Returns the cached list when there is one. When nothing usable is stored, the result is
        // null, and every later call reads and parses the preference again until a non-empty list
        // appears. Callers must handle null.
        if (listIdCache == null) {
            String ids = PreferenceManagerLite.getString("list_id");
            if (!TextUtils.isEmpty(ids)) {
                List<String> list = JSONUtils.fromJsonArray(String[].class, ids);
                if (list != null && !list.isEmpty()) {
                    listIdCache = list;
                }
            }
        }
        return listIdCache;
    }

    public static void setSwitchNotice(boolean status) {
        PreferenceManagerLite.setBoolean(switchNoticeKey, status);
    }

    /**
     * The user's fly-screen cards, as the wallet last reported them (per uid).
     */
    public static int getFlyCardCount() {
        // Per-user key, for example "fly_card_num_42" for user id 42. It reads 0 when never
        // written.
        return PreferenceManagerLite.getInt("fly_card_num_" + getUserId(), 0);
    }
}
