/*
 * Stand-in for the RTC engine SDK (not the SDK itself): the one stream of a single-stream task.
 */
package com.alivc.rtc;

public class AliRtcLiveTranscodingSingleParam {
    public String userId;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType;
}
