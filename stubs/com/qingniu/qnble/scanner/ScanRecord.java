package com.qingniu.qnble.scanner;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * Stand-in for the vendor's BLE library: an advertisement split into its AD structures, each
 * [length][type][length - 1 bytes of data]. Kept: the manufacturer-specific data (type 0xFF: a
 * little-endian company id, then its data).
 */
public class ScanRecord {
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();

    private ScanRecord() {
    }

    /** Returns null for null bytes or a structure that runs past the end. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0) {
                break;
            }
            if (i + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[i + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
            if (type == 0xFF && data.length >= 2) {
                int companyId = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                record.manufacturerData.put(companyId, Arrays.copyOfRange(data, 2, data.length));
            }
            i += length + 1;
        }
        return record;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return this.manufacturerData.get(companyId);
    }
}
