/*
 * Plays a voice signature clip and animates its indicator. When the VoiceDealingManager reports a
 * successful load with a non-empty path, playAudio posts a VoicePlayViewCloseEvent on the global
 * bus and starts the VoiceSignAudioPlayer. Once the player is prepared, Lottie frames 0 to 4 play
 * as an intro, and frames 5 to 35 then repeat. Completion or stopIfPlaying reverses the animation
 * toward frame 0, restores the idle icon and resets the label to the signature's duration.
 * isPlaying is shared by the animation listener and the reset paths.
 */
package com.bralefen.voicesign.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.baseui.R;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.voice.VoiceDealingManager;
import com.bralefen.voice.VoicePlayViewCloseEvent;

public class VoiceSignTipsView extends LinearLayout {

    private static final String TAG = VoiceSignTipsView.class.getSimpleName();

    private Context context;

    private View rootView;

    private LottieAnimationView lottieView;

    private ImageView iconView;

    private TextView durationText;

    private VoiceSignatureBean voiceSignature;

    /**
     * Set when the player is prepared and when the intro starts; cleared by every reset path. The
     * loop in startAnimation switches only while it is true.
     */
    private boolean isPlaying = false;

    private VoiceDealingManager dealingManager = new VoiceDealingManager();

    private VoiceSignAudioPlayer audioPlayer = new VoiceSignAudioPlayer();

    /**
     * True from onLoadStart until onLoadResult, whether or not the load succeeded.
     */
    private boolean isLoading;

    public VoiceSignTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.D0, this);
        lottieView = rootView.findViewById(R.id.c);
        iconView = rootView.findViewById(R.id.i1);
        durationText = rootView.findViewById(R.id.w3);
        durationText.setTypeface(GlobalFunctionsLite.getTypeface());
        // Playback starts only on success with a non-empty path, and isLoading is cleared for
        // every result.
        dealingManager.setAudioLoadListener(new VoiceDealingManager.AudioLoadListener() {
            @Override
            public void onLoadResult(boolean success, int errorCode, String errorMessage, String audioPath) {
                if (success) {
                    if (!TextUtils.isEmpty(audioPath)) {
                        playAudio(audioPath);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onLoadStart() {
                isLoading = true;
            }
        });


    }

    /**
     * Stops the player, runs the reverse animation and restores the label from the stored
     * signature when one is set.
     */
    private void resetPlayback() {
        isPlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        resetAnimation();
        if (voiceSignature != null) {
            durationText.setText((int)voiceSignature.duration + "s");
        }
    }

    /**
     * Does nothing unless audio is playing.
     */
    public void stopIfPlaying() {
        if (isPlaying) {
            resetPlayback();
        }
    }

    public VoiceSignTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Cancels any running animation and plays frames 0 to 4 once at normal speed. All earlier
     * update listeners are removed first, so only one listener watches for the switch to the loop.
     */
    private void startAnimation() {
        iconView.setImageResource(R.drawable.B1);
        isPlaying = true;
        lottieView.cancelAnimation();
        lottieView.setMinAndMaxFrame(0, 4);
        lottieView.setSpeed(1f);
        lottieView.setFrame(0);
        lottieView.setRepeatCount(0);
        lottieView.playAnimation();
        lottieView.removeAllUpdateListeners();
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                LivingLog.debug(TAG, "fraction " + fraction + "focus.getFrame() " + lottieView.getFrame());
                // after the intro frames, loop the remaining frames
                if (isPlaying && lottieView.getFrame() == 4) {
                    LivingLog.debug(TAG, "fraction == 1f");
                    // After the range moves to 5 to 35, the frame never equals 4 again, so this
                    // branch runs once per start.
                    lottieView.setMinAndMaxFrame(5, 35);
                    lottieView.setRepeatCount(ValueAnimator.INFINITE);
                    lottieView.playAnimation();
                }
            }
        });
    }

    /**
     * Ignores an empty path. The event is posted before playback begins, and the label shows the
     * player's reported total time.
     */
    private void playAudio(String audioPath) {
        if (!TextUtils.isEmpty(audioPath)) {
            EventBusManager.getInstance().getGlobalBus().post(new VoicePlayViewCloseEvent());
            audioPlayer.play(audioPath);
            audioPlayer.setPlayListener(new PlayListerner() {
                @Override
                public void onPlayTime(int totalTime) {
                    durationText.setText(totalTime + "s");
                }

                @Override
                public void onProgress(int position, int duration) {

                }
            });
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetAnimation();
                    isPlaying = false;
                    if (voiceSignature != null) {
                        durationText.setText((int)voiceSignature.duration + "s");
                    }
                }
            });
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The animation waits for preparation, so the indicator does not move before
                    // audio is ready.
                    startAnimation();
                    isPlaying = true;
                }
            });
        }
    }

    /**
     * Restores the idle icon and clears isPlaying, then plays frames 4 down to 0 once at speed -1,
     * undoing the intro animation.
     */
    private void resetAnimation() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.C1);
        }
        isPlaying = false;
        if (lottieView != null) {
            // Returns early when getFrame() reports 0. The icon and isPlaying have already been reset by
            // this point.
            if (lottieView.getFrame() == 0) {
                return;
            }
            lottieView.cancelAnimation();
            lottieView.setMinAndMaxFrame(0, 4);
            lottieView.setFrame(4);
            lottieView.setSpeed(-1);
            lottieView.playAnimation();
            lottieView.setRepeatCount(0);
        }
    }

}
