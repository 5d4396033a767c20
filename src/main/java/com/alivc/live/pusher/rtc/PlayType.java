/*
 * Tells which kind of source a RemotePlayInfo plays from.
 */
package com.alivc.live.pusher.rtc;

/**
 * How a remote stream is played: a co-streaming user of an RTC channel, or an RTS URL.
 */
public enum PlayType {
    CO_STREAMING_USER,
    RTS_URL
}
