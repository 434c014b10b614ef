package com.qn.device.out;

/** The SDK's settings; QNBleApi.getConfig gives the shared one. */
public class QNConfig {
    private int unit;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;
    private int duration;

    /** A QNUnit weight unit. */
    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /** true: scanning and connecting do not ask for the location permission. */
    public boolean isNotCheckGPS() {
        return this.notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    /** true: scanning also sends the enhanced broadcast that wakes broadcast scales. */
    public boolean isEnhanceBleBroadcast() {
        return this.enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    /** Scan duration in ms, 0 for no limit. */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
