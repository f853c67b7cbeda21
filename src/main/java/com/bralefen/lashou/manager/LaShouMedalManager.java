package com.bralefen.lashou.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomFrameDownloader;
import com.bralefen.utils.JobWorker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tuHao (nobility) medals shown beside avatars. Their pictures are named by the setting
 * "lashou_medal_list", a JSON object from the medal level ("3") or voice-room medal level
 * ("voice_3") to the picture's url; pictures are downloaded into the cache on first use.
 */
public class LaShouMedalManager {
    private static final String KEY_MEDALS = "lashou_medal_list";
    private static final LaShouMedalManager INSTANCE = new LaShouMedalManager();

    public static LaShouMedalManager getInstance() {
        return INSTANCE;
    }

    /**
     * The medal of tuHaoLevel for live rooms; null when the level has no medal or its picture is
     * not downloaded yet (then, with download set, it is fetched for next time).
     */
    public Bitmap getMedalBitmap(AuchorBean bean, int verifiedType, int tuHaoLevel, boolean download) {
        return medal(String.valueOf(tuHaoLevel), tuHaoLevel, download);
    }

    /**
     * The same for voice rooms.
     */
    public Bitmap getVoiceRoomMedalBitmap(AuchorBean bean, int verifiedType, int tuHaoLevel, boolean download) {
        return medal("voice_" + tuHaoLevel, tuHaoLevel, download);
    }

    private Bitmap medal(String key, int tuHaoLevel, boolean download) {
        if (tuHaoLevel <= 0) {
            return null;
        }
        final String url = medalUrl(key);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = ProomFrameDownloader.getInstance().cachedBitmap(url);
        if (bitmap == null && download) {
            JobWorker.submit_IO(new Runnable() {
                @Override
                public void run() {
                    ProomFrameDownloader.getInstance().download(url);
                }
            });
        }
        return bitmap;
    }

    private static String medalUrl(String key) {
        String json = PreferenceManagerLite.getString(KEY_MEDALS, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
