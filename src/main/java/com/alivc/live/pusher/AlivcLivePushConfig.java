/*
 * Holds the push settings as private fields behind plain getters and setters that check nothing,
 * so any value set is kept as given. Width and height are not stored: each call looks them up from
 * the resolution in the interactive mode's table. RtcUtils.buildParameter reads the frame size,
 * fps, both video bitrates, GOP, audio rate, channels and bitrate, and the audio-only and
 * video-only flags into the JSON given when a push starts. It does not read the encoder, scene,
 * camera, orientation, monitor, mirror, extern, H5 or RTS settings.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

/**
 * The settings of a push. The defaults push video into an RTC room.
 */
public class AlivcLivePushConfig {
    /**
     * Defaults to 540 by 960. Must not be null, because getWidth and getHeight read the enum's
     * fields.
     */
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    /** Frames per second. */
    private int fps = 20;
    /** Kbps. */
    private int targetVideoBitrate = 1200;
    /** Kbps. */
    private int minVideoBitrate = 300;
    /** Seconds between key frames. */
    private int videoEncodeGop = 2;
    private AlivcEncodeModeEnum videoEncodeMode = AlivcEncodeModeEnum.Encode_MODE_HARD;
    private AlivcEncodeType videoEncodeType = AlivcEncodeType.Encode_TYPE_H264;
    /**
     * Must not be null. buildParameter reads its Hz value, and a null makes that build fail and
     * return an empty string.
     */
    private AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    /**
     * Channel count: the default 1 is mono.
     */
    private int audioChannels = 1;
    /** Kbps. */
    private int audioBitRate = 64;
    private AlivcAudioSceneModeEnum audioSceneMode = AlivcAudioSceneModeEnum.AUDIO_SCENE_DEFAULT_MODE;
    /** An AlivcLivePushCameraTypeEnum camera id. */
    private int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    /** An AlivcPreviewOrientationEnum orientation. */
    private int previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
    private AlivcLivePushMonitorLevel monitorLevel = AlivcLivePushMonitorLevel.ALL;
    private boolean pushMirror = false;
    /**
     * audioOnly and videoOnly are separate flags, and both are written into buildParameter's JSON
     * as they stand.
     */
    private boolean audioOnly = false;
    private boolean videoOnly = false;
    /** Audio and video are supplied by the caller rather than captured. */
    private boolean externMainStream = false;
    private boolean h5CompatibleMode = false;
    /** Pushes by RTS URL rather than into an RTC room. */
    private boolean enableRTSForInteractiveMode = false;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    /**
     * Recomputed on each call from the resolution. The mode argument does not change the result,
     * so RESOLUTION_720P gives 720 whatever mode is passed.
     */
    public int getWidth() {
        return AlivcResolutionEnum.getResolutionWidth(resolution, AlivcLiveMode.AlivcLiveInteractiveMode);
    }

    /**
     * RESOLUTION_540P gives 960 and RESOLUTION_720P gives 1280.
     */
    public int getHeight() {
        return AlivcResolutionEnum.getResolutionHeight(resolution, AlivcLiveMode.AlivcLiveInteractiveMode);
    }

    public int getFps() {
        return fps;
    }

    /**
     * The default of 20 fps, with the default GOP of 2 seconds, puts a key frame every 40 frames.
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getTargetVideoBitrate() {
        return targetVideoBitrate;
    }

    /**
     * Both bitrates default to a range of 300 up to 1200 Kbps. The setters do not keep the minimum
     * at or below the target, so callers must.
     */
    public void setTargetVideoBitrate(int targetVideoBitrate) {
        this.targetVideoBitrate = targetVideoBitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public int getVideoEncodeGop() {
        return videoEncodeGop;
    }

    /**
     * Counted in seconds, not frames: a GOP of 2 at 30 fps means 60 frames between key frames.
     */
    public void setVideoEncodeGop(int videoEncodeGop) {
        this.videoEncodeGop = videoEncodeGop;
    }

    public AlivcEncodeModeEnum getVideoEncodeMode() {
        return videoEncodeMode;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public AlivcEncodeType getVideoEncodeType() {
        return videoEncodeType;
    }

    public void setVideoEncodeType(AlivcEncodeType videoEncodeType) {
        this.videoEncodeType = videoEncodeType;
    }

    public AlivcAudioSampleRateEnum getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(AlivcAudioSampleRateEnum audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public AlivcAudioSceneModeEnum getAudioSceneMode() {
        return audioSceneMode;
    }

    public void setAudioSceneMode(AlivcAudioSceneModeEnum audioSceneMode) {
        this.audioSceneMode = audioSceneMode;
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * Defaults to the front camera, id 1. Any int is accepted, not only the two enum ids.
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getPreviewOrientation() {
        return previewOrientation;
    }

    /**
     * Defaults to portrait, 0, the only orientation the enum defines.
     */
    public void setPreviewOrientation(int previewOrientation) {
        this.previewOrientation = previewOrientation;
    }

    public AlivcLivePushMonitorLevel getMonitorLevel() {
        return monitorLevel;
    }

    public void setMonitorLevel(AlivcLivePushMonitorLevel monitorLevel) {
        this.monitorLevel = monitorLevel;
    }

    public boolean isPushMirror() {
        return pushMirror;
    }

    public void setPushMirror(boolean pushMirror) {
        this.pushMirror = pushMirror;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isVideoOnly() {
        return videoOnly;
    }

    public void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    public boolean isExternMainStream() {
        return externMainStream;
    }

    public void setExternMainStream(boolean externMainStream) {
        this.externMainStream = externMainStream;
    }

    public boolean isH5CompatibleMode() {
        return h5CompatibleMode;
    }

    public void setH5CompatibleMode(boolean h5CompatibleMode) {
        this.h5CompatibleMode = h5CompatibleMode;
    }

    public boolean isEnableRTSForInteractiveMode() {
        return enableRTSForInteractiveMode;
    }

    public void setEnableRTSForInteractiveMode(boolean enableRTSForInteractiveMode) {
        this.enableRTSForInteractiveMode = enableRTSForInteractiveMode;
    }
}
