package com.qn.device.constant;

/** The phone's Bluetooth; getCurSystemBleState gives its ordinal. */
public enum QNBLEState {
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
