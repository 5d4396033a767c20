/*
 * Runs one pusher session on the proxy singleton and prints each step's result, while a printing
 * Recorder echoes callbacks between those lines. The steps follow the order the proxy needs: set
 * up the engine and attach callbacks, push, subscribe the guest, take a snapshot and mix, then
 * unsubscribe, stop and destroy.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.player.rtc.RemotePlayInfo;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcSnapshotListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The library's example, run under Robolectric: a pusher app that pushes into a room, plays a
 * co-streaming user, takes a snapshot, mixes the push, and stops. Run it with
 * mvn -B -q test -Dtest=RtcEngineProxyExample
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineProxyExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        RtcEngineProxy proxy = RtcEngineProxy.getInstance();
        // true makes each callback print as it arrives, interleaved with the step lines.
        Recorder callbacks = new Recorder(true);

        System.out.println("setupEngineWithConfig");
        proxy.setupEngineWithConfig(context, new AlivcLivePushConfig());
        proxy.setPusherCallback(callbacks.pusher());

        System.out.println("startPush");
        proxy.startPush("artc://live.aliyun.com/push/room1?sdkAppId=app1&userId=anchor&timestamp=1900000000&token=t0k3n");
        System.out.println("isPushing: " + proxy.isPushing());

        RemotePlayInfo guest = new RemotePlayInfo();
        guest.playType = PlayType.CO_STREAMING_USER;
        guest.userId = "guest";
        guest.channelId = "room1";
        guest.container = new FrameLayout(context);
        guest.viewTag = "guest-camera";
        guest.playListener = callbacks.player();
        // subscribe returns a status; the tests expect 0 for a valid co-streaming player while
        // pushing, and -1 for invalid play info.
        System.out.println("subscribe guest: " + proxy.subscribe(guest));
        System.out.println("views in the guest's container: " + guest.container.getChildCount());

        // The listener runs when the engine hands over the bitmap, so its size line can appear
        // apart from the returned status.
        int snapshot = proxy.snapshot("guest", AlivcLivePlayVideoStreamType.STREAM_CAMERA, new AlivcSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                System.out.println("  snapshot: " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        });
        System.out.println("snapshot: " + snapshot);

        AlivcLiveTranscodingConfig mix = new AlivcLiveTranscodingConfig();
        ArrayList<AlivcLiveMixStream> streams = new ArrayList<>();
        // The anchor's 360x640 tile sits at the origin with z order 1. The guest's tile starts at
        // (360, 640), the anchor's bottom-right corner, and z order 2 stacks it above.
        streams.add(mixStream("anchor", 0, 0, 1));
        streams.add(mixStream("guest", 360, 640, 2));
        mix.setMixStreams(streams);
        System.out.println("setLiveMixTranscodingConfig: " + proxy.setLiveMixTranscodingConfig(mix));

        System.out.println("unSubscribe guest");
        proxy.unSubscribe(guest);
        System.out.println("stopPush");
        proxy.stopPush();
        // Printed again after stopPush to show the flag has dropped to false, as the tests assert.
        System.out.println("isPushing: " + proxy.isPushing());
        System.out.println("destroy");
        proxy.destroy();
    }

    /**
     * Every tile gets the same fixed 360x640 size; only position and stacking differ per user.
     */
    private static AlivcLiveMixStream mixStream(String userId, int x, int y, int zOrder) {
        AlivcLiveMixStream stream = new AlivcLiveMixStream();
        stream.setUserId(userId);
        stream.setX(x);
        stream.setY(y);
        stream.setZOrder(zOrder);
        stream.setWidth(360);
        stream.setHeight(640);
        return stream;
    }
}
