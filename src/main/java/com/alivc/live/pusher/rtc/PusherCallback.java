/*
 * Declares every event a push can raise: preview and push lifecycle, first packets sent,
 * statistics, connection and errors, network quality, auth expiry, remote users, local recording,
 * mix transcoding and background music. Statistics and the connection failure reason arrive as the
 * engine's own types, and the rest as this library's types.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.rtc.AliRtcEngine;

/**
 * Events of the push, handed in by the pusher with RtcEngineProxy.setPusherCallback.
 */
public interface PusherCallback {
    void onPreviewStarted();

    void onFirstFramePreviewed();

    void onPushStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStopped();

    void onFirstAudioPacketSent(int elapsed);

    void onFirstVideoPacketSent(int elapsed);

    void onPushStatistics(AliRtcEngine.AliRtcStats stats, AliRtcEngine.AliRtcLocalAudioStats audioStats,
                          AliRtcEngine.AliRtcLocalVideoStats videoStats);

    void onConnectFail(int error, String msg);

    void onError(int error, String msg);

    /**
     * RtcUtils.toSystemError builds such an error from a device exception type and stores the
     * engine's message on it, which getMsg returns.
     */
    void onSystemError(AlivcLivePushError error);

    void onRtcConnectionStatusFailed(AliRtcEngine.AliRtcConnectionStatusChangeReason reason);

    void onReconnectStart();

    void onReconnectSuccess();

    void onNetworkPoor();

    void onConnectRecovery();

    void onNetworkQualityChange(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality);

    void onLowPerformance();

    void onAuthInfoWillExpire();

    void onAuthInfoExpired();

    void onBye(int reason);

    void onScreenFramePushState(boolean pushing);

    void onMicrophoneVolumeUpdate(int volume);

    void onRemoteUserEnterRoom(String userId, boolean online);

    void onRemoteUserAudioStreamState(String userId, boolean available);

    void onRemoteUserVideoStreamState(String userId, AlivcLivePlayVideoStreamType streamType, boolean available);

    /**
     * AlivcLiveRecordMediaEvent.fromValue gives ERROR for any unknown code, so isOccurError is
     * true for unknown codes as well as real failures.
     */
    void onLocalRecordEvent(AlivcLiveRecordMediaEvent event, String taskId);

    void onUpdateLiveMixTranscodingConfig(boolean success, String msg);

    void onLiveMixTranscodingStateChanged(String taskId, int state, int errorCode);

    void onBGMStarted();

    void onBGMPaused();

    void onBGMResumed();

    void onBGMStopped();

    void onBGMCompleted();

    void onBGMOpenFailed();

    void onBGMProgress(long position, long duration);
}
