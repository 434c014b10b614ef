package sdk.core.internal.util;

import android.bluetooth.BluetoothAdapter;

import com.qingniu.qnble.scanner.ScanResult;

public class ScanResultFilter {

    /** A result from a device with a valid address, and with a scan record. */
    public static boolean isValid(ScanResult scanResult) {
        return scanResult != null && scanResult.getScanRecord() != null && scanResult.getDevice() != null
                && BluetoothAdapter.checkBluetoothAddress(scanResult.getDevice().getAddress());
    }
}
