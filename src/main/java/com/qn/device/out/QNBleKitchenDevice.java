/*
 * Adds the weight, in grams, and steadiness a kitchen scale's advertisement carries; buildData
 * refills the base fields from the scan, then decodes weight and steadiness from the same scale
 * data.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/** A kitchen scale and the weight its advertisement carries. */
public class QNBleKitchenDevice extends QNBleDevice {
    private double weight;
    private boolean steady;

    public void buildData(ScanResult scanResult) {
        fill(scanResult);
        byte[] data = ScaleBleUtils.getScaleData(scanResult);
        this.weight = ScaleBleUtils.getWeight(data);
        this.steady = ScaleBleUtils.isSteady(data);
    }

    /** g */
    public double getWeight() {
        return this.weight;
    }

    public boolean isSteady() {
        return this.steady;
    }
}
