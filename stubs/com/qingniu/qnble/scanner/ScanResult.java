package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the vendor's BLE library: one advertisement as it was received. */
public class ScanResult {
    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public ScanRecord getScanRecord() {
        return this.scanRecord;
    }
}
