/*
 * Holds the mix layout for transcoding: the list of entries, a background colour and how sources
 * fit their boxes, with plain accessors.
 */
package com.alivc.live.pusher;

import java.util.ArrayList;

/**
 * The mix of streams that the push is transcoded into; without mix streams only our own stream
 * is published.
 */
public class AlivcLiveTranscodingConfig {
    public enum CropMode {
        SCALE,
        CROP,
        FILL
    }

    /**
     * Starts as an empty list rather than null. setMixStreams stores the caller's list object
     * itself, so later changes to that list show here.
     */
    private ArrayList<AlivcLiveMixStream> mixStreams = new ArrayList<>();
    /** 0xRRGGBB. */
    private int backgroundColor = 0;
    /**
     * RtcUtils.toCropMode maps both CROP and null to the engine's crop mode.
     */
    private CropMode cropMode = CropMode.CROP;

    public ArrayList<AlivcLiveMixStream> getMixStreams() {
        return mixStreams;
    }

    public void setMixStreams(ArrayList<AlivcLiveMixStream> mixStreams) {
        this.mixStreams = mixStreams;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Not checked: 0xFF0000 is red, the default 0 is black, and bits above 0xFFFFFF are kept as
     * given.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }
}
