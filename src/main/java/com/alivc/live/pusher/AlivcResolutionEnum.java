/*
 * Stores each resolution's width and height in pixels, and hands them out through static lookups
 * that take a live mode.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

/**
 * Push resolutions, portrait: the width is the short side.
 */
public enum AlivcResolutionEnum {
    RESOLUTION_540P(540, 960),
    RESOLUTION_720P(720, 1280);

    private final int width;
    private final int height;

    AlivcResolutionEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The table is the same in every live mode.
     */
    public static int getResolutionWidth(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        // A null resolution throws NullPointerException. RESOLUTION_720P gives 720 in any mode.
        return resolution.width;
    }

    public static int getResolutionHeight(AlivcResolutionEnum resolution, AlivcLiveMode mode) {
        // RESOLUTION_540P gives 960 in any mode.
        return resolution.height;
    }
}
