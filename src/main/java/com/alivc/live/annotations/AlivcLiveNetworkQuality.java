/*
 * Grades link quality from excellent down to disconnected, with an extra unknown grade.
 */
package com.alivc.live.annotations;

public enum AlivcLiveNetworkQuality {
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD,
    DISCONNECTED,
    UNKNOWN
}
