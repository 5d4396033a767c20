/*
 * Stand-in for the RTC engine SDK (not the SDK itself): the credentials that join a channel.
 */
package com.alivc.rtc;

public class AliRtcAuthInfo {
    public String appId;
    public String channelId;
    public String userId;
    public String token;
    public long timestamp;
    public String[] gslb;
}
