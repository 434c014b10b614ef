package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import sdk.core.internal.util.ScanResultFilter;

import java.nio.charset.StandardCharsets;

/** A scale as its advertisement describes it (format: ScaleBleUtils). */
public class QNBleDevice {
    private String mac;
    private int deviceType;
    private String modeId;
    private int defaultAlgorithm;
    private int flags;

    /** null when the advertisement is no scale's, or its device has no valid address. */
    public QNBleDevice build(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanResult scanResult = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi);
        if (!ScanResultFilter.isValid(scanResult) || !ScaleBleUtils.isQNScale(scanResult)) {
            return null;
        }
        fill(scanResult);
        return this;
    }

    /** A device known only by its model id; the hmac is the vendor's and is not read here. */
    public QNBleDevice build(String modelId, String hmac) {
        this.modeId = modelId;
        return this;
    }

    /** Fills this device from a scale's scan result. */
    void fill(ScanResult scanResult) {
        byte[] data = ScaleBleUtils.getScaleData(scanResult);
        this.mac = scanResult.getDevice().getAddress();
        int type = data[0] & 0xFF;
        // The BLE layer's three-mode broadcast scale, 121, is the SDK's 120 with isBroadcastThree.
        this.deviceType = type == 121 ? 120 : type;
        this.modeId = new String(data, 1, 4, StandardCharsets.US_ASCII);
        this.flags = (data[5] & 0xFF) | (type == 121 ? ScaleBleUtils.FLAG_BROADCAST_THREE : 0);
        this.defaultAlgorithm = data[6] & 0xFF;
    }

    private boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    public String getMac() {
        return this.mac;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getModeId() {
        return this.modeId;
    }

    public int getDefaultAlgorithm() {
        return this.defaultAlgorithm;
    }

    public boolean isSupportWifi() {
        return hasFlag(ScaleBleUtils.FLAG_WIFI);
    }

    public boolean isBroadcastThree() {
        return hasFlag(ScaleBleUtils.FLAG_BROADCAST_THREE);
    }

    public boolean isBroadcastWifi() {
        return hasFlag(ScaleBleUtils.FLAG_BROADCAST_WIFI);
    }

    public boolean isBleEightElectro() {
        return hasFlag(ScaleBleUtils.FLAG_BLE_EIGHT_ELECTRO);
    }

    public boolean isPartnerScale() {
        return hasFlag(ScaleBleUtils.FLAG_PARTNER);
    }

    public boolean isSupportEightElectrodes() {
        return hasFlag(ScaleBleUtils.FLAG_EIGHT_ELECTRODES);
    }

    public boolean isSupportBow() {
        return hasFlag(ScaleBleUtils.FLAG_BOW);
    }

    public boolean isSupportReadDeviceInfo() {
        return hasFlag(ScaleBleUtils.FLAG_READ_DEVICE_INFO);
    }
}
