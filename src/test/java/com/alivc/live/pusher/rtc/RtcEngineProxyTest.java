/*
 * Drives the proxy singleton through setup, push, subscribe and event delivery, then reads back
 * what the engine was told through its public fields and what the Recorder callbacks captured.
 * Most tests start from setup() or push(). Because the proxy is process-wide, tearDown empties it
 * after every test, and tests that rebuild the engine mid-way call destroy() first. The engine
 * keys subscriptions as channel/user and remote canvases as user/track.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.player.rtc.RemotePlayInfo;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.utils.StringUtils;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType.STREAM_CAMERA;
import static com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType.STREAM_SCREEN;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
import static com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.*;
import static com.alivc.rtc.AliRtcEngine.AliRtcPublishState.AliRtcStatsNoPublish;
import static com.alivc.rtc.AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.*;
import static org.junit.Assert.*;

/**
 * One test a job of RtcEngineProxy (../shared/JOBS.md), then the rules those jobs rest on. The
 * stand-in engine answers; where a job starts from an event, the test delivers it through the
 * listener, notify and observer that the engine keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineProxyTest {
    /**
     * The path gives channel c1 and the userId query gives the local user me; tests derive
     * variants by string replace, such as an empty token or channel c2.
     */
    private static final String ROOM = "artc://live.aliyun.com/push/c1?sdkAppId=app&userId=me&timestamp=1900000000&token=tk";
    /**
     * Serves for pushing when RTS interactive mode is on and for RTS playback; the tests treat the
     * rtmp and http addresses as invalid.
     */
    private static final String RTS = "artc://rts.example.com/live/s1";

    private final Context context = RuntimeEnvironment.getApplication();
    private final RtcEngineProxy proxy = RtcEngineProxy.getInstance();
    /**
     * Silent pusher recorder, also reused as a play listener in tests that never inspect its
     * player calls.
     */
    private final Recorder rec = new Recorder(false);
    /**
     * Tests change it before setup() to select engine options; JUnit builds a fresh instance for
     * each test.
     */
    private final AlivcLivePushConfig config = new AlivcLivePushConfig();

    @After
    public void tearDown() {
        // destroyIfNeed(true) tears the engine down even when an RTS push or a keepEngine player
        // would keep it, as test 20 shows; the pair leaves no engine for the next test.
        proxy.destroyIfNeed(true);
        proxy.destroy();
    }

    /**
     * The engine exists only after setupEngineWithConfig, and the callback must be attached before
     * startPush for onPushStarted to be recorded.
     */
    private AliRtcEngine setup() {
        proxy.setupEngineWithConfig(context, config);
        proxy.setPusherCallback(rec.pusher());
        return proxy.getRtcEngine();
    }

    /**
     * Clearing after the join drops onPushStarted, so later assertions on rec.calls start from an
     * empty list.
     */
    private AliRtcEngine push() {
        AliRtcEngine engine = setup();
        proxy.startPush(ROOM);
        rec.calls.clear();
        return engine;
    }

    /**
     * viewTag joins user and stream type, e.g. u2STREAM_CAMERA, so a user's camera and screen
     * players get distinct tags.
     */
    private RemotePlayInfo player(String userId, String channelId, AlivcLivePlayVideoStreamType type, Recorder listener) {
        RemotePlayInfo info = new RemotePlayInfo();
        info.playType = PlayType.CO_STREAMING_USER;
        info.userId = userId;
        info.channelId = channelId;
        info.videoStreamType = type;
        info.container = new FrameLayout(context);
        info.viewTag = userId + type;
        info.playListener = listener.player();
        return info;
    }

    /**
     * Sets no channel or container; only the URL identifies the stream.
     */
    private RemotePlayInfo rtsPlayer(String userId, String url, Recorder listener) {
        RemotePlayInfo info = new RemotePlayInfo();
        info.playType = PlayType.RTS_URL;
        info.userId = userId;
        info.rtsUrl = url;
        info.playListener = listener.player();
        return info;
    }

    /**
     * Every field but the path keeps its default, and test 14 shows that default passes the check
     * that AAC with video fails.
     */
    private static AlivcLiveLocalRecordConfig recordConfig() {
        AlivcLiveLocalRecordConfig recordConfig = new AlivcLiveLocalRecordConfig();
        recordConfig.storagePath = new File(System.getProperty("java.io.tmpdir"), "record.mp4").getPath();
        return recordConfig;
    }

    /**
     * Each user gets a 360x640 tile at the default position, in the listed order, which becomes
     * the index in mixParam.users.
     */
    private static AlivcLiveTranscodingConfig mixOf(String... userIds) {
        AlivcLiveTranscodingConfig mix = new AlivcLiveTranscodingConfig();
        for (String userId : userIds) {
            AlivcLiveMixStream stream = new AlivcLiveMixStream();
            stream.setUserId(userId);
            stream.setWidth(360);
            stream.setHeight(640);
            mix.getMixStreams().add(stream);
        }
        return mix;
    }

    /**
     * Follows the engine's per-user subscription array order: camera, screen, audio.
     */
    private static boolean[] subscribed(boolean camera, boolean screen, boolean audio) {
        return new boolean[]{camera, screen, audio};
    }

    // 1
    @Test
    public void setupEngineWithConfig_configuresVideoEngineOnce() {
        // A default config gives a 540x960 front-camera encoder, hardware encoding in the extras
        // JSON, and no automatic subscription to remote video.
        AliRtcEngine engine = setup();
        assertTrue(engine.extras.contains("\"enableHardwareEncoder\":true"));
        assertEquals(540, engine.encoderConfiguration.dimensions.width);
        assertEquals(960, engine.encoderConfiguration.dimensions.height);
        assertEquals(2000, engine.encoderConfiguration.keyFrameInterval);
        assertEquals(AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT, engine.cameraConfiguration.cameraDirection);
        assertFalse(engine.subscribeAllRemoteVideo);
        assertNotNull(engine.eventListener);

        // A second setup is ignored: the same engine stays and audio-only is not applied, so local
        // video keeps publishing.
        AlivcLivePushConfig audioOnly = new AlivcLivePushConfig();
        audioOnly.setAudioOnly(true);
        proxy.setupEngineWithConfig(context, audioOnly);
        assertSame(engine, proxy.getRtcEngine());
        assertTrue(engine.publishLocalVideo);

        proxy.destroy();
        // With a null context no engine is created.
        proxy.setupEngineWithConfig(null, config);
        assertNull(proxy.getRtcEngine());

        // These options take effect at the next setup: 720P gives a 1280-high encoder, preview
        // orientation 90 gives fixed landscape, and the back camera gives the rear direction.
        config.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        config.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId());
        config.setPreviewOrientation(90);
        config.setAudioSceneMode(AlivcAudioSceneModeEnum.AUDIO_SCENE_MUSIC_MODE);
        config.setPushMirror(true);
        config.setH5CompatibleMode(true);
        config.setVideoOnly(true);
        engine = setup();
        proxy.startPush(ROOM);
        assertEquals(1280, engine.encoderConfiguration.dimensions.height);
        assertEquals(AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR, engine.cameraConfiguration.cameraDirection);
        assertEquals(AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedLandscape,
                engine.encoderConfiguration.orientationMode);
        assertEquals(AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode, engine.audioScenario);
        assertEquals(AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled,
                engine.encoderConfiguration.mirrorMode);
        // h5CompatibleMode is static on the engine class, so it outlives this engine; video-only
        // stops audio publishing once the push starts.
        assertEquals(1, AliRtcEngine.h5CompatibleMode);
        assertFalse(engine.publishLocalAudio);
    }

    @Test
    public void setupEngineWithConfig_audioOnlyExternalStreamH265AndMonitorLevel() {
        config.setAudioOnly(true);
        config.setExternMainStream(true);
        config.setVideoEncodeType(AlivcEncodeType.Encode_TYPE_H265);
        config.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_SOFT);
        config.setMonitorLevel(AlivcLivePushMonitorLevel.NONE);
        // The static flag is set true first, so reading false after setup shows monitor level NONE
        // switched it off.
        AliRtcEngine.uploadLogEnabled = true;
        AliRtcEngine engine = setup();
        // Audio-only leaves no encoder configuration; the external main stream turns on both
        // external sources, with audio at 48000 Hz and not mixed with the mic.
        assertFalse(engine.publishLocalVideo);
        assertNull(engine.encoderConfiguration);
        assertTrue(engine.externalAudioSource);
        assertEquals(48000, engine.externalAudioSampleRate);
        assertTrue(engine.externalVideoSource);
        assertFalse(engine.mixedWithMic);
        // H.265 is reported off in extras with soft encoding and on once hard encoding is chosen.
        assertTrue(engine.extras.contains("\"enableH265\":false"));
        assertFalse(AliRtcEngine.uploadLogEnabled);
        assertFalse(engine.statsReportEnabled);

        proxy.destroy();
        config.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_HARD);
        assertTrue(setup().extras.contains("\"enableH265\":true"));
    }

    // 2
    @Test
    public void startPush_roomUrl_joinsChannel() {
        AliRtcEngine engine = setup();
        // A URL with an empty token and an empty string are both rejected before joining: no auth
        // info reaches the engine and pushing stays false.
        proxy.startPush(ROOM.replace("token=tk", "token="));
        proxy.startPush("");
        assertNull(engine.authInfo);
        assertFalse(proxy.isPushing());

        proxy.startPush(ROOM);
        assertEquals("c1", engine.authInfo.channelId);
        assertEquals("me", engine.authInfo.userId);
        // The join also passes a parameter JSON carrying fps 20 and starts publishing local audio.
        assertTrue(engine.parameter.contains("\"fps\":20"));
        assertTrue(engine.publishLocalAudio);
        assertTrue(proxy.isPushing());
        assertEquals(Collections.singletonList("onPushStarted"), rec.calls);

        // A second startPush while pushing is ignored: the channel stays c1 and onPushStarted
        // fires only once.
        proxy.startPush(ROOM.replace("push/c1", "push/c2"));
        assertEquals("c1", engine.authInfo.channelId);
        assertEquals(1, rec.count("onPushStarted"));
    }

    // 3
    @Test
    public void startPush_rtsUrl_publishes() {
        // With RTS interactive mode on, startPush takes an RTS address; the rtmp one fails with
        // onConnectFail carrying ERR_INVALID_RTS_URL and no push starts.
        config.setEnableRTSForInteractiveMode(true);
        setup();
        proxy.startPush("rtmp://example.com/live/s1");
        assertFalse(proxy.isPushing());
        assertEquals(Collections.singletonList("onConnectFail[" + AliRtcEngine.ERR_INVALID_RTS_URL + ", invalid RTS url]"), rec.calls);

        proxy.startPush(RTS);
        assertTrue(proxy.isPushing());
        assertEquals(1, rec.count("onPushStarted"));
    }

    // 4
    @Test
    public void stopPush_stopsRecordingPlayersAndPush() {
        AliRtcEngine engine = push();
        Recorder camera = new Recorder(false);
        RemotePlayInfo info = player("u2", "c1", STREAM_CAMERA, camera);
        proxy.subscribe(info);
        // With a player subscribed and a local record running, stopPush has all three to stop; rec
        // is cleared so only the stop sequence is checked.
        proxy.startLocalRecord(recordConfig());
        rec.calls.clear();

        proxy.stopPush();
        // The record stop is reported before onPushStopped, and the player gets onPlayStopped with
        // its view removed from the container.
        assertTrue(rec.calls.get(0).startsWith("onLocalRecordEvent[STOP"));
        assertEquals("onPushStopped", rec.calls.get(1));
        assertEquals(1, camera.count("onPlayStopped"));
        assertEquals(0, info.container.getChildCount());
        assertFalse(engine.isInCall());
        assertFalse(proxy.isPushing());
        // A second stopPush adds no callbacks.
        proxy.stopPush();
        assertEquals(2, rec.calls.size());

        proxy.destroy();
        // In RTS mode the same stop unpublishes the RTS address, leaving publishedRtsUrls empty.
        config.setEnableRTSForInteractiveMode(true);
        engine = setup();
        proxy.startPush(RTS);
        rec.calls.clear();
        proxy.stopPush();
        assertTrue(engine.publishedRtsUrls.isEmpty());
        assertEquals(1, rec.count("onPushStopped"));
        assertFalse(proxy.isPushing());
    }

    // 5
    @Test
    public void refreshPushUrlToken_refreshesAuthInfo() {
        AliRtcEngine engine = push();
        // Only the token differs in the new URL, and the engine's auth info takes the fresh token
        // while the user stays me.
        proxy.refreshPushUrlToken(ROOM.replace("token=tk", "token=fresh"));
        assertEquals("fresh", engine.authInfo.token);
        assertEquals("me", engine.authInfo.userId);
    }

    // 6
    @Test
    public void subscribe_coStreamingUser_playsIntoContainer() {
        AliRtcEngine engine = setup();
        Recorder camera = new Recorder(false);
        RemotePlayInfo info = player("u2", "c1", STREAM_CAMERA, camera);
        // Before pushing, subscribe does not reach the engine, so no subscription is stored.
        proxy.subscribe(info);
        assertTrue(engine.subscriptions.isEmpty());

        proxy.startPush(ROOM);
        // While pushing, subscribe returns 0, adds one SurfaceView, registers the info's canvas
        // under u2 and the camera track, and reports onPlayStarted.
        assertEquals(0, proxy.subscribe(info));
        assertEquals(1, info.container.getChildCount());
        assertTrue(info.container.getChildAt(0) instanceof SurfaceView);
        assertSame(info.canvas, engine.remoteCanvases.get("u2/" + AliRtcVideoTrackCamera));
        assertEquals(Collections.singletonList("onPlayStarted"), camera.calls);
        assertArrayEquals(subscribed(true, false, true), engine.subscriptions.get("c1/u2"));

        // A screen player for the same user and channel merges into the same entry and sets its
        // screen flag; a user in another channel gets an entry of its own.
        proxy.subscribe(player("u2", "c1", STREAM_SCREEN, new Recorder(false)));
        assertArrayEquals(subscribed(true, true, true), engine.subscriptions.get("c1/u2"));
        proxy.subscribe(player("u3", "c9", STREAM_CAMERA, new Recorder(false)));
        assertArrayEquals(subscribed(true, false, true), engine.subscriptions.get("c9/u3"));
    }

    // 7
    @Test
    public void subscribe_rtsUrl_playsOrReportsError() {
        push();
        Recorder good = new Recorder(false);
        Recorder bad = new Recorder(false);
        proxy.subscribe(rtsPlayer("viewer1", RTS, good));
        // The http address fails without throwing: only the bad listener gets onPlayError with
        // ERR_INVALID_RTS_URL.
        proxy.subscribe(rtsPlayer("viewer2", "http://example.com/s1", bad));
        assertEquals(Collections.singletonList("onPlayStarted"), good.calls);
        assertEquals(Collections.singletonList("onPlayError[" + AliRtcEngine.ERR_INVALID_RTS_URL
                + ", subscribe stream by rts url error]"), bad.calls);
    }

    // 8
    @Test
    public void unSubscribe_stopsPlayKeepingOtherStream() {
        AliRtcEngine engine = push();
        Recorder camera = new Recorder(false);
        Recorder screen = new Recorder(false);
        RemotePlayInfo cameraInfo = player("u2", "c1", STREAM_CAMERA, camera);
        proxy.subscribe(cameraInfo);
        proxy.subscribe(player("u2", "c1", STREAM_SCREEN, screen));

        // Removing the camera player clears only the camera flag; the screen player stays
        // subscribed and hears nothing. A repeated unSubscribe reports nothing more.
        proxy.unSubscribe(cameraInfo);
        assertEquals(0, cameraInfo.container.getChildCount());
        assertEquals(1, camera.count("onPlayStopped"));
        assertEquals(0, screen.count("onPlayStopped"));
        assertArrayEquals(subscribed(false, true, true), engine.subscriptions.get("c1/u2"));
        proxy.unSubscribe(cameraInfo);
        assertEquals(1, camera.count("onPlayStopped"));
    }

    // 9
    @Test
    public void muteRemoteAudio_mutesAndUnmutesUser() {
        AliRtcEngine engine = push();
        // Muting works by user id alone, on an info that was never subscribed.
        RemotePlayInfo info = player("u2", "c1", STREAM_CAMERA, rec);
        proxy.muteRemoteAudio(info);
        assertTrue(engine.mutedRemoteAudio.contains("u2"));
        proxy.unmuteRemoteAudio(info);
        assertFalse(engine.mutedRemoteAudio.contains("u2"));
    }

    // 10
    @Test
    public void pauseVideoPlaying_singleStream_dropsAndRestoresVideo() {
        AliRtcEngine engine = push();
        RemotePlayInfo info = player("u2", "c1", STREAM_CAMERA, new Recorder(false));
        proxy.subscribe(info);
        // With only the camera stream playing, pause removes the canvas and the camera flag but
        // keeps audio; resume restores both.
        proxy.pauseVideoPlaying(info);
        assertNull(engine.remoteCanvases.get("u2/" + AliRtcVideoTrackCamera));
        assertArrayEquals(subscribed(false, false, true), engine.subscriptions.get("c1/u2"));

        proxy.resumeVideoPlaying(info);
        assertNotNull(engine.remoteCanvases.get("u2/" + AliRtcVideoTrackCamera));
        assertArrayEquals(subscribed(true, false, true), engine.subscriptions.get("c1/u2"));
    }

    // 11
    @Test
    public void encoderSetters_reapplyConfiguration() {
        AliRtcEngine engine = setup();
        // Each setter reapplies the whole encoder configuration, so resolution, both bitrates and
        // mirror all hold together at the end.
        proxy.changeVideoResolution(AlivcResolutionEnum.RESOLUTION_720P);
        proxy.setTargetVideoBitrate(2000);
        proxy.setMinVideoBitrate(500);
        proxy.setVideoMirror(true);
        AliRtcEngine.AliRtcVideoEncoderConfiguration encoder = engine.encoderConfiguration;
        assertEquals(720, encoder.dimensions.width);
        assertEquals(1280, encoder.dimensions.height);
        assertEquals(2000, encoder.bitrate);
        assertEquals(500, encoder.minBitrate);
        assertEquals(AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled, encoder.mirrorMode);

        proxy.destroy();
        // In audio-only mode the setters never create an encoder configuration.
        config.setAudioOnly(true);
        engine = setup();
        proxy.setTargetVideoBitrate(2000);
        proxy.changeVideoResolution(AlivcResolutionEnum.RESOLUTION_720P);
        assertNull(engine.encoderConfiguration);
    }

    // 12
    @Test
    public void addPushImage_feedsFileContents() throws Exception {
        AliRtcEngine engine = push();
        // A missing file is ignored: local video stays on and no pause is reported.
        proxy.addPushImage(new File(System.getProperty("java.io.tmpdir"), "missing.png").getPath());
        assertTrue(engine.localVideoEnabled);
        assertTrue(rec.calls.isEmpty());

        File image = File.createTempFile("push", ".png");
        image.deleteOnExit();
        byte[] pixels = {1, 2, 3, 4};
        Files.write(image.toPath(), pixels);
        // A readable file turns local video off and feeds its raw bytes as an external image,
        // reported as onPushPaused; removing it restores local video and reports onPushResumed.
        proxy.addPushImage(image.getPath());
        assertFalse(engine.localVideoEnabled);
        assertTrue(engine.externalVideoSource);
        assertArrayEquals(pixels, engine.externalImage.data);

        proxy.removePushImage();
        assertTrue(engine.localVideoEnabled);
        assertFalse(engine.externalVideoSource);
        assertEquals(Arrays.asList("onPushPaused", "onPushResumed"), rec.calls);
    }

    // 13
    @Test
    public void setPlayoutVolume_returnsEngineResult() {
        // The result is -1 before any engine exists, 0 with the value stored for 50, and -1 for
        // 1000.
        assertEquals(-1, proxy.setPlayoutVolume(50));
        AliRtcEngine engine = setup();
        assertEquals(0, proxy.setPlayoutVolume(50));
        assertEquals(50, engine.playoutVolume);
        assertEquals(-1, proxy.setPlayoutVolume(1000));
    }

    // 14
    @Test
    public void localRecord_startsStopsAndStopsOnError() {
        AliRtcEngine engine = setup();
        // An AAC file while video is on and a null config both fail to start a record.
        AlivcLiveLocalRecordConfig audioFileWithVideo = recordConfig();
        audioFileWithVideo.mediaFormat = AlivcLiveLocalRecordConfig.MediaFormat.AAC;
        assertFalse(proxy.startLocalRecord(audioFileWithVideo));
        assertFalse(proxy.startLocalRecord(null));

        // Record task ids count up per start, record-1 then record-2. An engine error event is
        // passed on and followed by a STOP for the running task.
        assertTrue(proxy.startLocalRecord(recordConfig()));
        proxy.stopRecord();
        proxy.startLocalRecord(recordConfig());
        engine.engineNotify.onMediaRecordEvent(AliRtcEngine.RECORD_EVENT_ERROR, "fault");
        assertEquals(Arrays.asList("onLocalRecordEvent[START, record-1]", "onLocalRecordEvent[STOP, record-1]",
                "onLocalRecordEvent[START, record-2]", "onLocalRecordEvent[ERROR, fault]",
                "onLocalRecordEvent[STOP, record-2]"), rec.calls);
    }

    // 15
    @Test
    public void snapshot_deliversBitmapOnce() {
        final List<Bitmap> shots = new ArrayList<>();
        AlivcSnapshotListener listener = new AlivcSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                shots.add(bitmap);
            }
        };
        AliRtcEngine engine = setup();
        // A snapshot of a user who is not playing returns -1.
        assertEquals(-1, proxy.snapshot("u2", STREAM_CAMERA, listener));

        proxy.startPush(ROOM);
        proxy.subscribe(player("u2", "c1", STREAM_CAMERA, new Recorder(false)));
        assertEquals(0, proxy.snapshot("u2", STREAM_CAMERA, listener));
        // The listener already holds one bitmap when snapshot returns. Delivering the complete
        // event for that same shot does not call the listener again, so the list stays at one.
        engine.eventListener.onSnapshotComplete("u2", AliRtcVideoTrackCamera, shots.get(0), true);
        assertEquals(1, shots.size());
    }

    // 16
    @Test
    public void setLiveMixTranscodingConfig_runsTaskAndFiltersItsEvents() {
        AliRtcEngine engine = setup();
        // Before pushing, mixing is refused with -1.
        assertEquals(-1, proxy.setLiveMixTranscodingConfig(null));
        proxy.startPush(ROOM);
        rec.calls.clear();
        // The task id is AL- plus the MD5 of a stream address built from app, channel, local user
        // and camera, so it stays the same for every call in one push and later calls update the
        // same task.
        String taskId = "AL-" + StringUtils.digest("rtmp://live.aliyun.com/live/app_c1_me_camera");

        // A null config still returns 0 and runs a single-user task for the local user.
        assertEquals(0, proxy.setLiveMixTranscodingConfig(null));
        AliRtcLiveTranscodingParam single = engine.transcodingTasks.get(taskId);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE, single.mixMode);
        assertEquals("me", single.singleParam.userId);

        // A config with streams turns the same task into mix mode, keeping the listed order and
        // tile sizes.
        assertEquals(0, proxy.setLiveMixTranscodingConfig(mixOf("me", "u2")));
        AliRtcLiveTranscodingParam mix = engine.transcodingTasks.get(taskId);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX, mix.mixMode);
        assertEquals("u2", mix.mixParam.users.get(1).getUserId());
        assertEquals(360, mix.mixParam.users.get(1).width);

        // Events for another task id are filtered out: the expected list holds only this task's
        // two state reports and one successful update.
        engine.eventListener.onPublishTaskStateChangedWithTaskId("AL-other",
                AliRtcEngine.AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate);
        engine.eventListener.onPublishLiveStreamStateChangedWithTaskId("AL-other",
                AliRtcEngine.AliRtcLiveTranscodingState.LiveTranscodingState_FAILURE,
                AliRtcEngine.AliEngineLiveTranscodingErrorCode.LiveTranscodingErrorInvalidParam);
        String running = "onLiveMixTranscodingStateChanged[" + taskId + ", 2, 0]";
        assertEquals(Arrays.asList(running, running, "onUpdateLiveMixTranscodingConfig[true, null]"), rec.calls);
    }

    // 17
    @Test
    public void pusherEvents_reachPusherCallback() {
        AliRtcEngine engine = push();
        AliRtcEngineEventListener listener = engine.eventListener;
        AliRtcEngineNotify notify = engine.engineNotify;
        // Three codes take three routes, as the expected list shows: a connect failure, a system
        // error, and a plain onError carrying the raw code.
        listener.onOccurError(33620485, "net");
        listener.onOccurError(20971522, "encoder");
        listener.onOccurError(7, "other");
        listener.OnLocalDeviceException(null,
                AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraOpenFail, "camera");
        listener.onPerformanceLow();
        listener.onConnectionStatusChange(AliRtcConnectionStatusFailed, null);
        notify.onAuthInfoWillExpire();
        notify.onAuthInfoExpired();
        notify.onBye(2);
        notify.onFirstAudioPacketSent("c1", 5);
        // The screen track's first packet is not reported; only the camera track's is.
        notify.onFirstVideoPacketSent("c1", AliRtcVideoTrackScreen, 6);
        notify.onFirstVideoPacketSent("c1", AliRtcVideoTrackCamera, 7);
        // One first-frame event yields both onPreviewStarted and onFirstFramePreviewed.
        notify.onFirstLocalVideoFrameDrawn(540, 960, 8);
        AliRtcEngine.AliRtcLocalAudioStats audioStats = new AliRtcEngine.AliRtcLocalAudioStats();
        AliRtcEngine.AliRtcStats stats = new AliRtcEngine.AliRtcStats();
        // The expected list shows a single onPushStatistics carrying both the overall and the
        // local audio stats, issued after the overall stats arrive.
        notify.onRtcLocalAudioStats(audioStats);
        notify.onAliRtcStats(stats);
        listener.onScreenSharePublishStateChanged(AliRtcStatsNoPublish, AliRtcStatsPublished, 0, "c1");
        listener.onScreenSharePublishStateChanged(AliRtcStatsPublished, AliRtcStatsNoPublish, 0, "c1");
        AliRtcEngine.AliRtcAudioVolume mine = new AliRtcEngine.AliRtcAudioVolume();
        // A volume entry with user id 0 is reported as the microphone volume.
        mine.mUserId = "0";
        mine.mVolume = 30;
        engine.audioVolumeObserver.onAudioVolume(Collections.singletonList(mine), 30);
        assertEquals(Arrays.asList("onConnectFail[33620485, net]",
                "onSystemError[ALIVC_FRAMEWORK_VIDEO_ENCODER_CREATE_ENCODER_FAILED]", "onError[7, other]",
                "onSystemError[ALIVC_FRAMEWORK_VIDEO_CAPTURE_DEVICE_ERROR]", "onLowPerformance",
                "onRtcConnectionStatusFailed[null]", "onAuthInfoWillExpire", "onAuthInfoExpired", "onBye[2]",
                "onFirstAudioPacketSent[5]", "onFirstVideoPacketSent[7]", "onPreviewStarted", "onFirstFramePreviewed",
                "onPushStatistics[" + stats + ", " + audioStats + ", null]", "onScreenFramePushState[true]",
                "onScreenFramePushState[false]", "onMicrophoneVolumeUpdate[30]"), rec.calls);
    }

    // 18
    @Test
    public void remoteEvents_reachPusherAndPlayer() {
        AliRtcEngine engine = push();
        AliRtcEngineNotify notify = engine.engineNotify;
        // Presence and track events that come before any player reach the pusher callback. The
        // mute and enable states are also stored and replayed to the player right after it starts.
        notify.onRemoteUserOnLineNotify("u2", 0);
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrackMic, AliRtcVideoTrackCamera);
        notify.onUserAudioMuted("u2", true);
        notify.onUserVideoEnabled("u2", false);
        Recorder camera = new Recorder(false);
        proxy.subscribe(player("u2", "c1", STREAM_CAMERA, camera));

        // Later events are routed to the player by user id. Quality becomes GOOD/POOR, the decoder
        // error gets a fixed message, and going offline reaches both sides.
        AliRtcEngine.AliRtcRemoteVideoStats videoStats = new AliRtcEngine.AliRtcRemoteVideoStats();
        videoStats.userId = "u2";
        notify.onRtcRemoteVideoStats(videoStats);
        notify.onMediaExtensionMsgReceived("u2", new byte[]{9});
        notify.onVideoResolutionChanged("u2", AliRtcVideoTrackCamera, 640, 360);
        notify.onUserVideoMuted("u2", true);
        AliRtcEngine.AliRtcAudioVolume volume = new AliRtcEngine.AliRtcAudioVolume();
        volume.mUserId = "u2";
        volume.mVolume = 40;
        volume.mSpeechstate = 1;
        // A speech state of 1 is reported as true alongside the volume.
        engine.audioVolumeObserver.onAudioVolume(Collections.singletonList(volume), 40);
        engine.eventListener.onNetworkQualityChanged("u2", AliRtcNetworkGood, AliRtcNetworkPoor);
        engine.eventListener.onOccurError(20971536, "decoder");
        notify.onRemoteUserOffLineNotify("u2", AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineQuit);

        assertEquals(Arrays.asList("onRemoteUserEnterRoom[u2, true]", "onRemoteUserAudioStreamState[u2, true]",
                "onRemoteUserVideoStreamState[u2, STREAM_CAMERA, true]", "onRemoteUserEnterRoom[u2, false]"), rec.calls);
        assertEquals(Arrays.asList("onPlayStarted", "onAudioMuted[true]", "onVideoEnabled[false]",
                "onRemoteVideoStats[" + videoStats + "]", "onMediaExtensionMsg[[9]]", "onVideoResolutionChanged[640, 360]",
                "onVideoMuted[true]", "onPlayoutVolumeUpdate[40, true]", "onNetworkQualityChange[GOOD, POOR]",
                "onPlayError[20971536, sdk video codec decoder error]", "onUserOffline[AliRtcUserOfflineQuit]"), camera.calls);
    }

    // 19
    @Test
    public void backgroundMusic_reportsStatesAndPollsProgress() throws Exception {
        AliRtcEngine engine = setup();
        // While music plays, progress is polled from the engine's position and duration: after
        // start and 200 ms there is more than one onBGMProgress[10, 100], and after stop the count
        // holds through a further 150 ms.
        engine.audioAccompanyPosition = 10;
        engine.audioAccompanyDuration = 100;
        AliRtcEngineNotify notify = engine.engineNotify;
        notify.onAudioAccompanyStateChanged(AliRtcAudioAccompanyStarted, null);
        Thread.sleep(200);
        notify.onAudioAccompanyStateChanged(AliRtcAudioAccompanyPaused, null);
        notify.onAudioAccompanyStateChanged(AliRtcAudioAccompanyResumed, null);
        notify.onAudioAccompanyStateChanged(AliRtcAudioAccompanyStopped, null);
        Thread.sleep(50);
        int polled = rec.count("onBGMProgress[10, 100]");
        assertTrue(polled > 1);
        Thread.sleep(150);
        assertEquals(polled, rec.count("onBGMProgress"));

        notify.onAudioAccompanyStateChanged(AliRtcAudioAccompanyEnded, null);
        notify.onAudioAccompanyStateChanged(AliRtcAudioAccompanyFailed, null);
        // Progress lines are removed so the rest checks that each of the six states maps to one
        // callback.
        rec.calls.removeAll(Collections.singleton("onBGMProgress[10, 100]"));
        assertEquals(Arrays.asList("onBGMStarted", "onBGMPaused", "onBGMResumed", "onBGMStopped",
                "onBGMCompleted", "onBGMOpenFailed"), rec.calls);
    }

    // 20
    @Test
    public void destroyIfNeed_keepsEngineForRtsPushAndKeepEnginePlayer() {
        config.setEnableRTSForInteractiveMode(true);
        AliRtcEngine engine = setup();
        proxy.startPush(RTS);
        // During an RTS push destroyIfNeed(false) keeps the engine, while true forces its
        // destruction.
        proxy.destroyIfNeed(false);
        assertSame(engine, proxy.getRtcEngine());
        proxy.destroyIfNeed(true);
        assertNull(proxy.getRtcEngine());
        assertTrue(engine.destroyed);

        config.setEnableRTSForInteractiveMode(false);
        engine = push();
        proxy.startLocalRecord(recordConfig());
        RemotePlayInfo keeper = player("u2", "c1", STREAM_CAMERA, new Recorder(false));
        // A player with keepEngine also keeps the engine. Once the flag is cleared, the same call
        // destroys it, ending the call, the record and the push, with onPushStopped reported once.
        keeper.keepEngine = true;
        proxy.subscribe(keeper);
        proxy.destroyIfNeed(false);
        assertSame(engine, proxy.getRtcEngine());

        keeper.keepEngine = false;
        proxy.destroyIfNeed(false);
        assertNull(proxy.getRtcEngine());
        assertTrue(engine.destroyed);
        assertFalse(engine.isInCall());
        assertNull(engine.recordTaskId);
        assertFalse(proxy.isPushing());
        assertEquals(1, rec.count("onPushStopped"));
    }

    @Test
    public void subscribe_rejectsInvalidPlayInfo() {
        push();
        RemotePlayInfo noPlayType = player("u2", "c1", STREAM_CAMERA, rec);
        noPlayType.playType = null;
        // Each entry breaks one rule: null info, empty user, no play type, empty channel, the
        // local user's own id, and an RTS player with an empty URL.
        RemotePlayInfo[] invalid = {null, player("", "c1", STREAM_CAMERA, rec), noPlayType,
                player("u2", "", STREAM_CAMERA, rec), player("me", "c1", STREAM_CAMERA, rec),
                rtsPlayer("viewer1", "", rec)};
        for (RemotePlayInfo info : invalid) {
            assertEquals(-1, proxy.subscribe(info));
        }
    }

    @Test
    public void createCanvas_followsOnTopAndPlayConfig() {
        push();
        RemotePlayInfo top = player("u2", "c1", STREAM_CAMERA, new Recorder(false));
        top.onTop = true;
        // Rotation 90 and mirror in the play config become the canvas's rotation mode and
        // all-enabled render mirror.
        top.playConfig = new AlivcLivePlayConfig();
        top.playConfig.rotationMode = 90;
        top.playConfig.isMirror = true;
        RemotePlayInfo below = player("u3", "c1", STREAM_CAMERA, new Recorder(false));
        proxy.subscribe(top);
        proxy.subscribe(below);
        // The media overlay sub-layer (-1) lies over the plain media sub-layer (-2).
        assertEquals(-1, (int) ReflectionHelpers.getField(top.container.getChildAt(0), "mRequestedSubLayer"));
        assertEquals(-2, (int) ReflectionHelpers.getField(below.container.getChildAt(0), "mRequestedSubLayer"));
        assertEquals(AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90, top.canvas.rotationMode);
        assertEquals(AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled, top.canvas.mirrorMode);

        RemotePlayInfo noContainer = player("u4", "c1", STREAM_CAMERA, new Recorder(false));
        noContainer.container = null;
        noContainer.playConfig = new AlivcLivePlayConfig();
        // Without a container subscribe still returns 0, but no canvas is created.
        assertEquals(0, proxy.subscribe(noContainer));
        assertNull(noContainer.canvas);
    }

    @Test
    public void connectionAndNetworkEvents_areReportedOncePerChange() {
        AliRtcEngine engine = push();
        AliRtcEngineEventListener listener = engine.eventListener;
        // Connection states are reported only on change: Reconnecting twice gives one
        // onReconnectStart, and Connected twice afterwards gives one onReconnectSuccess.
        listener.onConnectionStatusChange(AliRtcConnectionStatusConnected, null);
        listener.onConnectionStatusChange(AliRtcConnectionStatusReconnecting, null);
        listener.onConnectionStatusChange(AliRtcConnectionStatusReconnecting, null);
        listener.onConnectionStatusChange(AliRtcConnectionStatusConnected, null);
        listener.onConnectionStatusChange(AliRtcConnectionStatusConnected, null);
        // Quality events for me and for the empty id are both taken as local. Poor upstream adds
        // onNetworkPoor, and a single onConnectRecovery closes the sequence. The repeated
        // GOOD/GOOD lines are removed before the check.
        listener.onNetworkQualityChanged("me", AliRtcNetworkGood, AliRtcNetworkGood);
        listener.onNetworkQualityChanged("me", AliRtcNetworkPoor, AliRtcNetworkGood);
        listener.onNetworkQualityChanged("", AliRtcNetworkVeryBad, AliRtcNetworkGood);
        listener.onNetworkQualityChanged("", AliRtcNetworkExcellent, AliRtcNetworkGood);
        listener.onNetworkQualityChanged("me", AliRtcNetworkGood, AliRtcNetworkGood);
        rec.calls.removeAll(Collections.singleton("onNetworkQualityChange[GOOD, GOOD]"));
        assertEquals(Arrays.asList("onReconnectStart", "onReconnectSuccess", "onNetworkQualityChange[POOR, GOOD]",
                "onNetworkPoor", "onNetworkQualityChange[VERY_BAD, GOOD]", "onNetworkQualityChange[EXCELLENT, GOOD]",
                "onConnectRecovery"), rec.calls);

        proxy.destroy();
        // In audio-only mode a bad upstream does not report onNetworkPoor.
        config.setAudioOnly(true);
        push().eventListener.onNetworkQualityChanged("me", AliRtcNetworkBad, AliRtcNetworkGood);
        assertEquals(0, rec.count("onNetworkPoor"));
    }

    @Test
    public void remoteTracks_reportChangesAgainstPreviousState() {
        AliRtcEngine engine = push();
        AliRtcEngineNotify notify = engine.engineNotify;
        // A track event for a user never seen online reports nothing.
        notify.onRemoteTrackAvailableNotify("ghost", AliRtcAudioTrackMic, AliRtcVideoTrackCamera);
        notify.onRemoteUserOnLineNotify("u2", 0);
        Recorder screen = new Recorder(false);
        proxy.subscribe(player("u2", "c1", STREAM_CAMERA, new Recorder(false)));
        proxy.subscribe(player("u2", "c1", STREAM_SCREEN, screen));
        rec.calls.clear();
        // Each event is compared with the user's state before it, so the expected list holds only
        // changes, not a line per track per event. The screen player hears onUserOffline, and
        // after the last event the camera canvas is gone.
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrackMic, AliRtcVideoTrackBoth);
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrackMic, AliRtcVideoTrackCamera);
        notify.onRemoteTrackAvailableNotify("u2", AliRtcAudioTrackNo, AliRtcVideoTrackNo);
        assertEquals(Arrays.asList("onRemoteUserAudioStreamState[u2, true]",
                "onRemoteUserVideoStreamState[u2, STREAM_CAMERA, true]",
                "onRemoteUserVideoStreamState[u2, STREAM_SCREEN, false]",
                "onRemoteUserAudioStreamState[u2, false]",
                "onRemoteUserVideoStreamState[u2, STREAM_CAMERA, false]"), rec.calls);
        assertEquals(Arrays.asList("onPlayStarted", "onUserOffline[AliRtcUserOfflineQuit]"), screen.calls);
        assertNull(engine.remoteCanvases.get("u2/" + AliRtcVideoTrackCamera));
    }

    @Test
    public void playStart_replaysOnlyRecordedStates() {
        AliRtcEngine engine = push();
        engine.engineNotify.onRemoteUserOnLineNotify("u3", 0);
        Recorder camera = new Recorder(false);
        proxy.subscribe(player("u3", "c1", STREAM_CAMERA, camera));
        // Only states actually received are replayed at play start: u3 sent no mute or enable
        // events, so the player sees onPlayStarted and then the first frame.
        engine.engineNotify.onFirstRemoteVideoFrameDrawn("u3", AliRtcVideoTrackCamera, 640, 360, 1);
        assertEquals(Arrays.asList("onPlayStarted", "onFirstFrameDrawn"), camera.calls);
    }

    @Test
    public void pauseAndResume_withOtherStreamPlaying_followPeerPaused() {
        AliRtcEngine engine = push();
        RemotePlayInfo camera = player("u2", "c1", STREAM_CAMERA, new Recorder(false));
        proxy.subscribe(camera);
        proxy.subscribe(player("u2", "c1", STREAM_SCREEN, new Recorder(false)));

        // With the screen stream also playing, pausing the camera sets peerPaused and clears both
        // video flags in the subscription. Resume clears peerPaused and restores both.
        proxy.pauseVideoPlaying(camera);
        assertTrue(camera.peerPaused);
        assertNull(engine.remoteCanvases.get("u2/" + AliRtcVideoTrackCamera));
        assertArrayEquals(subscribed(false, false, true), engine.subscriptions.get("c1/u2"));

        proxy.resumeVideoPlaying(camera);
        assertFalse(camera.peerPaused);
        assertNotNull(engine.remoteCanvases.get("u2/" + AliRtcVideoTrackCamera));
        assertArrayEquals(subscribed(true, true, true), engine.subscriptions.get("c1/u2"));

        // A user in another channel whose only player is paused keeps just audio in its own entry.
        RemotePlayInfo other = player("u4", "c9", STREAM_CAMERA, new Recorder(false));
        proxy.subscribe(other);
        proxy.pauseVideoPlaying(other);
        assertArrayEquals(subscribed(false, false, true), engine.subscriptions.get("c9/u4"));
    }

    @Test
    public void mixConfig_clampsEncodingAndDropsAudioLayout() {
        // The mix clamps the push settings, as the asserts below fix: audio bitrate 1000 becomes
        // 500, video bitrate 0 becomes 1, and with fps 30 and a gop of 3 the video gop becomes 60.
        config.setAudioBitRate(1000);
        config.setTargetVideoBitrate(0);
        config.setFps(30);
        config.setVideoEncodeGop(3);
        AliRtcEngine engine = push();
        AlivcLiveTranscodingConfig mix = mixOf("u2", "u3");
        // The audio-only stream keeps its place but gets width 0; the screen source and the fill
        // crop map to the engine's screen source and fill crop.
        mix.getMixStreams().get(0).setMixStreamType(com.alivc.live.pusher.AlivcLiveMixStreamType.AUDIO);
        mix.getMixStreams().get(1).setMixSourceType(STREAM_SCREEN);
        mix.setCropMode(AlivcLiveTranscodingConfig.CropMode.FILL);
        proxy.setLiveMixTranscodingConfig(mix);
        AliRtcLiveTranscodingParam param = engine.transcodingTasks.values().iterator().next();
        assertEquals(500, param.mixParam.encodeParam.audioBitrate);
        assertEquals(1, param.mixParam.encodeParam.videoBitrate);
        assertEquals(60, param.mixParam.encodeParam.videoGop);
        assertEquals(0, param.mixParam.users.get(0).width);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingScreen, param.mixParam.users.get(1).sourceType);
        assertEquals(AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCropModeFill, param.mixParam.cropMode);
    }
}
