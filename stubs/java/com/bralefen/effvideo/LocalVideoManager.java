// Stand-in for the app's camera video recorder (effect camera and encoder), which needs a camera
// and the media engine that can't be had here. startRecord tells the user recording is not
// available on this device and logs the request.
package com.bralefen.effvideo;

import android.app.Activity;
import android.widget.Toast;

import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

public class LocalVideoManager {
    /**
     * Local video is off where the cloud setting "local_video_disabled" says so.
     */
    public static boolean isDisabled() {
        return com.bralefen.manager.PreferenceManagerLite.getBoolean("local_video_disabled", false);
    }

    /**
     * Lets the user pick one of the device's videos with the system picker.
     */
    public static void openLocalVideo(Activity activity) {
        if (activity == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivity(android.content.Intent.createChooser(intent, null));
        } catch (android.content.ActivityNotFoundException e) {
            // No app on the device offers videos.
        }
    }

    public static void startRecord(Activity activity, boolean fromH5, String from, ArrayList<String> labels,
                                   String musicId, String faceUid, int mimic, int type, int count,
                                   boolean isEdit, boolean goFocus) {
        LivingLog.debug("LocalVideoManager", "record from=" + from + " labels=" + labels + " music=" + musicId);
        Toast.makeText(activity, "no camera recorder on this device", Toast.LENGTH_SHORT).show();
    }
}
