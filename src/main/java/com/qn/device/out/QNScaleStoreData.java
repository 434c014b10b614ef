/*
 * Mutable holder for a measurement the app puts together itself; setters fill the fields and
 * generateScaleData copies user, weight, resistances and heart rate into a new QNScaleData. Unset
 * numbers stay 0 and an unset user stays null.
 */
package com.qn.device.out;

/** A measurement put together by the app (see QNBleApi.generateScaleData). */
public class QNScaleStoreData {
    private QNUser user;
    private QNBleDevice device;
    private double weight;
    private int resistance50;
    private int resistance500;
    private int heartRate;

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public QNScaleData generateScaleData() {
        // The measure time is null here, so data made this way has no time.
        return new QNScaleData(this.user, this.weight, this.resistance50, this.resistance500, this.heartRate, null);
    }
}
