/*
 * Holds the addresses of the web pages the app opens, all set once in the static initializer when
 * the class is first used. Most of them pick a test or a production host from HttpConstant.isTest.
 * Others are fixed to the production host, and a few take their host from HttpConstant.webHost or
 * webShareHost instead. Callers read the static fields directly, and getNobleUrlFromNoble builds
 * one address from nobleUrl.
 */
package com.bralefen.h5;

import com.bralefen.network.HttpConstant;

public class H5UrlConstants {
    public static final String newEquipPersonalUrl;
    public static final String newEquipHalfUrl;
    public static final String myUpgradeUrl;
    public static final String familyInvitePosterUrl;
    public static final String anchorUrl;
    public static final String addIdUrl;
    public static final String identityAuthenticationUrl;
    public static final String authorAutoGradeUrl;
    public static final String devoteRankUrl;
    public static final String userLevelUrl;
    public static final String liveSaleUrl;
    public static final String liveSaleGoodsListUrl;
    public static final String nobleUrl;
    public static final String tuanDesUrl;
    /**
     * Not final, unlike most of its neighbours, so code elsewhere may reassign it after class
     * initialization; the same holds for the other jimu page fields, customerServicePageUrl and
     * pRankUrl.
     */
    public static String jimuPage751Url;
    public static final String myBillUrl;
    public static String jimuPage753Url;
    public static final String socialAccountHostUrl;
    public static String jimuPage684Url;
    public static String jimuPage769Url;
    public static String jimuPage768Url;
    public static String jimuPage770Url;
    public static String customerServicePageUrl;
    public static final String hotlineUrl;
    public static final String deactivateAccountUrl;
    public static final String regalRankUrl;
    public static final String qishituanUrl;
    public static final String socialAccountUrl;
    public static final String roomHomeNamingUrl;
    public static final String devoteRankFullScreenUrl;
    public static final String medalWallUrl;
    /** The user shop, opened from the "me" page when no "home_shop_link" is stored. */
    public static final String USER_SHOP = "https://shop.example/";
    public static final String roomShareUrl;
    public static String pRankUrl;
    /** The party room's personal page (half screen over the room); liveId and roomId are appended. */
    public static final String PROOM_PERSONAL;

