package com.bralefen.bean;

import android.graphics.Bitmap;

import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.proom.ProomFrameDownloader;
import com.bralefen.utils.JobWorker;

/**
 * The pictures of a user's equipped avatar borders.
 */
public class AuthorBeanHelper {

    /**
     * The picture of the avatar border (live rooms), if the configuration knows it and it has been
     * downloaded; else null.
     */
    public static Bitmap getAvatarFrame(EquipmentsBean equipments) {
        return equipments == null || equipments.activity == null ? null : cached(equipments.activity.border);
    }

    /**
     * The same for the voice-room border.
     */
    public static Bitmap getVoiceRoomAvatarFrame(EquipmentsBean equipments) {
        return equipments == null || equipments.activity == null ? null : cached(equipments.activity.border_voice);
    }

    /**
     * Downloads the user's border pictures not yet in the cache, for the next time they are shown.
     */
    public static void preloadAvatarFrames(AuchorBean bean) {
        if (bean == null || bean.equipments == null || bean.equipments.activity == null) {
            return;
        }
        for (ActivityItemBean item : new ActivityItemBean[]{bean.equipments.activity.border, bean.equipments.activity.border_voice}) {
            final String url = imageOf(item);
            if (url != null) {
                JobWorker.submit_IO(new Runnable() {
                    @Override
                    public void run() {
                        ProomFrameDownloader.getInstance().download(url);
                    }
                });
            }
        }
    }

    private static Bitmap cached(ActivityItemBean item) {
        String url = imageOf(item);
        return url == null ? null : ProomFrameDownloader.getInstance().cachedBitmap(url);
    }

    private static String imageOf(ActivityItemBean item) {
        if (item == null) {
            return null;
        }
        EquipmentProperty property = LaShouBaseManager.getInstance().getEquipmentProperty(item.id);
        return property == null ? null : property.image;
    }
}
