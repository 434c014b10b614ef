package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qingniu.ble.ScaleLink;
import com.qn.device.listener.QNScaleDataListener;

/** Hands the current scale's user results, sync, bow location and SN to the app. */
public class ScaleEventReceiver extends BroadcastReceiver {
    private final QNScaleDataListener listener;
    private QNBleDevice device;
    private QNUser user;

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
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

    /** The connection state, which this receiver also gets, reaches the app through DataReceiver. */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.device == null || !TextUtils.equals(this.device.getMac(), intent.getStringExtra(ScaleLink.EXTRA_MAC))) {
            return;
        }
        int userIndex = intent.getIntExtra(ScaleLink.EXTRA_USER_INDEX, -1);
        boolean success = intent.getBooleanExtra(ScaleLink.EXTRA_SUCCESS, false);
        switch (intent.getAction()) {
            case ScaleLink.ACTION_USER_REGISTER:
                this.listener.onUserRegister(this.device, userIndex, success);
                break;
            case ScaleLink.ACTION_USER_DELETE:
                this.listener.onUserDelete(this.device, userIndex, success);
                break;
            case ScaleLink.ACTION_USER_DEFINED_DELETE:
                this.listener.onUserDefinedDelete(this.device, userIndex, success);
                break;
            case ScaleLink.ACTION_USER_VISIT:
                this.listener.onUserVisit(this.device, userIndex, success);
                break;
            case ScaleLink.ACTION_SYNC_USER_INFO_COMPLETE:
                this.listener.onSyncUserInfoComplete(this.device);
                break;
            case ScaleLink.ACTION_BOW_LOCATION:
                this.listener.onBowLocation(this.device, intent.getStringExtra(ScaleLink.EXTRA_LONGITUDE), intent.getStringExtra(ScaleLink.EXTRA_LATITUDE));
                break;
            case ScaleLink.ACTION_BOW_SN:
                this.listener.onBowSN(this.device, intent.getStringExtra(ScaleLink.EXTRA_SN));
                break;
            default:
                break;
        }
    }
}
