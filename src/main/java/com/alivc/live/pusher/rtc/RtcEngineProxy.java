/*
 * Drives one real-time communication engine for interactive live pushing and co-streaming
 * playback, and keeps the push configuration, the engine, the local user's identity and two lists
 * of remote state in one process-wide instance. setupEngineWithConfig (through initEngine) must
 * run before startPush, which either joins an RTC room with auth info or publishes to an RTS URL,
 * depending on the config. Engine callbacks then set the joined and rtsPublished flags and forward
 * events to the PusherCallback and to each RemotePlayInfo's listener. Remote playback goes through
 * subscribe, unSubscribe, pause and resume, which keep remotePlayInfos and the engine
 * subscriptions in step so that a user's camera and screen streams can be handled separately.
 * destroy tears everything down, and destroyIfNeed skips it while an RTS push or a player still
 * needs the engine.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaEvent;
import com.alivc.live.annotations.AlivcLiveStreamScheme;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.player.rtc.RemotePlayInfo;
import com.alivc.live.player.rtc.RemotePlayListener;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLiveMixStreamType;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.utils.StringUtils;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingEncodeParam;
import com.alivc.rtc.AliRtcLiveTranscodingMixParam;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.AliRtcLiveTranscodingSingleParam;
import com.alivc.rtc.TranscodingUser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.ali.i_2;
import org.webrtc.utils.AlivcLog;

/**
 * Single shared proxy. Its fields are read and written both by the public methods and by the three
 * listener objects declared further down, so push, playback and engine events all see the same
 * state.
 */
public class RtcEngineProxy {

    private final static String TAG = "AlivcRTCEngineProxy";

    /**
     * Delegates to the nested holder class, so the instance is created when that class is first
     * initialised, and every caller gets the same object.
     */
    public static RtcEngineProxy getInstance() {
        return RtcEngineProxy.SingletonHolder.getInstance();
    }

    /**
     * Set by setupEngineWithConfig and cleared by destroy. Most methods treat null as "not
     * configured" and log or return early instead of failing.
     */
    private AlivcLivePushConfig pushConfig = null;
    /**
     * Kept from initVideoEncoder so that the resolution, bitrate and mirror setters can change one
     * field and send the whole configuration again. It stays null for audio-only pushes and before
     * setup, and then those setters do nothing.
     */
    private AliRtcEngine.AliRtcVideoEncoderConfiguration videoEncoderConfig = null;

    /**
     * Stored at setup because createCanvas builds render surfaces from this field and not from its
     * own context argument.
     */
    private Context context = null;

    /**
     * Filled from the parsed auth info in startPushToRtcRoom. These values feed buildTaskId, stop
     * a play request from naming the local user, and decide whether a remote user is subscribed in
     * the local channel or across channels.
     */
    private String appId = null;
    private String channelId = null;
    private String userId = null;
    /**
     * The string given to startPush: the auth info in room mode or the RTS URL in RTS mode.
     * stopPushWithRtsUrl uses it again to stop the same URL.
     */
    private String pushUrl = null;
    /**
     * Used only by isPushing to log changes in status, so it has no effect on behaviour.
     */
    private boolean lastPushStatus = false;
    /**
     * True between a successful join result and the leave result, stopPush or destroy. In room
     * mode, isPushing requires it together with the engine's own in-call state.
     */
    private boolean joined = false;

    /**
     * Set as soon as an RTS push is requested, and cleared only by destroyIfNeed(true). While it
     * is true, destroyIfNeed keeps the engine alive for the RTS pusher.
     */
    private boolean rtsPushing = false;
    /**
     * Set only after the engine reports a successful RTS publish, and cleared on a successful stop
     * result or by stopPush. isPushing reads it in RTS mode.
     */
    private boolean rtsPublished = false;
    /**
     * Latch that makes onReconnectStart and onReconnectSuccess fire once per reconnect cycle,
     * however many Reconnecting events the engine sends in between.
     */
    private boolean reconnecting = false;
    /**
     * Latch that reports a poor uplink once and then a recovery once, instead of on every quality
     * report.
     */
    private boolean networkPoor = false;
    private PusherCallback pusherCallback = null;

    private AliRtcEngine rtcEngine = null;

    /**
     * Users the engine reported online in the channel, with their last known track, mute and
     * video-enabled state. checkRemotePlayStarted replays this state to a player that starts after
     * those events arrived. A copy-on-write list lets callbacks loop over it while other calls add
     * or remove entries.
     */
    private final CopyOnWriteArrayList<RemoteUserInfo> remoteUsers = new CopyOnWriteArrayList<>();

    /**
     * Remote streams the application asked to play. Through subscribe there is at most one entry
     * per user and stream type; a second request for the same pair keeps the first entry. Engine
     * callbacks look players up here by user id.
     */
    private final CopyOnWriteArrayList<RemotePlayInfo> remotePlayInfos = new CopyOnWriteArrayList<>();

    /**
     * Snapshot listeners keyed only by remote user id, so a second snapshot request for the same
     * user replaces the earlier listener. An entry is removed only after a successful,
     * non-recycled bitmap has been delivered.
     */
    private final HashMap<String, AlivcSnapshotListener> snapshotListeners = new HashMap<>(4);

    /**
     * Fair lock taken only around engine teardown in destroyEngine.
     */
    private final ReentrantLock engineLock = new ReentrantLock(true);

    /**
     * Exists only while background music progress is being polled. startBgmProgress creates it,
     * and cancelBgmProgress shuts it down and sets it to null.
     */
    private ScheduledExecutorService bgmScheduler = null;

    /**
     * Latest local audio and video stats from the engine notify callbacks. They are held here so
     * that each onAliRtcStats report can send them to the pusher together with the channel stats.
     */
    private AliRtcEngine.AliRtcLocalAudioStats localAudioStats = null;
    private AliRtcEngine.AliRtcLocalVideoStats localVideoStats = null;

    /**
     * Last local recording event reported by the engine; it starts at STOP before any recording.
     */
    private AlivcLiveRecordMediaEvent recordMediaEvent = AlivcLiveRecordMediaEvent.STOP;

    private RtcEngineProxy() {

    }

    /**
     * Holder for the single instance. The JVM initialises the static field once, when the holder
     * class is first used, so no extra locking is needed to create it.
     */
    public static class SingletonHolder {
        private static final RtcEngineProxy instance = new RtcEngineProxy();

        public static RtcEngineProxy getInstance() {
            return RtcEngineProxy.SingletonHolder.instance;
        }
    }

