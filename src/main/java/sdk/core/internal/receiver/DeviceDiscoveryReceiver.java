/*
 * Turns BleScanService broadcasts into calls on the discovery listener. onReceive never calls the
 * listener itself; it posts each call to the handler, so the call runs on that handler's thread. A
 * device-appear broadcast is first built into a QNBleDevice from the Bluetooth device, RSSI and
 * scan record. stopScan asks the scan service to stop through the context given at construction,
 * not the one onReceive receives.
 */
package sdk.core.internal.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleDevice;

/** Hands the scan's events to the app's listener through the handler; scales only. */
public class DeviceDiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public DeviceDiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    public void stopScan() {
        BleScanService.stopScan(this.context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BleScanService.ACTION_DEVICE_APPEAR:
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BleScanService.EXTRA_DEVICE);
                // A missing RSSI reads as 0, and the scan record is null when its extra is
                // missing.
                QNBleDevice device = new QNBleDevice().build(bluetoothDevice, intent.getIntExtra(BleScanService.EXTRA_RSSI, 0),
                        intent.getByteArrayExtra(BleScanService.EXTRA_SCAN_RECORD));
                // build may return null; then nothing is posted and the listener never hears of
                // that device.
                if (device != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceDiscoveryReceiver.this.listener.onDeviceDiscover(device);
                        }
                    });
                }
                break;
            case BleScanService.ACTION_START_SCAN:
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDiscoveryReceiver.this.listener.onStartScan();
                    }
                });
                break;
            case BleScanService.ACTION_STOP_SCAN:
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDiscoveryReceiver.this.listener.onStopScan();
                    }
                });
                break;
            case BleScanService.ACTION_SCAN_FAIL:
                // The code is read here, before posting; a missing code is passed as 0.
                int code = intent.getIntExtra(BleScanService.EXTRA_ERROR_CODE, 0);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDiscoveryReceiver.this.listener.onScanFail(code);
                    }
                });
                break;
            default:
                // Other actions are ignored.
                break;
        }
    }
}
