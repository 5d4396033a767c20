/*
 * Declares the per-play events: start, stop and errors, the first drawn frame, the remote user
 * going offline, mute and enable changes, network quality, statistics, volume, media extension
 * messages and resolution changes. Engine statistics and offline reasons are passed through as the
 * engine's own types.
 */
package com.alivc.live.player.rtc;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.rtc.AliRtcEngine;

/**
 * Events of one remote play, handed in by the player with its RemotePlayInfo.
 */
public interface RemotePlayListener {
    void onPlayStarted();

    void onPlayStopped();

    void onPlayError(int error, String msg);

    void onFirstFrameDrawn();

    void onUserOffline(AliRtcEngine.AliRtcUserOfflineReason reason);

    void onAudioMuted(boolean mute);

    void onVideoMuted(boolean mute);

    void onVideoEnabled(boolean enable);

    void onNetworkQualityChange(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality);

    void onStatistics(AliRtcEngine.AliRtcStats stats);

    void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats);

    void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats);

    void onPlayoutVolumeUpdate(int volume, boolean speaking);

    void onMediaExtensionMsg(byte[] message);

    void onVideoResolutionChanged(int width, int height);
}
