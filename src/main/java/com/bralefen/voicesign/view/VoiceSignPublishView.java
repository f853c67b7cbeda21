/*
 * A custom layout that drives a voice clip through record, preview and submit using an integer
 * state (0 idle, 1 recording, 2 or 4 recorded, 3 playing back). Taps on the main button move
 * between states, and applyState redraws the button background, hint, time label, progress ring
 * and side controls for each one. The audio work itself is handed to an AudioActionListener, while
 * callers report progress back through updateDuration, updateProgress, onRecordSuccess and
 * onRecordTooShort. A RecordStateChangeListener receives start, reset and upload events. The
 * toastVisible flag keeps state changes from hiding a timed inline tip, and a lazily created
 * dialog covers uploads.
 */
package com.bralefen.voicesign.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.baseui.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.CircleProgressBar;

public class VoiceSignPublishView extends RelativeLayout implements View.OnClickListener {

    /**
     * 0 idle, 1 recording, 2 and 4 recorded, 3 playing back the recording
     */
    private int state = 0;
    private TextView actionButton;
    private TextView hintText;
    private TextView toastText;
    private boolean toastVisible = false;
    private CircleProgressBar progressBar;
    private AudioActionListener actionListener;
    private LinearLayout leftControls = null;
    private TextView discardButton;
    private LinearLayout rightControls = null;
    private TextView submitButton;
    private TextView timeText;
    /**
     * Maximum recording length in milliseconds; it also becomes the progress ring's max while
     * recording.
     */
    private int maxDuration = 60000;
    private String maxDurationText = "";
    /**
     * Length of the current clip in milliseconds, written by updateDuration and cleared when a new
     * recording starts; during preview it becomes the ring's max.
     */
    private Long currentDuration = 0L;
    private String audioPath;
    private RecordUploadProgressDialog uploadDialog;

    private RecordStateChangeListener stateListener;

    PermissionManager permissionManager = new PermissionManager();

    public VoiceSignPublishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSignPublishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setActionListener(AudioActionListener listener) {
        actionListener = listener;
    }

    /**
     * 设置录制最大时长
     */
    public void setMaxDuration(int duration, String durationText) {
        // Only the ring is updated here; maxDurationText is kept for the text that
        // showMaxDurationTip displays.
        maxDuration = duration;
        maxDurationText = durationText;
        progressBar.setMax(duration);
    }

