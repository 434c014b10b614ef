/*
 * Turns the BLE layer's scale broadcasts into calls on the app's QNScaleDataListener, always
 * passing the device that the superclass keeps from the constructor. The intent's action picks
 * exactly one listener method. The four user actions pass the user index and success flag, sync
 * passes only the device, and the bow actions pass string extras.
 */
package com.qn.device.out;

import android.content.Intent;

import com.qingniu.ble.ScaleLink;
import com.qn.device.listener.QNScaleDataListener;

/** Hands the current scale's user results, sync, bow location and SN to the app. */
public class ScaleEventReceiver extends CurrentDeviceReceiver {

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    /** The connection state, which this receiver also gets, reaches the app through DataReceiver. */
    @Override
    void onDeviceEvent(Intent intent) {
        // Both values are read once for every action, even those that ignore them; a missing extra
        // gives index -1 and success false.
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
                // Both coordinates go on as strings, null when an extra is missing.
                this.listener.onBowLocation(this.device, intent.getStringExtra(ScaleLink.EXTRA_LONGITUDE), intent.getStringExtra(ScaleLink.EXTRA_LATITUDE));
                break;
            case ScaleLink.ACTION_BOW_SN:
                this.listener.onBowSN(this.device, intent.getStringExtra(ScaleLink.EXTRA_SN));
                break;
            // Any other action is dropped without a call.
            default:
                break;
        }
    }
}
