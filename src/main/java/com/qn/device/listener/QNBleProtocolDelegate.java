package com.qn.device.listener;

/** The app's side of a protocol handler; the SDK passes it on to QNBleProtocolHandler. */
public interface QNBleProtocolDelegate {
}
