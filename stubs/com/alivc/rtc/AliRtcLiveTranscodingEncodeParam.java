/*
 * Stand-in for the RTC engine SDK (not the SDK itself): the output encoding of a mix task.
 */
package com.alivc.rtc;

public class AliRtcLiveTranscodingEncodeParam {
    public AliRtcEngine.AliRtcAudioSampleRate audioSamplerate;
    public int audioBitrate;
    public int audioChannels;
    public int videoWidth;
    public int videoHeight;
    public int videoFramerate;
    public int videoBitrate;
    public int videoGop;
    public AliRtcEngine.AliRtcLiveTranscodingVideoCodec videoCodec;
}
