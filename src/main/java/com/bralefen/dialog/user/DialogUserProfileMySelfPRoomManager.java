/*
 * Builds and shows a bottom-anchored mini profile card for the logged-in user, always keyed by
 * UserUtilsLite.getUserId() rather than by any other user. show() inflates fresh views, opens the
 * Dialog, resets every field to a placeholder and then calls loadProfileData, which fans out up to
 * four independent requests: user info, mini profile, top gift-rank entry and achievement wall.
 * Each result is cached in a field, so a later non-refresh show() rebinds from the cache instead
 * of requesting again. Every callback first checks that the activity is still alive. The room id
 * and play id must be set before show() because the mini-profile request and the avatar click read
 * them.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.engine.glide.GlideImageLoader;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.EncryptBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FanClubInfo;
import com.bralefen.bean.LevelIconInfo;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonPostRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.ranklist.bean.RankGiftDataBean;
import com.bralefen.ranklist.bean.RankGiftItemBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.SexAgeView;
import com.bralefen.views.TitleCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the shared mini-card manager interface for the room screen. One instance can be shown
 * many times, and each show() rebuilds its views while the cached beans persist between shows.
 */
public class DialogUserProfileMySelfPRoomManager implements View.OnClickListener, IDialogUserProfileMySelfManager {
    private static final String TAG = DialogUserProfileMySelfPRoomManager.class.getSimpleName();
    /**
     * Replaced by a new Dialog on every show(). The dismiss listener compares against this field
     * so that only the dialog currently held here clears the disturb flag.
     */
    private Dialog dialog = null;
    private View rootView = null;
    private Activity activity = null;
    /**
     * Result of the last getUserInfo response. When loadProfileData runs without refresh and this
     * is non-null, it rebinds from this bean instead of requesting again. A null response sets it
     * back to null, which forces the next load to request.
     */
    private AuchorBean userBean = null;
    /**
     * Fixed at construction. It picks the self or other panel in inflateDialogView, hides the
     * area-controller icon and disables the avatar and name clicks. show() takes its own isSelf
     * argument, which shadows this field and only decides whether to refresh.
     */
    private boolean isSelf = false;
    private GoldBorderRoundedView avatarBorderView;
    private TextView verifiedNameText;
    private TextView verifiedDescText;
    private TextView locationText;
    private TextView followingsText;
    private TextView followersText;
    /**
     * Cached mini-profile response, which supplies the gift totals and the area-controller flag.
     */
    private MiniProfileBean miniProfileBean = null;
    /**
     * When non-empty and different from roomId, the avatar and name clicks open a room carrying
     * this id instead of the profile page.
     */
    public String playTid;
    private TextView sendTotalText;
    private TextView receiveTotalText;

    private TextView senderHiddenLabel;
    private TextView receiverHiddenLabel;
    private ImageView areaControllerIcon;
    private TitleCardView titleCardView;
    public HorizontalScrollView tagScrollView;
    public TextView firstTagView;
    public TextView secondTagView;
    public TextView thirdTagView;
    public TextView extraTagView;
    private ImageView miniCardImage;
    private ImageView nicknameIcon;
    private TextView nicknameText;
    private SexAgeView sexAgeView;
    private SimpleDraweeView nobleIcon;
    private View sectionView;
    private TextView channelVerifyText;
    private LinearLayout giftWallContainer;
    private View giftWallView;
    private ImageView giftWallBgImage;
    private TextView giftWallLightText;

    private RelativeLayout extraPanelLayout;

    private RelativeLayout otherPanelLayout;
    private RelativeLayout selfPanelLayout;

    private RelativeLayout clickablePanelLayout;

    SimpleDraweeView userLevelIcon, charmLevelIcon, fanClubIcon, achievementIcon;
    private TextView levelNameText;
    private TextView statTwoText;
    private TextView fanClubMembersText;
    private TextView statFourText;
    private TextView achievementCountText;

    private View rankCardView;

    private RoundedImageView avatarImage;

    /**
     * Cached user of the first gift-rank entry. It is reused when loadRankUser is called without
     * refresh, and the rank card's click opens this user's page.
     */
    private AuchorBean rankUserBean;

    /**
     * First entry of the last rank response. Its is_hide value decides whether the rank card
     * accepts clicks.
     */
    private RankGiftItemBean rankGiftItem;
    public ImageView optionImage;
    /**
     * Cached achievement-wall response. Only a count above zero is ever shown.
     */
    private MiniAchievementWallBean achievementWallBean;
    private TextView xsbHiddenLabel;
    private TextView xsbTotalText;
    /**
     * Row whose click listener is either a "hidden profile" toast or null. show() clears it before
     * each load.
     */
    private View followingsClickView;

    /**
     * Only stores its arguments. No view exists until show() calls inflateDialogView.
     */
    public DialogUserProfileMySelfPRoomManager(Activity activity, boolean isSelf) {
        this.activity = activity;
        this.isSelf = isSelf;
    }

