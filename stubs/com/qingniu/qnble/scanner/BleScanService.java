package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNLogUtils;

/**
 * Stand-in for the vendor's BLE library: scans through the phone's BluetoothLeScanner and tells
 * the app through local broadcasts:
 *   ACTION_START_SCAN  the scan started
 *   ACTION_DEVICE_APPEAR  an advertisement was received     EXTRA_DEVICE (BluetoothDevice), EXTRA_RSSI (int),
 *                                                           EXTRA_SCAN_RECORD (byte[], the raw advertisement)
 *   ACTION_STOP_SCAN   the scan stopped
 *   ACTION_SCAN_FAIL   the scan could not start             EXTRA_ERROR_CODE (int: ScanCallback's code, or
 *                                                           ERROR_NO_SCANNER when Bluetooth gives no scanner)
 */
public class BleScanService {
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";
    public static final String EXTRA_DEVICE = "extra_device";
    public static final String EXTRA_RSSI = "extra_rssi";
    public static final String EXTRA_SCAN_RECORD = "extra_scan_record";
    public static final String EXTRA_ERROR_CODE = "extra_error_code";
    public static final int ERROR_NO_SCANNER = -1;

    private static ScanCallback callback;

    public static void startScan(Context context, String scanId) {
        startScan(context, scanId, false);
    }

    /** notCheckGPS is the caller's: location was checked, or skipped, before the scan starts. */
    public static synchronized void startScan(Context context, String id, boolean notCheckGPS) {
        final Context appContext = context.getApplicationContext();
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(appContext);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            send(appContext, new Intent(ACTION_SCAN_FAIL).putExtra(EXTRA_ERROR_CODE, ERROR_NO_SCANNER));
            return;
        }
        if (callback != null) {
            scanner.stopScan(callback);
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                if (result.getScanRecord() == null) {
                    return;
                }
                send(appContext, new Intent(ACTION_DEVICE_APPEAR)
                        .putExtra(EXTRA_DEVICE, result.getDevice())
                        .putExtra(EXTRA_RSSI, result.getRssi())
                        .putExtra(EXTRA_SCAN_RECORD, result.getScanRecord().getBytes()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                QNLogUtils.error("BleScanService", "scan failed: " + errorCode);
                send(appContext, new Intent(ACTION_SCAN_FAIL).putExtra(EXTRA_ERROR_CODE, errorCode));
            }
        };
        scanner.startScan(callback);
        send(appContext, new Intent(ACTION_START_SCAN));
    }

    public static synchronized void stopScan(Context context) {
        if (callback == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(appContext);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(callback);
        }
        callback = null;
        send(appContext, new Intent(ACTION_STOP_SCAN));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
