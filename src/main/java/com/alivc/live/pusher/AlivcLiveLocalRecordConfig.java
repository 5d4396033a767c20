/*
 * Holds local recording settings as public fields with defaults, and checks them as a whole in
 * isValid. RtcUtils converts the sample rate, quality, stream type and format into the engine's
 * types.
 */
package com.alivc.live.pusher;

import android.text.TextUtils;

/**
 * A local recording of the push.
 */
public class AlivcLiveLocalRecordConfig {
    public enum AudioQuality {
        LOW,
        MEDIUM,
        HIGH,
        SUPER_HIGH
    }

    public enum MediaFormat {
        AAC,
        WAV,
        MP4
    }

    public AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    public AudioQuality audioQuality = AudioQuality.HIGH;
    public AlivcLiveMixStreamType streamType = AlivcLiveMixStreamType.AUDIO_VIDEO;
    public MediaFormat mediaFormat = MediaFormat.MP4;
    /** The file to record into; its folder must exist. */
    public String storagePath;
    /** Bytes; 0 for no limit. */
    public long maxSize = 0;
    /** Milliseconds; 0 for no limit. */
    public long maxDuration = 0;

    /**
     * Needs a path, every setting, no negative limit, and MP4 for a recording that holds video.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats a null path and an empty path alike.
        if (TextUtils.isEmpty(storagePath) || audioSampleRate == null || audioQuality == null
                || streamType == null || mediaFormat == null) {
            return false;
        }
        // A maxSize of -1 fails, while 0 passes and means no limit.
        if (maxSize < 0 || maxDuration < 0) {
            return false;
        }
        // AAC or WAV passes only with AUDIO, and VIDEO alone still needs MP4. For example, AUDIO
        // with WAV is valid, but AUDIO_VIDEO with AAC is not.
        return streamType == AlivcLiveMixStreamType.AUDIO || mediaFormat == MediaFormat.MP4;
    }
}