    static {
        // Read once during class initialization. Changing HttpConstant.isTest afterwards does
        // not switch any of these addresses.
        boolean isTest = HttpConstant.isTest;
        // Each ternary like this picks between the same path on the test host and on the
        // production host, so both branches must be kept in step when a path or query changes.
        newEquipPersonalUrl = isTest ? "https://h5-test.example/yohoo/client/newEquip/?immerse=true&notitle=true&appname=yohoo#/Personal"
                : "https://h5.example/yohoo/client/newEquip/?immerse=true&notitle=true&appname=yohoo#/Personal";
        newEquipHalfUrl = isTest ? "https://h5-test.example/yohoo/client/newEquip/?half=true&appname=yohoo"
                : "https://h5.example/yohoo/client/newEquip/?half=true&appname=yohoo";
        myUpgradeUrl = isTest ? "https://h5-test.example/yohoo/client/myupgrade/"
                : "https://h5.example/yohoo/client/myupgrade/";
        familyInvitePosterUrl = isTest ? "https://h5-test.example/yohoo/client/familyInvite/index.html#/poster"
                : "https://h5.example/yohoo/client/familyInvite/index.html#/poster";
        // Fixed to the production host whatever isTest is, as are addIdUrl, authorAutoGradeUrl,
        // the liveSale pages, the jimu pages and qishituanUrl.
        anchorUrl = "https://h5.example/wapanchor/anchor?sonic_remain_params=userId&tab=1";
        addIdUrl = "https://h5.example/wapanchor/addid?doadd=0&confirm=1&isFromAuthorAuth=1";
        identityAuthenticationUrl = isTest ? "https://h5-test.example/yohoo/client/identityAuthentication/"
                : "https://h5.example/yohoo/client/identityAuthentication/";
        authorAutoGradeUrl = "https://h5.example/web/share/banner/2019/authorAutoGrade/index.html";
        devoteRankUrl = isTest ? "https://h5-test.example/yohoo/client/devoteRank/"
                : "https://h5.example/yohoo/client/devoteRank/";
        userLevelUrl = isTest ? "https://h5-test.example/yohoo/client/userLevel/index.html?notitle=true&immerse=true"
                : "https://h5.example/yohoo/client/userLevel/index.html?notitle=true&immerse=true";
        liveSaleUrl = "https://h5.example/web/share/banner/ssr/2020/liveSale/index.html?notitle=true";
        liveSaleGoodsListUrl = "https://h5.example/web/share/banner/ssr/2020/liveSale/goodsList.html";
        nobleUrl = isTest ? "https://h5-test.example/yohoo/client/noble/?notitle=true&immerse=true"
                : "https://h5.example/yohoo/client/noble/?notitle=true&immerse=true";
        // The host comes from HttpConstant.webShareHost as it stands at class initialization; a
        // later change to that field is not reflected here.
        tuanDesUrl = "https://" + HttpConstant.webShareHost + "/web/share/banner/ssr/2020/tuanDes/index.html";
        jimuPage751Url = "https://h5.example/jimu/751/index.html";
        myBillUrl = isTest ? "https://h5-test.example/yohoo/client/myBill/index.html?notitle=true&immerse=true"
                : "https://h5.example/yohoo/client/myBill/index.html?notitle=true&immerse=true";
        jimuPage753Url = "https://h5.example/jimu/753/index.html";
        // Read once and reused, so socialAccountHostUrl and deactivateAccountUrl follow
        // HttpConstant.webHost rather than the isTest choice.
        String webHost = HttpConstant.webHost;
        // Same path as socialAccountUrl below, but the host comes from webHost rather than the
        // isTest ternary, so the two can point at different hosts.
        socialAccountHostUrl = "https://" + webHost + "/yohoo/client/socialAccount/";
        jimuPage684Url = "https://h5.example/jimu/684/index.html";
        jimuPage769Url = "https://h5.example/jimu/769/index.html";
        jimuPage768Url = "https://h5.example/jimu/768/index.html";
        jimuPage770Url = "https://h5.example/jimu/770/index.html";
        customerServicePageUrl = "https://h5.example/page/kf04/index.html";
        hotlineUrl = isTest ? "https://h5-test.example/yohoo/client/hotline/index.html"
                : "https://h5.example/yohoo/client/hotline/index.html";
        String fanClubChangeUrl = "https://" + webHost + "/static/fanclub/change.html";
        String fanClubRecorderUrl = "https://" + webHost + "/static/fanclub/recorder.html";
        deactivateAccountUrl = "https://" + webHost + "/yohoo/client/deactivateAccount";
        regalRankUrl = isTest ? "https://h5-test.example/yohoo/room/regalRank"
                : "https://h5.example/yohoo/room/regalRank";
        qishituanUrl = "https://h5.example/web/share/banner/ssr/2019/qishituan/index.html";
        socialAccountUrl = isTest ? "https://h5-test.example/yohoo/client/socialAccount/"
                : "https://h5.example/yohoo/client/socialAccount/";
        roomHomeNamingUrl = isTest ? "https://h5-test.example/yohoo/client/roomHomeNaming/"
                : "https://h5.example/yohoo/client/roomHomeNaming/";
        // Same page as devoteRankUrl, with notitle and immerse query flags added.
        devoteRankFullScreenUrl = isTest ? "https://h5-test.example/yohoo/client/devoteRank/?notitle=true&immerse=true"
                : "https://h5.example/yohoo/client/devoteRank/?notitle=true&immerse=true";
        medalWallUrl = isTest ? "https://h5-test.example/yohoo/client/medalWall/"
                : "https://h5.example/yohoo/client/medalWall/";
        roomShareUrl = isTest ? "https://h5-test.example/yohoo/room/roomShare/"
                : "https://h5.example/yohoo/room/roomShare/";
        pRankUrl = isTest ? "https://h5-test.example/yohoo/client/pRank/"
                : "https://h5.example/yohoo/client/pRank/";
        // The address already carries a query string ("?half=true"), so any parameter appended to
        // it must start with "&", not "?".
        PROOM_PERSONAL = isTest ? "https://h5-test.example/yohoo/client/proomPersonal/?half=true"
                : "https://h5.example/yohoo/client/proomPersonal/?half=true";
    }

    /**
     * Appends "&fromWhere=noble" to nobleUrl. This is valid because nobleUrl already ends in a
     * query string, e.g. "...?notitle=true&immerse=true" becomes
     * "...?notitle=true&immerse=true&fromWhere=noble".
     */
    public static String getNobleUrlFromNoble() {
        return new StringBuffer(nobleUrl).append("&fromWhere=").append("noble").toString();
    }
}
