/*
 * Receives the result of uploading a local cover image. With a usable first URL and a loaded room
 * bean, it starts the cover change request through ProomDataChangeListener.modifyProomCover.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.ToastUtils;

class ProomCoverUploadListener implements UploadS3Manager.UploadS3Listener{
    final ProomDataChangeListener listener;
    final String defaultError;

    ProomCoverUploadListener(ProomDataChangeListener listener, String defaultError){
        this.listener = listener;
        this.defaultError = defaultError;
    }

    @Override
    public void onProgress(long lastRateSize, long progress) {

    }

    @Override
    public void onFailed(int type, int taskId, String extra, String error) {
        String message = TextUtils.isEmpty(extra) ? defaultError : extra;
        ToastUtils.showToast(AppEnvLite.getContext(), message);
    }

    @Override
    public void onSuccess(UploadS3Manager.UploadS3Task task) {
        if(listener.owner.proomBean == null){
            return;
        }
        if (task == null || task.getUrls() == null || TextUtils.isEmpty(task.getUrls().get(0))){
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        // The room's prid is posted as room_id. The bean's current cover goes as old_cover and is
        // replaced only when ProomCoverModifyCallback gets a non-null reply.
        listener.modifyProomCover(listener.owner.proomBean.prid, listener.owner.proomBean.cover, task.getUrls().get(0));
    }
}
