/*
 * Takes raw push payloads as JSON strings, either from the IM callback wired in the constructor or
 * from direct callers of onMessageArrived, and picks a typed BasePushMessage by the payload's
 * numeric type. Many types finish their work inside the switch and return early: they post to an
 * EventBusManager bus, open a screen, or show a notification at once. The other types are filtered
 * by audit mode, the blacklist and the self-send rules, and de-duplicated by trace id against the
 * PushBean table. They are then stored in the database and preferences, posted to the push bus,
 * and shown through PushNotification, which is created lazily and gated by PushMsgTogether. The
 * single instance from getInstance owns these managers.
 */
package com.bralefen.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.engine.logfile.FlutterLogUploadManager;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.base.disturb.PushPrivacyUpdateBean;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.bean.TreasureBoxBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.refactor.livefeature.actionbar.TaskEventBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomMicNumBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.embroidered.EmbroideredConstants;
import com.bralefen.embroidered.EmbroideredBallActivity;
import com.bralefen.embroidered.PushEmbroiderBall;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.bean.FansGroupTaskOpen;
import com.bralefen.h5plugin.bean.H5ChatPushEvent;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.knightgroup.dialog.KnightGroupNoticeDialogMananger;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.praisedialog.StoreSchemeInfo;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.KnightGroupBefallingBean;
import com.bralefen.push.bean.PushApplyLinkBean;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushChatLinkWraper;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushFirstChargeBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushHjTaiPositionBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPKAgainBean;
import com.bralefen.push.bean.PushPKMatchBean;
import com.bralefen.push.bean.PushPictorialBean;
import com.bralefen.push.bean.PushPkAgainFromTheOther;
import com.bralefen.push.bean.PushPkMatchingTimeOut;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.push.bean.PushPresetAuditBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.push.bean.PushRefreshMaixuBean;
import com.bralefen.push.bean.PushSayHelloBean;
import com.bralefen.push.bean.PushShareNoticeBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushTreasureBoxBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.LevelPopupActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.kailin.yohoo.R;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveFollowRemindBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PushMessage {
	/**
	 * Single shared instance created on the first getInstance call; later calls return it
	 * unchanged, so the Context passed first is the one kept for notifications and screen starts.
	 */
	private static PushMessage instance;
	/**
	 * Rewritten on every onMessageArrived call with the current user id, or with the youke id when
	 * the user id string is empty or shorter than two characters.
	 */
	private String userId;
	/**
	 * Created lazily by showNotification or by the together callback, whichever runs first, and
	 * then reused by both.
	 */
	private PushNotification notification;
	private Context context;
	private DbManager dbManager;
	private PushMsgTogether togetherManager;
	private PushMsgIM imManager;
	private static final String TAG = PushMessage.class.getSimpleName();
	/**
	 * Prepares the PushBean table before any message can be saved, then wires two callbacks:
	 * PushMsgTogether hands back messages to show, and PushMsgIM forwards each raw IM payload and
	 * its channel into onMessageArrived.
	 */
	private PushMessage(Context context) {
		this.context = context;
		dbManager = DbManager.getInstance();
		dbManager.ensureTable(PushBean.class);

		togetherManager = PushMsgTogether.getInstance();
		togetherManager.init();
		// Messages released by the together manager are shown directly, without the shouldNotify
		// check that showNotification applies.
		togetherManager.setNotificationCallback(new PushMsgTogether.TogetherNotificationCallback() {
			@Override
			public void onNotify(BasePushMessage basePushMessage) {
				if (notification == null) {
					notification = new PushNotification(PushMessage.this.context);
				}
				notification.show(basePushMessage);
			}
		});

		imManager = PushMsgIM.getInstance();
		imManager.setCallback(new PushMsgIM.PushMsgIMCallback() {
			@Override
			public void onMessage(String msg, int channel) {
				PushMessage.this.onMessageArrived(msg, channel);
			}
		});
	}

	/**
	 * Synchronized so two threads racing on the first call cannot build two instances; the context
	 * argument is ignored once the instance exists.
	 */
	public static synchronized PushMessage getInstance(Context context) {
		if (instance == null) {
			instance = new PushMessage(context);
		}
		return instance;
	}

	/**
	 * Handles type 36 after its PushBean row is saved: nothing happens in child mode, for a null
	 * bean, or when the bean's uid is not the current user id.
	 */
	private void handleUserLevel(PushUserLevelBean levelBean) {
		if(PreferenceManagerLite.isChildMode()){
			return;
		}
		if (levelBean == null) {
			return;
		}
		if (!TextUtils.equals(levelBean.uid, UserUtilsLite.getUserId())) {
			return;
		}
		//升级提示框
		StringBuffer buff = new StringBuffer();
		// The privilege list becomes one text: R.string.buu, each entry in square brackets, then
		// R.string.bv2, so entries a and b give buu + "[a][b]" + bv2; a null or empty list leaves
		// the text empty.
		if (levelBean.privilege != null && levelBean.privilege.size() > 0) {
			buff.append(StringUtils.getString(R.string.buu));
			for (int i = 0; i < levelBean.privilege.size(); i++) {
				buff.append("[" + levelBean.privilege.get(i) + "]");
			}
			buff.append(StringUtils.getString(R.string.bv2));
		}
		// The popup is skipped when the check-in result screen is on top or the level type is 2,
		// but the bean is still posted to the push bus whenever the guards above passed.
		if (!TextUtils.equals(Utils.getTopActivity(context), "com.bralefen.checkin.CheckinResultActivity") && levelBean.type != 2) {
			LevelPopupActivity.start(this.context, levelBean.type, levelBean.level, levelBean.rank, buff.toString(), levelBean.url);
		}
		EventBusManager.getInstance().getPushBus().post(levelBean);
	}

	/**
	 * Reads the text field as its own JSON object and chooses the display text by its inner type:
	 * 1, 3, 13, 14 and 16 keep the inner text, 2, 4, 5 and 9 use fixed string resources, and any
	 * other type gives null, which makes the caller drop the message.
	 */
	private String getMessageText(String text) {
		try {
			JSONObject json = new JSONObject(text);
			if (!json.has("type")) {
				return null;
			}
			int type = json.getInt("type");
			// getString runs before the type is checked, so an inner object without a text key
			// throws and yields null even for the resource-backed types: {"type":2} gives null
			// while {"type":2,"text":""} gives R.string.bun.
			String content = json.getString("text");
			if (type == 1) {
				return content;
			} else if (type == 2) {
				return StringUtils.getString(R.string.bun);
			} else if (type == 3) {
				return content;
			} else if (type == 4) {
				return StringUtils.getString(R.string.buw);
			} else if (type == 5) {
				return StringUtils.getString(R.string.bv3);
			} else if (type == 9) {
				return StringUtils.getString(R.string.but);
			} else if (type == 16 ||
					type == 13 ||
					type == 14) {
				return content;
			}

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Returns the inner type of a text payload, or 0 when the text is not JSON, has no type key,
	 * or holds a type that is not an int.
	 */
	private int getMessageType(String text) {
		try {
			JSONObject json = new JSONObject(text);
			if (json.has("type")) {
				return json.getInt("type");
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Used for type 229: requests the store scheme and, on success, stores both the scheme and the
	 * triggering push bean as JSON in preferences, then asks StorePraiseManager to show its prompt
	 * unless audit mode is on or praise is disabled. On failure the stored values stay as they
	 * were.
	 */
	private void fetchStoreScheme(final PushBean bean) {
		ModelRequest<StoreSchemeInfo> request = new ModelRequest<>(0, HttpConstant.Other.STORE_SCHEME, new ModelRequestListener<StoreSchemeInfo>() {
			@Override
			public void onAsyncResponse(StoreSchemeInfo storeSchemeInfo) {

			}

			@Override
			public void onResponse(final StoreSchemeInfo result) {
				String schemeInfo = JSONUtils.toJson(result);
				PreferenceManager.setStoreSchemeInfo(schemeInfo);
				PreferenceManager.setStorePushBean(JSONUtils.toJson(bean));

				if (!PreferenceManagerLite.isAuditMode() && !AppEnvLite.isPraiseDisabled()) {
					StorePraiseManager.showPraise();
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, StoreSchemeInfo storeSchemeInfo) {

			}
		});

		HttpClient.addRequest(request);
	}

	/**
	 * Submits a runnable to JobWorker; onMessageArrived calls it only for a type 67 message whose
	 * extends has is_disuse set, passing the reason text.
	 */
	private void submitJob(final String reason) {
		JobWorker.submit(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * Messages from onMessageArrived are shown through this method, so
	 * PushMsgTogether.shouldNotify can hold them back; the PushNotification is created on first
	 * use.
	 */
	private void showNotification(BasePushMessage basePushMessage) {
		if (notification == null) {
			notification = new PushNotification(context);
		}
		if(togetherManager.shouldNotify(basePushMessage)){
			notification.show(basePushMessage);
		}
	}

	/**
	 * Keeps only the newest message per key: the stored time lives under key plus "recentlyTime",
	 * and a bean replaces the stored JSON only when its mTime is strictly greater. With 1000
	 * stored, a bean at 900 or 1000 is ignored, and one at 1001 is stored together with its time.
	 */
	private void saveRecentPush(String key, PushBean bean, Class clss) {
		String saveTime = key + "recentlyTime";
		long data = PreferenceManagerLite.getLong(saveTime, 0L);
		if (bean.mTime > data) {
			// Gson is given the concrete class, so the JSON is written with that class's fields
			// rather than only the fields of BasePushMessage.
			PreferenceManagerLite.setString(key, new Gson().toJson(bean.mBasePushMessage, clss));
			PreferenceManagerLite.setLong(saveTime, bean.mTime);
		}
	}

	/**
	 * 黑名单用户发来的消息不处理；自己发给自己的消息只处理下列类型
	 * @param message 推送消息
	 * @return 是否需要处理
     */
	public boolean shouldProcess(BasePushMessage message){
		// A blacklisted sender is dropped before the self-send check runs.
		if(BlackManager.getInstance().isInBlacklist(message.sendUserId)){
			return false;
		}
		// When the sender and self ids match, only the type numbers listed below pass, and every
		// other self-sent type is dropped. Two null ids also count as a match, because
		// TextUtils.equals treats them as equal.
		if(TextUtils.equals(message.sendUserId,message.selfId)){
			if(message.mType != 32
					&& message.mType != 63
					&& message.mType != 36
					&& message.mType != 53
					&& message.mType != 54
					&& message.mType != 56
					&& message.mType != 61
					&& message.mType != 99
					&& message.mType != 102
					&& message.mType != 103
					&& message.mType != 100
					&& message.mType != 101
					&& message.mType != 62
					&& message.mType != 74
					&& message.mType != 76
					&& message.mType != 106
					&& message.mType != 109
					&& message.mType != 108
					&& message.mType != 132
					&& message.mType != 271
					&& message.mType != 272
					&& message.mType != 273
					&& message.mType != 133
					&& message.mType != 107
					&& message.mType != 111
					&& message.mType != 126
					&& message.mType != 158
					&& message.mType != 165
					&& message.mType != 166
					&& message.mType != 170
					&& message.mType != 168
					&& message.mType != 167
					&& message.mType != 163
					&& message.mType != 164
					&& message.mType != 173
					&& message.mType != 162
					&& message.mType != 175
					&& message.mType != 219
					&& message.mType != 222
					&& message.mType != 247
					&& message.mType != 249
					&& message.mType != 236
					&& message.mType != 237
					&& message.mType != 239
					&& message.mType != 238
					&& message.mType != 240
					&& message.mType != 242
					&& message.mType != 243
					&& message.mType != 251
					&& message.mType != 250){
				return false;
			}
		}
		return true;
	}

	/**
	 * Entry point for every raw payload. A message reaches the notification only after these
	 * gates, in order: non-empty text, the audit-mode filter, the JSON parse, per-type handling in
	 * the switch, the post-switch type steps, the null-message and shouldProcess check, trace id
	 * de-duplication and, for some types, storage rules.
	 */
	public void onMessageArrived(String msg, int channel) {
		if (TextUtils.isEmpty(msg)) return;

		userId = String.valueOf(UserUtilsLite.getUserId());
		if (TextUtils.isEmpty(userId) || userId.length() < 2) {
			userId = YoukeHelper.getYoukeId();
		}
		LogManager.getInstance().writeLog("PushMessage--onMessageArrived--result");

		// The channel only selects a log line; 100 and 102 are labelled, and other values are
		// processed the same way without a label.
		switch (channel) {
			case 100:
				LivingLog.log(TAG, "消息来源，peer通道");
				break;
			case 102:
				LivingLog.log(TAG, "消息来源，信息im通道");
				break;
			default:
				break;
		}

		LivingLog.log(TAG, "消息内容===" + msg);

		//审核模式下屏蔽的消息类型
		List<Integer> verifyList = Arrays.asList(39, 252, 274);

		PushBean bean = new PushBean();
		try {
			// Missing keys fall back to the opt defaults: 0 for type, time and push_channel, and
			// empty strings for traceid, text and userid.
			JSONObject json = new JSONObject(msg);
			int type = json.optInt("type");
			bean.mType = type;
			bean.mTraceid = json.optString("traceid");
			bean.mText = json.optString("text");
			bean.mTime = json.optLong("time");
			bean.mUserid = json.optString("userid");
			bean.push_channel = json.optInt("push_channel",0);
			LogManager.getInstance().writeLog("PushMessage--onMessageArrived--type:" + type);
			LivingLog.log(TAG, "消息类型--type==" + type + "------");

			// Null when the payload has no extends object. Any exception from reading it inside
			// this try ends in the catch below, like every other exception here, and that catch
			// logs and drops the message.
			JSONObject extendsJson = json.optJSONObject("extends");
			// In audit mode, types 39, 252 and 274 are dropped here, before the H5 dispatch, so H5
			// does not receive them either.
			if(PreferenceManagerLite.isAuditMode() && verifyList.contains(bean.mType)){
				LivingLog.log(TAG, "audit mode 消息类型--type==" + type + "------");
				return;
			}

			//派发给h5，放在各类型处理之前，因为其中不少会直接return
			try {
				EventBusManager.getInstance().getChatBus().post(H5ChatPushEvent.Companion.create(type, json));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each case either builds the typed message and breaks to the shared tail (the extends
			// parse, the post-switch steps, de-duplication, storage, notification), or does its
			// own work and returns, skipping de-duplication, the database and shouldProcess.
			switch (type) {

				case 1:
					bean.mBasePushMessage = new PushFollowerBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				// Types 2, 6 and 21 keep their PushBean row, but in the tail they skip message
				// storage and the push bus post and go straight to the notification.
				case 2:
					bean.mBasePushMessage = new PushLiveBean(type);
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;

					LogManager.getInstance().writeTagLog("push_startlive","PushMessage--收到直播推送type=="+type);
					break;
				case 6:
					bean.mBasePushMessage = new PushLiveBean(type);
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				case 21:
					bean.mBasePushMessage = new PushLiveBean(type);
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_LIVE;
					break;
				// PK info types 106, 107, 108, 109 and 111 are all in the self-send list of
				// shouldProcess, so they pass even when the current user sent them.
				case 106:
				case 107:
				case 108:
				case 109:
				case 111:
					bean.mBasePushMessage = new LinkPkGetPkInfoBean();
					break;

				case 24:
					bean.mBasePushMessage = new PushCommentBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				case 22:
				case 23:
				case 233:
					bean.mBasePushMessage = new PushNotificationBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				case 27:
					bean.mBasePushMessage = new PushFollowingBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				// Official types need a logged-in user; without one they are dropped before any
				// parsing.
				case 25:
				case 26:
				case 28:
				case 118:
					if (!UserUtilsLite.isLogin()) {
						return;
					}
					bean.mBasePushMessage = new PushOfficialBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_OFFICIAL;
					break;
				case 117: {
					// Always returns; the remind event is posted only while the watch list screen
					// is active (the app is in a live room).
					if (AppEnvLite.isInLiveRoom()) {
						LiveFollowRemindBean remindBean = new LiveFollowRemindBean();
						remindBean.liveTs = 1;
						EventBusManager.getInstance().getPushBus().post(remindBean);
					}
					return;
				}

				// Type 36 is saved as a PushBean and then diverted to handleUserLevel, which takes
				// the place of the usual message storage, bus post and notification.
				case 36:

					bean.mBasePushMessage = new PushUserLevelBean();
					break;

				// Chat message types bypass the shared tail: the text is rewritten, the whole
				// payload is parsed, and the notification is shown at once, without trace id
				// de-duplication or the shouldProcess check.
				case 39:
				case 44: {
					String content = getMessageText(bean.mText);
					if (content == null) {
						return;
					}

					int sxType = getMessageType(bean.mText);

					bean.mText = content;

					// 昵称超过6个字时截断
					if (sxType == 16) {
						// For inner type 16, a nickname longer than six characters is cut and the
						// text is rebuilt from R.string.ag6, so "abcdefgh" becomes "abcdef..."; a
						// nickname of six or fewer characters keeps the text from getMessageText.
						String nikeName = extendsJson.optString("nickname");
						if (!TextUtils.isEmpty(nikeName) && nikeName.length() > 6) {
							nikeName = nikeName.substring(0, 6) + "...";
							bean.mText = StringUtilsLite.getString(R.string.ag6, nikeName);
						}
					}

					bean.mBasePushMessage = new PushMessageBean();
					((PushMessageBean) bean.mBasePushMessage).sxType = sxType;
					// Parsed from the whole payload rather than from extends, and before the count
					// below, which reads the sender id from the parsed message.
					bean.parse(json);

					// 同一发送者有多条消息时，在文案前加上条数
					int messageCount = ImApi.getInstance().getMessageCount(bean.mBasePushMessage.sendUserId);

					// With 3 messages counted for one sender, the text becomes R.string.bve
					// formatted with "3", followed by the original text; a count of 0 or 1 leaves
					// it unchanged. The prefixed text is copied into the message, so the
					// notification shows it.
					if (messageCount > 1) {
						bean.mText = StringUtils.getString(R.string.bve, String.valueOf(messageCount)) + bean.mText;
						bean.mBasePushMessage.mText = bean.mText;
					}
					showNotification(bean.mBasePushMessage);
					return;
				}
				case 269:
				case 270:{
					// The extends type is overwritten with 1004 before the shared parse reads
					// extends. These two types are never saved as a PushBean or stored as a
					// message in the tail, but they are still posted to the push bus.
					if(extendsJson!=null){
						extendsJson.put("type",1004);
					}
					bean.mBasePushMessage = new LashouPushActivityBean();
					break;
				}
				// Pop windows are dropped unless UserUtils allows them; the ones kept behave like
				// types 2, 6 and 21 in the tail, skipping message storage and the bus post.
				case 274:{
					if (!UserUtils.canShowPopWindow()) {
						return;
					} else {
						bean.mBasePushMessage = new PushPopWindowBean();
						bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
						break;
					}
				}
				case 52:
					bean.mBasePushMessage = new PushAreaControllerBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				case 60:
					bean.mBasePushMessage = new PushPrivilegeBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					break;
				case 63:
					bean.mBasePushMessage = new PushShareNoticeBean();
					break;
				case 151:
					bean.mBasePushMessage = new BasePushMessage();
					break;
				// Account-state type. Extends type 0 with is_disuse set submits a job; type 0
				// without it posts a UserStateBean with errno 1105; types 1 and 2 post UserBean 41
				// and 42. Every branch returns, so nothing is saved or shown.
				case 67:
					int forbidType = 0;
					String duration = "";
					String forbidMessage = "";
					if (extendsJson != null) {
						forbidType = extendsJson.optInt("type",0);
						forbidMessage = extendsJson.optString("reason");
						duration = extendsJson.optString("duration");
					}
					BaseBean forbidBean;
					switch (forbidType) {
						case 0:
							boolean isDeregistred = extendsJson != null && extendsJson.optBoolean("is_disuse",false);//是否注销账户
							if (isDeregistred) {
								submitJob(forbidMessage);
							} else {//被封号
								forbidBean = new UserStateBean(34);
								forbidBean.errno = 1105;
								if (!TextUtils.isEmpty(forbidMessage)) {
									// Reason and duration are joined with "#", so a reason "spam"
									// and a duration "7d" give "spam#7d"; an empty reason leaves
									// errmsg unset even when a duration exists.
									forbidBean.errmsg = forbidMessage + "#" + duration;
								}
								boolean isAutoUnforbidden = extendsJson != null && extendsJson.optBoolean("is_auto_unforbidden",false);
								String forbidden_userid = extendsJson != null ? extendsJson.optString("userid") : "";
								// The data payload is attached only when auto-unforbidden is true
								// and a user id is present.
								if (isAutoUnforbidden && !TextUtils.isEmpty(forbidden_userid)) {
									JSONObject dataJson = new JSONObject();
									dataJson.put("is_auto_unforbidden",isAutoUnforbidden);
									dataJson.put("userid",forbidden_userid);
									forbidBean.data = dataJson.toString();
								}
								EventBusManager.getInstance().getChatBus().post(forbidBean);
							}
							return;
						case 1:
							forbidBean = new UserBean(41);
							if (!TextUtils.isEmpty(forbidMessage)) {
								forbidBean.errmsg = forbidMessage;
							}
							EventBusManager.getInstance().getChatBus().post(forbidBean);
							break;
						case 2:
							forbidBean = new UserBean(42);
							if (!TextUtils.isEmpty(forbidMessage)) {
								forbidBean.errmsg = forbidMessage;
							}
							EventBusManager.getInstance().getChatBus().post(forbidBean);
							break;
						default:
							break;
					}
					return;
				case 32:
					bean.mBasePushMessage = new PushSimuBean();
					break;
				case 93:
					bean.mBasePushMessage = new PushTaskProgressBean();
					// Parsed from extends, not from the whole payload. Inner type 2 stores finish
					// and limit in UserUtils and raises a task bus red point event of type 100;
					// every inner type is then posted to the push bus, and processing stops.
					bean.parse(extendsJson);
					if(bean.mBasePushMessage != null && bean.mBasePushMessage instanceof PushTaskProgressBean){
						PushTaskProgressBean lashouPushActivityBean = (PushTaskProgressBean) bean.mBasePushMessage;
						if(lashouPushActivityBean.type == 2){
							UserUtils.setAuthorTaskFinish(lashouPushActivityBean.finish);
							UserUtils.setAuthorTaskLimit(lashouPushActivityBean.limit);
							RedPointEventBus event = new RedPointEventBus();
							event.type = 100;
							EventBusManager.getInstance().getTaskBus().post(event);
							LogManager.getInstance().writeTagLog("redpoint","收到主播任务消息---发送--REDPOINT_TASK--事件---event=202");
						}
					}
					EventBusManager.getInstance().getPushBus().post(bean.mBasePushMessage);
					return;

				case 83:
				case 85: {

					// Parsed from the whole payload and shown at once, with its own statistics
					// call, so it skips de-duplication, storage and shouldProcess.
					bean.mBasePushMessage = new PushWeakUpBean();
					bean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
					bean.parse(json);
					showNotification(bean.mBasePushMessage);
					EventAgentWrapper.onReceiveNotification(context, bean.mType, bean.mTraceid);

				}
				return;
				case 126: {
					bean.mBasePushMessage = new PushStickerBean();
					((PushStickerBean) bean.mBasePushMessage).mType = 126;
					break;
				}
				case 147:
					bean.mBasePushMessage = new PushUrgentBean();
					break;
				case 289:
					bean.mBasePushMessage = new PushAutoInviteBean();
					break;

				case 132:
					bean.mBasePushMessage = new PushPKMatchBean();
					break;
				case 133:
					bean.mBasePushMessage = new PushPKAgainBean();
					break;
				case 255:
					bean.mBasePushMessage = new PushMultiPkInviteBean();
					break;
				case 271:
					bean.mBasePushMessage = new PushPkMatchingTimeOut();
					break;
				case 272:
				case 273:
					bean.mBasePushMessage = new PushPkAgainFromTheOther();
					break;

				case 53:
				case 54:
				case 56:
				case 61:
				case 62:
				case 74:
				case 76:
				case 99:
				case 100:
				case 101:
				case 102:
					bean.mBasePushMessage = new PushLianmaiBean();
					break;

				case 236:
				case 237:
				case 238:
				case 240:
				case 242:
					bean.mBasePushMessage = new ProomLinkMsgBean();
					break;
				case 239:
					bean.mBasePushMessage = new ProomAcceptBean();
					break;

				case 243:
					bean.mBasePushMessage = new ProomEndBean();
					break;

				case 173:
					bean.mBasePushMessage = new PRoomMicNumBean();
					break;

				case 175:
					bean.mBasePushMessage = new PRRoomMicRemoveBean();
					break;


				case 163:
				case 164:
				case 165:
				case 166:
				case 167:
				case 168:
				case 170:
				case 172:
					bean.mBasePushMessage = new PRoomLinkBean();
					break;

				case 103:
					bean.mBasePushMessage = new PushChatLinkWraper();
					break;
				case 104:
					// Parsed from the whole payload and only posted to the push bus; nothing is
					// saved or shown.
					bean.mBasePushMessage = new BasePushMessage();
					bean.parse(json);
					EventBusManager.getInstance().getPushBus().post(bean.mBasePushMessage);
					return;


				case 162:
					LivingLog.log("atom_debug", "TYPE_PUBLIC_ROOM_MIC_DOWN_PREPARE");
					bean.mBasePushMessage = new BasePushMessage();
					break;

				case 150:
					bean.mBasePushMessage = new PushHjTaiPositionBean();
					break;

				// Types 264, 263, 363, 294, 374 and 310 all parse extends, post the result and
				// stop. The last three post on the task bus instead of the push bus, and none of
				// them is saved or shown.
				case 264:
					bean.mBasePushMessage = new PushPictorialBean();
					bean.parse(extendsJson);
					EventBusManager.getInstance().getPushBus().post(bean.mBasePushMessage);
					return;

				//打招呼消息
				case 252:
					// Fields are copied from the envelope before the shared parse, and expire is
					// read from the top level, not from extends. In the tail a say-hello message
					// is saved only when its receiver is the current user; otherwise processing
					// stops before the bus post and the notification.
					bean.mBasePushMessage = new PushSayHelloBean();
					bean.mBasePushMessage.mText = bean.mText;
					bean.mBasePushMessage.mTime = bean.mTime;
					bean.mBasePushMessage.mType = bean.mType;
					((PushSayHelloBean) bean.mBasePushMessage).expire = json.optLong("expire");
					bean.mBasePushMessage.mTraceid = bean.mTraceid;
					break;

				case 253:
				case 254:
					// The raw payload object itself is posted and no message is built, so after
					// the shared parse the tail stops at the null-message check.
					EventBusManager.getInstance().getPushBus().post(json);
					break;

				case 2001:
				case 2002:
					bean.mBasePushMessage = new PushActiveDialogBean();
					break;
				case 285:
					// The fake uid is stored only when extends holds a user object; no message is
					// built, so the tail stops at the null-message check.
					JSONObject json1 = extendsJson.optJSONObject("user");
					if(json1!=null) {
						String fakeUid = json1.optString("fake_uid");
						UserUtilsLite.setFakeUid(fakeUid);
					}
					break;
				case 261:
					bean.mBasePushMessage = new PushPartyRoomOrderBean();
					break;
				case 158:
					// Both preference flags are set first. The scene check has its own try; scene
					// 0 records the current user as mission owner and posts a TaskEventBean of the
					// my-task type on the task bus.
					PreferenceManager.setMissionFinished(true);
					PreferenceManager.setTaskRedPoint(true);
					try {
						if (extendsJson.optInt("scene") == 0) {
							PreferenceManager.setMissionUid(UserUtilsLite.getUserId());
							EventBusManager.getInstance().getTaskBus()
									.post(new TaskEventBean(TaskEventBean.getTYPE_MY_TASK()));
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					bean.mBasePushMessage = new PushMissionFinishedBean();
					int mission_id = extendsJson.optInt("mission_id");
					LivingLog.logError("TYPE_MISSION_FINISHED","收到任务已完成消息,mission_id="+mission_id);
					LogManager.getInstance().writeLog("收到任务已完成消息,mission_id="+mission_id);
					break;
				case 263:
				case 363:
					bean.mBasePushMessage = new PushFirstChargeBean();
					bean.parse(extendsJson);
					EventBusManager.getInstance().getPushBus().post(bean.mBasePushMessage);
					return;

				case 276:
					// The parsed box message is not posted; a fresh TreasureBoxBean goes to the
					// push bus instead.
					bean.mBasePushMessage = new PushTreasureBoxBean();
					bean.parse(extendsJson);
					EventBusManager.getInstance().getPushBus().post(new TreasureBoxBean());
					return;

				case 283: {
					// Only raises a task bus red point event of type 103; no message is built,
					// saved or shown.
					RedPointEventBus event = new RedPointEventBus();
					event.type = 103;
					EventBusManager.getInstance().getTaskBus().post(event);
					LogManager.getInstance().writeTagLog("redpoint","PushMessage--收到push----283--消息---发送REDPOINT_QST事件-event=301");
					return;
				}

				// Queue refresh messages go to the task bus, not the push bus, and are neither
				// saved nor shown.
				case 294:
					bean.mBasePushMessage = new PushRefreshMaixuBean();
					bean.parse(extendsJson);
					EventBusManager.getInstance().getTaskBus().post(bean.mBasePushMessage);
					return;

				case 374:
					bean.mBasePushMessage = new PushApplyLinkBean();
					bean.parse(extendsJson);
					EventBusManager.getInstance().getTaskBus().post(bean.mBasePushMessage);
					return;

				case 310:
					bean.mBasePushMessage = new PushPresetAuditBean();
					bean.parse(extendsJson);
					EventBusManager.getInstance().getTaskBus().post(bean.mBasePushMessage);
					return;
				case 2003:
					bean.mBasePushMessage = new PushPendantBean();
					break;
				case 357:
					bean.mBasePushMessage = new PushPrivacyUpdateBean();
					break;
				case 250:
					bean.mBasePushMessage = new PushKnightGroupBusBean();
					break;
				case 251:
					bean.mBasePushMessage = new KnightGroupBefallingBean();
					break;

				case 201:
					bean.mBasePushMessage = new PushShareAwardsDialogBean(type);
					break;

				case 219:
					bean.mBasePushMessage=new FansGroupTaskOpen();
					break;//粉丝任务
				case 224:
					// Turned into a chat item of type 196 that carries the extends content, and
					// posted on the chat bus instead of being handled as a push.
					BaseChat chat = new ChatNewAnchorGuide();
					chat.text=extendsJson.optString("content");
					chat.type=196;
					EventBusManager.getInstance().getChatBus().post(chat);
					return;

				case 227:
					// Only a toast of the envelope text is shown, through ThreadUtils, and empty
					// text shows nothing; nothing is saved or notified.
					bean.mBasePushMessage = new BasePushMessage();
					//弹toast提示
					ThreadUtils.execute(new Runnable() {
						@Override
						public void run() {
							if(!TextUtils.isEmpty(bean.mText)) {
								ToastUtils.show(AppEnvLite.getContext(), bean.mText);
							}
						}
					});
					return;
				case 229:
					//更新商店评分数据
					fetchStoreScheme(bean);
					return;
				case 247:
					bean.mBasePushMessage = new PushVirtualReceiveNotify();
					break;
				case 248: // 商品过期
					bean.mBasePushMessage = new GoodsDueBean();
					break;
				case 249: // 绣球活动
					bean.mBasePushMessage = new PushEmbroiderBall();
					break;
				case 10000:
					// Control command read from the top-level cmd key: 1002 and 1125 upload logs
					// with flags 0 and 1, 1005 runs a network check and uploads logs after writing
					// its result, and 1006 uploads the Flutter logs. Other values do nothing, and
					// this type always returns.
					int subcmd = json.optInt("cmd");
					if (subcmd == 1002) {
						//上报设备日志
						LogManager.getInstance().uploadLog(UserUtilsLite.getUserId(), 0, false);
					}else if(subcmd == 1125){
						LogManager.getInstance().uploadLog(UserUtilsLite.getUserId(), 1, false);
					}else if(subcmd == 1005){
						NetworkDetector detector =new NetworkDetector(AppEnvLite.getContext());
						detector.setListener(new NetworkDetector.DetectorListener() {
							@Override
							public void onResult(String result) {
								LogManager.getInstance().writeLog("网络诊断结果:"+result);
								//上报日志
								LogManager.getInstance().uploadLog(UserUtilsLite.getUserId(), 0, false);
							}
							@Override
							public void onError(String result) {
				
							}
						});
						detector.start();
					}else if(subcmd == 1006){
						FlutterLogUploadManager.getInstance().upload(UserUtilsLite.getUserId());
					}
					return;
				default:
					break;
			}
			// Start of the shared tail: extends is parsed into whichever message the switch built.
			// Types with no case, such as 376, reach this point with no message and are handled
			// only by the steps below.
			bean.parse(extendsJson);
			//隐私协议更新
			if(bean.mType == 357){
				 // Privacy updates are handed to PrivatePolicyManager and then continue through
				 // the normal storage and notification path.
				 PrivatePolicyManager.onPrivacyUpdate((PushPrivacyUpdateBean) bean.mBasePushMessage);
			}
			if (bean.mType == 2001){
				if(PreferenceManagerLite.isChildMode()){
					LogManager.getInstance().writeCodeLog(TAG, "onMessageArrived",872,TAG,"child mode blocked."+msg);
					return;
				}
				if (bean.mBasePushMessage instanceof PushActiveDialogBean) {
					final PushActiveDialogBean bean1 = (PushActiveDialogBean) bean.mBasePushMessage;
					// An mTime of 1000000, for example, gives an endtime of 1010000. The dialog is
					// shown through ThreadUtils, while type 2002 below keeps the bean's own
					// timing; child mode drops both types before this point.
					bean1.endtime = bean1.mTime + (10 * 1000);
					ThreadUtils.execute(new Runnable() {
						@Override
						public void run() {
							ActiveDialogManager.getInstance().show(bean1, false);
						}
					});
				}
			}
			if(bean.mType == 2002){
				if(PreferenceManagerLite.isChildMode()){
					LogManager.getInstance().writeCodeLog(TAG, "onMessageArrived",902,TAG,"child mode blocked."+msg);
					return;
				}
				if (bean.mBasePushMessage instanceof PushActiveDialogBean) {
					final PushActiveDialogBean bean1 = (PushActiveDialogBean) bean.mBasePushMessage;
					ThreadUtils.execute(new Runnable() {
						@Override
						public void run() {
							ActiveDialogManager.getInstance().show(bean1, false);
						}
					});
				}
			}
			// Type 261 is handed to the party room order manager and then continues to the checks
			// below.
			if (bean.mType == 261){
				PartyRoomOrderManager.Companion.getInstance().handleOrder((PushPartyRoomOrderBean) bean.mBasePushMessage);
			}
			// The knight group dialog is shown through ThreadUtils. The cast happens inside the
			// runnable, so a null message is only logged there, and processing of this type
			// continues.
			if(bean.mType == 251){
				LivingLog.logDebug(KnightGroupNoticeDialogMananger.TAG,"recv PushState.TYPE_KNIGHT_BEFALLING");
				//转到主线程显示
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						KnightGroupBefallingBean befallingBean= (KnightGroupBefallingBean) bean.mBasePushMessage;
						if(befallingBean!=null){
							KnightGroupNoticeDialogMananger.getInstance().show(befallingBean);
						}else{
							LogManager.getInstance().writeLog(KnightGroupNoticeDialogMananger.TAG+":recv PushState.TYPE_KNIGHT_BEFALLING but befallingBean == null!!!");
						}
					}
				});
			}
			// Counts one treasure box by the type string copper, silver or golden (any other
			// string counts nothing) and posts a fresh TreasureBoxBean. Without a login nothing is
			// counted; in child mode the count and the post still happen and only the later steps
			// are skipped.
			if (bean.mType == 201 && bean.mBasePushMessage instanceof PushShareAwardsDialogBean) {

				if(!UserUtilsLite.isLogin()){
					return;
				}
				final PushShareAwardsDialogBean shareAwardsDialogBean = (PushShareAwardsDialogBean) bean.mBasePushMessage;
				if (TreasureBoxManager.getInstance().boxBean == null) {
					TreasureBoxManager.getInstance().boxBean = new TreasureBoxBean();
				}
				if ("copper".equals(shareAwardsDialogBean.type)) {
					TreasureBoxManager.getInstance().boxBean.copper++;
				} else if ("silver".equals(shareAwardsDialogBean.type)) {
					TreasureBoxManager.getInstance().boxBean.silver++;
				} else if ("golden".equals(shareAwardsDialogBean.type)) {
					TreasureBoxManager.getInstance().boxBean.golden++;
				}
				EventBusManager.getInstance().getPushBus().post(new TreasureBoxBean());
				if(PreferenceManagerLite.isChildMode()){
					LogManager.getInstance().writeCodeLog(TAG, "onMessageArrived",763,TAG,"child mode blocked."+msg);
					return;
				}
			}

			//绣球活动
			if(bean.mType == 249 && bean.mBasePushMessage instanceof PushEmbroiderBall) {
				// The ball screen opens when the channel is empty in a debug build or is missing
				// from EmbroideredConstants.CHANNELS, and only if audit mode is off; in every case
				// type 249 stops here.
				if ((TextUtils.isEmpty(AppEnvLite.getChannel()) && AppEnvLite.isDebug())
						|| !EmbroideredConstants.CHANNELS.contains(AppEnvLite.getChannel())) {
					if(PreferenceManagerLite.isAuditMode()){
						return;
					}
					PushEmbroiderBall ball = (PushEmbroiderBall) bean.mBasePushMessage;
					// The ARouter route table is not generated in this build: the page is opened by its class.
					Intent intent = new Intent(context, EmbroideredBallActivity.class);
					intent.putExtra("ball", ball);
					// Starting an activity from a Context that is not an Activity needs
					// FLAG_ACTIVITY_NEW_TASK, and the stored context is whatever the first
					// getInstance caller passed.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return;
			}

			// Type 376 has no switch case, so it arrives without a message; extends goes straight
			// to ActiveDialogPopManager, and nothing is saved.
			if(bean.mType == 376){//Poplayer
				ActiveDialogPopManager.parseAndShowOutHoleDialog(extendsJson);
				return;
			}
			if (bean.mType == 26 && bean.mBasePushMessage != null
					&& bean.mBasePushMessage instanceof PushOfficialBean) {
				PushOfficialBean official = (PushOfficialBean) bean.mBasePushMessage;
				//内容为空或以升级提示结尾的官方消息不接收
				if (TextUtils.isEmpty(official.contents)
						|| official.contents.endsWith("（快快升级至最新版体验完整私信功能~）")) {
					return;
				}
			}
			// Types that broke out of the switch without building a message (253, 254, 285 and
			// unknown types) stop here, after the type-specific steps above. From here on
			// mBasePushMessage is non-null; a parse error stops in the catch below.
			if (bean.mBasePushMessage == null || !shouldProcess(bean.mBasePushMessage)) {
				LivingLog.log(TAG, "官方推送私信--------黑名单或者自己的不进行任何提示");
				return;
			}

		} catch (Exception e) {
			LivingLog.log(TAG, "消息解析处理错误");
			e.printStackTrace();
			return;
		}

		// Reached only by messages that passed shouldProcess. The arrival statistic is recorded
		// before de-duplication, so repeats are counted here too.
		EventAgentWrapper.onReceiveNotification(context, bean.mType, bean.mTraceid);

		// A trace id already stored marks a repeat, which is not saved, posted or shown. Repeats
		// also drive table trimming: when 500 or more PushBean rows exist, the 100 oldest by mTime
		// are deleted, so 520 rows drop to 420.
		long count = dbManager.count(PushBean.class, WhereBuilder.b("mTraceid", "=", bean.mTraceid));
		LivingLog.logDebug(TAG, "count = " + count);
		if (count > 0) {
			Selector pushCounter = Selector.from(PushBean.class);
			pushCounter.orderBy("mTime");
			List<PushBean> items = dbManager.findAll(pushCounter);
			if (items != null && items.size() >= 500) {
				for (int i = 0; i < 100; i++) {
					if (items.size() <= i)
						break;
					PushBean pb = items.get(i);
					dbManager.delete(PushBean.class, WhereBuilder.b("_id", "=", pb._id));
				}
			}
			return;
		}
		// Only first arrivals are reported to PushStatistic and saved as a PushBean, except types
		// 269 and 270, which are never saved and so are never treated as repeats. The saved row is
		// what later arrivals with the same trace id match.
		PushStatistic.reportPushArrive(bean, context);
		if (bean.mType != 269 && bean.mType != 270) {
			dbManager.save(bean);
		}
		LogManager.getInstance().writeLog("PushMessage--onMessageArrived--save pushBean");

		// Level messages stop here after handleUserLevel, with no further storage or notification.
		if (bean.mType == 36) {
			handleUserLevel((PushUserLevelBean) bean.mBasePushMessage);
			return;
		}
		LogManager.getInstance().writeLog("PushMessage--onMessageArrived--save BasePushMessage");

		// Types 2, 6, 21 and 274 skip straight to the notification. Type 63 also skips storage and
		// the bus post, while types 32, 269 and 270 skip storage but are still posted to the push
		// bus.
		if (bean.mType != 2 &&
				bean.mType != 6 &&
				bean.mType != 21 &&
				bean.mType != 274 &&
				bean.mBasePushMessage != null) {

			if (bean.mType != 63) {

				if (bean.mType != 32 &&
						bean.mType != 269 && bean.mType != 270) {
					// Followers go to PushFollowerManager, officials go to saveOfficial with the
					// result logged, and all other messages go to the generic save.
					if (bean.mBasePushMessage instanceof PushFollowerBean) {
						PushFollowerManager.getInstance().add((PushFollowerBean) bean.mBasePushMessage, false);
					} else if (bean.mBasePushMessage instanceof PushOfficialBean) {
						//write database
						boolean result;
						result = dbManager.saveOfficial((PushOfficialBean) bean.mBasePushMessage);
						LivingLog.log("push-official", "dbmanager save PushOfficialBean result: " + result + " type:" + bean.mType + " time:" + bean.mTime);
						LogManager.getInstance().writeLog("dbmanager save PushOfficialBean result: " + result + " type:" + bean.mType + " time:" + bean.mTime);
					} else {
						//打招呼消息只保存发给自己的
						if (bean.mBasePushMessage instanceof PushSayHelloBean) {
							if (TextUtils.isEmpty(((PushSayHelloBean) bean.mBasePushMessage).receiver)) {
								return;
							}
							if (!TextUtils.equals(((PushSayHelloBean) bean.mBasePushMessage).receiver, UserUtilsLite.getUserId())) {
								return;
							}
							LivingLog.log(TAG, "保存打招呼消息");
						}


						dbManager.save(bean.mBasePushMessage);
					}
					// Six message kinds also keep their newest copy in preferences, under a key
					// built from a kind prefix and the current user id; type 233 notifications use
					// a separate mention key.
					if (bean.mBasePushMessage != null) {
						if (bean.mBasePushMessage instanceof PushNotificationBean) {
							if (bean.mType == 233) {
								saveRecentPush("recentlynotification_mention" + UserUtilsLite.getUserId(), bean, PushNotificationBean.class);
							} else {
								saveRecentPush("recentlyNotification" + UserUtilsLite.getUserId(), bean, PushNotificationBean.class);
							}
						} else if (bean.mBasePushMessage instanceof PushFollowerBean) {
							saveRecentPush("recentlyFollower" + UserUtilsLite.getUserId(), bean, PushFollowerBean.class);
						} else if (bean.mBasePushMessage instanceof PushCommentBean) {
							saveRecentPush("recentlyComment" + UserUtilsLite.getUserId(), bean, PushCommentBean.class);
						} else if (bean.mBasePushMessage instanceof PushAreaControllerBean) {
							saveRecentPush("recentlyAreaController" + UserUtilsLite.getUserId(), bean, PushAreaControllerBean.class);
						} else if (bean.mBasePushMessage instanceof PushPrivilegeBean) {
							saveRecentPush("recentlyPrivilege" + UserUtilsLite.getUserId(), bean, PushPrivilegeBean.class);
						} else if (bean.mBasePushMessage instanceof PushFollowingBean) {
							saveRecentPush("recentlyFollowing" + UserUtilsLite.getUserId(), bean, PushFollowingBean.class);
						}
					}
				}
				LogManager.getInstance().writeLog("PushMessage--onMessageArrived--db save");
				EventBusManager.getInstance().getPushBus().post(bean.mBasePushMessage);
			}
		}

		//静默的官方消息不弹通知
		if (bean.mType == 26 && bean.mBasePushMessage instanceof PushOfficialBean && ((PushOfficialBean) bean.mBasePushMessage).silence) {
			return;
		}

		// Every message that reaches this point, stored or not, goes through showNotification and
		// its together-manager gate.
		showNotification(bean.mBasePushMessage);

		LogManager.getInstance().writeLog("PushMessage--onMessageArrived--processMessage");
	}
}
