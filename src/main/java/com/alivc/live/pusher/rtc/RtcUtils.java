/*
 * Turns push settings into the strings the engine is created and started with, parses a room push
 * URL into engine auth info, and converts enums both ways between this library and the engine. All
 * methods are static, and the class holds no state. The JSON builders and the URL parser return an
 * empty string or null instead of throwing, so callers check for those results. Most converters
 * send null or an unlisted value to a default branch, while the switches on sample rate and audio
 * quality need a non-null argument.
 */
package com.alivc.live.pusher.rtc;

import android.net.Uri;
import android.text.TextUtils;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveMixStreamType;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

import org.json.JSONObject;
import org.webrtc.utils.AlivcLog;

import java.util.List;

/**
 * Builds what the RTC engine is given from the push settings, and converts between this
 * library's types and the engine's.
 */
public class RtcUtils {

    /**
     * Tag for every AlivcLog error line written here.
     */
    private final static String TAG = "AlivcRTCUtils";

    /**
     * The extras that the engine is created with: a JSON object of the flags.
     */
    public static String buildParams(boolean enableDualStream, boolean hardMode, boolean audioOnly,
                                     boolean externMainStream, boolean enableH265) {
        try {
            JSONObject params = new JSONObject();
            // Each flag goes in as a JSON boolean. The keys enableHardwareEncoder and
            // externalMainStream differ from the parameter names hardMode and externMainStream.
            params.put("enableDualStream", enableDualStream);
            params.put("enableHardwareEncoder", hardMode);
            params.put("audioOnly", audioOnly);
            params.put("externalMainStream", externMainStream);
            params.put("enableH265", enableH265);
            return params.toString();
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so the build is wrapped. On failure the stack
            // trace is printed and an empty string is returned.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The push settings given to the engine when a push starts: a JSON object.
     */
    public static String buildParameter(AlivcLivePushConfig pushConfig) {
        // A null config gives an empty string, which is the same result as a failed build.
        if (pushConfig == null) {
            return "";
        }
        try {
            JSONObject parameter = new JSONObject();
            // Width and height come from the resolution table rather than from stored fields, for
            // example 540 and 960 by default.
            parameter.put("width", pushConfig.getWidth());
            parameter.put("height", pushConfig.getHeight());
            parameter.put("fps", pushConfig.getFps());
            // Both bitrates are in Kbps: the defaults give a videoBitrate of 1200 and a
            // minVideoBitrate of 300.
            parameter.put("videoBitrate", pushConfig.getTargetVideoBitrate());
            parameter.put("minVideoBitrate", pushConfig.getMinVideoBitrate());
            parameter.put("gop", pushConfig.getVideoEncodeGop());
            // Takes the enum's Hz value, 48000 by default. A null rate throws here and is caught
            // below, which gives an empty string.
            parameter.put("audioSampleRate", pushConfig.getAudioSampleRate().getAudioSampleRate());
            parameter.put("audioChannels", pushConfig.getAudioChannels());
            parameter.put("audioBitrate", pushConfig.getAudioBitRate());
            parameter.put("audioOnly", pushConfig.isAudioOnly());
            parameter.put("videoOnly", pushConfig.isVideoOnly());
            return parameter.toString();
        } catch (Exception e) {
            // Catches JSONException and any runtime failure, such as a null enum.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses a room push URL,
     * artc://live.aliyun.com/push/[channelId]?sdkAppId=[appId]&userId=[userId]&timestamp=[timestamp]&token=[token].
     * All five parts are needed; null when any is missing or the URL is not such a URL.
     */
    public static AliRtcAuthInfo buildAuthInfo(String authInfo, String gslb) {
        if (TextUtils.isEmpty(authInfo)) {
            AlivcLog.e(TAG, "invalid auth info");
            return null;
        }
        // Uri.parse does not reject malformed text, so the checks below do all the rejecting.
        Uri uri = Uri.parse(authInfo);
        // For a path of /push/room1 the segments are push and room1, so the second one becomes the
        // channel id.
        List<String> segments = uri.getPathSegments();
        // The scheme must be exactly artc, with exactly two path segments, the first of which is
        // push. An extra segment, as in /push/room1/x, fails.
        if (!"artc".equals(uri.getScheme()) || segments.size() != 2 || !"push".equals(segments.get(0))) {
            AlivcLog.e(TAG, "invalid push url: not artc://<host>/push/<channelId>");
            return null;
        }
        AliRtcAuthInfo info = new AliRtcAuthInfo();
        info.channelId = segments.get(1);
        // getQueryParameter decodes the value and returns null for a missing key, which the
        // emptiness check below then catches.
        info.appId = uri.getQueryParameter("sdkAppId");
        info.userId = uri.getQueryParameter("userId");
        info.token = uri.getQueryParameter("token");
        // The timestamp is kept as text until the other parts are known to be present.
        String timestamp = uri.getQueryParameter("timestamp");
        // An empty value, such as token=, counts as missing.
        if (TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.userId)
                || TextUtils.isEmpty(info.token) || TextUtils.isEmpty(timestamp)) {
            AlivcLog.e(TAG, "incomplete push url: sdkAppId, userId, timestamp or token missing");
            return null;
        }
        try {
            // Must fit in a long: 42 parses, while 4.2 or abc makes the method return null.
            info.timestamp = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            AlivcLog.e(TAG, "invalid timestamp: " + timestamp);
            return null;
        }
        // The single gslb value is wrapped in a one-element array as given, even if it is null or
        // empty.
        info.gslb = new String[]{gslb};
        return info;
    }

    /**
     * No stream type gives no track.
     */
    public static AliRtcEngine.AliRtcVideoTrack toVideoTrack(AlivcLivePlayVideoStreamType streamType) {
        // Inverse of toStreamType for camera and screen.
        if (streamType == AlivcLivePlayVideoStreamType.STREAM_CAMERA) {
            return AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
        } else if (streamType == AlivcLivePlayVideoStreamType.STREAM_SCREEN) {
            return AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen;
        }
        return AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;
    }

    /**
     * Any track other than camera or screen gives null, which findPlayInfo reads as any stream.
     */
    public static AlivcLivePlayVideoStreamType toStreamType(AliRtcEngine.AliRtcVideoTrack videoTrack) {
        // Camera and screen round-trip with toVideoTrack: STREAM_SCREEN becomes the screen track
        // and comes back as STREAM_SCREEN.
        if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
            return AlivcLivePlayVideoStreamType.STREAM_CAMERA;
        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            return AlivcLivePlayVideoStreamType.STREAM_SCREEN;
        }
        return null;
    }

    /**
     * Maps one to one by grade. The null check comes first because a switch on a null enum throws
     * NullPointerException.
     */
    public static AlivcLiveNetworkQuality toNetworkQuality(AliRtcEngine.AliRtcNetworkQuality quality) {
        if (quality == null) {
            return AlivcLiveNetworkQuality.UNKNOWN;
        }
        switch (quality) {
            case AliRtcNetworkExcellent:
                return AlivcLiveNetworkQuality.EXCELLENT;
            case AliRtcNetworkGood:
                return AlivcLiveNetworkQuality.GOOD;
            case AliRtcNetworkPoor:
                return AlivcLiveNetworkQuality.POOR;
            case AliRtcNetworkBad:
                return AlivcLiveNetworkQuality.BAD;
            case AliRtcNetworkVeryBad:
                return AlivcLiveNetworkQuality.VERY_BAD;
            case AliRtcNetworkDisconnected:
                return AlivcLiveNetworkQuality.DISCONNECTED;
            // Any engine value not listed above comes out as UNKNOWN.
            default:
                return AlivcLiveNetworkQuality.UNKNOWN;
        }
    }

    /**
     * The error for a local device exception, carrying the engine's message.
     */
    public static AlivcLivePushError toSystemError(AliRtcEngine.AliRtcEngineLocalDeviceExceptionType exceptionType, String msg) {
        // Starts from the unknown device error, so a null or unlisted exception type ends up
        // there.
        AlivcLivePushError error = AlivcLivePushError.ALIVC_FRAMEWORK_UNKNOWN_DEVICE_ERROR;
        if (exceptionType != null) {
            switch (exceptionType) {
                // Mic open failure and interruption count as audio capture errors, speaker failure
                // as audio play, camera open failure and interruption as video capture, and
                // display exceptions as screen capture.
                case AliEngineLocalDeviceExceptionTypeMicOpenFail:
                case AliEngineLocalDeviceExceptionTypeMicInterrupt:
                    error = AlivcLivePushError.ALIVC_FRAMEWORK_AUDIO_CAPTURE_DEVICE_ERROR;
                    break;
                case AliEngineLocalDeviceExceptionTypeSpeakerOpenFail:
                    error = AlivcLivePushError.ALIVC_FRAMEWORK_AUDIO_PLAY_DEVICE_ERROR;
                    break;
                case AliEngineLocalDeviceExceptionTypeCameraOpenFail:
                case AliEngineLocalDeviceExceptionTypeCameraInterrupt:
                    error = AlivcLivePushError.ALIVC_FRAMEWORK_VIDEO_CAPTURE_DEVICE_ERROR;
                    break;
                case AliEngineLocalDeviceExceptionTypeDisplayException:
                    error = AlivcLivePushError.ALIVC_FRAMEWORK_SCREEN_CAPTURE_ERROR;
                    break;
                default:
                    break;
            }
        }
        // Writes the message onto the enum constant, replacing any earlier message, and stores it
        // even when it is null.
        error.setMsg(msg);
        return error;
    }

    /**
     * Degrees clockwise; any other value gives no rotation.
     */
    public static AliRtcEngine.AliRtcRotationMode toRotationMode(int rotation) {
        // Only exact values match, with no normalising: 90 gives 90, but -90 or 360 give 0.
        switch (rotation) {
            case 90:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90;
            case 180:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_180;
            case 270:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
            default:
                return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
        }
    }

    /**
     * Takes the AlivcLivePlayConfig constants. CROP becomes the engine's clip mode, and 0 or any
     * unknown int gives auto.
     */
    public static AliRtcEngine.AliRtcRenderMode toRenderMode(int renderMode) {
        switch (renderMode) {
            case AlivcLivePlayConfig.RENDER_MODE_STRETCH:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
            case AlivcLivePlayConfig.RENDER_MODE_FILL:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
            case AlivcLivePlayConfig.RENDER_MODE_CROP:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
            default:
                return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
    }

    /**
     * Recording uses the same table as the push, so a record config's rate converts like any
     * other.
     */
    public static AliRtcEngine.AliRtcAudioSampleRate toRecordSampleRate(AlivcAudioSampleRateEnum sampleRate) {
        return toAudioSampleRate(sampleRate);
    }

    /**
     * sampleRate must not be null, because a switch on a null enum throws NullPointerException.
     * 48000 is reached through the default branch.
     */
    public static AliRtcEngine.AliRtcAudioSampleRate toAudioSampleRate(AlivcAudioSampleRateEnum sampleRate) {
        switch (sampleRate) {
            case AUDIO_SAMPLE_RATE_8000:
                return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_8000;
            case AUDIO_SAMPLE_RATE_16000:
                return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_16000;
            case AUDIO_SAMPLE_RATE_32000:
                return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_32000;
            case AUDIO_SAMPLE_RATE_44100:
                return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_44100;
            default:
                return AliRtcEngine.AliRtcAudioSampleRate.AliRtcAudioSampleRate_48000;
        }
    }

    /**
     * quality must not be null for the same reason. MEDIUM maps to the engine's
     * AliRtcAudioQualityMidium as it is spelled there, and HIGH is reached through the default
     * branch.
     */
    public static AliRtcEngine.AliRtcAudioQuality toRecordAudioQuality(AlivcLiveLocalRecordConfig.AudioQuality quality) {
        switch (quality) {
            case LOW:
                return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityLow;
            case MEDIUM:
                return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityMidium;
            case SUPER_HIGH:
                return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualitySuperHigh;
            default:
                return AliRtcEngine.AliRtcAudioQuality.AliRtcAudioQualityHigh;
        }
    }

    /**
     * Both null and AUDIO_VIDEO give the audio-and-video record type.
     */
    public static AliRtcEngine.AliRtcRecordType toRecordType(AlivcLiveMixStreamType streamType) {
        if (streamType == AlivcLiveMixStreamType.AUDIO) {
            return AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeAudio;
        } else if (streamType == AlivcLiveMixStreamType.VIDEO) {
            return AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeVideo;
        }
        return AliRtcEngine.AliRtcRecordType.AliRtcRecordTypeAudioVideo;
    }

    /**
     * Both MP4 and null give MP4, which is the only format isValid allows for a recording with
     * video.
     */
    public static AliRtcEngine.AliRtcRecordFormat toRecordFormat(AlivcLiveLocalRecordConfig.MediaFormat mediaFormat) {
        if (mediaFormat == AlivcLiveLocalRecordConfig.MediaFormat.AAC) {
            return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatAAC;
        } else if (mediaFormat == AlivcLiveLocalRecordConfig.MediaFormat.WAV) {
            return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatWAV;
        }
        return AliRtcEngine.AliRtcRecordFormat.AliRtcRecordFormatMP4;
    }

    /**
     * Both CROP and null give crop, which matches the transcoding config's default.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingCropMode toCropMode(AlivcLiveTranscodingConfig.CropMode cropMode) {
        if (cropMode == AlivcLiveTranscodingConfig.CropMode.SCALE) {
            return AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCropModeScale;
        } else if (cropMode == AlivcLiveTranscodingConfig.CropMode.FILL) {
            return AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCropModeFill;
        }
        return AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCropModeCrop;
    }

    /**
     * Only screen is checked, so both null and camera give the camera source.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingSourceType toMixSourceType(AlivcLivePlayVideoStreamType sourceType) {
        return sourceType == AlivcLivePlayVideoStreamType.STREAM_SCREEN
                ? AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingScreen
                : AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
    }

    /**
     * Both AUDIO_VIDEO and null give the engine's origin stream type.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingStreamType toMixStreamType(AlivcLiveMixStreamType streamType) {
        if (streamType == AlivcLiveMixStreamType.AUDIO) {
            return AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio;
        } else if (streamType == AlivcLiveMixStreamType.VIDEO) {
            return AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingVideo;
        }
        return AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
    }
}
