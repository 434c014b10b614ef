/*
 * Forwards connection broadcasts to the listener, but only for the device set with setDevice: the
 * intent's mac extra must equal that device's mac. Each known action maps to one listener call
 * carrying that device, and onState splits ACTION_CONNECTION_STATE into the four connecting,
 * connected, disconnecting and disconnected callbacks. Until both setDevice and setListener have
 * been called, every broadcast is ignored. The WiFi config is only stored and handed back;
 * onReceive never reads it.
 */
package sdk.core.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qingniu.ble.ScaleLink;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Hands the connection events of the current device to the app. Also holds the WiFi settings that
 * connectDeviceSetWiFi leaves for connectDevice.
 */
public class ConnectionStateReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return this.wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals is null-safe, so a device with a null mac matches an intent that has no
        // mac extra.
        if (this.listener == null || this.device == null
                || !TextUtils.equals(this.device.getMac(), intent.getStringExtra(ScaleLink.EXTRA_MAC))) {
            return;
        }
        switch (intent.getAction()) {
            case ScaleLink.ACTION_CONNECTION_STATE:
                // A missing state reads as -1 and still reaches onState, which calls the listener
                // only for one of the four state constants.
                onState(intent.getIntExtra(ScaleLink.EXTRA_STATE, -1));
                break;
            case ScaleLink.ACTION_ERROR:
                // A missing error code is passed as 0.
                this.listener.onConnectError(this.device, intent.getIntExtra(ScaleLink.EXTRA_ERROR_CODE, 0));
                break;
            case ScaleLink.ACTION_SERVICES_DISCOVERED:
                this.listener.onServicesDiscovered(this.device);
                break;
            case ScaleLink.ACTION_DEVICE_READY:
                this.listener.onDeviceReady(this.device);
                break;
            case ScaleLink.ACTION_CONNECT_OUTTIME:
                this.listener.onConnectOutTime(this.device);
                break;
            default:
                break;
        }
    }

    private void onState(int state) {
        if (state == ScaleLink.STATE_CONNECTING) {
            this.listener.onConnecting(this.device);
        } else if (state == ScaleLink.STATE_CONNECTED) {
            this.listener.onConnected(this.device);
        } else if (state == ScaleLink.STATE_DISCONNECTING) {
            this.listener.onDisconnecting(this.device);
        } else if (state == ScaleLink.STATE_DISCONNECTED) {
            this.listener.onDisconnected(this.device);
        }
    }
}
