/*
 * Offers the five sample rates a push or a recording can use, each with its rate in Hz.
 */
package com.alivc.live.pusher;

public enum AlivcAudioSampleRateEnum {
    AUDIO_SAMPLE_RATE_8000(8000),
    AUDIO_SAMPLE_RATE_16000(16000),
    AUDIO_SAMPLE_RATE_32000(32000),
    AUDIO_SAMPLE_RATE_44100(44100),
    /**
     * RtcUtils.toAudioSampleRate reaches this constant through its default branch.
     */
    AUDIO_SAMPLE_RATE_48000(48000);

    private final int audioSampleRate;

    AlivcAudioSampleRateEnum(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    /**
     * The rate in Hz.
     */
    public int getAudioSampleRate() {
        return audioSampleRate;
    }
}