    /**
     * Shows the user at the top of the gift rank on the rank card. With refresh, or when nothing
     * is cached, it posts a signed request for offset 0, passing the current user id as both
     * feed_uid and uid; a non-numeric id becomes 0. A failure, a null bean, an empty list or a
     * first entry without a user all hide the card. Otherwise the cached user is redisplayed with
     * no request.
     */
    private void loadRankUser(boolean refresh) {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                if (isActivityInvalid()) {
                    return;
                }
                rankCardView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject json) {
                if (isActivityInvalid()) {
                    return;
                }
                // The response is decoded through EncryptBean before use. A null result falls
                // through to hiding the card.
                RankGiftDataBean rankGiftDataBean = new EncryptBean<RankGiftDataBean>().parseString(json, RankGiftDataBean.class);
                if (rankGiftDataBean != null) {
                    ArrayList<RankGiftItemBean> list = rankGiftDataBean.rank;
                    if (list != null && list.size() > 0) {
                        // Only the first entry counts. It is stored before the user check so that
                        // showRankUser can read its is_hide flag.
                        RankGiftItemBean itemBean = list.get(0);
                        rankGiftItem = itemBean;
                        AuchorBean bean = null;
                        if (itemBean != null) {
                            bean = itemBean.user;
                        }
                        if (bean != null) {
                            showRankUser(bean);
                            return;
                        }
                    }
                }
                rankCardView.setVisibility(View.GONE);
            }
        };
        if (refresh || rankUserBean == null) {
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("f", "android_new");
            String url = HttpUtils.buildUrl(HttpConstant.RANK.GIFT_RANK, param1);
            HttpRequest request = new SecurityPostJsonRequest(url, listener);
            request.addSecurityPostParameter("offset", 0);
            request.addSecurityPostParameter("feed_uid", NumberUtils.parseNumber(UserUtilsLite.getUserId(), 0));
            request.addSecurityPostParameter("uid", NumberUtils.parseNumber(UserUtilsLite.getUserId(), 0));
            HttpClient.send(request);
            return;
        }
        showRankUser(rankUserBean);
    }

    private void loadProfileData(boolean refresh) {
        // Failures are ignored, which leaves the placeholders written by show() in place.
        ModelRequestListener<AuchorBean> listener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, AuchorBean auchor) {

            }

            @Override
            public void onAsyncResponse(AuchorBean result) {

            }

            @Override
            public void onResponse(AuchorBean result) {
                if (isActivityInvalid()) {
                    return;
                }
                // Assigned before the null check, so a null response also drops the cached bean.
                userBean = result;
                if (userBean == null) {
                    return;
                }
                bindUserInfo();
            }
        };
        // Refresh requests fresh info for the current user; otherwise a cached bean is bound
        // straight away on the calling thread.
        if (refresh || userBean == null) {
            UserHttpManager.getInstance().getUserInfo(UserUtilsLite.getUserId(), isSelf, listener);
        } else {
            bindUserInfo();
        }

        {
            // Captured at request time. Both callbacks compare it with the live user id and drop
            // the result if the account changed while the request was in flight.
            final String uid = UserUtilsLite.getUserId();
            ModelRequestListener<MiniProfileBean> home = new ModelRequestListener<MiniProfileBean>() {
                @Override
                public void onResponse(MiniProfileBean result) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                        return;
                    }
                    if (result != null) {
                        miniProfileBean = result;
                        LivingLog.d("devlog", miniProfileBean.toString());
                        updateMiniProfileView();
                    } else {
                        // A null body is routed into onFailure, which only logs a non-empty
                        // message, so the view keeps its placeholders.
                        onFailure(null, -1, "", null);
                    }
                }

                @Override
                public void onAsyncResponse(MiniProfileBean response) {

                }

                @Override
                public void onFailure(HttpError error, int errorNo, String errorMsg, MiniProfileBean response) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                        return;
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        LivingLog.d("devlog", errorMsg);
                    }
                }
            };
            if (refresh || miniProfileBean == null) {
                HttpRequest request = new ModelRequest(1, HttpConstant.AreaController.MINI_PROFILE, home);
                request.addPostParameter("userid", UserUtilsLite.getUserId());
                request.addPostParameter("uid", uid);
                // roomId is "" unless setRoomId ran before show().
                request.addPostParameter("rid", roomId);
                HttpClient.send(request);
            } else {
                updateMiniProfileView();
            }
        }

        // load rank gift
        loadRankUser(refresh);

        // load achievement wall
        loadAchievementWall(refresh);
    }

    /**
     * Records the entrance event and opens the in-app medal wall page for the current user with
     * fixed bar colors. Nothing happens when there is no activity.
     */
    private void openAchievementWall() {
        if (activity != null) {
            EventAgentWrapper.onEvent(activity, "MINICARD_chengjiu_entrance");
            JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(H5UrlConstants.medalWallUrl);
            h5Inner.setUserId(UserUtilsLite.getUserId());
            h5Inner.setBarColor(com.qihoo.qchat.R.color.color_gray_222222);
            h5Inner.setBarTextColor(com.qihoo.qchat.R.color.color_white_ffffff);
            h5Inner.start();
        }

    }

    /**
     * Logged-out users are sent to the login screen instead. Otherwise it shows the fans-group
     * dialog for the given bean, which is the loaded userBean when called from the panel.
     */
    private void openFansGroup(AuchorBean authorBean) {
        if (null == activity) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }

        if (!(activity instanceof Activity)) {
            return;
        }

        boolean isSelf = UserUtilsLite.getUserId().equals(authorBean.uid);

        FansGroupDialogFragment.showDialog(activity, authorBean);
    }


    /**
     * Inflates the portrait or landscape layout and caches every view that the binding methods
     * write to. The click targets registered here all go through onClick. The gift-wall tile is
     * inflated separately and only attached to its container in bindUserInfo. Because a new view
     * tree is built on each show(), references from a previous show are replaced.
     */
    private void inflateDialogView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(com.kailin.yohoo.R.layout.lr, null);
        } else {
            rootView = inflater.inflate(com.kailin.yohoo.R.layout.ls, null);
        }
        avatarBorderView = (GoldBorderRoundedView) rootView.findViewById(com.kailin.yohoo.R.id.dyx);
        miniCardImage = (ImageView) rootView.findViewById(com.kailin.yohoo.R.id.i4);
        nicknameIcon = (ImageView) rootView.findViewById(com.kailin.yohoo.R.id.dmj);
        nicknameText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dv1);
        sexAgeView = (SexAgeView) rootView.findViewById(com.kailin.yohoo.R.id.b48);
        nobleIcon = (SimpleDraweeView) rootView.findViewById(com.kailin.yohoo.R.id.cuo);
        verifiedNameText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dzk);
        verifiedDescText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.d16);
        locationText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.avu);
        followingsClickView = rootView.findViewById(com.kailin.yohoo.R.id.alj);
        followingsText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dk9);
        sectionView = rootView.findViewById(com.kailin.yohoo.R.id.bfy);
        followersText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.ah2);
        sendTotalText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dl1);
        receiveTotalText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dkw);
        xsbTotalText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dly);
        // "--" stands in until updateGiftTotals writes a number.
        xsbTotalText.setText("--");
        areaControllerIcon = (ImageView) rootView.findViewById(com.kailin.yohoo.R.id.b0s);
        titleCardView = (TitleCardView) rootView.findViewById(com.kailin.yohoo.R.id.cer);
        senderHiddenLabel = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dl2);
        receiverHiddenLabel = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dkx);
        xsbHiddenLabel = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dlz);

        rankCardView = rootView.findViewById(com.kailin.yohoo.R.id.ber);
        // Hidden until loadRankUser finds a rank user.
        rankCardView.setVisibility(View.GONE);

        rootView.findViewById(com.kailin.yohoo.R.id.auw).setVisibility(View.VISIBLE);

        avatarImage = (RoundedImageView) rootView.findViewById(com.kailin.yohoo.R.id.b2c);
        // This handler and the ones below go to onClick, which tells them apart by view id.
        rootView.findViewById(com.kailin.yohoo.R.id.cs5).setOnClickListener(this);
        avatarBorderView.setOnClickListener(this);
        rankCardView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        verifiedNameText.setOnClickListener(this);

        tagScrollView = (HorizontalScrollView) rootView.findViewById(com.kailin.yohoo.R.id.d6v);
        firstTagView = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.bwa);
        secondTagView = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.bwb);
        thirdTagView = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.bwf);
        extraTagView = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.bw_);
        extraTagView.setVisibility(View.GONE);

        // With the default-card setting the card image is hidden. Otherwise it starts from an
        // empty url, which also hides the image until loadCardBackground supplies the user's url.
        if (Utils.useDefaultCardImage(activity)) {
            showDefaultCardImage();
        } else {
            String url = "";
            loadMiniCardImage(url);
        }
        optionImage = (ImageView) rootView.findViewById(com.kailin.yohoo.R.id.a89);
        optionImage.setOnClickListener(this);
        // The option icon is set visible only when DialogUserProfileManager.isFeatureDisabled()
        // returns true; otherwise its visibility comes from the layout.
        if (DialogUserProfileManager.isFeatureDisabled()) {
            optionImage.setVisibility(View.VISIBLE);
        }
        channelVerifyText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dv8);
        giftWallContainer = (LinearLayout) rootView.findViewById(com.kailin.yohoo.R.id.bq2);
        // The tile is 84dp by 36dp with a 10dp left margin, converted to pixels for the current
        // density.
        giftWallView = inflater.inflate(com.kailin.yohoo.R.layout.aih, null);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DisplayUtils.dip2px(84),
                DisplayUtils.dip2px(36));
        layoutParams.leftMargin = DisplayUtils.dip2px(10);
        giftWallView.setLayoutParams(layoutParams);
        giftWallView.setOnClickListener(this);
        giftWallBgImage = (ImageView) giftWallView.findViewById(com.kailin.yohoo.R.id.b7y);
        giftWallLightText = (TextView) giftWallView.findViewById(com.kailin.yohoo.R.id.dl4);

        extraPanelLayout = (RelativeLayout) rootView.findViewById(com.kailin.yohoo.R.id.cqr);

        otherPanelLayout = (RelativeLayout) rootView.findViewById(com.kailin.yohoo.R.id.cr9);
        selfPanelLayout = (RelativeLayout) rootView.findViewById(com.kailin.yohoo.R.id.cr0);

        // Whichever branch runs here, the block at the end of this method hides both panels again.
        if (isSelf) {
            otherPanelLayout.setVisibility(View.GONE);
            selfPanelLayout.setVisibility(View.VISIBLE);
        } else {
            otherPanelLayout.setVisibility(View.VISIBLE);
            selfPanelLayout.setVisibility(View.GONE);
        }

        clickablePanelLayout = (RelativeLayout) rootView.findViewById(com.kailin.yohoo.R.id.cqp);
        RelativeLayout profilePanelLayout = (RelativeLayout) rootView.findViewById(com.kailin.yohoo.R.id.cru);
        userLevelIcon = (SimpleDraweeView) rootView.findViewById(com.kailin.yohoo.R.id.cur);
        charmLevelIcon = (SimpleDraweeView) rootView.findViewById(com.kailin.yohoo.R.id.cua);
        fanClubIcon = (SimpleDraweeView) rootView.findViewById(com.kailin.yohoo.R.id.cuf);
        SimpleDraweeView achievementIcon2 = (SimpleDraweeView) rootView.findViewById(com.kailin.yohoo.R.id.cum);
        achievementIcon = (SimpleDraweeView) rootView.findViewById(com.kailin.yohoo.R.id.cu_);
        levelNameText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dv2);
        statTwoText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dh1);
        fanClubMembersText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.djs);
        statFourText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dn5);
        achievementCountText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dgn);
        TextView achievementNameText = (TextView) rootView.findViewById(com.kailin.yohoo.R.id.dgo);
        achievementNameText.setText(AppEnvLite.getContext().getResources().getString(com.kailin.yohoo.R.string.beh));
        levelNameText.setTypeface(GlobalFunctionsLite.getTypeface());
        statTwoText.setTypeface(GlobalFunctionsLite.getTypeface());
        fanClubMembersText.setTypeface(GlobalFunctionsLite.getTypeface());
        statFourText.setTypeface(GlobalFunctionsLite.getTypeface());
        achievementCountText.setTypeface(GlobalFunctionsLite.getTypeface());

        View profilePanelLine = (View) rootView.findViewById(com.kailin.yohoo.R.id.bpm);
        profilePanelLine.setVisibility(View.GONE);

        {
            // All three panels end hidden. bindUserInfo later wires click listeners on the self
            // and clickable panels.
            selfPanelLayout.setVisibility(View.GONE);
            otherPanelLayout.setVisibility(View.GONE);
            extraPanelLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Guard used by every async callback and every navigation method, so that work is skipped once
     * the host activity is gone or finishing.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Opens the fans group for the loaded user, then closes the card.
     */
    private void onFansGroupPanelClick(View v) {
        openFansGroup(userBean);
        dismiss();
    }

    private void onAchievementPanelClick(View v) {
        openAchievementWall();
        dismiss();
    }

    /**
     * Example: playTid "88" with roomId "12" starts ActivityJumpCenter carrying playtid "88".
     * Empty playTid, or playTid equal to roomId, opens the profile page of uid. The room jump also
     * needs userBean to be loaded; without it the click does nothing.
     */
    private void openProfileOrRoom(String uid) {
        if (isActivityInvalid()) {
            return;
        }
        if (!TextUtils.isEmpty(playTid) && !TextUtils.equals(roomId, playTid)) {
            if (userBean != null && !TextUtils.isEmpty(playTid)) {
                // go to room
                Intent intent = new Intent(activity, ActivityJumpCenter.class);
                intent.putExtra("playtid", playTid);
                activity.startActivity(intent);
            }
        } else {
            // go to profile
            PersonalActivity.start(activity, uid, "", 0);
        }
    }

    private void openPersonalPage(String uid) {
        if (isActivityInvalid()) {
            return;
        }
        PersonalActivity.start(activity, uid, "", 0);
    }

    /**
     * Hides the card image and hands the loader an empty url with the same default drawable for
     * both drawable slots.
     */
    private void showDefaultCardImage() {
        miniCardImage.setVisibility(View.GONE);
        GlideImageLoader.Companion.getInstance().loadWithFitType("", miniCardImage, GlideImageLoader.ImageFitType.Default, com.kailin.yohoo.R.drawable.aeb, com.kailin.yohoo.R.drawable.aeb);
    }

    /**
     * Needs a cached mini profile. Totals come from disRewardTotal, and the area-controller icon
     * appears only on a card that is not self and whose bean marks the user as a controller.
     */
    private void updateMiniProfileView() {
        if (miniProfileBean == null) {
            return;
        }
        updateGiftTotals(miniProfileBean.disRewardTotal);


        if (isSelf) {
            // 我自己不显示家族管理员
            areaControllerIcon.setVisibility(View.GONE);
        } else {
            if (miniProfileBean.isMiniUserAreaController()) {
                areaControllerIcon.setVisibility(View.VISIBLE);
            } else {
                areaControllerIcon.setVisibility(View.GONE);
            }
        }
    }

    private void setFollowersCount(int count) {
        followersText.setText(NumberUtils.formatCount(count));
    }

    /**
     * Skips silently when the bean, the view or the activity is missing. For hidden profiles the
     * count is masked as "***" in gray and a tap shows a toast. Otherwise the formatted followings
     * count is shown.
     */
    private void updateFollowings(AuchorBean users) {
        if (null == users || null == followingsText || null == activity) {
            return;
        }
        if (UserUtils.shouldHideProfile(users)) {
            followingsText.setText("***");
            followingsText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_333333));
            if (null != followingsClickView) {
                followingsClickView.setOnClickListener(v -> ToastUtils.showToast(AppEnvLite.getContext(), com.kailin.yohoo.R.string.aex));
            }
        } else {
            followingsText.setText(NumberUtils.formatCount(users.followings));
        }
    }

    /**
     * A null user hides the card. With no rank item cached, the card's enabled state is left as it
     * was.
     */
    private void showRankUser(AuchorBean rankUser) {
        rankUserBean = rankUser;

        if (rankUserBean == null) {
            rankCardView.setVisibility(View.GONE);
        } else {
            rankCardView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(avatarImage, rankUserBean.avatar, "user_dialog");
            // Example: is_hide 1 disables the card, so clicks on it stop reaching onClick; any
            // other value enables it.
            if (rankGiftItem != null) {
                rankCardView.setEnabled(rankGiftItem.is_hide != 1);
            }
        }
    }


    /**
     * Copies the loaded user into the views, using the gift-wall tile created by
     * inflateDialogView. It runs from the user-info response or directly from the cache, so it can
     * run more than once on the same view tree. It returns early when no user is loaded.
     */
    private void bindUserInfo() {
        if (userBean == null) {
            return;
        }

        // The age argument is 0 here, so only the gender from the bean is passed.
        sexAgeView.setSizeDp(10);
        sexAgeView.setGenderAge(userBean.gender, 0);

        if (userBean.noble != null && !TextUtils.isEmpty(userBean.noble.icon)) {
            nobleIcon.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(nobleIcon, userBean.noble.icon, "user_dialog");
        } else {
            nobleIcon.setVisibility(View.GONE);
        }

        loadCardBackground();

        avatarBorderView.bindWithFlags(userBean, true, true);
        verifiedNameText.setText(userBean.getVerifiedName());
        setVerifiedDesc(userBean.getVerifiedDes());
        updateFollowings(userBean);
        setFollowersCount(userBean.followers);
        setLocation(userBean.location);
        updateSignatureStyle(userBean.signature_style);

        List<String> tags = new ArrayList<String>();
        // A null tags object or a null makings list yields an empty list, which hides the tag row.
        if (userBean.tags != null && userBean.tags.makings != null) {
            tags.addAll(userBean.tags.makings);
        }
        setTags(tags);
        updateTitleCard();
        // 社区认证
        String channelVerify = userBean.channel_verify_text;
        if (TextUtils.isEmpty(channelVerify)) {
            channelVerifyText.setVisibility(View.GONE);
        } else {
            channelVerifyText.setVisibility(View.VISIBLE);
            channelVerifyText.setText(channelVerify);
        }
        {

            // 显示两个等级图标；如：用户等级，魅力等级
            LevelIconInfo levelIconInfo = userBean.level_icon;
            // An empty icon url skips the load, so the icon keeps whatever image it already had.
            if (levelIconInfo != null) {
                if (!TextUtils.isEmpty(levelIconInfo.user)) {
                    FrescoImageLoader.getInstance().loadImage(userLevelIcon, userBean.level_icon.user, "user_dialog");
                }

                if (!TextUtils.isEmpty(userBean.level_icon.charm)) {
                    FrescoImageLoader.getInstance().loadImage(charmLevelIcon, userBean.level_icon.charm, "user_dialog");
                }
            }

            // 加载粉丝团图标
            FanClubInfo fanClub = userBean.fan_club;
            if (fanClub != null) {
                if (!TextUtils.isEmpty(fanClub.icon)) {
                    FrescoImageLoader.getInstance().loadImage(fanClubIcon, userBean.fan_club.icon, "user_dialog");
                }
                fanClubMembersText.setText(String.valueOf(userBean.fan_club.members));
            }
            // These listeners replace the nulls set in show(), so panel clicks only work once user
            // info is bound.
            selfPanelLayout.setOnClickListener(v -> onFansGroupPanelClick(v));
            clickablePanelLayout.setOnClickListener(v -> onAchievementPanelClick(v));
            otherPanelLayout.setVisibility(View.GONE);
            levelNameText.setText(userBean.levelName);

            extraPanelLayout.setVisibility(View.GONE);
        }
        // 加载礼物墙
        if (giftWallView != null) {
            // A View can have only one parent, and addView throws if it still has one. Detaching
            // first makes a repeated bind on the same tree safe.
            ViewParent parent = giftWallView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(giftWallView);
            }

            // Index 2 places the tile after the container's first two children, so the container
            // must already hold at least two views.
            giftWallContainer.addView(giftWallView, 2);
        }
        // The self panel stays hidden even though its listener was just set.
        selfPanelLayout.setVisibility(View.GONE);
        if (userBean != null && userBean.gift_wall != null) {
            giftWallLightText.setText(TextUtils.isEmpty(userBean.gift_wall.light_num_str) ? "" : userBean.gift_wall.light_num_str);
            if (!TextUtils.isEmpty(userBean.gift_wall.bg_skin_gift_panel_url)) {
                GlideImageLoader.Companion.getInstance().loadImage(userBean.gift_wall.bg_skin_gift_panel_url, giftWallBgImage);
            }

            // With a half-screen url, this listener replaces onClick for the tile. Without one,
            // the tile keeps this class as its listener.
            if (!TextUtils.isEmpty(userBean.gift_wall.jump_url_half)) {
                giftWallView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first label picks friend room, then personal live, then show room;
                        // the second label only tells friend room from show room.
                        FinderEventsManager.reportEntranceEvent("mini_" + (ProomStateGetter.getInstance().isFriendRoom() ? "交友" : (ProomStateGetter.isPersonalLive() ? "个播" : "秀场")), ProomStateGetter.getInstance().isFriendRoom() ? "交友" : "秀场");
                        JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(userBean.gift_wall.jump_url_half);
                        // The H5 dialog is sized to the full screen height, and the card is
                        // dismissed once it opens.
                        h5Inner.setDialogHeight(DisplayUtils.getScreenHeight());
                        h5Inner.showDialog(activity);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Null input writes "0" to all three totals. With a non-null value but no display_config,
     * nothing is changed.
     */
    public void updateGiftTotals(MiniGiftBean rewardTotal) {
        if (rewardTotal == null) {
            sendTotalText.setText("0");
            receiveTotalText.setText("0");
            setXsbTotal("0");
        } else {
            DisplayConfigBean displayConfigBean = rewardTotal.display_config;
            if (displayConfigBean != null) {
                // When the config marks the data as the owner's, real numbers are formatted and
                // each hidden label shows whether that figure is hidden from others.
                if (displayConfigBean.self) {
                    sendTotalText.setText(NumberUtils.formatNumberText(rewardTotal.display_totalsend));
                    senderHiddenLabel.setVisibility(displayConfigBean.hidden_sender ? View.VISIBLE : View.GONE);
                    receiveTotalText.setText(NumberUtils.formatNumberText(rewardTotal.display_totalreceive));
                    receiverHiddenLabel.setVisibility(displayConfigBean.hidden_receiver ? View.VISIBLE : View.GONE);

                    xsbTotalText.setText(NumberUtils.formatNumberText(rewardTotal.display_totalxsb));
                    xsbHiddenLabel.setVisibility(displayConfigBean.hidden_receiver_xsb ? View.VISIBLE : View.GONE);
                } else {
                    // For other viewers a hidden figure is shown as the raw string from the server
                    // and every hidden label is removed; unhidden figures are formatted.
                    sendTotalText.setText(displayConfigBean.hidden_sender ? rewardTotal.display_totalsend : NumberUtils.formatNumberText(rewardTotal.display_totalsend));
                    receiveTotalText.setText(displayConfigBean.hidden_receiver ? rewardTotal.display_totalreceive : NumberUtils.formatNumberText(rewardTotal.display_totalreceive));
                    xsbTotalText.setText(displayConfigBean.hidden_receiver_xsb ? rewardTotal.display_totalxsb : NumberUtils.formatNumberText(rewardTotal.display_totalxsb));

                    senderHiddenLabel.setVisibility(View.GONE);
                    receiverHiddenLabel.setVisibility(View.GONE);
                    xsbHiddenLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setXsbTotal(String rewardTotal) {
        xsbTotalText.setText(rewardTotal);
    }


    /**
     * An empty url hides the image. In landscape only the top-left and top-right corners are
     * rounded by 10dp; in portrait no transformation is passed.
     */
    private void loadMiniCardImage(String url) {
        if (TextUtils.isEmpty(url)) {
            miniCardImage.setVisibility(View.GONE);
        } else {
            miniCardImage.setVisibility(View.VISIBLE);
            MultiTransformation transformation = null;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                transformation = new MultiTransformation<>(new GranularRoundedCorners(DisplayUtils.dip2px(10),
                        DisplayUtils.dip2px(10), 0, 0));
            }
            GlideImageLoader.Companion.getInstance().loadWithTransformation(url, miniCardImage, transformation, com.kailin.yohoo.R.drawable.aeb, com.kailin.yohoo.R.drawable.aeb);
        }
    }

    /**
     * An empty location falls back to a fixed string resource.
     */
    private void setLocation(String location) {
        locationText.setText(TextUtils.isEmpty(location) ? StringUtils
                .getString(com.kailin.yohoo.R.string.cgo) : location);
    }

    /**
     * With a display_uid the description gets a pink-to-orange gradient across the view's width,
     * applied once the view has been laid out. The other branches clear the shader, because a
     * shader left on the paint would override setTextColor.
     */
    private void updateSignatureStyle(boolean needShowSwitch) {
        if (userBean != null && !TextUtils.isEmpty(userBean.display_uid)) {

            final TextView descText = verifiedDescText;
            descText.post(new Runnable() {
                @Override
                public void run() {
                    // The gradient runs horizontally from x 0 to the view's laid-out width; CLAMP
                    // repeats the end colors past those edges.
                    Shader mShader = new LinearGradient(0, 0, descText.getWidth(), 0,
                            new int[]{Color.parseColor("#FFFF2398"), Color.parseColor("#FFFF962A")},
                            null, Shader.TileMode.CLAMP);
                    descText.getPaint().setShader(mShader);
                    descText.invalidate();
                }
            });
        } else if (needShowSwitch) {
            verifiedDescText.getPaint().setShader(null);
            verifiedDescText.setTextColor(Color.parseColor("#FFFF51AE"));
        } else {
            verifiedDescText.getPaint().setShader(null);
            verifiedDescText.setTextColor(Color.parseColor("#FF999999"));
        }
    }

    /**
     * show() calls this with "" so the card first shows the default signature from preferences.
     */
    private void setVerifiedDesc(String verifiedDes) {
        if (TextUtils.isEmpty(verifiedDes)) {
            verifiedDescText.setText(PreferenceManager.getDefaultSignature());
        } else {
            verifiedDescText.setText(verifiedDes);
        }
    }

    /**
     * The card is shown only when the bean reports a valid title card.
     */
    private void updateTitleCard() {
        if (userBean != null && userBean.isTitleCardValid()) {
            titleCardView.setVisibility(View.VISIBLE);
            titleCardView.bind(userBean.getTitleCardBean());
        } else {
            titleCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a non-null achievementWallBean. Both callers only reach it when count is above
     * zero.
     */
    private void updateAchievementCount() {
        if (!TextUtils.isEmpty(achievementWallBean.icon)) {
            FrescoImageLoader.getInstance().loadImage(achievementIcon, achievementWallBean.icon, "user_dialog");
        }
        achievementCountText.setText(String.valueOf(achievementWallBean.count));
    }

    /**
     * Each call first hides the three tag views and the row, so tags from an earlier bind do not
     * linger. extraTagView is never filled here.
     */
    private void setTags(List<String> tags) {
        firstTagView.setVisibility(View.GONE);
        secondTagView.setVisibility(View.GONE);
        thirdTagView.setVisibility(View.GONE);
        tagScrollView.setVisibility(View.GONE);

        if (tags != null && tags.size() > 0) {
            tagScrollView.setVisibility(View.VISIBLE);
            int max = 3;
            int tagsLength = tags.size();
            // Example: five tags show the first three; one tag shows only the first view.
            for (int i = 0; i < max && i < tagsLength; i++) {
                String tag = tags.get(i);
                if (i == 0) {
                    firstTagView.setVisibility(View.VISIBLE);
                    firstTagView.setText(tag);
                } else if (i == 1) {
                    secondTagView.setVisibility(View.VISIBLE);
                    secondTagView.setText(tag);
                } else if (i == 2) {
                    thirdTagView.setVisibility(View.VISIBLE);
                    thirdTagView.setText(tag);
                }
            }
        }
        // 自动滚动到最右侧
        tagScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed scroll to the right edge runs even when no tags were set.
                if (null == tagScrollView) {
                    return;
                }
                tagScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * Requires userBean to be non-null, since the url comes from its mini-card field.
     */
    private void loadCardBackground() {
        if (Utils.useDefaultCardImage(activity)) {
            showDefaultCardImage();
        } else {
            String url = userBean.getMiniCardUrl();
            loadMiniCardImage(url);
        }
    }

    /**
     * Posts {"uid": current user} as a JSON body. A non-null body is parsed into the cached bean,
     * and a count above zero updates the icon and number. A missing body or a count of 0 goes to
     * onFailure, which only logs, so the "0" written by show() stays.
     */
    private void loadAchievementWall(boolean refresh) {

        if (refresh || achievementWallBean == null) {
            final String uid = UserUtilsLite.getUserId();
            JsonRequestListener listener = new JsonRequestListener() {

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                        return;
                    }
                    if (!TextUtils.isEmpty(errmsg)) {
                        LivingLog.e(TAG, "===getAchievementWall===error:", errmsg);
                    }
                }

                @Override
                public void onResponse(JSONObject json) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                        return;
                    }

                    if (json != null) {

                        achievementWallBean = ModelRequest.parseModel(json.toString(), MiniAchievementWallBean.class);
                        LivingLog.d(TAG, "===getAchievementWall===response:" + json.toString());

                        if (achievementWallBean != null && achievementWallBean.count > 0) {
                            updateAchievementCount();
                        } else {
                            onFailure(null, -1, "", json);
                        }
                    } else {
                        onFailure(null, -1, "", json);
                    }
                }
            };
            JSONObject jobject = new JSONObject();
            try {
                jobject.put("uid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.send(new JsonPostRequest(HttpConstant.AchievementWall.GET_WALL, listener, jobject.toString()));

        } else {
            // Without refresh, only a positive cached count is redrawn.
            if (achievementWallBean.count > 0) {
                updateAchievementCount();
            }
        }

    }

    /**
     * Default used until setRoomId is called, and sent as rid by the mini-profile request.
     */
    private String roomId = "";

    @Override
    public void setRoomId(String rid) {
        roomId = rid;
    }

    @Override
    public void setPlayTid(String pid) {
        playTid = pid;
    }

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void setCanTrack(boolean canTrack) {
    }

    /**
     * The isSelf argument shadows the field and is passed as refresh to loadProfileData at the
     * end, so true reloads everything and false reuses cached beans. All placeholders are written
     * after dialog.show(), so cached data bound synchronously by loadProfileData lands on top of
     * them.
     */
    @Override
    public void show(boolean isSelf, boolean isWatchingVideo) {
        // A card still open from an earlier call is closed before its views are replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The mini-card source, when set, is reported with a friend-room suffix.
        final String miniCard = MiniCardEvent.INSTANCE.getSource();
        if (!TextUtils.isEmpty(miniCard)) {
            FinderEventsManager.reportMiniCardEvent(miniCard + "_交友", ProomStateGetter.getInstance().isFriendRoom() ? "交友" : "秀场");
        }

        // Views must be inflated before the Dialog is built, because setContentView needs
        // rootView.
        this.inflateDialogView();
        dialog = new Dialog(activity, com.kailin.yohoo.R.style.ml);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootView);
        // The disturb watcher flag set to true before show() is cleared here when the current card
        // is dismissed on any path, including outside touches.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dialog.dismiss() delivers this callback through a posted message, so an older
                // dialog closed at the start of show() may report after this field holds the new
                // one. The check keeps that late callback from clearing the flag set for the new
                // card.
                if (dialogInterface == dialog) {
                    DialogDisturbWatcher.getInstance().setDialogShowing(3, false);
                }
            }
        });
        // Portrait fills the width, wraps its height and sits at the bottom. Landscape is 321dp
        // wide, full height, and also anchored at the bottom.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
        } else {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = KMusicManager.dpToPx(321);
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);
        // Marked showing just before dialog.show(); the dismiss listener clears it.
        DialogDisturbWatcher.getInstance().setDialogShowing(3, true);
        dialog.show();
        this.setVerifiedDesc("");
        this.setLocation(StringUtils.getString(com.kailin.yohoo.R.string.rn));
        followingsText.setText("0");
        if (null != followingsClickView) {
            followingsClickView.setOnClickListener(null);
        }
        this.setFollowersCount(0);
        updateGiftTotals(null);
        sexAgeView.setVisibility(View.GONE);
        nobleIcon.setVisibility(View.GONE);
        areaControllerIcon.setVisibility(View.GONE);

        // Without a nickname the text becomes a prefix string plus the user id in gray, with the
        // nickname icon hidden.
        if (TextUtils.isEmpty(UserUtilsLite.getNickname())) {
            // set no nickname
            nicknameText.setText(StringUtils.getString(com.kailin.yohoo.R.string.r5) + UserUtilsLite.getUserId());
            nicknameText.setTextColor(Color.parseColor("#999999"));
            nicknameIcon.setVisibility(View.GONE);
        } else {
            nicknameIcon.setVisibility(View.VISIBLE);
            nicknameText.setText(UserUtilsLite.getNickname());
            nicknameText.setTextColor(Color.parseColor("#FF4C26"));
        }
        channelVerifyText.setVisibility(View.GONE);

        otherPanelLayout.setVisibility(View.GONE);
        extraPanelLayout.setVisibility(View.GONE);
        levelNameText.setText("0");
        statTwoText.setText("0");
        fanClubMembersText.setText("0");
        statFourText.setText("0");
        achievementCountText.setText("0");
        // Panel listeners are cleared so that a tap before the user info arrives does nothing;
        // bindUserInfo sets them again.
        otherPanelLayout.setOnClickListener(null);
        selfPanelLayout.setOnClickListener(null);
        clickablePanelLayout.setOnClickListener(null);

        // 加载用户信息
        loadProfileData(isSelf);
    }

    /**
     * Any dismissal goes through the dismiss listener, which clears the disturb flag.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setGravity(int gravity) {

    }

    /**
     * Routes the clicks registered in inflateDialogView. Ids not handled below are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar, nickname and verified name only navigate on a card that is not self. They
            // open the current user's profile or the playing room.
            case com.kailin.yohoo.R.id.dyx:
            case com.kailin.yohoo.R.id.dv1:
            case com.kailin.yohoo.R.id.dzk:
                if (!isSelf) {
                    openProfileOrRoom(UserUtilsLite.getUserId());
                }
                break;
            // Does nothing until a rank user has been loaded.
            case com.kailin.yohoo.R.id.ber:
                if (rankUserBean != null) {
                    openPersonalPage(rankUserBean.uid);
                }
                break;
            case com.kailin.yohoo.R.id.cs5:
                this.dismiss();
                break;
            case com.kailin.yohoo.R.id.cr2:
                if (userBean != null && userBean.gift_wall != null && !TextUtils.isEmpty(userBean.gift_wall.jump_url_half)) {
                    FinderEventsManager.reportEntranceEvent("mini_" + (ProomStateGetter.getInstance().isFriendRoom() ? "交友" : (ProomStateGetter.isPersonalLive() ? "个播" : "秀场")), ProomStateGetter.getInstance().isFriendRoom() ? "交友" : "秀场");
                    // "author=" plus the uid is appended directly to the url, so the url must
                    // already end in a query separator. The page opens half-screen and
                    // transparent, without a title bar.
                    JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(userBean.gift_wall.jump_url_half + "author=" + userBean.uid);
                    h5Inner.setShowTitleBar(false);
                    h5Inner.setTransparent(true);
                    h5Inner.setHalfScreen(true);
                    h5Inner.start();
                }
                break;
            default:
                break;
        }
    }
}
