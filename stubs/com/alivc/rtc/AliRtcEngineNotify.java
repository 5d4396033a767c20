/*
 * Stand-in for the RTC engine SDK (not the SDK itself): the base class of the engine's
 * notifications. Every method does nothing; a caller overrides the ones it needs.
 */
package com.alivc.rtc;

/**
 * Gathers the engine's notifications about remote users coming online and going offline, first
 * packets and frames, mute and video state, periodic statistics, audio accompaniment and effects,
 * auth expiry and channel relay; each returns nothing, so a subclass overrides only those it
 * handles.
 */
public abstract class AliRtcEngineNotify {
    public void onAliRtcStats(AliRtcEngine.AliRtcStats stats) {}
    public void onAudioAccompanyStateChanged(AliRtcEngine.AliRtcAudioAccompanyStateCode playState, AliRtcEngine.AliRtcAudioAccompanyErrorCode errorCode) {}
    public void onAudioEffectFinished(int soundId) {}
    public void onAudioFileInfo(AliRtcEngine.AliRtcAudioFileInfo fileInfo, AliRtcEngine.AliRtcAudioAccompanyErrorCode errorCode) {}
    public void onAudioFocusChange(int focusChange) {}
    public void onAudioRouteChanged(AliRtcEngine.AliRtcAudioRouteType routeType) {}
    public void onAuthInfoExpired() {}
    public void onAuthInfoWillExpire() {}
    public void onBye(int reason) {}
    public void onChannelRelayEvent(int event) {}
    public void onChannelRelayStateChanged(int state, int code, String msg) {}
    public void onFirstAudioPacketReceived(String uid, int elapsed) {}
    public void onFirstAudioPacketSent(String channel, int elapsed) {}
    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {}
    public void onFirstRemoteAudioDecoded(String uid, int elapsed) {}
    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack track, int width, int height, int elapsed) {}
    public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {}
    public void onFirstVideoPacketReceived(String uid, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {}
    public void onFirstVideoPacketSent(String channel, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {}
    public void onMediaExtensionMsgReceived(String uid, byte[] message) {}
    public void onMediaRecordEvent(int event, String taskId) {}
    public void onRemoteAudioAccompanyFinished(String uid) {}
    public void onRemoteAudioAccompanyStarted(String uid) {}
    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {}
    public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {}
    public void onRemoteUserOnLineNotify(String uid, int elapsed) {}
    public void onRemoteVideoChanged(String uid, AliRtcEngine.AliRtcVideoTrack track, AliRtcEngine.AliRtcVideoState state, AliRtcEngine.AliRtcVideoReason reason) {}
    public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats stats) {}
    public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats stats) {}
    public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats) {}
    public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats) {}
    public void onUserAudioInterruptedBegin(String uid) {}
    public void onUserAudioInterruptedEnded(String uid) {}
    public void onUserAudioMuted(String uid, boolean isMute) {}
    public void onUserVideoEnabled(String uid, boolean isEnable) {}
    public void onUserVideoMuted(String uid, boolean isMute) {}
    public void onUserWillBecomeActive(String uid) {}
    public void onUserWillResignActive(String uid) {}
    public void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack track, int width, int height) {}
}
