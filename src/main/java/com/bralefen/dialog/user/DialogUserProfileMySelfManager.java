/*
 * Builds and shows a bottom-anchored card dialog for the signed-in user's own profile, and fills
 * it from server data. show() dismisses any earlier dialog, inflates fresh views through
 * initView(), resets every field to a placeholder, and then calls requestData(). requestData()
 * starts up to four loads: user info, mini profile, gift rank and achievement wall. Each callback
 * checks that the activity is still alive before it caches its bean and refreshes the views. When
 * refresh is false, cached beans are re-rendered instead of fetched again. setChatButtonVisible()
 * is read only inside show(), while the room id, play tid and source type are read later, at
 * request, response or click time.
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
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.h5.H5UrlConstants;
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
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.SexAgeView;
import com.bralefen.views.TitleCardView;
import com.kailin.yohoo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUserProfileMySelfManager implements View.OnClickListener, IDialogUserProfileMySelfManager {
    /**
     * Log tag for the achievement-wall request logs.
     */
    private static final String TAG = DialogUserProfileMySelfManager.class.getSimpleName();

    /**
     * Replaced on every show(); the dismiss listener compares against it to tell the current
     * dialog from an earlier one.
     */
    private Dialog dialog = null;
    private Activity activity = null;
    private View rootView;
    private GoldBorderRoundedView borderView;
    private RoundedImageView avatarImage;
    private TextView nameView;
    private TextView signatureView;

    private TitleCardView titleCardView;
    /**
     * Scrolled to its right end 200 ms after setTags() runs.
     */
    public HorizontalScrollView tagScrollView;//用来滚到最右边
    public TextView firstTagView;
    public TextView secondTagView;
    public TextView thirdTagView;
    public TextView noTagsView;
    public TextView chatButton;
    private TextView locationView;
    private TextView hiddenSenderView;
    private TextView hiddenReceiverView;
    private TextView followingsView;
    private TextView followersView;
    public TextView achievementEntry;//成就墙入口
    /**
     * Defaults to empty. It is posted as "rid" with the mini profile request, the chat button
     * needs it to be non-empty, and it is compared with playTid when choosing between a live jump
     * and the personal page.
     */
    private String roomId = "";
    /**
     * Passed to the user-info request. It hides the area icon and makes taps on the id, border and
     * name do nothing.
     */
    private boolean isSelf = false;
    private TextView sentCountView;
    private TextView receivedCountView;
    private SimpleDraweeView nobleIcon;

    /**
     * Cached mini profile, reused by requestData() when refresh is false; stays null until the
     * first non-null response.
     */
    private MiniProfileBean miniProfile = null;
    private ImageView areaIcon;
    private View extraView;
    private View rankAvatarView;
    private TextView idView;
    private ImageView verifiedIcon;

    /**
     * Read only in show(), which sets the chat button to VISIBLE or INVISIBLE from it.
     */
    private boolean chatButtonVisible = false;
    private TextView channelVerifyView;
    private ImageView coverImage;

    /**
     * First entry of the last gift-rank response; its is_hide flag disables taps on the rank
     * avatar.
     */
    private RankGiftItemBean rankItem;
    /**
     * Cached user info. A null response resets it to null, so the next show() fetches again even
     * without refresh.
     */
    private AuchorBean profileBean = null;
    private MiniAchievementWallBean achievementWall;

    /**
     * When non-empty and different from roomId, a tap on the profile header opens the jump center
     * with this value instead of the personal page.
     */
    public String playTid;//进入直播间的tid

    private SexAgeView sexAgeView;

    private RelativeLayout rankLayout;//排行榜
    private RelativeLayout followLayout;//关注粉丝
    private RelativeLayout achievementLayout;//成就
    private RelativeLayout fansGroupLayout;//铁杆粉丝团
    private LinearLayout giftWallContainer;//礼物墙容器
    private View giftWallView;//礼物墙Item
    ImageView giftWallIcon;//礼物墙UI图标
    private TextView giftWallLightText;//礼物墙数量数字展示

    ///视图上的组建,level 部分
    SimpleDraweeView userLevelIcon;//用户等级头像
    SimpleDraweeView charmLevelIcon; //魅力等级头像
    SimpleDraweeView fanClubIcon;//铁杆粉丝团
    SimpleDraweeView areaIconPlaceholder;//成就墙图标
    private TextView levelNameView;//level文本
    private TextView charmValueView;//魅力值
    private TextView fanClubMembersView;//铁杆粉丝团人数
    private TextView giftSentView;//送出礼物数量
    private TextView achievementCountView;//成就总数
    /**
     * A value of 3 makes updateProfile() remove the fans-group click handler; any other value
     * opens the fans group dialog on tap.
     */
    private int sourceType = 0;
    public ImageView managerIcon;

    /**
     * 新建
     *
     * @param activity
     */
    public DialogUserProfileMySelfManager(Activity activity, boolean isSelf) {
        // Only stores references. Views are not inflated until show() calls initView(), so no
        // view-touching method may run before the first show().
        this.activity = activity;
        this.isSelf = isSelf;
    }

    /**
     * Guards every async callback and jump: true when no activity was given or it is finishing, so
     * late responses do not touch a dead window.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Renders profileBean into the views built by initView(), so it may run only after show(). It
     * is reached from the user-info response or from the cached path in requestData().
     */
    private void updateProfile() {
        if (profileBean == null) {
            return;
        }
        // The age argument is passed as 0 together with the gender.
        sexAgeView.setSize(10);
        sexAgeView.setGenderAge(this.profileBean.gender, 0);

        // The noble badge shows only when both the noble object and its icon url are present;
        // otherwise it is removed from the layout.
        if (profileBean.noble != null && !TextUtils.isEmpty(profileBean.noble.icon)) {
            nobleIcon.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(nobleIcon, profileBean.noble.icon, "user_dialog");
        } else {
            nobleIcon.setVisibility(View.GONE);
        }

        // The cover image is resolved before the border binds the profile.
        updateBorder();
        borderView.bindWithDefaults(profileBean, null, 0, 0);
        nameView.setText(profileBean.getVerifiedName());
        //如果签名为空
        setSignature(profileBean.getVerifiedDes());
        setFollowingsCount(this.profileBean.followings);
        setFollowersCount(profileBean.followers);
        setLocation(profileBean.location);
        setSignatureStyle(profileBean.signature_style);
        // Only the "makings" tag group is shown. A missing tags object gives an empty list, and
        // setTags() then shows the no-tags text.
        List<String> tagList = new ArrayList<>();
        if (profileBean.tags != null) {
            if (profileBean.tags.makings != null) {
                tagList.addAll(profileBean.tags.makings);
            }
        }
        setTags(tagList);
        updateTitleCard();

        String channel_verify_text = profileBean.channel_verify_text;
        if (TextUtils.isEmpty(channel_verify_text)) {
            channelVerifyView.setVisibility(View.GONE);
        } else {
            channelVerifyView.setVisibility(View.VISIBLE);
            channelVerifyView.setText(channel_verify_text);
        }

        if (profileBean.level_icon != null) {
            if (!TextUtils.isEmpty(profileBean.level_icon.user)) {
                FrescoImageLoader.getInstance().loadImage(userLevelIcon, profileBean.level_icon.user, "user_dialog");
            }
            if (!TextUtils.isEmpty(profileBean.level_icon.charm)) {
                FrescoImageLoader.getInstance().loadImage(charmLevelIcon, profileBean.level_icon.charm, "user_dialog");
            }
        }

        if (profileBean.fan_club != null) {
            if (!TextUtils.isEmpty(profileBean.fan_club.icon)) {
                FrescoImageLoader.getInstance().loadImage(fanClubIcon, profileBean.fan_club.icon, "user_dialog");
            }
            fanClubMembersView.setText(String.valueOf(profileBean.fan_club.members));
        }
        // The listener shows the fans group dialog first and then dismisses this card. The dialog
        // is started with this card's activity, so closing the card afterwards does not cancel it.
        if (sourceType != 3) {
            fansGroupLayout.setOnClickListener(view -> {
                showFansGroupDialog(profileBean);
                dismiss();
            });
        } else {
            fansGroupLayout.setOnClickListener(null);
        }

        // Cleared in show() and set again only here, so the achievement cell does nothing until
        // user info has arrived.
        achievementLayout.setOnClickListener(view -> {
            jumpAchievementWall();
            dismiss();
        });
        // The follow and rank rows stay hidden whatever the profile holds.
        followLayout.setVisibility(View.GONE);
        levelNameView.setText(profileBean.levelName);
        rankLayout.setVisibility(View.GONE);
        // giftWallView is inflated without a parent in initView(). Any earlier parent must be
        // removed first, because addView throws if the view is still attached elsewhere. Inserting
        // at index 2 needs the container to already hold at least two children.
        if (giftWallView != null) {
            //先判断是否有父组建
            ViewParent parent = giftWallView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(giftWallView);
            }
            giftWallContainer.addView(giftWallView, 2);
        }
        if (profileBean != null && profileBean.gift_wall != null) {
            // A missing light count shows an empty string, and the icon is left as inflated when
            // no skin url is given.
            giftWallLightText.setText(TextUtils.isEmpty(profileBean.gift_wall.light_num_str) ? "" : profileBean.gift_wall.light_num_str);
            if (!TextUtils.isEmpty(profileBean.gift_wall.bg_skin_gift_panel_url)) {
                GlideImageLoader.Companion.getInstance().load(profileBean.gift_wall.bg_skin_gift_panel_url, giftWallIcon);
            }
        }
    }

    /**
     * Example: roomId "a" and playTid "b" open ActivityJumpCenter with the "playtid" extra, and
     * only once profileBean is loaded. If playTid is empty or equals roomId, the personal page for
     * str opens instead.
     */
    private void jumpPersonalPageOrLive(String str) {
        if (isActivityInvalid()) return;
        if (!TextUtils.isEmpty(playTid) && !TextUtils.equals(roomId, playTid)) {
            if (profileBean != null) {
                if (!TextUtils.isEmpty(playTid)) {
                    Intent intent = new Intent(activity, ActivityJumpCenter.class);
                    intent.putExtra("playtid", playTid);
                    activity.startActivity(intent);
                }
            }
        } else {
            PersonalActivity.start(activity, str, "", 0);
        }
    }

    /**
     * Opens the personal page for the given uid unless the activity is gone; the extra arguments
     * are always an empty string and 0.
     */
    private void jumpPersonalPage(String str) {
        if (isActivityInvalid()) {
            return;
        }
        PersonalActivity.start(activity, str, "", 0);
    }

    private void setFollowersCount(int i) {
        // NumberUtils turns the raw count into display text; show() calls this with 0 as a
        // placeholder.
        followersView.setText(NumberUtils.formatNumber(i));
    }

    private void setFollowingsCount(int i) {
        followingsView.setText(NumberUtils.formatNumber(i));
    }

    /**
     * 设置送礼和收礼数量
     */
    public void setGiftCount(MiniGiftBean miniGiftBean) {
        // A null bean writes "0" to both counts, which is how show() resets them. A bean without
        // display_config leaves every view as it was.
        if (miniGiftBean == null) {
            sentCountView.setText("0");
            receivedCountView.setText("0");
        } else {
            DisplayConfigBean config = miniGiftBean.display_config;
            if (config != null) {
                // For the owner, both counts are number-formatted, and each hidden marker appears
                // only when its flag is set.
                if (config.self) {
                    //送礼数量
                    sentCountView.setText(NumberUtils.formatNumber(miniGiftBean.display_totalsend));
                    //隐藏送礼控制
                    hiddenSenderView.setVisibility(config.hidden_sender ? View.VISIBLE : View.GONE);
                    //收礼数量
                    receivedCountView.setText(NumberUtils.formatNumber(miniGiftBean.display_totalreceive));
                    // 隐藏收礼控制
                    hiddenReceiverView.setVisibility(config.hidden_receiver ? View.VISIBLE : View.GONE);
                } else {
                    //送礼数量
                    sentCountView.setText(config.hidden_sender ? miniGiftBean.display_totalsend : NumberUtils.formatNumber(miniGiftBean.display_totalsend));
                    //收礼数量
                    receivedCountView.setText(config.hidden_receiver ? miniGiftBean.display_totalreceive : NumberUtils.formatNumber(miniGiftBean.display_totalreceive));
                    //隐藏送礼控制
                    hiddenSenderView.setVisibility(View.GONE);
                    // 隐藏收礼控制
                    hiddenReceiverView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caches the user in rankUserBean so a later show() without refresh can skip the rank request.
     * Null hides the rank avatar; otherwise the avatar image loads and taps are disabled when the
     * cached rank item is hidden.
     */
    private void setRankUser(AuchorBean auchorBean) {
        rankUserBean = auchorBean;
        if (auchorBean == null) {
            rankAvatarView.setVisibility(View.GONE);
        } else {
            rankAvatarView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(avatarImage, rankUserBean.avatar, "user_avatar");
            if (rankItem != null) {
                rankAvatarView.setEnabled(!rankItem.is_hide);
            }
        }
    }

    /**
     * An empty url hides the cover. In landscape only the two top corners are rounded by 10 dp; in
     * portrait no transformation is passed. The same drawable serves as placeholder and error
     * image.
     */
    private void setCoverImage(String str) {
        if (TextUtils.isEmpty(str)) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            MultiTransformation transformation = null;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                transformation = new MultiTransformation(new GranularRoundedCorners(DisplayUtils.dp2px(10), DisplayUtils.dp2px(10), 0, 0));
            }
            GlideImageLoader.Companion.getInstance().loadWithTransformation(str, coverImage, transformation, R.drawable.aeb, R.drawable.aeb);
        }
    }

    /**
     * 设置地理位置
     */
    private void setLocation(String str) {
        // An empty location falls back to a string resource; show() passes another resource string
        // as the loading placeholder.
        String replace = TextUtils.isEmpty(str) ? StringUtils.getString(R.string.cgo) : str;
        locationView.setText(replace);
    }

    /**
     * With a display uid, the signature paint gets a horizontal pink-to-orange gradient spanning
     * the view's current width. Otherwise the shader must be cleared, because a paint shader takes
     * priority over the text color; the text is then pink when highlight is set, else gray.
     */
    private void setSignatureStyle(boolean highlight) {
        if (profileBean != null && !TextUtils.isEmpty(profileBean.display_uid)) {
            LinearGradient color = new LinearGradient(0f, 0f, signatureView.getWidth(), 0f, Color.parseColor("#FFFF2398"), Color.parseColor("#FFFF962A"), Shader.TileMode.CLAMP);
            signatureView.getPaint().setShader(color);
        } else {
            if (highlight) {
                signatureView.getPaint().setShader(null);
                signatureView.setTextColor(Color.parseColor("#FFFF51AE"));
            } else {
                signatureView.getPaint().setShader(null);
                signatureView.setTextColor(Color.parseColor("#FF999999"));
            }
        }

    }

    private void setSignature(String str) {
        // Empty or null text shows the default signature from PreferenceManager, which is why
        // show() passes "".
        if (TextUtils.isEmpty(str)) {
            signatureView.setText(PreferenceManager.getDefaultSignature());
        } else {
            signatureView.setText(str);
        }
    }

    private void updateTitleCard() {
        // The card appears only when the profile reports a valid title card; otherwise it is
        // removed from the layout.
        if (profileBean != null && profileBean.isTitleCardValid()) {
            titleCardView.setVisibility(View.VISIBLE);
            titleCardView.setTitleCard(profileBean.getTitleCardBean());
        } else {
            titleCardView.setVisibility(View.GONE);
        }
    }

    private void updateAchievementWall() {
        // Needs a non-null achievementWall; both callers reach this only after checking that count
        // is above 0.
        if (!TextUtils.isEmpty(achievementWall.icon)) {
            FrescoImageLoader.getInstance().loadImage(areaIconPlaceholder, achievementWall.icon, "user_dialog");
        }
        achievementCountView.setText(String.valueOf(achievementWall.count));
    }

    private void jumpLogin() {
        // Skipped when the activity is gone, so a late tap after finishing does nothing.
        if (!isActivityInvalid()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
        }
    }

    /**
     * 最多显示三个标签
     */
    private void setTags(List<String> tagList) {
        // Every tag view is hidden first, so a shorter list never leaves stale tags from an
        // earlier render.
        firstTagView.setVisibility(View.GONE);
        secondTagView.setVisibility(View.GONE);
        thirdTagView.setVisibility(View.GONE);
        tagScrollView.setVisibility(View.GONE);
        if (tagList != null && tagList.size() > 0) {
            tagScrollView.setVisibility(View.VISIBLE);
            noTagsView.setVisibility(View.GONE);
            int size = tagList.size();
            // The loop stops at min(3, size). Five tags show the first three; two tags leave the
            // third view gone.
            for (int i = 0; i < 3 && i < size; i++) {
                String tag = tagList.get(i);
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
        } else {
            tagScrollView.setVisibility(View.GONE);
            noTagsView.setVisibility(View.VISIBLE);
        }
        // The scroll is posted 200 ms later so it runs after the tags are laid out; it is posted
        // even when there are no tags.
        tagScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                HorizontalScrollView scrollView = tagScrollView;
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        }, 200L);
    }

    private void updateBorder() {
        // In simple mode the cover is cleared. Otherwise border_style is used only when the user
        // has no display uid; a display uid passes "", which hides the cover.
        if (Utils.isSimpleMode(activity)) {
            clearCoverImage();
        } else {
            setCoverImage(TextUtils.isEmpty(UserUtilsLite.getDisplayUid()) ? profileBean.border_style : "");
        }
    }

    /**
     * Called on every show(). It inflates a new root from the portrait or other-orientation layout
     * and rebinds every view field, so views from an earlier dialog are no longer referenced.
     */
    private void initView() {
        LayoutInflater from = LayoutInflater.from(activity);
        int i = activity.getResources().getConfiguration().orientation;
        rootView =
                from.inflate(i == Configuration.ORIENTATION_PORTRAIT ? R.layout.lp : R.layout.lq, null);

        borderView = (GoldBorderRoundedView) rootView.findViewById(R.id.dyx);
        coverImage = (ImageView) rootView.findViewById(R.id.i4);
        nameView = (TextView) rootView.findViewById(R.id.dzk);
        signatureView = (TextView) rootView.findViewById(R.id.d16);
        locationView = (TextView) rootView.findViewById(R.id.avu);
        followingsView = (TextView) rootView.findViewById(R.id.dk9);
        followersView = (TextView) rootView.findViewById(R.id.ah2);
        extraView = rootView.findViewById(R.id.bfy);

        rankAvatarView = rootView.findViewById(R.id.ber);
        // Hidden until the gift-rank response finds a top user.
        rankAvatarView.setVisibility(View.GONE);
        avatarImage = (RoundedImageView) rootView.findViewById(R.id.b2c);

        idView = (TextView) rootView.findViewById(R.id.dv1);
        verifiedIcon = (ImageView) rootView.findViewById(R.id.dmj);

        sexAgeView = (SexAgeView) rootView.findViewById(R.id.b48);
        nobleIcon = (SimpleDraweeView) rootView.findViewById(R.id.cuo);
        sentCountView = (TextView) rootView.findViewById(R.id.dl1);
        receivedCountView = (TextView) rootView.findViewById(R.id.dkw);
        areaIcon = (ImageView) rootView.findViewById(R.id.b0s);
        titleCardView = (TitleCardView) rootView.findViewById(R.id.cer);

        // The close control goes through onClick(), which dismisses the dialog.
        rootView.findViewById(R.id.cs5).setOnClickListener(this);
        borderView.setOnClickListener(this);
        rankAvatarView.setOnClickListener(this);

        idView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        tagScrollView = (HorizontalScrollView) rootView.findViewById(R.id.d6v);
        firstTagView = (TextView) rootView.findViewById(R.id.bwa);
        secondTagView = (TextView) rootView.findViewById(R.id.bwb);
        thirdTagView = (TextView) rootView.findViewById(R.id.bwf);
        achievementEntry = (TextView) rootView.findViewById(R.id.bw_);
        //成就墙入口先隐藏
        achievementEntry.setVisibility(View.GONE);
        noTagsView = (TextView) rootView.findViewById(R.id.dpy);
        chatButton = (TextView) rootView.findViewById(R.id.din);
        chatButton.setOnClickListener(this);

        hiddenSenderView = (TextView) rootView.findViewById(R.id.dl2);
        hiddenReceiverView = (TextView) rootView.findViewById(R.id.dkx);

        //排行榜
        rankLayout = (RelativeLayout) rootView.findViewById(R.id.cqr);
        //关注粉丝
        followLayout = (RelativeLayout) rootView.findViewById(R.id.cr9);
        //粉丝团
        fansGroupLayout = (RelativeLayout) rootView.findViewById(R.id.cr0);
        //成就
        achievementLayout = (RelativeLayout) rootView.findViewById(R.id.cqp);

        // These visibilities are overwritten at the end of initView(), where both rows are hidden.
        if (isSelf) {
            followLayout.setVisibility(View.GONE);
            fansGroupLayout.setVisibility(View.VISIBLE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
            fansGroupLayout.setVisibility(View.GONE);
        }

        //礼物墙
        giftWallContainer = (LinearLayout) rootView.findViewById(R.id.bq2);
        // Inflated without a parent and sized 84×36 dp with a 10 dp left margin; updateProfile()
        // inserts it into the gift-wall container.
        giftWallView = from.inflate(R.layout.aih, null);
        ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(DisplayUtils.dp2px(84), DisplayUtils.dp2px(36));
        params2.leftMargin = DisplayUtils.dp2px(10);
        giftWallView.setLayoutParams(params2);
        giftWallView.setOnClickListener(this);
        giftWallIcon = (ImageView) giftWallView.findViewById(R.id.b7y);
        giftWallLightText = (TextView) giftWallView.findViewById(R.id.dl4);

        RelativeLayout levelIconContainer = (RelativeLayout) rootView.findViewById(R.id.cru);

        userLevelIcon = (SimpleDraweeView) rootView.findViewById(R.id.cur);
        charmLevelIcon = (SimpleDraweeView) rootView.findViewById(R.id.cua);
        fanClubIcon = (SimpleDraweeView) rootView.findViewById(R.id.cuf);
        SimpleDraweeView partnerIconView = (SimpleDraweeView) rootView.findViewById(R.id.cum);
        areaIconPlaceholder = (SimpleDraweeView) rootView.findViewById(R.id.cu_);

        levelNameView = (TextView) rootView.findViewById(R.id.dv2);
        charmValueView = (TextView) rootView.findViewById(R.id.dh1);
        fanClubMembersView = (TextView) rootView.findViewById(R.id.djs);
        giftSentView = (TextView) rootView.findViewById(R.id.dn5);
        achievementCountView = (TextView) rootView.findViewById(R.id.dgn);

        TextView partnerLabel = (TextView) rootView.findViewById(R.id.dgo);
        // The label text is read through the application context rather than the activity.
        partnerLabel.setText(AppEnvLite.getContext().getResources().getString(R.string.beh));

        // All five numeric labels share one typeface from GlobalFunctionsLite.
        levelNameView.setTypeface(GlobalFunctionsLite.getTypeface());
        charmValueView.setTypeface(GlobalFunctionsLite.getTypeface());
        fanClubMembersView.setTypeface(GlobalFunctionsLite.getTypeface());
        giftSentView.setTypeface(GlobalFunctionsLite.getTypeface());
        achievementCountView.setTypeface(GlobalFunctionsLite.getTypeface());

        channelVerifyView = (TextView) rootView.findViewById(R.id.dv8);

        // Sets the cover's starting state; an empty url hides it until updateBorder() runs.
        if (Utils.isSimpleMode(activity)) {
            clearCoverImage();
        } else {
            setCoverImage("");
        }

        managerIcon = rootView.findViewById(R.id.a89);
        managerIcon.setOnClickListener(this);
        // The manager icon is forced visible only when
        // DialogUserProfileManager.isFeatureDisabled() returns true; otherwise it keeps its layout
        // visibility.
        if (DialogUserProfileManager.isFeatureDisabled()) {
            managerIcon.setVisibility(View.VISIBLE);
        }
        // Final state: the fans-group, follow and rank rows all start hidden, whatever the isSelf
        // branch above did.
        fansGroupLayout.setVisibility(View.GONE);
        followLayout.setVisibility(View.GONE);
        rankLayout.setVisibility(View.GONE);
    }

    private void clearCoverImage() {
        // Hides the cover and loads an empty source into the same view through Glide, so the view
        // drops the image it held.
        coverImage.setVisibility(View.GONE);
        //清空内存
        GlideImageLoader.Companion.getInstance().load("", coverImage, GlideImageLoader.ImageFitType.Default, R.drawable.aeb, R.drawable.aeb);
    }

    private void updateMiniProfile() {
        // Does nothing until a mini profile has been cached.
        if (miniProfile == null) {
            return;
        }
        setGiftCount(miniProfile.disRewardTotal);
        // The area icon never shows for the owner; for others it follows
        // isMiniUserAreaController().
        if (isSelf) {
            areaIcon.setVisibility(View.GONE);
        } else if (miniProfile.isMiniUserAreaController()) {
            areaIcon.setVisibility(View.VISIBLE);
        } else {
            areaIcon.setVisibility(View.GONE);
        }
    }

    private void jumpAchievementWall() {
        // Logs the entrance event, then opens the medal-wall web page for the current user with a
        // dark title bar and white title text.
        if (activity == null) {
            return;
        }
        EventAgentWrapper.onEvent(activity, "MINICARD_chengjiu_entrance");
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.medalWallUrl);
        inner.setUserId(UserUtilsLite.getUserId());
        inner.setTitleBarColor(com.qihoo.qchat.R.color.color_gray_222222);
        inner.setTitleTextColor(com.qihoo.qchat.R.color.color_white_ffffff);
        inner.start();
    }

    private void showFansGroupDialog(AuchorBean auchorBean) {
        // Users who are not signed in are sent to login instead; otherwise the fans group dialog
        // opens for the given bean.
        if (activity == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
        } else {
            if (!(activity instanceof Activity)) {
                return;
            }
            UserUtilsLite.getUserId().equals(auchorBean.uid);
            FansGroupDialogFragment.show(activity, auchorBean);
        }
    }

    /**
     * Empty implementation: calling it has no effect.
     */
    @Override
    public void report(final String from) {
    }

    /**
     * Dispatches taps by view id; ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ber) {
            // The top ranker's avatar opens that user's personal page, but only once a rank user
            // has been cached.
            if (rankUserBean != null) {
                jumpPersonalPage(rankUserBean.uid);
            }
        } else if (v.getId() == R.id.dv1 || v.getId() == R.id.dyx
                || v.getId() == R.id.dzk) {
            // The id, border and name open a page only when isSelf is false, and they always pass
            // the signed-in user's id.
            if (!isSelf) {
                jumpPersonalPageOrLive(UserUtilsLite.getUserId());
            }
        } else if (v.getId() == R.id.cr2) {
            // Needs a half-screen jump url from the loaded gift wall. The entrance event is tagged
            // by room kind: friend room, then personal live, else show room. The half-screen page
            // uses the full screen height, and the card is dismissed after it opens.
            if (profileBean == null || profileBean.gift_wall == null || TextUtils.isEmpty(profileBean.gift_wall.jump_url_half)) {
                return;
            }
            FinderEventsManager.reportEntranceEvent("mini_" + (ProomStateGetter.getInstance().isFriendRoom() ? "交友" : ProomStateGetter.isPersonalLive() ? "个播" : "秀场"), ProomStateGetter.getInstance().isFriendRoom() ? "交友" : "秀场");
            final JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(profileBean.gift_wall.jump_url_half);
            inner.setScreenHeight(DisplayUtils.getScreenHeight());
            inner.show(activity);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.din) {
            // Chat needs a signed-in user and a non-empty roomId; it opens a transparent
            // half-screen chat page bound to that room.
            if (!UserUtilsLite.isLogin()) {
                jumpLogin();
            } else {
                if (!TextUtils.isEmpty(roomId)) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(StringUtils.getChatUrl(true));
                    inner.setUserId(UserUtilsLite.getUserId());
                    inner.setLiveId(roomId);
                    inner.setFullScreen(false);
                    inner.setTransparent(true);
                    inner.setHalfScreen(true);
                    inner.start();
                }
            }
        } else if (v.getId() == R.id.cs5) {
            // Close control.
            dismiss();
        }

    }

    @Override
    public void setChatButtonVisible(boolean visible) {
        // Only stored here; the value takes effect at the next show().
        chatButtonVisible = visible;
    }

    @Override
    public boolean isShowing() {
        // False before the first show() and after the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setPlayTid(String str) {
        playTid = str;
    }

    @Override
    public void setRoomId(String str) {
        roomId = str;
    }

    @Override
    public void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Order matters here. The old dialog is dismissed, views are inflated, the new dialog is
     * configured and shown, placeholders are written, and requestData() runs last so fresh or
     * cached data overwrites the placeholders.
     */
    @Override
    public void show(boolean refresh, boolean animate) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MiniCardEvent miniCardEvent = MiniCardEvent.INSTANCE;
        // The mini-card event is reported only when MiniCardEvent carries a source; the label gets
        // a personal-live or show-room suffix.
        if (!TextUtils.isEmpty(miniCardEvent.getFrom())) {
            FinderEventsManager.reportMiniCardEvent(miniCardEvent.getFrom() + "_" + (ProomStateGetter.isPersonalLive() ? "个播" : "秀场"), ProomStateGetter.getInstance().isFriendRoom() ? "交友" : "秀场");
        }
        initView();
        dialog = new Dialog(activity, R.style.ml);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // The parameter shadows the field, hence the qualified comparison. Dialog dismiss
            // callbacks are delivered through a posted message, so an older dialog's callback
            // arriving after a new show() does not clear the flag the new dialog set.
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == DialogUserProfileMySelfManager.this.dialog) {
                    DialogDisturbWatcher.getInstance().setDialogShowing(3, false);
                }
            }
        });
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        chatButton.setVisibility(chatButtonVisible ? View.VISIBLE : View.INVISIBLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置dialog 边框的总宽高
        params.width = DisplayUtils.getScreenWidth();
        // The width set above is replaced in both branches. Portrait gets full width and
        // wrap-content height; other orientations get a 375 dp wide, full-height panel. Both are
        // anchored to the bottom.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
        } else {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = DisplayUtils.dip2px(375);
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);

        // Marks dialog kind 3 as showing before display; the dismiss listener clears it.
        DialogDisturbWatcher.getInstance().setDialogShowing(3, true);
        dialog.show();
        // Placeholders written before any data arrives: default signature, loading location, zero
        // counts, hidden badges and no click handlers.
        setSignature("");
        setLocation(StringUtils.getString(R.string.rn));
        setFollowingsCount(0);
        setFollowersCount(0);
        followLayout.setVisibility(View.GONE);
        rankLayout.setVisibility(View.GONE);
        levelNameView.setText("0");
        charmValueView.setText("0");
        fanClubMembersView.setText("0");
        giftSentView.setText("0");
        achievementCountView.setText("0");
        channelVerifyView.setVisibility(View.GONE);
        followLayout.setOnClickListener(null);
        fansGroupLayout.setOnClickListener(null);
        achievementLayout.setOnClickListener(null);
        setGiftCount(null);
        sexAgeView.setVisibility(View.GONE);
        nobleIcon.setVisibility(View.GONE);
        areaIcon.setVisibility(View.GONE);
        // Without a display uid, the id text is a resource prefix plus the numeric user id in
        // gray, with no verified icon. With one, the display uid is shown in orange-red with the
        // verified icon.
        if (TextUtils.isEmpty(UserUtilsLite.getDisplayUid())) {
            idView.setText(StringUtils.getString(R.string.r5) + UserUtilsLite.getUserId());
            idView.setTextColor(Color.parseColor("#999999"));
            verifiedIcon.setVisibility(View.GONE);
        } else {
            verifiedIcon.setVisibility(View.VISIBLE);
            idView.setText(UserUtilsLite.getDisplayUid());
            idView.setTextColor(Color.parseColor("#FF4C26"));
        }
        requestData(refresh);
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    private void requestData(boolean refresh) {
        // Captured once, so the callbacks below can tell whether the signed-in user changed while
        // the request was in flight.
        String id = UserUtilsLite.getUserId();
        /**
         * 用户信息
         */
        //个人昵称,头像 等信息
        ModelRequestListener<AuchorBean> requestListener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onAsyncResponse(AuchorBean bean) {

            }

            @Override
            public void onResponse(AuchorBean auchorBean) {

                // Unlike the mini-profile and achievement-wall callbacks, this one does not
                // compare user ids before storing the bean.
                if (isActivityInvalid()) return;

                profileBean = auchorBean;
                if (profileBean == null) return;
                updateProfile();
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, AuchorBean result) {
            }
        };

        // Fetches when forced or when nothing is cached; otherwise the cached bean is rendered at
        // once.
        if (refresh || profileBean == null) {
            UserHttpManager.getInstance().getUserInfo(id, isSelf, requestListener);
        } else {
            updateProfile();
        }

        /**
         * 设置miniUser信息
         */
        ModelRequestListener<MiniProfileBean> miniProfileRequestListener = new ModelRequestListener<MiniProfileBean>() {
            @Override
            public void onAsyncResponse(MiniProfileBean auchorBean) {

            }

            @Override
            public void onResponse(MiniProfileBean auchorBean) {

                if (isActivityInvalid()) return;
                String nowUid = UserUtilsLite.getUserId();
                // A response for a user other than the one now signed in is dropped.
                if (!TextUtils.equals(id, nowUid)) {
                    return;
                }
                if (auchorBean != null) {
                    miniProfile = auchorBean;
                    LivingLog.d("ywl", miniProfile.toString());
                    updateMiniProfile();
                } else {
                    // A null body is treated as a failure with errno -1 and an empty message, so
                    // nothing is logged.
                    onFailure(null, -1, "", null);
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String error, MiniProfileBean result) {
                if (isActivityInvalid()) return;
                String nowUid = UserUtilsLite.getUserId();
                if (!TextUtils.equals(id, nowUid)) {
                    return;
                }
                if (!TextUtils.isEmpty(error)) {
                    LivingLog.d("ywl", error);
                }
            }
        };

        if (refresh || miniProfile == null) {
            // Both "userid" and "uid" carry the same signed-in user id, and "rid" sends the
            // current room id.
            ModelRequest request = new ModelRequest(1,
                    HttpConstant.AreaController.MINI_PROFILE, miniProfileRequestListener);
            //询问当前用户，
            request.addPostParameter("userid", UserUtilsLite.getUserId());
            //用户的uid
            request.addPostParameter("uid", id);
            request.addPostParameter("rid", roomId);
            HttpClient.addRequest(request);
        } else {
            updateMiniProfile();
        }

        //排行
        requestRankList(refresh);

        //成就墙图标
        requestAchievementWall(refresh);

    }

    private void requestAchievementWall(boolean refresh) {
        // Fetches when forced or when no wall is cached; otherwise the cached wall is rendered
        // only if its count is positive.
        if (refresh || achievementWall == null) {
            String tuid = UserUtilsLite.getUserId();
            JsonRequestListener achievementWallListener = new JsonRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    String nowUid = UserUtilsLite.getUserId();
                    if (!TextUtils.equals(tuid, nowUid)) {
                        return;
                    }
                    if (response != null) {
                        // The parsed bean is cached even when its count is 0. A later non-refresh
                        // show() then reuses it without updating the views.
                        achievementWall = ModelRequest.parseModel(response.toString(), MiniAchievementWallBean.class);
                        LivingLog.d(TAG, "===getAchievementWall===response:" + response.toString());
                        // Only a positive count updates the icon and number; zero, a null parse or
                        // a null response fall through to onFailure with errno -1 and an empty
                        // message.
                        if (achievementWall != null && achievementWall.count > 0) {
                            updateAchievementWall();
                            return;
                        }
                    }
                    onFailure(null, -1, "", response);
                }

                @Override
                public void onFailure(HttpError error, int errno, String info, JSONObject errosResultObj) {
                    if (isActivityInvalid()) {
                        return;
                    }
                    String nowUid = UserUtilsLite.getUserId();
                    // Late results for a user who is no longer signed in are ignored.
                    if (!TextUtils.equals(tuid, nowUid)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(info)) {
                        LivingLog.e(TAG, "===getAchievementWall===error:" + info);
                    }
                }
            };
            JSONObject jsonObject = new JSONObject();
            // If putting the uid fails, the trace is printed and the request is still sent with
            // whatever body was built.
            try {
                jsonObject.put("uid", tuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.addRequest(new JsonPostRequest(HttpConstant.AchievementWall.MINI_CARD, achievementWallListener, jsonObject.toString()));
        } else {
            if (achievementWall.count > 0) {
                updateAchievementWall();
            }
        }
    }

    //直接拉去排行榜的数据
    private void requestRankList(boolean refresh) {
        // Built on every call but used only when a network request is actually made.
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (isActivityInvalid()) {
                    return;
                }
                EncryptBean<RankGiftDataBean> encryptBean = new EncryptBean<>();
                // The response is decoded through EncryptBean; only the first rank entry is used.
                RankGiftDataBean dataBean = encryptBean.parseString(response, RankGiftDataBean.class);
                if (dataBean != null && dataBean.rank != null && dataBean.rank.size() > 0) {
                    RankGiftItemBean tempRankItem = dataBean.rank.get(0);
                    rankItem = tempRankItem;
                    // A usable top user shows the avatar and returns; every other outcome,
                    // including an empty rank list, hides the avatar.
                    if (rankItem != null && rankItem.user != null) {
                        setRankUser(rankItem.user);
                        return;
                    }
                }
                rankAvatarView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpError error, int errno, String info, JSONObject errosResultObj) {
                if (isActivityInvalid()) return;
                rankAvatarView.setVisibility(View.GONE);
            }
        };
        // The cache check uses rankUserBean, so after a response with no usable user every show()
        // requests the rank again.
        if (refresh || rankUserBean == null) {
            Map<String, String> map = new HashMap<>();
            // "f" goes in the URL query, while offset and both user-id fields are sent as security
            // post parameters.
            map.put("f", "android_new");
            String url = HttpUtils.buildUrl(HttpConstant.RANK.GIFT_RANK, map);
            HttpRequest request = new SecurityPostJsonRequest(url, listener);
            request.addSecurityPostParameter("offset", 0);
            // Both fields carry the signed-in user's id parsed as a number, or 0 when it does not
            // parse.
            request.addSecurityPostParameter("feed_uid", NumberUtils.parseNumber(UserUtilsLite.getUserId(), 0));
            request.addSecurityPostParameter("uid", NumberUtils.parseNumber(UserUtilsLite.getUserId(), 0));
            HttpClient.addRequest(request);
        } else {
            setRankUser(rankUserBean);
        }
    }

    /**
     * Written only by setRankUser(); null hides the rank avatar and makes the next
     * requestRankList() fetch again.
     */
    private AuchorBean rankUserBean;
}
