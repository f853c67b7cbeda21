package com.bralefen.faceu;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.IWidget;

/**
 * Plays face (faceu) gift effects on the camera-effect widget of the room. Effects need a bound
 * widget and a running controller; one plays at a time. A face-engine error stops it.
 */
public class FaceuController {
    private IWidget widget;
    private TargetScreenSurface surface;
    private boolean initialized;
    private boolean running;
    private GiftEffectModel playing;
    private AnimCaptureCallback playingCapture;
    private int playingMode;
    private int playingPosition = -1;
    private int errors;

    public void init() {
        initialized = true;
    }

    public void bindWidget(IWidget widget, TargetScreenSurface surface) {
        this.widget = widget;
        this.surface = surface;
    }

    public void resume() {
        running = initialized && widget != null;
    }

    public boolean isRunning() {
        return running;
    }

    /** mode: how the effect is shown (the caller's effect mode). */
    public void playGift(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int mode) {
        finish();
        if (model == null || !running) {
            if (captureCallback != null) {
                captureCallback.onCaptureFinished();
            }
            return;
        }
        playing = model;
        playingCapture = captureCallback;
        playingMode = mode;
    }

    /** An effect pushed for a seat position of the room (-1: the whole screen). */
    public void playGiftEffect(GiftEffectModel model, int position) {
        finish();
        if (model != null && running) {
            playing = model;
            playingPosition = position;
        }
    }

    public void clearGiftEffect() {
        finish();
    }

    public GiftEffectModel getPlaying() {
        return playing;
    }

    /** The face engine failed: the effect stops and the controller waits for resume(). */
    public void onFaceuError() {
        errors++;
        finish();
        running = false;
    }

    public TargetScreenSurface getSurface() {
        return surface;
    }

    public void release() {
        finish();
        running = false;
        widget = null;
        surface = null;
    }

    private void finish() {
        AnimCaptureCallback capture = playingCapture;
        playing = null;
        playingCapture = null;
        playingPosition = -1;
        if (capture != null) {
            capture.onCaptureFinished();
        }
    }
}
