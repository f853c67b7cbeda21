/*
 * Runs the mini profile card that a live room shows for a tapped user, along with its moderation
 * and social actions. A show entry point stores the target fields and profile type, then
 * showMiniCard picks one of three paths: the mystery card, the self card manager, or this card.
 * For this card it inflates the layout, resets the views to placeholders, shows the dialog and
 * starts the profile, mini profile, rank and achievement requests. The profile, mini profile,
 * achievement and room manager callbacks capture the uid and drop results once the target has
 * changed. Follow, blacklist and notice results arrive as UserBean events on the user bus; the
 * card registers for them after a show and unregisters in onDestroy.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.engine.glide.GlideImageLoader;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.EncryptBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FanClubInfo;
import com.bralefen.bean.GiftWallMiniCardBean;
import com.bralefen.bean.LevelIconInfo;
import com.bralefen.bean.NobleBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.live.KickUserListManager;
import com.bralefen.live.areacontroller.AreaControllerBean;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.dialog.LiveMysteryCardDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonPostRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.ranklist.bean.RankGiftDataBean;
import com.bralefen.ranklist.bean.RankGiftItemBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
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
import com.bralefen.wallet.MyWalletCache;
import com.kailin.yohoo.R;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is reused for many cards. Each show call overwrites the target fields, and each
 * non-self show builds a new view tree, so views and beans from the previous target are replaced
 * rather than merged.
 */
public class DialogUserProfileManager implements View.OnClickListener   , IDialogUserProfileManager{
	private static final String TAG = DialogUserProfileManager.class.getSimpleName();

	private LinearLayout sayHelloLayout;

	SimpleDraweeView levelIconUser,levelIconCharm;
	private RelativeLayout achievementLayout;
	SimpleDraweeView achievementIcon;
	private TextView achievementCountText;
	
	private TitleCardView titleCardView;
	public TextView guideText;
	private LiveMysteryCardDialog mysteryDialog;

	/**
	 * Set only by the show entry points. isHostView, resetView, bindMiniProfile, inflateViews and
	 * onClick all branch on it, so a new value must be handled in each of them.
	 */
	public enum ProfileType {
		USER_LOOK_AT_USER,// 普通用户查看其它普通用户
		USER_LOOK_AT_HOST,// 普通的观众查看主播
		HOST_LOOK_AT_USER,// 主播查看用户
		PROOM_USER_LOOK_AT_HOST,// 房间内观众查看主播
		PROOM_USER_LOOK_AT_USER, ;// 房间内观众查看普通观众
	}

	public interface ReportAuchorListener {
		void onReport(String uid);
	}

	public interface KickUserListener {
		void onKick(String uid);

		void onUnkick(String uid);
	}

	public interface OnClickToSayListener {
		void onSay(String uid);
	}

	/**
	 * Set through setMode. The value 3 hides the say and action rows, leaves the fans group row
	 * without a click handler and skips follow-status handling in bindMiniProfile.
	 */
	private int mode = 0;

	/**
	 * The confirm dialogs are built lazily and reused. Their Trigger callback nulls the field, so
	 * the next use builds a fresh dialog.
	 */
	private CustomDialogNew blacklistDialog;
	private ProgressDialog progressDialog;

	private CustomDialogNew blockDialog;

	private CustomDialogNew kickDialog;

	/**
	 * targetUid is the user the card shows, and async callbacks compare it against the uid they
	 * captured. bindUid is only compared with targetUid for the mystery card. anchorRid feeds
	 * isHostView, openPersonalPage and the self card.
	 */
	private String targetUid, bindUid, anchorRid;
	private String displayUid;
	
	private String targetName;

	/**
	 * Holds the role flags for the viewer and the target in this room. resetView nulls it and the
	 * mini profile request refills it, so code reading it must allow null while that request is in
	 * flight.
	 */
	private MiniProfileBean miniProfile = null;

	private ProfileType profileType;

	DialogSelectMore moreDialog = null;

	public Dialog miniDialog = null;

	private Activity activity = null;

	private View contentView;
	/**
	 * Set to true only by showProomUserLookAtHost. The more menu uses it to choose
	 * showProomOptions over showOptions.
	 */
	private boolean isProom = false;
	private PRoomPermission proomPermission;
	private String roomId = "";
	/**
	 * Written only through setProomHostFlag and passed only to the more menu's showOptions.
	 */
	private boolean isUserAreaController = false;
	/**
	 * isBlacklisted is refreshed from BlackManager in resetView and by the type 28 and 29 events.
	 * isSilenced comes from the mini profile and from block or unblock results. hideActions blocks
	 * the more menu with a toast.
	 */
	private boolean isBlacklisted = false;
	private boolean isSilenced = false;
	private boolean hideActions = false;
	public boolean fromLive = false;
	/**
	 * Taken from the rank response. When true, it hides the guide text and the top contributor
	 * avatar.
	 */
	private boolean hideRankFlag=false;

	private String roomType;

	/**
	 * anchorBean is the target's full profile, either passed in by a show call or fetched.
	 * hostBean and rankGiftItem hold the first gift rank entry, whose avatar opens that
	 * contributor's page.
	 */
	private AuchorBean anchorBean;

	private AuchorBean hostBean;

	private RankGiftItemBean rankGiftItem;

	/**
	 * roomType and invariableId are added to requests by putRoomParams only when both are
	 * non-empty. invariableId is also the roomId query value in the party room manage page.
	 */
	private String invariableId;
	private boolean isProomHost = false;
	private ImChatDialog imChatDialog = null;
	private IDialogUserProfileMySelfManager mySelfManager = null;
	private String fromSource;
	private ReportAuchorListener reportListener = null;
	private KickUserListener kickListener = null;
	/**
	 * Only stores the activity. No view exists until showMiniCard inflates one, so every method
	 * that touches views needs a prior non-self show.
	 */
	public DialogUserProfileManager(Activity act) {
		activity = act;
	}

	/**
	 * Hides the background image and reloads it with an empty url, passing the same drawable as
	 * the placeholder and the error image.
	 */
	private void resetAvatar(){
		avatarImage.setVisibility(View.GONE);

	        GlideImageLoader.Companion.getInstance().load("", avatarImage, GlideImageLoader.ImageFitType.Default,R.drawable.aeb,R.drawable.aeb);
	}

