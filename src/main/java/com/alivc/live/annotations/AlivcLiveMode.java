/*
 * Names the one live mode that the resolution lookups take.
 */
package com.alivc.live.annotations;

/**
 * The live mode whose resolution table is used.
 */
public enum AlivcLiveMode {
    AlivcLiveInteractiveMode
}
