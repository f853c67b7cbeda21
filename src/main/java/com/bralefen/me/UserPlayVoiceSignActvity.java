/*
 * Plays back a VoiceSignatureBean passed in the launching intent and lets the user delete it.
 * Tapping the play area either stops playback or plays the bean's URL. The file comes from a local
 * cache when it exists, or otherwise from a download whose result arrives through the load
 * listener set in onCreate. The click handlers, the player callbacks and the animation helpers all
 * share the playing, wasPlaying and loading flags, and the animation runs a short intro before it
 * loops. Deleting goes through a confirm dialog that pauses playback, then a server request whose
 * success sets a result and updates VoiceSignatureManager.
 */
package com.bralefen.me;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.network.HttpConstant;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.voice.VoiceDealingManager;
import com.bralefen.voicesign.view.PlayListerner;
import com.bralefen.voicesign.view.VoiceSignAudioPlayer;
import com.kailin.yohoo.R;

import java.io.File;

import org.json.JSONObject;

public class UserPlayVoiceSignActvity extends BaseFragmentActivity implements View.OnClickListener {

    private final static String TAG = UserPlayVoiceSignActvity.class.getSimpleName();

    private TopBarView topBar;
    private LottieAnimationView animationView;
    private TextView deleteButton;
    private ImageView playIcon;
    private RelativeLayout playLayout;
    private TextView durationText;

    /**
     * Set true by startAnimation() and the player's prepared callback, and cleared by completion,
     * stopPlayback() and resetAnimation(); the play-area tap uses it to choose between stopping
     * and starting.
     */
    private boolean playing = false;

    /**
     * Snapshot of playing taken when the delete dialog opens, so Cancel knows whether to resume;
     * completion and stopPlayback() clear it.
     */
    private boolean wasPlaying = false;

    private VoiceSignatureBean voiceSignature;

    /**
     * Kept so a delete tap while the dialog is already showing is ignored instead of opening a
     * second dialog.
     */
    private CustomDialogNew dialog;

    private VoiceDealingManager voiceDealingManager;

    /**
     * One player instance is reused for every play, pause, resume and stop on this screen.
     */
    private VoiceSignAudioPlayer audioPlayer = new VoiceSignAudioPlayer();

    /**
     * Read from the "isSchema" extra in onCreate; when true, a successful delete opens the
     * recording screen with the same flag before this one finishes.
     */
    private boolean fromSchema = false;

    /**
     * True between the download's start and result callbacks; playVoice refuses to start a second
     * download while it is set.
     */
    private boolean loading = false;

