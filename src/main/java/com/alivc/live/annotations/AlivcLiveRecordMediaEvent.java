/*
 * Maps the engine's numeric record event codes 0, 1 and 2 to start, stop and error.
 */
package com.alivc.live.annotations;

/**
 * A local recording event, from the engine's record event code.
 */
public enum AlivcLiveRecordMediaEvent {
    START(0),
    STOP(1),
    ERROR(2);

    private final int value;

    AlivcLiveRecordMediaEvent(int value) {
        this.value = value;
    }

    /**
     * A code that is not known is taken as an error.
     */
    public static AlivcLiveRecordMediaEvent fromValue(int value) {
        // Scans the three constants in turn: 1 gives STOP, and 7 matches none, so it gives ERROR.
        for (AlivcLiveRecordMediaEvent event : values()) {
            if (event.value == value) {
                return event;
            }
        }
        return ERROR;
    }

    public boolean isOccurError() {
        return this == ERROR;
    }
}
