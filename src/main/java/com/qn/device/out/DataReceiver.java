/*
 * Turns the BLE layer's broadcasts into QNScaleDataListener calls: the base class keeps only the
 * current device's intents, and onDeviceEvent picks a callback by action and reads the matching
 * extra. Measurements arrive as Bundles, and toScaleData builds each QNScaleData from one, tagged
 * with the receiver's current user.
 */
package com.qn.device.out;

import android.content.Intent;
import android.os.Bundle;

import com.qingniu.ble.ScaleLink;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Hands the current scale's weights, measurements, battery and connection state to the app. */
public class DataReceiver extends CurrentDeviceReceiver {

    public DataReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    @Override
    void onDeviceEvent(Intent intent) {
        switch (intent.getAction()) {
            case ScaleLink.ACTION_CONNECTION_STATE:
                // A missing state extra reads as STATE_DISCONNECTED.
                this.listener.onConnectionState(this.device, intent.getIntExtra(ScaleLink.EXTRA_STATE, ScaleLink.STATE_DISCONNECTED));
                break;
            case ScaleLink.ACTION_REAL_TIME_WEIGHT:
                // A missing weight extra reads as 0.
                this.listener.onRealTimeWeight(this.device, intent.getDoubleExtra(ScaleLink.EXTRA_WEIGHT, 0));
                break;
            case ScaleLink.ACTION_REAL_TIME_DATA:
                this.listener.onRealTimeData(this.device, toScaleData(intent.getBundleExtra(ScaleLink.EXTRA_DATA)));
                break;
            case ScaleLink.ACTION_STORE_DATA:
                List<QNScaleData> storedData = new ArrayList<>();
                // Each Bundle in the list becomes one QNScaleData, kept in list order.
                for (Bundle measurement : intent.<Bundle>getParcelableArrayListExtra(ScaleLink.EXTRA_DATA)) {
                    storedData.add(toScaleData(measurement));
                }
                this.listener.onStoreData(this.device, storedData);
                break;
            case ScaleLink.ACTION_BATTERY_DATA:
                // A missing battery extra reads as 0.
                this.listener.onBatteryData(this.device, intent.getIntExtra(ScaleLink.EXTRA_BATTERY, 0));
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }

    private QNScaleData toScaleData(Bundle measurement) {
        // Bundle getters give 0 for absent keys, so a Bundle without a measure time yields
        // Date(0), the epoch, not null, and missing resistances or heart rate become 0.
        return new QNScaleData(this.user, measurement.getDouble(ScaleLink.KEY_WEIGHT),
                measurement.getInt(ScaleLink.KEY_RESISTANCE_50), measurement.getInt(ScaleLink.KEY_RESISTANCE_500),
                measurement.getInt(ScaleLink.KEY_HEART_RATE), new Date(measurement.getLong(ScaleLink.KEY_MEASURE_TIME)));
    }
}
