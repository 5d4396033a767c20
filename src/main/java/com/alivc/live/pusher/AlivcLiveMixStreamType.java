/*
 * RtcUtils maps each value to an engine record type and to an engine transcoding stream type.
 */
package com.alivc.live.pusher;

/**
 * What a mix or record stream carries.
 */
public enum AlivcLiveMixStreamType {
    AUDIO_VIDEO,
    AUDIO,
    VIDEO
}
