/*
 * Holds, as plain public fields, everything one remote play needs: its source, where and how it is
 * rendered, and which listener gets its events. Only the playing flag goes through accessors.
 */
package com.alivc.live.player.rtc;

import android.widget.FrameLayout;

import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.rtc.PlayType;
import com.alivc.rtc.AliRtcEngine;

/**
 * One remote stream that a player plays: a co-streaming user's camera or screen, or an RTS URL.
 */
public class RemotePlayInfo {
    public PlayType playType;
    public String userId;
    public String channelId;
    public String rtsUrl;
    /**
     * Camera unless set. RtcUtils.toVideoTrack turns it into the engine's video track.
     */
    public AlivcLivePlayVideoStreamType videoStreamType = AlivcLivePlayVideoStreamType.STREAM_CAMERA;
    public FrameLayout container;
    public String viewTag;
    public boolean onTop;
    public AliRtcEngine.AliRtcVideoCanvas canvas;
    public AlivcLivePlayConfig playConfig;
    public RemotePlayListener playListener;
    /**
     * Keeps the engine alive when the pusher asks to destroy it.
     */
    public boolean keepEngine;
    public boolean peerPaused;

    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
