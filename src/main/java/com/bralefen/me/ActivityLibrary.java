/*
 * Shows an advanced settings screen where each toggle icon mirrors a stored preference and flips
 * it when tapped. onCreate looks up each view, paints it from PreferenceManager or
 * PreferenceManagerLite, and registers the activity as its click listener. onClick dispatches on
 * the view id, reads the current stored value, writes the opposite and swaps the icon between bc3
 * (on) and bc2 (off). The stored preference, not the icon, holds the state, so onCreate and
 * onClick must read the same key for a switch. Two pairs are coupled: the two H265 switches
 * exclude each other, as do foreground service mode and Messenger communication.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.cloudcontrol.ImMessengerSwitchControlProcessor;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.dialog.ResolutionDialog;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.TopBarView;
import com.kailin.yohoo.R;

public class ActivityLibrary extends BaseActivity implements View.OnClickListener {

    private TopBarView topBar;
    private ImageView liveH265SwitchIcon;
    /**
     * Each ImageView switch field shows R.drawable.bc3 when its setting is on and R.drawable.bc2
     * when it is off, matching the choice made in onCreate and onClick.
     */
    private ImageView disableLiveH265SwitchIcon;
    private ImageView prefSwitchIconAcq;
    private ImageView prefSwitchIconAcp;
    private ImageView prefSwitchIconBnb;
    private ImageView prefSwitchIconD4e;
    private ImageView prefSwitchIconD4d;
    private ImageView lowFrameSwitchIcon;
    private ImageView prefSwitchIconBog;
    private ImageView foregroundServiceIcon;
    private ImageView messengerSwitchIcon;
    private ImageView peerForceOpenIcon;
    private ImageView smallGiftIcon;
    private ImageView blackListSwitchIcon;
    private ImageView huaweiNova5RepairIcon;

    /**
     * Filled by showResolutionLabel, both at startup and after a choice in the resolution dialog.
     */
    private TextView resolutionText;
    private TextView tipText;
    private View resolutionButton;

    private ImageView hostinLogIcon;

    private ImageView traceLogIcon;

    /**
     * Static, so code outside this screen can read the flag without an instance. Only a stored
     * value of exactly 1 counts as enabled; a missing key reads as the default 0 and any other
     * number also gives false.
     */
    public static boolean isForegroundServiceEnabled() {
        if (PreferenceManagerLite.getInt("service_start_foreground", 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Besides storing the new value and repainting the icon, it records that the user made this
     * choice and passes the value to ImMessengerSwitchControlProcessor.updateSwitch. Both the
     * Messenger toggle and the foreground-service toggle use this path, so switching Messenger off
     * as a side effect is recorded as a user choice too.
     */
    private void setImMessengerByUser(boolean needEnabled) {
        PreferenceManagerLite.setImMessengerEnabled(needEnabled);
        messengerSwitchIcon.setImageResource(needEnabled ? R.drawable.bc3 : R.drawable.bc2);
        PreferenceManager.setImMessengerSetByUser(true);
        LogManager.getInstance().d("ImMessenger:setImMessengerByUser:imMessenger:" + String.valueOf(needEnabled));
        ImMessengerSwitchControlProcessor.updateSwitch(true, needEnabled);
    }

    /**
     * Keeps three things in step for either direction: the icon, the stored int under
     * "service_start_foreground" (1 or 0, the form isForegroundServiceEnabled reads) and the
     * PushInitManager flag.
     */
    private void setForegroundService(boolean needEnabled) {


        if (!needEnabled) {
            foregroundServiceIcon.setImageResource(R.drawable.bc2);
            PreferenceManagerLite.setInt("service_start_foreground", 0);
            PushInitManager.getInstance().setForegroundService(false);
        } else {
            foregroundServiceIcon.setImageResource(R.drawable.bc3);
            PreferenceManagerLite.setInt("service_start_foreground", 1);
            PushInitManager.getInstance().setForegroundService(true);
        }
        // The BusinessHJReceiver service is stopped after every change, whether enabling or
        // disabling; nothing in this class starts it again.
        Intent intent = new Intent(this, BusinessHJReceiver.class);
        stopService(intent);

    }

    /**
     * Stores the value, repaints the icon and logs it. Unlike setImMessengerByUser, it neither
     * marks the setting as user-chosen nor notifies a switch processor.
     */
    private void setPeerForceOpen(boolean needEnabled) {
        PreferenceManagerLite.setPeerForceOpen(needEnabled);
        peerForceOpenIcon.setImageResource(needEnabled ? R.drawable.bc3 : R.drawable.bc2);
        LogManager.getInstance().d("ImMessenger:setPeerForceOpen:open:" + String.valueOf(needEnabled));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below; otherwise the lookups return
        // null and the following setImageResource calls fail.
        setContentView(R.layout.cu);

        topBar = (TopBarView) findViewById(R.id.d4);
        topBar.titleView.setText("高级设置");

        liveH265SwitchIcon = (ImageView) findViewById(R.id.acr);
        // A missing key reads as 0 and is shown as off. The click handler clears this switch by
        // removing the key, so "absent" and "off" must stay equivalent.
        if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
            liveH265SwitchIcon.setImageResource(R.drawable.bc3);
        } else {
            liveH265SwitchIcon.setImageResource(R.drawable.bc2);
        }
        liveH265SwitchIcon.setOnClickListener(this);

        disableLiveH265SwitchIcon = (ImageView) findViewById(R.id.a8m);
        if (PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0) == 1) {
            disableLiveH265SwitchIcon.setImageResource(R.drawable.bc3);
        } else {
            disableLiveH265SwitchIcon.setImageResource(R.drawable.bc2);
        }
        disableLiveH265SwitchIcon.setOnClickListener(this);

        resolutionButton = findViewById(R.id.cpw);

        resolutionButton.setOnClickListener(this);
        resolutionText = (TextView) findViewById(R.id.cpx);
        // Only 360, 504 and 720 produce a label. Any other stored value leaves resolutionText with
        // whatever text the layout gives it.
        int mRes = PreferenceManager.getResolution();

        showResolutionLabel(mRes);

        prefSwitchIconAcq = (ImageView) findViewById(R.id.acq);
        if (PreferenceManager.isOptionAcqEnabled()) {
            prefSwitchIconAcq.setImageResource(R.drawable.bc3);
        } else {
            prefSwitchIconAcq.setImageResource(R.drawable.bc2);
        }
        prefSwitchIconAcq.setOnClickListener(this);

        prefSwitchIconAcp = (ImageView) findViewById(R.id.acp);
        if (PreferenceManager.isOptionAcpEnabled()) {
            prefSwitchIconAcp.setImageResource(R.drawable.bc3);
        } else {
            prefSwitchIconAcp.setImageResource(R.drawable.bc2);
        }
        prefSwitchIconAcp.setOnClickListener(this);

        prefSwitchIconBnb = (ImageView) findViewById(R.id.bnb);
        if (PreferenceManagerLite.isOptionBnbEnabled()) {
            prefSwitchIconBnb.setImageResource(R.drawable.bc3);
        } else {
            prefSwitchIconBnb.setImageResource(R.drawable.bc2);
        }
        prefSwitchIconBnb.setOnClickListener(this);

        prefSwitchIconD4e = (ImageView) findViewById(R.id.d4e);
        if (PreferenceManager.isOptionD4eEnabled()) {
            prefSwitchIconD4e.setImageResource(R.drawable.bc3);
        } else {
            prefSwitchIconD4e.setImageResource(R.drawable.bc2);
        }
        prefSwitchIconD4e.setOnClickListener(this);

        prefSwitchIconD4d = (ImageView) findViewById(R.id.d4d);
        if (PreferenceManager.isOptionD4dEnabled()) {
            prefSwitchIconD4d.setImageResource(R.drawable.bc3);
        } else {
            prefSwitchIconD4d.setImageResource(R.drawable.bc2);
        }
        prefSwitchIconD4d.setOnClickListener(this);

        lowFrameSwitchIcon = (ImageView) findViewById(R.id.bup);
        if (PreferenceManager.isLowFrameEnabled()) {
            lowFrameSwitchIcon.setImageResource(R.drawable.bc3);
        } else {
            lowFrameSwitchIcon.setImageResource(R.drawable.bc2);
        }
        lowFrameSwitchIcon.setOnClickListener(this);

        prefSwitchIconBog = (ImageView) findViewById(R.id.bog);
        if (PreferenceManager.isOptionBogEnabled()) {
            prefSwitchIconBog.setImageResource(R.drawable.bc3);
        } else {
            prefSwitchIconBog.setImageResource(R.drawable.bc2);
        }
        prefSwitchIconBog.setOnClickListener(this);

        foregroundServiceIcon = (ImageView) findViewById(R.id.cz_);
        // Uses the same helper that onClick uses for this switch, so the painted state and the
        // toggle decision come from one rule.
        if (isForegroundServiceEnabled()) {
            foregroundServiceIcon.setImageResource(R.drawable.bc3);
        } else {
            foregroundServiceIcon.setImageResource(R.drawable.bc2);
        }
        foregroundServiceIcon.setOnClickListener(this);

        messengerSwitchIcon = (ImageView) findViewById(R.id.ddk);
        messengerSwitchIcon.setImageResource(PreferenceManagerLite.isImMessengerEnabled() ? R.drawable.bc3 : R.drawable.bc2);
        messengerSwitchIcon.setOnClickListener(this);

        peerForceOpenIcon = (ImageView) findViewById(R.id.ddu);
        peerForceOpenIcon.setImageResource(PreferenceManagerLite.isPeerForceOpen() ? R.drawable.bc3 : R.drawable.bc2);
        peerForceOpenIcon.setOnClickListener(this);

        smallGiftIcon = (ImageView) findViewById(R.id.cg8);
        // The default here is 1, so a user who never touched the small-gift switch sees it on.
        // onClick reads with the same default and stays consistent.
        if (PreferenceManagerLite.getInt("proom_smallgift_new", 1) == 1) {
            smallGiftIcon.setImageResource(R.drawable.bc3);
        } else {
            smallGiftIcon.setImageResource(R.drawable.bc2);
        }
        smallGiftIcon.setOnClickListener(this);

        blackListSwitchIcon = (ImageView) findViewById(R.id.c9l);
        if (PreferenceManager.isBlackListSwitchOn()) {
            blackListSwitchIcon.setImageResource(R.drawable.bc3);
        } else {
            blackListSwitchIcon.setImageResource(R.drawable.bc2);
        }
        blackListSwitchIcon.setOnClickListener(this);

        hostinLogIcon = (ImageView) findViewById(R.id.avx);
        // Reads with default false, so this switch starts off until it is first tapped.
        if (PreferenceManagerLite.getBoolean("hostin_log", false)) {
            hostinLogIcon.setImageResource(R.drawable.bc3);
        } else {
            hostinLogIcon.setImageResource(R.drawable.bc2);
        }
        hostinLogIcon.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.e7f);
        tipText.setOnClickListener(this);

        huaweiNova5RepairIcon = (ImageView) findViewById(R.id.azu);
        if (PreferenceManagerLite.getBoolean("huawei_nova5_repair", false)) {
            huaweiNova5RepairIcon.setImageResource(R.drawable.bc3);
        } else {
            huaweiNova5RepairIcon.setImageResource(R.drawable.bc2);
        }
        huaweiNova5RepairIcon.setOnClickListener(this);
    }

    public void onClickTopLeftListener(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each toggle case reads the stored value at tap time and writes its opposite. A double
        // tap therefore returns to the original state, regardless of what the icon happened to
        // show.
        switch (v.getId()) {
            case R.id.acp:
                if (PreferenceManager.isOptionAcpEnabled()) {
                    prefSwitchIconAcp.setImageResource(R.drawable.bc2);
                    PreferenceManager.setOptionAcpEnabled(false);
                } else {
                    prefSwitchIconAcp.setImageResource(R.drawable.bc3);
                    PreferenceManager.setOptionAcpEnabled(true);
                }
                break;
            case R.id.acq:
                if (PreferenceManager.isOptionAcqEnabled()) {
                    prefSwitchIconAcq.setImageResource(R.drawable.bc2);
                    PreferenceManager.setOptionAcqEnabled(false);
                } else {
                    prefSwitchIconAcq.setImageResource(R.drawable.bc3);
                    PreferenceManager.setOptionAcqEnabled(true);
                }
                break;
            case R.id.chk:
                if (PreferenceManagerLite.getBoolean("qhvc_trace_log", false)) {
                    PreferenceManagerLite.setBoolean("qhvc_trace_log", false);
                    traceLogIcon.setImageResource(R.drawable.bc2);
                } else {
                    PreferenceManagerLite.setBoolean("qhvc_trace_log", true);
                    traceLogIcon.setImageResource(R.drawable.bc3);
                }
                break;
            case R.id.bnb:
                if (PreferenceManagerLite.isOptionBnbEnabled()) {
                    prefSwitchIconBnb.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.setOptionBnbEnabled(false);
                } else {
                    prefSwitchIconBnb.setImageResource(R.drawable.bc3);
                    PreferenceManagerLite.setOptionBnbEnabled(true);
                }
                break;
            case R.id.d4e:
                if (PreferenceManager.isOptionD4eEnabled()) {
                    prefSwitchIconD4e.setImageResource(R.drawable.bc2);
                    PreferenceManager.setOptionD4eEnabled(false);
                } else {
                    prefSwitchIconD4e.setImageResource(R.drawable.bc3);
                    PreferenceManager.setOptionD4eEnabled(true);
                }
                break;
            case R.id.d4d:
                if (PreferenceManager.isOptionD4dEnabled()) {
                    prefSwitchIconD4d.setImageResource(R.drawable.bc2);
                    PreferenceManager.setOptionD4dEnabled(false);
                } else {
                    prefSwitchIconD4d.setImageResource(R.drawable.bc3);
                    PreferenceManager.setOptionD4dEnabled(true);
                }
                break;
            case R.id.bup:
                // The static VideoRenderSurfaceViewPlugin.IS_LOW_FRAME is set along with the
                // preference, so render code reading that field sees the change without re-reading
                // preferences.
                if (PreferenceManager.isLowFrameEnabled()) {
                    lowFrameSwitchIcon.setImageResource(R.drawable.bc2);
                    PreferenceManager.setLowFrameEnabled(false);
                    VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = false;

                } else {
                    lowFrameSwitchIcon.setImageResource(R.drawable.bc3);
                    PreferenceManager.setLowFrameEnabled(true);
                    VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = true;

                }
                break;
            // Opens the picker; the label is updated only through the dialog's callback.
            case R.id.cpw:
                showResolutionDialog();
                break;
            case R.id.bog: {
                if (PreferenceManager.isOptionBogEnabled()) {
                    prefSwitchIconBog.setImageResource(R.drawable.bc2);
                    PreferenceManager.setOptionBogEnabled(false);
                } else {
                    prefSwitchIconBog.setImageResource(R.drawable.bc3);
                    PreferenceManager.setOptionBogEnabled(true);
                }
            }
            break;
            case R.id.cz_: {
                // The new state is derived from the stored flag, not the icon. Example: a stored
                // value of 1 gives needEnabled = false, so setForegroundService writes 0 and shows
                // bc2.
                boolean needEnabled = !isForegroundServiceEnabled();
                setForegroundService(needEnabled);
                // Foreground service mode and Messenger communication exclude each other
                if (needEnabled) {
                    // Runs only when foreground mode was just turned on. If Messenger is also on,
                    // it is switched off through setImMessengerByUser and a toast asks for a
                    // restart, so the two modes are not both left on by this tap.
                    boolean forbidIm = PreferenceManagerLite.isImMessengerEnabled();
                    if (forbidIm) {
                        setImMessengerByUser(false);
                        ToastUtils.showToast(AppEnvLite.getContext(), "前台服务模式和Messenger通信方式互斥，现已关闭Messenger通信，请重启YohooApp");
                    }
                }
            }
            break;
            case R.id.ddk: {
                // The toast is shown for both directions. When Messenger is turned on while
                // foreground mode is on, foreground mode is turned off, which also stops the
                // BusinessHJReceiver service.
                boolean needEnabled = !PreferenceManagerLite.isImMessengerEnabled();
                setImMessengerByUser(needEnabled);
                ToastUtils.showToast(AppEnvLite.getContext(), "通信方式变更，请重启YohooApp");
                if (needEnabled) {
                    if (isForegroundServiceEnabled()) {
                        setForegroundService(false);
                    }
                }
            }
            break;
            case R.id.ddu: {
                // Flips the stored peer-force-open flag; setPeerForceOpen repaints the icon to
                // match.
                boolean needOpen = !PreferenceManagerLite.isPeerForceOpen();
                setPeerForceOpen(needOpen);
            }
            break;
            case R.id.cg8:
                // Uses the same default of 1 as onCreate, so an unset key counts as on and the
                // first tap writes 0.
                if (PreferenceManagerLite.getInt("proom_smallgift_new", 1) == 1) {
                    smallGiftIcon.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.setInt("proom_smallgift_new", 0);
                }else {
                    smallGiftIcon.setImageResource(R.drawable.bc3);
                    PreferenceManagerLite.setInt("proom_smallgift_new", 1);
                }
                break;
            case R.id.c9l:
                if (PreferenceManager.isBlackListSwitchOn()) {
                    blackListSwitchIcon.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.setBoolean("black_list_pbr", true);
                } else {
                    blackListSwitchIcon.setImageResource(R.drawable.bc3);
                    PreferenceManagerLite.setBoolean("black_list_pbr", false);
                }
                break;
            case R.id.a8m:
                // Turning this switch off removes the key instead of writing 0; reads use default
                // 0, so both mean off. Turning it on also clears the other H265 key and repaints
                // that icon, so the two H265 keys are never both 1 after a tap here.
                if (PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0) == 1) {
                    disableLiveH265SwitchIcon.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.remove("key_disable_live_h265_switch");
                } else {
                    disableLiveH265SwitchIcon.setImageResource(R.drawable.bc3);
                    PreferenceManagerLite.setInt("key_disable_live_h265_switch", 1);

                    liveH265SwitchIcon.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.remove("key_live_h265_switch");
                }
                break;

            case R.id.acr:
                // Mirror of the case above: enabling this switch writes 1 and removes the other
                // H265 key, and disabling it only removes its own key. Example: if the other
                // switch is on (its key is 1) and this one is tapped, the result is this key = 1,
                // the other key absent, and the other icon shows bc2.
                if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
                    liveH265SwitchIcon.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.remove("key_live_h265_switch");
                } else {
                    liveH265SwitchIcon.setImageResource(R.drawable.bc3);
                    PreferenceManagerLite.setInt("key_live_h265_switch", 1);

                    disableLiveH265SwitchIcon.setImageResource(R.drawable.bc2);
                    PreferenceManagerLite.remove("key_disable_live_h265_switch");
                }
                break;
            case R.id.avx:
                // Plain boolean toggle with default false, matching the read in onCreate.
                if (PreferenceManagerLite.getBoolean("hostin_log", false)) {
                    PreferenceManagerLite.setBoolean("hostin_log", false);
                    hostinLogIcon.setImageResource(R.drawable.bc2);
                } else {
                    PreferenceManagerLite.setBoolean("hostin_log", true);
                    hostinLogIcon.setImageResource(R.drawable.bc3);
                }
                break;
            case R.id.bse:
                // Shows the progress toast first, then asks LogManager to upload logs for the
                // current user id with the int argument 1; the next case differs only in passing
                // 0.
                ToastUtils.showToast(ActivityLibrary.this, "正在上传,请稍候...", true);
                LogManager.getInstance().uploadLog(UserUtilsLite.getUserId(), 1, true);
                break;
            case R.id.bsf:
                ToastUtils.showToast(ActivityLibrary.this, "正在上传,请稍候...", true);
                LogManager.getInstance().uploadLog(UserUtilsLite.getUserId(), 0, true);
                break;
            case R.id.azu:
                // Plain boolean toggle with default false, matching the read in onCreate.
                if (PreferenceManagerLite.getBoolean("huawei_nova5_repair", false)) {
                    PreferenceManagerLite.setBoolean("huawei_nova5_repair", false);
                    huaweiNova5RepairIcon.setImageResource(R.drawable.bc2);
                } else {
                    PreferenceManagerLite.setBoolean("huawei_nova5_repair", true);
                    huaweiNova5RepairIcon.setImageResource(R.drawable.bc3);
                }
                break;
        }

    }

    /**
     * Maps a resolution value to its label. For example, 504 selects the middle label, and a value
     * with no case leaves the text unchanged.
     */
    private void showResolutionLabel(int mRes) {
        switch (mRes) {
            case 360:
                resolutionText.setText("标清");
                break;
            case 504:
                resolutionText.setText("高清");
                break;
            case 720:
                resolutionText.setText("超清");
                break;
        }
    }

    /**
     * A new dialog is built for each tap. Its callback only refreshes the label, so this activity
     * stores no resolution itself; the onCreate label comes from PreferenceManager.getResolution.
     */
    private void showResolutionDialog() {
        ResolutionDialog dialog = new ResolutionDialog(ActivityLibrary.this);
        dialog.setOnSelectResolutionListener(new ResolutionDialog.OnSelectResolution() {
            @Override
            public void onSelectResolution(int res) {
                showResolutionLabel(res);
            }
        });
        dialog.show();
    }
}