	/**
	 * Toggles the target's room manager role according to the current miniProfile: a manager is
	 * removed, anyone else is added. Each case sends a ModelRequest with method 0 to the matching
	 * endpoint, carrying uid and rid. It needs network, login, a target and a loaded miniProfile,
	 * and it returns silently when a target or miniProfile is missing.
	 */
	private void toggleAreaController() {
		// 判断当前网络是否可用
		if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
			ToastUtils.showToast(
					BaseApplication.getContext(),
					BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}

		// 判断用户是否登录
		if (!UserUtilsLite.isLogin()) {
			jumpLogin();
			return;
		}

		if (TextUtils.isEmpty(targetUid)) {
			return;
		}

		MiniProfileBean bean = miniProfile;
		if (bean == null) {
			return;
		}
		// Captured so the callbacks can drop their result once the card has switched to another
		// target.
		final String uid = targetUid;
		if (bean.isMiniUserAreaController()) {
			// 从房管员身份回收
			ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
				@Override
				public void onFailure(HttpError id, int stateCode, String data, BaseBean bean) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(targetUid, uid)){
						return;
					}
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.q8));
				}

                @Override
                public void onAsyncResponse(BaseBean bean) {

                }

                @Override
				public void onResponse(BaseBean bean) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(targetUid, uid)){
						return;
					}
					ToastUtils.showToast(BaseApplication.getContext(),
							StringUtils.getString(R.string.qb));

					// Passing false stores the target as no longer a manager, re-enables the
					// attention row and rebinds the card.
					onAreaControllerChanged(false);

					// Posts on the default bus, not on the user bus this card listens to. Type 2
					// marks a removal and type 1 an addition.
					AreaControllerStateBean styleBean = new AreaControllerStateBean();
					styleBean.type = 2;
					EventBusManager.getInstance().getDefaultBus().post(styleBean);
				}
			};

			HashMap<String, String> newParams = new HashMap<String, String>();
			newParams.put("uid", uid);
			// 房间号
			newParams.put("rid", roomId);

			String url = HttpUtils.buildUrl(HttpConstant.AreaController.REMOVE_CONTROLLER, newParams);

			HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);

			HttpClient.addRequest(request);
		} else {
			// 设置操作，设置房管员
			ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

				@Override
				public void onFailure(HttpError id, int stateCode, String data, BaseBean bean) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(targetUid, uid)){
						return;
					}
					if (!TextUtils.isEmpty(data)) {
						LivingLog.debug("ywl", data);
					}
					// State 1630 shows the server's message when one was sent, and a fixed string
					// otherwise. Every other state shows a generic failure string.
					if (1630 == stateCode) {
						if (TextUtils.isEmpty(data)) {
							ToastUtils.showToast(
									BaseApplication.getContext(),
									StringUtils.getString(R.string.t2));
						} else {
							ToastUtils.showToast(
									BaseApplication.getContext(),
									data);
						}
					} else {
						ToastUtils.showToast(BaseApplication.getContext(),
								StringUtils.getString(R.string.sp));
					}
				}

                @Override
                public void onAsyncResponse(BaseBean bean) {

                }

                @Override
				public void onResponse(BaseBean element) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(targetUid, uid)){
						return;
					}
					// A null body is treated as a failure and routed to onFailure with state -1,
					// which shows the generic failure string.
					if (element != null) {
						LivingLog.log("ywl", element);
						ToastUtils.showToast(BaseApplication.getContext(),
								StringUtils.getString(R.string.so));
						// On success the manager icon appears at once, and
						// onAreaControllerChanged(true) stores the new role before the status text
						// changes.
						areaControllerIcon.setVisibility(View.VISIBLE);
						new AreaControllerBean().type = 0;
						onAreaControllerChanged(true);
						// 关注变成了房管员
						followStatusText
								.setText(StringUtils.getString(R.string.qa));

						AreaControllerStateBean styleBean = new AreaControllerStateBean();
						styleBean.type = 1;
						EventBusManager.getInstance().getDefaultBus().post(styleBean);
					} else {
						onFailure(null, -1, "", element);
					}
				}
			};

			HashMap<String, String> newParams = new HashMap<String, String>();
			// Reads the field instead of a captured copy. The value is the same because nothing
			// can run between this line and the request.
			newParams.put("uid", targetUid);
			// 房间号
			newParams.put("rid", roomId);
			String url = HttpUtils.buildUrl(HttpConstant.AreaController.ADD_CONTROLLER, newParams);

			HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);

			HttpClient.addRequest(request);
		}
	}

	/**
	 * Applies miniProfile's role flags to the card: gift stats, the manager icon, the
	 * follow-status text, the more-menu flag and isSilenced. It returns at once while miniProfile
	 * is null, so it has no effect between resetView and the mini profile response.
	 */
	private void bindMiniProfile() {
		if (miniProfile == null) {
			return;
		}
		bindGiftStats(miniProfile.disRewardTotal);
		
		boolean isLoginUserAreaController = miniProfile
				.isLoginUserAreaController();
		boolean isLoginUserFansVip = miniProfile.isLoginUserFansVip();

		boolean isMiniUserAreaController = miniProfile
				.isMiniUserAreaController();
		boolean isMiniUserFansVip = miniProfile.isMiniUserFansVip();

		// 底部区域主播房管员或者守护信息
		if (profileType == ProfileType.USER_LOOK_AT_HOST
				|| profileType == ProfileType.PROOM_USER_LOOK_AT_HOST) {
			areaControllerIcon.setVisibility(View.GONE);
		} else {
			if (isMiniUserAreaController) {
				areaControllerIcon.setVisibility(View.VISIBLE);
			} else {
				areaControllerIcon.setVisibility(View.GONE);
			}
		}
		
		// When a host views a user, the attention row is enabled and its text tells whether the
		// target is already a manager. Other host cards and mode 3 leave the flag as resetView set
		// it.
		if(profileType==ProfileType.HOST_LOOK_AT_USER){
			setFollowEnabled(true);
			if (isMiniUserAreaController) {
				followStatusText.setText(StringUtils.getString(
						R.string.qa));
			} else {
				followStatusText.setText(StringUtils.getString(
						R.string.sq));
			}
		}else if(profileType==ProfileType.USER_LOOK_AT_HOST || profileType==ProfileType.PROOM_USER_LOOK_AT_HOST || mode==3){
			
		}else{
		    // True only when the target is not an author, manager or fans VIP and the viewer is a
		    // manager or fans VIP. Example: a plain target seen by a manager gives true; a fans
		    // VIP target gives false whoever is viewing.
		    boolean IsBeGuaranteeUser=!miniProfile.isMiniUserAuthor()&&!isMiniUserAreaController&&!isMiniUserFansVip&&(isLoginUserAreaController||isLoginUserFansVip);
		    LivingLog.debug(TAG, "isMiniUserAuthor: "+miniProfile.isMiniUserAuthor()+",isMiniUserAreaController:"+isMiniUserAreaController+",isMiniUserFansVip:"+isMiniUserFansVip
		            +",isLoginUserAreaController:"+isLoginUserAreaController+",isLoginFansVip:"+isLoginUserFansVip);
		    setProomHostFlag(IsBeGuaranteeUser);
		}

		// isSilenced is refreshed from the server only when the viewer can act on it. Otherwise it
		// keeps its earlier value, including one left by a block or unblock.
		if (profileType == ProfileType.HOST_LOOK_AT_USER
				|| isLoginUserAreaController
				|| isLoginUserFansVip
				|| profileType==ProfileType.PROOM_USER_LOOK_AT_HOST) {
			if(miniProfile.isMiniUserSilence()){
				isSilenced=true;
			}else{
				isSilenced=false;
			}
		}
	}


	/**
	 * Skips while no view has been inflated yet or the activity reference is null.
	 */
	private void setFansCount(int number) {
		if (fansText == null || activity == null) {
			return;
		}
		fansText.setText(NumberUtils.formatNumber(number));
	}

	/**
	 * When UserUtils.shouldHideProfile holds, the count is masked with asterisks, recolored, and
	 * its row shows a toast when clicked. Otherwise the formatted count is shown. resetView clears
	 * that click listener again.
	 */
	private void bindFollowings(AuchorBean auchor) {
		if (auchor == null || followingsText == null || activity == null) {
			return;
		}
		if (UserUtils.shouldHideProfile(auchor)) {
			followingsText.setText("***");
			followingsText.setTextColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_333333));
			if (followingsLayout != null) {
				followingsLayout.setOnClickListener(view -> ToastUtils.showToastRes(AppEnvLite.getContext(),R.string.aex));

			}
		} else {
			followingsText.setText(NumberUtils.formatNumber(auchor.followings));
		}
	}
	
	/**
	 * The followed state disables both the text and its row, so the follow click cannot fire
	 * twice. The unfollowed state restores the color state list and enables both.
	 */
	private void setFollowState(boolean isFollow){
		if(isFollow){
			followText.setText(StringUtils.getString(R.string.q1));
			followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bz4, 0,
					0, 0);
			followText.setEnabled(false);
			followText.setTextColor(Color.parseColor("#4a4a4a"));
			followLayout.setEnabled(false);
		}else{
			followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.af8, 0,
					0, 0);
			followText.setText(StringUtils.getString(R.string.r0));
			followText.setTextColor(activity.getResources()
					.getColorStateList(R.color.d6));
			followText.setEnabled(true);
			followLayout.setEnabled(true);
		}
	}

	/**
	 * Stores the top contributor and shows the guide text only on host cards. The avatar slot is
	 * shown unless the rank is hidden, and its click is disabled when the rank item is marked
	 * hidden. hideRankFlag must already be set, as loadRankGift does before calling this.
	 */
	private void bindRankUser(AuchorBean auchor) {
		hostBean = auchor;
		if(isHostView() && !hideRankFlag){
			guideText.setVisibility(View.VISIBLE);
		}else{
			guideText.setVisibility(View.GONE);
		}
		if (hostBean != null && !hideRankFlag) {
			avatarContainer.setVisibility(View.VISIBLE);
			FrescoImageLoader.getInstance().loadImage(avatarRounded, hostBean.avatar,  "user_dialog");
			if (rankGiftItem != null) {
				avatarContainer.setEnabled(!rankGiftItem.is_hide);
			}
		} else {
			avatarContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充数据
	 */
	private void bindAnchorInfo() {
		// Binds anchorBean's fields into the inflated views, then binds the avatar background,
		// tags and title card last. It needs inflateViews to have run. With no profile it returns
		// and leaves resetView's placeholders in place.
		if (anchorBean == null) {
			return;
		}
		sexAgeView.setSize(10);
		sexAgeView.setGenderAge(anchorBean.gender, 0);
		borderedAvatar.bindWithDefaults(anchorBean,null,0,0);
		nicknameText.setText(anchorBean.getVerifiedName());

		NobleBean nb=anchorBean.noble;
		// The noble icon appears only on user cards with an icon url, never on host cards.
		if(nb != null&&!TextUtils.isEmpty(nb.icon) && !isHostView()){
			nobleIcon.setVisibility(View.VISIBLE);
			FrescoImageLoader.getInstance().loadImage(nobleIcon, anchorBean.noble.icon, "user_dialog");
		}else{
			nobleIcon.setVisibility(View.GONE);
		}
		
		String verify = anchorBean.channel_verify_text;
		if (TextUtils.isEmpty(verify)) {
			verifiedText.setVisibility(View.GONE);
		}else{
			verifiedText.setVisibility(View.VISIBLE);
			verifiedText.setText(verify);
		}

		LevelIconInfo levelIcon = anchorBean.level_icon;
		// The level and fan club icons load only when a url is present. A missing url leaves the
		// freshly inflated view as it was.
		if (levelIcon != null) {
			if (!TextUtils.isEmpty(levelIcon.user)) {
				FrescoImageLoader.getInstance().loadImage(levelIconUser, anchorBean.level_icon.user,  "user_dialog");
			}
			if (!TextUtils.isEmpty(anchorBean.level_icon.charm)) {
				FrescoImageLoader.getInstance().loadImage(levelIconCharm, anchorBean.level_icon.charm,  "user_dialog");
			}
		}

		FanClubInfo fanClubInfo = anchorBean.fan_club;
		if (fanClubInfo != null) {
			if (!TextUtils.isEmpty(fanClubInfo.icon)) {
				FrescoImageLoader.getInstance().loadImage(fanClubIcon, anchorBean.fan_club.icon,  "user_dialog");
			}
			fanClubMembersText.setText(String.valueOf(anchorBean.fan_club.members));
		}
		
		// Mode 3 leaves the fans group row without a click handler.
		if(mode == 3){
			fansGroupLayout.setOnClickListener(null);
		}else{
			fansGroupLayout.setOnClickListener(this::onFansGroupClick);
		}

		achievementLayout.setOnClickListener(this::onAchievementClick);
		
		fansPanel.setVisibility(View.GONE);

		levelNameText.setText(anchorBean.levelName);

		fanClubPanel.setVisibility(View.GONE);
		// With no fake uid, the gift wall view is detached from any earlier parent and inserted at
		// index 2 of the id row. Detaching first matters because a view that still has a parent
		// makes addView throw.
		if (TextUtils.isEmpty(anchorBean.getFakeUid())) {
			if(fakeUidView != null){
				ViewParent parent = fakeUidView.getParent();
				if(parent != null && parent instanceof ViewGroup){
					((ViewGroup) parent).removeView(fakeUidView);
				}
				idContainer.addView(fakeUidView, 2);
			}
		}
		
		/** 礼物墙区域 */
		if(anchorBean!=null){
			GiftWallMiniCardBean giftWallBean = anchorBean.gift_wall;
			if(giftWallBean!=null){
				String numStr = giftWallBean.light_num_str;
				// An empty light count clears the label, and the panel background loads only when
				// a skin url is present.
				giftWallLightText.setText(TextUtils.isEmpty(numStr)?"":anchorBean.gift_wall.light_num_str);
				if(!TextUtils.isEmpty(anchorBean.gift_wall.bg_skin_gift_panel_url)){
                    GlideImageLoader.Companion.getInstance().load(anchorBean.gift_wall.bg_skin_gift_panel_url,giftWallBgImage);
				}
			}
		}

		setSignature(anchorBean.getVerifiedDes());
		setSignatureStyle(anchorBean.signature_style);
		
		bindFollowings(anchorBean);
		
		setFansCount(anchorBean.followers);
		
		// A display uid is shown in one fixed color with the copy icon. Without one, a prefixed
		// targetUid is shown in another color and the copy icon is hidden.
		if (!TextUtils.isEmpty(anchorBean.display_uid)) {
			uidCopyIcon.setVisibility(View.VISIBLE);
			uidText.setText(anchorBean.display_uid);
			uidText.setTextColor(Color.parseColor("#ff4f6c"));
		} else {
			uidText.setText(StringUtils.getString(R.string.r5)
					+ targetUid);
			uidText.setTextColor(Color.parseColor("#b0b0b0"));
			uidCopyIcon.setVisibility(View.GONE);
		}
		setLocation(anchorBean.location);

		setFollowState(anchorBean.followed);

		// Copies the makings tags into a new list so bindTags never receives null. Missing tags
		// give an empty list.
		List<String> tagList = new ArrayList<>();
		if(anchorBean.tags != null && anchorBean.tags.makings != null){
			tagList.addAll(anchorBean.tags.makings);
		}

		bindAvatar();
		bindTags(tagList);
		bindTitleCard();
	}

	/**
	 * An empty url hides the background. Otherwise Glide loads it, rounding only the two top
	 * corners by 10dp in landscape and passing a null transformation in portrait.
	 */
	private void loadBackground(String bgUrl){
        if(TextUtils.isEmpty(bgUrl)){
            // 头像大图背景隐藏
            avatarImage.setVisibility(View.GONE);
        }else {
            avatarImage.setVisibility(View.VISIBLE);
            MultiTransformation multi = null;
            int currentOrientation = activity.getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏时大图顶部两角圆角为10
                multi = new MultiTransformation<>
                        (new GranularRoundedCorners(DisplayUtils.dip2px(10), DisplayUtils.dip2px(10), 0, 0));
            }
            GlideImageLoader.Companion.getInstance().loadWithTransformation(bgUrl,avatarImage,multi,R.drawable.aeb,R.drawable.aeb);
        }
	}
	
	/**
	 * An empty or null location falls back to a fixed string.
	 */
	private void setLocation(String location){
		locationText.setText(TextUtils.isEmpty(location)?
				StringUtils.getString(R.string.rx)
				:location);
	}
	
	/**
	 * A shader overrides the text color, so the branches without a gradient clear it before
	 * setting a plain color. The gradient runs from x 0 to the text view's width, applied once the
	 * view has been laid out.
	 */
	private void setSignatureStyle(boolean isSignatureStyle){
		// A non-empty display uid always takes the gradient path, whatever isSignatureStyle says.
		// The shader is built in a posted runnable because getWidth returns 0 before layout, which
		// would give a gradient with no width.
		if(anchorBean != null && !TextUtils.isEmpty(anchorBean.display_uid)){
			final TextView signatureView = signatureText;
			signatureView.post(new Runnable() {
				@Override
				public void run() {
					LinearGradient linearGradient = new LinearGradient(0, 0, signatureView.getWidth(), 0,
							Color.parseColor("#FFFF2398"), Color.parseColor("#FFFF962A"), Shader.TileMode.CLAMP);
					signatureView.getPaint().setShader(linearGradient);
					signatureView.invalidate();
				}
			});
		} else {
			if(isSignatureStyle){
				signatureText.getPaint().setShader(null);
				signatureText.setTextColor(Color.parseColor("#FFFF51AE"));
			}else{
				signatureText.getPaint().setShader(null);
				signatureText.setTextColor(Color.parseColor("#FF999999"));
			}
		}
	}

	/**
	 * An empty signature falls back to PreferenceManager's default signature. resetView relies on
	 * this when it passes an empty string.
	 */
	private void setSignature(String signature) {
		if (TextUtils.isEmpty(signature)) {
			signatureText.setText(PreferenceManager.getDefaultSignature());
		} else {
			signatureText.setText(signature);
		}
	}

	/**
	 * Shows the title card only when the profile holds a valid one, and hides it otherwise,
	 * including while anchorBean is null.
	 */
	private void bindTitleCard(){
		if(anchorBean!=null&&anchorBean.isTitleCardValid()){
			titleCardView.setVisibility(View.VISIBLE);
			titleCardView.setTitleCard(anchorBean.getTitleCardBean());
		}else{
			titleCardView.setVisibility(View.GONE);
		}
	}

	/**
	 * Cached achievement result kept across shows. A non-forced load reuses it instead of sending
	 * a new request.
	 */
	private MiniAchievementWallBean achievementWall;
	
	/**
	 * Requires achievementWall to be non-null. Its callers only call it after checking that count
	 * is above zero.
	 */
	private void bindAchievement(){
		if(!TextUtils.isEmpty(achievementWall.icon)){
			FrescoImageLoader.getInstance().loadImage(achievementIcon, achievementWall.icon,  "user_dialog");
		}
		achievementCountText.setText(String.valueOf(achievementWall.count));
	}

	/**
	 * Needs a live activity and network. isBlacklisted is not set here; it changes in resetView
	 * and through the type 28 and 29 user events.
	 */
	private void showBlacklistConfirm() {
		if (isActivityGone()) {
			return;
		}
		if (!HttpUtilsLite.isNetworkAvailable(activity)) {
			ToastUtils.showToast(activity,
					activity.getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}
		if (blacklistDialog == null) {
			blacklistDialog = new CustomDialogNew(activity);
			blacklistDialog
					.setTitleText(StringUtils.getString(R.string.s6));
			blacklistDialog.setConfirmText(StringUtils.getString(R.string.r_));
			blacklistDialog
					.setDismissListener(new CustomDialogNew.DismissListener() {

						@Override
						public void onClickCancel() {

						}

						@Override
						public void onCLickOk() {
							// Reads targetUid when OK is pressed, not when the dialog was built,
							// so a reused dialog acts on the target shown at that moment.
							BlackManager.getInstance().addBlacklist(targetUid);

						}

						@Override
						public void Trigger(Object obj) {
							blacklistDialog = null;
						}
					});
		}
		blacklistDialog.show();
	}

	/**
	 * Replaces any showing card dialog with a new one holding the current contentView. In portrait
	 * the dialog is full width and wraps its content at the bottom; in landscape it is 375dp wide,
	 * full height and bottom-aligned. contentView must already be inflated for the current target.
	 */
	private void showSettingsDialog() {
		int width;

		if (miniDialog != null && miniDialog.isShowing()) {
			miniDialog.dismiss();
		}
		miniDialog = new Dialog(activity, R.style.mm);
		miniDialog.setCanceledOnTouchOutside(true);
		miniDialog.setContentView(contentView);

		// Each dismiss refreshes the wallet cache; dismissing the current card clears dialog flag 3,
		// even when the flag was never set (watch disabled).
		miniDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface p1) {
				MyWalletCache.getInstance().refresh();
				if (p1 == miniDialog) {
					DialogDisturbWatcher.getInstance().setDialogShowing(3, false);
				}
			}
		});
		Window window = miniDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		width = DisplayUtils.getScreenWidth();
		lp.width = width;
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
		} else {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.width = DisplayUtils.dip2px(375);
			lp.gravity = Gravity.BOTTOM;
		}
		window.setAttributes(lp);
		// Dialog slot 3 is marked as showing only when the watch switch is on.
		if (AppEnvLite.isWatchDialogEnabled()) {
			DialogDisturbWatcher.getInstance().setDialogShowing(3, true);
		}
		miniDialog.show();
	}
	
	/**
	 * Routes a show. A target with mystery_online gets the mystery card, and the logged-in user's
	 * own uid gets the self card. Any other target gets this card inflated, reset, shown and then
	 * filled. fromAuto becomes loadProfileData's forceReload, so false reuses cached beans.
	 */
	private void showMiniCard(boolean fromAuto) {
		if(isActivityGone()){
			return;
		}
		String pagename = MiniCardEvent.INSTANCE.getFrom();
		// A mini card event is reported only when MiniCardEvent names a source page. The source
		// label joins that page name with a room-kind label.
		if(!TextUtils.isEmpty(pagename)){
			String biFromSource = pagename + "_" +(ProomStateGetter.isPersonalLive() ? "个播"
					: "秀场");
			FinderEventsManager.reportMiniCardEvent(biFromSource, ProomStateGetter.getInstance().isFriendRoom()?"交友":"秀场");
		}
		// The mystery path marks slot 3 as showing without checking the watch switch, clears it on
		// its own dismiss and makes no profile request.
		if(anchorBean != null && anchorBean.noble != null && anchorBean.noble.mystery_online){
			mysteryDialog = new LiveMysteryCardDialog(activity);
			mysteryDialog.setIsSelf(TextUtils.equals(targetUid, bindUid));
			mysteryDialog.initView();
			mysteryDialog.setData(anchorBean, anchorBean.noble.mystery_id);
			mysteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DialogDisturbWatcher.getInstance().setDialogShowing(3, false);
				}
			});
			DialogDisturbWatcher.getInstance().setDialogShowing(3, true);
			return;
		}
		if (TextUtils.equals(UserUtilsLite.getUserId(), targetUid)) {
			if (mySelfManager != null) {
				mySelfManager.dismiss();
			}
			// The boolean passed to the self card is true for a host viewing a user, or for a
			// party room host on a host card. The previous self card is dismissed first so only
			// one stays open.
			mySelfManager = new DialogUserProfileMySelfManager(activity,  profileType == ProfileType.HOST_LOOK_AT_USER || (isProomHost && profileType==ProfileType.USER_LOOK_AT_HOST));
			mySelfManager.setSourceType(mode);
			mySelfManager.setRoomId(roomId);
			mySelfManager.show(fromAuto, !TextUtils.isEmpty(anchorRid));
			return;
		} else {
			// Order matters: views must exist before resetView touches them, the dialog appears
			// with placeholders, and loadProfileData fills it as responses arrive.
			inflateViews();
			resetView();
			showSettingsDialog();
			loadProfileData(fromAuto);
		}

		// Registration happens only on this path. The check prevents a second register, which
		// EventBus rejects for an already registered subscriber.
		if (!EventBusManager.getInstance().getUserBus().isRegistered(this)) {
			EventBusManager.getInstance().getUserBus().register(this);
		}
	}

	private void sayHello() {
		if (activity != null && anchorBean != null) {
			// An empty uid only shows a toast. Otherwise a say-hello manager is created for the
			// profile uid, and dialog slot 15 stays marked as showing until that manager is
			// dismissed.
			if(TextUtils.isEmpty(anchorBean.getUid())){
				ToastUtils.showToast(activity, "uid为空");
				return;
			}
			sayHelloManager = new SayHelloDialogManager(activity, anchorBean.getUid(), Boolean.FALSE, "直播间内不可发语音哦");
			sayHelloManager.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DialogDisturbWatcher.getInstance().setDialogShowing(15, false);
				}
			});
			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "hello_minipersonal_send");
			DialogDisturbWatcher.getInstance().setDialogShowing(15, true);
		}

	}

	private SayHelloDialogManager sayHelloManager;

	/**
	 * Works as a toggle. A silenced target with a loaded miniProfile is unsilenced at once,
	 * without confirmation. Anyone else gets a confirm dialog that silences on OK.
	 */
	private void showBlockConfirm() {
		if (isActivityGone()) {
			return;
		}
		// 判断用户是否登录
		if (!UserUtilsLite.isLogin()) {
			jumpLogin();
			return;
		}
		if (!HttpUtilsLite.isNetworkAvailable(activity)) {
			ToastUtils.showToast(activity,
					activity.getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}

		// isSilenced alone is not enough; a null miniProfile sends the flow to the silence confirm
		// dialog.
		if (miniProfile != null && isSilenced) {
			unblockUser();
		} else {
			if (blockDialog == null) {
				blockDialog = new CustomDialogNew(activity);

				blockDialog
						.setContentText(StringUtils
								.getString(R.string.qp));

				blockDialog.setDismissListener(new CustomDialogNew.DismissListener() {

					@Override
					public void onClickCancel() {

					}

					@Override
					public void onCLickOk() {
						blockUser();
					}

					@Override
					public void Trigger(Object obj) {
						blockDialog = null;
					}
				});
			}
			blockDialog.show();
		}
	}

	// 禁言某人
	private void blockUser() {
		// 判断当前网络是否可用
		if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
			ToastUtils.showToast(
					BaseApplication.getContext(),
					BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}

		// 判断用户是否登录
		if (!UserUtilsLite.isLogin()) {
			jumpLogin();
			return;
		}
		// Silencing needs a room id and returns with no feedback when it is empty. The request
		// carries rid, uid and the party room params, and success sets isSilenced so the next more
		// menu offers unsilence.
		if (TextUtils.isEmpty(roomId)) {
			return;
		}
		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

			@Override
			public void onFailure(HttpError e, int stateCode, String data, BaseBean bean) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.isEmpty(data)) {
					LivingLog.debug("ywl", data);
				}

				// State 1613 and all other states both prefer the server message and fall back to
				// a fixed string.
				if (stateCode == 1613) {
					if (TextUtils.isEmpty(data)) {
						ToastUtils.showToast(
								BaseApplication.getContext(),
								StringUtils.getString(R.string.ry));
					} else {
						ToastUtils.showToast(
								BaseApplication.getContext(),
								data);
					}
				} else {
					ToastUtils.showToast(
							BaseApplication.getContext(),
							TextUtils.isEmpty(data) ? StringUtils.getString(R.string.ry) : data);
				}

			}

            @Override
            public void onAsyncResponse(BaseBean bean) {

            }

            @Override
			public void onResponse(BaseBean element) {
				if (isActivityGone()) {
					return;
				}
				ToastUtils.showToast(
						BaseApplication.getContext(),
						StringUtils.getString(R.string.rz));
				isSilenced = true;

			}
		};

		HashMap<String, String> newParams = new HashMap<String, String>();
		newParams.put("rid", roomId);
		newParams.put("uid", targetUid);
		putRoomParams(newParams);
		String url = HttpUtils.buildUrl(HttpConstant.Login.SILENCE, newParams);
		HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);

		HttpClient.addRequest(request);
	}

	// 解禁某人
	private void unblockUser() {
		// 判断当前网络是否可用
		if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
			ToastUtils.showToast(
					BaseApplication.getContext(),
					BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}
		if (!UserUtilsLite.isLogin()) {
			jumpLogin();
			return;
		}
		// 房间号
		if (TextUtils.isEmpty(roomId)) {
			return;
		}

        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError e, int stateCode, String data, BaseBean element) {
                if (isActivityGone()) {
                    return;
                }
                if (!TextUtils.isEmpty(data)) {
                    LivingLog.debug("ywl", data);
                }

                // Only state 1613 shows the server message. Any other failure shows the fixed
                // string even when data is present.
                if (stateCode == 1613) {
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showToast(
                                BaseApplication.getContext(),
                                StringUtils.getString(R.string.qc));
                    } else {
                        ToastUtils.showToast(
                                BaseApplication.getContext(),
                                data);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.qc));
                }

            }

            @Override
            public void onAsyncResponse(BaseBean bean) {

            }

            @Override
            public void onResponse(BaseBean element) {
                if (isActivityGone()) {
                    return;
                }
                // Cleared before the toast, so the next more menu offers silence again.
                isSilenced = false;
                ToastUtils.showToast(BaseApplication.getContext(),
                        StringUtils.getString(R.string.qd));
            }
        };

		HashMap<String, String> newParams = new HashMap<String, String>();
		newParams.put("rid", roomId);
		newParams.put("uid", targetUid);
		newParams.put("userid", UserUtilsLite.getUserId());
		putRoomParams(newParams);
		String url = HttpUtils.buildUrl(HttpConstant.Login.UNSILENCE, newParams);
		HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);

		HttpClient.addRequest(request);
	}

	private void focusUser() {
		// 判断当前网络是否可用
		if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
			ToastUtils.showToast(
					BaseApplication.getContext(),
					BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}
		// A logged-out viewer is sent to login and the card is closed, because the login screen
		// takes over.
		if (!UserUtilsLite.isLogin()) {
			jumpLogin();
			if (miniDialog != null) {
				miniDialog.dismiss();
			}
			return;
		}
		// Does nothing until a profile is bound. The followed state and fan count are not updated
		// here but in the type 3 event handler. On a host card it also checks notification
		// permission and logs fromSource.
		if (anchorBean != null) {
			UserNetHelper.follow(targetUid, roomId);
			if (profileType == ProfileType.USER_LOOK_AT_HOST) {
				OpenAppNotificationApi.getInstance().checkNotificationPermission(activity);
				EventAgentWrapper.onEvent(activity, "focuse_event",
						"from", fromSource);
			}
		}
	}

	/**
	 * Skips the jump once the activity is finishing.
	 */
	private void jumpLogin() {
		if(isActivityGone()){
			return;
		}
		ActivityJumpUtils.jumpLoginActivity(activity);
	}

	/**
	 * Adds room_type and invariable_id only as a pair; if either is empty, neither is sent.
	 */
	private void putRoomParams(HashMap<String, String> newParams) {
		if (!TextUtils.isEmpty(roomType) && !TextUtils.isEmpty(invariableId)) {
			newParams.put("room_type", roomType);
			newParams.put("invariable_id", invariableId);
		}
	}

	/**
	 * Simple mode shows no background. Otherwise border_style becomes the background only when
	 * there is no display uid. Example: a set display_uid gives an empty url, so loadBackground
	 * hides the image.
	 */
	private void bindAvatar(){
		if(Utils.isSimpleMode(activity)){
			resetAvatar();
		}else{
			// 头像
			String bgUrl = TextUtils.isEmpty(anchorBean.display_uid)?anchorBean.border_style:"";
			loadBackground(bgUrl);
		}
	}
	
	/**
	 * Shows at most the first three tags; five tags show only the first three. With no tags, user
	 * cards hide the row and show the no-tag text, while host cards keep the row for the add-tag
	 * button. After 200ms the row scrolls to its right end unless the activity is finishing.
	 */
	private void bindTags(List<String> makingsTagList){
		tagText1.setVisibility(View.GONE);
		tagText2.setVisibility(View.GONE);
		tagText3.setVisibility(View.GONE);
		if (isHostView()) {
			tagScrollView.setVisibility(View.VISIBLE);
		}

		if (makingsTagList != null && makingsTagList.size() > 0) {
			noTagText.setVisibility(View.GONE);

			int size = makingsTagList.size();

			for(int i=0;i<3 && i<size;i++){
				
				String strSinger = makingsTagList.get(i);

				if (i==0) {
					tagText1.setVisibility(View.VISIBLE);
					tagText1.setText(strSinger);
				} else if (i == 1) {
					tagText2.setVisibility(View.VISIBLE);
					tagText2.setText(strSinger);
				} else if (i == 2) {
					tagText3.setVisibility(View.VISIBLE);
					tagText3.setText(strSinger);
				}
			}
		} else {
			if (!isHostView()) {
				tagScrollView.setVisibility(View.GONE);
				noTagText.setVisibility(View.VISIBLE);
			}
		}
		
		tagScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(tagScrollView!=null && !activity.isFinishing()){
					tagScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
				}
			}
		}, 200);
	}
	
	/**
	 * Only passes the profile uid to reportListener. With no listener or no profile, nothing
	 * happens after the network check.
	 */
	private void reportUser() {
		if (!HttpUtilsLite.isNetworkAvailable(activity)) {
			ToastUtils.showToast(activity,
					activity.getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}
		if(reportListener!=null&&anchorBean!=null){
			reportListener.onReport(anchorBean.uid);
		}
	}

	/**
	 * These view references are reassigned by each inflateViews call and stay null until the first
	 * one.
	 */
	private ImageView avatarImage;
	private GoldBorderRoundedView borderedAvatar;
	private TextView nicknameText, verifiedText;
	private TextView signatureText;
	private LinearLayout idContainer;
	private View fakeUidView;
	private RelativeLayout fanClubPanel, fansPanel,fansGroupLayout;
	SimpleDraweeView fanClubIcon;
	private TextView levelNameText, rankText, uidText, fanClubMembersText, charmText;
	private ImageView uidCopyIcon;

	private TextView followText, followingsText, fansText, locationText, followStatusText,
			receiveGiftText, sendGiftText, chatText;
	
	private LinearLayout followLayout,sendGiftLayout,receiveGiftLayout;
	private TextView hiddenSenderIcon,hiddenReceiverIcon;
	
	private View divider;
	private View avatarContainer;
	private RoundedImageView avatarRounded;
	private SexAgeView sexAgeView;
	private SimpleDraweeView nobleIcon;
	
	private ImageView areaControllerIcon;
	private View followingsLayout;

	private View sayView;
	private LinearLayout actionLayout;
	private LinearLayout attentionLayout;

	private ImageView moreButton;
	private TextView moreText;

	public TextView tagText1, tagText2, tagText3,tagText4, noTagText;
	public ImageView mysteryBadge;

	ImageView giftWallBgImage;
	private TextView giftWallLightText;

	public HorizontalScrollView tagScrollView;

	private void dismissMiniDialog() {
		if (miniDialog != null) {
			miniDialog.dismiss();
		}
	}

	/**
	 * Nulls miniProfile first, even when the activity is gone, so stale role flags are never
	 * applied to a new target. It then puts every view into a placeholder state before the
	 * requests return.
	 */
	private void resetView() {
		miniProfile = null;
		if(isActivityGone()){
			return;
		}
		sexAgeView.setVisibility(View.GONE);
		nobleIcon.setVisibility(View.GONE);
		// Shows a default avatar with no profile until bindAnchorInfo binds the real one.
		borderedAvatar.bindWithDefaults(null,FrescoImageLoader.getResourceUrl(R.drawable.b3x),0,0);
		if (!TextUtils.isEmpty(targetName)) {
			nicknameText.setText(targetName);
		} else {
			nicknameText.setText("");
		}
		setLocation(StringUtils.getString(R.string.rn));
		verifiedText.setVisibility(View.GONE);
		setSignature("");
		if(!isHostView()){
			fansPanel.setVisibility(View.GONE);
		}
		fanClubPanel.setVisibility(View.GONE);
		levelNameText.setText("0");
		rankText.setText("0");
		fanClubMembersText.setText("0");
		charmText.setText("0");
		achievementCountText.setText("0");
		fansGroupLayout.setOnClickListener(null);
		fansPanel.setOnClickListener(null);
		achievementLayout.setOnClickListener(null);
		followingsText.setText("--");
		followingsText.setTextColor(AppEnvLite.getContext().getResources().getColor(R.color.a01));
		if (followingsLayout != null) {
			followingsLayout.setOnClickListener(null);
		}
		fansText.setText("--");
		bindGiftStats(null);
		setFollowState(false);
		if(Utils.isSimpleMode(activity)){
			resetAvatar();
		}else{
			loadBackground("");
		}
		setSignatureStyle(false);
		bindTitleCard();
		if(TextUtils.isEmpty(displayUid)){
			uidText.setText(StringUtils.getString(R.string.r5)
					+ targetUid);
			uidText.setTextColor(Color.parseColor("#999999"));
			uidCopyIcon.setVisibility(View.GONE);
		}else{
			uidCopyIcon.setVisibility(View.VISIBLE);
			uidText.setText(displayUid);
			uidText.setTextColor(Color.parseColor("#FF4C26"));
		}
        // The blacklist state is read locally from BlackManager for each show, without a request.
        if (BlackManager.getInstance().isInBlacklist(targetUid)) {
            isBlacklisted = true;
        } else {
            isBlacklisted = false;
        }

        if(mode == 3){
			sayView.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
		}else{
			sayView.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
		}
		// A host viewing a user starts with the attention row visible but disabled until
		// bindMiniProfile enables it. Other cards hide that row, and bindMiniProfile may later
		// overwrite the more-menu flag for them.
		if (profileType == ProfileType.HOST_LOOK_AT_USER) {
			setProomHostFlag(true);
			attentionLayout.setVisibility(View.VISIBLE);
			setFollowEnabled(false);
		}else {
			setProomHostFlag(false);
			attentionLayout.setVisibility(View.GONE);
		}
		areaControllerIcon.setVisibility(View.GONE);
	}
	
	/**
	 * Disabling also resets the status text. Enabling leaves the text for the caller to set.
	 */
	public void setFollowEnabled(boolean isEnable) {
		attentionLayout.setEnabled(isEnable);
		if (!isEnable) {
			followStatusText.setText(StringUtils.getString(R.string.sq));
		}
	}

	/**
	 * The argument is stored as the target's manager flag: true after an add and false after a
	 * removal. The row is then re-enabled and the card rebound.
	 */
	public void onAreaControllerChanged(boolean isDelete) {
		setFollowEnabled(true);
		if (miniProfile != null) {
			miniProfile.setMiniUserAreaController(isDelete);
		}
		bindMiniProfile();
	}

	/**
	 * Null shows dashes. On one's own card, when the display config's self is set, both totals are
	 * formatted and the hidden icons follow the config. For others, a hidden total is shown as the
	 * raw string with a toast on its row, a visible total is formatted, and both icons are hidden.
	 * Without a display config, nothing changes.
	 */
	public void bindGiftStats(MiniGiftBean gift) {
		if (gift == null) {
			sendGiftText.setText("--");
			receiveGiftText.setText("--");
		} else {
			DisplayConfigBean displayConfigBean = gift.display_config;
			if (displayConfigBean != null) {
				if (displayConfigBean.self) {
					sendGiftText.setText(NumberUtils.formatNumber(gift.display_totalsend));
					hiddenSenderIcon.setVisibility(displayConfigBean.hidden_sender?View.VISIBLE:View.GONE);
					receiveGiftText.setText(NumberUtils.formatNumber(gift.display_totalreceive));
					hiddenReceiverIcon.setVisibility(displayConfigBean.hidden_receiver?View.VISIBLE:View.GONE);
				}else{
					String displaySend = displayConfigBean.hidden_sender?
							gift.display_totalsend:
							NumberUtils.formatNumber(gift.display_totalsend);
                    if(displayConfigBean.hidden_sender){
                        receiveGiftLayout.setOnClickListener(v -> ToastUtils.showToastRes(AppEnvLite.getContext(),R.string.aex));
                    }
					sendGiftText.setText(displaySend);
                    String displayReceive = displayConfigBean.hidden_receiver?
                            gift.display_totalreceive:
                            NumberUtils.formatNumber(gift.display_totalreceive);
                    if(displayConfigBean.hidden_receiver){
                        sendGiftLayout.setOnClickListener(v -> ToastUtils.showToastRes(AppEnvLite.getContext(),R.string.aex));
                    }
                    receiveGiftText.setText(displayReceive);
                    hiddenSenderIcon.setVisibility(View.GONE);
					hiddenReceiverIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void setAnchorRid(String anchorRid) {
		this.anchorRid = anchorRid;
	}


	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setKickListener(KickUserListener listener) {
		kickListener = listener;
	}

	private OnClickToSayListener sayListener;

	@Override
	public void setSayListener(OnClickToSayListener listener) {
		sayListener = listener;
	}

	/**
	 * Sets isUserAreaController, which only the non-party-room more menu reads.
	 */
	public void setProomHostFlag(boolean isFlag) {
		isUserAreaController = isFlag;
	}


	/**
	 * Closes every dialog this card opened, the card itself included through closeDialogs.
	 * Listeners and the bus registration stay; onDestroy drops those as well.
	 */
	@Override
	public void release(){
		closeDialogs();
		if (blacklistDialog != null && blacklistDialog.isShowing()) {
			blacklistDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isDialogShowing()) {
			progressDialog.dismissDialog();
		}
		if (blockDialog != null && blockDialog.isShowing()) {
			blockDialog.dismiss();
		}
		if (kickDialog != null && kickDialog.isShowing()) {
			kickDialog.dismiss();
		}
		if (imChatDialog != null && imChatDialog.isShowing()) {
			imChatDialog.dismiss();
		}
		if (moreDialog != null && moreDialog.isShowing()) {
			moreDialog.dismiss();
		}
		if(sayHelloManager != null){
			sayHelloManager.dismiss();
		}
	}

	/**
	 * Closes everything, then reopens the card if any of the three card dialogs was showing, using
	 * showMiniCard(false). Trace: resetView nulls miniProfile, so the mini profile and rank are
	 * requested again, while the cached anchorBean and achievements are rebound.
	 */
	@Override
	public void dismissAll() {
		boolean hasShow = false;
		if (miniDialog != null && miniDialog.isShowing()) {
			hasShow = true;
		}
		if (mySelfManager != null && mySelfManager.isShowing()) {
			hasShow = true;
		}
		if (mysteryDialog != null && mysteryDialog.isShowing()) {
			hasShow = true;
		}
		release();
		if (hasShow) {
			showMiniCard(false);
		}
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
	}

	/**
	 * Like each show entry point, it sets the type and target fields and then calls
	 * showMiniCard(true), which forces fresh requests. roomId keeps the last value from setRoomId.
	 */
	@Override
	public void showUserLookAtUser(String uid, String dUid, String uname, AuchorBean auchor) {
		profileType = ProfileType.USER_LOOK_AT_USER;
		targetUid = uid;
		targetName = uname;
		displayUid = dUid;
		anchorBean = auchor;
		hideActions = false;
		showMiniCard(true);
	}

	@Override
	public void setRoomId(String roomid) {
		roomId = roomid;
	}

	@Override
	public void setBindUid(String uid) {
		bindUid = uid;
	}

	/**
	 * The only entry point that sets party room state: permissions for the more menu, the room
	 * type and invariable id for putRoomParams, and the party room host flag the self card reads.
	 */
	@Override
	public void showProomUserLookAtHost(String uid, String dUid,String uname, AuchorBean auchor, PRoomPermission pm,
										String mroomType, String invariableIds, String mrid, boolean fileFlag, boolean isHost) {
		this.profileType = ProfileType.PROOM_USER_LOOK_AT_HOST;
		targetUid = uid;
		this.targetName = uname;
		this.displayUid = dUid;
		anchorBean = auchor;
		hideActions = false;
		proomPermission = pm;
		roomId = mrid;
		roomType = mroomType;
		invariableId = invariableIds;
		isProom = true;
		isProomHost = isHost;
		showMiniCard(true);
	}

	@Override
	public void showUserLookAtHost(String uid, String dUid, String uname, String mrid, AuchorBean auchor) {
		profileType = ProfileType.USER_LOOK_AT_HOST;
		targetUid = uid;
		targetName = uname;
		displayUid = dUid;
		anchorBean = auchor;
		hideActions = false;
		showMiniCard(true);
	}

	@Override
	public void setFromLive(boolean isFromLive) {
		fromLive = isFromLive;
	}


	/**
	 * Dismisses the card only if it is showing, but always asks the self card to dismiss and the
	 * mystery card to close.
	 */
	public void closeDialogs() {
		if (miniDialog != null && miniDialog.isShowing()) {
			miniDialog.dismiss();
		}
		if (mySelfManager != null) {
			mySelfManager.dismiss();
		}
		if(mysteryDialog!=null){
			mysteryDialog.close();
		}
	}

	@Override
	public void setReportListener(ReportAuchorListener listener) {
		this.reportListener = listener;
	}

	@Override
	public void setFromSource(String type) {
		fromSource = type;
	}
	/**
	 * Async callbacks and user actions check this before touching views or dialogs, which belong
	 * to the activity.
	 */
	private boolean isActivityGone() {
		return activity == null || activity.isFinishing();
	}
	/**
	 * True for either host card type, or for any non-empty anchorRid other than "0". Example:
	 * anchorRid "0" on a user card gives false, while "55" gives true whatever the type.
	 */
	public boolean isHostView() {
		return profileType == ProfileType.USER_LOOK_AT_HOST ||
				profileType == ProfileType.PROOM_USER_LOOK_AT_HOST ||
				(!TextUtils.isEmpty(anchorRid) && !TextUtils.equals(anchorRid, "0"));
	}

	/**
	 * Dispatches on view ids from the inflated layout and the gift wall view. Actions that need an
	 * account check login first, and send a logged-out viewer to login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cs5:
			closeDialogs();
			break;
		case R.id.beg:
			focusUser();
			break;
		case R.id.bda:
			toggleAreaController();
			break;
		case R.id.bgm:
			// Closes the card, then passes the target name, not the uid, to sayListener. Nothing
			// is sent when the name is empty.
			if (UserUtilsLite.isLogin()) {
				closeDialogs();
				if (sayListener != null && !TextUtils.isEmpty(targetName)) {
					sayListener.onSay(targetName);
				}
			} else {
				jumpLogin();
				if (miniDialog != null) {
					miniDialog.dismiss();
				}
			}
			break;
		// The card is dismissed before sayHello builds its own dialog, so the two do not stack.
		case R.id.bgn:
			if (UserUtilsLite.isLogin()) {
				if (miniDialog != null) {
					miniDialog.dismiss();
				}
				sayHello();
			} else {
				jumpLogin();
				if (miniDialog != null) {
					miniDialog.dismiss();
				}
			}
			break;
		case R.id.dp1:
			if(isActivityGone()){
				break;
			}
			if (UserUtilsLite.isLogin()) {
				openImChat();
			} else {
				jumpLogin();
				if (miniDialog != null) {
					miniDialog.dismiss();
				}
			}
			break;
		case R.id.bzb:
		case R.id.dpd:
			// Both the icon and the text open a new options menu each time. hideActions, set from
			// fromFeedList on host cards, blocks it with a toast.
			if (hideActions) {
				ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.bgv);
				return;
			}
			moreDialog = new DialogSelectMore(activity);
			moreDialog.setClickListener(new DialogSelectMore.DialogClickListener() {
				@Override
				public void onKickClick() {
					showKickConfirm();
					if (moreDialog != null && moreDialog.isShowing()) {
						moreDialog.dismiss();
					}
				}

				@Override
				public void onReportClick() {
					if (UserUtilsLite.isLogin()) {
						reportUser();
					} else {
						jumpLogin();
						if (miniDialog != null) {
							miniDialog.dismiss();
						}
					}
					if (moreDialog != null && moreDialog.isShowing()) {
						moreDialog.dismiss();
					}
				}

				@Override
				public void onSilenceClick() {
					showBlockConfirm();
                    EventAgentWrapper.onRecordCommentsBlock(activity, roomId, UserUtilsLite.getUserId(), targetUid);
					if (moreDialog != null && moreDialog.isShowing()) {
						moreDialog.dismiss();
					}
				}

				@Override
				public void onBlacklistClick() {
					if (UserUtilsLite.isLogin()) {
						// Removing from the blacklist happens at once, without confirmation;
						// adding goes through the confirm dialog.
						if (BlackManager.getInstance().isInBlacklist(targetUid)) {
							BlackManager.getInstance().removeBlacklist(targetUid);
						} else {
							showBlacklistConfirm();
						}
					} else {
						jumpLogin();
						if (miniDialog != null) {
							miniDialog.dismiss();
						}
					}
					if (moreDialog != null && moreDialog.isShowing()) {
						moreDialog.dismiss();
					}
				}

				@Override
				public void onProomManageClick() {
					// Opens the full-screen party room manage page, passing invariableId,
					// targetUid and displayUid as query values and roomId as the live id.
					JumpUtils.H5Inner inner = JumpUtils.H5Inner
							.create(HttpConstant.Proom.USER_MANAGE + "?roomId="
									+ invariableId + "&uid=" + targetUid + "&displayUid=" +
									displayUid);
					inner.setLiveId(roomId);
					inner.setShowTopBar(false);
					inner.setHalfScreen(false);
					inner.start();
					if (miniDialog != null) {
						miniDialog.dismiss();
					}
				}

				@Override
				public void onDismissClick() {
				}
			});
			moreDialog.show();
			// The options are chosen after showing, from the current follow, notice, blacklist and
			// silence state; false is used while no profile is loaded.
			boolean isfollow = false;
			boolean isNotify = false;
			if (anchorBean != null) {
				isfollow = anchorBean.followed;
				isNotify = anchorBean.notice;
			}

			if (isProom) {
				moreDialog.showProomOptions(isBlacklisted, isSilenced,
						isfollow, isNotify, proomPermission);
			} else {
				moreDialog.showOptions(isUserAreaController,
						isBlacklisted, isSilenced, isfollow, isNotify);
			}
			break;
		case R.id.din:
			if(!UserUtilsLite.isLogin()){
				jumpLogin();
			}else{
				// Opens the contribution list for the profile's uid as a half-screen, transparent
				// page; it does nothing before the profile loads.
				if(anchorBean !=null){
					JumpUtils.H5Inner h5 = JumpUtils.H5Inner
							.create(StringUtils.getContributeListUrl(true, false));
					h5.setAuthorId(anchorBean.uid);
					h5.setLiveId(roomId);
					h5.setShowTopBar(false);
					h5.setHalfScreen(true);
					h5.setTransparent(true);
					h5.start();
				}
			}

			break;
			case R.id.cr2:
				if (anchorBean == null) {
					break;
				}
				GiftWallMiniCardBean giftWallBean = anchorBean.gift_wall;
				// Needs a profile with a half-screen gift wall url. The entrance is reported with
				// room-kind labels before the page opens and the card closes.
				if (giftWallBean == null || TextUtils.isEmpty(giftWallBean.jump_url_half)) {
					break;
				}
				String biFromSource = "mini_" +(ProomStateGetter.getInstance().isFriendRoom() ? "交友" :
						ProomStateGetter.isPersonalLive() ? "个播" : "秀场");
				FinderEventsManager.reportEntranceEvent(biFromSource,
						ProomStateGetter.getInstance().isFriendRoom()?"交友":"秀场");
				JumpUtils.H5Inner subscriptH5Inner = JumpUtils.SubscriptH5Inner.newInstance(anchorBean.gift_wall.jump_url_half);
				subscriptH5Inner.setScreenHeight(DisplayUtils.getScreenHeight());
				subscriptH5Inner.show(activity);
				if (miniDialog != null) {
					miniDialog.dismiss();
				}
				break;

			case R.id.dyx:
			case R.id.dzk:
			case R.id.dv1:
				// The avatar, nickname and uid open the target's page on every card except a host
				// viewing a user.
				if (profileType != ProfileType.HOST_LOOK_AT_USER) {
					openPersonalPage(targetUid);
				}
				break;
			case R.id.ber:
				// Opens the top contributor's page directly, skipping openPersonalPage's anchorRid
				// check.
				if (profileType != ProfileType.HOST_LOOK_AT_USER) {
					if(hostBean != null){
						openPersonalPageDirect(hostBean.uid);
					}
				}
				break;
			case R.id.bw_:
				// Opens tag editing for the target in this room and records two analytics events
				// with the same source label.
				SetMakingsTagsActivity.start(activity, targetUid, roomId, "live_minipage_tag");
				EventAgentWrapper.onEvent(activity, "others_minicard_add_tag");
				EventAgentWrapper.onTagButtonClick(activity, "live_minipage_tag");
				break;
			default:
				break;
		}
	}

	/**
	 * Releases the dialogs, unregisters from the user bus and drops the listeners, so this object
	 * stops holding the caller's callbacks after destroy.
	 */
	@Override
	public void onDestroy() {
		release();
		if (EventBusManager.getInstance().getUserBus().isRegistered(this)) {
			EventBusManager.getInstance().getUserBus().unregister(this);
		}
		kickListener  = null;
		reportListener = null;
		sayListener = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userBean) {
		if(isActivityGone()){
			return;
		}
		switch (userBean.type) {
		case 3:
			if (userBean.errno == 0 && anchorBean != null) {
				anchorBean.followed = true;
				// The bean is incremented before it is shown; for example, 10 followers become 11.
				setFansCount(++anchorBean.followers);
				setFollowState(true);
			} else {
				if (TextUtils.isEmpty(userBean.errmsg)) {
					ToastUtils.showToastRes(BaseApplication.getContext(),
							R.string.ccf);
				} else {
					ToastUtils.showToast(BaseApplication.getContext(),
							userBean.errmsg);
				}
			}
			break;
		case 4:
			if (userBean.errno == 0 && anchorBean != null) {
				anchorBean.followed = false;
				// Decrements only above zero, so the count never goes negative: 0 stays 0.
				if(anchorBean.followers > 0){
					setFansCount(--anchorBean.followers);
				}
				setFollowState(false);
			} else {
				ToastUtils.showToastRes(BaseApplication.getContext(),
						R.string.ccf);
			}
			break;
		case 28:
			if (anchorBean != null && TextUtils.equals(anchorBean.getUid() , userBean.mUserId) && userBean.errno == 0) {
				isBlacklisted = true;
				// Blacklisting also clears the followed state on the card.
				anchorBean.followed = false;
				setFollowState(false);
			}
			break;

		case 29:
			if (anchorBean != null && TextUtils.equals(anchorBean.getUid() , userBean.mUserId) && userBean.errno == 0) {
				isBlacklisted = false;
			}
			break;
		case 32: //通知开播状态更新

			if (anchorBean != null) {
				// notice becomes true only for the exact string "Y".
				anchorBean.notice = TextUtils.equals("Y",userBean.notice);
			}
			if (userBean.errno != 0) {
				ToastUtils.showToastRes(BaseApplication.getContext(),
						R.string.ccf);
			} else {
				ToastUtils.showToast(BaseApplication.getContext(),
						StringUtils.getString(R.string.s2));
			}

		default:
			break;

		}
	}

	/**
	 * Cached like the other confirm dialogs. kickUser reads targetUid when OK is pressed, not when
	 * the dialog was built.
	 */
	private void showKickConfirm() {
		if (kickDialog == null) {
			kickDialog = new CustomDialogNew(activity);
			kickDialog.setContentText(StringUtils.getString(R.string.rk));
			kickDialog.setDismissListener(new CustomDialogNew.DismissListener() {

				@Override
				public void onClickCancel() {

				}

				@Override
				public void onCLickOk() {
					kickUser();

				}

				@Override
				public void Trigger(Object obj) {
					kickDialog = null;
				}
			});
		}
		kickDialog.show();
	}

	private void kickUser() {
		// 判断当前网络是否可用
		if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
			ToastUtils.showToast(
					BaseApplication.getContext(),
					BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
			return;
		}
		if (!UserUtilsLite.isLogin()) {
			jumpLogin();
			return;
		}
		// Kicking needs a room id. Success records the captured uid in KickUserListManager, closes
		// the card and tells kickListener. State 1621 shows a fixed message, while 1613 and the
		// other states prefer the server message.
		if (TextUtils.isEmpty(roomId)) {
			return;
		}
		// The captured uid, not the field, goes into both the request and the success callbacks.
		final String uid = targetUid;
		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onFailure(HttpError id, int stateCode, String data, BaseBean bean) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.isEmpty(data)) {
					LivingLog.debug("ywl", data);
				}
				LivingLog.debug("wzt-user", "onFail, errno:" + stateCode + ", msg:" + data);
				if (stateCode == 1621) {
					ToastUtils.showToast(BaseApplication.getContext(),
							StringUtils.getString(R.string.q3));
				} else if (stateCode == 1613) {
					if (TextUtils.isEmpty(data)) {
						ToastUtils.showToast(BaseApplication.getContext(),
								StringUtils.getString(R.string.ri));
					} else {
						ToastUtils.showToast(BaseApplication.getContext(),
								data);
					}
				} else {
					ToastUtils.showToast(
							BaseApplication.getContext(),
							TextUtils.isEmpty(data) ? StringUtils.getString(R.string.ri) : data);
				}

			}

            @Override
            public void onAsyncResponse(BaseBean bean) {

            }

            @Override
            public void onResponse(BaseBean element) {
				if (isActivityGone()) {
					return;
				}
				KickUserListManager.getInstance().addKickedUser(uid);
				ToastUtils.showToast(
						BaseApplication.getContext(),
						StringUtils.getString(R.string.rj));
				closeDialogs();
				if (kickListener != null) {
					kickListener.onKick(uid);
				}

			}
		};

		HashMap<String, String> newParams = new HashMap<String, String>();
		newParams.put("rid", roomId);
		newParams.put("uid", uid);
		putRoomParams(newParams);
		String url = HttpUtils.buildUrl(HttpConstant.Login.KICK, newParams);
		HttpRequest request = new ModelRequest<BaseBean>(0, url, listener);
		HttpClient.addRequest(request);
	}

	/**
	 * A non-forced load reuses achievementWall and binds only when count is positive. A fresh load
	 * posts JSON holding the uid. A null response, a parse failure or a zero count goes to
	 * onFailure with -1, which only logs. Example: count 0 leaves the 0 placeholder from
	 * resetView.
	 */
	private void loadAchievement(boolean forceReload){
		if(!forceReload && achievementWall!=null){
			if(achievementWall.count>0) bindAchievement();
			return;
		}
		final String uid = targetUid;
		JsonRequestListener listener = new JsonRequestListener() {

			@Override
			public void onFailure(HttpError id, int stateCode, String data, JSONObject response) {
				if (isActivityGone()) return;
				if (!TextUtils.equals(uid, targetUid)) return;
				if (!TextUtils.isEmpty(data)) {
					LivingLog.log(TAG, "===getAchievementWall===error:", data);
				}
			}

			@Override
			public void onResponse(JSONObject response) {
				if (isActivityGone()) return;
				if (!TextUtils.equals(uid, targetUid)) return;
				if (response != null) {
					achievementWall = ModelRequest.parseModel(response.toString(), MiniAchievementWallBean.class);
					LivingLog.debug(TAG, "===getAchievementWall===response:" + response.toString());
					if(achievementWall != null && achievementWall.count > 0){
						bindAchievement();
						return;
					}
				}
				onFailure(null, -1, "", response);
			}
		};

		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest request = new JsonPostRequest(HttpConstant.AchievementWall.MINI_CARD, listener, object.toString());
		HttpClient.addRequest(request);

	}

	/**
	 * Posts offset 0, the target as feed_uid and the viewer as uid, both parsed to numbers with 0
	 * as the fallback. EncryptBean decodes the response. The first rank entry with a user is
	 * shown; otherwise, and on failure, the avatar slot is hidden.
	 */
	private void loadRankGift(boolean isfirst){
		if(TextUtils.isEmpty(targetUid)){
			return;
		}
		JsonRequestListener listener = new JsonRequestListener() {

			@Override
			public void onFailure(HttpError id, int stateCode, String data, JSONObject response) {
				if (isActivityGone()) {
					return;
				}
				avatarContainer.setVisibility(View.GONE);

			}

			@Override
			public void onResponse(JSONObject response) {
				if (isActivityGone()) {
					return;
				}
				RankGiftDataBean bean = new EncryptBean<RankGiftDataBean>().parseString(response, RankGiftDataBean.class);
				if(bean!=null) {
					ArrayList<RankGiftItemBean> rankList = bean.rank;
					// Set before bindRankUser reads it, and it keeps its value even when the list
					// is empty.
					hideRankFlag=bean.hidden_yohoo_fans_contributes_rank;
					if(rankList!=null&&rankList.size()>0) {
						RankGiftItemBean nb=rankList.get(0);
						rankGiftItem=nb;
						if(rankGiftItem!=null&&rankGiftItem.user!=null) {
							bindRankUser(rankGiftItem.user);
							return;
						}
					}
				}
				avatarContainer.setVisibility(View.GONE);

			}
		};
		Map<String, String> params = new HashMap<>();
		params.put("f", "android_new");
		String url = HttpUtils.buildUrl(HttpConstant.RANK.GIFT_RANK, params);

		HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
		request.addSecurityPostParameter("offset", 0);
		request.addSecurityPostParameter("feed_uid", NumberUtils.parseNumber(targetUid, 0));
		request.addSecurityPostParameter("uid", NumberUtils.parseNumber(UserUtilsLite.getUserId(), 0));

		HttpClient.addRequest(request);

	}
	
	/**
	 * Fetches or reuses two beans: the full profile from getUserInfo with isHostView as a flag,
	 * and the role mini profile posted with the viewer id, target and room id. With forceReload
	 * false, a cached bean is bound instead. A failed profile fetch leaves the placeholders. Rank
	 * and achievement loads start last.
	 */
	private void loadProfileData(boolean forceReload) {

		final String uid = targetUid;
		ModelRequestListener<AuchorBean> auchorListener = new ModelRequestListener<AuchorBean>() {

			@Override
			public void onFailure(HttpError id, int stateCode, String data,
					AuchorBean element) {
				
			}

			@Override
			public void onResponse(AuchorBean auchor) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, targetUid)){
					return;
				}
				anchorBean = auchor;
				bindAnchorInfo();
			}

            @Override
            public void onAsyncResponse(AuchorBean bean) {

            }

		};
		if(!forceReload && anchorBean!=null){
			bindAnchorInfo();
		}else{
			UserHttpManager.getInstance().getUserInfo(uid, isHostView(), auchorListener);
		}
		
		ModelRequestListener<MiniProfileBean> listener = new ModelRequestListener<MiniProfileBean>() {

			@Override
			public void onFailure(HttpError id, int stateCode, String data,
					MiniProfileBean bean) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, targetUid)){
					return;
				}
				if (!TextUtils.isEmpty(data)) {
					LivingLog.debug("ywl", data);
				}
			}

            @Override
            public void onAsyncResponse(MiniProfileBean bean) {

            }

            @Override
			public void onResponse(MiniProfileBean bean) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, targetUid)){
					return;
				}
				if (bean != null) {
					miniProfile = bean;
					LivingLog.debug("ywl", miniProfile.toString());
					bindMiniProfile();

					// 主播查看用户，或当前用户是房管员、粉丝VIP时显示更多按钮
					if (profileType == ProfileType.HOST_LOOK_AT_USER
							|| (miniProfile != null
							&& miniProfile.isLoginUserAreaController())
							|| (miniProfile != null
							&& miniProfile.isLoginUserFansVip())) {
						moreButton.setVisibility(View.VISIBLE);
						moreText.setVisibility(View.GONE);
					} else {
						moreButton.setVisibility(View.GONE);
						moreText.setVisibility(View.VISIBLE);
					}

				} else {
					onFailure(null, -1, "", bean);
				}

			}

		};
		if(!forceReload && miniProfile != null){
			bindMiniProfile();
		}else{
	        HashMap<String, String> postParams = new HashMap<String, String>();
	        postParams.put("userid", UserUtilsLite.getUserId());
	        postParams.put("uid", uid);
			// 房间号
	        postParams.put("rid", roomId);

	        String url = HttpConstant.AreaController.MINI_PROFILE;
	        
			// Method 1 with post parameters, unlike the method 0 url requests used for the
			// moderation actions.
			HttpRequest singleRequest = new ModelRequest<MiniProfileBean>(1, url, listener);

			singleRequest.setPostParameters(postParams);

			HttpClient.addRequest(singleRequest);
		}
		
		loadRankGift(forceReload);
		loadAchievement(forceReload);

	}
	private void openImChat(){
		// Needs a profile with a uid and a FragmentActivity. The count argument is 2 for a host
		// viewing a user and 1 otherwise, and the current landscape state is passed along.
		if(anchorBean == null || TextUtils.isEmpty(anchorBean.getUid()) || !(activity instanceof FragmentActivity)){
			return;
		}
		int bagCount = profileType == ProfileType.HOST_LOOK_AT_USER ? 2 : 1;
		imChatDialog = new ImChatDialog((FragmentActivity) activity, 1, anchorBean, bagCount, fromLive,
				activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
				0);
		imChatDialog.setSource(4);
		imChatDialog.show();
	}

	private void openAchievementH5(){
		// Opens the medal wall page for the target with fixed title bar colors, then records
		// analytics.
		if(activity != null){
			EventAgentWrapper.onEvent(activity, "MINICARD_chengjiu_entrance");
			JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.medalWallUrl);
			inner.setUserId(targetUid);
			inner.setTitleBarColor(com.qihoo.qchat.R.color.color_gray_222222);
			inner.setTitleTextColor(com.qihoo.qchat.R.color.color_white_ffffff);
			inner.start();
		}
	}

	/**
	 * Sends a logged-out viewer to login; otherwise it shows the fans group dialog for the given
	 * profile.
	 */
	private void openFansGroup(AuchorBean auchorBean) {
		if (activity == null) return;
		if(!UserUtilsLite.isLogin()){
			ActivityJumpUtils.jumpLoginActivity(activity);
			return;
		}
		if(!(activity instanceof Activity)){
			return;
		}

		UserUtilsLite.getUserId().equals(auchorBean.uid);

		FansGroupDialogFragment.show(activity,auchorBean);

	}

	/**
	 * Inflates the portrait or landscape layout, looks up every view and wires this object as the
	 * click listener. Each call creates a fresh view tree that replaces the previous card's. It
	 * must run before resetView, which dereferences these views.
	 */
	private void inflateViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			contentView = inflater.inflate(
					R.layout.ll, null);
		} else {
			contentView = inflater.inflate(
					R.layout.lm, null);
		}
		// A view inflated with a null parent carries no layout params, so the root defaults to
		// match width and wrap height.
		if (contentView.getLayoutParams() == null) {
			contentView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// Only a host viewing a user starts with the more icon visible; the mini profile response
		// may switch the icon or text later.
		moreButton = (ImageView) contentView
				.findViewById(R.id.bzb);
		moreText = (TextView) contentView
				.findViewById(R.id.dpd);
		moreText.setVisibility(View.GONE);
		if (profileType == ProfileType.HOST_LOOK_AT_USER) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}

		avatarImage = (ImageView) contentView
				.findViewById(R.id.i4);

		borderedAvatar = (GoldBorderRoundedView) contentView
				.findViewById(R.id.dyx);
		nicknameText = (TextView) contentView
				.findViewById(R.id.dzk);
		verifiedText = (TextView) contentView
				.findViewById(R.id.dv8);
		signatureText = (TextView) contentView
				.findViewById(R.id.d16);
		idContainer = (LinearLayout) contentView
				.findViewById(R.id.bq2);
		fanClubPanel = (RelativeLayout) contentView
				.findViewById(R.id.cqr);
		fansPanel = (RelativeLayout) contentView
				.findViewById(R.id.cr9);

		achievementLayout = (RelativeLayout) contentView
				.findViewById(R.id.cqp);
		
		fansGroupLayout = (RelativeLayout) contentView
				.findViewById(R.id.cr0);
		
		if (isHostView()) {
			fansPanel.setVisibility(View.GONE);
			fansGroupLayout.setVisibility(View.VISIBLE);
		}else{
			fansPanel.setVisibility(View.VISIBLE);
			fansGroupLayout.setVisibility(View.GONE);
		}
		
		// The gift wall view is built here at 84 by 36 dp with a 10dp left margin. It only joins
		// the tree when bindAnchorInfo inserts it, and its clicks reach onClick under its own id.
		fakeUidView = inflater.inflate(R.layout.aih, null);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DisplayUtils.dip2px(84), DisplayUtils.dip2px(36));
		lp.leftMargin = DisplayUtils.dip2px(10);
		fakeUidView.setLayoutParams(lp);
		fakeUidView.setOnClickListener(this);
		giftWallBgImage = (ImageView)fakeUidView.findViewById(R.id.b7y);
		giftWallLightText = (TextView)fakeUidView.findViewById(R.id.dl4);
		
		RelativeLayout labelPanel = (RelativeLayout) contentView
				.findViewById(R.id.cru);
		levelIconUser = (SimpleDraweeView) contentView.findViewById(R.id.cur);
		levelIconCharm = (SimpleDraweeView) contentView.findViewById(R.id.cua);
		fanClubIcon = (SimpleDraweeView) contentView.findViewById(R.id.cuf);
		
		achievementIcon = (SimpleDraweeView) contentView.findViewById(R.id.cu_);
		
		levelNameText = (TextView) contentView.findViewById(R.id.dv2);
		rankText = (TextView) contentView.findViewById(R.id.dh1);
		fanClubMembersText = (TextView) contentView.findViewById(R.id.djs);
		charmText = (TextView) contentView.findViewById(R.id.dn5);
		achievementCountText = (TextView) contentView.findViewById(R.id.dgn);
		TextView achievementTitle = (TextView) contentView.findViewById(R.id.dgo);
		achievementTitle.setText(AppEnvLite.getContext().getResources().getString(R.string.bij));

		levelNameText.setTypeface(GlobalFunctionsLite.getTypeface());
		rankText.setTypeface(GlobalFunctionsLite.getTypeface());
		fanClubMembersText.setTypeface(GlobalFunctionsLite.getTypeface());
		charmText.setTypeface(GlobalFunctionsLite.getTypeface());
		achievementCountText.setTypeface(GlobalFunctionsLite.getTypeface());

		followText = (TextView) contentView.findViewById(R.id.dyv);
		followLayout = (LinearLayout) contentView.findViewById(R.id.beg);
		followingsLayout = contentView.findViewById(R.id.alj);
		followingsText = (TextView) contentView.findViewById(R.id.dk9);
		fansText = (TextView) contentView.findViewById(R.id.ah2);
		locationText = (TextView) contentView.findViewById(R.id.avu);
		followStatusText = (TextView) contentView.findViewById(R.id.dhb);
		sendGiftText = (TextView) contentView.findViewById(R.id.dl1);
		receiveGiftText = (TextView) contentView.findViewById(R.id.dkw);
		hiddenSenderIcon = (TextView) contentView.findViewById(R.id.dl2);
		hiddenReceiverIcon = (TextView) contentView.findViewById(R.id.dkx);
		sendGiftLayout = (LinearLayout) contentView.findViewById(R.id.bpm);
		receiveGiftLayout = (LinearLayout) contentView.findViewById(R.id.bpn);
		sayHelloLayout = (LinearLayout) contentView.findViewById(R.id.bgn);
		if(sayHelloLayout != null){
			sayHelloLayout.setOnClickListener(this);
		}
		divider = contentView.findViewById(R.id.bfy);
		avatarContainer = contentView.findViewById(R.id.ber);
		avatarContainer.setVisibility(View.GONE);
		avatarRounded = (RoundedImageView)contentView.findViewById(R.id.b2c);
		uidText = (TextView) contentView.findViewById(R.id.dv1);
		uidCopyIcon = (ImageView) contentView.findViewById(R.id.dmj);
		chatText = (TextView) contentView.findViewById(R.id.dp1);
		sexAgeView = (SexAgeView) contentView.findViewById(R.id.b48);
		nobleIcon = (SimpleDraweeView) contentView.findViewById(R.id.cuo);
		
		areaControllerIcon = (ImageView) contentView
				.findViewById(R.id.b0s);

		titleCardView = (TitleCardView) contentView.findViewById(R.id.cer);

		sayView = contentView.findViewById(R.id.bgm);
		actionLayout = (LinearLayout) contentView.findViewById(R.id.bg3);
		attentionLayout = (LinearLayout) contentView.findViewById(R.id.bda);

		contentView.findViewById(R.id.cs5).setOnClickListener(this);
		followLayout.setOnClickListener(this);
		borderedAvatar.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
		uidText.setOnClickListener(this);
		sayView.setOnClickListener(this);
		avatarContainer.setOnClickListener(this);
		chatText.setOnClickListener(this);

		moreButton.setOnClickListener(this);
		moreText.setOnClickListener(this);

		attentionLayout.setOnClickListener(this);

		tagScrollView = (HorizontalScrollView) contentView
				.findViewById(R.id.d6v);
		tagText1 = (TextView) contentView.findViewById(R.id.bwa);
		tagText2 = (TextView) contentView.findViewById(R.id.bwb);
		tagText3 = (TextView) contentView.findViewById(R.id.bwf);
		tagText4 = (TextView) contentView.findViewById(R.id.bw_);
		guideText = (TextView) contentView.findViewById(R.id.din);
		guideText.setOnClickListener(this);
		tagText4.setOnClickListener(this);
		noTagText = (TextView) contentView.findViewById(R.id.dpy);
		// The add-tag entry is shown only on host cards.
		if (isHostView()) {
			tagText4.setVisibility(View.VISIBLE);
		} else {
			tagText4.setVisibility(View.GONE);
		}

		mysteryBadge = contentView.findViewById(R.id.a89);
		mysteryBadge.setOnClickListener(this);
		if(isFeatureDisabled()){
			mysteryBadge.setVisibility(View.VISIBLE);
		}
		fansGroupLayout.setVisibility(View.GONE);
		fansPanel.setVisibility(View.GONE);
		fanClubPanel.setVisibility(View.GONE);
	}

	public static boolean isFeatureDisabled() {
		return false;
	}

	/**
	 * Opens the fans group for the current profile and then closes the card.
	 */
	private void onFansGroupClick(View view){
		openFansGroup(anchorBean);
		dismissMiniDialog();
	}

	/**
	 * Opens the medal wall and then closes the card.
	 */
	private void onAchievementClick(View view){
		openAchievementH5();
		dismissMiniDialog();
	}

	/**
	 * When anchorRid is set and differs from roomId, it calls kickListener.onUnkick with anchorRid
	 * instead of opening a page. Example: roomId 100 and anchorRid 200 give onUnkick(200); an
	 * empty anchorRid opens the page.
	 */
	private void openPersonalPage(String uid) {
		if(isActivityGone()){
			return;
		}
		if (!TextUtils.isEmpty(anchorRid) && !TextUtils.equals(roomId, anchorRid)) {
			if (kickListener != null) {
				kickListener.onUnkick(anchorRid);
			}
		} else {
			PersonalActivity.start(activity, uid, "", 0);
		}
	}

	private void openPersonalPageDirect(String uid) {
		if(isActivityGone()){
			return;
		}
		PersonalActivity.start(activity, uid, "", 0);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeMakingsTag changeMakingsTag) {
		if (profileType == ProfileType.USER_LOOK_AT_HOST) {
			bindTags(changeMakingsTag.makingsTagList);
		}
	}

	public void checkProfileType() {
		if (profileType == ProfileType.USER_LOOK_AT_HOST || profileType == ProfileType.USER_LOOK_AT_USER) {
			return;
		} else if (profileType == ProfileType.HOST_LOOK_AT_USER) {
			return;
		}
	}

	/**
	 * Host entry point that also takes the room id. fromFeedList becomes hideActions, which blocks
	 * the more menu.
	 */
	public void showHostCard(String uid, String dUid, String name, String rid, boolean isAreaController,
							 AuchorBean auchorBean, boolean fromFeedList) {
		profileType = ProfileType.HOST_LOOK_AT_USER;
		roomId = rid;
		targetUid = uid;
		displayUid = dUid;
		targetName = name;
		anchorBean = auchorBean;
		hideActions = fromFeedList;
		showMiniCard(true);
	}
}
