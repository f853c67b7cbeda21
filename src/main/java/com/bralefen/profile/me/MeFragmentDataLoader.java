/*
 * Sends five independent GET requests, each with a uid parameter, and keeps each answer in its own
 * field. Every success passes the whole current set to onDataLoaded, so the listener sees partial
 * data grow as answers arrive. Every failure, and every request skipped for lack of a uid, calls
 * onRefreshFinished instead. The uid used is the signed-in user when there is one, otherwise the
 * one given at construction.
 */
package com.bralefen.profile.me;

import android.text.TextUtils;

import com.bralefen.bean.AchievementMedalListBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.me.bean.StarNumBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.ranklist.bean.RankGiftDataBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;

/**
 * Loads what the "me" page shows for one user: the profile (loadUserInfo), the wallet and the gift
 * contribution rank (loadBaseData), the fans club and the medals (loadExtraData). Every answer is
 * kept and the listener gets all five pieces known so far; a failed or skipped load ends the
 * refresh.
 */
public class MeFragmentDataLoader {

    /**
     * onRefreshFinished can fire once for each failed or skipped request, so up to five times in
     * one resetData.
     */
    public interface MeFragmentDataLoadListener {
        void onRefreshFinished();

        void onStarNumLoaded(StarNumBean starNumBean);

        void onDataLoaded(AuchorBean auchorBean, WalletBean walletBean, RankGiftDataBean rankGiftDataBean,
                          KnightGroupMyClubInfo knightGroupMyClubInfo, AchievementMedalListBean achievementMedalListBean);
    }

    /**
     * The uid given at construction, used only while nobody is signed in.
     */
    private final String uid;
    private final MeFragmentDataLoadListener listener;

    /**
     * The latest answers: null until loaded or after resetData, and a failed request leaves its
     * field unchanged.
     */
    private AuchorBean auchorBean;
    private WalletBean walletBean;
    private RankGiftDataBean rankGiftDataBean;
    private KnightGroupMyClubInfo clubInfo;
    private AchievementMedalListBean medalList;

    public MeFragmentDataLoader(String uid, MeFragmentDataLoadListener listener) {
        this.uid = uid;
        this.listener = listener;
    }

    /**
     * Forgets everything loaded and loads it all again.
     */
    public void resetData() {
        // Clearing first means the following onDataLoaded calls carry nulls for the pieces not yet
        // reloaded; for example, after only the balance answer has arrived, just walletBean is
        // set.
        auchorBean = null;
        walletBean = null;
        rankGiftDataBean = null;
        clubInfo = null;
        medalList = null;
        loadBaseData();
        loadUserInfo(uid());
        loadExtraData();
    }

    /**
     * Unlike the other loads, this one takes the user id from the caller, so it can load a
     * different user than the other requests.
     */
    public void loadUserInfo(String userId) {
        load(HttpConstant.Login.GET_USER_INFO, userId, new ModelRequestListener<AuchorBean>() {
            @Override
            public void onAsyncResponse(AuchorBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorBean response) {
                refreshFailed();
            }

            @Override
            public void onResponse(AuchorBean response) {
                // A null answer is stored as is and still notifies the listener.
                auchorBean = response;
                notifyLoaded();
            }
        });
    }

    public void loadBaseData() {
        // Read once, so both requests and the balance stored below use the same uid even if the
        // sign-in changes in between.
        String uid = uid();
        load(HttpConstant.PAY.BALANCE, uid, new ModelRequestListener<WalletBean>() {
            @Override
            public void onAsyncResponse(WalletBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, WalletBean response) {
                refreshFailed();
            }

            @Override
            public void onResponse(WalletBean response) {
                walletBean = response;
                // The shared balance for this uid is updated only when the answer has an account
                // block.
                if (response != null && response.account != null) {
                    WalletManager.setBalance(uid, response.account.balance);
                }
                notifyLoaded();
            }
        });
        load(HttpConstant.RANK.GIFT_RANK, uid, new ModelRequestListener<RankGiftDataBean>() {
            @Override
            public void onAsyncResponse(RankGiftDataBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, RankGiftDataBean response) {
                refreshFailed();
            }

            @Override
            public void onResponse(RankGiftDataBean response) {
                rankGiftDataBean = response;
                notifyLoaded();
            }
        });
    }

    public void loadExtraData() {
        String uid = uid();
        load(HttpConstant.KnightGroup.MY_CLUB, uid, new ModelRequestListener<KnightGroupMyClubInfo>() {
            @Override
            public void onAsyncResponse(KnightGroupMyClubInfo response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, KnightGroupMyClubInfo response) {
                refreshFailed();
            }

            @Override
            public void onResponse(KnightGroupMyClubInfo response) {
                clubInfo = response;
                notifyLoaded();
            }
        });
        load(HttpConstant.AchievementWall.URL, uid, new ModelRequestListener<AchievementMedalListBean>() {
            @Override
            public void onAsyncResponse(AchievementMedalListBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AchievementMedalListBean response) {
                refreshFailed();
            }

            @Override
            public void onResponse(AchievementMedalListBean response) {
                medalList = response;
                notifyLoaded();
            }
        });
    }

    /** The signed-in user, once someone has signed in: a page made for a guest follows the sign-in. */
    private String uid() {
        // For example, a loader made as a guest with an empty uid returns "42" once user 42 signs
        // in; with nobody signed in it falls back to the constructor's uid, which may also be
        // empty.
        String current = UserUtilsLite.getUserId();
        return TextUtils.isEmpty(current) ? uid : current;
    }

    private void notifyLoaded() {
        if (listener != null) {
            listener.onDataLoaded(auchorBean, walletBean, rankGiftDataBean, clubInfo, medalList);
        }
    }

    /**
     * Asks url about the user; a guest (no uid) has nothing to load, so the refresh just ends.
     */
    private <T> void load(String url, String userId, ModelRequestListener<T> answer) {
        // An empty id sends nothing and ends the refresh through refreshFailed, once for each
        // skipped request.
        if (TextUtils.isEmpty(userId)) {
            refreshFailed();
            return;
        }
        // Each call builds a new request, so calling a load twice sends two requests, and both
        // answers notify the listener.
        ModelRequest<T> request = new ModelRequest<>(url, answer);
        request.addGetParameter("uid", userId);
        HttpClient.addRequest(request);
    }

    /**
     * Called both for failed requests and for requests skipped for lack of a uid; it only tells
     * the listener to stop refreshing.
     */
    private void refreshFailed() {
        if (listener != null) {
            listener.onRefreshFinished();
        }
    }
}
