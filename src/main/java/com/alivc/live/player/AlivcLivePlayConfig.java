/*
 * Holds per-player render settings as public fields. RtcUtils.toRotationMode and toRenderMode turn
 * these fields into engine values.
 */
package com.alivc.live.player;

/**
 * How a player renders its remote video.
 */
public class AlivcLivePlayConfig {
    /**
     * Any renderMode outside 1 to 3 maps to the engine's auto mode, so 0 and unknown values behave
     * alike.
     */
    public static final int RENDER_MODE_AUTO = 0;
    public static final int RENDER_MODE_STRETCH = 1;
    public static final int RENDER_MODE_FILL = 2;
    public static final int RENDER_MODE_CROP = 3;

    /**
     * Clockwise rotation of the video in degrees: 0, 90, 180 or 270.
     */
    public int rotationMode = 0;
    /**
     * One of the RENDER_MODE_ values.
     */
    public int renderMode = RENDER_MODE_AUTO;
    public boolean isMirror = false;
}
