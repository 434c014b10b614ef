/*
 * Adds the weight and steadiness a broadcast scale's advertisement carries; buildData first
 * refills the base fields from the scan, then decodes the same scale data with ScaleBleUtils, so
 * each scan replaces all values.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/** A broadcast scale and the weight its advertisement carries. */
public class QNBleBroadcastDevice extends QNBleDevice {
    private double weight;
    private boolean steady;

    public void buildData(Context context, ScanResult scanResult) {
        fill(scanResult);
        byte[] data = ScaleBleUtils.getScaleData(scanResult);
        this.weight = ScaleBleUtils.getWeight(data);
        this.steady = ScaleBleUtils.isSteady(data);
    }

    /** kg */
    public double getWeight() {
        return this.weight;
    }

    public boolean isSteady() {
        return this.steady;
    }
}
