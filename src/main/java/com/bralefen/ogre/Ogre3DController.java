package com.bralefen.ogre;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.video_render.engine.TargetScreenSurface;

/**
 * Plays the room's 3D gifts and the blur effect on the room's screen surface. One gift plays at a
 * time; a gift that cannot play (disabled, no surface) ends at once, and a stopped or replaced
 * gift reports its end to its capture callback.
 */
public class Ogre3DController {
    private TargetScreenSurface surface;
    private boolean enabled = true;
    private boolean started;
    private RenderGiftInfo playing;
    private AnimCaptureCallback playingCapture;
    private EffectAnimCallback playingEffect;
    private boolean autoRotate;
    private GiftEffectModel blurModel;
    private boolean blurOn;

    public void setRenderSurface(TargetScreenSurface surface) {
        this.surface = surface;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stopGift();
            stopBlurEffect();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** autoRotate: the gift turns with the device (landscape game rooms). */
    public void playGift(RenderGiftInfo gift, EffectAnimCallback effectCallback, AnimCaptureCallback captureCallback,
                         boolean autoRotate) {
        stopGift();
        if (gift == null || !enabled || surface == null) {
            if (captureCallback != null) {
                captureCallback.onCaptureFinished();
            }
            return;
        }
        playing = gift;
        playingEffect = effectCallback;
        playingCapture = captureCallback;
        this.autoRotate = autoRotate;
    }

    public RenderGiftInfo getPlaying() {
        return playing;
    }

    /** The playing gift ends (its capture callback hears it). */
    public void stopGift() {
        AnimCaptureCallback capture = playingCapture;
        playing = null;
        playingCapture = null;
        playingEffect = null;
        if (capture != null) {
            capture.onCaptureFinished();
        }
    }

    /** Blurs the room behind an effect (blur true) or shows it sharp again. */
    public void playBlurEffect(GiftEffectModel model, EffectAnimCallback callback, boolean blur) {
        if (!enabled || surface == null) {
            return;
        }
        blurModel = model;
        blurOn = blur;
    }

    public void stopBlurEffect() {
        blurModel = null;
        blurOn = false;
    }

    public void onStart() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** A new room: nothing plays. */
    public void reset() {
        stopGift();
        stopBlurEffect();
    }

    public void onDestroy() {
        reset();
        surface = null;
        started = false;
    }
}
