/*
 * Stand-in for the RTC engine SDK (not the SDK itself). It captures, encodes, sends and renders
 * nothing. It keeps the last value of each setting that a job's result shows, in public fields that
 * a caller can read, and answers at once, through the listener and notify it keeps, the calls that the real
 * engine answers with a callback. Events from the network or the devices are not invented here:
 * a caller delivers them through the kept listener, notify and volume observer.
 */
package com.alivc.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AliRtcEngine {

    /** Engine error: an auth info without a channel or a user. */
    public static final int ERR_INVALID_AUTH_INFO = 0x01010001;
    /** Engine error: an RTS URL that is not artc://. */
    public static final int ERR_INVALID_RTS_URL = 0x01010002;
    /** Engine error: a URL or user that is not published or subscribed. */
    public static final int ERR_NOT_FOUND = 0x01010003;

    /** The codes of onMediaRecordEvent. */
    public static final int RECORD_EVENT_STARTED = 0;
    public static final int RECORD_EVENT_STOPPED = 1;
    public static final int RECORD_EVENT_ERROR = 2;

    public static int h5CompatibleMode;
    public static boolean uploadLogEnabled = true;

    public String extras;
    public boolean destroyed;
    public AliRtcEngineEventListener eventListener;
    public AliRtcEngineNotify engineNotify;
    public AliRtcAudioVolumeObserver audioVolumeObserver;

    public boolean subscribeAllRemoteVideo = true;
    public boolean statsReportEnabled = true;
    public boolean externalAudioSource;
    public int externalAudioSampleRate;
    public boolean mixedWithMic = true;
    public boolean externalVideoSource;
    public AliRtcRawDataFrame externalImage;
    public AliRtcAudioScenario audioScenario;
    public boolean publishLocalAudio = true;
    public boolean publishLocalVideo = true;
    public boolean localVideoEnabled = true;
    public AliEngineCameraCapturerConfiguration cameraConfiguration;
    public AliRtcVideoEncoderConfiguration encoderConfiguration;
    public String parameter;
    public AliRtcAuthInfo authInfo;
    public int playoutVolume = 100;
    public long audioAccompanyPosition;
    public long audioAccompanyDuration;
    /** Remote canvases by user id and track, as "uid/track". */
    public final Map<String, AliRtcVideoCanvas> remoteCanvases = new HashMap<>();
    public final Set<String> mutedRemoteAudio = new HashSet<>();
    /** The subscription of each remote user, as "channel/uid": camera video, screen video, audio. */
    public final Map<String, boolean[]> subscriptions = new HashMap<>();
    public final Set<String> publishedRtsUrls = new HashSet<>();
    /** The RTS URL subscribed for each user id. */
    public final Map<String, String> subscribedRtsUrls = new HashMap<>();
    public final Map<String, AliRtcLiveTranscodingParam> transcodingTasks = new HashMap<>();
    public String recordTaskId;

    private boolean inCall;
    private int recordCount;

    private AliRtcEngine(String extras) {
        this.extras = extras;
    }

    /**
     * This stub builds a new engine on every call. The SDK instead hands out one shared engine,
     * which destroy releases.
     */
    public static AliRtcEngine getInstance(Context context, String extras) {
        return new AliRtcEngine(extras);
    }

    /**
     * This stub gives a fixed string instead of the SDK's version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    /**
     * The body is empty, so the level is ignored, while the SDK applies it to its own logging.
     */
    public static void setLogLevel(AliRtcLogLevel level) {
    }

    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public static void enableUploadLog(boolean enable) {
        uploadLogEnabled = enable;
    }

    public static String getErrorDescription(int error) {
        switch (error) {
            case ERR_INVALID_AUTH_INFO:
                return "invalid auth info";
            case ERR_INVALID_RTS_URL:
                return "invalid RTS url";
            case ERR_NOT_FOUND:
                return "not published or subscribed";
            default:
                return "error " + error;
        }
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void destroy() {
        inCall = false;
        destroyed = true;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        engineNotify = notify;
    }

    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
        audioVolumeObserver = observer;
    }

    public void unRegisterAudioVolumeObserver() {
        audioVolumeObserver = null;
    }

    /**
     * The stub returns 0 and keeps nothing, while the SDK applies the channel profile.
     */
    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        return 0;
    }

    /**
     * The role is ignored here, while the SDK sets the local user's client role.
     */
    public int setClientRole(AliRTCSdkClientRole role) {
        return 0;
    }

    /**
     * Unlike the video counterpart below, this stub keeps nothing, so the audio default cannot be
     * read back.
     */
    public int setDefaultSubscribeAllRemoteAudioStreams(boolean sub) {
        return 0;
    }

    public int setDefaultSubscribeAllRemoteVideoStreams(boolean sub) {
        subscribeAllRemoteVideo = sub;
        return 0;
    }

    public void enableStatsReport(boolean enable) {
        statsReportEnabled = enable;
    }

    /**
     * The channels argument is ignored; only the on/off flag and the sample rate are kept.
     */
    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        externalAudioSource = enable;
        externalAudioSampleRate = sampleRate;
        return 0;
    }

    public int setMixedWithMic(boolean mixed) {
        mixedWithMic = mixed;
        return 0;
    }

    /**
     * The stub returns 0 and does nothing, while the SDK switches audio output between the speaker
     * and the earpiece.
     */
    public int enableSpeakerphone(boolean enable) {
        return 0;
    }

    /**
     * The useTexture, track and renderMode arguments are ignored; only the flag is kept, and
     * turning it off also drops the last image.
     */
    public int setExternalVideoSource(boolean enable, boolean useTexture, AliRtcVideoTrack track, AliRtcRenderMode renderMode) {
        externalVideoSource = enable;
        if (!enable) {
            externalImage = null;
        }
        return 0;
    }

    public int setExternalImageData(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        externalImage = frame;
        return 0;
    }

    /**
     * The profile argument is ignored; only the scenario is kept.
     */
    public int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        audioScenario = scenario;
        return 0;
    }

    public int publishLocalAudioStream(boolean enable) {
        publishLocalAudio = enable;
        return 0;
    }

    public int publishLocalVideoStream(boolean enable) {
        publishLocalVideo = enable;
        return 0;
    }

    public int enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        return 0;
    }

    public int setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration configuration) {
        cameraConfiguration = configuration;
        return 0;
    }

    public void setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
    }

    /**
     * Zoom is ignored here, while the SDK applies it to the camera.
     */
    public int setCameraZoom(float zoom) {
        return 0;
    }

    /**
     * The flash setting is ignored here, while the SDK turns the camera flash on or off.
     */
    public int setCameraFlash(boolean flash) {
        return 0;
    }

    /**
     * Nothing is encrypted, and the flag is not kept.
     */
    public int enableEncryption(boolean enable) {
        return 0;
    }

    public int setParameter(String parameter) {
        this.parameter = parameter;
        return 0;
    }

    public boolean isInCall() {
        return inCall;
    }

    public int joinChannel(AliRtcAuthInfo authInfo, String userName) {
        boolean valid = authInfo != null && !TextUtils.isEmpty(authInfo.channelId) && !TextUtils.isEmpty(authInfo.userId);
        int result = valid ? 0 : ERR_INVALID_AUTH_INFO;
        if (valid) {
            this.authInfo = authInfo;
            inCall = true;
        }
        if (eventListener != null) {
            eventListener.onJoinChannelResult(result, authInfo != null ? authInfo.channelId : null,
                    authInfo != null ? authInfo.userId : null, 0);
        }
        return result;
    }

    public int leaveChannel() {
        if (!inCall) {
            return 0;
        }
        inCall = false;
        subscriptions.clear();
        if (eventListener != null) {
            eventListener.onLeaveChannelResult(0, new AliRtcStats());
        }
        return 0;
    }

    public int refreshAuthInfo(AliRtcAuthInfo authInfo) {
        if (authInfo == null) {
            return ERR_INVALID_AUTH_INFO;
        }
        this.authInfo = authInfo;
        return 0;
    }

    public int PublishStreamByRtsUrl(String url) {
        int error = isRtsUrl(url) ? 0 : ERR_INVALID_RTS_URL;
        if (error == 0) {
            publishedRtsUrls.add(url);
        }
        if (eventListener != null) {
            eventListener.onPublishStreamByRtsUrlResult(url, error);
        }
        return error;
    }

    public int StopPublishStreamByRtsUrl(String url) {
        int error = publishedRtsUrls.remove(url) ? 0 : ERR_NOT_FOUND;
        if (eventListener != null) {
            eventListener.onStopPublishStreamByRtsUrlResult(url, error);
        }
        return error;
    }

    public int SubscribeStreamByRtsUrl(String url, String uid) {
        int error = isRtsUrl(url) ? 0 : ERR_INVALID_RTS_URL;
        if (error == 0) {
            subscribedRtsUrls.put(uid, url);
        }
        if (eventListener != null) {
            eventListener.onSubscribeStreamByRtsUrlResult(uid, error);
        }
        return error;
    }

    public int StopSubscribeStreamByRtsUserId(String uid) {
        int error = subscribedRtsUrls.remove(uid) != null ? 0 : ERR_NOT_FOUND;
        if (eventListener != null) {
            eventListener.onStopSubscribeStreamByRtsUrlResult(uid, error);
        }
        return error;
    }

    public int subscribeRemoteMediaStream(String uid, AliRtcVideoTrack track, boolean subVideo, boolean subAudio) {
        return subscribe(authInfo != null ? authInfo.channelId : null, uid, track, subVideo, subAudio);
    }

    public int subscribeRemoteDestChannelStream(String channelId, String uid, AliRtcVideoTrack track, boolean subVideo, boolean subAudio) {
        return subscribe(channelId, uid, track, subVideo, subAudio);
    }

    /**
     * Video is subscribed only with subVideo, for the tracks that track names. Each subscription
     * that changes is reported with the user id first.
     */
    private int subscribe(String channelId, String uid, AliRtcVideoTrack track, boolean subVideo, boolean subAudio) {
        String key = channelId + "/" + uid;
        boolean[] old = subscriptions.containsKey(key) ? subscriptions.get(key) : new boolean[3];
        boolean[] now = {
                subVideo && (track == AliRtcVideoTrack.AliRtcVideoTrackCamera || track == AliRtcVideoTrack.AliRtcVideoTrackBoth),
                subVideo && (track == AliRtcVideoTrack.AliRtcVideoTrackScreen || track == AliRtcVideoTrack.AliRtcVideoTrackBoth),
                subAudio
        };
        subscriptions.put(key, now);
        if (eventListener == null) {
            return 0;
        }
        if (old[0] != now[0]) {
            eventListener.onVideoSubscribeStateChanged(uid, toState(old[0]), toState(now[0]), 0, channelId);
        }
        if (old[1] != now[1]) {
            eventListener.onScreenShareSubscribeStateChanged(uid, toState(old[1]), toState(now[1]), 0, channelId);
        }
        if (old[2] != now[2]) {
            eventListener.onAudioSubscribeStateChanged(uid, toState(old[2]), toState(now[2]), 0, channelId);
        }
        return 0;
    }

    public int setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        if (canvas == null) {
            remoteCanvases.remove(uid + "/" + track);
        } else {
            remoteCanvases.put(uid + "/" + track, canvas);
        }
        return 0;
    }

    /**
     * This stub returns a plain SurfaceView with nothing rendered into it.
     */
    public SurfaceView createRenderSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    public int muteRemoteAudioPlaying(String uid, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        playoutVolume = volume;
        return 0;
    }

    /**
     * Answers with a blank bitmap of the canvas's size when a canvas is set for that user and
     * track; the stand-in renders nothing into it.
     */
    public int snapshotVideo(String uid, AliRtcVideoTrack track) {
        AliRtcVideoCanvas canvas = remoteCanvases.get(uid + "/" + track);
        Bitmap bitmap = null;
        if (canvas != null && canvas.view != null) {
            bitmap = Bitmap.createBitmap(Math.max(1, canvas.view.getWidth()),
                    Math.max(1, canvas.view.getHeight()), Bitmap.Config.ARGB_8888);
        }
        if (eventListener != null) {
            eventListener.onSnapshotComplete(uid, track, bitmap, bitmap != null);
        }
        return bitmap != null ? 0 : -1;
    }

    public boolean startRecord(AliRtcRecordType recordType, AliRtcRecordFormat recordFormat, String filePath,
                               AliRtcRecordAudioConfig audioConfig, AliRtcRecordVideoConfig videoConfig,
                               long maxSize, long maxDuration) {
        File folder = filePath == null ? null : new File(filePath).getAbsoluteFile().getParentFile();
        boolean started = folder != null && folder.isDirectory();
        String taskId = "record-" + (++recordCount);
        if (started) {
            recordTaskId = taskId;
        }
        if (engineNotify != null) {
            engineNotify.onMediaRecordEvent(started ? RECORD_EVENT_STARTED : RECORD_EVENT_ERROR, taskId);
        }
        return started;
    }

    public boolean stopRecord() {
        String taskId = recordTaskId;
        if (taskId == null) {
            return false;
        }
        recordTaskId = null;
        if (engineNotify != null) {
            engineNotify.onMediaRecordEvent(RECORD_EVENT_STOPPED, taskId);
        }
        return true;
    }

    /**
     * A task with a mode and the parameter that mode needs runs; any other fails with an invalid
     * parameter error. A new task id reports Start, a known one Update.
     */
    public int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param) {
        boolean valid = param != null && (param.mixMode == AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE
                ? param.singleParam != null
                : param.mixMode == AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX && param.mixParam != null);
        boolean known = transcodingTasks.containsKey(taskId);
        if (valid) {
            transcodingTasks.put(taskId, param);
        }
        if (eventListener != null) {
            eventListener.onPublishLiveStreamStateChangedWithTaskId(taskId,
                    valid ? AliRtcLiveTranscodingState.LiveTranscodingState_RUNNING : AliRtcLiveTranscodingState.LiveTranscodingState_FAILURE,
                    valid ? AliEngineLiveTranscodingErrorCode.LiveTranscodingErrorOk : AliEngineLiveTranscodingErrorCode.LiveTranscodingErrorInvalidParam);
            if (valid) {
                eventListener.onPublishTaskStateChangedWithTaskId(taskId, known
                        ? AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate
                        : AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusStart);
            }
        }
        return valid ? 0 : -1;
    }

    /**
     * H.265 when the extras asked for it, else H.264.
     */
    public AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind) {
        boolean h265 = false;
        try {
            h265 = extras != null && new JSONObject(extras).optBoolean("enableH265");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h265 ? AliRtcVideoFormat.AliRtcVideoFormatH265 : AliRtcVideoFormat.AliRtcVideoFormatH264;
    }

    public long getAudioAccompanyCurrentPosition() {
        return audioAccompanyPosition;
    }

    public long getAudioAccompanyDuration() {
        return audioAccompanyDuration;
    }

    private static boolean isRtsUrl(String url) {
        return url != null && url.startsWith("artc://");
    }

    private static AliRtcSubscribeState toState(boolean subscribed) {
        return subscribed ? AliRtcSubscribeState.AliRtcStatsSubscribed : AliRtcSubscribeState.AliRtcStatsNoSubscribe;
    }

    public enum AliRtcLogLevel { AliRtcLogLevelInfo }

    public enum AliRTCSdkChannelProfile { AliRTCSdkInteractiveLive }

    public enum AliRTCSdkClientRole { AliRTCSdkInteractive }

    public enum AliRtcAudioAccompanyStateCode {
        AliRtcAudioAccompanyStarted, AliRtcAudioAccompanyStopped, AliRtcAudioAccompanyPaused,
        AliRtcAudioAccompanyResumed, AliRtcAudioAccompanyEnded, AliRtcAudioAccompanyFailed
    }

    public enum AliRtcAudioAccompanyErrorCode {}

    public enum AliRtcAudioRouteType {}

    public enum AliRtcAudioProfile { AliRtcEngineHighQualityMode }

    public enum AliRtcAudioScenario { AliRtcSceneMediaMode, AliRtcSceneMusicMode }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo, AliRtcAudioTrackMic }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }

    public enum AliRtcCameraDirection { CAMERA_REAR, CAMERA_FRONT }

    public enum AliRtcCaptureOutputPreference { ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusConnected, AliRtcConnectionStatusReconnecting, AliRtcConnectionStatusFailed
    }

    public enum AliRtcConnectionStatusChangeReason {}

    public enum AliRtcEngineLocalDeviceType {}

    public enum AliRtcEngineLocalDeviceExceptionType {
        AliEngineLocalDeviceExceptionTypeMicOpenFail, AliEngineLocalDeviceExceptionTypeMicInterrupt,
        AliEngineLocalDeviceExceptionTypeSpeakerOpenFail, AliEngineLocalDeviceExceptionTypeCameraOpenFail,
        AliEngineLocalDeviceExceptionTypeCameraInterrupt, AliEngineLocalDeviceExceptionTypeDisplayException
    }

    public enum AliRtcNetworkQuality {
        AliRtcNetworkExcellent, AliRtcNetworkGood, AliRtcNetworkPoor, AliRtcNetworkBad,
        AliRtcNetworkVeryBad, AliRtcNetworkDisconnected, AliRtcNetworkUnknown
    }

    public enum AliRtcPublishState { AliRtcStatsNoPublish, AliRtcStatsPublished }

    public enum AliRtcSubscribeState { AliRtcStatsNoSubscribe, AliRtcStatsSubscribed }

    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit }

    public enum AliRtcVideoState {}

    public enum AliRtcVideoReason {}

    public enum AliRtcVideoStreamType {}

    public enum AliRtcRenderMode { AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeClip }

    public enum AliRtcRenderMirrorMode { AliRtcRenderMirrorModeOnlyFront, AliRtcRenderMirrorModeAllEnabled }

    public enum AliRtcRotationMode { AliRtcRotationMode_0, AliRtcRotationMode_90, AliRtcRotationMode_180, AliRtcRotationMode_270 }

    public enum AliRtcVideoEncoderMirrorMode { AliRtcVideoEncoderMirrorModeDisabled, AliRtcVideoEncoderMirrorModeEnabled }

    public enum AliRtcVideoEncoderOrientationMode {
        AliRtcVideoEncoderOrientationModeFixedLandscape, AliRtcVideoEncoderOrientationModeFixedPortrait
    }

    public enum AliRtcVideoCodecKindType { AliRtcVideoCodecKind_Encoder }

    public enum AliRtcVideoFormat { AliRtcVideoFormatH264, AliRtcVideoFormatH265 }

    public enum AliRtcVideoQuality { AliRtcVideoQualityDefault }

    public enum AliRtcRecordType { AliRtcRecordTypeAudio, AliRtcRecordTypeVideo, AliRtcRecordTypeAudioVideo }

    public enum AliRtcRecordFormat { AliRtcRecordFormatAAC, AliRtcRecordFormatWAV, AliRtcRecordFormatMP4 }

    public enum AliRtcRecordVideoEncodeMode { AliRtcRecordReusingEncoderMode }

    public enum AliRtcAudioSampleRate {
        AliRtcAudioSampleRate_8000, AliRtcAudioSampleRate_16000, AliRtcAudioSampleRate_32000,
        AliRtcAudioSampleRate_44100, AliRtcAudioSampleRate_48000
    }

    public enum AliRtcAudioQuality {
        AliRtcAudioQualityLow, AliRtcAudioQualityMidium, AliRtcAudioQualityHigh, AliRtcAudioQualitySuperHigh
    }

    public enum AliRtcLiveTranscodingMixMode { AliRtcLiveTranscodingSINGLE, AliRtcLiveTranscodingMIX }

    public enum AliRtcLiveTranscodingSourceType { AliRtcLiveTranscodingCamera, AliRtcLiveTranscodingScreen }

    public enum AliRtcLiveTranscodingStreamType {
        AliRtcLiveTranscodingOrigin, AliRtcLiveTranscodingAudio, AliRtcLiveTranscodingVideo
    }

    public enum AliRtcLiveTranscodingMediaProcessMode { AliRtcLiveTranscodingNormal }

    public enum AliRtcLiveTranscodingTaskProfile {
        AliRtcLiveTranscoding_Profile_Mixed, AliRtcLiveTranscoding_Profile_16IN_1080P
    }

    public enum AliRtcLiveTranscodingCropMode {
        AliRtcLiveTranscodingCropModeScale, AliRtcLiveTranscodingCropModeCrop, AliRtcLiveTranscodingCropModeFill
    }

    public enum AliRtcLiveTranscodingVideoCodec {
        AliRtcLiveTranscodingVideoCodec_H264, AliRtcLiveTranscodingVideoCodec_H265
    }

    public enum AliRtcTrascodingPublishTaskStatus {
        AliRtcTrascodingPublishTaskStatusStart, AliRtcTrascodingPublishTaskStatusUpdate
    }

    public enum AliRtcLiveTranscodingState {
        LiveTranscodingState_RUNNING(2), LiveTranscodingState_FAILURE(3);

        private final int value;

        AliRtcLiveTranscodingState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliEngineLiveTranscodingErrorCode {
        LiveTranscodingErrorOk(0), LiveTranscodingErrorInvalidParam(1);

        private final int value;

        AliEngineLiveTranscodingErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcStats {}

    public static class AliRtcLocalAudioStats {}

    public static class AliRtcLocalVideoStats {}

    public static class AliRtcRemoteAudioStats {
        public String userId;
    }

    public static class AliRtcRemoteVideoStats {
        public String userId;
    }

    public static class AliRtcAudioFileInfo {}

    public static class AliRtcAudioVolume {
        public String mUserId;
        public int mVolume;
        public int mSpeechstate;
    }

    public abstract static class AliRtcAudioVolumeObserver {
        public void onActiveSpeaker(String uid) {}

        public void onAudioVolume(List<AliRtcAudioVolume> speakers, int totalVolume) {}
    }

    public static class AliRtcRawDataFrame {
        public byte[] data;

        public AliRtcRawDataFrame(byte[] data) {
            this.data = data;
        }
    }

    public static class AliRtcVideoDimensions {
        public int width;
        public int height;

        public AliRtcVideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AliRtcVideoEncoderConfiguration {
        public AliRtcVideoDimensions dimensions;
        public int frameRate;
        public int bitrate;
        public int minBitrate;
        public int keyFrameInterval;
        public AliRtcVideoEncoderMirrorMode mirrorMode;
        public AliRtcVideoEncoderOrientationMode orientationMode;
    }

    public static class AliEngineCameraCapturerConfiguration {
        public AliRtcCaptureOutputPreference preference;
        public AliRtcCameraDirection cameraDirection;
    }

    public static class AliRtcVideoCanvas {
        public View view;
        public int backgroundColor;
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
        public AliRtcRenderMirrorMode mirrorMode = AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        public AliRtcRotationMode rotationMode = AliRtcRotationMode.AliRtcRotationMode_0;
    }

    public static class AliRtcRecordAudioConfig {
        public boolean externalPcmRenderRecording;
        public boolean externalPcmCaptureRecording;
        public AliRtcAudioSampleRate sampleRate;
        public AliRtcAudioQuality quality;
    }

    public static class AliRtcRecordVideoConfig {
        public AliRtcVideoQuality quality;
        public AliRtcRecordVideoEncodeMode encodeMode;
    }
}
