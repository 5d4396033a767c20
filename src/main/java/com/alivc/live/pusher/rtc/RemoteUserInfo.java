/*
 * Holds, for each remote user, its channel and its last known mute, enable and published track
 * states as public fields.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.rtc.AliRtcEngine;

/**
 * A remote user online in our channel, with the states it last reported. A user who has just
 * come online publishes nothing yet.
 */
public class RemoteUserInfo {
    public String userId;
    public String channelId;
    public boolean audioMuted = false;
    public boolean videoMuted = false;
    /**
     * Video starts enabled while both mute flags start cleared.
     */
    public boolean videoEnabled = true;
    public AliRtcEngine.AliRtcAudioTrack audioTrack = AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
    public AliRtcEngine.AliRtcVideoTrack videoTrack = AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;
}
