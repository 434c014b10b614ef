package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the vendor's scale library: tells a scale's advertisement from others.
 *
 * The advertisement of a scale: one manufacturer-specific AD structure (type 0xFF) under company
 * id COMPANY_ID, whose data after the id is (DATA_LENGTH bytes at least):
 *   [0]     scale type: 100 BLE scale, 120 broadcast scale, 121 three-mode broadcast scale,
 *           123 kitchen scale, 124 WiFi broadcast scale, 140 WSP (WiFi + BLE) scale, 160 height scale;
 *           the SDK's device type of a 121 scale is 120, with FLAG_BROADCAST_THREE set
 *   [1..4]  model id, 4 ASCII characters
 *   [5]     flags, see FLAG_*
 *   [6]     the scale's default algorithm
 *   [7..9]  weight x 100, unsigned big-endian: kg, or g on kitchen scales; 0 where the scale
 *           sends its weight over a connection
 *   [10]    1 when that weight is steady, else 0
 * The scale's mac is its BluetoothDevice's address.
 */
public class ScaleBleUtils {
    public static final int COMPANY_ID = 0xFFFF;
    public static final int DATA_LENGTH = 11;
    public static final int FLAG_WIFI = 1;
    public static final int FLAG_BROADCAST_THREE = 1 << 1;
    public static final int FLAG_BROADCAST_WIFI = 1 << 2;
    public static final int FLAG_BLE_EIGHT_ELECTRO = 1 << 3;
    public static final int FLAG_PARTNER = 1 << 4;
    public static final int FLAG_EIGHT_ELECTRODES = 1 << 5;
    public static final int FLAG_BOW = 1 << 6;
    public static final int FLAG_READ_DEVICE_INFO = 1 << 7;

    /** The scale's data of the advertisement, or null when it is no scale's. */
    public static byte[] getScaleData(ScanResult scanResult) {
        if (scanResult == null || scanResult.getScanRecord() == null) {
            return null;
        }
        byte[] data = scanResult.getScanRecord().getManufacturerSpecificData(COMPANY_ID);
        return data != null && data.length >= DATA_LENGTH ? data : null;
    }

    public static boolean isQNScale(ScanResult scanResult) {
        return getScaleData(scanResult) != null;
    }

    /** The scale type, or 0 when it is no scale's advertisement. */
    public static int checkScaleType(ScanResult scanResult) {
        byte[] data = getScaleData(scanResult);
        return data == null ? 0 : data[0] & 0xFF;
    }

    /** The weight the advertisement carries, in kg (g on kitchen scales). */
    public static double getWeight(byte[] scaleData) {
        return (((scaleData[7] & 0xFF) << 16) | ((scaleData[8] & 0xFF) << 8) | (scaleData[9] & 0xFF)) / 100.0;
    }

    public static boolean isSteady(byte[] scaleData) {
        return scaleData[10] == 1;
    }
}
