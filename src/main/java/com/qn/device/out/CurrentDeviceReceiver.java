/*
 * Filters scale broadcasts by MAC: onReceive passes an intent to the subclass's onDeviceEvent only
 * when its MAC extra equals the current device's, compared by TextUtils.equals. device and user
 * can be replaced through the setters while the receiver is registered, so the filter follows the
 * latest device; while device is null, every intent is dropped.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qingniu.ble.ScaleLink;
import com.qn.device.listener.QNScaleDataListener;

/** Hands what the current scale sends to the app; other scales' broadcasts are dropped. */
abstract class CurrentDeviceReceiver extends BroadcastReceiver {
    final QNScaleDataListener listener;
    QNBleDevice device;
    QNUser user;

    CurrentDeviceReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.device != null && TextUtils.equals(this.device.getMac(), intent.getStringExtra(ScaleLink.EXTRA_MAC))) {
            onDeviceEvent(intent);
        }
    }

    abstract void onDeviceEvent(Intent intent);
}
