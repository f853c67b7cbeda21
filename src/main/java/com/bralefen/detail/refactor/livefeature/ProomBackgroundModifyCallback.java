/*
 * Handles the reply to a background change request from
 * ProomDataChangeListener.modifyProomBackground, which serves both plain image backgrounds and
 * image-plus-video backgrounds. On a non-null result it writes the sent image and video URLs into
 * the room bean. It then updates the settings dialog twice: first with the sent image, then with
 * the background value the server returned.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.CustomBackgroundResultBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

class ProomBackgroundModifyCallback implements ModelRequestListener<CustomBackgroundResultBean>{
    final ProomDataChangeListener listener;
    final String defaultError;
    final String background;
    final String backgroundVideo;

    /**
     * backgroundVideo is null when the change came through modifyProomBackgroundImage, so a plain
     * image change also clears the bean's stored background_video.
     */
    ProomBackgroundModifyCallback(ProomDataChangeListener listener, String defaultError, String background, String backgroundVideo){
        this.listener = listener;
        this.defaultError = defaultError;
        this.background = background;
        this.backgroundVideo = backgroundVideo;
    }

    @Override
    public void onFailure(HttpError error, int type, String extra, CustomBackgroundResultBean bean) {
        LivingLog.log("LivePRoomNew", "---modifyProomBackground---errno=" + type + ",msg=" + extra);
        String message = TextUtils.isEmpty(extra) ? defaultError : extra;
        ToastUtils.showToast(AppEnvLite.getContext(), message);
    }

    @Override
    public void onResponse(CustomBackgroundResultBean result) {
        // A reply that arrives after the bean or the dialog is gone is dropped without a toast,
        // including a null reply.
        if (listener.owner.proomBean == null || listener.owner.settingDialog == null) return;

        if (result == null) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }

        listener.owner.proomBean.background = background;
        listener.owner.proomBean.background_video = backgroundVideo;

        listener.owner.settingDialog.setBackground(background);
        if (listener.owner.settingDialog != null) {
            listener.owner.settingDialog.updateBackground(result.getBackground());
        }

        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bs9));
    }

    @Override
    public void onAsyncResponse(CustomBackgroundResultBean baseBean) {

    }
}
