// Stand-in for the app's camera video recorder (effect camera and encoder), which needs a camera
// and the media engine that can't be had here. startRecord tells the user recording is not
// available on this device and logs the request.
package com.bralefen.effvideo;

import android.app.Activity;
import android.widget.Toast;

import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

public class LocalVideoManager {
    public static void startRecord(Activity activity, boolean fromH5, String from, ArrayList<String> labels,
                                   String musicId, String faceUid, int mimic, int type, int count,
                                   boolean isEdit, boolean goFocus) {
        LivingLog.debug("LocalVideoManager", "record from=" + from + " labels=" + labels + " music=" + musicId);
        Toast.makeText(activity, "no camera recorder on this device", Toast.LENGTH_SHORT).show();
    }
}