    /**
     * Builds the engine from pushConfig, or sends the extras again if an engine already exists,
     * then applies channel profile, role, subscription defaults, listeners, monitoring, audio
     * source and video encoder. It returns without doing anything when the context or pushConfig
     * is null, so pushConfig must be set before it is called.
     */
    private void initEngine(Context context) {
        AlivcLog.i(TAG, "initRTCEngine: " + AliRtcEngine.getSdkVersion());

        if (context == null) {
            AlivcLog.e(TAG, "invalid context");
            return;
        }
        if (pushConfig == null) {
            AlivcLog.e(TAG, "invalid live push config");
            return;
        }

        // These static engine settings are applied before the instance is fetched or reconfigured
        // below.
        AliRtcEngine.setLogLevel(AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo);

        AliRtcEngine.setH5CompatibleMode(pushConfig.isH5CompatibleMode() ? 1 : 0);

        boolean externMainStream = pushConfig.isExternMainStream();
        boolean hardMode = pushConfig.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
        boolean audioOnly = pushConfig.isAudioOnly();
        // H.265 is asked for only when both the codec type is H.265 and encoding is hardware; for
        // example, H.265 with software encoding gives false, and the extras then request H.264
        // behaviour.
        boolean enableH265 = pushConfig.getVideoEncodeType() == AlivcEncodeType.Encode_TYPE_H265
                && pushConfig.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
        String params = RtcUtils.buildParams(false, hardMode, audioOnly, externMainStream, enableH265);

        // Through setupEngineWithConfig this branch always constructs, because that method returns
        // early when an engine already exists. The application context is passed so that the
        // engine does not hold an activity.
        if (rtcEngine != null) {
            AlivcLog.i(TAG, "rtc engine set extras: " + params);
            rtcEngine.setExtras(params);
        } else {
            AlivcLog.i(TAG, "rtc engine construct: " + params);
            rtcEngine = AliRtcEngine.getInstance(context.getApplicationContext(), params);
        }

        // Automatic subscription to all remote audio and video is turned off, so remote media
        // arrives only for the users that subscribeRemoteStream requests explicitly.
        rtcEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
        rtcEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);
        rtcEngine.setDefaultSubscribeAllRemoteAudioStreams(false);
        rtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);
        // These three listener objects are how every engine event reaches this proxy;
        // destroyEngine detaches them before destroying the engine.
        rtcEngine.setRtcEngineEventListener(engineEventListener);
        rtcEngine.setRtcEngineNotify(engineNotify);
        rtcEngine.registerAudioVolumeObserver(audioVolumeObserver);

        // Only the NONE monitor level turns off log upload and stats reporting; every other level
        // keeps the engine defaults.
        if (pushConfig.getMonitorLevel() == AlivcLivePushMonitorLevel.NONE) {
            AliRtcEngine.enableUploadLog(false);
            rtcEngine.enableStatsReport(false);
        }

        // With an external main stream, both audio and video come from the application: the audio
        // source takes the configured sample rate and channel count, the microphone is not mixed
        // in, the speakerphone is off, and the camera track is fed externally. The high-quality
        // audio profile below is used only when the stream is not external.
        if (externMainStream) {
            int setExternalResult = rtcEngine.setExternalAudioSource(
                    true,
                    pushConfig.getAudioSampleRate().getAudioSampleRate(),
                    pushConfig.getAudioChannels()
            );
            AlivcLog.i(TAG, "inputStreamAudioData#setExternalAudioSource: [" + setExternalResult
                    + "][" + pushConfig.getAudioSampleRate().getAudioSampleRate()
                    + "][" + pushConfig.getAudioChannels() + "]");

            rtcEngine.setMixedWithMic(false);
            rtcEngine.enableSpeakerphone(false);

            rtcEngine.setExternalVideoSource(
                    true,
                    false,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera,
                    AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto
            );
        } else {
            // The music scene is chosen only for AUDIO_SCENE_MUSIC_MODE; every other scene mode
            // falls back to the media scene.
            AliRtcEngine.AliRtcAudioScenario audioScene = pushConfig.getAudioSceneMode()
                    == AlivcAudioSceneModeEnum.AUDIO_SCENE_MUSIC_MODE
                    ? AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode
                    : AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMediaMode;
            rtcEngine.setAudioProfile(
                    AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode,
                    audioScene
            );
        }

        // For audio-only pushes no video is published and the encoder is never configured, so
        // videoEncoderConfig stays null.
        if (audioOnly) {
            rtcEngine.publishLocalVideoStream(false);
        } else {
            initVideoEncoder();
        }

        // Camera zoom, flash and encryption are reset to fixed values each time the engine is set
        // up.
        rtcEngine.setCameraZoom(1);
        rtcEngine.setCameraFlash(false);

        rtcEngine.enableEncryption(false);
    }

    /**
     * Releases the engine under engineLock. The listeners are detached first so that no more
     * events reach the proxy while destroy runs. The field is set to null only if destroy returns
     * normally; an exception is printed and the lock is still released in the finally block.
     */
    private void destroyEngine() {
        AlivcLog.i(TAG, "destroyRTCEngine");
        engineLock.lock();
        try {
            if (rtcEngine != null) {
                rtcEngine.setRtcEngineEventListener(null);
                rtcEngine.setRtcEngineNotify(null);
                rtcEngine.unRegisterAudioVolumeObserver();
                rtcEngine.destroy();
                rtcEngine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            engineLock.unlock();
        }
    }

    /**
     * Produces a task id that depends only on appId, channelId, userId and whether the push is
     * audio-only. Because of that, the transcoding callbacks can build it again and compare. For
     * example, appId a, channel c, user u, with video, gives the key a_c_u_camera; the key is
     * URL-encoded, put into an RTMP-scheme live path on a fixed host, digested, and prefixed with
     * AL-. If encoding throws, the key stays empty.
     */
    private String buildTaskId() {
        String mediaType = pushConfig != null && pushConfig.isAudioOnly() ? "audio" : "camera";
        String pushingLiveKey = "";
        try {
            pushingLiveKey = URLEncoder.encode(
                    String.format("%s_%s_%s_%s", appId, channelId, userId, mediaType),
                    StandardCharsets.UTF_8.name()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("AL-%s", StringUtils.digest(String.format("%s%s/live/%s", AlivcLiveStreamScheme.AlivcLiveStreamRtmp.getScheme(), "live.aliyun.com", pushingLiveKey)));
    }

    /**
     * Room-mode start: the push string is parsed as auth info against a fixed gateway. If parsing
     * gives null, the call returns without any callback. Otherwise the ids are stored, the push
     * parameters are applied before joinChannel, and success arrives later through
     * onJoinChannelResult, which sets joined and starts publishing.
     */
    private void startPushToRtcRoom(String authInfo) {
        AlivcLog.i(TAG, "startPushToRTCRoom");
        if (!checkEngine()) {
            return;
        }

        AliRtcAuthInfo authInfoObj = RtcUtils.buildAuthInfo(authInfo, "https://gw.rtn.aliyuncs.com");
        if (authInfoObj == null) {
            return;
        }
        appId = authInfoObj.appId;
        channelId = authInfoObj.channelId;
        userId = authInfoObj.userId;

        String params = RtcUtils.buildParameter(pushConfig);
        rtcEngine.setParameter(params);

        rtcEngine.joinChannel(authInfoObj, userId);
        AlivcLog.i(TAG, "joinChannel: " + authInfoObj);
    }

    /**
     * Unsubscribes every player first, which fires each player's onPlayStopped, and then empties
     * the play list. After that it stops publishing and leaves the channel; onPushStopped comes
     * from the leave result callback. Remote users are cleared because membership of the channel
     * no longer applies.
     */
    private void stopPushToRtcRoom() {
        AlivcLog.i(TAG, "stopPushToRTCRoom");

        for (RemotePlayInfo remotePlayInfo : remotePlayInfos) {
            if (remotePlayInfo != null) {
                unsubscribeRemoteStream(remotePlayInfo);
            }
        }
        remotePlayInfos.clear();
        logRemotePlayInfos();

        if (rtcEngine != null) {
            rtcEngine.publishLocalAudioStream(false);
            rtcEngine.publishLocalVideoStream(false);
            rtcEngine.leaveChannel();
        }

        remoteUsers.clear();
        logRemoteUsers();
    }

    /**
     * RTS-mode start: rtsPushing is set before publishing, so destroyIfNeed keeps the engine even
     * if the publish later fails. The outcome arrives through onPublishStreamByRtsUrlResult.
     */
    private void startPushWithRtsUrl(String pushUrl) {
        AlivcLog.i(TAG, "startPushWithRtsUrl: " + pushUrl);
        if (!checkEngine()) {
            return;
        }
        rtsPushing = true;
        String params = RtcUtils.buildParameter(pushConfig);
        rtcEngine.setParameter(params);
        rtcEngine.PublishStreamByRtsUrl(pushUrl);
    }

    /**
     * Stops the URL that startPush stored; rtsPublished is cleared by the stop result callback and
     * also by stopPush.
     */
    private void stopPushWithRtsUrl() {
        AlivcLog.i(TAG, "stopPushWithRtsUrl");
        if (!checkEngine()) {
            return;
        }
        rtcEngine.StopPublishStreamByRtsUrl(pushUrl);
    }

    /**
     * Binds the render view first, and then, only for co-streaming users, requires the local push
     * to be live. RTS URL playback has no such requirement. If the same user's other stream is
     * already playing, Both tracks are requested so that it is not dropped; for example, with the
     * camera playing, subscribing the screen asks for Both. The engine's result is only logged.
     */
    private void subscribeRemoteStream(RemotePlayInfo remotePlayInfo) {
        AlivcLog.i(TAG, "subscribeRemoteStream: " + remotePlayInfo);
        if (!checkEngine()) {
            return;
        }
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }

        updatePlayView(remotePlayInfo);

        PlayType playType = remotePlayInfo.playType;
        if (playType == PlayType.CO_STREAMING_USER) {
            if (!checkPushStatus()) {
                AlivcLog.e(TAG, "invalid push status! You need push success first!");
                return;
            }
        }

        int result = -1;
        if (playType == PlayType.CO_STREAMING_USER) {
            AliRtcEngine.AliRtcVideoTrack videoTrack = hasOppositeStreamPlaying(remotePlayInfo)
                    ? AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth
                    : RtcUtils.toVideoTrack(remotePlayInfo.videoStreamType);
            // A remote user in the local channel is subscribed directly; a user in another channel
            // goes through the cross-channel call with that user's channel id.
            if (TextUtils.equals(channelId, remotePlayInfo.channelId)) {
                result = rtcEngine.subscribeRemoteMediaStream(
                        remotePlayInfo.userId,
                        videoTrack,
                        true,
                        true
                );
            } else {
                result = rtcEngine.subscribeRemoteDestChannelStream(
                        remotePlayInfo.channelId,
                        remotePlayInfo.userId,
                        videoTrack,
                        true,
                        true
                );
            }
        } else if (playType == PlayType.RTS_URL) {
            result = rtcEngine.SubscribeStreamByRtsUrl(
                    remotePlayInfo.rtsUrl,
                    remotePlayInfo.userId
            );
        }
        AlivcLog.i(TAG, "subscribeRemoteStream: [end][" + result + "]");
    }

    /**
     * Mirrors subscribeRemoteStream: it detaches the engine view, changes or ends the engine
     * subscription, removes the surface from the container, and tells the player it stopped. It
     * does not remove the entry from remotePlayInfos; removeRemotePlayInfo and stopPushToRtcRoom
     * do that.
     */
    private void unsubscribeRemoteStream(RemotePlayInfo remotePlayInfo) {
        AlivcLog.i(TAG, "unsubscribeRemoteStream: " + remotePlayInfo);
        if (!checkEngine()) {
            return;
        }
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }

        String remoteUserId = remotePlayInfo.userId;
        String destChannelId = remotePlayInfo.channelId;
        clearRemoteView(remoteUserId, remotePlayInfo.videoStreamType);

        PlayType playType = remotePlayInfo.playType;
        int result = -1;
        if (playType == PlayType.CO_STREAMING_USER) {
            // When the other stream of this user is still playing, the user is re-subscribed to
            // that other track only, so that stream keeps playing. Otherwise the subscription is
            // called with both flags false.
            if (hasOppositeStreamPlaying(remotePlayInfo)) {
                AliRtcEngine.AliRtcVideoTrack videoTrack = RtcUtils.toVideoTrack(
                        getOppositeStreamType(remotePlayInfo)
                );
                if (TextUtils.equals(channelId, destChannelId)) {
                    result = rtcEngine.subscribeRemoteMediaStream(
                            remoteUserId,
                            videoTrack,
                            true,
                            true
                    );
                } else {
                    result = rtcEngine.subscribeRemoteDestChannelStream(
                            destChannelId,
                            remoteUserId,
                            videoTrack,
                            true,
                            true
                    );
                }
            } else {
                AliRtcEngine.AliRtcVideoTrack videoTrack = RtcUtils.toVideoTrack(
                        remotePlayInfo.videoStreamType
                );

                if (TextUtils.equals(channelId, destChannelId)) {
                    result = rtcEngine.subscribeRemoteMediaStream(
                            remoteUserId,
                            videoTrack,
                            false,
                            false
                    );
                } else {
                    result = rtcEngine.subscribeRemoteDestChannelStream(
                            destChannelId,
                            remoteUserId,
                            videoTrack,
                            false,
                            false
                    );
                }
            }
        } else if (playType == PlayType.RTS_URL) {
            // RTS playback is stopped by user id; the engine confirms it through
            // onStopSubscribeStreamByRtsUrlResult.
            result = rtcEngine.StopSubscribeStreamByRtsUserId(remoteUserId);
        }
        AlivcLog.i(TAG, "unsubscribeRemoteStream: [end][" + result + "]");

        removeViewFromFrameLayout(remotePlayInfo.container, remotePlayInfo.viewTag);

        RemotePlayListener playListener = remotePlayInfo.playListener;
        if (playListener != null) {
            playListener.onPlayStopped();
        }
    }

    /**
     * Looks up the same user's other stream type in remotePlayInfos and reports true only if that
     * entry exists and is marked playing. Any type other than camera is treated as the screen's
     * counterpart, so its opposite is camera.
     */
    private boolean hasOppositeStreamPlaying(RemotePlayInfo remotePlayInfo) {
        if (remotePlayInfo == null) {
            return false;
        }
        boolean cameraType = remotePlayInfo.videoStreamType == AlivcLivePlayVideoStreamType.STREAM_CAMERA;
        AlivcLivePlayVideoStreamType oppositeStreamType = cameraType
                ? AlivcLivePlayVideoStreamType.STREAM_SCREEN
                : AlivcLivePlayVideoStreamType.STREAM_CAMERA;
        RemotePlayInfo oppositePlayInfo = findPlayInfo(
                remotePlayInfo.userId,
                oppositeStreamType
        );
        return oppositePlayInfo != null && oppositePlayInfo.isPlaying();
    }

    private AlivcLivePlayVideoStreamType getOppositeStreamType(RemotePlayInfo remotePlayInfo) {
        if (remotePlayInfo == null) {
            return null;
        }
        return toOppositeStreamType(remotePlayInfo.videoStreamType);
    }

    /**
     * Reads the flag from the entry stored in the list, not from the argument, because callers may
     * pass a different RemotePlayInfo object with the same user and stream type.
     */
    private boolean isPeerPaused(RemotePlayInfo remotePlayInfo) {
        if (remotePlayInfo == null) {
            return false;
        }
        RemotePlayInfo remotePlayInfoInList = findPlayInfo(
                remotePlayInfo.userId,
                remotePlayInfo.videoStreamType);
        return remotePlayInfoInList != null && remotePlayInfoInList.peerPaused;
    }

    /**
     * Writes the flag on the stored list entry, found by user and stream type. If no such entry
     * exists, nothing changes.
     */
    private void setPeerPaused(RemotePlayInfo remotePlayInfo, boolean isPeerPause) {
        if (remotePlayInfo == null) {
            return;
        }
        RemotePlayInfo remotePlayInfoInList = findPlayInfo(
                remotePlayInfo.userId,
                remotePlayInfo.videoStreamType);
        if (remotePlayInfoInList == null) {
            return;
        }
        remotePlayInfoInList.peerPaused = isPeerPause;
    }

    /**
     * Camera maps to screen, and every other value, null included, maps to camera. Because of
     * this, findOppositePlayInfo with a null type searches for the camera entry.
     */
    private AlivcLivePlayVideoStreamType toOppositeStreamType(AlivcLivePlayVideoStreamType playVideoStreamType) {
        return playVideoStreamType == AlivcLivePlayVideoStreamType.STREAM_CAMERA
                ? AlivcLivePlayVideoStreamType.STREAM_SCREEN
                : AlivcLivePlayVideoStreamType.STREAM_CAMERA;
    }

    /**
     * Sets the camera direction and the encoder from pushConfig and keeps the encoder object for
     * the later setters. The key frame interval is the configured GOP multiplied by 1000; for
     * example, a GOP of 2 gives 2000. The orientation is fixed to portrait only for the portrait
     * preview orientation, and to landscape otherwise.
     */
    private void initVideoEncoder() {
        if (pushConfig == null) {
            AlivcLog.e(TAG, "invalid live push config");
            return;
        }
        if (!checkEngine()) {
            return;
        }
        AliRtcEngine.AliEngineCameraCapturerConfiguration cameraCapturerConfiguration = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        cameraCapturerConfiguration.preference = AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW;
        cameraCapturerConfiguration.cameraDirection = pushConfig.getCameraType()
                == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()
                ? AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR
                : AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        rtcEngine.setCameraCapturerConfiguration(cameraCapturerConfiguration);

        int videoDimensionWidth = pushConfig.getWidth();
        int videoDimensionHeight = pushConfig.getHeight();

        AliRtcEngine.AliRtcVideoEncoderConfiguration videoEncoderConfig = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        videoEncoderConfig.dimensions = new AliRtcEngine.AliRtcVideoDimensions(
                videoDimensionWidth,
                videoDimensionHeight);
        videoEncoderConfig.frameRate = pushConfig.getFps();
        videoEncoderConfig.bitrate = pushConfig.getTargetVideoBitrate();
        videoEncoderConfig.minBitrate = pushConfig.getMinVideoBitrate();
        videoEncoderConfig.keyFrameInterval = pushConfig.getVideoEncodeGop() * 1000;
        videoEncoderConfig.mirrorMode = pushConfig.isPushMirror()
                ? AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled
                : AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
        videoEncoderConfig.orientationMode = pushConfig.getPreviewOrientation()
                == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation()
                ? AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedPortrait
                : AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedLandscape;
        rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
        this.videoEncoderConfig = videoEncoderConfig;
    }

    /**
     * Cancels any earlier poller first, so there is only ever one. It then reports the
     * accompaniment position and duration to the pusher every 30 milliseconds, starting at once.
     * Each tick reads the current rtcEngine and pusherCallback fields, so it stays quiet once
     * either is null.
     */
    private void startBgmProgress() {
        cancelBgmProgress();

        bgmScheduler = Executors.newScheduledThreadPool(8);
        bgmScheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        if (rtcEngine != null) {
                            if (pusherCallback != null) {
                                long position = rtcEngine.getAudioAccompanyCurrentPosition();
                                long duration = rtcEngine.getAudioAccompanyDuration();
                                pusherCallback.onBGMProgress(position, duration);
                            }
                        }
                    }
                },
                0,
                30,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Requests an orderly shutdown and then waits 1000 microseconds, which is one millisecond,
     * before forcing shutdownNow. An interrupted wait also forces shutdownNow and prints the
     * exception.
     */
    private void cancelBgmProgress() {
        try {
            if (bgmScheduler != null) {
                bgmScheduler.shutdown();
                boolean success = bgmScheduler.awaitTermination(1000, TimeUnit.MICROSECONDS);
                if (!success) {
                    bgmScheduler.shutdownNow();
                }
                bgmScheduler = null;
            }
        } catch (InterruptedException e) {
            if (bgmScheduler != null) {
                bgmScheduler.shutdownNow();
            }
            e.printStackTrace();
        }
    }

    /**
     * Accepts a play request only if it has a user id and one of the two play types. Co-streaming
     * also needs a channel id and a user id that differs from the local one; RTS needs a play URL.
     * The first rule that fails is logged and false is returned. Before a room join the local user
     * id is null, so the self check cannot match.
     */
    private boolean isValidPlayInfo(RemotePlayInfo remotePlayInfo) {
        String errMsg = "";

        if (remotePlayInfo == null) {
            errMsg = "invalid play info";
        } else if (TextUtils.isEmpty(remotePlayInfo.userId)) {
            errMsg = "invalid user id";
        } else if (!(remotePlayInfo.playType == PlayType.CO_STREAMING_USER
                || remotePlayInfo.playType == PlayType.RTS_URL)) {
            errMsg = "invalid play type";
        } else if (remotePlayInfo.playType == PlayType.CO_STREAMING_USER) {
            if (TextUtils.isEmpty(remotePlayInfo.channelId)) {
                errMsg = "invalid channel id";
            } else if (TextUtils.equals(userId, remotePlayInfo.userId)) {
                errMsg = "invalid user id, user id cannot be the same";
            } else {
                return true;
            }
        } else if (remotePlayInfo.playType == PlayType.RTS_URL) {
            if (TextUtils.isEmpty(remotePlayInfo.rtsUrl)) {
                errMsg = "invalid rts play url";
            } else {
                return true;
            }
        }

        AlivcLog.e(TAG, errMsg);
        return false;
    }

    private boolean checkEngine() {
        if (rtcEngine == null) {
            AlivcLog.e(TAG, "invalid RTC engine");
            return false;
        }
        return true;
    }

    /**
     * isPushing both answers and logs status changes, so this check can itself produce a status
     * log line.
     */
    private boolean checkPushStatus() {
        if (!isPushing()) {
            AlivcLog.e(TAG, "invalid push status");
            return false;
        }
        return true;
    }

    /**
     * Writes one bracketed item per entry, each followed by ", ". The final trim removes only the
     * trailing space, so the log keeps a trailing comma.
     */
    private void logRemotePlayInfos() {
        StringBuilder resultBuilder = new StringBuilder(16);
        for (RemotePlayInfo remotePlayInfo : remotePlayInfos) {
            if (remotePlayInfo == null) {
                continue;
            }
            resultBuilder.append(
                    String.format("[%s, %s, %s], ", remotePlayInfo.channelId, remotePlayInfo.userId, remotePlayInfo.videoStreamType)
            );
        }
        AlivcLog.i(TAG, "[RemotePlayInfo][ALL]: " + resultBuilder.toString().trim());
    }

    private void logRemoteUsers() {
        StringBuilder resultBuilder = new StringBuilder(16);
        for (RemoteUserInfo remoteUserInfo : remoteUsers) {
            if (remoteUserInfo == null) {
                continue;
            }
            resultBuilder.append(
                    String.format("[%s, %s], ", remoteUserInfo.channelId, remoteUserInfo.userId)
            );
        }
        AlivcLog.i(TAG, "[OnlineRemoteUser][ALL]: " + resultBuilder.toString().trim());
    }

    private RemotePlayInfo findOppositePlayInfo(String remoteUserId, AlivcLivePlayVideoStreamType playVideoStreamType) {
        return findPlayInfo(remoteUserId, toOppositeStreamType(playVideoStreamType));
    }

    /**
     * Returns the first entry for the user. A null stream type matches any type, which is how RTS
     * playback and events that carry only a user id find their player; with both camera and screen
     * entries, the one added first wins. An empty user id always gives null.
     */
    private RemotePlayInfo findPlayInfo(String remoteUserId, AlivcLivePlayVideoStreamType playVideoStreamType) {
        if (TextUtils.isEmpty(remoteUserId)) {
            return null;
        }
        for (RemotePlayInfo playInfo : remotePlayInfos) {
            if (TextUtils.equals(remoteUserId, playInfo.userId)
                    && (playVideoStreamType == null || playVideoStreamType == playInfo.videoStreamType)) {
                return playInfo;
            }
        }
        return null;
    }

    private RemoteUserInfo findRemoteUserById(String remoteUserId) {
        if (TextUtils.isEmpty(remoteUserId)) {
            return null;
        }
        for (RemoteUserInfo remoteUserInfo : remoteUsers) {
            if (TextUtils.equals(remoteUserId, remoteUserInfo.userId)) {
                return remoteUserInfo;
            }
        }
        return null;
    }

    /**
     * Unsubscribes the entry while it is still in the list and only then removes it and logs the
     * remaining list. A missing entry or an empty id makes the call do nothing.
     */
    private void removeRemotePlayInfo(String remoteUserId, AlivcLivePlayVideoStreamType playVideoStreamType) {
        if (TextUtils.isEmpty(remoteUserId)) {
            return;
        }
        RemotePlayInfo currentPlayInfo = findPlayInfo(
                remoteUserId,
                playVideoStreamType
        );
        if (currentPlayInfo == null) {
            return;
        }
        unsubscribeRemoteStream(currentPlayInfo);

        remotePlayInfos.remove(currentPlayInfo);
        AlivcLog.i(TAG, "[RemotePlayInfo][REM]: " + currentPlayInfo);
        logRemotePlayInfos();
    }

    /**
     * Passing a null canvas detaches rendering for that user's track in the engine, but the
     * SurfaceView is left in its container.
     */
    private void clearRemoteView(String remoteUserId, AlivcLivePlayVideoStreamType playVideoStreamType) {
        if (!checkEngine()) {
            return;
        }
        rtcEngine.setRemoteViewConfig(
                null,
                remoteUserId,
                RtcUtils.toVideoTrack(playVideoStreamType)
        );
    }
    /**
     * Turns engine events into pusher callbacks, state flag changes and player notifications. The
     * overrides that only call super are there to satisfy the listener type.
     */
    private final AliRtcEngineEventListener engineEventListener = new AliRtcEngineEventListener() {
        @Override
        public void OnLocalDeviceException(
                AliRtcEngine.AliRtcEngineLocalDeviceType aliRtcEngineLocalDeviceType,
                AliRtcEngine.AliRtcEngineLocalDeviceExceptionType aliRtcEngineLocalDeviceExceptionType,
                String msg) {
            super.OnLocalDeviceException(aliRtcEngineLocalDeviceType, aliRtcEngineLocalDeviceExceptionType, msg);
            AlivcLog.e(TAG, "OnLocalDeviceException: [" + aliRtcEngineLocalDeviceType + "][" + aliRtcEngineLocalDeviceExceptionType + "] " + msg);

            // Device exceptions are converted to a push system error before they are forwarded;
            // they are only logged when no pusher callback is set.
            if (pusherCallback != null) {
                pusherCallback.onSystemError(RtcUtils.toSystemError(aliRtcEngineLocalDeviceExceptionType, msg));
            }
        }

        @Override
        public void onAudioPublishStateChanged(
                AliRtcEngine.AliRtcPublishState oldState,
                AliRtcEngine.AliRtcPublishState newState,
                int elapseSinceLastState,
                String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        @Override
        public void onAudioSubscribeStateChanged(
                String uid,
                AliRtcEngine.AliRtcSubscribeState oldState,
                AliRtcEngine.AliRtcSubscribeState newState,
                int elapseSinceLastState,
                String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed
                    && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                // Audio subscription counts as a start for the camera player.
                checkRemotePlayStarted(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            AlivcLog.e(TAG, "onConnectionLost");
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            AlivcLog.w(TAG, "onConnectionRecovery");
        }

        // A failed status is forwarded every time. Reconnecting reports onReconnectStart once and
        // sets the latch, and the next Connected clears it and reports success. For example,
        // Reconnecting, Reconnecting, Connected gives one start and one success, and Connected
        // with no earlier Reconnecting gives nothing.
        @Override
        public void onConnectionStatusChange(
                AliRtcEngine.AliRtcConnectionStatus aliRtcConnectionStatus,
                AliRtcEngine.AliRtcConnectionStatusChangeReason aliRtcConnectionStatusChangeReason) {
            super.onConnectionStatusChange(aliRtcConnectionStatus, aliRtcConnectionStatusChangeReason);
            AlivcLog.w(TAG, "onConnectionStatusChange: [" + aliRtcConnectionStatus + "] " + aliRtcConnectionStatusChangeReason);

            if (pusherCallback == null) {
                return;
            }
            if (aliRtcConnectionStatus == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                pusherCallback.onRtcConnectionStatusFailed(aliRtcConnectionStatusChangeReason);
            } else if (aliRtcConnectionStatus == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting) {
                if (!reconnecting) {
                    reconnecting = true;
                    pusherCallback.onReconnectStart();
                }
            } else if (aliRtcConnectionStatus == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnected) {
                if (reconnecting) {
                    reconnecting = false;
                    pusherCallback.onReconnectSuccess();
                }
            }
        }

        @Override
        public void onDualStreamPublishStateChanged(
                AliRtcEngine.AliRtcPublishState oldState,
                AliRtcEngine.AliRtcPublishState newState,
                int elapseSinceLastState,
                String channel) {
            super.onDualStreamPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        // A non-zero result is only logged: joined stays false and no failure callback is raised
        // here. On success, local video is enabled and published unless the push is audio-only,
        // and audio is published unless it is video-only. For example, audio-only gives video
        // disabled, audio published and video not published.
        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
            AlivcLog.i(TAG, "onJoinChannelResult: [" + result + "][" + channel + ", " + userId + "]");

            if (result != 0) {
                return;
            }
            if (!checkEngine()) {
                return;
            }
            joined = true;

            boolean audioOnly = pushConfig != null && pushConfig.isAudioOnly();
            boolean videoOnly = pushConfig != null && pushConfig.isVideoOnly();
            rtcEngine.enableLocalVideo(!audioOnly);
            rtcEngine.publishLocalAudioStream(!videoOnly);
            rtcEngine.publishLocalVideoStream(!audioOnly);

            if (pusherCallback != null) {
                pusherCallback.onPushStarted();
            }
        }

        // Only a successful leave clears joined and reports onPushStopped.
        @Override
        public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats aliRtcStats) {
            super.onLeaveChannelResult(result, aliRtcStats);
            AlivcLog.i(TAG, "onLeaveChannelResult: [" + result + "]");
            if (result != 0) {
                return;
            }
            joined = false;
            if (pusherCallback != null) {
                pusherCallback.onPushStopped();
            }
        }

        // An empty uid or the local uid means the local link. That quality always goes to the
        // pusher. A Poor, Bad or VeryBad uplink sets the latch once, and onNetworkPoor is skipped
        // for audio-only or with no config even though the latch is still set. An Excellent or
        // Good uplink clears it with onConnectRecovery. Other levels leave the latch unchanged.
        // Qualities for other users go to that user's first play entry.
        @Override
        public void onNetworkQualityChanged(
                String uid,
                AliRtcEngine.AliRtcNetworkQuality upQuality,
                AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
            boolean selfNetworkQuality = TextUtils.isEmpty(uid) || TextUtils.equals(userId, uid);
            AlivcLiveNetworkQuality upLinkQuality = RtcUtils.toNetworkQuality(upQuality);
            AlivcLiveNetworkQuality downLinkQuality = RtcUtils.toNetworkQuality(downQuality);
            if (selfNetworkQuality) {
                if (pusherCallback != null) {
                    pusherCallback.onNetworkQualityChange(upLinkQuality, downLinkQuality);
                }
                if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
                    if (networkPoor) {
                        return;
                    }
                    networkPoor = true;
                    if (pushConfig == null) {
                        return;
                    }
                    if (pushConfig.isAudioOnly()) {
                        return;
                    }
                    if (pusherCallback != null) {
                        pusherCallback.onNetworkPoor();
                    }
                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
                    if (!networkPoor) {
                        return;
                    }
                    networkPoor = false;
                    if (pusherCallback != null) {
                        pusherCallback.onConnectRecovery();
                    }
                }
            } else {
                RemotePlayInfo remotePlayInfo = findPlayInfo(uid, null);
                if (remotePlayInfo != null) {
                    RemotePlayListener playListener = remotePlayInfo.playListener;
                    if (playListener != null) {
                        playListener.onNetworkQualityChange(
                                upLinkQuality,
                                downLinkQuality
                        );
                    }
                }
            }
        }

        @Override
        public void onOccurError(int error, String msg) {
            super.onOccurError(error, msg);
            AlivcLog.e(TAG, "onOccurError: [" + error + "] " + msg);
            // reported to the pusher as a connection failure
            if (error == 33620485) {
                if (pusherCallback != null) {
                    pusherCallback.onConnectFail(error, msg);
                }
            // reported to the pusher as a video encoder creation failure
            } else if (error == 20971522) {
                // The shared error constant gets this event's message written into it each time,
                // so it carries the latest engine message.
                AlivcLivePushError livePushError = AlivcLivePushError.ALIVC_FRAMEWORK_VIDEO_ENCODER_CREATE_ENCODER_FAILED;
                livePushError.setMsg(msg);
                if (pusherCallback != null) {
                    pusherCallback.onSystemError(livePushError);
                }
            // reported to every player as a video decoder error
            } else if (error == 20971536) {
                for (RemotePlayInfo remotePlayInfo : remotePlayInfos) {
                    if (remotePlayInfo == null) {
                        continue;
                    }
                    RemotePlayListener playListener = remotePlayInfo.playListener;
                    if (playListener == null) {
                        continue;
                    }
                    playListener.onPlayError(
                            error,
                            "sdk video codec decoder error"
                    );
                }
            } else if (pusherCallback != null) {
                pusherCallback.onError(error, msg);
            }
        }

        @Override
        public void onOccurWarning(int warn, String msg) {
            super.onOccurWarning(warn, msg);
            AlivcLog.w(TAG, "onOccurWarning: [" + warn + "] " + msg);
        }

        @Override
        public void onPerformanceLow() {
            super.onPerformanceLow();
            AlivcLog.w(TAG, "onPerformanceLow");
            if (pusherCallback != null) {
                pusherCallback.onLowPerformance();
            }
        }

        @Override
        public void onPermormanceRecovery() {
            super.onPermormanceRecovery();
            AlivcLog.w(TAG, "onPerformanceRecovery");
        }

        @Override
        public void onPublishLiveStreamStateChanged(
                String liveStreamUrl,
                AliRtcEngine.AliRtcLiveTranscodingState aliRtcLiveTranscodingState,
                AliRtcEngine.AliEngineLiveTranscodingErrorCode aliEngineLiveTranscodingErrorCode) {
            super.onPublishLiveStreamStateChanged(liveStreamUrl, aliRtcLiveTranscodingState, aliEngineLiveTranscodingErrorCode);
        }

        // Only events whose task id matches the id built from the current app, channel and user
        // are forwarded, together with the numeric state and error code. Tasks started under other
        // ids are logged and ignored.
        @Override
        public void onPublishLiveStreamStateChangedWithTaskId(
                String taskId,
                AliRtcEngine.AliRtcLiveTranscodingState aliRtcLiveTranscodingState,
                AliRtcEngine.AliEngineLiveTranscodingErrorCode aliEngineLiveTranscodingErrorCode) {
            super.onPublishLiveStreamStateChangedWithTaskId(taskId, aliRtcLiveTranscodingState, aliEngineLiveTranscodingErrorCode);
            String currentTaskId = buildTaskId();
            AlivcLog.i(TAG, "onPublishLiveStreamStateChangedWithTaskId: [" + aliRtcLiveTranscodingState + "][" + aliEngineLiveTranscodingErrorCode + "][" + taskId + ", " + currentTaskId + "]");
            if (!TextUtils.equals(taskId, currentTaskId)) {
                return;
            }
            if (pusherCallback == null) {
                return;
            }
            pusherCallback.onLiveMixTranscodingStateChanged(
                    taskId,
                    aliRtcLiveTranscodingState.getValue(),
                    aliEngineLiveTranscodingErrorCode.getValue()
            );
        }

        // A failed RTS publish is reported as a connection failure with the engine's text for the
        // code, and rtsPublished stays false. A successful one reports onPushStarted and then
        // marks the push as published.
        @Override
        public void onPublishStreamByRtsUrlResult(String url, int error) {
            super.onPublishStreamByRtsUrlResult(url, error);
            AlivcLog.i(TAG, "onPublishStreamByRtsUrlResult: [" + error + "] " + url);

            if (error != 0) {
                if (pusherCallback != null) {
                    pusherCallback.onConnectFail(error, AliRtcEngine.getErrorDescription(error));
                }
                return;
            }

            if (pusherCallback != null) {
                pusherCallback.onPushStarted();
            }

            rtsPublished = true;
        }

        @Override
        public void onPublishTaskStateChanged(
                String url,
                AliRtcEngine.AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChanged(url, aliRtcTrascodingPublishTaskStatus);
        }

        // For the current task id, only the Update status is forwarded, as a successful config
        // update with no error; every other status is only logged.
        @Override
        public void onPublishTaskStateChangedWithTaskId(
                String taskId,
                AliRtcEngine.AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChangedWithTaskId(taskId, aliRtcTrascodingPublishTaskStatus);
            String currentTaskId = buildTaskId();
            AlivcLog.i(TAG, "onPublishTaskStateChangedWithTaskId: [" + aliRtcTrascodingPublishTaskStatus + "][" + taskId + ", " + currentTaskId + "]");
            if (!TextUtils.equals(taskId, currentTaskId)) {
                return;
            }
            if (aliRtcTrascodingPublishTaskStatus
                    == AliRtcEngine.AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate) {
                if (pusherCallback != null) {
                    pusherCallback.onUpdateLiveMixTranscodingConfig(
                            true,
                            null
                    );
                }
            }
        }

        // Only real transitions are forwarded: not published to published reports the screen push
        // as active, and published to not published reports it as stopped. Other state changes are
        // only logged.
        @Override
        public void onScreenSharePublishStateChanged(
                AliRtcEngine.AliRtcPublishState oldState,
                AliRtcEngine.AliRtcPublishState newState,
                int elapseSinceLastState,
                String channel) {
            super.onScreenSharePublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i(TAG, "onScreenSharePublishStateChanged: [" + channel + "][" + oldState + "->" + newState + "]");
            if (oldState != AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished
                    && newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
                if (pusherCallback == null) {
                    return;
                }
                pusherCallback.onScreenFramePushState(true);
            } else if (oldState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished
                    && newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsNoPublish) {
                if (pusherCallback == null) {
                    return;
                }
                pusherCallback.onScreenFramePushState(false);
            }
        }

        // Entering the subscribed state from any other state marks that user's screen player as
        // started.
        @Override
        public void onScreenShareSubscribeStateChanged(
                String uid,
                AliRtcEngine.AliRtcSubscribeState oldState,
                AliRtcEngine.AliRtcSubscribeState newState,
                int elapseSinceLastState,
                String channel) {
            super.onScreenShareSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            AlivcLog.i(TAG, "onScreenShareSubscribeStateChanged: [" + channel + ", " + uid + "][" + oldState + "->" + newState + "]");
            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed
                    && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                checkRemotePlayStarted(uid, AlivcLivePlayVideoStreamType.STREAM_SCREEN);
            }
        }

        // A failed snapshot, or a null or recycled bitmap, leaves the listener registered. A good
        // bitmap goes to the listener stored for that uid, whatever the track was, and the
        // listener is then removed so that it fires once.
        @Override
        public void onSnapshotComplete(
                String uid,
                AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack,
                Bitmap bitmap,
                boolean success) {
            super.onSnapshotComplete(uid, aliRtcVideoTrack, bitmap, success);
            AlivcLog.i(TAG, "onSnapshotComplete: [" + success + "][" + uid + "][" + aliRtcVideoTrack + "]");
            if (!success) {
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            AlivcSnapshotListener snapshotListener = snapshotListeners.get(uid);
            if (snapshotListener == null) {
                return;
            }
            snapshotListener.onSnapshot(bitmap);
            snapshotListeners.remove(uid);
        }

        // A failed stop is reported as a general error and leaves rtsPublished set. A successful
        // stop reports onPushStopped and then clears it.
        @Override
        public void onStopPublishStreamByRtsUrlResult(String url, int error) {
            super.onStopPublishStreamByRtsUrlResult(url, error);
            AlivcLog.i(TAG, "onStopPublishStreamByRtsUrlResult: [" + error + "]," + url);

            if (error != 0) {
                if (pusherCallback != null) {
                    pusherCallback.onError(error, AliRtcEngine.getErrorDescription(error));
                }
                return;
            }

            if (pusherCallback != null) {
                pusherCallback.onPushStopped();
            }

            rtsPublished = false;
        }

        @Override
        public void onStopSubscribeStreamByRtsUrlResult(String uid, int error) {
            super.onStopSubscribeStreamByRtsUrlResult(uid, error);
            AlivcLog.i(TAG, "onStopSubscribeStreamByRtsUrlResult: [" + error + "][" + uid + "]");
            if (error != 0) {
                return;
            }
            // The playing flag is cleared only when the player has a listener.
            RemotePlayInfo rtsPlayInfo = findPlayInfo(uid, null);
            if (rtsPlayInfo == null) {
                return;
            }
            RemotePlayListener playListener = rtsPlayInfo.playListener;
            if (playListener == null) {
                return;
            }
            rtsPlayInfo.setPlaying(false);
            playListener.onPlayStopped();
        }

        // On error, the first player found for the uid receives a play error. On success, the
        // start check runs with no stream type, so whichever entry that user has, such as the RTS
        // one, is marked started.
        @Override
        public void onSubscribeStreamByRtsUrlResult(String uid, int error) {
            super.onSubscribeStreamByRtsUrlResult(uid, error);
            AlivcLog.i(TAG, "onSubscribeStreamByRtsUrlResult: [" + error + "][" + uid + "]");
            RemotePlayInfo rtsPlayInfo = findPlayInfo(uid, null);
            if (error != 0) {
                if (rtsPlayInfo != null) {
                    RemotePlayListener playListener = rtsPlayInfo.playListener;
                    if (playListener != null) {
                        playListener.onPlayError(error, "subscribe stream by rts url error");
                    }
                }
                return;
            }
            checkRemotePlayStarted(uid, null);
        }

        @Override
        public void onSubscribeStreamTypeChanged(
                String uid,
                AliRtcEngine.AliRtcVideoStreamType oldType,
                AliRtcEngine.AliRtcVideoStreamType newType,
                int elapseSinceLastState,
                String channel) {
            super.onSubscribeStreamTypeChanged(
                    uid,
                    oldType,
                    newType,
                    elapseSinceLastState,
                    channel
            );
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            AlivcLog.w(TAG, "onTryToReconnect");
        }

        @Override
        public void onUpdateRoleNotify(
                AliRtcEngine.AliRTCSdkClientRole oldRole,
                AliRtcEngine.AliRTCSdkClientRole newRole) {
            super.onUpdateRoleNotify(oldRole, newRole);
        }

        @Override
        public void onVideoPublishStateChanged(
                AliRtcEngine.AliRtcPublishState oldState,
                AliRtcEngine.AliRtcPublishState newState,
                int elapseSinceLastState,
                String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        @Override
        public void onVideoSubscribeStateChanged(
                String uid,
                AliRtcEngine.AliRtcSubscribeState oldState,
                AliRtcEngine.AliRtcSubscribeState newState,
                int elapseSinceLastState,
                String channel) {
            // Entering the subscribed state for video marks the camera player as started, the same
            // as for audio.
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            if (oldState != AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed
                    && newState == AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed) {
                checkRemotePlayStarted(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            }
        }
    };

    /**
     * Works once per playback: it returns at once if no listener is set or the entry is already
     * playing, so later start signals for the same stream are ignored. After onPlayStarted it
     * sends the user's cached audio mute, video mute and video-disabled state, because those
     * events may have arrived before this player existed.
     */
    private void checkRemotePlayStarted(String remoteUserId, AlivcLivePlayVideoStreamType playVideoStreamType) {
        RemotePlayInfo remotePlayInfo = findPlayInfo(remoteUserId, playVideoStreamType);
        if (remotePlayInfo == null) {
            AlivcLog.e(TAG, "checkRemoteUserPlayStarted: invalid play info");
            return;
        }
        AlivcLog.i(TAG, "checkRemoteUserPlayStarted: " + remotePlayInfo);
        RemotePlayListener playListener = remotePlayInfo.playListener;
        if (playListener == null) {
            return;
        }
        if (remotePlayInfo.isPlaying()) {
            return;
        }
        remotePlayInfo.setPlaying(true);
        playListener.onPlayStarted();
        RemoteUserInfo remoteUserInfo = findRemoteUserById(remotePlayInfo.userId);
        if (remoteUserInfo != null && remoteUserInfo.audioMuted) {
            playListener.onAudioMuted(true);
        }
        if (remoteUserInfo != null && remoteUserInfo.videoMuted) {
            playListener.onVideoMuted(true);
        }
        if (remoteUserInfo != null && !remoteUserInfo.videoEnabled) {
            playListener.onVideoEnabled(false);
        }
    }

    /**
     * Routes engine notifications for stats, background music, authentication, first frames,
     * recording, remote tracks, remote user presence and remote stats to the pusher or to the
     * matching player.
     */
    private final AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {
        @Override
        public void onAliRtcStats(AliRtcEngine.AliRtcStats aliRtcStats) {
            // The pusher receives the channel stats together with the last cached local audio and
            // video stats, and every player with a listener receives the same channel stats.
            super.onAliRtcStats(aliRtcStats);
            if (pusherCallback != null) {
                pusherCallback.onPushStatistics(
                        aliRtcStats,
                        localAudioStats,
                        localVideoStats
                );
            }
            for (RemotePlayInfo remotePlayInfo : remotePlayInfos) {
                if (remotePlayInfo == null) {
                    continue;
                }
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener == null) {
                    continue;
                }
                playListener.onStatistics(aliRtcStats);
            }
        }

        // Started begins the progress poller; Stopped, Ended and Failed cancel it; Paused and
        // Resumed leave it as it is. With no pusher callback the method returns first, so the
        // poller is neither started nor cancelled.
        @Override
        public void onAudioAccompanyStateChanged(
                AliRtcEngine.AliRtcAudioAccompanyStateCode playState,
                AliRtcEngine.AliRtcAudioAccompanyErrorCode errCode) {
            super.onAudioAccompanyStateChanged(playState, errCode);
            AlivcLog.i(TAG, "onAudioAccompanyStateChanged: [" + errCode + "][" + playState + "]");
            if (pusherCallback == null) {
                return;
            }
            if (playState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStarted) {
                pusherCallback.onBGMStarted();
                startBgmProgress();
            } else if (playState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStopped) {
                pusherCallback.onBGMStopped();
                cancelBgmProgress();
            } else if (playState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyPaused) {
                pusherCallback.onBGMPaused();
            } else if (playState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyResumed) {
                pusherCallback.onBGMResumed();
            } else if (playState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyEnded) {
                pusherCallback.onBGMCompleted();
                cancelBgmProgress();
            } else if (playState == AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyFailed) {
                pusherCallback.onBGMOpenFailed();
                cancelBgmProgress();
            }
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
        }

        @Override
        public void onAudioFileInfo(AliRtcEngine.AliRtcAudioFileInfo fileInfo, AliRtcEngine.AliRtcAudioAccompanyErrorCode errCode) {
            super.onAudioFileInfo(fileInfo, errCode);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            super.onAudioFocusChange(focusChange);
        }

        @Override
        public void onAudioRouteChanged(AliRtcEngine.AliRtcAudioRouteType type) {
            super.onAudioRouteChanged(type);
        }

        @Override
        public void onAuthInfoExpired() {
            super.onAuthInfoExpired();
            AlivcLog.e(TAG, "onAuthInfoExpired");
            if (pusherCallback != null) {
                pusherCallback.onAuthInfoExpired();
            }
        }

        @Override
        public void onAuthInfoWillExpire() {
            super.onAuthInfoWillExpire();
            AlivcLog.w(TAG, "onAuthInfoWillExpire");
            if (pusherCallback != null) {
                pusherCallback.onAuthInfoWillExpire();
            }
        }

        @Override
        public void onBye(int reason) {
            super.onBye(reason);
            AlivcLog.w(TAG, "onBye: [" + reason + "]");
            if (pusherCallback != null) {
                pusherCallback.onBye(reason);
            }
        }

        @Override
        public void onChannelRelayEvent(int event) {
            super.onChannelRelayEvent(event);
        }

        @Override
        public void onChannelRelayStateChanged(int state, int code, String msg) {
            super.onChannelRelayStateChanged(state, code, msg);
        }

        @Override
        public void onFirstAudioPacketReceived(String uid, int elapsed) {
            super.onFirstAudioPacketReceived(uid, elapsed);
        }

        @Override
        public void onFirstAudioPacketSent(String channel, int elapsed) {
            super.onFirstAudioPacketSent(channel, elapsed);
            AlivcLog.i(TAG, "onFirstAudioPacketSent: [" + channel + "][" + elapsed + "ms]");
            if (pusherCallback != null) {
                pusherCallback.onFirstAudioPacketSent(elapsed);
            }
        }

        // The first locally drawn frame is reported both as preview started and as first frame
        // previewed, in that order.
        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
            AlivcLog.i(TAG, "onFirstLocalVideoFrameDrawn: [" + width + "x" + height + "]");
            if (pusherCallback != null) {
                pusherCallback.onPreviewStarted();
            }
            if (pusherCallback != null) {
                pusherCallback.onFirstFramePreviewed();
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(
                String uid,
                AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack,
                int width,
                int height,
                int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, aliRtcVideoTrack, width, height, elapsed);
            AlivcLog.i(TAG, "onFirstRemoteVideoFrameDrawn: [" + uid + "][" + aliRtcVideoTrack + "][" + width + "x" + height + "]");
            AlivcLivePlayVideoStreamType streamType = RtcUtils.toStreamType(aliRtcVideoTrack);
            checkRemotePlayStarted(uid, streamType);
            RemotePlayInfo remotePlayInfo = findPlayInfo(uid, streamType);
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onFirstFrameDrawn();
                }
            }
        }

        @Override
        public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int elapsed) {
            super.onFirstVideoFrameReceived(uid, aliRtcVideoTrack, elapsed);
        }

        @Override
        public void onFirstVideoPacketReceived(String uid, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, int elapsed) {
            super.onFirstVideoPacketReceived(uid, aliRtcVideoTrack, elapsed);
        }

        @Override
        public void onFirstVideoPacketSent(String channel, AliRtcEngine.AliRtcVideoTrack track, int elapsed) {
            super.onFirstVideoPacketSent(channel, track, elapsed);
            AlivcLog.i(TAG, "onFirstVideoPacketSent: [" + channel + "][" + track + "][" + elapsed + "ms]");
            // Only first packets on the camera track are reported; first packets for screen
            // sharing are only logged.
            if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                if (pusherCallback != null) {
                    pusherCallback.onFirstVideoPacketSent(elapsed);
                }
            }
        }

        @Override
        public void onMediaExtensionMsgReceived(String uid, byte[] bytes) {
            super.onMediaExtensionMsgReceived(uid, bytes);
            RemotePlayInfo remotePlayInfo = findPlayInfo(uid, null);
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onMediaExtensionMsg(bytes);
                }
            }
        }

        // Each event is stored, forwarded with its task id, and then, if the event is an error,
        // the recording is stopped.
        @Override
        public void onMediaRecordEvent(int event, String taskId) {
            super.onMediaRecordEvent(event, taskId);
            AlivcLog.i(TAG, "onMediaRecordEvent: [" + event + "] " + taskId);
            recordMediaEvent = AlivcLiveRecordMediaEvent.fromValue(event);
            if (pusherCallback != null) {
                pusherCallback.onLocalRecordEvent(recordMediaEvent, taskId);
            }
            if (recordMediaEvent.isOccurError()) {
                stopRecord();
            }
        }

        @Override
        public void onRemoteAudioAccompanyFinished(String uid) {
            super.onRemoteAudioAccompanyFinished(uid);
        }

        @Override
        public void onRemoteAudioAccompanyStarted(String uid) {
            super.onRemoteAudioAccompanyStarted(uid);
        }

        // Compares the newly reported tracks with those stored for the user, and stores the new
        // ones at the end so the next call can compare again. Audio No reports the stream off; No
        // followed by Mic reports it on; other audio changes are silent. Users not in remoteUsers
        // are ignored.
        @Override
        public void onRemoteTrackAvailableNotify(
                String uid,
                AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack,
                AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            super.onRemoteTrackAvailableNotify(uid, aliRtcAudioTrack, aliRtcVideoTrack);
            RemoteUserInfo remoteUserInfo = findRemoteUserById(uid);
            AlivcLog.i(TAG, "onRemoteTrackAvailableNotify: [" + uid + "][" + aliRtcAudioTrack + ", " + aliRtcVideoTrack + "] " + remoteUserInfo);
            if (remoteUserInfo == null) {
                return;
            }
            if (aliRtcAudioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo) {
                if (pusherCallback != null) {
                    pusherCallback.onRemoteUserAudioStreamState(uid, false);
                }
            } else if (remoteUserInfo.audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo
                    && aliRtcAudioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
                if (pusherCallback != null) {
                    pusherCallback.onRemoteUserAudioStreamState(uid, true);
                }
            }
            // Video No reports the previously stored stream type as off and detaches the camera
            // view.
            if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                if (pusherCallback != null) {
                    AlivcLivePlayVideoStreamType streamType = RtcUtils.toStreamType(remoteUserInfo.videoTrack);
                    pusherCallback.onRemoteUserVideoStreamState(uid, streamType, false);
                }
                clearRemoteView(uid, AlivcLivePlayVideoStreamType.STREAM_CAMERA);
            } else if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera
                    || aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                // A change from Both to a single track means the other track was dropped. That
                // opposite stream is reported off, and its player gets a quit offline event even
                // though the user is still in the channel.
                if (remoteUserInfo.videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    AlivcLivePlayVideoStreamType streamType = RtcUtils.toStreamType(aliRtcVideoTrack);
                    AlivcLivePlayVideoStreamType oppositeStreamType = toOppositeStreamType(streamType);
                    if (pusherCallback != null) {
                        pusherCallback.onRemoteUserVideoStreamState(uid, oppositeStreamType, false);
                    }
                    RemotePlayInfo oppositePlayInfo = findOppositePlayInfo(uid, streamType);
                    if (oppositePlayInfo != null) {
                        RemotePlayListener playListener = oppositePlayInfo.playListener;
                        if (playListener != null) {
                            playListener.onUserOffline(AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineQuit);
                        }
                    }
                } else {
                    // A single track that was not Both before is reported on, and the matching
                    // player's view is bound again.
                    AlivcLivePlayVideoStreamType streamType = RtcUtils.toStreamType(aliRtcVideoTrack);
                    if (pusherCallback != null) {
                        pusherCallback.onRemoteUserVideoStreamState(uid, streamType, true);
                    }
                    RemotePlayInfo remotePlayInfo = findPlayInfo(remoteUserInfo.userId, streamType);
                    updatePlayView(remotePlayInfo);
                }
            } else if (aliRtcVideoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                // A change to Both means the opposite of the previously stored track was added.
                // For example, previously Camera maps to the screen player, which is reported on
                // if it exists and then has its view bound again.
                AlivcLivePlayVideoStreamType streamType = RtcUtils.toStreamType(remoteUserInfo.videoTrack);
                RemotePlayInfo remotePlayInfo = findOppositePlayInfo(uid, streamType);
                if (pusherCallback != null && remotePlayInfo != null) {
                    pusherCallback.onRemoteUserVideoStreamState(uid, remotePlayInfo.videoStreamType, true);
                }
                updatePlayView(remotePlayInfo);
            }
            remoteUserInfo.audioTrack = aliRtcAudioTrack;
            remoteUserInfo.videoTrack = aliRtcVideoTrack;
        }

        // The user is removed from remoteUsers and reported as having left. The camera and screen
        // players for that uid each get onUserOffline, but their entries stay in remotePlayInfos
        // until they are unsubscribed.
        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            AlivcLog.i(TAG, "onRemoteUserOffLineNotify: [" + uid + "] " + reason);
            RemoteUserInfo removeRemoteUser = findRemoteUserById(uid);
            if (removeRemoteUser != null) {
                remoteUsers.remove(removeRemoteUser);
                AlivcLog.i(TAG, "[OnlineRemoteUser][REM]: " + removeRemoteUser);
                logRemoteUsers();
            }
            if (pusherCallback != null) {
                pusherCallback.onRemoteUserEnterRoom(uid, false);
            }
            RemotePlayInfo cameraPlayInfo = findPlayInfo(
                    uid,
                    AlivcLivePlayVideoStreamType.STREAM_CAMERA
            );
            if (cameraPlayInfo != null) {
                RemotePlayListener cameraPlayListener = cameraPlayInfo.playListener;
                if (cameraPlayListener != null) {
                    cameraPlayListener.onUserOffline(reason);
                }
            }
            RemotePlayInfo screenPlayInfo = findPlayInfo(
                    uid,
                    AlivcLivePlayVideoStreamType.STREAM_SCREEN
            );
            if (screenPlayInfo != null) {
                RemotePlayListener screenPlayListener = screenPlayInfo.playListener;
                if (screenPlayListener != null) {
                    screenPlayListener.onUserOffline(reason);
                }
            }
        }

        // A new user is recorded with the local channel id. A repeat notification does not create
        // a duplicate, but the enter-room callback still fires each time.
        @Override
        public void onRemoteUserOnLineNotify(String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            AlivcLog.i(TAG, "onRemoteUserOnLineNotify: [" + uid + "]");
            RemoteUserInfo remoteUser = findRemoteUserById(uid);
            if (remoteUser == null) {
                remoteUser = new RemoteUserInfo();
                remoteUser.userId = uid;
                remoteUser.channelId = channelId;
                remoteUsers.add(remoteUser);
                AlivcLog.i(TAG, "[OnlineRemoteUser][ADD]: " + remoteUser);
                logRemoteUsers();
            }
            if (pusherCallback != null) {
                pusherCallback.onRemoteUserEnterRoom(uid, true);
            }
        }

        @Override
        public void onRemoteVideoChanged(
                String uid, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack,
                AliRtcEngine.AliRtcVideoState aliRtcVideoState,
                AliRtcEngine.AliRtcVideoReason aliRtcVideoReason) {
            super.onRemoteVideoChanged(uid, aliRtcVideoTrack, aliRtcVideoState, aliRtcVideoReason);
        }

        @Override
        public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
            super.onRtcLocalAudioStats(aliRtcLocalAudioStats);
            localAudioStats = aliRtcLocalAudioStats;
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats aliRtcLocalVideoStats) {
            super.onRtcLocalVideoStats(aliRtcLocalVideoStats);
            localVideoStats = aliRtcLocalVideoStats;
        }

        // Remote audio and video stats go only to the user's camera player, so a screen-only
        // player never receives them.
        @Override
        public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats aliRtcRemoteAudioStats) {
            super.onRtcRemoteAudioStats(aliRtcRemoteAudioStats);
            if (aliRtcRemoteAudioStats == null) {
                return;
            }
            RemotePlayInfo remotePlayInfo = findPlayInfo(
                    aliRtcRemoteAudioStats.userId,
                    AlivcLivePlayVideoStreamType.STREAM_CAMERA
            );
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onRemoteAudioStats(aliRtcRemoteAudioStats);
                }
            }
        }

        @Override
        public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
            super.onRtcRemoteVideoStats(aliRtcRemoteVideoStats);
            if (aliRtcRemoteVideoStats == null) {
                return;
            }
            RemotePlayInfo remotePlayInfo = findPlayInfo(
                    aliRtcRemoteVideoStats.userId,
                    AlivcLivePlayVideoStreamType.STREAM_CAMERA
            );
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onRemoteVideoStats(aliRtcRemoteVideoStats);
                }
            }
        }

        @Override
        public void onUserAudioInterruptedBegin(String uid) {
            super.onUserAudioInterruptedBegin(uid);
        }

        @Override
        public void onUserAudioInterruptedEnded(String uid) {
            super.onUserAudioInterruptedEnded(uid);
        }

        // Audio mute, video enabled and video mute follow the same pattern: forward to the camera
        // player if present, then cache on the user so that checkRemotePlayStarted can send the
        // state to a player that starts later.
        @Override
        public void onUserAudioMuted(String uid, boolean isMute) {
            super.onUserAudioMuted(uid, isMute);
            AlivcLog.i(TAG, "onUserAudioMuted: [" + uid + "][" + isMute + "]");
            RemotePlayInfo remotePlayInfo = findPlayInfo(
                    uid,
                    AlivcLivePlayVideoStreamType.STREAM_CAMERA
            );
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onAudioMuted(isMute);
                }
            }
            RemoteUserInfo remoteUserInfo = findRemoteUserById(uid);
            if (remoteUserInfo != null) {
                remoteUserInfo.audioMuted = isMute;
            }
        }

        @Override
        public void onUserVideoEnabled(String uid, boolean isEnable) {
            super.onUserVideoEnabled(uid, isEnable);
            AlivcLog.i(TAG, "onUserVideoEnabled: [" + uid + "][" + isEnable + "]");
            RemotePlayInfo remotePlayInfo = findPlayInfo(
                    uid,
                    AlivcLivePlayVideoStreamType.STREAM_CAMERA
            );
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onVideoEnabled(isEnable);
                }
            }
            RemoteUserInfo remoteUserInfo = findRemoteUserById(uid);
            if (remoteUserInfo != null) {
                remoteUserInfo.videoEnabled = isEnable;
            }
        }

        @Override
        public void onUserVideoMuted(String uid, boolean isMute) {
            super.onUserVideoMuted(uid, isMute);
            AlivcLog.i(TAG, "onUserVideoMuted: [" + uid + "][" + isMute + "]");
            RemotePlayInfo remotePlayInfo = findPlayInfo(
                    uid,
                    AlivcLivePlayVideoStreamType.STREAM_CAMERA
            );
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onVideoMuted(isMute);
                }
            }
            RemoteUserInfo remoteUserInfo = findRemoteUserById(uid);
            if (remoteUserInfo != null) {
                remoteUserInfo.videoMuted = isMute;
            }
        }

        @Override
        public void onUserWillBecomeActive(String uid) {
            super.onUserWillBecomeActive(uid);
        }

        @Override
        public void onUserWillResignActive(String uid) {
            super.onUserWillResignActive(uid);
        }

        @Override
        public void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack track, int width, int height) {
            super.onVideoResolutionChanged(uid, track, width, height);
            AlivcLog.i(TAG, "onVideoResolutionChanged: [" + uid + "][" + track + "][" + width + "x" + height + "]");
            // The reported track is mapped to a stream type so that the size change reaches the
            // player for that exact stream.
            AlivcLivePlayVideoStreamType streamType = RtcUtils.toStreamType(track);
            RemotePlayInfo remotePlayInfo = findPlayInfo(uid, streamType);
            if (remotePlayInfo != null) {
                RemotePlayListener playListener = remotePlayInfo.playListener;
                if (playListener != null) {
                    playListener.onVideoResolutionChanged(width, height);
                }
            }
        }
    };

    /**
     * Sends the microphone level to the pusher and each remote level, with a speaking flag taken
     * from a non-zero speech state, to the first play entry found for that uid.
     */
    private final AliRtcEngine.AliRtcAudioVolumeObserver audioVolumeObserver = new AliRtcEngine.AliRtcAudioVolumeObserver() {
        @Override
        public void onActiveSpeaker(String uid) {
            super.onActiveSpeaker(uid);
        }

        @Override
        public void onAudioVolume(
                List<AliRtcEngine.AliRtcAudioVolume> speakers,
                int totalVolume) {
            super.onAudioVolume(speakers, totalVolume);
            for (AliRtcEngine.AliRtcAudioVolume aliRtcAudioVolume : speakers) {
                if (aliRtcAudioVolume == null) {
                    continue;
                }
                String uid = aliRtcAudioVolume.mUserId;
                int volume = aliRtcAudioVolume.mVolume;
                // "0" is the local user
                if (TextUtils.equals(uid, "0")) {
                    if (pusherCallback != null) {
                        pusherCallback.onMicrophoneVolumeUpdate(volume);
                    }
                } else {
                    RemotePlayInfo remotePlayInfo = findPlayInfo(uid, null);
                    if (remotePlayInfo != null) {
                        RemotePlayListener playListener = remotePlayInfo.playListener;
                        if (playListener != null) {
                            playListener.onPlayoutVolumeUpdate(
                                    volume,
                                    aliRtcAudioVolume.mSpeechstate != 0
                            );
                        }
                    }
                }
            }
        }
    };

    /**
     * The binding work is passed to i_2.a as a Runnable. When it runs, it checks the engine and
     * the play info again, removes any earlier surface with the same tag, creates a new one,
     * applies the play config's rotation, render and mirror modes, and binds it to the user's
     * track. If canvas creation fails, a null canvas is bound, which detaches rendering.
     */
    public void updatePlayView(final RemotePlayInfo remotePlayInfo) {
        i_2.a(new Runnable() {
            @Override
            public void run() {
                if (!checkEngine()) {
                    return;
                }
                if (!isValidPlayInfo(remotePlayInfo)) {
                    return;
                }
                if (remotePlayInfo.container != null
                        && !TextUtils.isEmpty(remotePlayInfo.viewTag)) {
                    removeViewFromFrameLayout(remotePlayInfo.container, remotePlayInfo.viewTag);
                }
                AliRtcEngine.AliRtcVideoCanvas canvas = createCanvas(
                        context,
                        remotePlayInfo.container,
                        remotePlayInfo.onTop,
                        remotePlayInfo.viewTag
                );
                remotePlayInfo.canvas = canvas;
                AlivcLivePlayConfig playConfig = remotePlayInfo.playConfig;
                if (playConfig != null && canvas != null) {
                    canvas.rotationMode = RtcUtils.toRotationMode(playConfig.rotationMode);
                    canvas.renderMode = RtcUtils.toRenderMode(remotePlayInfo.playConfig.renderMode);
                    // isMirror mirrors every render; otherwise mirroring applies only to the front
                    // camera.
                    canvas.mirrorMode = remotePlayInfo.playConfig.isMirror
                            ? AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled
                            : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
                }
                AliRtcEngine.AliRtcVideoTrack videoTrack = RtcUtils.toVideoTrack(remotePlayInfo.videoStreamType);
                rtcEngine.setRemoteViewConfig(canvas, remotePlayInfo.userId, videoTrack);
                AlivcLog.i(TAG, "updatePlayView: [" + remotePlayInfo.userId + "][" + remotePlayInfo.videoStreamType + "][" + videoTrack + "]");
            }
        });
    }

    /**
     * Finds the first child whose tag, as a string, equals the given tag; a child with no tag
     * compares as the text "null". Only that one child is removed, and the removal itself is
     * passed to i_2.a as a Runnable. A null container or no match does nothing.
     */
    public void removeViewFromFrameLayout(final FrameLayout container, final String tag) {
        if (container == null) {
            return;
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = container.getChildAt(i);
            if (child != null
                    && TextUtils.equals(String.valueOf(child.getTag()), tag)) {
                i_2.a(new Runnable() {
                    @Override
                    public void run() {
                        if (container != null) {
                            if (child != null) {
                                container.removeView(child);
                                AlivcLog.i(TAG, "removeViewFromFrameLayout: " + tag);
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Creates a render SurfaceView from the stored context; the context argument is only checked
     * for null. The surface is translucent, tagged with the given tag or a random UUID when the
     * tag is empty, and added to fill the container. onTop sets both z-order flags. It returns
     * null and logs the reason when the engine, context, container or surface is missing.
     */
    public AliRtcEngine.AliRtcVideoCanvas createCanvas(Context context, FrameLayout container, boolean onTop, String tag) {
        AlivcLog.i(TAG, "createCanvas: [" + onTop + "][" + tag + "]");
        if (!checkEngine()) {
            return null;
        }
        String errMsg;
        if (context == null) {
            errMsg = "invalid context";
        } else if (container == null) {
            errMsg = "invalid view container";
        } else {
            AliRtcEngine.AliRtcVideoCanvas canvas = new AliRtcEngine.AliRtcVideoCanvas();
            SurfaceView sv = rtcEngine.createRenderSurfaceView(RtcEngineProxy.this.context);
            if (sv != null) {
                sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                // A generated UUID tag cannot match a later removal by the play info's view tag,
                // and updatePlayView removes old surfaces only when that tag is non-empty.
                sv.setTag(TextUtils.isEmpty(tag)
                        ? UUID.randomUUID().toString()
                        : tag);
                canvas.view = sv;
                sv.setZOrderOnTop(onTop);
                sv.setZOrderMediaOverlay(onTop);
                canvas.backgroundColor = Color.TRANSPARENT;
                if (canvas.view != null) {
                    container.addView(
                            canvas.view,
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT)
                    );
                }
                return canvas;
            } else {
                errMsg = "invalid surfaceView";
            }
        }

        AlivcLog.e(TAG, errMsg);
        return null;
    }

    /**
     * Does nothing if an engine already exists, so a new config takes effect only after destroy.
     * The config and context are stored before initEngine, which reads both.
     */
    public void setupEngineWithConfig(Context context, AlivcLivePushConfig pushConfig) {
        AlivcLog.i(TAG, "setupEngineWithConfig: " + pushConfig);
        if (rtcEngine != null) {
            AlivcLog.w(TAG, "rtc engine already exists!");
            return;
        }
        if (context == null) {
            AlivcLog.e(TAG, "invalid context");
            return;
        }
        this.pushConfig = pushConfig;
        this.context = context;

        initEngine(context);
    }

    /**
     * Only one push at a time: it is refused while isPushing is true, for an empty string, or
     * before setup, and each refusal is only logged. The reconnect and poor-network latches are
     * reset so that a new push starts from a clean state. The config's RTS flag decides whether
     * the string is treated as an RTS URL or as room auth info.
     */
    public void startPush(String pushUrl) {
        String errMsg;
        if (isPushing()) {
            errMsg = "already pushed to this url";
        } else if (TextUtils.isEmpty(pushUrl)) {
            errMsg = "invalid push url";
        } else if (pushConfig == null) {
            errMsg = "invalid live push config";
        } else {
            this.pushUrl = pushUrl;
            reconnecting = false;
            networkPoor = false;

            if (pushConfig.isEnableRTSForInteractiveMode()) {
                startPushWithRtsUrl(pushUrl);
            } else {
                startPushToRtcRoom(pushUrl);
            }

            return;
        }
        AlivcLog.e(TAG, errMsg);
    }

    /**
     * In RTS mode the status is rtsPublished; in room mode it needs both a successful join and the
     * engine being in a call. The XOR marks a change; for example, last false and now true logs
     * false->true and stores true.
     */
    public boolean isPushing() {
        if (!checkEngine()) {
            return false;
        }
        boolean status = pushConfig != null && pushConfig.isEnableRTSForInteractiveMode()
                ? rtsPublished
                : joined && rtcEngine.isInCall();
        boolean statusChanged = lastPushStatus ^ status;
        if (statusChanged) {
            AlivcLog.w(TAG, "currentPushStatus: [" + lastPushStatus + "->" + status + "]");
            lastPushStatus = status;
        }
        return status;
    }

    /**
     * Does nothing unless a push is live, and in that case recording is not stopped either. It
     * stops recording, stops the active push path, and resets the local flags at once instead of
     * waiting for the engine callbacks. rtsPushing is left for destroyIfNeed.
     */
    public void stopPush() {
        if (!checkPushStatus()) {
            return;
        }
        stopRecord();
        if (pushConfig != null && pushConfig.isEnableRTSForInteractiveMode()) {
            stopPushWithRtsUrl();
        } else {
            stopPushToRtcRoom();
        }
        lastPushStatus = false;
        joined = false;
        rtsPublished = false;
        reconnecting = false;
        networkPoor = false;
    }

    /**
     * The new string is parsed against the same gateway as the join and passed to the engine;
     * nothing is sent when no engine exists.
     */
    public void refreshPushUrlToken(String newAuthInfo) {
        AlivcLog.i(TAG, "refreshPushURLToken");
        if (rtcEngine != null) {
            AliRtcAuthInfo authInfo = RtcUtils.buildAuthInfo(newAuthInfo, "https://gw.rtn.aliyuncs.com");
            rtcEngine.refreshAuthInfo(authInfo);
        }
    }

    /**
     * Returns -1 only for an invalid play info. It returns 0 even when the engine is missing or
     * the co-streaming push is not live, because those failures are only logged inside
     * subscribeRemoteStream. For a duplicate user and type, the stored entry is kept but the new
     * object is used for view binding and subscription.
     */
    public int subscribe(RemotePlayInfo remotePlayInfo) {
        AlivcLog.i(TAG, "startPlayWithPlayInfo: " + remotePlayInfo);
        if (!isValidPlayInfo(remotePlayInfo)) {
            return -1;
        }
        // Add it to manage
        RemotePlayInfo currentPlayInfo = findPlayInfo(remotePlayInfo.userId, remotePlayInfo.videoStreamType);
        if (currentPlayInfo != null) {
            AlivcLog.w(TAG, "found it already exists: " + currentPlayInfo);
        } else {
            remotePlayInfos.add(remotePlayInfo);
            AlivcLog.i(TAG, "[RemotePlayInfo][ADD]: " + remotePlayInfo);
            logRemotePlayInfos();
        }
        // subscribe remote user
        subscribeRemoteStream(remotePlayInfo);
        return 0;
    }

    public void unSubscribe(RemotePlayInfo remotePlayInfo) {
        AlivcLog.i(TAG, "stopPlayWithPlayInfo: " + remotePlayInfo);
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }
        // The entry is found by user and stream type, so the argument does not have to be the
        // object originally passed to subscribe.
        removeRemotePlayInfo(
                remotePlayInfo.userId,
                remotePlayInfo.videoStreamType
        );
    }

    public void muteRemoteAudio(RemotePlayInfo remotePlayInfo) {
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }
        if (!checkEngine()) {
            return;
        }
        // Muting is by user id, so it covers that user's audio whichever stream entry is used to
        // call it.
        rtcEngine.muteRemoteAudioPlaying(remotePlayInfo.userId, true);
    }

    public void unmuteRemoteAudio(RemotePlayInfo remotePlayInfo) {
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }
        if (!checkEngine()) {
            return;
        }
        rtcEngine.muteRemoteAudioPlaying(remotePlayInfo.userId, false);
    }

    /**
     * Detaches this stream's view and then narrows the engine subscription without removing the
     * entry. With no other stream playing, it requests the camera track with flags false, true in
     * the local channel, or no video track with true, true across channels. With the other stream
     * playing, the request depends on this entry's paused flag, and the flag is then set to true.
     */
    public void pauseVideoPlaying(RemotePlayInfo remotePlayInfo) {
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }
        if (!checkEngine()) {
            return;
        }

        String remoteUserId = remotePlayInfo.userId;
        String destChannelId = remotePlayInfo.channelId;
        clearRemoteView(remoteUserId, remotePlayInfo.videoStreamType);

        if (!hasOppositeStreamPlaying(remotePlayInfo)) {
            AlivcLog.i(TAG, "pauseVideoPlaying: [single] " + remotePlayInfo);
            if (TextUtils.equals(channelId, destChannelId)) {
                rtcEngine.subscribeRemoteMediaStream(
                        remoteUserId,
                        AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera,
                        false,
                        true
                );
            } else {
                rtcEngine.subscribeRemoteDestChannelStream(
                        destChannelId,
                        remoteUserId,
                        AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo,
                        true,
                        true
                );
            }
            return;
        } else {
            RemotePlayInfo remotePlayInfoInList = findPlayInfo(
                    remoteUserId,
                    remotePlayInfo.videoStreamType
            );
            if (remotePlayInfoInList == null) {
                return;
            }
            AliRtcEngine.AliRtcVideoTrack videoTrack;
            if (isPeerPaused(remotePlayInfoInList)) {
                AlivcLog.i(TAG, "pauseVideoPlaying: [peer][play] " + remotePlayInfo);
                videoTrack = RtcUtils.toVideoTrack(remotePlayInfoInList.videoStreamType);
                if (TextUtils.equals(channelId, destChannelId)) {
                    rtcEngine.subscribeRemoteMediaStream(
                            remoteUserId,
                            videoTrack,
                            false,
                            true
                    );
                } else {
                    rtcEngine.subscribeRemoteDestChannelStream(
                            destChannelId,
                            remoteUserId,
                            videoTrack,
                            true,
                            true
                    );
                }
            } else {
                // For example, with camera and screen both playing and the camera not yet paused,
                // pausing the camera asks for Both with false, true in the local channel, and then
                // flags the camera entry as paused.
                AlivcLog.i(TAG, "pauseVideoPlaying: [peer][pause] " + remotePlayInfo);
                if (TextUtils.equals(channelId, destChannelId)) {
                    rtcEngine.subscribeRemoteMediaStream(
                            remoteUserId,
                            AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth,
                            false,
                            true
                    );
                } else {
                    rtcEngine.subscribeRemoteDestChannelStream(
                            destChannelId,
                            remoteUserId,
                            AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo,
                            true,
                            true);
                }
            }

            setPeerPaused(remotePlayInfo, true);
        }
        AlivcLog.i(TAG, "pauseVideoPlaying: [end] " + remotePlayInfo);
    }

    /**
     * With no other stream playing, this simply subscribes again. Otherwise a paused entry is
     * subscribed again in full, which asks for Both because the other stream is playing. An entry
     * that is not flagged has its view bound again and its own track requested with true, true. In
     * both of those cases the flag is cleared afterwards.
     */
    public void resumeVideoPlaying(RemotePlayInfo remotePlayInfo) {
        if (!isValidPlayInfo(remotePlayInfo)) {
            return;
        }

        if (!hasOppositeStreamPlaying(remotePlayInfo)) {
            AlivcLog.i(TAG, "resumeVideoPlaying: [single] " + remotePlayInfo);
            subscribeRemoteStream(remotePlayInfo);
            return;
        } else {
            String remoteUserId = remotePlayInfo.userId;
            String destChannelId = remotePlayInfo.channelId;
            RemotePlayInfo remotePlayInfoInList = findPlayInfo(
                    remoteUserId,
                    remotePlayInfo.videoStreamType
            );
            if (remotePlayInfoInList == null) {
                return;
            }
            if (isPeerPaused(remotePlayInfoInList)) {
                AlivcLog.i(TAG, "resumeVideoPlaying: [peer][play] " + remotePlayInfo);
                subscribeRemoteStream(remotePlayInfo);
            } else {
                AlivcLog.i(TAG, "resumeVideoPlaying: [peer][pause] " + remotePlayInfo);
                updatePlayView(remotePlayInfo);

                AliRtcEngine.AliRtcVideoTrack videoTrack
                        = RtcUtils.toVideoTrack(remotePlayInfo.videoStreamType);
                if (TextUtils.equals(channelId, destChannelId)) {
                    rtcEngine.subscribeRemoteMediaStream(
                            remoteUserId,
                            videoTrack,
                            true,
                            true
                    );
                } else {
                    rtcEngine.subscribeRemoteDestChannelStream(
                            destChannelId,
                            remoteUserId,
                            videoTrack,
                            true,
                            true
                    );
                }
            }
            setPeerPaused(remotePlayInfo, false);
        }
        AlivcLog.i(TAG, "resumeVideoPlaying: [end] " + remotePlayInfo);
    }

    /**
     * Sizes come from the interactive-mode resolution table, and the whole stored encoder
     * configuration is sent again. It has no effect for audio-only pushes or before setup, when no
     * encoder config exists.
     */
    public void changeVideoResolution(AlivcResolutionEnum resolution) {
        AlivcLog.i(TAG, "changeVideoResolution: " + resolution);
        if (videoEncoderConfig != null) {
            int videoWidth = AlivcResolutionEnum.getResolutionWidth(resolution,
                    AlivcLiveMode.AlivcLiveInteractiveMode);
            int videoHeight = AlivcResolutionEnum.getResolutionHeight(resolution,
                    AlivcLiveMode.AlivcLiveInteractiveMode);
            videoEncoderConfig.dimensions = new AliRtcEngine.AliRtcVideoDimensions(
                    videoWidth, videoHeight);
            if (rtcEngine != null) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    public AliRtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPusherCallback(PusherCallback pusherCallback) {
        AlivcLog.i(TAG, "setPusherCallback: " + pusherCallback);
        this.pusherCallback = pusherCallback;
    }

    /**
     * Changes only the minimum bitrate in the stored encoder config and sends it again; it does
     * nothing when that config is null.
     */
    public void setMinVideoBitrate(int minVideoBitrate) {
        AlivcLog.i(TAG, "setMinVideoBitrate: " + minVideoBitrate);
        if (videoEncoderConfig != null) {
            videoEncoderConfig.minBitrate = minVideoBitrate;
            if (rtcEngine != null) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * Changes only the target bitrate; the minimum and the other encoder settings stay as they
     * were last set.
     */
    public void setTargetVideoBitrate(int videoBitrate) {
        AlivcLog.i(TAG, "setTargetVideoBitrate: " + videoBitrate);
        if (videoEncoderConfig != null) {
            videoEncoderConfig.bitrate = videoBitrate;
            if (rtcEngine != null) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * Ignored with an external main stream. The camera is turned off and the external source is
     * fed a frame built from the file's contents.
     */
    public void addPushImage(String imageFilePath) {
        AlivcLog.i(TAG, "addPushImage: " + imageFilePath);
        if (TextUtils.isEmpty(imageFilePath)) {
            return;
        }
        if (pushConfig != null
                && pushConfig.isExternMainStream()) {
            return;
        }
        if (!checkEngine()) {
            return;
        }
        File imageFile = new File(imageFilePath);
        // The file is read before the existence checks. A missing or unreadable file makes
        // readFile return null, so every such case is logged with the same message.
        byte[] imageData = readFile(imageFile);
        String errMsg;
        if (!imageFile.isFile()
                || !imageFile.exists()
                || imageData == null) {
            errMsg = "invalid image file";
        } else {
            rtcEngine.enableLocalVideo(false);
            // The whole file is wrapped as one raw frame, and the camera track is switched to an
            // external source before the frame is given to it.
            AliRtcEngine.AliRtcRawDataFrame imageDataFrame = new AliRtcEngine.AliRtcRawDataFrame(
                    imageData
            );
            rtcEngine.setExternalVideoSource(
                    true,
                    false,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera,
                    AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto
            );
            rtcEngine.setExternalImageData(
                    imageDataFrame,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera
            );

            if (pusherCallback != null) {
                pusherCallback.onPushPaused();
            }
            return;
        }

        AlivcLog.e(TAG, errMsg);
    }

    /**
     * Reads the whole file into memory, and any exception, such as a missing file or a read
     * failure, becomes null.
     */
    private static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the camera back on unless the push is audio-only, and takes the camera track off the
     * external source. onPushResumed is reported even if no image had been pushed.
     */
    public void removePushImage() {
        AlivcLog.i(TAG, "removePushImage");
        if (pushConfig != null
                && pushConfig.isExternMainStream()) {
            return;
        }
        if (!checkEngine()) {
            return;
        }
        boolean audioOnly = pushConfig != null
                && pushConfig.isAudioOnly();
        rtcEngine.enableLocalVideo(!audioOnly);
        rtcEngine.setExternalVideoSource(
                false, false,
                AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera,
                AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto
        );

        if (pusherCallback != null) {
            pusherCallback.onPushResumed();
        }
    }

    /**
     * Returns -1 without an engine; otherwise it returns the engine's own result code.
     */
    public int setPlayoutVolume(int volume) {
        int result = -1;
        if (rtcEngine != null) {
            result = rtcEngine.setPlayoutVolume(volume);
        }
        AlivcLog.i(TAG, "setPlayoutVolume: [end][" + result + "][" + volume + "]");
        return result;
    }

    /**
     * Mirroring here changes the encoded stream, not the local preview, and needs the stored
     * encoder config.
     */
    public void setVideoMirror(boolean enable) {
        if (videoEncoderConfig != null) {
            videoEncoderConfig.mirrorMode = enable
                    ? AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled
                    : AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
            if (rtcEngine != null) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * true means only that the record request was issued; progress and errors arrive through
     * onMediaRecordEvent, which also stops recording on error. Audio records both captured and
     * rendered PCM, and video reuses the push encoder at default quality.
     */
    public boolean startLocalRecord(AlivcLiveLocalRecordConfig config) {
        if (!checkEngine()) {
            return false;
        }
        if (config == null || !config.isValid()) {
            AlivcLog.e(TAG, "invalid local record config");
            return false;
        }
        AliRtcEngine.AliRtcRecordAudioConfig audioConfig = new AliRtcEngine.AliRtcRecordAudioConfig();
        audioConfig.externalPcmRenderRecording = true;
        audioConfig.externalPcmCaptureRecording = true;
        audioConfig.sampleRate = RtcUtils.toRecordSampleRate(config.audioSampleRate);
        audioConfig.quality = RtcUtils.toRecordAudioQuality(config.audioQuality);
        AliRtcEngine.AliRtcRecordVideoConfig videoConfig = new AliRtcEngine.AliRtcRecordVideoConfig();
        videoConfig.quality = AliRtcEngine.AliRtcVideoQuality.AliRtcVideoQualityDefault;
        videoConfig.encodeMode = AliRtcEngine.AliRtcRecordVideoEncodeMode.AliRtcRecordReusingEncoderMode;

        AliRtcEngine.AliRtcRecordType recordType = RtcUtils.toRecordType(config.streamType);
        AliRtcEngine.AliRtcRecordFormat recordFormat = RtcUtils.toRecordFormat(config.mediaFormat);
        rtcEngine.startRecord(
                recordType,
                recordFormat,
                config.storagePath,
                audioConfig,
                videoConfig,
                config.maxSize,
                config.maxDuration
        );
        return true;
    }

    /**
     * Also called by stopPush and by error record events, so it may run when no recording is
     * active.
     */
    public void stopRecord() {
        if (!checkEngine()) {
            return;
        }
        rtcEngine.stopRecord();
    }

    /**
     * Requires a live push. The listener is stored before the engine call so that
     * onSnapshotComplete can find it by user id; the engine result is returned unchanged.
     */
    public int snapshot(String remoteUserId, AlivcLivePlayVideoStreamType playVideoStreamType, AlivcSnapshotListener listener) {
        if (!checkPushStatus()) {
            return -1;
        }
        snapshotListeners.put(remoteUserId, listener);
        int result = rtcEngine.snapshotVideo(
                remoteUserId,
                RtcUtils.toVideoTrack(playVideoStreamType)
        );
        AlivcLog.i(TAG, "snapshot: [end][" + result + "][" + remoteUserId + "][" + playVideoStreamType + "]");
        return result;
    }

    /**
     * Requires a live push and a config. With no mix streams, it sends the local user's camera in
     * single mode, as audio when audio-only and as the original stream otherwise. With mix
     * streams, it builds a mix task from the push config and the layout of each stream, and sends
     * it under the task id the callbacks check.
     */
    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig liveTranscodingConfig) {
        AlivcLog.i(TAG, "setLiveMixTranscodingConfig: " + liveTranscodingConfig);
        if (!checkPushStatus()) {
            return -1;
        }
        if (pushConfig == null) {
            AlivcLog.e(TAG, "invalid live push config");
            return -1;
        }
        AliRtcLiveTranscodingParam transcodingParam = new AliRtcLiveTranscodingParam();
        if (liveTranscodingConfig == null
                || liveTranscodingConfig.getMixStreams() == null
                || liveTranscodingConfig.getMixStreams().isEmpty()) {
            transcodingParam.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE;
            AliRtcLiveTranscodingSingleParam singleParam = new AliRtcLiveTranscodingSingleParam();
            singleParam.sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
            singleParam.streamType
                    = pushConfig.isAudioOnly()
                    ? AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio
                    : AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
            singleParam.userId = userId;
            transcodingParam.singleParam = singleParam;
        } else {
            boolean audioOnly = pushConfig.isAudioOnly();

            transcodingParam.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX;

            AliRtcLiveTranscodingMixParam mixParam = new AliRtcLiveTranscodingMixParam();
            mixParam.mediaProcessMode
                    = AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode.AliRtcLiveTranscodingNormal;
            mixParam.taskProfile
                    = audioOnly
                    ? AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_Mixed
                    : AliRtcEngine.AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_16IN_1080P;
            if (!audioOnly) {
                mixParam.backgroundColor = liveTranscodingConfig.getBackgroundColor();
                mixParam.cropMode = RtcUtils.toCropMode(liveTranscodingConfig.getCropMode());
            }
            AliRtcLiveTranscodingEncodeParam encodeParam = new AliRtcLiveTranscodingEncodeParam();
            encodeParam.audioSamplerate = RtcUtils.toAudioSampleRate(pushConfig.getAudioSampleRate());
            // Audio bitrate is clamped to 8..500; for example, 600 becomes 500 and 0 becomes 8.
            encodeParam.audioBitrate = Math.max(Math.min(pushConfig.getAudioBitRate(), 500), 8);
            encodeParam.audioChannels = pushConfig.getAudioChannels();
            if (!audioOnly) {
                encodeParam.videoWidth = pushConfig.getWidth();
                encodeParam.videoHeight = pushConfig.getHeight();
                encodeParam.videoFramerate = pushConfig.getFps();
                // Video bitrate is clamped to 1..10000. The GOP is turned from the configured
                // value into a frame count capped at 60; for example, 2 at 25 fps gives 50, and 3
                // at 30 fps gives 90, capped to 60.
                encodeParam.videoBitrate = Math.max(Math.min(pushConfig.getTargetVideoBitrate(), 10000), 1);
                encodeParam.videoGop = Math.min(pushConfig.getVideoEncodeGop() * encodeParam.videoFramerate, 60);
                // The mix codec follows the encoder the engine is using now: H.265 if it reports
                // H.265, and H.264 otherwise.
                encodeParam.videoCodec = rtcEngine.getVideoCodecType(AliRtcEngine.AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder) == AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265
                        ? AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H265
                        : AliRtcEngine.AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H264;
            }
            mixParam.encodeParam = encodeParam;
            ArrayList<TranscodingUser> users = new ArrayList<>();

            for (AlivcLiveMixStream mixStream : liveTranscodingConfig.getMixStreams()) {
                TranscodingUser user = new TranscodingUser();
                user.mUserId = mixStream.getUserId();
                user.sourceType = RtcUtils.toMixSourceType(mixStream.getMixSourceType());
                if (mixStream.getMixStreamType() == AlivcLiveMixStreamType.AUDIO_VIDEO) {
                    // an audio-only entry already added for this user gets a further audio-only entry
                    for (TranscodingUser aliRtcUser : users) {
                        if (TextUtils.equals(aliRtcUser.getUserId(), mixStream.getUserId())
                                && aliRtcUser.streamType == AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio) {
                            TranscodingUser audioUser = new TranscodingUser();
                            audioUser.mUserId = mixStream.getUserId();
                            audioUser.streamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio;
                            users.add(audioUser);
                            break;
                        }
                    }
                } else {
                    user.streamType = RtcUtils.toMixStreamType(mixStream.getMixStreamType());
                }

                // Position, z-order and size are copied only for entries that are not audio;
                // audio-only entries carry no layout.
                if (user.streamType != AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio) {
                    user.x = mixStream.getX();
                    user.y = mixStream.getY();
                    user.zOrder = mixStream.getZOrder();
                    user.width = mixStream.getWidth();
                    user.height = mixStream.getHeight();
                }

                users.add(user);
            }

            mixParam.users = users;
            transcodingParam.mixParam = mixParam;
        }
        // The same id is built again in the transcoding callbacks, so their events for this task
        // are recognised.
        String taskId = buildTaskId();
        int result = rtcEngine.updatePublishLiveStreamWithTaskId(taskId, transcodingParam);
        AlivcLog.i(TAG, "setLiveMixTranscodingConfig: [end][" + result + "][" + taskId + "]");
        return result;
    }

    /**
     * An RTS pusher calls this with true to give up its claim; any other caller leaves the claim
     * as it is. The engine is then kept if an RTS push still holds it or any player set
     * keepEngine. For example, a player calling with false during an RTS push returns without
     * destroying anything.
     */
    public void destroyIfNeed(boolean isRtsPush) {
        AlivcLog.i(TAG, "destroyIfNeed: [" + isRtsPush + "]");
        if (isRtsPush) {
            rtsPushing = false;
        }
        if (rtsPushing) {
            return;
        }
        for (RemotePlayInfo remotePlayInfo : remotePlayInfos) {
            if (remotePlayInfo == null) {
                continue;
            }
            if (remotePlayInfo.keepEngine) {
                return;
            }
        }

        destroy();
    }

    /**
     * Stops BGM polling, stops any live push, destroys the engine, and then resets the stored
     * config, ids, flags, cached stats and callback. After this, setupEngineWithConfig builds a
     * fresh engine. Pending snapshot listeners are dropped without being called.
     */
    public void destroy() {
        AlivcLog.i(TAG, "destroy");

        cancelBgmProgress();
        stopPush();

        destroyEngine();

        pushConfig = null;
        videoEncoderConfig = null;
        context = null;
        appId = null;
        channelId = null;
        userId = null;
        pushUrl = null;
        lastPushStatus = false;
        joined = false;
        reconnecting = false;
        networkPoor = false;
        localAudioStats = null;
        localVideoStats = null;
        pusherCallback = null;

        snapshotListeners.clear();
    }
}
