/*
 * Turns an app link whose path has the form /action/method into a jump to a screen, dialog or
 * request, using an invisible activity that finishes itself once the jump is made. onCreate splits
 * the intent's data path into its first two segments and keeps the uri. onResume then runs
 * checkPrivacyThenDispatch, which may show the pending privacy dialog, then
 * requestPermissionsThenDispatch, which asks for permissions, and finally dispatchUri, which picks
 * a branch by the method segment. Links whose from parameter BaseDeepLinkManager recognizes are
 * handled first by handleDeepLink and handleLiveDeepLink, which write their values into that
 * manager's static fields. Most branches start their target and finish at once, but the group
 * join, IM chat and welcome video branches finish only from their asynchronous callbacks.
 */
package com.bralefen.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;

import com.rallavel.lib.tabindiactorlib.bean.SubCategory;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.ComponentStatistic;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.dynamic.DynamicDetailActivity;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.embroidered.EmbroideredConstants;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.feedback.FeedbackActivity;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.focuslottery.LotteryPastWinnerActivity;
import com.bralefen.imchat.ui.OfficalMsgActivity;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupOtherActivity;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.ConfigFeedsKt;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ChannelPageActivity;
import com.bralefen.main.hotfeedslist.HotFeedsActivity;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.UserPlayVoiceSignActvity;
import com.bralefen.me.UserRecordVoiceSignActivity;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.me.realname.ZhimaVerificationInputActivity;
import com.bralefen.mytask.MyAssignmentActivity;
import com.bralefen.mytask.view.LinkStateGetter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.payment.FastPaymentActivity;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.picturecreate.ActivityPictureDetail;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.privacy.PrivacyUpdateActivity;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.profile.me.KotlinHelper;
import com.bralefen.profile.me.account.NewAccountActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.proom.ProomStateManager;
import com.bralefen.push.PushStatistic;
import com.bralefen.replay.ReplayActivity;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.songhigh.SongHighActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.topic.twocoloum.TwoColumnFeedActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.welcome.video.GetWelcomeVideoUseCase;
import com.bralefen.welcome.video.WelcomeVideo;
import com.bralefen.welcome.video.WelcomeVideoActivity;
import com.bralefen.welcome.video.WelcomeVideoRequestParams;
import com.bralefen.xiehou.XiehouActivity;
import com.kailin.yohoo.R;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler so the handler built in the constructor can be bound to this
 * instance. The handler is used only by the sayhello branch, which posts a Runnable to it.
 */
public class ActivityH5Dispatch extends BaseFragmentActivity implements WeakHandler.IHandler {
    private static final String TAG = ActivityH5Dispatch.class.getSimpleName();

    /**
     * Dismissed and set to null by dismissLoadingDialog when the activity is destroyed.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created on the first applyGroupJoin call and reused by later calls, so it keeps the group id
     * it was built with. onDestroy drops the reference.
     */
    private JoinGroupCallback joinGroupCallback;
    /**
     * Taken from the from query parameter by handleDeepLink, by dispatchUri and by the replay
     * branch. startTargetActivity, openMainTab, jumpToLive and the hotfeeds and addTag branches
     * pass it on as the from extra or argument.
     */
    private String fromSource;
    /**
     * Created lazily in requestPermissionsThenDispatch and reused for the nested live-permission
     * request of the startlive method.
     */
    PermissionManager permissionManager;
    private boolean privacyDialogShowing;
    /**
     * Shared singleton; isPolicyPending decides whether the privacy dialog is shown before any
     * dispatch, and agree records consent when the user accepts.
     */
    private PrivatePolicyManager privatePolicyManager = PrivatePolicyManager.getInstance();
    /**
     * firstPathSegment, secondPathSegment and dataUri are filled by onCreate and passed by
     * onResume as the action, method and uri of the whole dispatch chain.
     */
    private String firstPathSegment;
    private String secondPathSegment;
    private Uri dataUri;
    private WeakHandler weakHandler;
    /**
     * Set to true by dispatchUri when the fromsys parameter equals one fixed push source, ignoring
     * case. While true, jumpToLive, openImChat and openPersonalPage hand their intents to
     * startPushIntent instead of starting them directly.
     */
    boolean isVivoPush = false;

    public static void openTopic(Context context, String topicId, String topicType, String topicExternType, String topicTopTitle, boolean userH5SearchOrder, boolean mayHaveOtherTabs, String fromTag, String nameSource) {
    }

    /**
     * The WeakHandler is built here, before onCreate, so it already exists when a dispatch branch
     * posts to it.
     */
    public ActivityH5Dispatch() {
        weakHandler = new WeakHandler(this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Shows the fixed not-supported toast and then finishes. A failure while showing the toast is
     * swallowed, so finish still runs.
     */
    private void showVrNotSupported(boolean isClientError, String liveid, String vrtype, String uid) {
        try {
            ToastUtils.showToast(this, StringUtils.getString(R.string.bhq));
        } catch (Exception e) {
        }

        finish();
    }

    /**
     * Without a network it shows a toast and finishes at once. Otherwise finishing is left to
     * JoinGroupCallback, which finishes the activity after either success or error. A group id
     * that does not parse is sent as 0 through NumberUtils.parseLong.
     */
    private void applyGroupJoin(String groupId) {
        LivingLog.debug(TAG, "applyGroupRequest groupId:" + groupId);
        if (!NetworkDetector.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.baj));

            this.finish();
            return;
        }

        if (joinGroupCallback == null) {
            joinGroupCallback = new JoinGroupCallback(this, groupId);
        }
        QChatKitAgent.asyncRequestJoinGroup(0L, NumberUtils.parseLong(groupId, 0L), joinGroupCallback);
    }

