/*
 * Chooses software or hardware video encoding.
 */
package com.alivc.live.pusher;

public enum AlivcEncodeModeEnum {
    Encode_MODE_SOFT,
    Encode_MODE_HARD
}
