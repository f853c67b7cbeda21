/*
 * Reacts to room settings edits that arrive through the OnPRoomDataChangeListener interface and
 * turns each into an upload followed by a server request. For an avatar, a cover or a still
 * background, a local file is checked and uploaded through owner.uploadManager. The matching
 * upload listener then calls modifyProomAvatar, modifyProomCover or modifyProomBackgroundImage,
 * and the reply callbacks update owner.proomBean and owner.settingDialog. A video background
 * uploads the video and its still image at the same time; both listeners share videoUrl, imageUrl
 * and finishedCount here, and whichever succeeds second sends the request. Name changes are
 * applied locally without a request.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

import java.io.File;

class ProomDataChangeListener implements LiveStateBean.OnPRoomDataChangeListener {
    final LivePRoomNew owner;
    /**
     * videoUrl and imageUrl hold the uploaded URLs of the current video background until both
     * uploads have reported. finishedCount counts those reports, whether success or failure, from
     * 0 up to 2.
     */
    String videoUrl;
    String imageUrl;
    int finishedCount;

    ProomDataChangeListener(LivePRoomNew context) {
        this.owner = context;
        this.videoUrl = null;
        this.imageUrl = null;
        this.finishedCount = 0;
    }

    /**
     * prid is posted as room_id. Only new_avatar is kept by the callback, and it is applied only
     * on a non-null reply.
     */
    final void modifyProomAvatar(String prid, String old_avatar, String new_avatar) {
        String defaultError = StringUtils.getString(R.string.bs8);
        ProomAvatarModifyCallback callback = new ProomAvatarModifyCallback(this,defaultError,new_avatar);
        HttpRequest tempRequest = new ModelRequest<>(1,
                HttpConstant.Proom.MODIFY_AVATAR, callback);
        tempRequest.addPostParameter("room_id", prid);
        tempRequest.addPostParameter("old_avatar", old_avatar);
        tempRequest.addPostParameter("new_avatar", new_avatar);
        HttpClient.addRequest(tempRequest);
    }
    /**
     * Passing a null video leaves out the video parameter, and on success it clears
     * background_video in the bean.
     */
    final void modifyProomBackgroundImage(String prid, String background) {
        this.modifyProomBackground(prid,background,null);
    }
    final void modifyProomBackground(String prid, String background, String background_video) {
        LivingLog.log("LivePRoomNew", "---modifyProomBackground---roomId=" + prid + ",image=" + background + ",videoUrl=" + background_video);

        String defaultError = StringUtils.getString(R.string.bs_);

        ProomBackgroundModifyCallback callback = new ProomBackgroundModifyCallback(this,defaultError,background,background_video);

        HttpRequest tempRequest = new ModelRequest<>(1,
                HttpConstant.Proom.MODIFY_BACKGROUND, callback);
        tempRequest.addPostParameter("room_id", prid);
        tempRequest.addPostParameter("image", background);
        tempRequest.addPostParameter("thumb_image", background);

        // A null or empty video sends an image-only change.
        if (!TextUtils.isEmpty(background_video)) {
            tempRequest.addPostParameter("video", background_video);
        }
        HttpClient.addRequest(tempRequest);
    }

    /**
     * coverId is posted as room_id; the shown caller passes the room bean's prid.
     */
    final  void modifyProomCover(String coverId, String old_cover, String new_cover) {
        String defaultError = StringUtils.getString(R.string.bsj);
        LogManager.getInstance().writeLog("ProomCover:modifyProomCover:newCover" + new_cover);
        ProomCoverModifyCallback callback = new ProomCoverModifyCallback(this,defaultError,new_cover);
        HttpRequest tempRequest = new ModelRequest<>(1,
                HttpConstant.Proom.MODIFY_COVER, callback);

        tempRequest.addPostParameter("room_id", coverId);
        tempRequest.addPostParameter("old_cover", old_cover);
        tempRequest.addPostParameter("new_cover", new_cover);
        HttpClient.addRequest(tempRequest);
    }

    // The background video and its image upload in parallel; reset once both have finished.
    final void onUploadStepFinished() {
        // Example: the video succeeds first, so videoUrl is set and the count is 1. The image then
        // succeeds, sees videoUrl, sends the request, and its call here brings the count to 2,
        // which clears both URLs. If either upload fails, it still counts, so the pair resets
        // without a request.
        finishedCount++;
        if (finishedCount == 2) {
            imageUrl = null;
            videoUrl = null;
            finishedCount = 0;
        }
    }

    @Override
    public void updatePRoomTotal(long newTotal) {

    }

    @Override
    public void updatePRoomBackgroundVideo(String videoPath, String imagePath) {
        String defaultError = StringUtils.getString(R.string.bs_);

        // Both paths are required; if either is missing, nothing is uploaded.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        if (owner.settingDialog != null) {
            owner.settingDialog.showLoading();
        }
        File videoFile = new File(videoPath);
        File imageFile = new File(imagePath);
        if (!videoFile.exists() || !imageFile.exists()) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        // The two uploads start together and may finish in either order. ProomVideoUploadListener
        // and ProomImageUploadListener pair their results through this object's fields.
        owner.uploadManager.uploadVideo(videoFile, new ProomVideoUploadListener(this,defaultError));
        owner.uploadManager.uploadImage(imageFile, new ProomImageUploadListener(this,defaultError));

    }

    @Override
    public void updatePRoomAvatar(String path) {
        String defaultError = StringUtils.getString(R.string.bs8);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        // The path must name an existing file. The upload listener then carries the change on to
        // modifyProomAvatar.
        owner.uploadManager.uploadImage(file, new ProomAvatarUploadListener(this,defaultError));

    }

    @Override
    public void updatePRoomName(String name) {
        // A name change is dropped while the dialog or the feed is missing. An empty name changes
        // nothing. Before the room's data has come there is no bean to keep the name in.
        if (owner.settingDialog == null || owner.liveFeed == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            if (owner.proomBean != null) {
                owner.proomBean.prname = name;
            }
            owner.settingDialog.setName(name);
            owner.taiView.setName(name);
            // Only party rooms remember the new name through saveLastPartyRoomName.
            if (owner.liveFeed.isPartyRoom()) {
                LivePRoomNew.saveLastPartyRoomName(name);
            }
        }
    }

    @Override
    public void updatePRoomBackground(String path) {
        String defaultError = StringUtils.getString(R.string.bs_);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }
        // A still background goes through its upload listener to modifyProomBackgroundImage, so
        // any stored background video is cleared on success.
        owner.uploadManager.uploadImage(file, new ProomBackgroundImageUploadListener(this,defaultError));

    }

    @Override
    public void updatePRoomCover(String path) {
        String defaultError = StringUtils.getString(R.string.bsj);
        // The local path is logged before it is checked, so even a rejected path appears in the
        // log.
        LogManager.getInstance().writeLog("ProomCover:updatePRoomCover:coverLocalPath" + path);

        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(AppEnvLite.getContext(), defaultError);
            return;
        }

        owner.uploadManager.uploadImage(file, new ProomCoverUploadListener(this,defaultError));

    }

    /**
     * Bean and link updates change nothing in this listener.
     */
    @Override
    public void updatePRoomBean(PRoomBean bean) {
    }

    @Override
    public void updatePRoomLink(PRoomLinkBean bean) {
    }
}
