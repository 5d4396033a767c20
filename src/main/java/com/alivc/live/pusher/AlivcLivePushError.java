/*
 * Lists the device and encoder failures a push reports, with a message attached to each constant.
 */
package com.alivc.live.pusher;

/**
 * System errors reported to the pusher. The message is set where the error is raised.
 */
public enum AlivcLivePushError {
    ALIVC_FRAMEWORK_VIDEO_ENCODER_CREATE_ENCODER_FAILED,
    ALIVC_FRAMEWORK_AUDIO_CAPTURE_DEVICE_ERROR,
    ALIVC_FRAMEWORK_AUDIO_PLAY_DEVICE_ERROR,
    ALIVC_FRAMEWORK_VIDEO_CAPTURE_DEVICE_ERROR,
    ALIVC_FRAMEWORK_SCREEN_CAPTURE_ERROR,
    ALIVC_FRAMEWORK_UNKNOWN_DEVICE_ERROR;

    /**
     * There is one message per constant, because each enum constant is a single instance. setMsg
     * therefore replaces it for every holder of that constant.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
