package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/** Scan events; they arrive on the SDK's handler thread. */
public interface QNBleDeviceDiscoveryListener {

    void onDeviceDiscover(QNBleDevice device);

    void onStartScan();

    void onStopScan();

    void onScanFail(int code);
}
