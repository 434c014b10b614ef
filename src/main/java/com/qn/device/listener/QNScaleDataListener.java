/*
 * Callbacks an app implements to get a scale's data; DataReceiver calls the weight, measurement,
 * stored-data, battery and connection-state ones for the current device only, and every call names
 * the device it concerns. The userIndex callbacks report per-user slot operations with a success
 * flag.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;

import java.util.List;

/** What the current scale sends. Weights are in kg. */
public interface QNScaleDataListener {

    void onRealTimeWeight(QNBleDevice device, double weight);

    void onRealTimeData(QNBleDevice device, QNScaleData data);

    /**
     * storedData holds one entry per stored measurement and is empty when the broadcast's list is.
     */
    void onStoreData(QNBleDevice device, List<QNScaleData> storedData);

    void onBatteryData(QNBleDevice device, int battery);

    /** state: the BLE layer's connection state (ScaleLink.STATE_*). */
    void onConnectionState(QNBleDevice device, int state);

    void onUserRegister(QNBleDevice device, int userIndex, boolean success);

    void onUserDelete(QNBleDevice device, int userIndex, boolean success);

    void onUserDefinedDelete(QNBleDevice device, int userIndex, boolean success);

    void onUserVisit(QNBleDevice device, int userIndex, boolean success);

    void onSyncUserInfoComplete(QNBleDevice device);

    void onBowLocation(QNBleDevice device, String longitude, String latitude);

    void onBowSN(QNBleDevice device, String sn);
}
