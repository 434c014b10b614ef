package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/** The connection to the current device, one callback per state or event. */
public interface QNBleConnectionChangeListener {

    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onServicesDiscovered(QNBleDevice device);

    void onDeviceReady(QNBleDevice device);

    void onConnectOutTime(QNBleDevice device);

    void onConnectError(QNBleDevice device, int errorCode);
}
