/*
 * Describes one entry of a transcoding mix as private fields with plain accessors: whose stream it
 * is, whether it comes from the camera or the screen, what it carries, and its layout values. The
 * setters check nothing, so null types and zero or negative sizes are kept as set. Width and
 * height start at 0 until set.
 */
package com.alivc.live.pusher;

import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;

/**
 * One user's stream in a mix and, when it carries video, its place in the layout in pixels.
 */
public class AlivcLiveMixStream {
    private String userId;
    /**
     * Camera by default. RtcUtils.toMixSourceType turns anything but screen, null included, into
     * the engine's camera source.
     */
    private AlivcLivePlayVideoStreamType mixSourceType = AlivcLivePlayVideoStreamType.STREAM_CAMERA;
    /**
     * RtcUtils.toMixStreamType maps both AUDIO_VIDEO and null to the engine's origin stream type.
     */
    private AlivcLiveMixStreamType mixStreamType = AlivcLiveMixStreamType.AUDIO_VIDEO;
    private int x = 0;
    private int y = 0;
    private int zOrder = 0;
    private int width = 0;
    private int height = 0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AlivcLivePlayVideoStreamType getMixSourceType() {
        return mixSourceType;
    }

    public void setMixSourceType(AlivcLivePlayVideoStreamType mixSourceType) {
        this.mixSourceType = mixSourceType;
    }

    public AlivcLiveMixStreamType getMixStreamType() {
        return mixStreamType;
    }

    public void setMixStreamType(AlivcLiveMixStreamType mixStreamType) {
        this.mixStreamType = mixStreamType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
