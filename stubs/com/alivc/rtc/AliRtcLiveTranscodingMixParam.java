/*
 * Stand-in for the RTC engine SDK (not the SDK itself): the layout and encoding of a mix task.
 */
package com.alivc.rtc;

import java.util.ArrayList;

public class AliRtcLiveTranscodingMixParam {
    public AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode mediaProcessMode;
    public AliRtcEngine.AliRtcLiveTranscodingTaskProfile taskProfile;
    public int backgroundColor;
    public AliRtcEngine.AliRtcLiveTranscodingCropMode cropMode;
    public AliRtcLiveTranscodingEncodeParam encodeParam;
    public ArrayList<TranscodingUser> users;
}
