/*
 * Pairs each stream scheme with its URL prefix string; RTMP is the only scheme defined.
 */
package com.alivc.live.annotations;

public enum AlivcLiveStreamScheme {
    AlivcLiveStreamRtmp("rtmp://");

    private final String scheme;

    AlivcLiveStreamScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}
