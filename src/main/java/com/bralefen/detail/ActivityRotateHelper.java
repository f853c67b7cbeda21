package com.bralefen.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns the live room with the device: while the room's video is landscape and the listener
 * allows it, holding the phone sideways turns the screen to landscape (and asks for the controls
 * to hide), holding it upright turns it back. Rotation can be locked for a while
 * (disableRotation) or switched off (setRotateEnabled).
 */
public class ActivityRotateHelper {

    public interface RotateListener {
        /** Whether the room's video is landscape; only such a room turns with the device. */
        boolean isLandscapeVideo();

        /** Whether the screen may turn now (not during a mic link). */
        boolean canHandleConfigChange();
    }

    private final Activity activity;
    private final OrientationEventListener sensor;
    private RotateListener listener;
    private boolean locked;
    private boolean enabled = true;
    private boolean controlHideRequested;
    private int lastOrientation;

    public ActivityRotateHelper(Activity activity) {
        this.activity = activity;
        lastOrientation = activity.getResources().getConfiguration().orientation;
        sensor = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDeviceTurned(degrees);
            }
        };
    }

    private void onDeviceTurned(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || locked || !enabled || listener == null
                || !listener.isLandscapeVideo() || !listener.canHandleConfigChange()) {
            return;
        }
        if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
            if (!isLandscape()) {
                controlHideRequested = true;
                activity.setRequestedOrientation(degrees < 180
                        ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (degrees < 30 || degrees > 330) {
            if (isLandscape()) {
                restore();
            }
        }
    }

    public void setRotateListener(RotateListener listener) {
        this.listener = listener;
        if (listener != null && sensor.canDetectOrientation()) {
            sensor.enable();
        } else {
            sensor.disable();
        }
    }

    /** The screen's orientation now (Configuration.ORIENTATION_...). */
    public int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the new configuration turned the screen since the last one seen. */
    public boolean isOrientationChanged(Configuration config) {
        boolean changed = config.orientation != lastOrientation;
        lastOrientation = config.orientation;
        return changed;
    }

    /** The last turn to landscape came from the device: the controls are to hide. */
    public boolean isControlHideRequested() {
        return controlHideRequested;
    }

    public boolean isLocked() {
        return locked;
    }

    public void disableRotation() {
        locked = true;
    }

    public void enableRotation() {
        locked = false;
    }

    public void setRotateEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Turns the screen to landscape (the room's enlarge button). */
    public void toLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back to portrait. */
    public void restore() {
        controlHideRequested = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** A new room: unlocked, enabled, nothing requested. */
    public void reset() {
        locked = false;
        enabled = true;
        controlHideRequested = false;
    }

    public void release() {
        sensor.disable();
        listener = null;
    }
}
