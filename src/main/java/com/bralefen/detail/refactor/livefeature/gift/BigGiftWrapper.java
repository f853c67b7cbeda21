package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.video_render.engine.TargetScreenSurface;

/**
 * Plays a room's big gifts through its listener (the room overlay), which hands them to the
 * renderer on the room's screen surface.
 */
public class BigGiftWrapper {

    public interface BigGiftWrapperListener {
        TargetScreenSurface getTargetScreenSurface();

        void showBigGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);

        void showBigGiftLayered(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);

        void showBigGiftCaptured(RenderGiftInfo renderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);

        /** A gift finished showing: the listener may take a snapshot of it. */
        void checkGiftSnapshot();

        void showEffectModel(GiftEffectModel model, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int realAvailableHeight);
    }
}
