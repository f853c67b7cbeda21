/*
 * Adds the signed-in user's own data to the public profile, in public fields the parser fills.
 * Related values sit in small nested classes. Profiles turns its "Y"/"N" strings into booleans
 * through one private helper; the guard-rank option stays an int.
 */
package com.bralefen.bean;

/**
 * The signed-in user's own profile as the server sends it: the public profile (AuchorBean) and
 * what only the user sees (token, settings, tasks, verification state).
 */
public class AuchorMeBean extends AuchorBean {
    /**
     * Object fields stay null and primitives stay 0 or false when the data leaves them out, so
     * readers must handle a null token.
     */
    public String token;
    public String sign;
    public String usign;
    public String source;
    public String qrcode;
    public String iden_source;
    public String mbcode;
    public String mbregion;
    public long since_reg;
    public boolean iscert;
    public boolean isadult;
    public boolean haspass;
    public boolean charm_hide_receiver;
    public boolean charm_hide_total_rank;
    public boolean is_modify_gender;
    /**
     * These are ints, not booleans, so any number the data sends passes through unchanged.
     */
    public int is_author_task;
    public int is_welfare;
    /**
     * Each nested object is null when absent; check it before reading a member such as
     * signin.totaldays.
     */
    public AuthorTask open_author_task;
    public Signin signin;
    public TalentVerification talent_verification;
    public VerifiedResult verifiedresult;
    /**
     * When this is null, no option can be read, so callers must check it before calling any
     * getter.
     */
    public Profiles profiles;

    /**
     * The user's author task: how many may be done and how many are.
     */
    public static class AuthorTask {
        public int limit;
        public int finish;
    }

    /**
     * The daily sign-in: signed today (status), gift opened, days signed in all.
     */
    public static class Signin {
        public boolean status;
        public boolean openGift;
        public int totaldays;
    }

    /**
     * The talent verification: its page and the text shown for it.
     */
    public static class TalentVerification {
        public String url;
        public String display;
    }

    /**
     * The state of a verification request and its page.
     */
    public static class VerifiedResult {
        public int status;
        public String url;
    }

    /**
     * The user's settings; each option is "Y" (on) or "N" (off), in any letter case.
     */
    public static class Profiles {
        public String cpa_code;
        public String timezone;
        /**
         * Kept as an int and returned unchanged by getOptionHiddenGuardRank, unlike the String
         * options below.
         */
        public int option_hidden_guard_rank;
        public String option_follow;
        public String option_dnd;
        public String option_notice;
        public String option_reply;
        public String option_official;
        public String reject_linkpk;
        public String option_sixin;
        public String option_banner;
        public String option_check_device;
        public String option_followed_sixin;
        public String option_hidden_nearby;
        public String allow_link;
        public String option_hidden_online_status;
        public String switch_notice;
        public String option_mystery_man;
        public String option_hidden_give_beans;
        public String option_hidden_nearby_live;
        public String option_hidden_nearby_feed;
        public String option_hidden_nearby_user;
        public String option_use_recommend;
        public String option_pengpeng_follow;
        public String option_hidden_get_gold;
        public String option_hidden_get_value;
        public String option_hidden_total_rank;
        public String reject_say_hello;

        /**
         * Compares against "Y" ignoring case: "Y" and "y" give true, while "N", any other text and
         * null give false. Null can't throw here because the call is made on the literal.
         */
        private static boolean on(String value) {
            return "Y".equalsIgnoreCase(value);
        }

        public int getOptionHiddenGuardRank() {
            return option_hidden_guard_rank;
        }

        /**
         * A missing option therefore reads as off, just like "N".
         */
        public boolean getOptionFollow() {
            return on(option_follow);
        }

        public boolean getOptionDnd() {
            return on(option_dnd);
        }

        public boolean getOptionNotice() {
            return on(option_notice);
        }

        public boolean getOptionReply() {
            return on(option_reply);
        }

        public boolean getOptionOfficial() {
            return on(option_official);
        }

        public boolean getRejectLinkPk() {
            return on(reject_linkpk);
        }

        public boolean getOptionSiXin() {
            return on(option_sixin);
        }

        public boolean getOptionBanner() {
            return on(option_banner);
        }

        public boolean getCheckDevice() {
            return on(option_check_device);
        }

        public boolean getOptionFollowedSiXin() {
            return on(option_followed_sixin);
        }

        public boolean getOptionHiddenNearby() {
            return on(option_hidden_nearby);
        }

        public boolean getAllowLink() {
            return on(allow_link);
        }

        public boolean getOptionHiddenOnlineStatus() {
            return on(option_hidden_online_status);
        }

        public boolean getSwitchNotice() {
            return on(switch_notice);
        }

        public boolean getOptionMysteryMan() {
            return on(option_mystery_man);
        }

        public boolean getOptionHiddenGiveBeans() {
            return on(option_hidden_give_beans);
        }

        public boolean getOptionHiddenNearbyLive() {
            return on(option_hidden_nearby_live);
        }

        public boolean getOptionHiddenNearbyFeed() {
            return on(option_hidden_nearby_feed);
        }

        public boolean getOptionHiddenNearbyUser() {
            return on(option_hidden_nearby_user);
        }

        public boolean getOptionUseRecommend() {
            return on(option_use_recommend);
        }

        public boolean getOptionPengpengFollow() {
            return on(option_pengpeng_follow);
        }

        public boolean getOptionHiddenGetGold() {
            return on(option_hidden_get_gold);
        }

        public boolean getOptionHiddenGetValue() {
            return on(option_hidden_get_value);
        }

        /**
         * Reads option_hidden_total_rank through on().
         */
        public boolean getOptionHiddenTotalTank() {
            return on(option_hidden_total_rank);
        }

        /**
         * Like the others, true only for "Y" in either case.
         */
        public boolean getRejectSayHello() {
            return on(reject_say_hello);
        }
    }
}
