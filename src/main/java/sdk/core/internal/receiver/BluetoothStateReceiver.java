/*
 * Maps the adapter's state broadcast onto the listener's PoweredOn and PoweredOff; turning-on,
 * turning-off and unreadable states cause no call.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/** Tells the app when the phone's Bluetooth is turned on or off. */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener are dropped, not queued.
        if (this.listener == null) {
            return;
        }
        // A missing extra reads as ERROR, which matches neither branch below.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            this.listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            this.listener.onBleSystemState(QNBLEState.PoweredOff);
        }
    }
}
