/*
 * Chooses the audio scene: the default mode or the music mode.
 */
package com.alivc.live.pusher;

public enum AlivcAudioSceneModeEnum {
    AUDIO_SCENE_DEFAULT_MODE,
    AUDIO_SCENE_MUSIC_MODE
}
