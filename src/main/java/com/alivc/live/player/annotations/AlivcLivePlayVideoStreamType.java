/*
 * Picks camera or screen video. RtcUtils maps each choice to an engine video track and to a mix
 * source.
 */
package com.alivc.live.player.annotations;

/**
 * The video stream of a remote user that a player plays.
 */
public enum AlivcLivePlayVideoStreamType {
    STREAM_CAMERA,
    STREAM_SCREEN
}
