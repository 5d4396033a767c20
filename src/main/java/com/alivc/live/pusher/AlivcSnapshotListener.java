/*
 * Receives a captured snapshot as an Android Bitmap.
 */
package com.alivc.live.pusher;

import android.graphics.Bitmap;

public interface AlivcSnapshotListener {
    void onSnapshot(Bitmap bitmap);
}