    /**
     * The update listener currently attached to animationView, kept so it can be removed before a
     * new one is added and when the animation resets.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg);

        topBar = (TopBarView) findViewById(R.id.d4);
        topBar.setBackgroundColor(getResources().getColor(R.color.a6a));
        topBar.titleView.setText("\u8bed\u97f3\u7b7e\u540d");
        topBar.titleView.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha100));
        topBar.titleView.setTextSize(18f);
        topBar.rightButton.setVisibility(View.GONE);
        topBar.e.setVisibility(View.GONE);

        Drawable leftImage = getResources().getDrawable(R.drawable.aql);
        leftImage.setBounds(0, 0, 60, 60);//必须设置图片大小，否则不显示
        topBar.backButton.setCompoundDrawables(leftImage, null, null, null);

        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topBar.g.setImageResource(R.drawable.aw9);
        topBar.g.setVisibility(View.VISIBLE);
        topBar.g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening help also stops playback, which resets the icon, animation and duration
                // label.
                UserRecordVoiceSignHelpActivity.start(UserPlayVoiceSignActvity.this);
                stopPlayback();
            }
        });

        animationView = (LottieAnimationView) findViewById(R.id.g7);
        deleteButton = (TextView) findViewById(R.id.dj7);
        deleteButton.setOnClickListener(this);

        playIcon = (ImageView) findViewById(R.id.b_u);
        playLayout = (RelativeLayout) findViewById(R.id.cm5);
        playLayout.setOnClickListener(this);
        durationText = (TextView) findViewById(R.id.dr7);

        // The bean is optional: without it the duration label keeps its layout text, the play tap
        // returns at once and confirming delete sends no request.
        Intent intent = getIntent();
        if (intent != null) {
            voiceSignature = intent.getParcelableExtra("voiceSignature");
            if (voiceSignature != null) {
                // The duration is cast to int and shown with an "s" suffix, e.g. 12 becomes "12s";
                // the same text is restored whenever playback ends.
                durationText.setText(((int)voiceSignature.duration) + "s");
            }
        }

        voiceDealingManager = new VoiceDealingManager();
        // A successful result with a non-empty local path starts playback; loading is cleared on
        // success and failure alike, so a later tap can retry.
        voiceDealingManager.setAudioLoadListener(new VoiceDealingManager.AudioLoadListener() {
            @Override
            public void onLoadStart() {
                loading = true;
            }

            @Override
            public void onLoadResult(boolean success, int messageid, String url, String localFile) {
                if (success) {
                    if (!TextUtils.isEmpty(localFile)) {
                        preparePlayer(localFile);
                    }
                }
                loading = false;
            }
        });

        // Any exception while reading the extra is printed and fromSchema stays false.
        try {
            if (getIntent() != null) {
                fromSchema = getIntent().getBooleanExtra("isSchema", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the URL to its cache path and plays that file if it exists. Otherwise it downloads into
     * that same path, so the next play finds it cached. With no network, or while a download is
     * already running, it shows a toast and returns without playing.
     */
    private void playVoice(String url) {
        String localFile = VoiceDealingManager.cacheFilePath(url);
        if (new File(localFile).exists()) {
            preparePlayer(localFile);
        } else {
            if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.csq);
                return;
            }
            if (loading) {
                ToastUtils.showToast(AppEnvLite.getContext(), "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", true);
                return;
            }
            voiceDealingManager.download(-1, url, localFile);
        }
    }

    /**
     * Starts the player on the file and then attaches its callbacks. Time updates rewrite the
     * duration label. Completion restores the idle icon, both flags and the stored duration. The
     * prepared callback starts the animation and marks playback as running. An empty path does
     * nothing.
     */
    private void preparePlayer(String localFile) {
        if (!TextUtils.isEmpty(localFile)) {
            audioPlayer.play(localFile);
            audioPlayer.setPlayListener(new PlayListerner() {
                @Override
                public void onPlayTime(int duration) {
                    durationText.setText(duration + "s");
                }

                @Override
                public void onProgress(int progress, int duration) {

                }
            });
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetAnimation();
                    playing = false;
                    wasPlaying = false;
                    if (voiceSignature != null) {
                        durationText.setText(((int)voiceSignature.duration) + "s");
                    }
                }
            });
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startAnimation();
                    playing = true;
                }
            });
        }
    }

    /**
     * Returns the screen to idle: clears both flags, stops the player, rewinds the animation and
     * restores the stored duration text. It is called on the play-area tap while playing, from
     * help, and from onStop.
     */
    private void stopPlayback() {
        playing = false;
        wasPlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        resetAnimation();
        if (voiceSignature != null) {
            durationText.setText(((int)voiceSignature.duration) + "s");
        }
    }

    /**
     * Plays frames 0 to 4 once as an intro. The update listener then switches to looping frames 5
     * to 35 with repeat count -1 once frame 4 is reached. Any previous listener is removed first,
     * so only one listener makes the switch.
     */
    private void startAnimation() {
        playIcon.setImageResource(R.drawable.cge);
        playing = true;
        animationView.cancelAnimation();
        animationView.setMinAndMaxFrame(0, 4);
        animationView.setSpeed(1f);
        animationView.setFrame(0);
        animationView.setRepeatCount(0);
        animationView.playAnimation();
        if (updateListener != null) {
            animationView.removeUpdateListener(updateListener);
        }
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                LivingLog.e(TAG, "fraction " + fraction + "focus.getFrame() " + animationView.getFrame());
                // Checked on every update; frame 4 lies outside the 5–35 loop range, so it does
                // not fire again while looping.
                if (animationView.getFrame() == 4) {
                    LivingLog.e(TAG, "fraction == 1f");
                    animationView.setMinAndMaxFrame(5, 35);
                    animationView.setRepeatCount(-1);
                    animationView.playAnimation();
                }
            }
        };
        animationView.addAnimatorUpdateListener(updateListener);
    }

    /**
     * Shows the idle icon and plays the intro backwards from frame 4 to 0. The update listener is
     * removed first, because passing frame 4 on the way back would otherwise restart the loop. If
     * the animation already sits at frame 0, nothing is replayed.
     */
    private void resetAnimation() {
        playIcon.setImageResource(R.drawable.cgf);
        playing = false;
        if (animationView != null) {
            if (updateListener != null) {
                animationView.removeUpdateListener(updateListener);
                updateListener = null;
            }
            if (animationView.getFrame() == 0) {
                return;
            }
            animationView.cancelAnimation();
            // Narrowing to 0–4 before setFrame(4) moves a loop frame such as 20 straight to the
            // end of the intro, and speed -1 runs it back to 0.
            animationView.setMinAndMaxFrame(0, 4);
            animationView.setFrame(4);
            animationView.setSpeed(-1f);
            animationView.playAnimation();
            animationView.setRepeatCount(0);
        }
    }

    /**
     * Posts the signature id. On errno 0 it sets a -1 (Activity.RESULT_OK) result carrying
     * "deleteVoiceSignature", opens the recording screen when fromSchema is set, finishes, and
     * gives the stored signature status 0. A transport failure, a nonzero errno or a parse error
     * each show the same failure toast and leave the screen open.
     */
    private void deleteVoiceSign(int id) {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject extra) {
                ToastUtils.showToast(AppEnvLite.getContext(), "\u5220\u9664\u5931\u8d25");
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int errno = response.getInt("errno");
                    // getString throws when "errmsg" is absent; that lands in the catch and shows
                    // the failure toast even when errno is 0.
                    response.getString("errmsg");

                    if (errno == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("deleteVoiceSignature", true);
                        // The result is set before finish() so the caller receives it.
                        setResult(-1, intent);
                        if (fromSchema) {
                            Intent recordIntent = new Intent(UserPlayVoiceSignActvity.this, UserRecordVoiceSignActivity.class);
                            recordIntent.putExtra("isSchema", true);
                            startActivityForResult(recordIntent, 1011);
                        }
                        finish();

                        // The stored bean is kept and only given status 0, so its other fields
                        // stay readable through VoiceSignatureManager.
                        if (VoiceSignatureManager.getVoiceSignature() != null) {
                            VoiceSignatureBean voiceSignatureBean = VoiceSignatureManager.getVoiceSignature();
                            voiceSignatureBean.status = 0;
                            VoiceSignatureManager.setVoiceSignature(voiceSignatureBean);
                        }
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), "\u5220\u9664\u5931\u8d25");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "\u5220\u9664\u5931\u8d25");
                }
            }
        };
        HttpRequest request = new JsonRequest(1, HttpConstant.VoiceSign.c, listener);
        request.addPostParameter("id", "" + id);

        HttpClient.addRequest(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The play area toggles: while playing it stops, otherwise it starts playback of the
        // bean's URL.
        if (R.id.cm5 == id) {
            if (playing) {
                stopPlayback();
            } else {
                // Play voice
                if (voiceSignature == null || TextUtils.isEmpty(voiceSignature.url)) {
                    return;
                }
                playVoice(voiceSignature.url);
            }

        } else if (R.id.dj7 == id) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new CustomDialogNew(this);
            dialog.setContentText("\u786e\u8ba4\u5220\u9664\u5f53\u524d\u5f55\u97f3\u5417\uff1f");
            dialog.tvContent.setTextColor(Color.parseColor("#666666"));
            dialog.setCancelText("\u8003\u8651\u4e00\u4e0b");
            dialog.tvCancel.setTextColor(Color.parseColor("#666666"));
            dialog.setConfirmText("\u786e\u8ba4");
            dialog.setCanceledOnTouchOutside(false);
            dialog.showNegativeButton(true);
            dialog.showCloseButton(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    // Confirming with no bean sends nothing, and the dialog still closes.
                    if (voiceSignature != null) {
                        deleteVoiceSign(voiceSignature.id);
                    }
                }

                @Override
                public void Trigger(Object data) {

                }

                @Override
                public void onClickCancel() {
                    // Resumes and restarts the animation only if playback was running when the
                    // dialog opened; startAnimation() sets playing back to true.
                    if (wasPlaying) {
                        audioPlayer.resume();
                        startAnimation();
                    }
                }

                @Override
                public void onBackPressed() {
                    // Back on the dialog dismisses it and is handled the same as Cancel.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    onClickCancel();
                }
            });

            // Order matters: playing must be captured before resetAnimation() clears it, or Cancel
            // could never resume. The player is paused rather than stopped so Cancel continues
            // from the same position.
            wasPlaying = playing;
            dialog.show();
            resetAnimation();
            audioPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        // Stops audio once the screen is no longer visible and resets the flags and animation, so
        // a return starts idle.
        super.onStop();
        stopPlayback();
    }
}
