/*
 * Handles the server's reply to an avatar change request built by
 * ProomDataChangeListener.modifyProomAvatar. Only a non-null reply copies the new avatar URL into
 * the owner's room bean and settings dialog. A failure shows the server's extra text, or the
 * default message when that text is empty.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;
import com.lidroid.xutils.BaseBean;

class ProomAvatarModifyCallback implements ModelRequestListener<BaseBean>{
    final ProomDataChangeListener listener;
    final String defaultError;
    final String newAvatar;
    /**
     * newAvatar is the uploaded URL that was posted as new_avatar, so onResponse applies the same
     * value the server received.
     */
    ProomAvatarModifyCallback(ProomDataChangeListener listener,String defaultError,String newAvatar){
        this.listener = listener;
        this.defaultError = defaultError;
        this.newAvatar = newAvatar;
    }
    @Override
    public void onFailure(HttpError error, int type, String extra, BaseBean baseBean) {
        String message = TextUtils.isEmpty(extra) ? defaultError : extra;
        ToastUtils.showToast(AppEnvLite.getContext(), message);
    }

    @Override
    public void onResponse(BaseBean baseBean) {
        // A reply that arrives after the room bean or the dialog is gone is dropped without any
        // toast, even when it is null.
        if (listener.owner.proomBean == null || listener.owner.settingDialog == null) return;
        if (baseBean == null) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }

        listener.owner.proomBean.avatar = newAvatar;
        listener.owner.settingDialog.setAvatar(newAvatar);
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bs7));
    }

    @Override
    public void onAsyncResponse(BaseBean baseBean) {

    }
}
