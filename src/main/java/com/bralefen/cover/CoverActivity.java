/*
 * Runs the launch cover screen. It shows the privacy policy dialog until the user agrees, requests
 * permissions, then starts background app init and a timer before handing off to the YouKeManager
 * flow. onResume drives showPrivacyPolicy, whose agree path leads to requestPermissions and then
 * to startCoverTimer. startCoverTimer posts message 1 (late init and click wiring) and message 0
 * (proceed after a delay) to the WeakHandler. coverState, set by the user-refresh event, decides
 * whether the skip button applies and how checkUserAndProceed branches. A cover image picked by
 * CoverMultiManager and already cached on disk can be tapped to open its link over MainActivity.
 */
package com.bralefen.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.rallavel.lib.asocial.auth.JIguangAuthor;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.advertmanager.AdReportManager;
import com.bralefen.base.ApplicationLifeCycleListener;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.VipManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.user.InproveUserInfoActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.utils.VideoUtil;
import com.kailin.yohoo.R;
import com.qihoo.sdk.report.QHStatAgent;
import com.shumei.ShumeiUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverActivity extends BaseActivity implements WeakHandler.IHandler,
        View.OnClickListener {
    /**
     * Static flag read in onResume; when true, resuming starts the YouKeManager flow with
     * mobileLoginFinishAtOnce false.
     */
    private static boolean jumpedFromCover;
    private String tag = CoverActivity.class.getSimpleName();

    PermissionManager permissionManager;

    private TextView skipView;
    private ImageView coverImage;

    private CoverMultiItem properCover;
    /**
     * Holds 0, 1 or 2, set by onEventMainThread from the user refresh. It is 1 on success, or on
     * failure while logged in and offline; 0 for errno -1; 2 for other failures. The value is
     * passed to YouKeManager, and 2 skips the user-info step.
     */
    private int coverState = 0;
    /**
     * Set to true when message 0 fires; startCoverTimer resets it to false before its messages
     * run.
     */
    private AtomicBoolean delayDone = new AtomicBoolean();
    /**
     * Delivers messages 0, 1 and 2 to handleMessage. Clearing its queue stops a pending proceed
     * after a cover tap, a skip, or onDestroy.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * The current cover's url from loadCover, turned into the link intent when the cover is
     * tapped.
     */
    private String jumpTarget = null;
    private PrivatePolicyManager policyManager = PrivatePolicyManager.getInstance();
    /**
     * Stops the policy dialog from being stacked, since showPrivacyPolicy runs on every onResume.
     */
    boolean policyShowing = false;
    /**
     * Makes startCoverTimer run only once, even though showPrivacyPolicy, and so
     * requestPermissions, can run on each resume.
     */
    private boolean hasStarted = false;
    /**
     * True only when the cover file exists on disk. The refresh event then waits for a tap or the
     * timer instead of proceeding at once.
     */
    boolean coverCached = false;
    String coverPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.mf);
        super.onCreate(savedInstanceState);
        if (UserUtilsLite.isLogin()) {
            StartupStatisticHelper.markStart();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setImmersive(false);

        // The check avoids registering twice, which the event bus rejects with an exception.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }

        setContentView(R.layout.jf);
        skipView = (TextView) findViewById(R.id.d1w);
        coverImage = (ImageView) findViewById(R.id.a5h);
        // loadCover returns early while the policy is pending, so a launch before agreement shows
        // no cover.
        loadCover();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationLifeCycleListener.INSTANCE);
    }

    private boolean youkeShowing = false;

    /**
     * The guard lets start run once per activity instance. Later calls from the timer, the event,
     * the activity result or onResume are dropped.
     */
    private void showYouke(boolean mobileLoginFinishAtOnce) {
        if (youkeShowing) {
            return;
        }
        youkeShowing = true;
        YouKeManager.getInstance().start(this, coverState, mobileLoginFinishAtOnce);
    }

    static void resetCookies() {
        clearCookies();
    }

    /**
     * Removes all WebView cookies, wrapping the removal in syncs of the legacy cookie sync
     * manager.
     */
    private static void clearCookies() {
        CookieSyncManager.createInstance(AppEnvLite.getContext()).sync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Runs the launch init on an IO worker. startupActivity is used only for its intent data, and
     * androidQWithoutPermission enables the auth pre-login when that is switched on and no user is
     * logged in. startInit always passes false. The steps run in order on one thread, so a throw
     * in an early step skips the rest.
     */
    public static void initInBackground(final Activity startupActivity, final boolean androidQWithoutPermission) {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener listener = new ModelRequestListener<CommonBean>() {
                    @Override
                    public void onAsyncResponse(CommonBean arg0) {
                        LivingLog.log("CommonBean", "onAsyncResponse " + arg0);
                        // The origin is stored from the async callback; onResponse and onFailure
                        // do nothing.
                        PreferenceManagerLite.setOrigin(arg0.oriGin);
                    }

                    @Override
                    public void onResponse(CommonBean arg0) {
                    }

                    @Override
                    public void onFailure(HttpError arg0, int arg1,
                                          String arg2, CommonBean arg3) {
                    }
                };
                ModelRequest<CommonBean> request = new ModelRequest(
                        HttpConstant.Other.ORIGIN_URL,
                        listener);

                HttpClient.addRequest(request);
                resetCookies();
                LiveChannelManager.getInstance().load();
                ExploreTagManager.preload();
                ShumeiUtils.init(AppEnvLite.getContext());
                if (startupActivity != null) {
                    reportUriJump(startupActivity.getIntent());
                }
                VideoUtil.init();
                VideoUtil.checkCache();
                LogManager.getInstance().i("TaskNumber", "---App启动时请求getTaskNumber----");
                ControlManager.getInstance().request(ControlManageHelper.KEYS, false, true);
                Log.d("OAID", "cover" + Statistics.oaid);
                // Statistics.oaid may still be empty here. AdActive then leaves its latch open, so
                // the report from the policy agree path can still go through once an oaid arrives.
                AdActive.reportAdActive(AppEnvLite.getContext(), Statistics.oaid);
                final String faceeffDirPath = GlobalFunctionsLite.getFilesPath(BaseApplication.getContext())
                        + "faceeff" + File.separator;
                File faceeffDir = new File(faceeffDirPath);
                if (!faceeffDir.exists()) {
                    faceeffDir.mkdirs();
                }

                // The video cache directory is emptied on every launch, while the faceeff
                // directory above is only created if it is missing.
                FileUtilsLite.clearDir(GlobalFunctionsLite.getFilesPath(BaseApplication.getContext())
                        + "video/cache/");

                VipManager.getInstance().load();
                if (androidQWithoutPermission && PreferenceManager.isJiguangAuthEnabled() && !UserUtilsLite.isLogin()) {
                    PreferenceManagerLite.setAuthResult(null);
                    JIguangAuthor iguangAuthor = new JIguangAuthor();
                    iguangAuthor.preLogin(5000, null);
                }
                ReplaceNetHostUtils.update();
                // Audit mode is computed last and stored in preferences for the rest of the app.
                PreferenceManagerLite.setAuditMode(isAuditMode());
            }
        });
    }

    private void startInit(){
        initInBackground(this, false);
    }

    /**
     * Reads a JSON config with switch, version and channels. For example, with
     * {"switch":true,"version":120,"channels":["a"]}, local version code 125 and channel "a", it
     * returns true; a local version of 110 or channel "b" gives false. An empty or malformed
     * config returns false.
     */
    private static boolean isAuditMode() {
        String config = PreferenceManagerLite.getStringOrDefault("yohoo_audit_config_client", "");
        LivingLog.log(CoverActivity.class.getSimpleName(), "setting is audit mode: " + config);
        if (TextUtils.isEmpty(config)) {
            LogManagerLite.getInstance().i("CA", "isAuditMode is false ");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            boolean switchAudit = jsonObject.optBoolean("switch");
            if (switchAudit) {
                int versionCode = jsonObject.optInt("version");
                int localVersionCode = AppEnvLite.getVersionCode();
                // The config's version must be at or below the installed version code for the
                // channel list to be checked.
                if (versionCode <= localVersionCode) {
                    JSONArray channels = jsonObject.optJSONArray("channels");

                    for (int i = 0; channels != null && i < channels.length(); i++) {
                        String channel = channels.getString(i);
                        if (TextUtils.equals(AppEnvLite.getChannel(), channel)) {
                            LogManagerLite.getInstance().i("CA", "isAuditMode is true channel:" + channel + ",versionCode:" + versionCode + ",localVersionCode" + localVersionCode);
                            return true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        LogManagerLite.getInstance().i("CA", "isAuditMode is false ");
        return false;
    }

    /**
     * Returns false only in child mode when the link intent exists, after showing a toast.
     * Otherwise it returns true, which includes the case where the url yields no intent and it
     * falls back to checkUserAndProceed.
     */
    private boolean jumpByCover() {
        LivingLog.log(tag, "##CoverActivity.jumpByCover##properCover=" + properCover + ",jumpTarget=" + jumpTarget);
        Intent intent = ActivityH5Inner.createIntent(this, jumpTarget, true);
        if (intent != null) {
            if (ChildModeDialogHelper.isChildMode()) {
                ToastUtils.show(this, getString(R.string.mo));
                return false;
            }
            StartupStatisticHelper.markJump();

            // MainActivity is put below the link page, so pressing back from the link lands on the
            // main screen instead of leaving the app.
            Intent i = MainActivity.createIntent(this, null);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(i);
            stackBuilder.addNextIntent(intent);
            stackBuilder.startActivities();

            // A click is reported only for covers with ad_param, with the user id when logged in
            // and null otherwise.
            if (properCover != null && !TextUtils.isEmpty(properCover.ad_param)) {

                String ssoId = null;
                if (UserUtilsLite.isLogin()) {
                    ssoId = UserUtilsLite.getUserId();
                }
                AdReportManager.getInstance().report(AdReportManager.EVENT_CLICK, 0, ssoId, properCover.ad_param);
            }

            this.finish();
        } else {
            checkUserAndProceed();
        }
        return true;
    }

    private void proceedToNext() {
        checkUserAndProceed();
    }

    /**
     * While another dialog is showing, it retries in 1000 ms through message 2. That message goes
     * through proceedIfPolicyAccepted, so retries stop while the policy is pending.
     */
    private void checkUserAndProceed() {
        if(DialogDisturbWatcher.getInstance().isDialogShowing()){
            handler.sendEmptyMessageDelayed(2,1000);
            return;
        }

        // It goes straight to the YouKeManager flow for state 2, a guest, a user already checked,
        // or a user whose info is improved. Otherwise it opens the info page with request code
        // 105, and falls back to the flow if that page is not needed.
        if (2 == coverState || !UserUtilsLite.isLogin() || PreferenceManager.hasCheckedUserInfo(UserUtilsLite.getUserId())) {
            showYouke(true);
        } else {
            if (PreferenceManagerLite.isUserInfoImproved() == true) {
                showYouke(true);
            } else {
                if (!InproveUserInfoActivity.startIfNeeded(this, 105)) {
                    showYouke(true);
                }
            }
        }
    }

    private void proceedIfPolicyAccepted() {
        if (PrivatePolicyManager.getInstance().isPolicyPending()) {
            return;
        }
        checkUserAndProceed();
    }

    /**
     * Covers every defined state. Pending messages are cleared only when the jump is taken, so the
     * timer cannot proceed a second time.
     */
    private void onBackgroundClick() {
        if (coverState == 0 || coverState == 1 || coverState == 2) {
            if (jumpByCover()) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Skip acts only in states 1 and 2; in state 0 a tap does nothing.
     */
    private void onSkipClicked() {
        if (coverState == 1 || coverState == 2) {
            proceedToNext();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 105 is the result from the user-info page and leads to the flow with false. Any
        // other result is forwarded to YouKeManager.
        if (requestCode != 105) {
            YouKeManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        } else {
            showYouke(false);
        }

    }

    /**
     * These listeners are attached only by message 1, so taps before that have no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a5h:
                EventAgentWrapper.onEvent(this, "cover_activity_bg_click");
                onBackgroundClick();
                break;
            case R.id.d1w:
                onSkipClicked();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean info) {
        if (isFinishing()) {
            return;
        }
        // Only type 13 is handled. For example, errno -1 gives state 0, errno 5 while online gives
        // 2, and any failure while logged in and offline gives 1 with a toast.
        if (info.type == 13) {
            if (info.errno != 0) {
                if (UserUtilsLite.isLogin() && !HttpUtilsLite.isNetworkAvailable(this)) {
                    coverState = 1;
                    ToastUtils.show(this, StringUtils.getString(R.string.p1));
                } else {
                    if (info.errno == -1){
                        coverState = 0;
                    }else{
                        coverState = 2;
                    }
                }
            } else {
                coverState = 1;
            }
            // With a cached cover the user can tap or skip, and the timer still proceeds later.
            // Without one it proceeds now.
            if (coverCached) {
                skipView.setVisibility(View.VISIBLE);
            } else {
                checkUserAndProceed();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The delay timer from startCoverTimer.
            case 0:
                LivingLog.e("cover_delay", "---handleMessage 0---");
                delayDone.set(true);
                checkUserAndProceed();
                break;
            // Late init posted 100 ms after startCoverTimer; it also wires the cover and skip
            // taps.
            case 1:
                int procResult = BaseProc.init();
                LogManager.getInstance().d("BaseApplication oncreate BaseProc.init() = " + procResult);
                BralefenPushUtils.applyFeatureSwitch(PreferenceManagerLite.getInt("chat_pull_message_switch", 7));
                YouKeManager.getInstance().attach(this);
                YouKeManager.getInstance().prepare();
                UserHttpManager.getInstance().refreshUser(null);
                skipView.setOnClickListener(this);
                coverImage.setOnClickListener(this);
                break;
            // Retry posted while a dialog blocked checkUserAndProceed.
            case 2:
                proceedIfPolicyAccepted();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The throwaway exception only records the caller's stack trace in the log.
        LivingLog.d("xchen_cover", "finish()", new Exception("log"));
        super.finish();
    }

    /**
     * After a grant, or a denial the config allows, it inits the application and starts the timer;
     * a denial with finishOnPermissionDenied closes the screen. The phone-permission preference is
     * marked requested unless the config skips that permission.
     */
    private void requestPermissions() {
        LivingLog.log(tag, "requestPrivateAndPermission() called requestPermission " + policyShowing);
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        permissionManager.requestPermissions(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                Utils.setM2(QHStatAgent.getM2(getApplicationContext()));
                BaseApplication.getInstance().initBaseApplication();
                startCoverTimer();
            }

            @Override
            public void onFail() {
                if (PrivacyConfig.config.finishOnPermissionDenied()) {
                    finish();
                } else {
                    BaseApplication.getInstance().initBaseApplication();
                    startCoverTimer();
                }
            }
        });
        if (!PrivacyConfig.config.isPhonePermissionSkipped()) {
            PreferenceManagerLite.setBoolean("has_requested_phone_permission", true);
        }
    }

    /**
     * While the policy is pending it shows the dialog; otherwise it goes to requestPermissions.
     * Because this runs on each resume, hasStarted keeps the timer from starting twice.
     */
    private void showPrivacyPolicy() {
        if (policyShowing) {
            return;
        }
        if (policyManager.isPolicyPending()) {
            policyShowing = true;
            final PrivacyCommon privacyCommon = PrivacyConfig.config;
            PrivatePolicyDialogNewWelcome welcomeDialog = new PrivatePolicyDialogNewWelcome(this, privacyCommon.getDialogTitle(), privacyCommon.getDialogContent(), privacyCommon.getDialogExtra());
            welcomeDialog.setDismissListener(new PrivatePolicyDialogNewWelcome.DismissListener() {

                @Override
                public void onClickOk() {
                    LivingLog.log(tag, "PrivatePolicyDialog onCLickOk");
                    policyShowing = false;
                    // Agreement is recorded before statistics start and before the oaid is
                    // requested, which the code below depends on.
                    policyManager.agree();

                    BaseApplication.getInstance().saveSubChannelInfo();

                    Statistics.init(getApplicationContext(), AppEnvLite.getStatChannel());
                    Statistics.start(CoverActivity.this);
                    final Context context = getApplicationContext();
                    // An oaid is requested only if none is known yet; its callback stores it and
                    // reports activation again with it.
                    if (!Statistics.hasOaid()){
                        Statistics.requestOaid(CoverActivity.this, oaid -> {
                            Utils.oaid = oaid;
                            AdActive.reportAdActive(context, oaid);
                        });
                    }


                    Utils.setM2(QHStatAgent.getM2(getApplicationContext()));
                    EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_agree", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivateDialogState()));
                    PreferenceManager.setPrivateDialogState(true);
                    requestPermissions();
                }

                @Override
                public void onClickCancel() {
                    LivingLog.log(tag, "PrivatePolicyDialog onClickCancel");
                    policyShowing = false;
                    EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_disagree", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivateDialogState()));
                    PreferenceManager.setPrivateDialogState(false);
                    // Declining the policy closes the cover screen.
                    finish();
                }

                @Override
                public void onTrigger(Object o) {
                    LivingLog.log(tag, "PrivatePolicyDialog Trigger");
                }
            });
            welcomeDialog.show();
            EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_show", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivateDialogState()));
        } else {
            requestPermissions();
        }
    }

    private void startCoverTimer() {
        if (hasStarted) {
            return;
        }
        hasStarted = true;
        UserHttpManager.prepare();


        startInit();
        // Returning launches wait 3000 ms before message 0; the first launch waits 200 ms and
        // records that it has launched.
        if (PreferenceManager.hasLaunchedBefore()) {
            handler.sendEmptyMessageDelayed(0, 3000L);
            LivingLog.e("cover_delay", "---delay---");
        } else {
            PreferenceManager.setLaunchedBefore(true);
            handler.sendEmptyMessageDelayed(0, 200L);
            LivingLog.e("cover_delay", "---not delay---");
        }



        delayDone.set(false);
        // At 100 ms, message 1 runs before message 0 on both paths, so init and tap wiring come
        // first.
        handler.sendEmptyMessageDelayed(1, 100L);
    }

    private void reportOpenPage(boolean cached, String imageUrl) {
        // Reports "none" when no cover was cached, otherwise the cover's image URL.
        EventAgentWrapper.onEvent(this, "open_page", "url", !cached ? "none" : imageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LivingLog.log("jialiwei-hj", "onResume jumped: " + jumpedFromCover);
        // Even on this path, showPrivacyPolicy below still runs.
        if (jumpedFromCover) {
            showYouke(false);
        }
        showPrivacyPolicy();
    }

    @Override
    protected void onDestroy() {
        // Detaching, unregistering and clearing messages keep queued proceeds and events from
        // reaching a destroyed activity.
        YouKeManager.getInstance().detach(this);
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private static void reportUriJump(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Uri uri = intent.getData();
            // Only links with host "web.bralefen" are reported. Any error is ignored.
            if (uri != null && "web.bralefen".equals(uri.getHost())) {
                EventAgentWrapper.onUriJump(AppEnvLite.getContext(), uri);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the current cover from CoverMultiManager and looks for its md5-named file. Only an
     * existing file marks the cover as cached and loads it after 1000 ms through the handler.
     * Exceptions are swallowed, keeping whatever fields were set before the throw, and the
     * open-page event is reported in every case once the policy is agreed.
     */
    public void loadCover() {
        // 还没有同意隐私政策，不要显示封面页
        if (PrivatePolicyManager.getInstance().isPolicyPending()) {
            return;
        }
        CoverMultiManager coverMultiManager = new CoverMultiManager();
        File coverFile = null;
        String tempImage = null;
        try {
            properCover = coverMultiManager.getCurrentItem();
            if (properCover != null) {
                coverPath = coverMultiManager.getCoverFile(properCover);
                if (coverPath != null) {
                    coverFile = new File(coverPath);
                }
                jumpTarget = (properCover.url);
                tempImage = properCover.image;
            }
        } catch (Exception e) {
        }
        if (coverFile != null && coverFile.exists()) {
            coverCached = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlideImageLoader chatImageLoader = GlideImageLoader.Companion.getInstance();
                    chatImageLoader.load(coverPath, coverImage, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
                }
            }, 1000);
        }
        reportOpenPage(coverCached, tempImage);
    }

}
