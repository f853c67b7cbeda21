package com.bralefen.network;

import java.net.URI;

/**
 * Every server URL of the app. All are built from one base, SERVER, which is the system property
 * bralefen.server (default http://127.0.0.1:18080, the stub server of this project), read once
 * when the class loads. Methods (GET or POST) and parameters are the callers' business.
 */
public class HttpConstant {
    public static final String SERVER = trimSlash(System.getProperty("bralefen.server", "http://127.0.0.1:18080"));
    /**
     * "http" or "https", from SERVER.
     */
    public static final String PROTOCOL = URI.create(SERVER).getScheme();
    /**
     * Host and port of SERVER, e.g. "127.0.0.1:18080".
     */
    public static final String HOST = URI.create(SERVER).getRawAuthority();
    /**
     * Host of the H5 pages; the same server.
     */
    public static final String webHost = HOST;
    /**
     * Host of the pages that are shared out of the app (/web/share/...); the same server.
     */
    public static final String webShareHost = HOST;
    /**
     * The system property bralefen.test: the app talks to a test environment.
     */
    public static final boolean isTest = Boolean.getBoolean("bralefen.test");
    /**
     * The system property bralefen.debug: extra dialogs and logs for developers.
     */
    public static final boolean DEBUG = Boolean.getBoolean("bralefen.debug");

    private static String url(String path) {
        return SERVER + path;
    }

