/*
 * Stand-in for the RTC engine SDK's main-thread helper (not the SDK itself), under the name that
 * the callers use.
 */
package org.webrtc.ali;

import android.os.Handler;
import android.os.Looper;

public class i_2 {
    /**
     * Runs the runnable on the main thread: at once when called there, else posted to the main
     * looper.
     */
    public static void a(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
