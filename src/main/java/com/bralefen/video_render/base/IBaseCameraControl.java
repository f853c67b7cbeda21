package com.bralefen.video_render.base;

/**
 * Control of the camera behind a camera source: switching between front and back.
 */
public interface IBaseCameraControl {

    void switchCamera(ISwitchCamemaListener listener);

    interface ISwitchCamemaListener {
        /**
         * @param front true when the front camera is now in use
         */
        void onSwitched(boolean front);
    }
}
