package com.qn.device.out;

import java.util.Date;

/** One measurement: the weight in kg and the values the scale sent, with the user measured. */
public class QNScaleData {
    private final QNUser user;
    private final double weight;
    private final int resistance50;
    private final int resistance500;
    private final int heartRate;
    private final Date measureTime;

    QNScaleData(QNUser user, double weight, int resistance50, int resistance500, int heartRate, Date measureTime) {
        this.user = user;
        this.weight = weight;
        this.resistance50 = resistance50;
        this.resistance500 = resistance500;
        this.heartRate = heartRate;
        this.measureTime = measureTime;
    }

    public QNUser getUser() {
        return this.user;
    }

    public double getWeight() {
        return this.weight;
    }

    public int getResistance50() {
        return this.resistance50;
    }

    public int getResistance500() {
        return this.resistance500;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    /** null where the source gave no time. */
    public Date getMeasureTime() {
        return this.measureTime;
    }
}
