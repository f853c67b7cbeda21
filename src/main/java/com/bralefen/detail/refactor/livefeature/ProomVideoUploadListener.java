/*
 * Handles the video half of a video background change started by updatePRoomBackgroundVideo,
 * mirroring ProomImageUploadListener. It stores the video URL on the shared listener, sends the
 * background request if the image URL is already present, and reports each outcome to
 * onUploadStepFinished.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.ToastUtils;

class ProomVideoUploadListener implements UploadS3Manager.UploadS3Listener{
    final ProomDataChangeListener listener;
    final String defaultError;

    ProomVideoUploadListener(ProomDataChangeListener listener,String defaultError){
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
        listener.onUploadStepFinished();
    }

    @Override
    public void onSuccess(UploadS3Manager.UploadS3Task task) {
        if (task == null || task.getUrls() == null || TextUtils.isEmpty(task.getUrls().get(0))) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            listener.onUploadStepFinished();
            return;
        }
        listener.videoUrl = task.getUrls().get(0);
        // If the image finished first, this is the second report and the request goes out here;
        // otherwise the image side sends it. A missing room bean skips the request, but the step
        // still counts.
        if (!TextUtils.isEmpty(listener.imageUrl) && listener.owner.proomBean != null) {
            listener.modifyProomBackground(listener.owner.proomBean.prid, listener.imageUrl, listener.videoUrl);
        }
        listener.onUploadStepFinished();
    }
}