    public void setStateChangeListener(RecordStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Stores the value and then reconfigures every child view for it; a value other than 0 to 4 is
     * stored but leaves the views as they were. In each branch the inline tip is hidden only when
     * no timed tip is currently showing.
     */
    public void applyState(int state) {
        this.state = state;
        if (state == 0) { //普通状态
            timeText.setVisibility(View.INVISIBLE);
            timeText.setText("");
            actionButton.setBackgroundResource(R.drawable.F1);
            if (!toastVisible) {
                toastText.setVisibility(View.INVISIBLE);
            }
            hintText.setText("点击录制");
            progressBar.setMax(maxDuration);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            leftControls.setVisibility(View.GONE);
            rightControls.setVisibility(View.GONE);
        } else if (state == 1) { // 录制状态
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("");
            actionButton.setBackgroundResource(R.drawable.D1);
            if (!toastVisible) {
                toastText.setVisibility(View.INVISIBLE);
            }
            hintText.setText("点击完成");
            progressBar.setVisibility(View.VISIBLE);
            leftControls.setVisibility(View.GONE);
            rightControls.setVisibility(View.GONE);
        } else if (state == 2 || state == 4) { //录制结束状态
            timeText.setVisibility(View.VISIBLE);
            actionButton.setBackgroundResource(R.drawable.E1);
            leftControls.setVisibility(View.VISIBLE);
            rightControls.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            // Preview progress is measured against the clip itself, so a 12500 ms recording gives
            // the ring a max of 12500.
            progressBar.setMax(currentDuration.intValue());
            if (!toastVisible) {
                toastText.setVisibility(View.INVISIBLE);
            }
            hintText.setText("点击试听");
            updateDuration(currentDuration);
        } else if (state == 3) { //试听状态
            timeText.setVisibility(View.VISIBLE);
            actionButton.setBackgroundResource(R.drawable.D1);
            leftControls.setVisibility(View.VISIBLE);
            rightControls.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            if (!toastVisible) {
                toastText.setVisibility(View.INVISIBLE);
            }
            hintText.setText("点击停止");
        }
    }

    /**
     * Takes milliseconds, and a negative value is ignored so the last good length stays. The label
     * shows whole seconds, so 12500 is passed to formatSeconds as 12.
     */
    public void updateDuration(Long l) {
        if (l < 0) {
            return;
        }
        currentDuration = l;
        setProgress(l);
        timeText.setText(TimeUtils.formatSeconds(l / 1000));
    }

    /**
     * Setting toastVisible keeps applyState from hiding the tip, and the runnable clears the flag
     * and hides the tip 3000 ms later.
     */
    public void showMaxDurationTip() {
        toastText.setVisibility(View.VISIBLE);
        toastVisible = true;
        toastText.setText(StringUtilsLite.getString(R.string.D0, maxDurationText));
        toastText.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastVisible = false;
                toastText.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    public void stopPlayback() {
        if (actionListener != null) {
            actionListener.deleteRecord();
        }
    }

    /**
     * Requires a listener from setActionListener, because it is called without a null check.
     */
    private void startPlayback() {
        applyState(3);
        actionListener.startPlay();
    }

    private void setProgress(long position) {
        progressBar.setProgress((int) position);
    }

    /**
     * Recording starts only after RECORD_AUDIO is granted; if it is refused, onFail does nothing
     * and the view stays idle.
     */
    private void startRecording() {
        permissionManager.requestPermission(getContext(), "android.permission.RECORD_AUDIO", new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                applyState(1);
                // Cleared so the previous clip's length does not carry into the new recording's
                // preview.
                currentDuration = 0L;
                actionListener.startRecord();
                if (stateListener != null) {
                    stateListener.onRecordStart();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Moves to state 4, asks the listener to stop playback, then redraws the label and ring from
     * the stored length.
     */
    private void stopRecording() {
        applyState(4);
        actionListener.stopPlay();
        updateDuration(currentDuration);
    }

    /**
     * Delegates to the listener's finishRecord, and does nothing when no listener is set.
     */
    private void cancelRecording() {
        if (actionListener != null) {
            actionListener.finishRecord();
        }
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view, so the
        // returned view is searched for the parts.
        View view = LayoutInflater.from(context).inflate(R.layout.B0, this, true);
        actionButton = (TextView) view.findViewById(R.id.t);
        hintText = (TextView) view.findViewById(R.id.z3);
        toastText = (TextView) view.findViewById(R.id.A3);
        actionButton.setOnClickListener(this);
        progressBar = (CircleProgressBar) view.findViewById(R.id.a2);
        // This must come after progressBar is looked up, since setMaxDuration writes to the ring.
        setMaxDuration(60000, "60秒");
        leftControls = (LinearLayout) view.findViewById(R.id.t1);
        discardButton = (TextView) view.findViewById(R.id.y3);
        discardButton.setOnClickListener(this);
        rightControls = (LinearLayout) view.findViewById(R.id.u1);
        submitButton = (TextView) view.findViewById(R.id.B3);
        submitButton.setOnClickListener(this);
        timeText = (TextView) view.findViewById(R.id.C3);
    }

    /**
     * The main button works as a cycle: idle starts recording, recording cancels back to idle,
     * recorded starts playback (state 3), and playback stops into state 4.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.t == id) {
            if (state == 0) {
                startRecording();
            } else if (1 == state) {
                cancelRecording();
                applyState(0);
            } else if (2 == state || state == 4) {
                startPlayback();
                applyState(3);
            } else if (state == 3) {
                stopRecording();
                applyState(4);
            }
        } else if (R.id.y3 == id) {
            // Any running recording or playback is halted before the dialog appears. If the user
            // keeps the clip, the view stays where handleStop left it, which is state 0 after
            // recording and state 4 after playback.
            handleStop();
            CustomDialogNew cdn = new CustomDialogNew(getContext());
            cdn.setContentText("确认放弃当前录音吗？");
            cdn.tvContent.setTextColor(Color.parseColor("#666666"));
            cdn.setCancelText("考虑一下");
            cdn.tvCancel.setTextColor(Color.parseColor("#666666"));

            cdn.setConfirmText("放弃");
            cdn.setCanceledOnTouchOutside(false);
            cdn.showNegativeButton(true);
            cdn.showCloseButton(false);
            cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    // Confirming calls the listener's deleteRecord, returns the view to idle and
                    // tells the state listener to reset.
                    stopPlayback();
                    applyState(0);
                    if (stateListener != null) {
                        stateListener.onRecordReset();
                    }
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void Trigger(Object object) {

                }
            });
            cdn.show();
        } else if (R.id.B3 == id) {
            // Submitting needs a state listener; without one the tap does nothing.
            if (stateListener != null) {
                stopRecording();
                // Milliseconds are truncated to whole seconds, so a 12500 ms clip is uploaded with
                // a duration of 12.
                stateListener.onUpload(audioPath, (long) (int) (currentDuration / 1000));
            }
        }
    }


    /**
     * The dialog is hidden rather than dismissed, so showUploadDialog can show the same instance
     * again.
     */
    public void hideUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.hide();
        }
    }

    public interface RecordStateChangeListener {

        /**
         * 取消录制，重新录制
         */
        void onRecordReset();

        /**
         * 进入上传状态
         */
        void onUpload(String path, Long duration);

        void onRecordStart();
    }

    public void showPreviewState() {
        this.applyState(4);
    }

    public void updateProgress(int max, int progress) {
        // The ring's max changes only when max differs from the stored clip length. Progress
        // beyond max is dropped, so progress 31000 against a max of 30000 leaves the ring
        // unchanged.
        if (max != currentDuration) {
            progressBar.setMax(max);
        }
        if (progress <= max) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Keeps the path that the submit button later passes to onUpload; the displayed length is
     * whatever updateDuration last set.
     */
    public void onRecordSuccess(Long duration, String path) {
        applyState(2);
        this.audioPath = path;
        //录音成功
        ToastUtils.showToast(AppEnvLite.getContext(), "录制成功", false);
    }

    /**
     * Returns to idle, shows a system toast, and forces the inline tip visible for 3000 ms before
     * notifying the state listener.
     */
    public void onRecordTooShort() {
        applyState(0);
        ToastUtils.showToast(AppEnvLite.getContext(), "录制时长不能小于5s", false);
        toastVisible = true;
        toastText.setVisibility(VISIBLE);
        toastText.setText("录制时长不能小于5s");
        toastText.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastVisible = false;
                toastText.setVisibility(View.INVISIBLE);
            }
        }, 3000);
        if (stateListener != null) {
            stateListener.onRecordReset();
        }
    }

    /**
     * Takes whole seconds, unlike updateDuration, which takes milliseconds; zero or a negative
     * value clears the label.
     */
    public void setTimeText(int time) {
        if (time <= 0) {
            timeText.setText("");
            return;
        }
        timeText.setText(TimeUtils.formatSeconds(time));
    }

    /**
     * The dialog is created once, made non-cancelable on outside touch, and reused on later calls.
     */
    public void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new RecordUploadProgressDialog(getContext());
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getState() {
        return state;
    }

    /**
     * Cancels a recording back to idle or stops playback into state 4; any other state is left
     * unchanged.
     */
    public void stopCurrentAction() {
        if (state == 1) {
            cancelRecording();
            applyState(0);
        } else if (state == 3) {
            stopRecording();
            applyState(4);
        }
    }

    /**
     * True for any state of 2 or more, which includes playback (3).
     */
    public boolean isCompleted() {
        return state >= 2;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean isNotRecording() {
        return state != 1;
    }

    /**
     * True for any state of 1 or more, which covers every documented state except idle.
     */
    public boolean isActive() {
        return state >= 2 || state == 1;
    }

    /**
     * True only in state 3, the playback state.
     */
    public boolean isRecording() {
        return state == 3;
    }

    public boolean isStarting() {
        return state == 1;
    }

    /**
     * showUploadDialog must have run first, because uploadDialog is used here without a null
     * check.
     */
    public void onUploadFailed() {
        uploadDialog.hide();
        ToastUtils.showToast(AppEnvLite.getContext(), "上传失败，请稍后重试");
    }

    public void handleStop() {
        stopCurrentAction();
    }

    public void handleClose() {
        stopCurrentAction();
    }
}
