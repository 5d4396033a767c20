/*
 * Chooses the video codec, H.264 or H.265.
 */
package com.alivc.live.pusher;

public enum AlivcEncodeType {
    Encode_TYPE_H264,
    Encode_TYPE_H265
}
