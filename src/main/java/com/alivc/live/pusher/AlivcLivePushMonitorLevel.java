/*
 * Chooses whether monitoring is off or fully on. The push config defaults to ALL.
 */
package com.alivc.live.pusher;

/**
 * NONE turns off both log upload and stats reporting.
 */
public enum AlivcLivePushMonitorLevel {
    NONE,
    ALL
}
