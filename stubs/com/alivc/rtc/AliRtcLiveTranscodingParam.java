/*
 * Stand-in for the RTC engine SDK (not the SDK itself): a live transcoding task, either a single
 * stream or a mix.
 */
package com.alivc.rtc;

public class AliRtcLiveTranscodingParam {
    public AliRtcEngine.AliRtcLiveTranscodingMixMode mixMode;
    public AliRtcLiveTranscodingSingleParam singleParam;
    public AliRtcLiveTranscodingMixParam mixParam;
}
