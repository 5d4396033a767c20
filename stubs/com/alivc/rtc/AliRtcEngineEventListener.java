/*
 * Stand-in for the RTC engine SDK (not the SDK itself): the base class of the engine's event
 * listener. Every method does nothing; a caller overrides the ones it needs.
 */
package com.alivc.rtc;

import android.graphics.Bitmap;

/**
 * Groups the engine's callbacks for joining and leaving a channel, publish and subscribe state
 * changes, connection status, network quality, live-stream and RTS-URL tasks, snapshots, role
 * changes and errors; each takes its data as arguments and returns nothing, so a subclass
 * overrides only the events it reacts to.
 */
public abstract class AliRtcEngineEventListener {
    public void OnLocalDeviceException(AliRtcEngine.AliRtcEngineLocalDeviceType deviceType, AliRtcEngine.AliRtcEngineLocalDeviceExceptionType exceptionType, String msg) {}
    public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onAudioSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {}
    public void onConnectionLost() {}
    public void onConnectionRecovery() {}
    public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {}
    public void onDualStreamPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {}
    public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {}
    public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {}
    public void onOccurError(int error, String msg) {}
    public void onOccurWarning(int warn, String msg) {}
    public void onPerformanceLow() {}
    public void onPermormanceRecovery() {}
    public void onPublishLiveStreamStateChanged(String streamUrl, AliRtcEngine.AliRtcLiveTranscodingState state, AliRtcEngine.AliEngineLiveTranscodingErrorCode errorCode) {}
    public void onPublishLiveStreamStateChangedWithTaskId(String taskId, AliRtcEngine.AliRtcLiveTranscodingState state, AliRtcEngine.AliEngineLiveTranscodingErrorCode errorCode) {}
    public void onPublishStreamByRtsUrlResult(String url, int error) {}
    public void onPublishTaskStateChanged(String streamUrl, AliRtcEngine.AliRtcTrascodingPublishTaskStatus status) {}
    public void onPublishTaskStateChangedWithTaskId(String taskId, AliRtcEngine.AliRtcTrascodingPublishTaskStatus status) {}
    public void onScreenSharePublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onScreenShareSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {}
    public void onSnapshotComplete(String uid, AliRtcEngine.AliRtcVideoTrack track, Bitmap bitmap, boolean success) {}
    public void onStopPublishStreamByRtsUrlResult(String url, int error) {}
    public void onStopSubscribeStreamByRtsUrlResult(String uid, int error) {}
    public void onSubscribeStreamByRtsUrlResult(String uid, int error) {}
    public void onSubscribeStreamTypeChanged(String uid, AliRtcEngine.AliRtcVideoStreamType oldType, AliRtcEngine.AliRtcVideoStreamType newType, int elapseSinceLastState, String channel) {}
    public void onTryToReconnect() {}
    public void onUpdateRoleNotify(AliRtcEngine.AliRTCSdkClientRole oldRole, AliRtcEngine.AliRTCSdkClientRole newRole) {}
    public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {}
    public void onVideoSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {}
}
