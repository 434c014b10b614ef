/*
 * Callback that receives the phone's Bluetooth state as a QNBLEState.
 */
package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

public interface QNBleStateListener {

    void onBleSystemState(QNBLEState state);
}
