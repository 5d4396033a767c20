package com.alivc.live.pusher.rtc;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveMixStreamType;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.utils.StringUtils;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RtcUtilsTest {
    /**
     * Channel c1 is in the path and the other credentials are in the query, so every invalid case
     * below is made by editing this one string.
     */
    private static final String URL = "artc://live.aliyun.com/push/c1?sdkAppId=app&userId=me&timestamp=1900000000&token=tk";

    @Test
    public void buildAuthInfo_needsAllFiveParts() {
        // The second argument becomes the only entry of gslb, as the last assertion shows.
        AliRtcAuthInfo info = RtcUtils.buildAuthInfo(URL, "https://gw.example.com");
        assertEquals("app", info.appId);
        assertEquals("c1", info.channelId);
        assertEquals("me", info.userId);
        assertEquals("tk", info.token);
        assertEquals(1900000000L, info.timestamp);
        assertArrayEquals(new String[]{"https://gw.example.com"}, info.gslb);

        // The invalid cases are a null URL, a path with no channel, a query with no token, and a
        // timestamp that is not a number; each must give null, not a partial auth info.
        String[] invalid = {null, URL.replace("/push/c1", "/push"), URL.replace("&token=tk", ""),
                URL.replace("1900000000", "soon")};
        for (String url : invalid) {
            assertNull(url, RtcUtils.buildAuthInfo(url, "gw"));
        }
        // ShadowLog holds every log line from this test, including those from the failed parses,
        // so this proves the token part of a URL is never written to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("token="));
        }
    }

    @Test
    public void conversions_mapBetweenLibraryAndEngine() {
        // A camera-and-screen track has no single play stream type, so it maps to null, while a
        // null track maps back to AliRtcVideoTrackNo.
        assertNull(RtcUtils.toStreamType(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth));
        assertEquals(AlivcLivePlayVideoStreamType.STREAM_SCREEN, RtcUtils.toStreamType(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen));
        assertEquals(AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo, RtcUtils.toVideoTrack(null));
        assertEquals(AlivcLiveNetworkQuality.VERY_BAD, RtcUtils.toNetworkQuality(AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad));
        // A device exception keeps the caller's text as the error message, and a null exception
        // type falls back to the unknown device error.
        AlivcLivePushError error = RtcUtils.toSystemError(
                AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicInterrupt, "mic lost");
        assertEquals(AlivcLivePushError.ALIVC_FRAMEWORK_AUDIO_CAPTURE_DEVICE_ERROR, error);
        assertEquals("mic lost", error.getMsg());
        assertEquals(AlivcLivePushError.ALIVC_FRAMEWORK_UNKNOWN_DEVICE_ERROR, RtcUtils.toSystemError(null, "?"));
        assertEquals(AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeAudio, RtcUtils.toRecordType(AlivcLiveMixStreamType.AUDIO));
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingVideo,
                RtcUtils.toMixStreamType(AlivcLiveMixStreamType.VIDEO));
        // 45 is not one of 0, 90, 180 or 270, and the expected result is rotation 0.
        assertEquals(AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0, RtcUtils.toRotationMode(45));
    }

    @Test
    public void digestAndRecordRules() {
        // The expected value is a fixed 32-character lowercase hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.digest("abc"));
        // 99 is not a known event value and falls back to ERROR.
        assertEquals(AlivcLiveRecordMediaEvent.ERROR, AlivcLiveRecordMediaEvent.fromValue(99));
        assertFalse(AlivcLiveRecordMediaEvent.STOP.isOccurError());

        // A new config is invalid until it has a path, a media format and a stream type, and a
        // negative maxDuration makes it invalid again.
        AlivcLiveLocalRecordConfig config = new AlivcLiveLocalRecordConfig();
        assertFalse(config.isValid());
        config.storagePath = "/sdcard/record.aac";
        config.mediaFormat = AlivcLiveLocalRecordConfig.MediaFormat.AAC;
        config.streamType = AlivcLiveMixStreamType.AUDIO;
        assertTrue(config.isValid());
        config.maxDuration = -1;
        assertFalse(config.isValid());
    }
}
