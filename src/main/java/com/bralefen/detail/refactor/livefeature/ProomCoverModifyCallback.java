/*
 * Handles the reply to a cover change request built by ProomDataChangeListener.modifyProomCover. A
 * non-null reply stores newCover in the room bean and the dialog, shows the success string and
 * writes a log entry. A failure shows the server's text, or the default message when that text is
 * empty.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;
import com.lidroid.xutils.BaseBean;

class ProomCoverModifyCallback implements ModelRequestListener<BaseBean>{
    final ProomDataChangeListener listener;
    final String defaultError;
    final String newCover;

    ProomCoverModifyCallback(ProomDataChangeListener listener,String defaultError,String newCover){
        this.listener = listener;
        this.defaultError = defaultError;
        this.newCover = newCover;
    }

    @Override
    public void onFailure(HttpError error, int type, String extra, BaseBean baseBean) {
        String message = TextUtils.isEmpty(extra) ? defaultError : extra;
        ToastUtils.showToast(AppEnvLite.getContext(), message);
    }

    @Override
    public void onResponse(BaseBean baseBean) {
        // This check runs before the null-reply check, so a missing bean or dialog silences even
        // the error toast.
        if (listener.owner.proomBean == null || listener.owner.settingDialog == null) return;
        if (baseBean == null) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        listener.owner.proomBean.cover = newCover;
        listener.owner.settingDialog.setCover(newCover);
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bsi));
        // Together with the log lines in modifyProomCover and updatePRoomCover, this lets the log
        // file trace a cover change from local path to applied URL.
        LogManager.getInstance().writeLog("ProomCover:modifyProomCover:Success");
    }

    @Override
    public void onAsyncResponse(BaseBean baseBean) {

    }
}
