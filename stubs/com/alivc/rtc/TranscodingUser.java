/*
 * Stand-in for the RTC engine SDK (not the SDK itself): one user's stream in a mix task and its
 * place in the layout. A new entry carries audio and video.
 */
package com.alivc.rtc;

public class TranscodingUser {
    public String mUserId;
    public AliRtcEngine.AliRtcLiveTranscodingSourceType sourceType;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
    public int x;
    public int y;
    public int zOrder;
    public int width;
    public int height;

    public String getUserId() {
        return mUserId;
    }
}