    private static String trimSlash(String base) {
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static class ACTIVITY {
        public static final String BANNER = url("/activity/banner");
    }

    public static class AchievementWall {
        public static final String URL = url("/achievement/wall");
        /**
         * The achievement summary of a mini card: count and icon for uid.
         */
        public static final String MINI_CARD = url("/achievement/miniCard");
    }

    public static class AreaController {
        public static final String ADD_CONTROLLER = url("/room/addController");
        public static final String REMOVE_CONTROLLER = url("/room/removeController");
        public static final String MINI_PROFILE = url("/user/miniProfile");
    }

    public static class CharmLevel {
        /**
         * An H5 page.
         */
        public static final String URL = url("/h5/charmLevel");
    }

    public static class ChatMsg {
        public static final String INVITE_FEED = url("/chat/inviteFeed");
    }

    public static class EmbroiderBall {
        public static final String URL_JOIN_EMBROIDERBALL = url("/embroiderBall/join");
    }

    public static class FEED {
        public static final String CATEGORY_FEED = url("/feed/category");
        public static final String COMMENT = url("/feed/comment");
        public static final String EXPLORE_FOCUS = url("/feed/exploreFocus");
        public static final String FEED_INFO = url("/feed/info");
        public static final String FOCUS_FEED = url("/feed/focus");
        public static final String MOMENT_LIST = url("/feed/moments");
        public static final String NEW_USER_LIVE = url("/feed/newUserLive");
        public static final String POINT = url("/feed/point");
        public static final String PRIVACY_FEED = url("/feed/privacy");
        public static final String TAG_FEED = url("/feed/tag");
        public static final String TAG_FEED_ALT = url("/feed/tagAlt");
        /**
         * The posts of one tag (HotFeedsActivity): name "tag_<tag>", section "hot" or "normal"
         * (none: the first page of both), offset, num.
         */
        public static final String TAG_HOT_FEEDS = url("/feed/tagHotFeeds");
        /**
         * The card banner and the head banner (link, text) of one tag's feeds: position.
         */
        public static final String TAG_CARDS = url("/feed/tagCards");
        /**
         * Publishes a picture post: uid, content, images (the uploaded photos' addresses, comma
         * separated), tags, users, location, province, city, district, address, private.
         */
        public static final String PUBLISH_PICTURE = url("/feed/publishPicture");
        /**
         * Recommended live rooms, shown after the followed ones run out.
         */
        public static final String RECOMMEND_FEED = url("/feed/recommend");
        /**
         * The home page's categories.
         */
        public static final String CATEGORY_LIST = url("/feed/categories");
        /**
         * The two-column feed of one home category (GetLiveServiceImpl): name, offset, num.
         */
        public static final String CHANNEL_FEED = url("/appVoice/feed/channel");
    }

    public static class FirstCharge {
        public static final String FIRST_CHARGE = url("/firstCharge/info");
        public static final String FIRST_CHARGE_PACK = url("/firstCharge/pack");
    }

    public static class HOME {
        public static final String CARD_LIST = url("/home/cards");
        /**
         * "Not like" on a home feed: relateid; the feed leaves that user's lists.
         */
        public static final String NOT_LIKE = url("/home/notLike");
    }

    public static class HotCard {
        public static final String HOT_FEED = url("/feed/hot");
    }

    public static class Tangram {
        /**
         * One page of the Tangram recommend list: cursor, category, banner_name; data.cards,
         * data.cursor, data.has_more and data.template (url, md5 of the template file).
         */
        public static final String HOT = url("/tangram/hot");
        /**
         * The template file of the Tangram pages (JSON: one template per item type).
         */
        public static final String TEMPLATES = url("/tangram/templates");
    }

    public static class FansGroup {
        /**
         * The club of user member in the fans group of anchor uid (data.club, null when not a
         * member).
         */
        public static final String INFO = url("/fansgroup/info");
        /** A page of a club's members, those whose name holds keyword if given (data: list, offset, more). */
        public static final String MEMBERS = url("/fansgroup/members");
        /** Reminds a member whose membership ran out to renew it (data: msg). */
        public static final String REMIND_RECHARGE = url("/fansgroup/remindRecharge");
        /** The fans groups user uid joined, a page from offset (data: list, offset, more, price). */
        public static final String JOINED = url("/fansgroup/joined");
        /** Joins group group_id again, or renews it, for its price (data: deduct_toast). */
        public static final String RECHARGE = url("/fansgroup/recharge");
        /** Deletes expired group group_id from the user's list (data: message). */
        public static final String DELETE_JOINED = url("/fansgroup/deleteJoined");
        /** Leaves group group_id (data: message). */
        public static final String QUIT = url("/fansgroup/quit");
        /** Deletes all the user's expired groups (data: message). */
        public static final String DELETE_EXPIRED = url("/fansgroup/deleteExpired");
        /** Applies to join group chat chat_id (data: message). */
        public static final String APPLY_GROUP_CHAT = url("/fansgroup/applyGroupChat");
        /** Removes member uid from club club_id (data: msg). */
        public static final String REMOVE_MEMBER = url("/fansgroup/removeMember");
        /** Sets a member as the VIP of a place of the club (data: msg). */
        public static final String SET_VIP = url("/fansgroup/setVip");
        /** Clears a VIP place of the club (data: msg). */
        public static final String UNSET_VIP = url("/fansgroup/unsetVip");
    }

    public static class KnightGroup {
        public static final String COUNT_URL = url("/knightGroup/count");
        /**
         * The fans club the user uid runs (data.clubInfo, null when none).
         */
        public static final String MY_CLUB = url("/knightGroup/myClub");
        /**
         * The signed-in user's favourite anchors (data.list, users in order).
         */
        public static final String TOP_ANCHOR_LIST = url("/knightGroup/topAnchorList");
        /**
         * Sets the signed-in user's favourite anchors to uid_arr (at most 3); data.uid_arr.
         */
        public static final String TOP_ANCHOR_SYNC = url("/knightGroup/topAnchorSync");
    }

    public static class LASHOU {
        public static final String NOBLE_ACCESS = url("/lashou/nobleAccess");
        public static final String NOTIFY_URL = url("/lashou/notify");
    }

    public static class LIVE {
        public static final String CHANNEL_LIST = url("/live/channels");
        /**
         * The mic queue (maixu) of room relateid: data.list of {uid, nickname}.
         */
        public static final String MAIXU_LIST = url("/live/maixuList");
        /**
         * Whether the user uid is live now, and the live's id.
         */
        public static final String USER_LIVING = url("/live/userLiving");
        /**
         * The result of the author's follow lottery (polled until it has ended).
         */
        public static final String LOTTERY_RESULT = url("/live/lottery/result");
        /**
         * The hot words offered in room relateid of author uid (data.list: {"word": ...}).
         */
        public static final String HOT_WORDS = url("/live/hotwords");
    }

    public static class Login {
        /**
         * The user with the uid parameter.
         */
        public static final String GET_USER_INFO = url("/user/getUserInfo");
        /**
         * Signs the mobile number in (a number the server doesn't know becomes a new user; with
         * bind=1, binds it to the signed-in user): data is the user with uid, token and isnew.
         */
        public static final String LOGIN = url("/user/login");
        /**
         * Sets the signed-in user's nickname: data is the user.
         */
        public static final String MODIFY_NICKNAME = url("/user/modifyNickname");
        public static final String KICK = url("/room/kick");
        public static final String SILENCE = url("/room/silence");
        public static final String UNSILENCE = url("/room/unsilence");
    }

    public static class MultiPk {
        public static final String BATCH_SEND_GIFT = url("/multiPk/batchSendGift");
        public static final String SEND_GIFT = url("/multiPk/sendGift");
    }

    public static class NewUser {
        public static final String NEW_USER_INFO = url("/newUser/info");
        public static final String NEW_USER_ACTION = url("/newUser/action");
    }

    public static class Other {
        public static final String INVALID_URL_REPORT = url("/other/invalidUrlReport");
        public static final String AD_ACTIVE_URL = url("/other/adActive");
        /**
         * What the user did with an ad (event, position, uid, ad_param).
         */
        public static final String AD_REPORT = url("/other/adReport");
        /**
         * Server-controlled settings, by the keys parameter.
         */
        public static final String CLOUD_CONTROL = url("/other/cloudControl");
        /**
         * Host replacements: host → host.
         */
        public static final String HOST_MAP = url("/other/hostMap");
        /**
         * Where the server says this install came from (data.oriGin).
         */
        public static final String ORIGIN_URL = url("/other/origin");
        public static final String PUSH_REALTIME_REPORT = url("/push/realtimeReport");
        public static final String PUSH_REGISTER = url("/push/register");
        public static final String STORE_SCHEME = url("/other/storeScheme");
        public static final String VIP_CONFIG = url("/other/vipRooms");
    }

    public static class Proom {
        /**
         * Collects (follows) the public room prid.
         */
        public static final String COLLECT = url("/proom/collect");
        /**
         * The public rooms uid collected (offset, num).
         */
        public static final String COLLECT_LIST = url("/proom/collectList");
        public static final String MODIFY_AVATAR = url("/proom/modifyAvatar");
        public static final String MODIFY_BACKGROUND = url("/proom/modifyBackground");
        public static final String MODIFY_COVER = url("/proom/modifyCover");
        /**
         * The current user's role in a public room (owner, admin ...), and the link-mic apply list
         * of a room's live.
         */
        public static final String MY_PERMISSION = url("/proom/myPermission");
        public static final String LINK_APPLY_LIST = url("/proom/linkApplyList");
        /** Renews a party-room order (order_id) of a guest in the room. */
        public static final String ORDER_RENEW = url("/proom/orderRenew");
        public static final String SEND_GIFT = url("/proom/sendGift");
        /**
         * Link-mic (ProomNetUtils): prepare, apply, cancel, connect, end.
         */
        public static final String LINK_PREPARE = url("/proom/linkPrepare");
        public static final String LINK_APPLY = url("/proom/linkApply");
        public static final String LINK_CANCEL = url("/proom/linkCancel");
        public static final String LINK_CONNECT = url("/proom/linkConnect");
        public static final String LINK_END = url("/proom/linkEnd");
        /**
         * An H5 page.
         */
        public static final String USER_MANAGE = url("/h5/proom/userManage");
    }

    public static class LiveCloud {
        /**
         * The live-cloud schedule service: a stream session (sn) for a channel, user and room.
         */
        public static final String SCHEDULE = url("/livecloud/schedule");
        /**
         * The live-cloud stream service: a stream's data (its video width and height) by its sn.
         */
        public static final String STREAM = url("/livecloud/stream");
    }

    public static class RANK {
        public static final String GIFT_RANK = url("/rank/gift");
    }

    public static class SEARCH {
        public static final String REPORT = url("/search/report");
        /**
         * Users and public rooms for a keyword.
         */
        public static final String SearchAll = url("/search/all");
        public static final String SearchUser = url("/search/user");
        /**
         * Suggested words for what is typed (keyword).
         */
        public static final String SUGGEST = url("/search/suggest");
    }

    public static class Nearby {
        /**
         * People near the caller (lat, lng), paged by offset, filtered by gender and online.
         */
        public static final String PEOPLE = url("/nearby/people");
        /**
         * Party rooms near the caller (lat, lng), paged by offset.
         */
        public static final String PARTY_ROOMS = url("/nearby/partyRooms");
    }

    public static class SayHello {
        public static final String MESSAGE_LIST = url("/sayHello/messages");
        public static final String SEND = url("/sayHello/send");
    }

    public static class Sync {
        public static final String URL = url("/sync/pull");
    }

    public static class TOPIC {
        public static final String VIDEO_FEED = url("/topic/videoFeed");
    }

    public static class USER {
        /**
         * The user (uid) follows touid, optionally from a room (rid).
         */
        public static final String FOLLOW = url("/user/follow");
        public static final String UNFOLLOW = url("/user/unfollow");
        /**
         * The user (uid) follows every user of touids (comma-separated) at once.
         */
        public static final String MULTI_FOLLOW = url("/user/multiFollow");
        /** Whether uid follows each of touids (comma-separated): data.users maps each to true/false. */
        public static final String FOLLOW_STATES = url("/user/followStates");
        /**
         * The people uid follows.
         */
        public static final String FOLLOWINGS = url("/user/followings");
        /**
         * The rooms uid watched, the latest first.
         */
        public static final String WATCH_HISTORY = url("/user/watchHistory");
    }

    public static class VoiceSign {
        /**
         * The recording guide texts.
         */
        public static final String a = url("/voiceSign/guide");
        /**
         * Publishes a recorded signature.
         */
        public static final String b = url("/voiceSign/publish");
        /**
         * Deletes a signature.
         */
        public static final String c = url("/voiceSign/delete");
    }

    /**
     * The in-app recharge: balance, packs, orders (scheme issue).
     */
    /** Web page resources. */
    public static class H5 {
        /** A web page's resource package (zip) by name. */
        public static final String PACKAGE = url("/h5/package");
    }

    public static class PAY {
        public static final String BALANCE = url("/pay/balance");
        public static final String PACKS = url("/pay/packs");
        public static final String CHARGE = url("/pay/charge");
        public static final String ORDER_QUERY = url("/pay/orderQuery");
        /** The recharge records web page. */
        public static final String RECHARGE_RECORDS = url("/h5/recharge/records");
    }

    /**
     * Files uploaded by the app (voice signatures...).
     */
    public static class UPLOAD {
        public static final String FILE = url("/upload/file");
    }

    public static class WelcomeVideo {
        public static final String LIST = url("/welcomeVideo/list");
    }

    public static class WALLET {
        public static final String LIVE_SEND_GIFT = url("/wallet/liveSendGift");
        public static final String PK_SEND_GIFT = url("/wallet/pkSendGift");
        public static final String SEND_GIFT = url("/wallet/sendGift");
        public static final String VOUCHER_SEND_GIFT = url("/wallet/voucherSendGift");
        /** The gift the room's fast-gift button sends (per anchor). */
        public static final String FAST_GIFT = url("/wallet/fastGift");
        /** A room's gift list for the gift panel (its tabs and their gifts). */
        public static final String GIFT_LIST = url("/wallet/giftList");
    }
}