    /**
     * Builds the channel-page bean from query values and returns null when rank_name is empty, in
     * which case the channelPage branch only finishes. The sub value is read as a JSON array of
     * objects, and each element that SubCategory.fromJSON turns into null is skipped. If a
     * JSONException stops the loop partway, the bean keeps the elements added so far. When sub is
     * empty or an empty array, sub stays unset.
     */
    private TitleCategoryBean buildTitleCategory(String rank_name, String name, String card_name, String subString, String type) {
        if (TextUtils.isEmpty(rank_name)) {
            return null;
        }
        TitleCategoryBean mTitleCategoryBean = new TitleCategoryBean();
        mTitleCategoryBean.rank_name = rank_name;
        mTitleCategoryBean.name = name;
        mTitleCategoryBean.card_name = card_name;
        mTitleCategoryBean.type = type;
        try {
            if (!TextUtils.isEmpty(subString)) {
                JSONArray jsonArray = new JSONArray(subString);
                if (jsonArray.length() > 0) {
                    mTitleCategoryBean.sub = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SubCategory mSubCategory = SubCategory.fromJSON((JSONObject) jsonArray.get(i));
                        if (mSubCategory != null) {
                            mTitleCategoryBean.sub.add(mSubCategory);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mTitleCategoryBean;
    }

    // Hands the intent to the push jump center, delayed when the center asks for a delay.
    private void startPushIntent(boolean isVivoPush, final Intent intent) {
        // Does nothing when the flag is false or the intent is null. Every caller passes a true
        // flag, so the wakemain extra is always added before PushActivityJumpCenter chooses the
        // delay.
        if (isVivoPush && intent != null) {
            intent.putExtra("wakemain", true);
            int delaytime = PushActivityJumpCenter.getDelayTime(intent);
            if (delaytime <= 0) {
                PushActivityJumpCenter.startIntent(ActivityH5Dispatch.this, intent);
            } else {
                // A positive delay posts the start through ThreadUtils, using this activity as the
                // context. Each caller finishes the activity right after this method returns, so
                // the delayed start runs after finish has been called.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PushActivityJumpCenter.startIntent(ActivityH5Dispatch.this, intent);
                    }
                }, delaytime);
            }
        }
    }

    /**
     * Builds the ActivityJumpCenter intent for a live room from the link's query values. It either
     * starts the intent or routes it through startPushIntent, and finishes in every path.
     */
    private void jumpToLive(Uri uri) {
        String isvr = uri.getQueryParameter("isvr");
        String vrtype = uri.getQueryParameter("vrtype");
        String liveid = uri.getQueryParameter("liveid");
        String from_anhao = uri.getQueryParameter("from_anhao");
        String firstTab = uri.getQueryParameter("firstTab");
        String secondTab = uri.getQueryParameter("secondTab");

        // A VR link, meaning isvr exactly "1", goes to the not-supported toast before any intent
        // is built.
        if (!TextUtils.isEmpty(isvr) && TextUtils.equals(isvr, "1")) {
            showVrNotSupported(true, liveid, vrtype, uri.getQueryParameter("userid"));
            return;
        }

        Intent intent = new Intent(this, ActivityJumpCenter.class);
        // The intent is created before this check, but without a live id it is dropped and the
        // activity only finishes.
        if (TextUtils.isEmpty(liveid)) {
            finish();
            return;
        }

        // subtag is always follow. userid, action, firstTab and secondTab are added only when
        // non-empty, so an absent value does not overwrite a default that the receiver may have.
        intent.putExtra("playtid", liveid);
        intent.putExtra("from", fromSource);
        intent.putExtra("subtag", "follow");
        intent.putExtra("from_anhao", from_anhao);
        String userId = uri.getQueryParameter("userid");

        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("userid", userId);
        }
        String action = uri.getQueryParameter("action");
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("action", action);
        }
        if (!TextUtils.isEmpty(firstTab)) {
            intent.putExtra("firstTab", firstTab);
        }
        if (!TextUtils.isEmpty(secondTab)) {
            intent.putExtra("secondTab", secondTab);
        }
        if (isVivoPush) {
            startPushIntent(isVivoPush, intent);
        } else {
            startActivity(intent);
        }
        finish();
    }


    /**
     * Queues a deferred jump with DialogDisturbWatcher instead of opening it while another dialog
     * is disturbing the user. The bean carries the method, the built scheme and an optional
     * postcard map.
     */
    private void showActiveDialog(String method, String scheme, String dialogMsg, HashMap<String, Object> postcard) {
        PushActiveDialogBean mPushActiveDialogBean = new PushActiveDialogBean();
        mPushActiveDialogBean.method = method;
        mPushActiveDialogBean.postcard = postcard;
        mPushActiveDialogBean.scheme = scheme;
        // The end time is in seconds. For example, a call made at 1,000,000 seconds gets
        // 1,000,300, which is five minutes later.
        mPushActiveDialogBean.endtime = System.currentTimeMillis() / 1000 + 5 * 60;
        // An empty disturb value means mode runnow. Otherwise the JSON supplies mode, and a
        // positive expire replaces the five minutes. For example, {"expire":600} gives now plus
        // 600 seconds. Invalid JSON keeps the five-minute end time.
        if (TextUtils.isEmpty(dialogMsg)) {
            mPushActiveDialogBean.mode = "runnow";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(dialogMsg);
                mPushActiveDialogBean.mode = jsonObject.optString("mode");
                if (jsonObject.has("expire") && jsonObject.optLong("expire") > 0) {
                    mPushActiveDialogBean.endtime = System.currentTimeMillis() / 1000 + jsonObject.optLong("expire");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DialogDisturbWatcher.getInstance().addDialog(mPushActiveDialogBean);
    }


    /**
     * Returns true only when the from parameter, lower-cased, is one BaseDeepLinkManager
     * recognizes, the action is goto and the method is live. In that case it opens the main screen
     * and returns true; otherwise it returns false and dispatchUri continues with the normal
     * branches.
     */
    private boolean handleLiveDeepLink(String action, String method, Uri uri) {
        String from = uri.getQueryParameter("from");
        if (!TextUtils.isEmpty(from)) {
            from = from.toLowerCase();
        }
        String channel = "";
        String backUrl = "";
        String userid = "";
        String btnName = "";
        if (BaseDeepLinkManager.isDeepLinkFrom(from)) {
            if (TextUtils.equals(action, "goto")) {
                if (TextUtils.equals(method, "live")) {
                    channel = uri.getQueryParameter("channel");
                    userid = uri.getQueryParameter("userid");
                    backUrl = uri.getQueryParameter("backurl");
                    btnName = uri.getQueryParameter("btn_name");
                    // backurl and btn_name are URL-decoded only when
                    // BaseDeepLinkManager.needDecode says so for this source. A decoding failure
                    // empties the value instead of keeping the encoded text.
                    if (!TextUtils.isEmpty(backUrl)) {
                        if (BaseDeepLinkManager.needDecode(from)) {
                            try {
                                backUrl = URLDecoder.decode(backUrl, "UTF-8");
                            } catch (Exception e) {
                                backUrl = "";
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(btnName)) {
                        if (BaseDeepLinkManager.needDecode(from)) {
                            try {
                                btnName = URLDecoder.decode(btnName, "UTF-8");
                            } catch (Exception e) {
                                btnName = "";
                                e.printStackTrace();
                            }
                        }
                    }

                    // type defaults to 2, and an unparsable value also becomes 2. type 1 without a
                    // userid falls back to 2 and clears backUrl, and any value outside 1 to 4 does
                    // the same. For example, type=7 gives 2 with an empty backUrl, and type=abc
                    // gives 2 but keeps backUrl.
                    String typeString = uri.getQueryParameter("type");
                    int type = 2;
                    try {
                        if (!TextUtils.isEmpty(typeString)) {
                            type = Integer.parseInt(typeString);
                        }
                    } catch (Exception e) {
                        type = 2;
                        e.printStackTrace();
                    }
                    if (type == 1 && TextUtils.isEmpty(userid)) {
                        type = 2;
                        backUrl = "";
                    }
                    if (type > 4 || type < 1) {
                        type = 2;
                        backUrl = "";
                    }

                    // These static fields are shared, application-wide state that later screens
                    // can read. They are overwritten on every matching link.
                    BaseDeepLinkManager.backUrl = backUrl;
                    BaseDeepLinkManager.from = from;
                    BaseDeepLinkManager.channel = channel;
                    BaseDeepLinkManager.type = type;
                    BaseDeepLinkManager.btnName = btnName;

                    HashMap<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("from", from);
                    stringHashMap.put("channel", channel);
                    stringHashMap.put("backurl", TextUtils.isEmpty(backUrl) ? "" : backUrl);
                    stringHashMap.put("userid", TextUtils.isEmpty(userid) ? "" : userid);
                    // type 1 opens the main screen with ActivityJumpCenter stacked above it. Types
                    // 2, 3 and 4 open the main screen on the first tab with a fixed category name
                    // each.
                    switch (type) {
                        case 1:
                            openMainWithStack(stringHashMap);
                            break;
                        case 2:
                            openMainWithCategory(stringHashMap, "live");
                            break;
                        case 3:
                            openMainWithCategory(stringHashMap, "tag_jingxuan");
                            break;
                        case 4:
                            openMainWithCategory(stringHashMap, "tag_\u8df3\u821e");
                            break;
                        default:
                            openMainWithCategory(stringHashMap, "live");
                            break;
                    }
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * Parses the URL-decoded form of the whole link and lets handleLiveDeepLink try it, finishing
     * and returning true when that method handled it. A null uri or an unsupported encoding
     * returns false.
     */
    private boolean handleDeepLink(String action, String method, Uri uri) {
        if (uri != null) {
            String uriStr = uri.toString();
            LivingLog.error("deeplink", "uriStr===" + uriStr);
            String url = "app://app.example/goto/square";
            try {
                try {
                    // Decoding the full string unescapes encoded parameters so the re-parsed uri
                    // exposes them as plain query values. If decoding throws
                    // IllegalArgumentException, the fixed fallback url set above is parsed instead
                    // of the incoming link.
                    url = URLDecoder.decode(uriStr, "UTF-8");
                } catch (IllegalArgumentException e) {
                }
                LivingLog.error("deeplink", "url===" + url);
                uri = Uri.parse(url);
                // Read from the decoded uri. dispatchUri reads from again from the original uri
                // once this returns false.
                fromSource = uri.getQueryParameter("from");

                if (handleLiveDeepLink(action, method, uri)) {
                    finish();
                    return true;
                }
                return false;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Looks only at the most recent running task. It returns true when that task's base activity
     * belongs to this package and the task holds more than one activity, which means this dispatch
     * activity sits on top of other app screens. Other branches use a false result to decide to
     * build a back stack with MainActivity under the target.
     */
    @SuppressLint("NewApi")
    private boolean isAppTaskForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                return task.numActivities > 1;
            }
        }
        return false;
    }

    /**
     * Matches by substring anywhere in the url, so any url containing localvideo or songPublish,
     * including inside a query value, returns true. Empty or null input returns false.
     */
    public static boolean isLocalVideoScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("localvideo") || url.contains("songPublish")) {
            return true;
        }
        return false;
    }

    /**
     * Each map entry is copied both into the ActivityJumpCenter intent extras and into the bundle
     * for MainActivity's launch intent. TaskStackBuilder starts MainActivity first and
     * ActivityJumpCenter on top of it, so back from the live screen lands on the main screen. The
     * caller finishes this activity.
     */
    private void openMainWithStack(HashMap<String, String> stringHashMap) {
        Intent livingIntent = new Intent(this, ActivityJumpCenter.class);
        Intent linkIntent = null;
        Bundle bundle = new Bundle();
        if (stringHashMap != null) {
            Iterator iterator = stringHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry != null) {
                    livingIntent.putExtra((String) entry.getKey(), (String) entry.getValue());
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        linkIntent = MainActivity.getLaunchIntent(this, bundle);
        TaskStackBuilder.create(this).addNextIntent(linkIntent).addNextIntent(livingIntent).startActivities();
    }

    /**
     * MainActivity reads tab_index "0" and, under the key "0", a nested bundle holding the
     * category, so the first tab opens on rankName. The map entries are added as plain strings
     * next to them.
     */
    private void openMainWithCategory(HashMap<String, String> stringHashMap, String rankName) {
        Log.e(" jumpDeepLinkType234 ", "rank_name " + rankName);

        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();
        bundle2.putString("category", rankName);
        bundle.putBundle(String.valueOf(0), bundle2);
        bundle.putString("tab_index", String.valueOf(0));
        if (stringHashMap != null) {
            Iterator iterator = stringHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry != null) {
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        MainActivity.start(this, bundle);
        finish();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Requests the feeds for the given ids. On a non-empty response it stores them under the
     * liveloop key in WatchesPagerManager and jumps to the first feed. Empty results and failures
     * do nothing, and the caller has already finished this activity by the time the response
     * arrives.
     */
    private void fetchLiveLoop(String ids, String trans_type) {
        VideoUtil.requestLiveFeeds(ids, new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData focusData) {

            }

            @Override
            public void onResponse(FocusData focusData) {
                if (focusData != null && focusData.feeds != null && focusData.feeds.size() > 0) {
                    WatchesPagerManager.getInstance().setFeeds("liveloop", focusData.feeds);
                    KotlinHelper.jumpToFeed(focusData.feeds.get(0), ActivityH5Dispatch.this, "liveloop", "liveloop", 0, "", trans_type);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FocusData focusData) {

            }
        });
    }

    /**
     * Runs the steps in this order: partner deep links first, then push-click reporting, the
     * push-source flag, the login gate, the jump event, and finally the goto branches. A branch
     * that returns has handled finishing itself. Branches that leave the chain fall through to
     * startTargetActivity at the end. Any action other than goto only finishes.
     */
    final void dispatchUri(String action, String method, Uri uri) {
        if (handleDeepLink(action, method, uri)) {
            return;
        }

        // When fromsys is present, the same push values go to three reporting calls. Missing
        // values are turned into empty strings first so none of the reporters gets null.
        String syspush = uri.getQueryParameter("fromsys");
        if (!TextUtils.isEmpty(syspush)) {
            String ops = uri.getQueryParameter("msgtype");
            String traceID = uri.getQueryParameter("traceID");
            String castId, content;
            castId = uri.getQueryParameter("castid");
            content = uri.getQueryParameter("content");
            if (traceID == null) {
                traceID = "";
            }
            if (ops == null) {
                ops = "";
            }
            if (castId == null) {
                castId = "";
            }
            if (content == null) {
                content = "";
            }
            EventAgentWrapper.onClientPushClick(AppEnvLite.getContext(), syspush, ops, traceID, castId, content);
            FinderEventsManager.reportPushClick(syspush, ops, traceID, castId, content);

            LivingLog.debug(TAG, "syspush=" + syspush + " - " + ops + " - " + traceID);
            PushStatistic.reportPushRealtime(castId, content, ops, syspush, traceID);
        }
        if (!TextUtils.isEmpty(syspush)) {
            if (syspush.toLowerCase().equals("vivo")) {
                isVivoPush = true;
            }
        }

        // Every goto branch below runs only for a logged-in user. Otherwise the login screen is
        // opened and this activity finishes.
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(this);
            finish();
            return;
        }

        // Re-read from the original uri, because handleDeepLink only read it from its decoded
        // copy.
        fromSource = uri.getQueryParameter("from");
        //这里就开始记录点击H5的事件了
        EventAgentWrapper.onUriJump(this, uri);

        if (TextUtils.equals(action, "goto")) {
            // Target, extra key and value for branches that end in startTargetActivity below.
            Class targetClass = null;
            String extraKey = null;
            String extraValue = null;

            if (TextUtils.equals(method, "live")) {
                // While the user is already living, the fixed toast is shown and nothing opens.
                // While linked in a party room, the leave dialog asks first: OK jumps to the live
                // room and cancel finishes.
                if (AppEnvLite.isLiving()) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.box);
                    this.finish();
                    return;
                }

                LinkStateGetter.refresh();
                if (LinkStateGetter.isLinking()) {
                    ProomStateManager.Companion.getInstance().showLeaveDialog(this, new CustomDialogV2.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            jumpToLive(uri);
                        }

                        @Override
                        public void onClickCancel() {
                            finish();
                        }

                        @Override
                        public void Trigger(Object obj) {

                        }
                    });
                } else {
                    jumpToLive(uri);
                }
                return;
            } else if (TextUtils.equals(method, "replay")) {
                String isvr = uri.getQueryParameter("isvr");
                String vrtype = uri.getQueryParameter("vrtype");
                if (!TextUtils.isEmpty(isvr) && TextUtils.equals(isvr, "1")) {
                    showVrNotSupported(true, uri.getQueryParameter("liveid"), vrtype, uri.getQueryParameter("userid"));
                    return;
                }
                // replay sets a target instead of returning, so startTargetActivity below opens
                // ReplayActivity with the replayid extra and the from extra.
                extraValue = uri.getQueryParameter("replayid");
                fromSource = uri.getQueryParameter("from");
                extraKey = "replayid";
                targetClass = ReplayActivity.class;
            } else if (TextUtils.equals(method, "profile")) {
                // The flag parameter becomes the page type, defaulting to 0 when it is empty or
                // does not parse.
                String profileId = uri.getQueryParameter("userid");
                String from = uri.getQueryParameter("flag");
                int mfrom = !TextUtils.isEmpty(from) ? NumberUtils.parseInt(from, 0) : 0;
                openPersonalPage(profileId, mfrom);
                return;
            } else if (TextUtils.equals(method, "pushSuggest")) {
                String tempStr = uri.toString();
                String[] paramArr = tempStr.split("\\?");
                if (paramArr.length >= 2 && !TextUtils.isEmpty(paramArr[1])) {
                    String params = paramArr[1];
                    ActivityJumpCenter.openPushSuggest(this, params);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "topic")) {
                String topicId = uri.getQueryParameter("tagname");
                String topicTopTitle = uri.getQueryParameter("title");
                // For tagname=dance, the external type is tag_dance and the extern type is
                // banner_tag_dance.
                String external = "tag_" + topicId;
                openTopic(this, topicId, external, "banner_" + external, topicTopTitle, true, true, uri.getQueryParameter("from"), uri.getQueryParameter("name_source"));
                finish();
                return;
            } else if (TextUtils.equals(method, "image")) {
                targetClass = ActivityPictureDetail.class;
                extraKey = "relateid";
                extraValue = uri.getQueryParameter("imageid");
            } else if (TextUtils.equals(method, "video") || TextUtils.equals(method, "videodetail")) {
                String videoId = uri.getQueryParameter("videoid");
                String loop = uri.getQueryParameter("loop");
                // isAppTaskForeground tells VideoUtil whether other app screens are already under
                // this activity.
                VideoUtil.openVideo(this, videoId, loop, isAppTaskForeground());
                finish();
                return;
            } else if (TextUtils.equals(method, "wallet")) {
                targetClass = PaymentActivity.class;
                extraValue = uri.getQueryParameter("userid");
                extraKey = "userid";
            } else if (TextUtils.equals(method, "inner")) {
                // The H5 url is built from the link values and the tab parameter is appended. When
                // isAppTaskForeground is true, or when the block below throws, the branch falls
                // through to startTargetActivity, which opens ActivityH5Inner with the built url
                // under the URL key.
                targetClass = ActivityH5Inner.class;
                extraKey = "URL";
                String url = uri.getQueryParameter("url");
                String authorId = uri.getQueryParameter("authorId");
                String liveId = uri.getQueryParameter("liveId");
                String proomId = uri.getQueryParameter("proomId");
                String gift = uri.getQueryParameter("gift");
                String pay_for_uid = uri.getQueryParameter("pay_for_uid");
                String pkid = uri.getQueryParameter("pkid");
                String tabValue = uri.getQueryParameter("tab");
                String scheme = JumpUtils.H5Inner.buildUrl(url, authorId, liveId, proomId, gift, pay_for_uid, pkid, null, null, "");

                Map<String, String> maps = new HashMap<>();
                maps.put("tab", tabValue);
                scheme = JumpUtils.H5Inner.appendParams(scheme, maps);
                extraValue = scheme;

                try {
                    // With other activities already in the task, the page is opened below like any other target.
                    if (!isAppTaskForeground()) {
                        // When the app is in the background nothing is shown, but the activity
                        // still finishes. Otherwise, a disturbing dialog causes the page to be
                        // queued through showActiveDialog; without one, MainActivity and
                        // ActivityH5Inner are started as a stack so back leads to the main screen.
                        if (!BaseApplication.getInstance().isBackground()) {
                            boolean isShow = DialogDisturbWatcher.getInstance().isDisturbing();
                            if (isShow) {
                                showActiveDialog(method, scheme, uri.getQueryParameter("disturb"), null);
                            } else {
                                Intent Scheme = new Intent(this, ActivityH5Inner.class);
                                Scheme.putExtra("URL", scheme);
                                Intent main = MainActivity.getLaunchIntent(this, null);
                                TaskStackBuilder.create(this).addNextIntent(main).addNextIntent(Scheme).startActivities();
                            }
                        }
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
            } else if (TextUtils.equals(method, "half_inner")) {
                String url = uri.getQueryParameter("url");
                String authorId = uri.getQueryParameter("authorId");
                String liveId = uri.getQueryParameter("liveId");
                if (TextUtils.isEmpty(liveId)) {
                    // Without a liveId in the link, the live room currently recorded in
                    // ActivityUtils is used.
                    liveId = ActivityUtils.currentLiveId;
                }
                String proomId = uri.getQueryParameter("proomId");
                String gift = uri.getQueryParameter("gift");
                String pay_for_uid = uri.getQueryParameter("pay_for_uid");
                String pkid = uri.getQueryParameter("pkid");
                String scheme = JumpUtils.H5Inner.buildUrl(url, authorId, liveId, proomId, gift, pay_for_uid, pkid, null, null, "");


                // transparent is appended whenever the parameter exists, even when it is empty,
                // while margin_top_statusbar_height is appended only when non-empty.
                String transparent = uri.getQueryParameter("transparent");
                if (transparent != null) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("transparent", transparent);
                    scheme = JumpUtils.H5Inner.appendParams(scheme, maps);
                }
                String margin_top = uri.getQueryParameter("margin_top_statusbar_height");
                if (!TextUtils.isEmpty(margin_top)) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("margin_top_statusbar_height", margin_top);
                    scheme = JumpUtils.H5Inner.appendParams(scheme, maps);
                }
                String hwRatioStr = uri.getQueryParameter("hwRatio");
                // A non-zero hwRatio wins and marks the value as a height-to-width ratio.
                // Otherwise ratio is used, defaulting to 0.5. For example, hwRatio=1.2 gives 1.2
                // and true; ratio=0.6 alone gives 0.6 and false; neither gives 0.5 and false.
                float hwRatio = 0;
                boolean isHwRatio;
                if (!TextUtils.isEmpty(hwRatioStr)) {
                    try {
                        hwRatio = Float.parseFloat(hwRatioStr);
                    } catch (Exception e) {
                    }
                }
                isHwRatio = (hwRatio != 0) ? true : false;
                if (!isHwRatio) {
                    float ratio = 0.5F;
                    String ratioStr = uri.getQueryParameter("ratio");
                    if (!TextUtils.isEmpty(ratioStr)) {
                        try {
                            ratio = Float.parseFloat(ratioStr);
                        } catch (Exception e) {

                        }
                    }
                    hwRatio = ratio;
                }
                // The half-screen page opens only while the app is in the foreground. If a dialog
                // is disturbing, the ratio and its kind are saved in the postcard map so the
                // queued jump can rebuild the same half-screen page.
                if (!BaseApplication.getInstance().isBackground()) {
                    boolean isShow = DialogDisturbWatcher.getInstance().isDisturbing();
                    if (isShow) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("dialog_ratio", hwRatio);
                        map.put("is_hwratio", isHwRatio);
                        showActiveDialog(method, scheme, uri.getQueryParameter("disturb"), map);
                    } else {
                        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.newInstance(scheme);
                        inner.setHalfScreen(true);
                        inner.setRatio(hwRatio);
                        inner.setHwRatio(isHwRatio);
                        inner.setScreenHeight(DisplayUtils.getScreenHeight());
                        inner.setAuthorId(authorId);
                        inner.setLiveId(liveId);
                        inner.setFullScreen(false);
                        inner.setTransparent(true);
                        inner.setCancelable(true);
                        inner.show(this);
                    }
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "center_inner")) {
                String url = uri.getQueryParameter("url");
                String authorId = uri.getQueryParameter("authorId");
                String liveId = uri.getQueryParameter("liveId");
                String proomId = uri.getQueryParameter("proomId");
                String gift = uri.getQueryParameter("gift");
                String pay_for_uid = uri.getQueryParameter("pay_for_uid");
                String pkid = uri.getQueryParameter("pkid");
                String canReplace = uri.getQueryParameter("canreplace");
                // Builds a centered-dialog url instead of a page url, and canreplace is passed on
                // to it. The page is shown or queued under the same foreground and disturbing
                // rules as half_inner.
                String scheme = JumpUtils.H5Inner.buildDialogUrl(url, authorId, liveId, proomId, gift, pay_for_uid, pkid, null, null, canReplace, "");

                String liveClose = uri.getQueryParameter("liveClose");
                try {
                    Boolean.parseBoolean(liveClose);
                } catch (Exception e) {

                }
                if (!BaseApplication.getInstance().isBackground()) {
                    boolean isShow = DialogDisturbWatcher.getInstance().isDisturbing();
                    if (isShow) {
                        showActiveDialog(method, scheme, uri.getQueryParameter("disturb"), null);
                    } else {
                        JumpUtils.H5Dialog.forUrl(scheme).show();
                    }
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "vr_yishi") || TextUtils.equals(method, "vr_shuidi")) {
                try {
                    ToastUtils.showToast(this, StringUtils.getString(R.string.bhq));
                } catch (Exception e) {
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "feedback")) {
                targetClass = FeedbackActivity.class;
            } else if (TextUtils.equals(method, "superstar")) {
                // All label values are collected in order. go_focus is false only when the
                // parameter is exactly false; a missing or any other value gives true. This branch
                // returns without calling finish here.
                List<String> labels = uri.getQueryParameters("label");
                ArrayList<String> labelList = new ArrayList<>();
                if (labels != null) {
                    labelList.addAll(labels);
                }
                boolean go_focus = uri.getQueryParameter("go_focus") != null && TextUtils.equals("false", uri.getQueryParameter("go_focus")) ? false : true;
                openLocalVideo("h5", labelList, null, null, 2, go_focus);
                return;
            } else if (TextUtils.equals(method, "focuse") || TextUtils.equals(method, "focus")) {
                Bundle bundle = new Bundle();
                bundle.putString("tab_index", String.valueOf(3));
                MainActivity.start(this, bundle);
                finish();
                return;
            } else if (TextUtils.equals(method, "nearby")) {
                Bundle bundle = new Bundle();
                bundle.putString("tab_index", String.valueOf(1));
                MainActivity.start(this, bundle);
                finish();
                return;
            } else if (TextUtils.equals(method, "localvideo")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                List<String> labels = uri.getQueryParameters("label");
                ArrayList<String> labelList = new ArrayList<>();
                if (labels != null) {
                    labelList.addAll(labels);
                }
                boolean go_focus = uri.getQueryParameter("go_focus") != null && TextUtils.equals("false", uri.getQueryParameter("go_focus")) ? false : true;
                // Unlike superstar, this passes the musicid and faceuid values and -1 instead of 2
                // as the mode argument.
                openLocalVideo("h5", labelList, uri.getQueryParameter("musicid"), uri.getQueryParameter("faceuid"), -1, go_focus);
                return;
            } else if (TextUtils.equals(method, "square")) {
                String rank_name = uri.getQueryParameter("category");
                String subCategory = uri.getQueryParameter("subCategory");
                LivingLog.debug(TAG, "category:  " + rank_name + ",subCategory: " + subCategory);

                Bundle bundle = new Bundle();
                // category focus selects tab 3. Any other category opens tab 0 with a nested
                // bundle under the key "0" holding the category and sub-category.
                if ("focus".equals(rank_name)) {
                    bundle.putString("tab_index", String.valueOf(3));
                } else {
                    bundle.putString("tab_index", String.valueOf(0));
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("category", rank_name);
                    bundle2.putString("key_sub_category", subCategory);
                    bundle.putBundle(String.valueOf(0), bundle2);
                }
                MainActivity.start(this, bundle);
                finish();
                return;
            } else if (TextUtils.equals(method, "purchase")) {
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("from", uri.getQueryParameter("from"));
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(method, "half_purchase")) {
                // amount becomes the preselected value, and an empty or unparsable amount leaves
                // 0.
                int default_money = 0;
                String default_money_str = uri.getQueryParameter("amount");
                if (!TextUtils.isEmpty(default_money_str)) {
                    try {
                        default_money = Integer.parseInt(default_money_str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                Intent intent = new Intent();
                intent.putExtra("from", uri.getQueryParameter("from"));
                intent.putExtra("extra_default_value", default_money);
                PaymentDialogActivity.start(this, intent);
                finish();
                return;
            } else if (TextUtils.equals(method, "videolist")) {
                String tag = uri.getQueryParameter("tag");
                ActivityJumpUtils.jumpVideoFeedActivity(this, tag);
                finish();
                return;
            } else if (TextUtils.equals(method, "videoloop")) {
                String type = uri.getQueryParameter("type");
                if (TextUtils.isEmpty(type)) {
                    finish();
                    return;
                }
                // Only type 1 opens the video loop. A missing type, or one that does not parse or
                // is not 1, only finishes.
                if (NumberUtils.parseInt(type, 0) == 1) {
                    String ids = uri.getQueryParameter("ids");
                    String loop = uri.getQueryParameter("loop");
                    VideoUtil.openVideoLoop(this, ids, loop, isAppTaskForeground());
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "liveloop")) {
                String ids = uri.getQueryParameter("ids");
                String trans_type = uri.getQueryParameter("trans_type");
                // Without ids no request is made. In either case finish runs before any response
                // can arrive.
                if (!TextUtils.isEmpty(ids)) {
                    fetchLiveLoop(ids, trans_type);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "usercert") || TextUtils.equals(method, "realauth")) {
                // ZhimaVerificationInputActivity.isAvailable decides between that screen and
                // UnApplyRealNameActivity.
                if (ZhimaVerificationInputActivity.isAvailable(getPackageManager())) {
                    startActivity(new Intent(this, ZhimaVerificationInputActivity.class));

                } else {
                    UnApplyRealNameActivity.start(this);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "modifyuser")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    return;
                }
                startActivity(new Intent(this, ModifyUserActivity.class));
                finish();
                return;
            } else if (TextUtils.equals(method, "lotteryrecords")) {
                // This branch and lotteryrecordsbyuser finish here and then reach
                // startTargetActivity below with no target class, which only calls finish.
                LotteryPastWinnerActivity.start(this, UserUtilsLite.getUserId());
                finish();
            } else if (TextUtils.equals(method, "lotteryrecordsbyuser")) {
                String userId = uri.getQueryParameter("userid");
                String avatar = uri.getQueryParameter("avatar");
                String nickname = uri.getQueryParameter("nickname");
                // The chat partner is built from the link's userid, avatar and nickname alone,
                // with no server request, unlike openImChat.
                AuchorBean bean = new AuchorBean();
                bean.uid = userId;
                bean.avatar = avatar;
                bean.nickname = nickname;
                Intent intent = new Intent(this, ImChatActivity.class);
                intent.putExtra("mAuchorBean", bean);
                intent.putExtra("showType", 0);
                startActivity(intent);
                finish();
            } else if (TextUtils.equals(method, "use_item")) {
                String item_id = uri.getQueryParameter("item_id");
                String use_type = uri.getQueryParameter("use_type");
                String use_schema = uri.getQueryParameter("use_schema");
                String use_from = uri.getQueryParameter("use_from");
                String payforuid = uri.getQueryParameter("payforuid");

                // An item id or use type that does not parse leaves the BackpackItem's own default
                // for that field.
                BackpackItem backpackItem = new BackpackItem();
                try {
                    backpackItem.item_id = Long.parseLong(item_id);
                } catch (Exception e) {

                }
                try {
                    backpackItem.use_type = Integer.parseInt(use_type);
                } catch (Exception e) {

                }
                backpackItem.use_schema = use_schema;

                BackpackUseBean backpackUseBean = new BackpackUseBean();
                backpackUseBean.useFrom = use_from;
                backpackUseBean.payforUid = payforuid;
                BackpackManager.useItem(backpackUseBean, backpackItem);

                finish();
                return;
            } else if (TextUtils.equals(method, "mission")) {
                // mission_id and type default to 0 when missing or unparsable, and special
                // defaults to an empty string.
                int missionId = NumberUtils.parseInt(uri.getQueryParameter("mission_id"), 0);
                int type = NumberUtils.parseInt(uri.getQueryParameter("type"), 0);
                String special = uri.getQueryParameter("special");
                special = TextUtils.isEmpty(special) ? "" : special;
                Intent intent = new Intent(this, MyAssignmentActivity.class);
                intent.putExtra("task_mission_id", missionId);
                intent.putExtra("task_type", type);
                intent.putExtra("task_special", special);
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(method, "pushmain")) {
                // Opens the main screen with selectSquareTab set to true and the current from
                // value.
                openMainTab("selectSquareTab", "true");
                return;
            } else if (TextUtils.equals(method, "fastPay")) {
                FastPaymentActivity.launch(this,
                        uri.getQueryParameter("ts_id"), uri.getQueryParameter("price"),
                        uri.getQueryParameter("from"));
                finish();
                return;
            } else if (TextUtils.equals(method, "club")) {
                String anchorId = uri.getQueryParameter("anchorId");
                // The page type is 1 when the anchor is someone else and 0 when it is the current
                // user. The branch then falls through to startTargetActivity, which only finishes.
                PersonalFansGroupActivity.start(anchorId, this, !UserUtilsLite.getUserId().equals(anchorId) ? 1 : 0);
            } else if (TextUtils.equals(method, "login")) {

                String dialog = uri.getQueryParameter("dialog");
                // dialog=false logs in as a guest without UI when no user is logged in. Any other
                // value opens the login screen.
                if ("false".equals(dialog)) {
                    if (!UserUtilsLite.isLogin()) {
                        YouKeManager.getInstance().loginAsGuest(AppEnvLite.getContext());
                    }
                } else {
                    ActivityJumpUtils.jumpLoginActivity(this);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "hotfeeds")) {
                String tag = uri.getQueryParameter("tag");
                String markId = uri.getQueryParameter("markid");
                // tag, from and markid are added only when non-empty.
                Intent intent = new Intent(this, HotFeedsActivity.class);
                if (!TextUtils.isEmpty("tag") && !TextUtils.isEmpty(tag)) {
                    intent.putExtra("tag", tag);
                }
                if (!TextUtils.isEmpty(fromSource)) {
                    intent.putExtra("from", fromSource);
                }
                if (!TextUtils.isEmpty(markId)) {
                    intent.putExtra("markid", markId);
                }
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(method, "channelPage")) {
                String rank_name = uri.getQueryParameter("rank_name");
                String name = uri.getQueryParameter("name");
                String card_name = uri.getQueryParameter("card_name");
                String sub = uri.getQueryParameter("sub");
                String nameSource = uri.getQueryParameter("name_source");
                String type = uri.getQueryParameter("type");

                LivingLog.debug(TAG, "channelPage rank_name=" + rank_name + ",name=" + name + ",card_name=" + card_name + ",sub=" + sub + ",name_source=" + nameSource);

                // A null bean, which means rank_name was empty, skips ChannelPageActivity and only
                // finishes.
                TitleCategoryBean titleCategoryBean = buildTitleCategory(rank_name, name, card_name, sub, type);

                if (titleCategoryBean != null) {
                    ChannelPageActivity.start(this, titleCategoryBean, nameSource);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "trendsDetail")) {
                String relateId = uri.getQueryParameter("relateid");
                String more = uri.getQueryParameter("more");
                // An empty relateid only finishes. more is passed to DynamicDetailActivity
                // unchanged.
                if (TextUtils.isEmpty(relateId)) {
                    finish();
                    return;
                }
                DynamicDetailActivity.start(this, relateId, more);
                finish();
                return;
            } else if (TextUtils.equals(method, "knightage")) {
                KnightGroupBelongsActivity.start(this);
                finish();
                return;
            } else if (TextUtils.equals(method, "xiehou")) {
                XiehouActivity.start(this);
                finish();
                return;
            } else if (TextUtils.equals(method, "sayhello")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                // This activity finishes before the dialog is shown, so the dialog is attached to
                // whatever activity BaseApplication reports as current after 200. Clearing pending
                // messages first means only the latest say-hello post runs.
                finish();
                String uid = uri.getQueryParameter("userid");
                weakHandler.removeCallbacksAndMessages(null);
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                            SayHelloDialogManager mSayHelloDialogManager = new SayHelloDialogManager(BaseApplication.getInstance().getWeakCurrentActivity(), uid);
                            mSayHelloDialogManager.show();
                        }
                    }
                }, 200);
                return;
            } else if (TextUtils.equals(method, "myaccount")) {
                startActivity(new Intent(this, NewAccountActivity.class));
                finish();
                return;
            } else if (TextUtils.equals(method, "otherKnightage")) {
                try {
                    // A missing or non-numeric club_id makes Integer.valueOf throw. The exception
                    // is swallowed, and the branch falls through to startTargetActivity, which
                    // only finishes.
                    KnightGroupOtherActivity.start(this, Integer.valueOf(uri.getQueryParameter("club_id")));
                    finish();
                    return;
                } catch (Exception e) {
                }
            } else if (TextUtils.equals(method, "addTag")) {
                String uid = uri.getQueryParameter("uid");
                // Without a uid, the tag page opens for the current user.
                if (TextUtils.isEmpty(uid)) {
                    uid = UserUtilsLite.getUserId();
                    LivingLog.warn(TAG, "addTag no user id, use my self." + uid);
                }
                SetMakingsTagsActivity.start(this, uid, uri.getQueryParameter("relateid"), this.fromSource);
            } else if (TextUtils.equals(method, "welcomeVideo")) {
                // Returns without finishing: the welcome video callback finishes the activity.
                showWelcomeVideo();
                return;
            } else if (TextUtils.equals(method, "songPublish")) {
                // ActivityH5DispatchHook can veto the publish page, in which case the activity
                // only finishes.
                if (ActivityH5DispatchHook.shouldIntercept()) {
                    finish();
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                String songId = uri.getQueryParameter("song");
                String songDesc = uri.getQueryParameter("songDesc");
                String title = uri.getQueryParameter("title");
                // goFocus defaults to true when the parameter is absent. The publish page opens
                // with an empty media list.
                boolean goFocus = uri.getBooleanQueryParameter("goFocus", true);
                ArrayList<String> list = new ArrayList<String>();
                DynamicPublishActivity.start(this, 0, list, title, songId, songDesc, goFocus);
                finish();
                return;
            } else if (TextUtils.equals(method, "songRank")) {
                SongHighActivity.start(this);
                finish();
                return;
            } else if (TextUtils.equals(method, "partyroom_order_receive")) {
                // Shows the receive-order UI and falls through to startTargetActivity, which only
                // finishes.
                PartyRoomOrderManager.Companion.getInstance().showReceiveOrder(this);
            } else if (TextUtils.equals(method, "privateSession")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                String uid = uri.getQueryParameter("uid");
                String voice = uri.getQueryParameter("voice");
                // voice equal to 1 requests a video chat. openImChat finishes the activity only
                // once its user-info request completes.
                boolean video = "1".equals(voice);
                openImChat(uid, video);
                return;
            } else if (TextUtils.equals(method, "privateList")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                startActivity(new Intent(this, ChatSessionListActivity.class));
                finish();
                return;
            } else if (TextUtils.equals(method, "showGift")) {
                String type = uri.getQueryParameter("type");
                // type defaults to 1 when missing or unparsable. The event is posted on the app's
                // event bus with the current author id from ActivityUtils.
                int t = 1;
                try {
                    t = Integer.parseInt(type);
                } catch (Exception e) {
                }
                GiftViewEventBean g = new GiftViewEventBean(t, ActivityUtils.currentAuthorId);
                EventBusManager.getInstance().getBus().post(g);
                finish();
                return;
            } else if (TextUtils.equals(method, "jd618")) {
                String scheme = uri.getQueryParameter("scheme");
                String h5 = uri.getQueryParameter("h5");
                // When the given package is installed, the scheme parameter is opened in a new
                // task with ACTION_VIEW, and a failure is only logged. Otherwise the h5 parameter
                // opens in the in-app H5 page. The pinduoduo branch below follows the same steps.
                if (Utils.isAppInstalled("com.jingdong.app.mall")) {
                    try {
                        Uri uri1 = Uri.parse(scheme);
                        Intent intent = new Intent("android.intent.action.VIEW", uri1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        LivingLog.error(TAG, e.getMessage());
                    }
                } else {
                    JumpUtils.H5Inner.create(h5).start(this);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "pinduoduo")) {
                String scheme = uri.getQueryParameter("scheme");
                String h5 = uri.getQueryParameter("h5");
                if (Utils.isAppInstalled("com.xunmeng.pinduoduo")) {
                    try {
                        Uri uri2 = Uri.parse(scheme);
                        Intent intent = new Intent("android.intent.action.VIEW", uri2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        LivingLog.error(TAG, e.getMessage());
                    }
                } else {
                    JumpUtils.H5Inner.create(h5).start(this);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "groupChat")) {
                String gid = uri.getQueryParameter("gid");
                // With a gid, finishing is left to applyGroupJoin and its callback; without one,
                // the activity finishes here.
                if (!TextUtils.isEmpty(gid)) {
                    applyGroupJoin(gid);
                } else {
                    finish();
                }
                return;
            } else if (TextUtils.equals(method, "feeds")) {
                String feedName = uri.getQueryParameter("feedName");
                String feedTitle = uri.getQueryParameter("feedTitle");
                // Missing feedName and feedTitle get a fixed feed name and a title from resources.
                // Only a null value is replaced; an empty string is kept.
                if (feedName == null) {
                    feedName = "search_trump_anchor";
                }
                if (feedTitle == null) {
                    feedTitle = StringUtils.getString(R.string.cfn);
                }
                Intent feedsIntent = new Intent(this, TwoColumnFeedActivity.class);
                feedsIntent.putExtra("feedName", feedName);
                feedsIntent.putExtra("feedTitle", feedTitle);
                Intent mainIntent = MainActivity.getLaunchIntent(this, null);
                // When no other app screens are in the task, MainActivity is stacked under the
                // feed page so back leads to the main screen.
                if (!isAppTaskForeground()) {
                    TaskStackBuilder.create(this).addNextIntent(mainIntent).addNextIntent(feedsIntent).startActivities();
                } else {
                    startActivity(feedsIntent);
                }
                finish();
                return;
            } else if (TextUtils.equals(method, "officalMsg")) {
                Intent intents = new Intent(this, OfficalMsgActivity.class);
                intents.putExtra("showType", 2);
                intents.putExtra("isZhubo", 1);
                intents.putExtra("horizonta", 0);
                startActivity(intents);
                // The official messages are marked read after the screen is started.
                MessageUtils.markOfficialMsgRead();
                finish();
                return;
            } else if (TextUtils.equals(method, "privacyUpdate")) {
                // The ARouter route table is not generated in this build: the page is opened by its class.
                startActivity(new Intent(this, PrivacyUpdateActivity.class));
                finish();
                return;
            } else if (TextUtils.equals(method, "voiceSignature")) {
                VoiceSignatureBean bean = VoiceSignatureManager.getVoiceSignature();
                if (bean != null) {
                    // Status 0 opens the recording screen. Any other status opens playback with
                    // the saved signature. Without a saved signature, the activity only finishes.
                    if (bean.status == 0) {
                        Intent intent = new Intent(this, UserRecordVoiceSignActivity.class);
                        intent.putExtra("isSchema", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserPlayVoiceSignActvity.class);
                        intent.putExtra("voiceSignature", bean);
                        intent.putExtra("isSchema", true);
                        startActivity(intent);
                    }
                }
                finish();
                return;
            }
            LivingLog.debug(TAG, "action = " + action);
            LivingLog.debug(TAG, "method = " + method);
            LivingLog.debug(TAG, "value = " + extraValue);
            // Reached by the branches that set a target and by those that fall through, including
            // any unmatched method. With a null targetClass, only finish runs.
            startTargetActivity(targetClass, extraKey, extraValue, 34);
        } else {
            finish();
        }
    }

    /**
     * Loads the user's profile by uid before opening the chat, because ImChatActivity needs the
     * full AuchorBean. The activity finishes in both the response and failure callbacks, so it
     * stays open until the request ends. A null uid is sent as the text "null".
     */
    private void openImChat(String uid, boolean voice) {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("uid", String.valueOf(uid));
        ModelAdapterRequest<AuchorBean> request = new ModelAdapterRequest<>(1, HttpConstant.Login.GET_USER_INFO + "?with_living=1");
        request.setParser(new AuchorBeanParser());
        request.setPostParameters(tempMap);
        request.setListener(new ModelRequestListener<AuchorBean>() {
            @Override
            public void onAsyncResponse(AuchorBean result) {

            }

            @Override
            public void onResponse(AuchorBean result) {
                Intent intent = new Intent(ActivityH5Dispatch.this, ImChatActivity.class);
                intent.putExtra("mAuchorBean", result);
                intent.putExtra("showType", 0);
                intent.putExtra("voice", voice);
                if (isVivoPush) {
                    startPushIntent(isVivoPush, intent);
                } else {
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorBean response) {
                finish();
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * Loads the welcome videos for the app channel. The activity finishes after the result is
     * folded, whichever way the result went.
     */
    private void showWelcomeVideo() {
        new GetWelcomeVideoUseCase().execute(new WelcomeVideoRequestParams(AppEnvLite.getChannel()), new Function1<Either<? extends Failure, ? extends List<WelcomeVideo>>, Unit>() {
            @Override
            public Unit invoke(Either<? extends Failure, ? extends List<WelcomeVideo>> either) {
                either.fold(new Function1<Failure, Object>() {
                    @Override
                    public Object invoke(Failure failure) {
                        return null;
                    }
                }, new Function1<List<WelcomeVideo>, Object>() {
                    @Override
                    public Object invoke(List<WelcomeVideo> videos) {
                        // Videos are saved and the welcome screen opened only when the list is
                        // non-empty, the activity is still active and not destroyed, and the
                        // channel is not in EmbroideredConstants.CHANNELS. A failure returns null
                        // and opens nothing.
                        if (videos != null && videos.size() != 0 && isActive() && !destroyed) {
                            if (EmbroideredConstants.CHANNELS.contains(AppEnvLite.getChannel())) {
                                return null;
                            }
                            GetWelcomeVideoUseCase.saveVideos(videos);
                            Context context = AppEnvLite.getContext();
                            Intent intent = new Intent(context, WelcomeVideoActivity.class);
                            startActivity(intent);
                        }

                        return null;
                    }
                });
                // Finishes only when the activity is not already finishing, because the branch
                // that starts the welcome screen does not finish on its own.
                if (!isFinishing()) {
                    finish();
                }
                return null;
            }
        });
    }

    /**
     * Logs the request and asks for permissions. Only on success does it reach dispatchUri, and a
     * refusal finishes the activity. The startlive method also asks for live permissions before
     * dispatching.
     */
    private void requestPermissionsThenDispatch(final String action, final String method, final Uri uri) {
        LogManager.getInstance().log("dispatch",
                action + " - " + method + " - " + (uri != null ? uri.toString() : "uri is null"));

        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        permissionManager.requestPermissions(ActivityH5Dispatch.this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                if (TextUtils.equals(method, "startlive")) {
                    permissionManager.requestLivePermissions(ActivityH5Dispatch.this, new PermissionManager.PermissionRequstCallBack() {
                        @Override
                        public void onSuccess() {
                            dispatchUri(action, method, uri);
                        }

                        @Override
                        public void onFail() {
                            // When live permissions are refused and the config allows continuing,
                            // the application is initialized and the inner onSuccess runs, so the
                            // dispatch goes ahead without those permissions.
                            if (PrivacyConfig.config.finishOnPermissionDenied()) {
                                finish();
                            } else {
                                BaseApplication.getInstance().initBaseApplication();
                                onSuccess();
                            }
                        }
                    });
                } else {
                    dispatchUri(action, method, uri);
                }
            }

            @Override
            public void onFail() {
                finish();
            }
        });
    }

    /**
     * The extra is added only when both key and value are non-empty; the feedback target, for
     * example, has no key and gets no extra. from is added when known. The activity always
     * finishes, and with a null class that is the only effect. requestcode is not passed to
     * startActivity.
     */
    private void startTargetActivity(Class clazz, String key, String value, int requestcode) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                intent.putExtra(key, value);
            }
            if (!TextUtils.isEmpty(fromSource)) {
                intent.putExtra("from", fromSource);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Builds the MainActivity bundle from one optional key and value plus the current from, then
     * finishes.
     */
    private void openMainTab(String key, String value) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            bundle.putString("from", fromSource);
        }
        MainActivity.start(this, bundle);
        finish();
    }

    private void openLocalVideo(String from, ArrayList<String> titleCategories,
                                String musicId, String upFaceUid, int Mimic, boolean goFocus) {
        // Starts recording with fixed values for the remaining arguments and does not finish this
        // activity.
        LocalVideoManager.startRecord(this, true, from, titleCategories, musicId, upFaceUid, Mimic, 2, 1, false, goFocus);
    }

    /**
     * With the push flag set, the profile intent goes through startPushIntent; otherwise
     * PersonalActivity starts directly. The activity finishes either way.
     */
    private void openPersonalPage(String userId, int type) {
        if (isVivoPush) {
            Intent intent = PersonalActivity.createIntent(this, userId, "", type);
            startPushIntent(isVivoPush, intent);
        } else {
            PersonalActivity.start(this, userId, "", type);
        }
        finish();
    }

    /**
     * Runs the privacy step before the permission step. A pending policy shows the dialog, and
     * only OK continues the chain. Cancel stores the refusal and finishes. Without a pending
     * policy, it goes straight to the permissions.
     */
    public void checkPrivacyThenDispatch(final String action, final String method, final Uri uri) {
        if (privatePolicyManager.isPolicyPending()) {
            PrivacyCommon privacy = PrivacyConfig.config;
            PrivatePolicyDialogNewWelcome dialog = new PrivatePolicyDialogNewWelcome(this,
                    privacy.getDialogTitle(), privacy.getDialogContent(), privacy.getDialogExtra());
            dialog.setDismissListener(new PrivatePolicyDialogNewWelcome.DismissListener() {
                @Override
                public void onTrigger(Object obj) {
                }

                @Override
                public void onClickOk() {
                    privacyDialogShowing = false;
                    privatePolicyManager.agree();
                    // The event reports the state stored before this choice, so the state is
                    // written only after logging.
                    EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_agree",
                            "private_dlg_last_state",
                            String.valueOf(PreferenceManager.getPrivateDialogState()));
                    PreferenceManager.setPrivateDialogState(true);
                    requestPermissionsThenDispatch(action, method, uri);
                }

                @Override
                public void onClickCancel() {
                    privacyDialogShowing = false;
                    EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_disagree",
                            "private_dlg_last_state",
                            String.valueOf(PreferenceManager.getPrivateDialogState()));
                    PreferenceManager.setPrivateDialogState(false);
                    finish();
                }
            });
            dialog.show();
            EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_show",
                    "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivateDialogState()));
        } else {
            requestPermissionsThenDispatch(action, method, uri);
        }
    }

    /**
     * Any result from a started screen ends this dispatch activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Prepares statistics and feed config, then stores the path segments and uri for onResume
     * instead of dispatching here. In child mode, after a toast, and on any failure to read the
     * path, it finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentStatistic.record(this, getIntent());
        ConfigFeedsKt.configFeeds();
        // This activity only routes, so it stays invisible while the targets open.
        setVisible(false);
        if (ChildModeDialogHelper.isChildMode()) {
            ToastUtils.showToast(this, getString(R.string.mo));
            finish();
            return;
        }
        LivingLog.error("CihperParse", "暗号点击确定---222222");
        try {
            String data = getIntent().getDataString();
            LivingLog.debug(TAG, "data = " + data);
            Uri uri = Uri.parse(data);
            if (uri == null) {
                finish();
                return;
            }

            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }
            // A path such as /goto/live splits into "", "goto" and "live", giving action goto and
            // method live. A path with a single segment, such as /goto, gives two parts and
            // finishes.
            String[] paths = path.split("/");
            if (paths.length <= 2) {
                finish();
                return;
            }

            firstPathSegment = paths[1];
            secondPathSegment = paths[2];
            dataUri = uri;
        } catch (Exception e) {
            LivingLog.debug(TAG, e.toString());
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog and drops the join callback reference. The callback itself
        // still holds the activity until the chat SDK releases it.
        super.onDestroy();
        dismissLoadingDialog();
        if (joinGroupCallback != null) {
            joinGroupCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The privacy, permission and dispatch chain runs on each resume, using the values stored
        // by onCreate.
        checkPrivacyThenDispatch(firstPathSegment, secondPathSegment, dataUri);
    }

    /**
     * Receives the join-group result from QChatKitAgent for one group id. It opens the group chat
     * or shows a toast, then always finishes the given activity.
     */
    public static class JoinGroupCallback extends QChatCallback {
        private Activity activity;
        private String groupId;

        public JoinGroupCallback(Activity activity, String groupId) {
            this.activity = activity;
            this.groupId = groupId;
        }

        @Override
        public void onError(int code, String message) {
            // The error message from the SDK is shown as the toast text for any code other than
            // 3105.
            LivingLog.error(TAG, "applyGroupRequest::onFailure error:" + code + ",msg:" + message);
            // 3105: already a member of the group, open the chat directly
            if (code == 3105) {
                Intent i = new Intent(activity, PepperGroupChatActivity.class);
                i.putExtra("chat_id", NumberUtils.parseLong(groupId, 0L));
                i.putExtra("from", "H5Dispatch");
                activity.startActivity(i);

            } else {
                Toast.makeText(AppEnvLite.getContext(), message, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }

        @Override
        public void onSuccess(Object result) {

            LivingLog.debug(TAG, "applyGroupRequest::onResponse var1:" + result);
            // stat stays -1 when the result is null or its text is not a JSON object. optInt gives
            // 0 when join_check is missing.
            int stat = -1;
            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result.toString());
                    stat = response.optInt("join_check");
                } catch (JSONException e) {
                    LivingLog.error(TAG, "applyGroupRequest::onFailure error:" + e.getMessage());
                }
            }

            // join_check 2 opens the group chat, and 1 shows the fixed toast. Any other value
            // opens nothing, but the activity still finishes.
            if (stat == 2) {
                Intent i = new Intent(activity, PepperGroupChatActivity.class);
                i.putExtra("chat_id", NumberUtils.parseLong(groupId, 0L));
                i.putExtra("from", "H5Dispatch");
                activity.startActivity(i);
            } else if (stat == 1) {
                Toast.makeText(AppEnvLite.getContext(), StringUtils.getString(R.string.ye), Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }
    }

}
