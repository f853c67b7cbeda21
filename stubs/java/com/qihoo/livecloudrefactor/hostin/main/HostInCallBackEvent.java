/*
 * Stand-in for the event listener of the Qihoo LiveCloud RTC ("host-in") SDK, which can't be had
 * here: what the link channel reports (see HostInCallback, WorkerThread).
 */
package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

public interface HostInCallBackEvent {
    void onError(int err, int errorCode);

    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats);

    void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats);

    void onConnectionLost(int reportId);

    void onUserOffline(String uid, int reason);

    void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed);

    void onClientRoleChanged(int oldRole, int newRole);

    void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] volumeInfo, int totalVolume);
}
